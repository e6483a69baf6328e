/*
 * Thin facade over one ScheduleManager. Each method passes its arguments unchanged to a single
 * manager call: getFirstSchedule to getById, findLast to getByServerId, and the rest to the
 * same-purpose calls. No schedulers are applied here, so the synchronous methods block their
 * caller, and the Observable and Completable results take their threads from whoever subscribes,
 * such as SchedulePresenter.
 */
package app.schedule2;

import java.util.List;

import app.schedule.category.RecurrenceOption;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import io.reactivex.Completable;
import io.reactivex.Observable;
import androidx.core.util.Pair;

public class ScheduleRepository {
    /**
     * Each repository builds its own manager, and each SchedulePresenter builds its own
     * repository.
     */
    private final ScheduleManager dataSource = new ScheduleManager();

    public cn.cynevik.calendar.android.schedule.entity.ScheduleEntity getFirstSchedule(long start, long end) {
        return dataSource.getById(start, end);
    }


    public ScheduleEntity findLast(long start, long end) {
        return dataSource.getByServerId(start, end);
    }


    /**
     * Returns a plain list on the calling thread, unlike observeSchedulesInRange and
     * observeSchedules.
     */
    public List<cn.cynevik.calendar.android.schedule.entity.ScheduleEntity> listSchedules(int type, long start, long end, boolean primaryFilter, boolean secondaryFilter) {
        return dataSource.getSchedulesFiltered(type, start, end, primaryFilter, secondaryFilter);
    }


    public Observable<List<ScheduleEntity>> observeSchedulesInRange(int schedule, long start, long end) {
        return dataSource.loadSchedulesRx(schedule, start, end);
    }


    public Observable<List<ScheduleEntity>> observeSchedules(int schedule, long start, long end, boolean exclude) {
        return dataSource.loadSchedulesRxFiltered(schedule, start, end, exclude);
    }


    public Observable<List<ScheduleEntity>> searchSchedules(int type, String keyword) {
        return dataSource.searchRx(type, keyword);
    }


    /**
     * The emitted pair holds the saved schedule and its reminders, as handleSaveResult in
     * SchedulePresenter reads it.
     */
    public Observable<Pair<cn.cynevik.calendar.android.schedule.entity.ScheduleEntity, List<EventReminder>>> updateSchedule(cn.cynevik.calendar.android.schedule.entity.ScheduleEntity scheduleEntity, RecurrenceOption recurrenceOption) {
        return dataSource.updateAsync(scheduleEntity, recurrenceOption);
    }


    public Observable<ScheduleEntity> addSchedule(cn.cynevik.calendar.android.schedule.entity.ScheduleEntity scheduleEntity, List<EventReminder> list) {
        return dataSource.insertRx(scheduleEntity, list);
    }


    public Completable deleteSchedule(cn.cynevik.calendar.android.schedule.entity.ScheduleEntity scheduleEntity) {
        return dataSource.deleteAsync(scheduleEntity);
    }
}
