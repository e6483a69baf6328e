/*
 * Callbacks for showing the grouped reminder page built by the list presenter, or a loading error.
 */
package reminder.remind;

import app.base2.BaseView;

import app.reminder3.ReminderGroup;

/**
 * 备忘列表页面
 */
public interface RemindListView extends BaseView {

    void showRemindList(ReminderGroup list);

    void showListError(Throwable e);

}
