/*
 * Edit view that also receives the reminder list returned by a save.
 */
package app.schedule2;

import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.util.List;

public interface ScheduleEditWithRemindersView extends ScheduleEditView {

    void saveWithReminders(ScheduleEntity scheduleEntity, List<EventReminder> list);
}
