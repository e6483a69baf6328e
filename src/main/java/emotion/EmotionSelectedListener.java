package emotion;

/**
 * Told which emoji the emoji panel picked; "/DEL" stands for its delete key.
 */
public interface EmotionSelectedListener {
    void onEmotionSelected(String text);
}
