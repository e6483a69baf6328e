/*
 * Callbacks for a file download: a progress value, the saved local file, or a failure.
 */
package app.upload;

import java.io.File;

public interface DownloadListener {
    void onProgress(String loadingUrl, int progress);

    void onSuccess(String url, File localFile);

    void onError(Throwable e);
}
