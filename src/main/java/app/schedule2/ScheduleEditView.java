/*
 * Callbacks for a saved schedule edit and for save errors.
 */
package app.schedule2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

public interface ScheduleEditView extends BaseView {
    void onScheduleEdit(ScheduleEntity scheduleEntity);

    void showSaveError(Throwable th);
}
