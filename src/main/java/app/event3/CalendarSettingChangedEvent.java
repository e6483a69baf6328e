package app.event3;

import app.util.EventBusHelper;

/**
 * Posted after the calendar style setting changed, so calendar views apply the new style.
 */
public final class CalendarSettingChangedEvent {
    public static final Sender instance = new Sender();

    public static final class Sender {
        private Sender() {
        }

        public void post() {
            EventBusHelper.postEvent(new CalendarSettingChangedEvent());
        }
    }
}
