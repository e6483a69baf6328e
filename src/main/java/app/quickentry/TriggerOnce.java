/*
 * Holds a detector's result until an action uses it. offer asks the Detector only while the flag
 * is not yet set, and once the Detector returns true, later offers are ignored. runIfTriggered
 * then clears the flag before it runs the action, so the next offer is checked again.
 */
package app.quickentry;

import kotlin.jvm.internal.Intrinsics;

public final class TriggerOnce<T> {
    private boolean triggered;
    private final Detector<T> detector;

    public TriggerOnce(Detector<T> detector) {
        Intrinsics.checkNotNullParameter(detector, "detector");
        this.detector = detector;
    }

    public final void offer(T data, boolean hasValue) {
        if (this.triggered) return;
        this.triggered = detector.detect(data, hasValue);
    }

    public final void runIfTriggered(Action action) {
        Intrinsics.checkNotNullParameter(action, "action");
        if (this.triggered) {
            this.triggered = false;
            action.run();
        }
    }

    public interface Detector<T> {
        boolean detect(T data, boolean hasValue);
    }

    public interface Action {
        void run();
    }

}
