/*
 * Its companion posts a fresh EventPoster through EventBusHelper. The event holds no fields, so
 * subscribers can react only to its type.
 */
package app.events;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class EventPoster {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void postEvent() {
            EventBusHelper.postEvent(new EventPoster());
        }
    }
}
