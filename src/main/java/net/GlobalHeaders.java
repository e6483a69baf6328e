package net;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide snapshot of the client headers that HeaderInterceptor last published.
 */
public final class GlobalHeaders {

    private static volatile Map<String, String> headers = Collections.emptyMap();

    private GlobalHeaders() {
    }

    /**
     * Replaces the whole snapshot with a copy, so later changes to the caller's map do not leak in.
     */
    public static void setHeaders(Map<String, String> newHeaders) {
        headers = Collections.unmodifiableMap(new HashMap<>(newHeaders));
    }
}
