/*
 * Wraps a single int in an event object and sends it through EventBusHelper.postEvent. The static
 * post and the companion's post both build a new IntEvent for each call.
 */
package app.event;

import app.util.EventBusHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IntEvent {
    private final int value;

    public static final Companion companion = new Companion(null);

    public IntEvent(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post(int i) {
            EventBusHelper.postEvent(new IntEvent(i));
        }
    }

    /**
     * Static shortcut that forwards to the shared companion instance.
     */
    public static final void post(int i) {
        companion.post(i);
    }
}
