package app.file.util;

/**
 * The speech recognizer's model id ("pid") for each way the app listens: 0 for a short command,
 * 1 for continuous listening, 2 for dictating text with punctuation.
 */
public final class RecognizerParams {

    private static final int[] PIDS = {1537, 1936, 15372};

    private RecognizerParams() {
    }

    /**
     * An unknown mode gets the short-command model.
     */
    public static int getPid(int mode) {
        return mode >= 0 && mode < PIDS.length ? PIDS[mode] : PIDS[0];
    }

    public static int getDevPid(int mode) {
        return getPid(mode);
    }
}
