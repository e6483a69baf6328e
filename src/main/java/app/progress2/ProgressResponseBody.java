package app.progress2;

import android.os.Handler;
import android.os.Looper;

import ar.e_2;
import ar.l_2;
import ar.u_2;

import okhttp3.d0_2;
import okhttp3.v_2;

/**
 * Wraps a response body so that every read reports progress keyed by the request URL.
 */
public class ProgressResponseBody extends d0_2
{
    private d0_2 responseBody;

    String url;
    ProgressUpdateListener listener;
    /**
     * A single main-looper handler shared by all bodies, so listener callbacks always run on the
     * main thread.
     */
    final static Handler mainHandler = new Handler(Looper.getMainLooper());

    ProgressResponseBody(String url, ProgressUpdateListener listener, d0_2 responseBody)
    {
        this.url = url;
        this.listener = listener;
        this.responseBody = responseBody;
    }

    private e_2 bufferedSource;

    interface ProgressUpdateListener
    {
        void onProgress(String url, long totalReadBytes, long totalContentLength);
    }

    /**
     * Created lazily and cached, so repeated calls share one counting source and one byte total.
     */
    @Override
    public e_2 source()
    {
        if (bufferedSource == null)
        {
            bufferedSource = l_2.b(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private u_2 source(u_2 source)
    {
        return new ProgressSource(this, source);
    }

    @Override
    public long contentLength()
    {
        return responseBody.contentLength();
    }

    @Override
    public v_2 contentType()
    {
        return responseBody.contentType();
    }
}
