package app.progress2;

import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

/**
 * Counts bytes as they pass through to the wrapped source.
 */
class ProgressSource extends ForwardingSource
{
    long totalBytesRead;
    long lastReportedBytes;
    final ProgressResponseBody owner;

    @Override
    public long read(okio.Buffer sink, long byteCount) throws IOException
    {
        long increase = super.read(sink, byteCount);
        // At end of stream, read returns -1, which adds nothing to the total.
        totalBytesRead += increase == -1 ? 0 : increase;
        // Posts only when the total changed, so the final -1 read does not post another update here.
        if (owner.listener != null && lastReportedBytes != totalBytesRead)
        {
            lastReportedBytes = totalBytesRead;
            ProgressResponseBody.mainHandler.post(new ProgressPostRunnable(this));
        }
        // At the end of a body of unknown length, the bytes read are its length, which completes it.
        if (owner.listener != null && increase == -1 && owner.contentLength() == -1)
        {
            final long total = totalBytesRead;
            ProgressResponseBody.mainHandler.post(() -> owner.listener.onProgress(owner.url, total, total));
        }
        return increase;
    }

    ProgressSource(ProgressResponseBody owner, Source delegate)
    {
        super(delegate);
        this.owner = owner;
    }
}
