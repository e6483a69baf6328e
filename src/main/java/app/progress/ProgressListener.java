/*
 * Callback that receives a progress value as a float.
 */
package app.progress;

public interface ProgressListener {
    void onProgress(float progress);
}
