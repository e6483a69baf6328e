/*
 * Drops repeat clicks across every subclass instance through one static flag. A click passes only
 * while the flag is set. It then clears the flag, posts a re-enable task to the main looper, and
 * calls onClicked. Later clicks are ignored until the main thread runs that task, after the
 * messages already queued ahead of it.
 */
package app.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final Runnable reenableRunnable = DebouncedClickListener::reenable;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one click on any debounced view blocks all of them until it is reset.
     */
    static boolean enabled = true;

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Posted before onClicked runs, so the reset is already queued even if onClicked
            // throws.
            handler.post(reenableRunnable);
            onClicked(v);
        }
    }

    private static void reenable() {
        enabled = true;
    }

    public abstract void onClicked(View v);

}
