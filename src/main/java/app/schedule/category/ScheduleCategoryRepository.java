/*
 * Stores, looks up and changes a user's schedule categories in a greenDAO database, and keeps the
 * schedules that point at a category in step when a category is recolored, deleted or merged. Each
 * synchronous method has a Single wrapper that runs it inside Single.create, so the work happens
 * on whatever scheduler the caller subscribes on. Writes to an existing category first call
 * fetchExisting to copy the stored server id and modify id onto the caller's entity, so the later
 * update keeps those fields. Writes then post a CategoryEvent, except ensureDefaultCategories, and
 * set the schedule-pending sync flag, except hide and show. Categories with Deleted=0 count as
 * live, and every query filters on user id and that flag.
 */
package app.schedule.category;

import android.content.Context;
import android.graphics.Color;

import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.dao2.DaoSession2;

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

import io.reactivex.Single;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;

public final class ScheduleCategoryRepository {

    private final Context context;
    private final DaoSession2 daoSession;
    private final ScheduleCategoryEntityDao categoryDao;
    /**
     * Created on first use through ScheduleManagerInit; only deleteCategory reads it.
     */
    private final Lazy syncHelper = LazyKt.lazy(ScheduleManagerInit.INSTANCE);
    /**
     * Built on first use from the shared daoSession; deleteCategory uses it to resync the
     * reminders of each schedule it touches.
     */
    private final Lazy scheduleRepo = LazyKt.lazy(new RepositoryInit());
    /**
     * Color table read from resources on first use; updateCategory matches a category color
     * against it to get the index stored on schedules.
     */
    private final Lazy themeColors = LazyKt.lazy(new ThemeColorsInit());

    /**
     * Keeps the session for raw SQL and for the schedule DAO, and takes the category DAO from it
     * once.
     */
    public ScheduleCategoryRepository(Context context, DaoSession2 daoSession) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(daoSession, "daoSession");
        this.context = context;
        this.daoSession = daoSession;
        ScheduleCategoryEntityDao categoryDao = daoSession.getScheduleCategoryEntityDao();
        Intrinsics.checkNotNullExpressionValue(categoryDao, "getScheduleCategoryEntityDao(...)");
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
     * Returns the position of the color in the theme array, or -1 when absent; e.g. with colors
     * {A, B, C}, C gives 2.
     */
    private final int indexOfColor(int color) {
        return ArraysKt.indexOf(getThemeColors(), color);
    }

