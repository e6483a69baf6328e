/*
 * Defines an empty marker event. The static companion's post() builds a fresh RefreshEvent and
 * passes it to EventBusHelper.postEvent, so callers never construct one themselves.
 */
package app.event3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class RefreshEvent {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final void post() {
            EventBusHelper.postEvent(new RefreshEvent());
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
