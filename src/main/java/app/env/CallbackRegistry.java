/*
 * Holds result callbacks keyed by request id and fires each one at most once, when a result for
 * that id is dispatched.
 */
package app.env;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.Logger;

public final class CallbackRegistry {
    public static final Map<String, ResultCallback> callbacks = new ConcurrentHashMap<>();
    public static long lastId = -1L;

    public static void dispatch(String requestId, int resultCode, String message, Bundle bundle) {
        // Removing before invoking makes the callback one-shot. An unknown id is ignored, and a
        // null id makes ConcurrentHashMap throw.
        ResultCallback callback = callbacks.remove(requestId);
        if (callback != null) {
            try {
                callback.onResult(resultCode, message, bundle);
            } catch (Throwable t) {
                Logger.logError(t);
            }
        }
    }

    public interface ResultCallback {
        void onResult(int resultCode, String message, Bundle bundle);
    }
}
