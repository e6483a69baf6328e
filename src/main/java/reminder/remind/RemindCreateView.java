/*
 * Contract the create presenter fulfils: save a new reminder entity and answer permission queries.
 */
package reminder.remind;

import android.app.Activity;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base2.Releasable;

/**
 * 创建备忘
 */
public interface RemindCreateView extends Releasable {

    void createRemind(RemindEntity remindEntity);

    boolean checkPermission(Activity context, String grant);

}
