/*
 * Keeps plans, plan categories and plan templates in the local greenDAO database and exposes most
 * reads and writes as RxJava Observables. Most reads sit inside Observable.defer or a map step, so
 * the query runs at subscription and takes the user id from UserSession at that moment; nearly all
 * of them add "owned by that user and IsDelete false". Several update paths first load the stored
 * row by id and hand it to setServerIDs, so fields kept from the stored row survive the overwrite.
 * Plan writes then reconcile reminder rows through EventReminderRepository, and savePlan hands
 * each inserted plan to NoticeScheduler. The constructor reads every DAO from the application's
 * DaoSession, so the application instance must already hold one.
 */
package app.plan;

import android.database.Cursor;
import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.base.util.UserSession;
import app.time.ReminderUtils;

import rx.dao.AsyncDao;

/**
 * 本地仓库
 */
public class PlanRepositoryImpl implements PlanRepository {

    /**
     * Direct DAO for queries and synchronous writes; entityCache wraps the same DAO for the
     * Observable-returning insert and load calls.
     */
    private final PlanEntityDao planEntityDao;
    private final AsyncDao<PlanEntity, Long> entityCache;

    /**
     * Category DAO, paired with categoryCache in the same way as the plan fields above.
     */
    private final PlanCategoryDao planCategoryDao;
    private final AsyncDao<PlanCategory, Long> categoryCache;

    /**
     * Template DAO, paired with templetCache for batch inserts and transactional updates.
     */
    private final PlanTempletEntityDao planTempletDao;
    private final AsyncDao<PlanTempletEntity, Long> templetCache;

    /**
     * Replaces or syncs the reminder rows tied to plans and templates after they are written.
     */
    private final EventReminderRepository reminderScheduler;
    /**
     * Receives each plan that savePlan has inserted, through schedulePlan.
     */
    private final NoticeScheduler mapper;

    /**
     * All three DAOs and the reminder repository come from one DaoSession, so every write here
     * goes to the same database.
     */
    public PlanRepositoryImpl() {
        planEntityDao = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        entityCache = new AsyncDao<>(planEntityDao);
        planCategoryDao = WMApplication.getInstance().getDaoSession().getPlanCategoryDao();
        categoryCache = new AsyncDao<>(planCategoryDao);
        planTempletDao = WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao();
        templetCache = new AsyncDao<>(planTempletDao);
        reminderScheduler = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
        mapper = new NoticeScheduler();

    }

    @Override
    public void saveTemplet(PlanTempletEntity templetEntity) {
        // Runs synchronously on the calling thread: the stored row with the same id is loaded and
        // passed to setServerIDs before update overwrites it.
        templetEntity.setServerIDs(planTempletDao.load(templetEntity.getId()));
        planTempletDao.update(templetEntity);
    }

    /**
     * Builds category id → number of the current user's undeleted plans in that category; a null
     * list gives an empty map, and a repeated category id simply overwrites its earlier entry.
     */
    @Override
    public Map<Long, Long> mapCategoryIds(List<PlanCategory> categories) {
        Map<Long, Long> res = new HashMap<>();
        if (categories != null) {
            long count;
            for (PlanCategory category : categories) {
                if (PlanCateIds.ID_ALL_PLAN.equals(category.getId())) {
                    // The all-plans entry is not counted by its own id. For example, 10 live plans
                    // with 3 in ID_FILED_BOX store 7 under ID_ALL_PLAN.
                    count = countFiledBox();
                } else {
                    // Counts run one query per category, on whatever thread calls this method.
                    count = planEntityDao.queryBuilder()
                            .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                            .where(PlanEntityDao.Properties.CategoryId.eq(category.getId()))
                            .where(PlanEntityDao.Properties.IsDelete.eq(false))
                            .count();
                }
                res.put(category.getId(), count);
            }
        }
        return res;
    }

