package reminder.data;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.List;

import on.b_2;
import on.l_2;

/**
 * Reminder storage. The implementation limits queries to one user and skips deleted rows.
 */
public interface RemindDataSource {

    List<RemindEntity> listByDateRange(String sid, long startTime, long endTime);

    /**
     * Clears the sticky flag of the given row.
     */
    void unstick(String sid, Long clientId);

    void initDefaultReminders(String sid, long installTime);

    l_2<List<RemindEntity>> observeAll(int userId);

    l_2<RemindEntity> insertReminder(RemindEntity entity);

    l_2<RemindEntity> observeReminder(int userId, long reminderId);

    b_2 updateReminder(String sid, RemindEntity entity);

    l_2<RemindEntity> observeByServerId(int userId, long serverId);

    /**
     * save reminder to database
     * @param reminderId 提醒ID
     * @param entity 提醒实体
     */
    l_2<RemindEntity> saveReminder(Long reminderId, RemindEntity entity);

    l_2<RemindEntity> observeSticky(int userId);

}
