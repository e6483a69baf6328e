/*
 * Contract for adding a schedule along with its reminders; implementers can also be released.
 */
package app.schedule2;

import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.util.List;

import app.base2.Releasable;

public interface ScheduleAddContract extends Releasable {
    void addSchedule(ScheduleEntity scheduleEntity, List<EventReminder> list);
}
