/*
 * Keeps static maps from URLs to progress listeners and from redirect targets to the URLs that led
 * to them. createInterceptor wraps each response body in a ProgressResponseBody, whose reads reach
 * intenalListener on the main thread. It resolves the listener for the body's URL, directly or
 * through a redirect, turns bytes into a percentage and removes the listener once it reaches 100.
 * A listener only gets updates if registered before the body is read.
 */
package app.progress2;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

public class ProgressManager
{
    /**
     * Synchronized because intercept writes redirects on the thread running the call while lookups
     * run on the main thread.
     */
    private static Map<String, ProgressListener> listeners = Collections.synchronizedMap(new HashMap());

    private static Map<String, String> redirects = Collections.synchronizedMap(new HashMap());

    public static void registerListener(String url, ProgressListener listener)
    {
        if (!TextUtils.isEmpty(url) && listener != null)
        {
            listeners.put(url, listener);
            // Sends an immediate 1% with zero bytes so the listener shows a started state before
            // data arrives; registering the same URL again replaces the earlier listener.
            listener.onProgress(url, false, 1, 0l, 0L);
        }
    }

    public static ProgressListener getListener(String url)
    {
        if (TextUtils.isEmpty(url)) return null;
        if (listeners == null || listeners.size() == 0) return null;
        ProgressListener l = listeners.get(url);
        if (l != null) return l;
        // Example: a request to A answered 302 with Location B stores B mapped to A, so progress
        // for the body of B finds the listener registered under A.
        String redirect = redirects.get(url);
        if (redirect != null) return listeners.get(redirect);
        return null;
    }

    public static void removeListener(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            listeners.remove(url);
            String redirect = redirects.get(url);
            // Removing by the redirect target also drops the listener registered under the
            // original URL.
            if (redirect != null) listeners.remove(redirect);
            redirects.remove(url);
        }
    }

    private static final ProgressResponseBody.ProgressUpdateListener intenalListener = new ProgressResponseBody.ProgressUpdateListener() {
        @Override
        public void onProgress(String url, long bytesRead, long totalBytes) {
            ProgressListener listener = getListener(url);
            if (listener != null) {
                // For example, 512 of 2048 bytes gives 25. The result is truncated, not rounded. An
                // unknown total (-1) gives 0 until the end of the body reports its length.
                int percentage = totalBytes > 0 ? (int) ((bytesRead * 1.0f / totalBytes) * 100.f) : 0;
                boolean isCompleted = percentage >= 100;
                listener.onProgress(url, isCompleted, percentage, bytesRead, totalBytes);
                if (isCompleted) removeListener(url);
            }
        }
    };

    public static Interceptor createInterceptor()
    {
        return (new Interceptor()
        {
            @Override
            public Response intercept(Chain chain) throws IOException
            {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // Only 302 responses are recorded; the follow-up request for Location passes
                // through intercept again and reports under that URL.
                if (response.code() == 302)
                {
                    String location = response.header("Location");
                    String requestUrl = request.url().toString();
                    if (location != null && (!location.isEmpty()))
                    {
                        redirects.put(location, requestUrl);
                    }
                }
                return response.newBuilder().body(new ProgressResponseBody(request.url().toString(),
                        intenalListener,
                        response.body())).build();
            }
        });
    }
}
