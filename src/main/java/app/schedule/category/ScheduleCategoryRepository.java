package app.schedule.category;

import android.content.Context;
import android.graphics.Color;

import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.dao2.DaoSession;

import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;

import app.schedule.event.CategoryEvent;
import app.schedule.model.ThemeColors;

import app.schedule2.ScheduleManager;

import app.sync.SyncManager;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import on.s_2;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

/**
 * Category reads and writes for one database session; changes are stored as flag updates, and each
 * write that ends in an event also marks sync as pending.
 */
public final class ScheduleCategoryRepository {

    private final Context context;
    private final DaoSession daoSession;
    private final ScheduleCategoryEntityDao categoryDao;
    /**
     * These three helpers are built on first use through Kotlin lazy, so they cost nothing until a
     * delete, or a colour lookup, needs them.
     */
    private final Lazy syncHelper = LazyKt.lazy(ScheduleManagerInit.INSTANCE);
    private final Lazy scheduleRepo = LazyKt.lazy(new RepositoryInit());
    private final Lazy themeColors = LazyKt.lazy(new ThemeColorsInit());

    public ScheduleCategoryRepository(Context context, DaoSession daoSession) {
        Intrinsics.f(context, "context");
        Intrinsics.f(daoSession, "daoSession");
        this.context = context;
        this.daoSession = daoSession;
        ScheduleCategoryEntityDao categoryDao = daoSession.getScheduleCategoryEntityDao();
        Intrinsics.e(categoryDao, "getScheduleCategoryEntityDao(...)");
        this.categoryDao = categoryDao;
    }

    private final int[] getThemeColors() {
        return (int[]) themeColors.getValue();
    }

    private final ScheduleManager getSyncHelper() {
        return (ScheduleManager) syncHelper.getValue();
    }

    private final EventReminderRepository getScheduleRepo() {
        return (EventReminderRepository) scheduleRepo.getValue();
    }

    /**
     * Position of a colour in the theme colour array; callers treat -1 as "not a theme colour".
     */
    private final int indexOfColor(int color) {
        return ArraysKt.x(getThemeColors(), color);
    }

