/*
 * Polls a Callback on the view's message queue until it reports done or the retry budget runs out.
 * start posts the first check after a fixed 100 ms. Each check that is not done posts another one
 * after delayMillis and counts an attempt, so at most maxAttempts checks follow the first.
 * attempts is never reset, so a second start shares the count left by the first.
 */
package app.home.sidebar;

import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ViewRetryPoster {
    private int attempts;
    private final Callback callback;
    private final long delayMillis;
    private final int maxAttempts;
    private boolean running;
    private final View rootView;

    public interface Callback {
        boolean isDone();
    }

    // Fills in the default attempt count and delay where the mask marks them as omitted.
    public ViewRetryPoster(View view, Callback callback, int maxAttempts, long delayMillis, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 of the mask selects the default of 10 attempts and bit 8 the 100 ms delay. The
        // two-argument constructor passes 12, which sets both bits.
        this(view, callback, (defaultsMask & 4) != 0 ? 10 : maxAttempts, (defaultsMask & 8) != 0 ? 100L : delayMillis);
    }

    public ViewRetryPoster(View view, Callback callback) {
        this(view, callback, 0, 0, 12, (DefaultConstructorMarker) null);
    }

    public ViewRetryPoster(View rootView, Callback callback, int maxAttempts, long delayMillis) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.rootView = rootView;
        this.callback = callback;
        this.maxAttempts = maxAttempts;
        this.delayMillis = delayMillis;
    }

    public final void start() {
        this.running = true;
        this.rootView.postDelayed(() -> check(), 100L);
    }

    private final void check() {
        if (this.callback.isDone()) {
            this.running = false;
        } else if (this.attempts < this.maxAttempts) {
            this.rootView.postDelayed(() -> {
                attempts++;
                check();
            }, this.delayMillis);
        }
    }
}
