/*
 * Event with no data, posted through EventBusHelper as a bare signal. The static post delegates to
 * the shared Companion instance, and every call posts a new object.
 */
package app.schedule.event;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class RefreshEvent {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void post() {
            EventBusHelper.postEvent(new RefreshEvent());
        }
    }

    /**
     * Shared instance used by the static post; the null marker passed to its constructor is
     * ignored.
     */
    public static final Companion instance = new Companion(null);

    public static final void post() {
        instance.post();
    }
}
