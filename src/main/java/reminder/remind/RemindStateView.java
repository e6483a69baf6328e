/*
 * Contract for loading the reminder page and for requesting snooze or finish on one reminder.
 */
package reminder.remind;

import app.base2.Releasable;

/**
 * 设置备忘完成、稍后提醒
 */
public interface RemindStateView extends Releasable {

    void loadTodayReminders(int secondOfDay);

    void snoozeRemind(int secondOfDay, long remindId);

    void finishRemind(int secondOfDay, long sid);

}
