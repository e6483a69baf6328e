/*
 * Gives Bootstrap a static Companion whose launch method posts a new Bootstrap instance through
 * EventBusHelper.postEvent, so the class itself serves as the event object.
 */
package app.base3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class Bootstrap {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void launch() {
            EventBusHelper.postEvent(new Bootstrap());
        }
    }
}
