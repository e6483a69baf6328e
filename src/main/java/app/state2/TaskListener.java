/*
 * Callback for a task's start, progress value, completion and error message.
 */
package app.state2;

public interface TaskListener {

    void onProgress(int progress);

    void onComplete();

    void onError(String message);

    void onStart();
}
