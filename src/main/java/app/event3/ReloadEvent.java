/*
 * Defines an empty marker event. The static companion's post() builds a new ReloadEvent on each
 * call and passes it to EventBusHelper.postEvent, so callers need no instance.
 */
package app.event3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class ReloadEvent {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final void post() {
            EventBusHelper.postEvent(new ReloadEvent());
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
