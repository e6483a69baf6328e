/*
 * Callbacks that receive the reminder entity emitted after a state change request, or its error.
 */
package reminder.remind;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base2.BaseView;

public interface RemindStateResultView extends BaseView {

    void showStateUpdated(RemindEntity item);

    void showStateError(Throwable e);

}
