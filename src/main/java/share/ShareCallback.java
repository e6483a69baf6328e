package share;

/**
 * Result of a share-to-unlock: whether the share went through, and the theme it was for.
 */
public interface ShareCallback {
    void onResult(boolean success, int themeId);
}
