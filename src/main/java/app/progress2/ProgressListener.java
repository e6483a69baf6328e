/*
 * Receives per-URL download progress: completion flag, whole percentage, bytes read and total.
 */
package app.progress2;

public interface ProgressListener {
    void onProgress(String url, boolean isCompleted, int percentage, long bytesRead, long totalBytes);
}
