/*
 * Callbacks through which the modify presenter reports the saved reminder entity or a save
 * failure.
 */
package reminder.remind;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base2.BaseView;

public interface RemindModifyResultView extends BaseView {

    void showModifiedRemind(RemindEntity remindEntity);

    void showModifyError(Throwable e);

}
