/*
 * Data-free event posted through the static Companion instance, whose post hands a new ExitEvent
 * to EventBusHelper.postEvent.
 */
package login;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class ExitEvent {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {

        private Companion() {
            
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post() {
            EventBusHelper.postEvent(new ExitEvent());
        }
    }
}
