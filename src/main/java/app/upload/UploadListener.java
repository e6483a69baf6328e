/*
 * Callbacks for an upload: byte progress, success with a result string and UploadInfo, or failure.
 */
package app.upload;

public interface UploadListener {
    void onProgress(long currentSize, long totalSize);

    void onSuccess(String url, UploadInfo info);

    void onError(Throwable e);
}