    /**
     * Emits the target category paired with mergeCategory's result; a false result is a success
     * value, not an error, so subscribers must check the Boolean.
     */
    public final Single<Pair<ScheduleCategoryEntity, Boolean>> mergeObservable(final ScheduleCategoryEntity target, final ScheduleCategoryEntity mergeTo) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(mergeTo, "mergeTo");
        Single source = Single.create(emitter -> {
            boolean ret = mergeCategory(target, mergeTo);
            emitter.onSuccess(new Pair(target, ret));
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * A false Boolean means nothing was changed because the user has fewer than two live
     * categories; it still arrives through onSuccess.
     */
    public final Single<Pair<ScheduleCategoryEntity, Boolean>> deleteObservable(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Single source = Single.create(emitter -> {
            boolean ret = deleteCategory(scheduleCategoryEntity);
            emitter.onSuccess(new Pair(scheduleCategoryEntity, ret));
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Live categories of one user ordered by CategorySort, ties broken by CreatedOn;
     * findDefaultCategory takes its first row from this same order.
     */
    public final List<ScheduleCategoryEntity> listByUser(long userId) {
        // A null or empty result is replaced by CollectionsKt.emptyList(), so callers take one path for
        // both cases.
        List<ScheduleCategoryEntity> list = categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.UserId.eq(userId)).where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0)).orderAsc(new Property[]{ScheduleCategoryEntityDao.Properties.CategorySort, ScheduleCategoryEntityDao.Properties.CreatedOn}).list();
        if (list != null && !list.isEmpty()) {
            return list;
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Resolves a schedule's category, limited to the schedule's user and to live categories.
     * Returns null when both ids are 0 or when neither lookup matches; e.g. serverCategoryId=7
     * with no live row of ServerId 7 falls back to the local categoryId.
     */
    public final ScheduleCategoryEntity findCategoryOf(ScheduleEntity scheduleEntity) {
        Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
        if (scheduleEntity.getCategoryId() == 0 && scheduleEntity.getServerCategoryId() == 0) {
            return null;
        }
        ScheduleCategoryEntity entity = null;
        // The local-id lookup below runs only if this one finds nothing, so a matching server id
        // wins even when the local id points to another category.
        if (scheduleEntity.getServerCategoryId() > 0) {
            entity = categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.UserId.eq(scheduleEntity.getUser_id())).where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0)).where(ScheduleCategoryEntityDao.Properties.ServerId.eq(scheduleEntity.getServerCategoryId())).limit(1).unique();
        }
        if (entity == null && scheduleEntity.getCategoryId() > 0) {
            entity = categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.UserId.eq(scheduleEntity.getUser_id())).where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0)).where(ScheduleCategoryEntityDao.Properties.Id.eq(scheduleEntity.getCategoryId())).limit(1).unique();
        }
        return entity;
    }

    /**
     * Turns a missing category into onError with IllegalArgumentException, since a Single cannot
     * emit null.
     */
    public final Single<ScheduleCategoryEntity> findCategoryOfAsync(final ScheduleEntity scheduleEntity) {
        Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
        return Single.create(emitter -> {
            ScheduleCategoryEntity entity = findCategoryOf(scheduleEntity);
            if (entity == null) {
                emitter.onError(new IllegalArgumentException("ScheduleEntity 没有不属于任何一个日程分类。"));
                return;
            }
            emitter.onSuccess(entity);
        });
    }

    /**
     * Counts live categories; deleteCategory and mergeCategory refuse to act when this is below 2,
     * and ensureDefaultCategories seeds only when it is 0.
     */
    public final long countByUser(long userId) {
        return categoryDao.queryBuilder()
                .where(ScheduleCategoryEntityDao.Properties.UserId.eq(userId))
                .where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0))
                .count();
    }

    /**
     * The first live category in list order, that is lowest CategorySort then earliest CreatedOn;
     * null when the user has none.
     */
    public final ScheduleCategoryEntity findDefaultCategory(long userId) {
        List<ScheduleCategoryEntity> list = categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.UserId.eq(userId)).where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0)).orderAsc(new Property[]{ScheduleCategoryEntityDao.Properties.CategorySort, ScheduleCategoryEntityDao.Properties.CreatedOn}).limit(1).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Looks up the stored live row with the same user and id, pairing it with TRUE. When no single
     * row matches, uniqueOrThrow throws DaoException and the input itself comes back with FALSE,
     * so callers that copy server id and modify id from component1 then just keep the entity's own
     * values.
     */
    public final Pair<ScheduleCategoryEntity, Boolean> fetchExisting(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Pair pair;
        try {
            // Detaching removes the caller's object from the DAO's identity scope, so the query
            // builds an entity from the stored row instead of handing back the caller's own
            // object.
            categoryDao.detach(scheduleCategoryEntity);
            pair = new Pair((ScheduleCategoryEntity) categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.UserId.eq(scheduleCategoryEntity.getUserId())).where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0)).where(ScheduleCategoryEntityDao.Properties.Id.eq(scheduleCategoryEntity.getId())).uniqueOrThrow(), Boolean.TRUE);
        } catch (DaoException e) {
            pair = new Pair(scheduleCategoryEntity, Boolean.FALSE);
        }
        return pair;
    }

    /**
     * Sets the hidden flag on the caller's entity and writes all of its fields, with server id and
     * modify id taken from the stored row; posts a hide event carrying the tag but does not set
     * the sync flag.
     */
    public final void hide(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.component1();
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        scheduleCategoryEntity.setHide(true);
        categoryDao.update(scheduleCategoryEntity);
        CategoryEvent.Companion.hide(scheduleCategoryEntity, tag);
    }

    public final Single<Boolean> hideAsync(final ScheduleCategoryEntity scheduleCategoryEntity, final String tag) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Single source = Single.create(emitter -> {
            hide(scheduleCategoryEntity, tag);
            emitter.onSuccess(Boolean.TRUE);
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }


    /**
     * A schedule whose category cannot be resolved counts as not hidden.
     */
    public final boolean isCategoryHidden(ScheduleEntity scheduleEntity) {
        Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
        ScheduleCategoryEntity exists = findCategoryOf(scheduleEntity);
        return exists != null ? exists.getHide() : false;
    }

    /**
     * Leaves the schedule unchanged when the user has no live category.
     */
    public final void attachDefaultCategory(ScheduleEntity scheduleEntity) {
        Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
        ScheduleCategoryEntity category = findDefaultCategory(scheduleEntity.getUser_id());
        if (category == null) return;
        RecurrenceUtils.applyCategory(scheduleEntity, category);
    }

    /**
     * Unlike attachDefaultCategory, creates and inserts a category with a fixed name and theme
     * color 0 when the user has none, so a category is always applied.
     */
    public final void attachCategoryOrCreate(ScheduleEntity scheduleEntity) {
        Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
        ScheduleCategoryEntity category = findDefaultCategory(scheduleEntity.getUser_id());
        if (category == null) {
            category = createCategory(scheduleEntity.getUser_id(), "日历", ThemeColors.getThemeColor(0));
        }
        RecurrenceUtils.applyCategory(scheduleEntity, category);
    }

    /**
     * Mirrors hide with the hidden flag cleared, posting a show event instead.
     */
    public final void show(final ScheduleCategoryEntity scheduleCategoryEntity, final String tag) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.component1();
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        scheduleCategoryEntity.setHide(false);
        categoryDao.update(scheduleCategoryEntity);
        CategoryEvent.Companion.show(scheduleCategoryEntity, tag);
    }

    public final Single<Boolean> showAsync(final ScheduleCategoryEntity scheduleCategoryEntity, final String tag) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Single source = Single.create(emitter -> {
            show(scheduleCategoryEntity, tag);
            emitter.onSuccess(Boolean.TRUE);
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Saves edits to a category inside one transaction and, when the color changed to one found in
     * the theme table, rewrites the Color column of the user's live schedules in that category.
     * Schedules are matched by server category id when the stored row has one, otherwise by local
     * category id.
     */
    public final void updateCategory(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.component1();
        Database database = daoSession.getDatabase();
        database.beginTransaction();
        try {
        // 修改日程分类颜色，需要将该分类下的所有日程颜色更新成修改后的颜色
        int color = indexOfColor(Color.parseColor(scheduleCategoryEntity.getCategoryColor()));
        // Schedules store the theme index, not the color int: e.g. with a theme table {A, B, C}
        // and a new color C, the Color column becomes 2. A color outside the table (-1) or an
        // unchanged color leaves schedules untouched.
        if (color != -1 && !Intrinsics.areEqual(exists.getCategoryColor(), scheduleCategoryEntity.getCategoryColor())) {
            // Reads the server id from the stored row; the caller's entity receives that value
            // only further down.
            String whereId = exists.getServerId() != 0 ? ScheduleEntityDao.Properties.ServerCategoryId.columnName + "=" + exists.getServerId() : ScheduleEntityDao.Properties.CategoryId.columnName + "=" + scheduleCategoryEntity.getId();
            long nowMs = System.currentTimeMillis();
            database.execSQL("UPDATE Schedule SET " + ScheduleEntityDao.Properties.Is_modified.columnName + "=1, " + ScheduleEntityDao.Properties.Modified_on.columnName + "=" + nowMs + ", " + ScheduleEntityDao.Properties.UpdateTime.columnName + "=" + nowMs + ", " + ScheduleEntityDao.Properties.Color.columnName + "=" + color + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.columnName + "=0 AND " + ScheduleEntityDao.Properties.User_id.columnName + "=" + scheduleCategoryEntity.getUserId() + " AND " + whereId);
            // The raw SQL bypasses greenDAO, so cached schedule entities would still hold the old
            // color; detaching them all makes later reads load from the database.
            daoSession.getScheduleEntityDao().detachAll();
        }
        ScheduleCategoryKt.markUpdated(scheduleCategoryEntity);
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        categoryDao.update(scheduleCategoryEntity);
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // The event and the sync flag are raised only after the transaction has ended normally.
        CategoryEvent.Companion.updateDefault(CategoryEvent.Companion, scheduleCategoryEntity, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final Single<ScheduleCategoryEntity> updateCategoryAsync(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Single source = Single.create(emitter -> {
            updateCategory(scheduleCategoryEntity);
            emitter.onSuccess(scheduleCategoryEntity);
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Saves an edited or reordered list in one updateInTx call after giving each entity its stored
     * server and modify ids, then posts a single order-changed event rather than one per item. An
     * empty list still posts the event and sets the flag.
     */
    public final void updateAll(List<? extends ScheduleCategoryEntity> scheduleCategoryList) {
        Intrinsics.checkNotNullParameter(scheduleCategoryList, "scheduleCategoryList");
        for (ScheduleCategoryEntity scheduleCategoryEntity : scheduleCategoryList) {
            ScheduleCategoryKt.markUpdated(scheduleCategoryEntity);
            Pair existing = fetchExisting(scheduleCategoryEntity);
            ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.component1();
            scheduleCategoryEntity.setServerId(exists.getServerId());
            scheduleCategoryEntity.setModifyId(exists.getModifyId());
        }
        categoryDao.updateInTx((Iterable) scheduleCategoryList);
        CategoryEvent.Companion.orderChangedDefault(CategoryEvent.Companion, null, 1, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final Single<Boolean> updateAllAsync(final List<? extends ScheduleCategoryEntity> scheduleCategoryList) {
        Intrinsics.checkNotNullParameter(scheduleCategoryList, "scheduleCategoryList");
        return Single.create(emitter -> {
            updateAll(scheduleCategoryList);
            emitter.onSuccess(Boolean.TRUE);
        });
    }

    /**
     * Appends the category after the user's highest CategorySort: e.g. if the largest live sort is
     * 3 the new one gets 4, and with no live categories it gets 1.
     */
    public final void insertCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        // One row ordered by CategorySort descending gives the current maximum.
        List<ScheduleCategoryEntity> list = categoryDao.queryBuilder().where(ScheduleCategoryEntityDao.Properties.UserId.eq(Long.valueOf(scheduleCategoryEntity.getUserId()))).where(ScheduleCategoryEntityDao.Properties.Deleted.eq(0)).orderDesc(ScheduleCategoryEntityDao.Properties.CategorySort).limit(1).list();
        scheduleCategoryEntity.setCategorySort(list != null && !list.isEmpty() ? list.get(0).getCategorySort() + 1 : 1);
        ScheduleCategoryKt.markCreated(scheduleCategoryEntity);
        categoryDao.insert(scheduleCategoryEntity);
        CategoryEvent.Companion.addDefault(CategoryEvent.Companion, scheduleCategoryEntity, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final Single<ScheduleCategoryEntity> insertCategoryAsync(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        Single source = Single.create(emitter -> {
            insertCategory(scheduleCategoryEntity);
            emitter.onSuccess(scheduleCategoryEntity);
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Builds a category for the user from the name and color int, then hands it to insertCategory,
     * so it gets the next sort value and the id assigned by the insert.
     */
    public final ScheduleCategoryEntity createCategory(long userId, String name, int color) {
        Intrinsics.checkNotNullParameter(name, "name");
        ScheduleCategoryEntity categoryEntity = new ScheduleCategoryEntity();
        categoryEntity.setUserId(userId);
        categoryEntity.setCategoryName(name);
        ScheduleCategoryKt.setColorFromInt(categoryEntity, color);
        insertCategory(categoryEntity);
        return categoryEntity;
    }

    public final Single<ScheduleCategoryEntity> createCategoryAsync(final long userId, final String name, final int color) {
        Intrinsics.checkNotNullParameter(name, "name");
        return Single.create(emitter -> emitter.onSuccess(createCategory(userId, name, color)));
    }

    /**
     * When the user has no live category, seeds four with fixed names and theme colors 0, 5, 3 and
     * 4, then moves the user's live schedules whose category id is 0 or NULL into the first of
     * them. Sort values 0 to 3 are set directly, so these do not go through insertCategory's
     * numbering, which starts at 1.
     */
    public final void ensureDefaultCategories(long userId) {
        long cnt = countByUser(userId);
        if (cnt > 0) return;
        ScheduleCategoryEntity calendarCategory = ScheduleCategoryKt.createCategory(userId, "日历", ThemeColors.getThemeColor(0));
        ScheduleCategoryEntity workCategory = ScheduleCategoryKt.createCategory(userId, "工作", ThemeColors.getThemeColor(5));
        ScheduleCategoryEntity personalCategory = ScheduleCategoryKt.createCategory(userId, "个人", ThemeColors.getThemeColor(3));
        ScheduleCategoryEntity familyCategory = ScheduleCategoryKt.createCategory(userId, "家庭", ThemeColors.getThemeColor(4));
        calendarCategory.setCategorySort(0);
        workCategory.setCategorySort(1);
        personalCategory.setCategorySort(2);
        familyCategory.setCategorySort(3);
        // The insert assigns ids to the entities, which the UPDATE below needs through
        // calendarCategory.getId().
        categoryDao.insertInTx(calendarCategory, workCategory, personalCategory, familyCategory);
        long nowMs = System.currentTimeMillis();
        // Only CategoryId is set; ServerCategoryId and Color on those schedules stay as they were.
        String sql = "UPDATE Schedule SET " + ScheduleEntityDao.Properties.Is_modified.columnName + "=1, " + ScheduleEntityDao.Properties.Modified_on.columnName + "=" + nowMs + ", " + ScheduleEntityDao.Properties.CategoryId.columnName + "=" + calendarCategory.getId() + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.columnName + "=0 AND (" + ScheduleEntityDao.Properties.CategoryId.columnName + "=0 OR " + ScheduleEntityDao.Properties.CategoryId.columnName + " IS NULL) AND " + ScheduleEntityDao.Properties.User_id.columnName + "=" + userId;
        daoSession.getDatabase().execSQL(sql);
        // No CategoryEvent is posted here, unlike insertCategory.
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    public final Single<Boolean> ensureDefaultCategoriesAsync(final long userId) {
        Single source = Single.create(emitter -> {
            ensureDefaultCategories(userId);
            emitter.onSuccess(Boolean.TRUE);
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Soft-deletes a category and applies setModifiedOnDelete to every live schedule of that user
     * in it, resyncing reminders and rescheduling notices for each. Returns false without changes
     * when the user has fewer than two live categories, so the last one cannot be deleted.
     */
    public final boolean deleteCategory(final ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        if (countByUser(scheduleCategoryEntity.getUserId()) < 2) {
            return false;
        }
        getSyncHelper().onCategoryChanged(scheduleCategoryEntity);
        Pair existing = fetchExisting(scheduleCategoryEntity);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.component1();
        ScheduleCategoryKt.markDeleted(scheduleCategoryEntity);
        scheduleCategoryEntity.setServerId(exists.getServerId());
        scheduleCategoryEntity.setModifyId(exists.getModifyId());
        categoryDao.update(scheduleCategoryEntity);
        // Matched by server category id when the entity has one after the copy above, otherwise by
        // local id, the same choice the raw SQL in updateCategory and mergeCategory makes.
        List<ScheduleEntity> list = daoSession.getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.Is_deleted.eq(false))
                .where(ScheduleEntityDao.Properties.User_id.eq(scheduleCategoryEntity.getUserId()))
                .where(scheduleCategoryEntity.getServerId() != 0 ?
                        ScheduleEntityDao.Properties.ServerCategoryId.eq(scheduleCategoryEntity.getServerId()) :
                        ScheduleEntityDao.Properties.CategoryId.eq(scheduleCategoryEntity.getId()))
                .build()
                .list();
        for (ScheduleEntity entity : list) {
            entity.setModifiedOnDelete();
            getScheduleRepo().syncScheduleReminders(entity);
        }
        // Notices are scheduled only after all touched schedules have been saved in one
        // updateInTx.
        daoSession.getScheduleEntityDao().updateInTx(list);
        for (ScheduleEntity entity : list) {
            new NoticeScheduler().scheduleNotices(entity);
        }
        CategoryEvent.Companion.deleteDefault(CategoryEvent.Companion, scheduleCategoryEntity, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
        return true;
    }

    /**
     * Soft-deletes target and moves the user's live schedules in it to mergeTo, setting their
     * local and server category ids and their Color to mergeTo's theme index. Returns false
     * without changes when the two belong to different users or the user has fewer than two live
     * categories.
     */
    public final boolean mergeCategory(final ScheduleCategoryEntity target, final ScheduleCategoryEntity mergeTo) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(mergeTo, "mergeTo");
        if (target.getUserId() != mergeTo.getUserId()) {
            return false;
        }
        if (countByUser(target.getUserId()) < 2) {
            return false;
        }
        Pair existing = fetchExisting(target);
        ScheduleCategoryEntity exists = (ScheduleCategoryEntity) existing.component1();
        Database database = daoSession.getDatabase();
        database.beginTransaction();
        ScheduleCategoryKt.markDeleted(target);
        target.setServerId(exists.getServerId());
        target.setModifyId(exists.getModifyId());
        categoryDao.update(target);
        // Built after the copy above, so it uses the stored server id rather than the one the
        // caller passed in.
        String whereId = target.getServerId() != 0 ? ScheduleEntityDao.Properties.ServerCategoryId.columnName + "=" + target.getServerId() : ScheduleEntityDao.Properties.CategoryId.columnName + "=" + target.getId();
        // The Color column takes mergeTo's position in the theme table, the same index form
        // updateCategory writes.
        int color = ThemeColors.indexOfThemeColor(ScheduleCategoryKt.toColorInt(mergeTo));
        long nowMs = System.currentTimeMillis();
        database.execSQL("UPDATE Schedule SET " + ScheduleEntityDao.Properties.Is_modified.columnName + "=1, " + ScheduleEntityDao.Properties.Modified_on.columnName + "=" + nowMs + ", " + ScheduleEntityDao.Properties.CategoryId.columnName + "=" + mergeTo.getId() + ", " + ScheduleEntityDao.Properties.ServerCategoryId.columnName + "=" + mergeTo.getServerId() + ", " + ScheduleEntityDao.Properties.Color.columnName + "=" + color + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.columnName + "=0 AND " + ScheduleEntityDao.Properties.User_id.columnName + "=" + target.getUserId() + " AND " + whereId);
        database.setTransactionSuccessful();
        database.endTransaction();
        // Clears cached schedule entities so later reads see the rows changed by the raw SQL.
        daoSession.getScheduleEntityDao().detachAll();
        // Posts a delete event for target only; no event is posted for mergeTo.
        CategoryEvent.Companion.deleteDefault(CategoryEvent.Companion, target, null, 2, null);
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
        return true;
    }


    /**
     * Emits an empty list rather than an error when the user has no live categories.
     */
    public final Single<List<ScheduleCategoryEntity>> listByUserAsync(final long userId) {
        Single source = Single.create(emitter -> emitter.onSuccess(listByUser(userId)));
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    public final Single<Long> countByUserAsync(final long userId) {
        Single source = Single.create(emitter -> emitter.onSuccess(countByUser(userId)));
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Unlike attachDefaultCategory, reports a missing default as onError with
     * IllegalStateException, since a Single cannot emit null.
     */
    public final Single<ScheduleCategoryEntity> findDefaultCategoryAsync(final long userId) {
        Single source = Single.create(emitter -> {
            ScheduleCategoryEntity category = findDefaultCategory(userId);
            if (category == null) {
                emitter.onError(new IllegalStateException("Default schedule category not found."));
                return;
            }
            emitter.onSuccess(category);
        });
        Intrinsics.checkNotNullExpressionValue(source, "create(...)");
        return source;
    }

    /**
     * Lazy initializer for scheduleRepo; an inner class so it can reach the repository's
     * daoSession.
     */
    private final class RepositoryInit extends Lambda<EventReminderRepository> implements Function0<EventReminderRepository> {
        RepositoryInit() {
            super(0);
        }

        @Override
        public final EventReminderRepository invoke() {
            return new EventReminderRepository(daoSession);
        }
    }


    /**
     * Lazy initializer for themeColors; reads the integer array resource through the stored
     * context.
     */
    private class ThemeColorsInit extends Lambda<int[]> implements Function0<int[]> {
        ThemeColorsInit() {
            super(0);
        }

        @Override
        public final int[] invoke() {
            int[] intArray = context.getResources().getIntArray(cn.cynevik.android.R.array.sch_theme_colors);
            Intrinsics.checkNotNullExpressionValue(intArray, "getIntArray(...)");
            return intArray;
        }
    }
}
