/*
 * Callbacks for the outcome of adding a schedule.
 */
package app.schedule2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

public interface AddScheduleView extends BaseView {
    void addComplete(ScheduleEntity item);

    void addError(Throwable th);
}
