/*
 * Wraps a response body so its bytes are read through a ProgressSource that counts them and posts
 * progress to the main thread; length and media type come from the wrapped body.
 */
package app.progress2;

import android.os.Handler;
import android.os.Looper;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

public class ProgressResponseBody extends ResponseBody
{
    private ResponseBody responseBody;

    String url;
    ProgressUpdateListener listener;
    /**
     * Shared by all bodies; posting through it keeps every listener call on the main thread.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    ProgressResponseBody(String url, ProgressUpdateListener listener, ResponseBody responseBody)
    {
        this.url = url;
        this.listener = listener;
        this.responseBody = responseBody;
    }

    private BufferedSource bufferedSource;

    interface ProgressUpdateListener
    {
        void onProgress(String url, long totalReadBytes, long totalContentLength);
    }

    @Override
    public BufferedSource source()
    {
        // Created once and cached, so every caller reads through one ProgressSource and the
        // running byte count is never reset.
        if (bufferedSource == null)
        {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source)
    {
        return new ProgressSource(this, source);
    }

    @Override
    public long contentLength()
    {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType()
    {
        return responseBody.contentType();
    }
}
