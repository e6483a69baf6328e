/*
 * Asks the Android media scanner to scan one file path and reports completion through an optional
 * callback. The constructor connects at once, the connected callback starts scanFile, and the
 * completion callback disconnects before notifying the listener if one was given.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private ScanCallback listener;
    private MediaScannerConnection scanner;
    private String path;

    public MediaScanClient(Context context, String filePath, ScanCallback listener) {
        path = filePath;
        this.listener = listener;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scanner.disconnect();
        if (listener != null) {
            listener.onScanFinished();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        scanner.scanFile(path, null);
    }

    public interface ScanCallback {
        void onScanFinished();
    }

}
