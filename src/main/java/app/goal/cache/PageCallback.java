/*
 * Listener with two notifications, one for a change and one for a clear.
 */
package app.goal.cache;

public interface PageCallback {

    void onChanged();

    void onCleared();
}
