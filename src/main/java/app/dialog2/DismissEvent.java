/*
 * Event with no data that signals a dismissal: the static post method and its companion each build
 * a fresh instance and hand it to EventBusHelper.postEvent.
 */
package app.dialog2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class DismissEvent {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post() {
            EventBusHelper.postEvent(new DismissEvent());
        }

    }

    public static final Companion companion = new Companion(null);

    public static final void post() {
        companion.post();
    }

}
