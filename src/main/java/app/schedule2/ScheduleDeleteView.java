/*
 * Callback invoked after a schedule has been deleted.
 */
package app.schedule2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

public interface ScheduleDeleteView extends BaseView {
    void onScheduleDeleted(ScheduleEntity scheduleEntity);
}
