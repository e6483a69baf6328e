package log;

import android.util.Log;

/**
 * Debug log of plain messages. The application turns it off for release builds through
 * setLogEnabled.
 */
public final class Logger2 {

    private static final String TAG = "WM";

    private static boolean logEnabled = true;

    private Logger2() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void d(String message) {
        log(message);
    }

    public static void info(String message) {
        if (logEnabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }
}
