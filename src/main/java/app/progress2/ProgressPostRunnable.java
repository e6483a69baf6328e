/*
 * Delivers one progress report on the main thread, reading the source's running total when it runs
 * rather than when it was posted.
 */
package app.progress2;

class ProgressPostRunnable implements Runnable
{
    final ProgressSource source;

    ProgressPostRunnable(ProgressSource source)
    {
        this.source = source;
    }

    @Override
    public void run()
    {
        source.owner.listener.onProgress(source.owner.url, source.totalBytesRead, source.owner.contentLength());
    }
}
