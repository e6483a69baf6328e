/*
 * Carries one long value as an event. The static post and Companion.post both wrap the value and
 * send it through EventBusHelper.
 */
package app.note.event;

import app.util.EventBusHelper;

public final class LongValueEvent {
    private final long value;
    public static final Companion Companion = new Companion();

    public LongValueEvent(long value) {
        this.value = value;
    }

    public static final void post(long value) {
        Companion.post(value);
    }

    public final long getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void post(long value) {
            EventBusHelper.postEvent(new LongValueEvent(value));
        }
    }
}
