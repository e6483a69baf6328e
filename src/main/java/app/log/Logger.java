package app.log;

import android.util.Log;

/**
 * Logs failures that are caught and not rethrown.
 */
public final class Logger {

    private static final String TAG = "WM";

    private Logger() {
    }

    public static void logError(Throwable t) {
        Log.e(TAG, t.getMessage(), t);
    }
}
