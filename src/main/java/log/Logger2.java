package log;

import android.util.Log;

/**
 * Debug log of plain messages.
 */
public final class Logger2 {

    private static final String TAG = "WM";

    private Logger2() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
