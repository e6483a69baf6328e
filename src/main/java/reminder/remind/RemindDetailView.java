/*
 * Callbacks through which the create presenter reports a saved reminder entity or a save failure.
 */
package reminder.remind;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base2.BaseView;

/**
 * 创建备忘页面
 */
public interface RemindDetailView extends BaseView {

    void onRemindSaved(RemindEntity entity);

    void showSaveError(Throwable e);

}
