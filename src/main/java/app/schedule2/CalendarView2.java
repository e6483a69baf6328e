/*
 * Callbacks for grouped calendar results and load errors.
 */
package app.schedule2;

import app.base2.BaseView;
import app.schedule.model.ScheduleGroup;

public interface CalendarView2 extends BaseView {
    void showError(Throwable th);

    void showGroups(ScheduleGroup scheduleGroup);
}