    private long countFiledBox() {
        // Every undeleted plan of the current user whose CategoryId differs from ID_FILED_BOX,
        // whatever other category it has.
        return planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.CategoryId.notEq(PlanCateIds.ID_FILED_BOX))
                .count();
    }

    /**
     * 保存
     */
    @Override
    public Observable<PlanCategory> saveCategory(PlanCategory entity) {
        // The stored server IDs are attached in the map step before the asynchronous update, so
        // the update writes them back along with the caller's changes.
        return Observable.just(entity)
                .map(this::attachCategoryServerIds)
                .flatMap(categoryCache::updateAsync);
    }

    /**
     * 保存
     */
    @Override
    public Observable<PlanEntity> savePlan(PlanEntity entity) {
        // schedulePlan runs only for an entity that insertAsync emits, so a failed insert
        // schedules nothing.
        return entityCache.insertAsync(entity)
                .doOnNext(mapper::schedulePlan);
    }

    @Override
    public Observable<PlanCategory> updateCategory(PlanCategory category) {
        // Goes through insertAsync on the category wrapper, not through an update.
        return categoryCache.insertAsync(category);
    }

    /**
     * 查询
     *
     * @return 数据
     */
    @Override
    public Observable<PlanEntity> getPlan(long id) {
        // Loads by primary key only; unlike the other reads it adds no user or IsDelete filter.
        return entityCache.loadAsync(id);
    }

    /**
     * 查询
     *
     * @return 数据
     */
    @Override
    public Observable<PlanCategory> getCategory(long id) {
        return Observable.defer(new Callable<ObservableSource<? extends PlanCategory>>() {
            @Override
            public ObservableSource<? extends PlanCategory> call() throws Exception {
                // Matches on id, IsDelete false and the current user together, so a deleted row or
                // another user's row is not returned; unique() gives null when nothing matches.
                PlanCategory planCategory = planCategoryDao.queryBuilder()
                        .where(PlanCategoryDao.Properties.Id.eq(id),
                                PlanCategoryDao.Properties.IsDelete.eq(false),
                                PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                        .unique();
                return Observable.just(planCategory);
            }
        });
    }

    /**
     * 查询
     *
     * @return 数据
     */
    @Override
    public Observable<PlanEntity> deletePlan(long id) {
        // Takes a server id, not a local key, and only looks the plan up and emits it; the work is
        // in emitEntityByServerId.
        return Observable.create(emitter -> emitEntityByServerId(id, emitter));

    }

    /**
     * 查询列表
     *
     * @param conditions 筛选
     * @return 数据
     */
    @Override
    public Observable<List<PlanEntity>> getPlansByFilters(final WhereCondition... conditions) {
        // Caller conditions are ANDed with the user and IsDelete filters; an empty argument list
        // returns every live plan of the current user.
        return Observable.defer(() -> {
            QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder();
            for (int i = 0; i < conditions.length; i++) {
                queryBuilder.where(conditions[i]);
            }
            queryBuilder.where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                    PlanEntityDao.Properties.IsDelete.eq(false));
            List<PlanEntity> entities = queryBuilder.build().list();
            return Observable.just(entities);
        });
    }

    /**
     * 查询列表
     *
     * @param type       列表类型
     * @param keyword    关键词
     * @param categoryId 分组id
     * @return 数据
     */
    @Override
    public Observable<List<PlanEntity>> getPlansByType(int type, final String keyword, final long categoryId) {
        // Type selects the list: 1 all plans of the category, 2 undone, 3 done, 4 one-off plans
        // whose notify time has passed, 5 collected plans of the category. Any other value returns
        // null instead of an Observable.
        switch (type) {
            case 1:
                return getPlansByFilters(keyword, categoryId);
            case 3:
                return Observable.defer(new Callable<ObservableSource<? extends List<PlanEntity>>>() {
                    @Override
                    public ObservableSource<? extends List<PlanEntity>> call() throws Exception {
                        QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder();
                        queryBuilder.where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                                PlanEntityDao.Properties.IsDelete.eq(false),
                                PlanEntityDao.Properties.Done.eq(true));
                        // ID_START_BOX stands for collected plans across every category, so it
                        // swaps the category filter for IsCollect.
                        if (categoryId == PlanCateIds.ID_START_BOX) {
                            queryBuilder.where(PlanEntityDao.Properties.IsCollect.eq(true));
                        } else {
                            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
                        }

                        List<PlanEntity> entities = queryBuilder.build().list();
                        return Observable.just(entities);
                    }
                });

            // Same shape as case 3 with Done false.
            case 2:
                return Observable.defer(new Callable<ObservableSource<? extends List<PlanEntity>>>() {
                    @Override
                    public ObservableSource<? extends List<PlanEntity>> call() throws Exception {
                        QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder();
                        queryBuilder.where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                                PlanEntityDao.Properties.IsDelete.eq(false),
                                PlanEntityDao.Properties.Done.eq(false));
                        if (categoryId == PlanCateIds.ID_START_BOX) {
                            queryBuilder.where(PlanEntityDao.Properties.IsCollect.eq(true));
                        } else {
                            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
                        }
                        List<PlanEntity> entities = queryBuilder.build().list();
                        return Observable.just(entities);
                    }
                });

            case 4:
                return Observable.defer(new Callable<ObservableSource<? extends List<PlanEntity>>>() {
                    @Override
                    public ObservableSource<? extends List<PlanEntity>> call() throws Exception {
                        QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder();
                        // NotifyTime must be above 0 and below the current time, and RepeatMode 0.
                        // With now at 1000, NotifyTime 500 matches, while 0 (no time set) and 1500
                        // do not. Done is not filtered here.
                        queryBuilder.where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                                .where(PlanEntityDao.Properties.NotifyTime.gt(0))
                                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                                .where(PlanEntityDao.Properties.NotifyTime.lt(System.currentTimeMillis()))
                                .where(PlanEntityDao.Properties.RepeatMode.eq(0));
                        // The clock is read when the query is built at subscription, not when
                        // getPlansByType is called.
                        if (categoryId == PlanCateIds.ID_START_BOX) {
                            queryBuilder.where(PlanEntityDao.Properties.IsCollect.eq(true));
                        } else {
                            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
                        }
                        List<PlanEntity> entities = queryBuilder.build().list();
                        return Observable.just(entities);
                    }
                });

            case 5:
                return Observable.defer(new Callable<ObservableSource<? extends List<PlanEntity>>>() {
                    @Override
                    public ObservableSource<? extends List<PlanEntity>> call() throws Exception {
                        QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder();
                        // This case always filters by categoryId; ID_START_BOX gets no special
                        // handling here.
                        queryBuilder.where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                                PlanEntityDao.Properties.CategoryId.eq(categoryId),
                                PlanEntityDao.Properties.IsDelete.eq(false),
                                PlanEntityDao.Properties.IsCollect.eq(true));
                        return Observable.just(queryBuilder.build().list());
                    }
                });
        }
        return null;
    }

    /**
     * 查询模版
     *
     * @return 数据
     */
    @Override
    public Observable<List<PlanTempletEntity>> getTempletsPaged(final long end, final int page) {
        // Returns the current user's live templates with RepeatMode above 0 whose LastChildEndTime
        // is before end.
        return Observable.defer(() -> queryRepeatingTempletsBefore(end));
    }

    /**
     * 查询模版
     *
     * @return 数据
     */
    @Override
    public Observable<List<PlanTempletEntity>> getTemplets(final WhereCondition... conditions) {
        // Deferring the query makes each subscription run it again with the user id current at
        // that time.
        return Observable.defer(() -> queryTempletsByFilters(conditions));
    }

    /**
     * 批量存储
     */
    @Override
    public Observable<List<PlanTempletEntity>> saveTemplets(List<PlanTempletEntity> templets) {
        // The Iterable emitted by the batch insert is copied into an ArrayList to match the return
        // type.
        return templetCache.insertInTxAsync(templets)
                .map(PlanRepositoryImpl::collectTemplets);
    }

    /**
     * 批量存储
     */
    @Override
    public Observable<List<PlanTempletEntity>> getTempletsByList(List<PlanTempletEntity> templets) {
        // Order matters: server IDs are attached before the transactional update, and reminder
        // sync for templates marked deleted runs only after the update has emitted.
        return Observable.just(templets)
                .map(this::attachTempletServerIds)
                .flatMap(templetCache::updateInTxAsync)
                .doOnNext(this::deleteMarkedTemplets)
                .map(PlanRepositoryImpl::toTempletList);
    }

    /**
     * 批量插入
     */
    @Override
    public void deletePlans(List<PlanEntity> entities) {
        // Runs synchronously. The batch insert comes first, so entity.getId() holds the row key
        // when the reminders are given their ids below.
        planEntityDao.insertInTx(entities);
        for (PlanEntity entity : entities) {
            List<EventReminder> newReminders = entity.getNewReminders();
            if (newReminders == null) {
                continue;
            }
            // Clearing the pending list before the replacement means a second pass over the same
            // entity leaves its reminders alone.
            entity.setNewReminders(null);
            // The value 4 is passed through to ReminderUtils as it is.
            ReminderUtils.assignIdsToAll(newReminders, entity.getUser_id(), 4, entity.getServerIdSafe(), entity.getId());
            reminderScheduler.replacePlanReminders(entity, newReminders);
        }
    }

    /**
     * 查询
     */
    @Override
    public Observable<Long> countPlans(final WhereCondition condition) {
        return Observable.defer(new Callable<ObservableSource<? extends Long>>() {
            @Override
            public ObservableSource<? extends Long> call() throws Exception {
                // The caller's condition is combined with the current user and IsDelete false,
                // then counted.
                QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder()
                        .where(condition)
                        .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                        .where(PlanEntityDao.Properties.IsDelete.eq(false));
                return Observable.just(queryBuilder.count());
            }
        });
    }

    /**
     * 保存
     *
     * @param entity 待办
     * @return 待办
     */
    @Override
    public Observable<PlanEntity> updatePlan(final PlanEntity entity) {
        // Toggles pinning: a plan with TopLevel 0 gets one more than the highest TopLevel among
        // the user's undone live plans (highest 3 gives 4; none gives 1), and any nonzero TopLevel
        // is reset to 0. The row is then updated synchronously on the subscribing thread.
        return Observable.just(entity).map(new Function<PlanEntity, PlanEntity>() {
            @Override
            public PlanEntity apply(PlanEntity entity) throws Exception {
                if (entity.getTopLevel() == 0) {
                    List<PlanEntity> entities = planEntityDao.queryBuilder()
                            .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                            .where(PlanEntityDao.Properties.Done.eq(false))
                            .where(PlanEntityDao.Properties.IsDelete.eq(false))
                            .orderDesc(PlanEntityDao.Properties.TopLevel)
                            .limit(1).build().list();
                    if (!entities.isEmpty()) {
                        entity.setTopLevel(entities.get(0).getTopLevel() + 1);
                    } else {
                        entity.setTopLevel(1);
                    }
                } else {
                    entity.setTopLevel(0);
                }
                planEntityDao.update(entity);
                return entity;
            }
        });
    }

    /**
     * 查询
     *
     * @return 数据
     */
    @Override
    public Observable<List<PlanCategory>> getCategories() {
        return Observable.defer(new Callable<ObservableSource<? extends List<PlanCategory>>>() {
            @Override
            public ObservableSource<? extends List<PlanCategory>> call() throws Exception {
                // Oldest category first, ordered by CreateTime.
                QueryBuilder<PlanCategory> queryBuilder = planCategoryDao.queryBuilder()
                        .where(PlanCategoryDao.Properties.IsDelete.eq(false))
                        .where(PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                        .orderAsc(PlanCategoryDao.Properties.CreateTime);
                return Observable.just(queryBuilder.list());
            }
        });
    }

    /**
     * 查询
     *
     * @return 数据
     */
    @Override
    public Observable<List<String>> getTags() {
        // The raw query runs at subscription, not when getTags is called.
        return Observable.defer(() -> queryDoneYearStrings());
    }

    @Override
    public Observable<Integer> getCount(Long categoryId, int userId) {
        // Emits the highest TopLevel, or -1 when no plan matches.
        return Observable.defer(() -> queryMaxTopLevel(userId, categoryId));
    }

    /**
     * 查询关键词
     *
     * @return 数据
     */
    @Override
    public Observable<List<PlanEntity>> getPlansByRange(final String key, String tab) {
        // A null or empty key completes without emitting any list.
        if (TextUtils.isEmpty(key)) {
            return Observable.empty();
        }
        return Observable.defer(new Callable<ObservableSource<? extends List<PlanEntity>>>() {
            @Override
            public ObservableSource<? extends List<PlanEntity>> call() throws Exception {
                // The key goes inside a LIKE pattern, so % and _ in it act as SQL wildcards.
                // Results sort by Done ascending, then TopLevel.
                QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder()
                        .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                                PlanEntityDao.Properties.IsDelete.eq(false),
                                PlanEntityDao.Properties.Content.like("%" + key + "%"))
                        .orderAsc(PlanEntityDao.Properties.Done)
                        .orderAsc(PlanEntityDao.Properties.TopLevel);
                return Observable.just(queryBuilder.list());
            }
        });
    }

    @Override
    public List<PlanEntity> getPlansBetween(int userId, long start, long end, boolean requireUndone) {
        // Synchronous, and it uses the userId argument instead of the session. Both time bounds
        // are inclusive, and only plans with Notify equal to 1 are returned.
        QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Notify.eq(1))
                .where(PlanEntityDao.Properties.NotifyTime.ge(start))
                .where(PlanEntityDao.Properties.NotifyTime.le(end));
        if (requireUndone) {
            queryBuilder.where(PlanEntityDao.Properties.Done.eq(false));
        }
        return queryBuilder.list();
    }

    /**
     * 批量存储
     */
    @Override
    public Observable<Iterable<PlanEntity>> toObservables(final List<PlanEntity> entities) {
        // Server IDs are kept and the rows updated first; reminder sync runs on the emitted batch
        // afterwards.
        return Observable.<Iterable<PlanEntity>>create(emitter -> saveEntities(entities, emitter))
                .doOnNext(reminderSyncAction());
    }

    /**
     * Wraps syncEntityReminders as the doOnNext step of toObservables.
     */
    private Consumer<Iterable<PlanEntity>> reminderSyncAction() {
        return entities -> syncEntityReminders(entities);
    }

    private Observable<List<PlanTempletEntity>> queryRepeatingTempletsBefore(final long end) {
        // Runs on the subscribing thread because getTempletsPaged calls it inside defer.
        return Observable.just(planTempletDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanTempletEntityDao.Properties.IsDelete.eq(false))
                .where(PlanTempletEntityDao.Properties.LastChildEndTime.lt(end))
                .where(PlanTempletEntityDao.Properties.RepeatMode.gt(0))
                .list());
    }

    private Observable<List<PlanTempletEntity>> queryTempletsByFilters(final WhereCondition[] conditions) {
        // Like getPlansByFilters: caller conditions plus IsDelete false and the current user.
        QueryBuilder<PlanTempletEntity> queryBuilder = planTempletDao.queryBuilder();
        for (int i = 0; i < conditions.length; i++) {
            queryBuilder.where(conditions[i]);
        }
        queryBuilder.where(PlanTempletEntityDao.Properties.IsDelete.eq(false))
                .where(PlanTempletEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()));
        final List<PlanTempletEntity> entities = queryBuilder.list();
        return Observable.just(entities);
    }

    private static Observable<List<String>> queryDoneYearStrings() throws Exception {
        // FINISH_TIME is in milliseconds, so dividing by 1000 gives unix seconds for strftime,
        // which yields a four-digit year. Rows are matched by SID against the app token rather
        // than by user id, and years come back newest first.
        Cursor cursor = WMApplication.getInstance().getDaoSession().getDatabase().rawQuery("SELECT DISTINCT strftime('%Y',FINISH_TIME/1000,'unixepoch') t FROM PLAN_ENTITY WHERE SID = ? and FILED = 1 and DONE =1 and IS_DELETE =0 order by t desc", new String[]{UserSession.getAppToken()});
        ArrayList<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String t = cursor.getString(0);
            // Rows with a null FINISH_TIME give a null year; those are skipped.
            if (!TextUtils.isEmpty(t)) {
                list.add(t);
            }
        }
        cursor.close();
        return Observable.just(list);
    }

    /**
     * Each entity receives the server IDs of its stored row and a fresh modified mark, then all
     * rows are updated in one transaction; the same list is emitted once and the stream completes.
     */
    private void saveEntities(final List<PlanEntity> entities, ObservableEmitter<Iterable<PlanEntity>> emitter) {
        PlanEntity old;
        for (PlanEntity entity : entities) {
            old = planEntityDao.load(entity.getId());
            entity.setServerIDs(old);
            entity.setModifiedOnUpdate();
        }
        planEntityDao.updateInTx(entities);
        emitter.onNext(entities);
        emitter.onComplete();
    }

    /**
     * A deleted plan only has its reminders synced and skips any pending list; a live plan with a
     * pending list has it cleared and its reminders replaced; a live plan with no pending list is
     * left as it is.
     */
    private void syncEntityReminders(Iterable<PlanEntity> entities) {
        for (PlanEntity entity : entities) {
            if (entity.getIsDelete()) {
                reminderScheduler.syncPlanReminders(entity);
                continue;
            }
            List<EventReminder> newReminders = entity.getNewReminders();
            if (newReminders == null) {
                continue;
            }
            entity.setNewReminders(null);
            reminderScheduler.replacePlanReminders(entity, newReminders);
        }
    }

    /**
     * Only templates marked deleted reach the reminder repository; others pass through untouched.
     */
    private void deleteMarkedTemplets(Iterable<PlanTempletEntity> entities) {
        for (PlanTempletEntity entity : entities) {
            if (entity.getIsDelete()) {
                reminderScheduler.syncPlanTempletReminders(entity);
            }
        }
    }

    /**
     * Used inside saveCategory's map step, so the stored row is loaded on the subscribing thread.
     */
    private PlanCategory attachCategoryServerIds(PlanCategory entity) {
        entity.setServerIDs(planCategoryDao.load(entity.getId()));
        return entity;
    }

    /**
     * Loads each stored template one by one and copies its server IDs onto the incoming object.
     */
    private List<PlanTempletEntity> attachTempletServerIds(List<PlanTempletEntity> entities) {
        for (PlanTempletEntity entity : entities) {
            entity.setServerIDs(planTempletDao.load(entity.getId()));
        }
        return entities;
    }

    private void emitEntityByServerId(long serverId, ObservableEmitter<PlanEntity> emitter) {
        // Matches ServerId for the current user among undeleted plans; unique() returns null when
        // there is no match.
        PlanEntity entity = planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.ServerId.eq(serverId))
                .unique();
        // When the subscriber has already disposed, nothing is emitted, not even an error.
        if (emitter.isDisposed()) {
            return;
        }
        if (entity != null) {
            emitter.onNext(entity);
            emitter.onComplete();
            return;
        }
        // A missing plan ends the stream with an IllegalArgumentException instead of completing
        // empty.
        emitter.onError(new IllegalArgumentException("没有找到待办"));
    }

    /**
     * Takes a raw Iterable and reads it as templates; the elements are assumed to be
     * PlanTempletEntity.
     */
    private static List<PlanTempletEntity> collectTemplets(Iterable entities) {
        ArrayList<PlanTempletEntity> res = new ArrayList<>();
        Iterable<PlanTempletEntity> iterable = entities;
        for (PlanTempletEntity entity : iterable) {
            res.add(entity);
        }
        return res;
    }

    /**
     * Same copy as collectTemplets, used at the end of getTempletsByList.
     */
    private static List<PlanTempletEntity> toTempletList(Iterable entities) {
        ArrayList<PlanTempletEntity> res = new ArrayList<>();
        Iterable<PlanTempletEntity> iterable = entities;
        for (PlanTempletEntity entity : iterable) {
            res.add(entity);
        }
        return res;
    }

    /**
     * A null categoryId searches all categories. Done plans count too, unlike updatePlan:
     * TopLevels 0, 2 and 5 give 5; no rows give -1.
     */
    private Observable<Integer> queryMaxTopLevel(int userId, Long categoryId) {
        QueryBuilder<PlanEntity> qb = planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .where(PlanEntityDao.Properties.IsDelete.eq(false));
        if (categoryId != null) {
            qb.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
        }
        PlanEntity entity = qb.orderDesc(PlanEntityDao.Properties.TopLevel)
                .limit(1)
                .unique();
        return Observable.just(entity == null ? -1 : entity.getTopLevel());
    }

    /**
     * Runs the query in a map step on the subscribing thread. Plans are sorted by TopLevel, then
     * CreateTime, and ID_START_BOX again means collected plans from every category.
     */
    public Observable<List<PlanEntity>> getPlansByFilters(String keyword, long categoryId) {
        return Observable.just(keyword).map(new Function<String, List<PlanEntity>>() {
                    @Override
                    public List<PlanEntity> apply(String s) throws Exception {
                        QueryBuilder<PlanEntity> queryBuilder = planEntityDao.queryBuilder()
                                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                                .where(PlanEntityDao.Properties.IsDelete.eq(false));
                        if (categoryId == PlanCateIds.ID_START_BOX) {
                            queryBuilder.where(PlanEntityDao.Properties.IsCollect.eq(true));
                        } else {
                            queryBuilder.where(PlanEntityDao.Properties.CategoryId.eq(categoryId));
                        }
                        queryBuilder.orderAsc(PlanEntityDao.Properties.TopLevel, PlanEntityDao.Properties.CreateTime);
                        return queryBuilder.list();
                    }
                }
        );
    }

}
