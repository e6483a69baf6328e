/*
 * Contract for a user's reminders: synchronous range queries and unsticking, background seeding of
 * default reminders, and RxJava streams for listing, inserting, updating, saving and reading
 * single or sticky reminders.
 */
package reminder.data;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface RemindDataSource {

    List<RemindEntity> listByDateRange(String sid, long startTime, long endTime);

    void unstick(String sid, Long clientId);

    void initDefaultReminders(String sid, long installTime);

    Observable<List<RemindEntity>> observeAll(int userId);

    Observable<RemindEntity> insertReminder(RemindEntity entity);

    Observable<RemindEntity> observeReminder(int userId, long reminderId);

    Completable updateReminder(String sid, RemindEntity entity);

    Observable<RemindEntity> observeByServerId(int userId, long serverId);

    /**
     * save reminder to database
     * @param reminderId 提醒ID
     * @param entity 提醒实体
     */
    Observable<RemindEntity> saveReminder(Long reminderId, RemindEntity entity);

    Observable<RemindEntity> observeSticky(int userId);

}