    public final s_2<Pair<ScheduleCategoryEntity, Boolean>> mergeObservable(final ScheduleCategoryEntity target, final ScheduleCategoryEntity mergeTo) {
        Intrinsics.f(target, "target");
        Intrinsics.f(mergeTo, "mergeTo");
        // The merge runs only when the source is subscribed, and its result is paired with the
        // target category.
        s_2 source = s_2.c(emitter -> {
            boolean ret = mergeCategory(target, mergeTo);
            emitter.a(new Pair(target, ret));
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final s_2<Pair<ScheduleCategoryEntity, Boolean>> deleteObservable(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        s_2 source = s_2.c(emitter -> {
            boolean ret = deleteCategory(scheduleCategoryEntity);
            emitter.a(new Pair(scheduleCategoryEntity, ret));
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final List<ScheduleCategoryEntity> listByUser(long userId) {
        // A null or empty result is replaced by CollectionsKt.h(), so callers take one path for
        // both cases.
        List<ScheduleCategoryEntity> list = categoryDao.queryBuilder().y(ScheduleCategoryEntityDao.Properties.UserId.b(userId)).y(ScheduleCategoryEntityDao.Properties.Deleted.b(0)).s(new Property[]{ScheduleCategoryEntityDao.Properties.CategorySort, ScheduleCategoryEntityDao.Properties.CreatedOn}).q();
        if (list != null && !list.isEmpty()) {
            return list;
        }
        return CollectionsKt.h();
    }

    public final ScheduleCategoryEntity findCategoryOf(ScheduleEntity scheduleEntity) {
        Intrinsics.f(scheduleEntity, "scheduleEntity");
        // With both ids at 0 there is nothing to look up. Ids at or below 0 are never queried.
        if (scheduleEntity.getCategoryId() == 0 && scheduleEntity.getServerCategoryId() == 0) {
            return null;
        }
        ScheduleCategoryEntity entity = null;
        // The server id is tried first; the local id is used only when that lookup finds nothing.
        if (scheduleEntity.getServerCategoryId() > 0) {
            entity = categoryDao.queryBuilder().y(ScheduleCategoryEntityDao.Properties.UserId.b(scheduleEntity.getUser_id())).y(ScheduleCategoryEntityDao.Properties.Deleted.b(0)).y(ScheduleCategoryEntityDao.Properties.ServerId.b(scheduleEntity.getServerCategoryId())).p(1).w();
        }
        if (entity == null && scheduleEntity.getCategoryId() > 0) {
            entity = categoryDao.queryBuilder().y(ScheduleCategoryEntityDao.Properties.UserId.b(scheduleEntity.getUser_id())).y(ScheduleCategoryEntityDao.Properties.Deleted.b(0)).y(ScheduleCategoryEntityDao.Properties.Id.b(scheduleEntity.getCategoryId())).p(1).w();
        }
        return entity;
    }

    public final s_2<ScheduleCategoryEntity> findCategoryOfAsync(final ScheduleEntity scheduleEntity) {
        Intrinsics.f(scheduleEntity, "scheduleEntity");
        return s_2.c(emitter -> {
            ScheduleCategoryEntity entity = findCategoryOf(scheduleEntity);
            if (entity == null) {
                // A missing category becomes an error rather than a null emission.
                emitter.onError(new IllegalArgumentException("ScheduleEntity 没有不属于任何一个日程分类。"));
                return;
            }
            emitter.a(entity);
        });
    }

    public final long countByUser(long userId) {
        return categoryDao.queryBuilder()
                .y(ScheduleCategoryEntityDao.Properties.UserId.b(userId))
                .y(ScheduleCategoryEntityDao.Properties.Deleted.b(0))
                .l();
    }

    public final ScheduleCategoryEntity findDefaultCategory(long userId) {
        // Same conditions and ordering properties as listByUser, so the default is whatever that
        // list would put first. Returns null when the user has no live category.
        List<ScheduleCategoryEntity> list = categoryDao.queryBuilder().y(ScheduleCategoryEntityDao.Properties.UserId.b(userId)).y(ScheduleCategoryEntityDao.Properties.Deleted.b(0)).s(new Property[]{ScheduleCategoryEntityDao.Properties.CategorySort, ScheduleCategoryEntityDao.Properties.CreatedOn}).p(1).q();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    public final Pair<ScheduleCategoryEntity, Boolean> fetchExisting(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        Pair pair;
        try {
            // Detaching first makes the query read the stored row instead of handing back this
            // same in-memory instance from the DAO's identity scope.
            categoryDao.detach(scheduleCategoryEntity);
            pair = new Pair((ScheduleCategoryEntity) categoryDao.queryBuilder().y(ScheduleCategoryEntityDao.Properties.UserId.b(scheduleCategoryEntity.getUserId())).y(ScheduleCategoryEntityDao.Properties.Deleted.b(0)).y(ScheduleCategoryEntityDao.Properties.Id.b(scheduleCategoryEntity.getId())).x(), Boolean.TRUE);
        } catch (DaoException e) {
            // On failure the caller's own entity comes back, flagged FALSE, so the server id and
            // modify id copied from it stay unchanged.
            pair = new Pair(scheduleCategoryEntity, Boolean.FALSE);
        }
        return pair;
    }

    public final void hide(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.f(tag, "tag");
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.a();
        // Server id and modify id come from the stored row, so a stale caller copy cannot
        // overwrite them.
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        scheduleCategoryEntity.setHide(true);
        categoryDao.update(scheduleCategoryEntity);
        // The event is posted only after the row is written.
        CategoryEvent.Companion.hide(scheduleCategoryEntity, tag);
    }

    public final s_2<Boolean> hideAsync(final ScheduleCategoryEntity scheduleCategoryEntity, final String tag) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.f(tag, "tag");
        s_2 source = s_2.c(emitter -> {
            hide(scheduleCategoryEntity, tag);
            emitter.a(Boolean.TRUE);
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }


    public final boolean isCategoryHidden(ScheduleEntity scheduleEntity) {
        Intrinsics.f(scheduleEntity, "scheduleEntity");
        ScheduleCategoryEntity exists = findCategoryOf(scheduleEntity);
        // A schedule with no resolvable category counts as visible.
        return exists != null ? exists.getHide() : false;
    }

    public final void attachDefaultCategory(ScheduleEntity scheduleEntity) {
        Intrinsics.f(scheduleEntity, "scheduleEntity");
        ScheduleCategoryEntity category = findDefaultCategory(scheduleEntity.getUser_id());
        // With no category available the schedule is left as it is.
        if (category == null) return;
        RecurrenceUtils.applyCategory(scheduleEntity, category);
    }

    public final void attachCategoryOrCreate(ScheduleEntity scheduleEntity) {
        Intrinsics.f(scheduleEntity, "scheduleEntity");
        ScheduleCategoryEntity category = findDefaultCategory(scheduleEntity.getUser_id());
        if (category == null) {
            // Same name and colour 0 as the first category that ensureDefaultCategories creates.
            category = createCategory(scheduleEntity.getUser_id(), "日历", ThemeColors.getThemeColor(0));
        }
        RecurrenceUtils.applyCategory(scheduleEntity, category);
    }

    public final void show(final ScheduleCategoryEntity scheduleCategoryEntity, final String tag) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.f(tag, "tag");
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.a();
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        scheduleCategoryEntity.setHide(false);
        categoryDao.update(scheduleCategoryEntity);
        CategoryEvent.Companion.show(scheduleCategoryEntity, tag);
    }

    public final s_2<Boolean> showAsync(final ScheduleCategoryEntity scheduleCategoryEntity, final String tag) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.f(tag, "tag");
        s_2 source = s_2.c(emitter -> {
            show(scheduleCategoryEntity, tag);
            emitter.a(Boolean.TRUE);
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final void updateCategory(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.a();
        Database database = daoSession.getDatabase();
        database.g();
        // 修改日程分类颜色，需要将该分类下的所有日程颜色更新成修改后的颜色
        int color = indexOfColor(Color.parseColor(scheduleCategoryEntity.getCategoryColor()));
        // Schedules store the colour as an index into the theme array. They are rewritten only
        // when the new colour is a theme colour and differs from the stored row's colour.
        if (color != -1 && !Intrinsics.a(exists.getCategoryColor(), scheduleCategoryEntity.getCategoryColor())) {
            // The server category id wins when it is nonzero, matching the lookup order in
            // findCategoryOf.
            String whereId = scheduleCategoryEntity.getServerId() != 0 ? ScheduleEntityDao.Properties.ServerCategoryId.e + "=" + scheduleCategoryEntity.getServerId() : ScheduleEntityDao.Properties.CategoryId.e + "=" + scheduleCategoryEntity.getId();
            long nowMs = System.currentTimeMillis();
            database.i("UPDATE Schedule SET " + ScheduleEntityDao.Properties.Is_modified.e + "=1, " + ScheduleEntityDao.Properties.Modified_on.e + "=" + nowMs + ", " + ScheduleEntityDao.Properties.UpdateTime.e + "=" + nowMs + ", " + ScheduleEntityDao.Properties.Color.e + "=" + color + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.e + "=0 AND " + ScheduleEntityDao.Properties.User_id.e + "=" + scheduleCategoryEntity.getUserId() + " AND " + whereId);
            // The raw UPDATE bypasses the DAO, so cached schedule objects are dropped to keep
            // later reads from returning the old colour.
            daoSession.getScheduleEntityDao().detachAll();
        }
        ScheduleCategoryKt.markUpdated(scheduleCategoryEntity);
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        categoryDao.update(scheduleCategoryEntity);
        database.l();
        database.n();
        // The event and the pending sync flag come after the database steps have completed.
        CategoryEvent.Companion.update$default(CategoryEvent.Companion, scheduleCategoryEntity, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final s_2<ScheduleCategoryEntity> updateCategoryAsync(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        s_2 source = s_2.c(emitter -> {
            updateCategory(scheduleCategoryEntity);
            emitter.a(scheduleCategoryEntity);
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final void updateAll(List<? extends ScheduleCategoryEntity> scheduleCategoryList) {
        Intrinsics.f(scheduleCategoryList, "scheduleCategoryList");
        // Each entry is marked updated and takes its stored ids before the whole list is written
        // in a single updateInTx.
        for (ScheduleCategoryEntity scheduleCategoryEntity : scheduleCategoryList) {
            ScheduleCategoryKt.markUpdated(scheduleCategoryEntity);
            Pair existing = fetchExisting(scheduleCategoryEntity);
            ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.a();
            scheduleCategoryEntity.setServerId(exists.getServerId());
            scheduleCategoryEntity.setModifyId(exists.getModifyId());
        }
        categoryDao.updateInTx((Iterable) scheduleCategoryList);
        // One order-changed event covers the whole list. It is posted, and the sync flag set, even
        // when the list is empty.
        CategoryEvent.Companion.orderChanged$default(CategoryEvent.Companion, null, 1, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final s_2<Boolean> updateAllAsync(final List<? extends ScheduleCategoryEntity> scheduleCategoryList) {
        Intrinsics.f(scheduleCategoryList, "scheduleCategoryList");
        return s_2.c(emitter -> {
            updateAll(scheduleCategoryList);
            emitter.a(Boolean.TRUE);
        });
    }

    public final void insertCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        List<ScheduleCategoryEntity> list = categoryDao.queryBuilder().y(ScheduleCategoryEntityDao.Properties.UserId.b(Long.valueOf(scheduleCategoryEntity.getUserId()))).y(ScheduleCategoryEntityDao.Properties.Deleted.b(0)).u(ScheduleCategoryEntityDao.Properties.CategorySort).p(1).q();
        // The new sort value is the first returned row's CategorySort plus 1 (3 gives 4), or 1
        // when the user has no live category.
        scheduleCategoryEntity.setCategorySort(list != null && !list.isEmpty() ? list.get(0).getCategorySort() + 1 : 1);
        ScheduleCategoryKt.markCreated(scheduleCategoryEntity);
        categoryDao.insert(scheduleCategoryEntity);
        CategoryEvent.Companion.add$default(CategoryEvent.Companion, scheduleCategoryEntity, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final s_2<ScheduleCategoryEntity> insertCategoryAsync(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        s_2 source = s_2.c(emitter -> {
            insertCategory(scheduleCategoryEntity);
            emitter.a(scheduleCategoryEntity);
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final ScheduleCategoryEntity createCategory(long userId, String name, int color) {
        Intrinsics.f(name, "name");
        ScheduleCategoryEntity categoryEntity = new ScheduleCategoryEntity();
        categoryEntity.setUserId(userId);
        categoryEntity.setCategoryName(name);
        // Going through insertCategory gives the new row a sort value and a created mark, posts
        // the add event and sets the sync flag.
        ScheduleCategoryKt.setColorFromInt(categoryEntity, color);
        insertCategory(categoryEntity);
        return categoryEntity;
    }

    public final s_2<ScheduleCategoryEntity> createCategoryAsync(final long userId, final String name, final int color) {
        Intrinsics.f(name, "name");
        return s_2.c(emitter -> emitter.a(createCategory(userId, name, color)));
    }

    public final void ensureDefaultCategories(long userId) {
        long cnt = countByUser(userId);
        // Runs only when the user has no live category, so repeated calls do not add duplicates.
        if (cnt > 0) return;
        ScheduleCategoryEntity localOnly1 = ScheduleCategoryKt.createCategory(userId, "日历", ThemeColors.getThemeColor(0));
        ScheduleCategoryEntity localOnly2 = ScheduleCategoryKt.createCategory(userId, "工作", ThemeColors.getThemeColor(5));
        ScheduleCategoryEntity localOnly3 = ScheduleCategoryKt.createCategory(userId, "个人", ThemeColors.getThemeColor(3));
        ScheduleCategoryEntity localOnly4 = ScheduleCategoryKt.createCategory(userId, "家庭", ThemeColors.getThemeColor(4));
        // Fixed sort values 0 to 3 keep "日历" first, so findDefaultCategory returns it.
        localOnly1.setCategorySort(0);
        localOnly2.setCategorySort(1);
        localOnly3.setCategorySort(2);
        localOnly4.setCategorySort(3);
        // The insert assigns ids to the entities, which the UPDATE below needs through
        // localOnly1.getId().
        categoryDao.insertInTx(localOnly1, localOnly2, localOnly3, localOnly4);
        long nowMs = System.currentTimeMillis();
        // Schedules whose CategoryId is 0 or NULL are moved into the first default category and
        // marked modified.
        String sql = "UPDATE Schedule SET " + ScheduleEntityDao.Properties.Is_modified.e + "=1, " + ScheduleEntityDao.Properties.Modified_on.e + "=" + nowMs + ", " + ScheduleEntityDao.Properties.CategoryId.e + "=" + localOnly1.getId() + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.e + "=0 AND (" + ScheduleEntityDao.Properties.CategoryId.e + "=0 OR " + ScheduleEntityDao.Properties.CategoryId.e + " IS NULL) AND " + ScheduleEntityDao.Properties.User_id.e + "=" + userId;
        daoSession.getDatabase().i(sql);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final s_2<Boolean> ensureDefaultCategoriesAsync(final long userId) {
        s_2 source = s_2.c(emitter -> {
            ensureDefaultCategories(userId);
            emitter.a(Boolean.TRUE);
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final boolean deleteCategory(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        // The user's last live category cannot be deleted; false is returned and nothing changes.
        if (countByUser(scheduleCategoryEntity.getUserId()) < 2) {
            return false;
        }
        // Runs before the category row is marked deleted.
        getSyncHelper().onCategoryChanged(scheduleCategoryEntity);
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.a();
        ScheduleCategoryKt.markDeleted(scheduleCategoryEntity);
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        // Deletion is a flag update; the row stays in the table.
        categoryDao.update(scheduleCategoryEntity);
        // Built after the stored server id has been copied in, so schedules are matched by that id
        // when it is nonzero and by the local id otherwise.
        List<ScheduleEntity> list = daoSession.getScheduleEntityDao().queryBuilder()
                .y(ScheduleEntityDao.Properties.Is_deleted.b(false))
                .y(ScheduleEntityDao.Properties.User_id.b(scheduleCategoryEntity.getUserId()))
                .y(scheduleCategoryEntity.getServerId() != 0 ?
                        ScheduleEntityDao.Properties.ServerCategoryId.b(scheduleCategoryEntity.getServerId()) :
                        ScheduleEntityDao.Properties.CategoryId.b(scheduleCategoryEntity.getId()))
                .e()
                .h();
        for (ScheduleEntity entity : list) {
            entity.setModifiedOnDelete();
            getScheduleRepo().syncScheduleReminders(entity);
        }
        // Each schedule's deletion mark and reminder sync are prepared first, then all schedules
        // are written in one batch.
        daoSession.getScheduleEntityDao().updateInTx(list);
        for (ScheduleEntity entity : list) {
            // Notices are scheduled only after the schedules have been written.
            new NoticeScheduler().scheduleSchedule(entity);
        }
        CategoryEvent.Companion.delete$default(CategoryEvent.Companion, scheduleCategoryEntity, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
        return true;
    }

    public final boolean mergeCategory(final ScheduleCategoryEntity target, final ScheduleCategoryEntity mergeTo) {
        Intrinsics.f(target, "target");
        Intrinsics.f(mergeTo, "mergeTo");
        // Merging across users is refused, and so is merging when fewer than two live categories
        // exist.
        if (target.getUserId() != mergeTo.getUserId()) {
            return false;
        }
        if (countByUser(target.getUserId()) < 2) {
            return false;
        }
        Pair existing = fetchExisting(target);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.a();
        Database database = daoSession.getDatabase();
        database.g();
        ScheduleCategoryKt.markDeleted(target);
        target.setServerId(exists.getServerId());
        target.setModifyId(exists.getModifyId());
        // Target is soft-deleted. mergeTo is left unchanged, and only its ids and colour are
        // copied onto the moved schedules.
        categoryDao.update(target);
        String whereId = target.getServerId() != 0 ? ScheduleEntityDao.Properties.ServerCategoryId.e + "=" + target.getServerId() : ScheduleEntityDao.Properties.CategoryId.e + "=" + target.getId();
        // Schedules take mergeTo's colour as a theme index, like the one written by
        // updateCategory.
        int color = ThemeColors.indexOfThemeColor(ScheduleCategoryKt.toColorInt(mergeTo));
        long nowMs = System.currentTimeMillis();
        database.i("UPDATE Schedule SET " + ScheduleEntityDao.Properties.Is_modified.e + "=1, " + ScheduleEntityDao.Properties.Modified_on.e + "=" + nowMs + ", " + ScheduleEntityDao.Properties.CategoryId.e + "=" + mergeTo.getId() + ", " + ScheduleEntityDao.Properties.ServerCategoryId.e + "=" + mergeTo.getServerId() + ", " + ScheduleEntityDao.Properties.Color.e + "=" + color + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.e + "=0 AND " + ScheduleEntityDao.Properties.User_id.e + "=" + target.getUserId() + " AND " + whereId);
        database.l();
        database.n();
        // Cached schedule objects are dropped because the raw UPDATE changed rows behind the DAO.
        daoSession.getScheduleEntityDao().detachAll();
        // A delete event is posted for target; no event is posted for mergeTo.
        CategoryEvent.Companion.delete$default(CategoryEvent.Companion, target, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
        return true;
    }


    public final s_2<List<ScheduleCategoryEntity>> listByUserAsync(final long userId) {
        s_2 source = s_2.c(emitter -> emitter.a(listByUser(userId)));
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final s_2<Long> countByUserAsync(final long userId) {
        s_2 source = s_2.c(emitter -> emitter.a(countByUser(userId)));
        Intrinsics.e(source, "create(...)");
        return source;
    }

    public final s_2<ScheduleCategoryEntity> findDefaultCategoryAsync(final long userId) {
        s_2 source = s_2.c(emitter -> {
            ScheduleCategoryEntity category = findDefaultCategory(userId);
            if (category == null) {
                // Reported as an error when the user has no live category.
                emitter.onError(new IllegalStateException("Default schedule category not found."));
                return;
            }
            emitter.a(category);
        });
        Intrinsics.e(source, "create(...)");
        return source;
    }

    private final class RepositoryInit extends Lambda<EventReminderRepository> implements Function0<EventReminderRepository> {
        RepositoryInit() {
            super(0);
        }

        @Override
        public final EventReminderRepository invoke() {
            return new EventReminderRepository(daoSession);
        }
    }


    private class ThemeColorsInit extends Lambda<int[]> implements Function0<int[]> {
        ThemeColorsInit() {
            super(0);
        }

        @Override
        public final int[] invoke() {
            // Schedule Color columns hold indexes into this array, so reordering it changes
            // existing schedules' colours.
            int[] intArray = context.getResources().getIntArray(cn.cynevik.android.R.array.sch_theme_colors);
            Intrinsics.e(intArray, "getIntArray(...)");
            return intArray;
        }
    }
}
