/*
 * Wraps a RemindEntity in a new event and posts it straight to the default greenrobot EventBus,
 * not through EventBusHelper.
 */
package app.remind.event;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

public class RemindDeleteEvent {

    private RemindEntity remind;

    public static void post(RemindEntity remind) {
        RemindDeleteEvent event = new RemindDeleteEvent();
        event.remind = remind;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

}
