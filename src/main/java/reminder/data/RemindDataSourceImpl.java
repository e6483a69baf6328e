/*
 * Stores reminders in greenDAO tables and derives, for each loaded reminder, its day offset from
 * today and, for repeating ones, a target occurrence. Reads filter by user and by the deleted
 * flag, pass rows through computeDay and computeTargetDate, and sort with compareByDay. Writes go
 * through RemindEntityDao, then hand attached notices to EventReminderRepository and
 * NoticeScheduler. The Rx methods use fromCallable or defer, so database work runs only on
 * subscription.
 */
package reminder.data;

import android.content.Context;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.events2.ValueEvent;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.remind.event.RemindEvent;
import app.reminder3.RepeatOption;
import app.time.ReminderUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import log.Logger2;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import rx.dao.AsyncDao;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RemindDataSourceImpl implements RemindDataSource {

    private final Context context;
    private final DaoSession2 daoSession;

    private final RemindEntityDao remindDao;
    private final AsyncDao<RemindEntity, Long> remindStore;

    private final EventReminderRepository noticeHelper;
    private final NoticeScheduler reminderNotifier;

    public RemindDataSourceImpl(Context context, DaoSession2 daoSession) {
        this.context = context;
        this.daoSession = daoSession;

        this.remindDao = daoSession.getRemindEntityDao();
        this.remindStore = new AsyncDao<>(this.remindDao);

        this.noticeHelper = new EventReminderRepository(daoSession);
        this.reminderNotifier = new NoticeScheduler();
    }

    /**
     * Returns a new Date at the start of the same local day; the argument is not modified.
     */
    private Date toStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        DateUtils.setToStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * Counts whole calendar days from earlier to later. It moves earlier to its last millisecond
     * and later to its first, then rounds the gap up. Tomorrow gives a 1 ms gap, so 1; the same
     * day gives about -0.99999, so 0; yesterday gives about -1.99999, so -1.
     */
    private static int daysBetween(Date earlier, Date later) {
        Calendar earlierEnd = Calendar.getInstance();
        earlierEnd.setTime(earlier);
        earlierEnd.set(Calendar.MILLISECOND, 999);
        earlierEnd.set(Calendar.SECOND, 59);
        earlierEnd.set(Calendar.MINUTE, 59);
        earlierEnd.set(Calendar.HOUR_OF_DAY, 23);

        Calendar laterStart = Calendar.getInstance();
        laterStart.setTime(later);
        laterStart.set(Calendar.MILLISECOND, 0);
        laterStart.set(Calendar.SECOND, 0);
        laterStart.set(Calendar.MINUTE, 0);
        laterStart.set(Calendar.HOUR_OF_DAY, 0);

        double daysBetween = (laterStart.getTimeInMillis() - earlierEnd.getTimeInMillis()) / (1000.0 * 3600.0 * 24.0);
        return (int) Math.ceil(daysBetween);
    }

    /**
     * 按日期范围查询非重复类型的提醒，以及结束时间前开始的重复类型提醒
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 提醒列表
     */
    private List<RemindEntity> queryInRange(long startTime, long endTime) {
        QueryBuilder<RemindEntity> queryBuilder = remindDao.queryBuilder();
        WhereCondition whereCondition = RemindEntityDao.Properties.User_id.eq(UserSession.getUserIdInt());
        queryBuilder.where(whereCondition)
                .where(RemindEntityDao.Properties.Is_deleted.eq(0));
        // non-repeat remind
        WhereCondition nonRepeatWhere = RemindEntityDao.Properties.RepeatType.eq(0);
        WhereCondition datRangeWhere = RemindEntityDao.Properties.Content_date.ge(startTime);
        WhereCondition untilWhere = RemindEntityDao.Properties.Content_date.le(endTime);
        // repeat remind
        WhereCondition repeatWhere = RemindEntityDao.Properties.RepeatType.gt(0);
        // build condition
        WhereCondition joinCondition1 = queryBuilder.and(nonRepeatWhere, datRangeWhere, untilWhere);
        WhereCondition joinCondition2 = queryBuilder.and(repeatWhere, untilWhere);
        // Non-repeating rows must have their content date inside the range. Repeating rows only
        // need to have started by endTime, because their occurrence is computed afterwards.
        queryBuilder.whereOr(joinCondition1, joinCondition2);
        // query list
        List<RemindEntity> list = queryBuilder.list();
        if (null == list || list.isEmpty()) {
            return Collections.emptyList();
        }
        Date date = new Date();
        // 将日期设为00:00
        date = toStartOfDay(date);
        List<RemindEntity> resultList = new ArrayList<>(list.size());
        // Day offsets are measured from the start of today, not from startTime. A row is kept only
        // when its computed target time also lies inside the range, which drops repeating
        // reminders whose computed occurrence falls outside it.
        for (RemindEntity remindEntity : list) {
            computeDay(remindEntity, date);
            computeTargetDate(remindEntity);
            long contentTimeMs = remindEntity.getTargetMs();
            if (contentTimeMs >= startTime && contentTimeMs <= endTime) {
                resultList.add(remindEntity);
            }
        }
        // 按日期排序
        sortByDay(resultList);
        return resultList;
    }


    /**
     * Every default row is tagged with the session user and inserted in one transaction; the first
     * row built, the New Year entry, is returned.
     */
    private RemindEntity insertDefaultReminders(long time, String sid) throws Exception {
        List<RemindEntity> remindList = createDefaultReminders(sid, time);
        for (RemindEntity remindEntity : remindList) {
            remindEntity.setUser_id(UserSession.getUserIdInt());
        }
        remindDao.insertInTx(remindList);
        return remindList.get(0);
    }


    /**
     * Runs on the main thread after seeding and announces only that returned row: a RemindEvent
     * and a ValueEvent with its id and content time.
     */
    private static void scheduleAndNotify(RemindEntity data) throws Exception {
        RemindEvent.post(data);
        EventBusHelper.postEvent(new ValueEvent(2, 1, data.getId(), data.getContentTimeMs()));
    }


    /**
     * The row is inserted first so it has a local id before attached notices are given ids that
     * reference it. Notices are detached from the entity, stored as its reminder set and scheduled
     * only when the entity carried some; otherwise nothing is scheduled.
     */
    private RemindEntity insertEntity(RemindEntity entity) throws Exception {
        remindDao.insert(entity);
        List<EventReminder> eventReminders = entity.getNewReminders();
        if (eventReminders != null) {
            entity.setNewReminders(null);
            ReminderUtils.assignIdsToAll(eventReminders, entity.getUser_id(), 2, entity.getServer_id(), entity.getId());
            noticeHelper.replaceRemindReminders(entity, eventReminders);
            // schedule reminder
            reminderNotifier.scheduleRemind(entity);
        }
        return entity;
    }

    /**
     * Passes the stored row with the same id to setServerIDs before overwriting it, then resyncs
     * and reschedules its notices. The entity is returned only so updateReminder can build a
     * stream from it.
     */
    private Object updateEntity(RemindEntity entity) throws Exception {
        entity.setModifiedOnDelete();
        entity.setServerIDs(remindDao.load(entity.getId()));
        remindDao.update(entity);
        // sync reminders
        noticeHelper.syncRemindReminders(entity);
        // reschedule reminder
        reminderNotifier.scheduleRemind(entity);
        return entity;
    }

    /**
     * Takes endTime first, matching countBetween's call. A reversed range emits 0 without
     * querying. Otherwise the count is the size of listByDateRange for the session's app token, so
     * a range with a non-positive bound counts by content date only.
     */
    private void countInRange(long endTime, long startTime, SingleEmitter<Long> emitter) throws Exception {
        if (endTime < startTime) {
            Logger2.log("endTime is bigger than startTime. startTime: " + startTime + ", endTime: " + endTime);
            emitter.onSuccess(0L);
        } else {
            List<RemindEntity> list = this.listByDateRange(UserSession.getAppToken(), startTime, endTime);
            emitter.onSuccess((long) list.size());
        }
    }

    /**
     * A missing row is signalled as an error carrying NullPointerException rather than as an empty
     * stream.
     */
    private ObservableSource<RemindEntity> loadByServerId(int userId, long serverId) throws Exception {
        RemindEntity entity = remindDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Server_id.eq(serverId))
                .where(RemindEntityDao.Properties.Is_deleted.eq(false))
                .build()
                .unique();
        if (entity != null) {
            computeDayFromNow(entity);
            computeTargetDate(entity);
            return Observable.just(entity);
        } else {
            return Observable.error(new NullPointerException());
        }
    }

    private List listForUser(int userId) throws Exception {
        return remindDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Is_deleted.eq(0))
                .list();
    }

    /**
     * Null or empty input is returned as is. Otherwise each entry gets its offsets and the list is
     * sorted in place.
     */
    private List prepareList(List list) throws Exception {
        if (list != null) {
            if (!list.isEmpty()) {
                for (Object item : list) {
                    RemindEntity entity = (RemindEntity) item;
                    computeDayFromNow(entity);
                    computeTargetDate(entity);
                }
                sortByDay(list);
            }
        }
        return list;
    }

    private ObservableSource<RemindEntity> loadSticky(int userId) throws Exception {
        QueryBuilder<RemindEntity> builder = remindDao.queryBuilder();

        // limit(1) keeps unique() from seeing more than one sticky row.
        builder.where(RemindEntityDao.Properties.Sticky.eq(1))
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Is_deleted.eq(0))
                .limit(1);

        RemindEntity entity = builder.build().unique();
        if (entity != null) {
            computeDayFromNow(entity);
            computeTargetDate(entity);
            return Observable.just(entity);
        } else {
            // RxJava 2 streams cannot carry null, so absence is emitted as a blank entity whose id
            // is null; callers must test getId().
            RemindEntity emptyEntity = new RemindEntity();
            emptyEntity.setId(null);
            return Observable.just(emptyEntity);
        }
    }

    /**
     * saveReminder passes the same object as both arguments. Server ids are taken from the stored
     * row and the row is updated. Attached notices, if any, replace the stored set; notice ids are
     * then reset and the reminder rescheduled either way.
     */
    private RemindEntity mergeEntity(RemindEntity reminderData, RemindEntity goalReminder) throws Exception {
        goalReminder.setServerIDs(remindDao.load(goalReminder.getId()));
        remindDao.update(goalReminder);
        List<EventReminder> remindReminders = reminderData.getNewReminders();
        if (remindReminders != null) {
            reminderData.setNewReminders(null);
            noticeHelper.replaceRemindReminders(reminderData, remindReminders);
        }
        noticeHelper.resetRemindReminderIds(reminderData);
        reminderNotifier.scheduleRemind(reminderData);
        return goalReminder;
    }

    /**
     * Builds three rows in a fixed order; the first is what insertDefaultReminders returns. New
     * Year falls on the first day of the current year and Spring Festival is lunar; both use
     * repeat type 3 and category 4. The last is a non-repeating category-1 entry at the start of
     * the install day.
     */
    private List<RemindEntity> createDefaultReminders(String sid, long installTime) {
        List<RemindEntity> dataList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        long timeNow = calendar.getTimeInMillis();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.setTimeInMillis(timeNow);

        // New year
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        RemindEntity newYear = new RemindEntity();
        newYear.setSid(sid);
        newYear.setContent("元旦");
        newYear.setContentDate(calendar.getTime());
        newYear.setRemindType("0");
        newYear.setRepeatType(3);
        newYear.setLunar(false);
        newYear.setSticky(false);
        newYear.setCate(4);
        newYear.setModifiedOnCreate();
        dataList.add(newYear);

        // Spring Festival
        calendar.clear();
        calendar.set(2021, 1, 12);

        RemindEntity springFestival = new RemindEntity();
        springFestival.setSid(sid);
        springFestival.setContent("春节");
        springFestival.setContentDate(calendar.getTime());
        springFestival.setRemindType("0");
        springFestival.setRepeatType(3);
        springFestival.setLunar(true);
        springFestival.setSticky(false);
        springFestival.setCate(4);
        springFestival.setModifiedOnCreate();
        dataList.add(springFestival);

        // Install time
        calendar.clear();
        calendar.setTimeInMillis(installTime);
        DateUtils.setToStartOfDay(calendar);

        RemindEntity installDay = new RemindEntity();
        installDay.setSid(sid);
        installDay.setContent("开始使用云笺");
        installDay.setContentDate(calendar.getTime());
        installDay.setRemindType("0");
        installDay.setRepeatType(0);
        installDay.setLunar(false);
        installDay.setSticky(false);
        installDay.setCate(1);
        installDay.setModifiedOnCreate();
        dataList.add(installDay);

        return dataList;
    }

    /**
     * Puts non-negative offsets first in ascending order, then negative ones from closest to
     * furthest in the past. Offsets 3, -1, 0, -5 sort to 0, 3, -1, -5.
     */
    private static int compareByDay(RemindEntity a, RemindEntity b) {
        int d1 = a.getDay();
        int d2 = b.getDay();
        if (d1 < 0) {
            return d2 < 0 ? d2 - d1 : 1;
        } else {
            return d2 < 0 ? -1 : d1 - d2;
        }
    }

    /**
     * A missing content date gives an offset of 0, which sorts with today's entries.
     */
    private RemindEntity computeDay(RemindEntity entity, Date startDate) {
        Date contentDate = entity.getContentDate();
        entity.setDay(contentDate == null ? 0 : daysBetween(toStartOfDay(startDate), contentDate));
        return entity;
    }

    /**
     * Non-repeating entries are returned unchanged. A repeating entry dated today or later targets
     * its own content date. An earlier one targets the time RepeatOption.nearestRepeatTime returns
     * from the start of today. Either way its day offset is recomputed from today, replacing what
     * computeDay set.
     */
    private RemindEntity computeTargetDate(RemindEntity entity) {
        if (!entity.isRepeat()) {
            return entity;
        }
        Date today = toStartOfDay(new Date());
        // 日期不早于今天时，直接以内容日期为目标日期
        if (entity.getContent_date().getTime() >= today.getTime()) {
            entity.setDay(daysBetween(today, entity.getContent_date()));
            entity.setTargetDate(entity.getContent_date().getTime());
            return entity;
        }
        Date date = entity.getContentDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long timeMillis = RepeatOption.nearestRepeatTime(entity, today.getTime());
        calendar.setTimeInMillis(timeMillis);
        entity.setDay(daysBetween(today, calendar.getTime()));
        entity.setTargetDate(calendar.getTimeInMillis());
        return entity;
    }



    @Override
    public List<RemindEntity> listByDateRange(String sid, long startTime, long endTime) {
        Date today = toStartOfDay(new Date());
        // With both bounds positive the repeat-aware queryInRange is used. Otherwise only the
        // positive bounds filter by content date, so 0 for both lists every undeleted reminder of
        // the user.
        if (startTime > 0 && endTime > 0) {
            return queryInRange(startTime, endTime);
        }
        QueryBuilder<RemindEntity> queryBuilder = remindDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(RemindEntityDao.Properties.Is_deleted.eq(0));

        if (startTime > 0) {
            queryBuilder.where(RemindEntityDao.Properties.Content_date.ge(startTime));
        }
        if (endTime > 0) {
            queryBuilder.where(RemindEntityDao.Properties.Content_date.le(endTime));
        }

        List<RemindEntity> reminderEntityList = queryBuilder.list();
        // A null or empty result is returned untouched, skipping the offset work.
        if (reminderEntityList == null || reminderEntityList.isEmpty()) {
            return reminderEntityList;
        }
        for (RemindEntity remindEntity : reminderEntityList) {
            computeDay(remindEntity, today);
            computeTargetDate(remindEntity);
        }
        sortByDay(reminderEntityList);
        return reminderEntityList;
    }

    @Override
    public void unstick(String sid, Long clientId) {
        // Clears the sticky flag on each sticky row of the session user except the one with
        // clientId, writing them in one transaction; with none found nothing is written.
        List<RemindEntity> reminderDataList = remindDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(RemindEntityDao.Properties.Id.notEq(clientId))
                .where(RemindEntityDao.Properties.Sticky.eq(1))
                .list();
        if (null != reminderDataList && !reminderDataList.isEmpty()) {
            for (RemindEntity remindEntity : reminderDataList) {
                remindEntity.setSticky(false);
                remindEntity.setModifiedOnUpdate();
            }
            remindDao.updateInTx(reminderDataList);
        }
    }

    @Override
    public void initDefaultReminders(String sid, long installTime) {
        // Fire and forget: the insert runs on the io scheduler and the announcement on the main
        // thread, while failures are only printed.
        Observable.just(sid)
                .map(sIdToSearch -> insertDefaultReminders(installTime, sIdToSearch))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(RemindDataSourceImpl::scheduleAndNotify,
                        Throwable::printStackTrace);
    }

    @Override
    public Observable<List<RemindEntity>> observeAll(int userId) {
        return Observable.fromCallable(() -> listForUser(userId))
                .map(this::prepareList);
    }

    @Override
    public Completable updateReminder(String sid, RemindEntity entity) {
        // ignoreElements drops the returned entity, so subscribers see only completion or an
        // error.
        return Observable.fromCallable(() -> updateEntity(entity))
                .ignoreElements();
    }

    @Override
    public Observable<RemindEntity> saveReminder(Long reminderId, RemindEntity entity) {
        // reminderId must be non-null. It overwrites the entity's id before the merge, so the
        // update targets that row.
        if (!reminderId.equals(entity.getId())) {
            entity.setId(reminderId);
        }
        return Observable.just(entity)
                .map(newtity -> mergeEntity(entity, newtity));
    }

    private void sortByDay(List<RemindEntity> dataList) {
        // Collections.sort is stable, so equal offsets keep their query order.
        Collections.sort(dataList, new Comparator<RemindEntity>() {
            @Override
            public int compare(RemindEntity a, RemindEntity b) {
                return compareByDay(a, b);
            }
        });
    }

    /**
     * The offset is counted from the start of the current day, since computeDay truncates the
     * date.
     */
    private RemindEntity computeDayFromNow(RemindEntity entity) {
        return computeDay(entity, DateUtils.now());
    }

    /**
     * Single.create defers the count until subscription.
     */
    public Single<Long> countBetween(long startTime, long endTime) {
        return Single.create(emitter -> countInRange(endTime, startTime, emitter));
    }

    @Override
    public Observable<RemindEntity> insertReminder(RemindEntity entity) {
        return Observable.fromCallable(() -> insertEntity(entity));
    }

    @Override
    public Observable<RemindEntity> observeReminder(int userId, long reminderId) {
        // defer runs the query for each subscriber at subscription time; a missing or deleted row
        // becomes a NullPointerException error.
        return Observable.defer(new Callable<ObservableSource<RemindEntity>>() {
            @Override
            public ObservableSource<RemindEntity> call() throws Exception {
                RemindEntity entity = remindDao.queryBuilder()
                        .where(RemindEntityDao.Properties.User_id.eq(userId))
                        .where(RemindEntityDao.Properties.Id.eq(reminderId))
                        .where(RemindEntityDao.Properties.Is_deleted.eq(Boolean.FALSE))
                        .build()
                        .unique();
                if (entity != null) {
                    computeDayFromNow(entity);
                    computeTargetDate(entity);
                    return Observable.just(entity);
                } else {
                    return Observable.error(new NullPointerException());
                }
            }
        });
    }

    @Override
    public Observable<RemindEntity> observeByServerId(int userId, long serverId) {
        return Observable.defer(() -> loadByServerId(userId, serverId));
    }

    @Override
    public Observable<RemindEntity> observeSticky(int userId) {
        // Emits one item: the sticky reminder, or a blank entity with a null id.
        return Observable.defer(() -> loadSticky(userId));
    }

}
