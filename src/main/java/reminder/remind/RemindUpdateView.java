/*
 * Contract for submitting an updated reminder entity under a string sid.
 */
package reminder.remind;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base2.Releasable;

/**
 * 更新备忘
 */
public interface RemindUpdateView extends Releasable {

    void updateRemind(String sid, RemindEntity remindEntity);

}
