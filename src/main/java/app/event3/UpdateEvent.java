/*
 * Defines an empty marker event. The static companion's post() builds a new UpdateEvent on each
 * call and passes it to EventBusHelper.postEvent, so callers never hold an instance.
 */
package app.event3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class UpdateEvent {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final void post() {
            EventBusHelper.postEvent(new UpdateEvent());
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
