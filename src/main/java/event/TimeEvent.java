/*
 * Event carrying one millisecond timestamp. The shared FACTORY Publisher is the entry point: its
 * post builds a TimeEvent and hands it to EventBusHelper, so callers never construct the event
 * themselves.
 */
package event;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class TimeEvent {
    public static final Publisher FACTORY = new Publisher(null);
    private final long timeMs;

    public TimeEvent(long timeMs) {
        this.timeMs = timeMs;
    }

    public final long getTimeMs() {
        return this.timeMs;
    }

    public static final class Publisher {
        private Publisher() {
        }

        public /* synthetic */ Publisher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post(long timeMs) {
            EventBusHelper.postEvent(new TimeEvent(timeMs));
        }
    }
}
