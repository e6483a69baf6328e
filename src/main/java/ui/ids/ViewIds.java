package ui.ids;

/**
 * Holds fixed view id constants used as keys for view tags.
 */
public final class ViewIds {
    
    /**
     * Id of the view tree lifecycle owner tag
     */
    public static final int view_tree_lifecycle_owner = 0x7f090ca8;
}
