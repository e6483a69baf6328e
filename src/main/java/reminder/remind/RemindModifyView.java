/*
 * Contract for starting a save of changes to a reminder entity identified by sid.
 */
package reminder.remind;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base2.Releasable;

/**
 * 更新备忘
 */
public interface RemindModifyView extends Releasable {

    void modifyRemind(Long sid, RemindEntity remindEntity);

}
