/*
 * Enforces free-tier limits and storage quotas for the current user by counting rows in local
 * greenDAO tables and summing attachment file sizes, and reports storage usage to the server.
 * Every limit check first asks UserSession whether the user is VIP; a VIP user gets false from
 * each limit check and a 200 GiB byte limit instead of 200 MiB. The guard methods run a check on
 * an io thread, then on the main thread either show a VipLimitFragment dialog or call the caller's
 * onPass callback. setDaoSession must run before any query, and initialize before hasServerSpace
 * or any usage push, because each fills a static field that the rest reads.
 */
package app.permission;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.api2.UserApi;
import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.dialog.limit.VipLimitFragment;
import app.network.ApiClient;
import app.prefs.AppSettings;

import cn.cynevik.assistant.android.goals.entity.GoalAttachment;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.calendar.android.api.gson.UpdateUserStorageInfo;
import cn.cynevik.calendar.android.api.gson.UserStorageInfo;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import cn.cynevik.calendar.android.dao.GoalAttachmentDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public final class StorageQuotaChecker {
    /**
     * Shared by every query and usage sum below, so it must be set through setDaoSession before
     * any of them runs.
     */
    private static DaoSession2 daoSession;
    /**
     * Created by initialize from ApiClient; hasServerSpace and the usage push both call it, so
     * both need initialize to have run first.
     */
    private static UserApi userService;
    /**
     * Captured when the Observable built in startStorageUpdates is subscribed; until then it is
     * null and notifyStorageUpdate drops its signal.
     */
    private static ObservableEmitter<Integer> updateStorageEmitter;
    public static final StorageQuotaChecker INSTANCE = new StorageQuotaChecker();

    private StorageQuotaChecker() {
    }

    /**
     * Returns 200 GiB (214,748,364,800 bytes) for a VIP user and 200 MiB (209,715,200 bytes)
     * otherwise; canStoreBytes, canAddCloudBytes and isStorageFull repeat the same expression
     * inline rather than calling this.
     */
    public final long getStorageLimit() {
        return isVipUser() ? 200L * 1024 * 1024 * 1024 : 200L * 1024 * 1024;
    }

    private final boolean isVipUser() {
        return UserSession.isVipUser();
    }

    private final int getUserId() {
        return UserSession.getUserIdInt();
    }

    public static final void setDaoSession(DaoSession2 daoSession) {
        StorageQuotaChecker.daoSession = daoSession;
    }

    /**
     * Stores the UserApi adapter before opening the update stream, so any push triggered through
     * that stream finds userService already set.
     */
    public static final void initialize() {
        Object createAdapterService = ApiClient.getInstance().createAdapterService(UserApi.class);
        userService = (UserApi) createAdapterService;
        INSTANCE.startStorageUpdates();
    }

    @SuppressLint("CheckResult")
    private final void startStorageUpdates() {
        // Each value sent through updateStorageEmitter goes to UpdateStorageConsumer, which
        // ignores the value and calls pushStorageUsage.
        final Function1 function1 = UpdateStorageConsumer.INSTANCE;
        // subscribeOn moves only the subscription, so the emitter is stored on an io thread
        // shortly after this returns; each later onNext runs the consumer, and with it the
        // blocking upload, on whichever thread called notifyStorageUpdate.
        Observable.<Integer>create(emitter -> {
            updateStorageEmitter = emitter;
        }).subscribeOn(Schedulers.io()).subscribe(value -> function1.invoke(value));
    }

    @SuppressLint("CheckResult")
    private final void pushStorageUsage() {
        try {
            // Sends the page-attachment and goal-attachment byte totals as two separate values;
            // blockingGet waits for the server reply before returning.
            userService.updateUserStorageInfo(new UpdateUserStorageInfo(sumPageAttachmentSize(), sumGoalAttachmentSize())).blockingGet();
        } catch (Exception e) {
            // best effort: a failed upload of the usage is ignored
        }
    }

    /**
     * Signals that stored usage changed; the emitted 0 carries no meaning because the consumer
     * discards it. If initialize has not run, or its subscription has not yet stored the emitter,
     * the call does nothing.
     */
    public static final void notifyStorageUpdate() {
        ObservableEmitter<Integer> emitter = updateStorageEmitter;
        if (emitter != null) {
            emitter.onNext(0);
        }
    }

    /**
     * Static accessor for the private VIP check.
     */
    public static final boolean checkVip(StorageQuotaChecker storageQuotaChecker) {
        return storageQuotaChecker.isVipUser();
    }

    /**
     * Static bridge that lets UpdateStorageConsumer reach the private pushStorageUsage.
     */
    public static final void pushStorageUsageFor(StorageQuotaChecker storageQuotaChecker) {
        storageQuotaChecker.pushStorageUsage();
    }

    /**
     * Asks the server, blocking the calling thread, whether remaining server space covers bytes. A
     * null or not-ok reply yields false, while a failed request makes blockingGet throw to the
     * caller. Example: total 1,000 and used 900 give true for 100 bytes and false for 101.
     */
    public static final boolean hasServerSpace(long bytes) {
        UserStorageInfo info = userService.getUserStorageInfo().blockingGet();
        boolean result = false;
        if (info != null && info.isOk()) {
            UserStorageInfo.Data data = info.data;
            if (data.totalSpaceSize - data.serverUsedSpaceSize >= bytes) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Compares local usage plus the new bytes against the tier limit, inclusively: on the free
     * tier, 209,715,000 used plus 200 new equals 209,715,200 and passes, while 201 new fails.
     */
    public static final boolean canStoreBytes(long bytes) {
        return totalLocalUsage() + bytes <= (INSTANCE.isVipUser() ? 200L * 1024 * 1024 * 1024 : 200L * 1024 * 1024);
    }

    /**
     * Same test as canStoreBytes, but counted against uploaded attachments only, so files not yet
     * given a storage id take no cloud room.
     */
    public static final boolean canAddCloudBytes(long bytes) {
        return totalCloudUsage() + bytes <= (INSTANCE.isVipUser() ? 200L * 1024 * 1024 * 1024 : 200L * 1024 * 1024);
    }

    /**
     * Full means usage has reached the limit, not only passed it: at exactly 209,715,200 bytes on
     * the free tier this returns true, even though canStoreBytes(0) is also true.
     */
    public static final boolean isStorageFull() {
        long totalLocalUsage = totalLocalUsage();
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        return totalLocalUsage >= (storageQuotaChecker.isVipUser() ? 200L * 1024 * 1024 * 1024 : 200L * 1024 * 1024);
    }

    /**
     * These five predicates all return the same value: true for any non-VIP user.
     */
    public static final boolean isQuotaLimited() {
        return !INSTANCE.isVipUser();
    }

    public static final boolean isCountLimited() {
        return !INSTANCE.isVipUser();
    }

    public static final boolean isSpaceLimited() {
        return !INSTANCE.isVipUser();
    }

    public static final boolean isUserLimited() {
        return !INSTANCE.isVipUser();
    }

    public static final boolean isFreeTier() {
        return !INSTANCE.isVipUser();
    }

    /**
     * Runs the aim count query on an io thread and handles its result on the main thread. A null
     * activity ends the flow silently; otherwise a count at the limit shows the aim dialog and
     * anything below calls onPass. The returned Disposable lets the caller cancel before the
     * result arrives.
     */
    public static final Disposable guardAimCountQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        return observeAimCountExceeded().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(exceeded -> {
            if (activity == null) {
                return;
            }
            if (exceeded) {
                VipLimitFragment.factory.showAimLimited(activity);
                return;
            }
            onPass.invoke(activity);
        });
    }

    /**
     * Same flow as guardAimCountQuota, using the goal count and the goal dialog.
     */
    public static final Disposable guardGoalCountQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        return observeGoalCountExceeded().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(exceeded -> {
            if (activity == null) {
                return;
            }
            if (exceeded) {
                VipLimitFragment.factory.showGoalLimited(activity);
                return;
            }
            onPass.invoke(activity);
        });
    }

    /**
     * Same flow, using the count of type-5 pages and the outline mind map dialog.
     */
    public static final Disposable guardTypeFiveQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        return observeTypeFiveQuota().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(exceeded -> {
            if (activity == null) {
                return;
            }
            if (exceeded) {
                VipLimitFragment.factory.showOutlineMindMapLimited(activity);
                return;
            }
            onPass.invoke(activity);
        });
    }

    /**
     * Same flow, using the plan count; tag is passed through unchanged to the plan dialog.
     */
    public static final Disposable guardPlanCountQuota(final FragmentActivity activity, final String tag, final Function1<? super FragmentActivity, Unit> onPass) {
        return observePlanCountQuota().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(exceeded -> {
            if (activity == null) {
                return;
            }
            if (exceeded) {
                VipLimitFragment.factory.showPlanLimited(activity, tag);
                return;
            }
            onPass.invoke(activity);
        });
    }

    /**
     * The plan screens and the main screen's plan picker call the plan-count guard by this name.
     */
    public static final Disposable guardTaggedPages(final FragmentActivity activity, final String tag, final Function1<? super FragmentActivity, Unit> onPass) {
        return guardPlanCountQuota(activity, tag, onPass);
    }

    /**
     * Same flow, using the reminder count and the reminder dialog.
     */
    public static final Disposable guardRemindQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        return observeRemindCountQuota().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(exceeded -> {
            if (activity == null) {
                return;
            }
            if (exceeded) {
                VipLimitFragment.factory.showReminderLimited(activity);
                return;
            }
            onPass.invoke(activity);
        });
    }

    /**
     * Same flow, but blocked by total voice duration rather than by a row count.
     */
    public static final Disposable guardVoiceQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        return observeVoiceQuota().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(exceeded -> {
            if (activity == null) {
                return;
            }
            if (exceeded) {
                VipLimitFragment.factory.showVoiceNoteLimited(activity);
                return;
            }
            onPass.invoke(activity);
        });
    }

    /**
     * Unlike the count guards, checkPageCountQuota reports each limit as a distinct error, so the
     * error handler picks the dialog: full storage shows the space-full dialog with an empty tag,
     * too many pages shows the page-limit dialog. A false result comes only from a null activity
     * and is ignored.
     */
    public static final Disposable guardPageCountQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        return Single.<Boolean>create(emitter -> checkPageCountQuota(activity, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allowed -> {
                    if (activity == null) {
                        return;
                    }
                    if (!allowed) {
                        return;
                    }
                    onPass.invoke(activity);
                }, e -> {
                    if (e instanceof StorageFullException) {
                        VipLimitFragment.factory.showSpaceFull(activity, INSTANCE.isVipUser(), "");
                    } else if (e instanceof PageLimitException) {
                        VipLimitFragment.factory.showPageLimited(activity);
                    }
                });
    }

    /**
     * Storage is checked before the page count, so when both limits hold only the space-full error
     * is sent.
     */
    private static final void checkPageCountQuota(FragmentActivity activity, SingleEmitter<Boolean> it) {
        if (activity == null) {
            it.onSuccess(Boolean.FALSE);
            return;
        }
        if (isStorageFull()) {
            it.onError(new StorageFullException());
            return;
        }
        if (isPageCountExceeded()) {
            it.onError(new PageLimitException());
            return;
        }
        it.onSuccess(Boolean.TRUE);
    }

    public static final Disposable guardDefaultQuota(final FragmentActivity activity, final Function1<? super FragmentActivity, Unit> onPass) {
        // The flag 2 makes guardTaggedQuotaDefaults replace the null tag with an empty string.
        return guardTaggedQuotaDefaults(activity, null, onPass, 2, null);
    }

    /**
     * Bit 2 of i selects the default tag: i = 2 gives 2 & 2 = 2, so str is replaced by an empty
     * string, while i = 0 keeps str. obj is not read.
     */
    public static Disposable guardTaggedQuotaDefaults(FragmentActivity activity, String str, Function1 function1, int i, Object obj) {
        return guardTaggedQuota(activity, (i & 2) != 0 ? "" : str, function1);
    }

    /**
     * Same shape as guardPageCountQuota but with three error kinds, each mapped to its own dialog
     * and given the tag; the page-limit error here comes from the type-2 page count and shows the
     * short-voice dialog.
     */
    public static final Disposable guardTaggedQuota(final FragmentActivity activity, final String tag, final Function1<? super FragmentActivity, Unit> onPass) {
        return Single.<Boolean>create(emitter -> checkTaggedQuota(activity, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allowed -> {
                    if (activity == null) {
                        return;
                    }
                    if (!allowed) {
                        return;
                    }
                    onPass.invoke(activity);
                }, e -> {
                    if (e instanceof StorageFullException) {
                        VipLimitFragment.factory.showSpaceFull(activity, INSTANCE.isVipUser(), tag);
                    } else if (e instanceof DeviceLimitException) {
                        VipLimitFragment.factory.showDeviceLimited(activity, tag);
                    } else if (e instanceof PageLimitException) {
                        VipLimitFragment.factory.showVoiceShortLimited(activity, tag);
                    }
                });
    }

    /**
     * Checks run in the order storage, device count, type-2 page count, and the first that fails
     * decides the error; a VIP user passes the last two but can still get the full-storage error.
     */
    private static final void checkTaggedQuota(FragmentActivity activity, SingleEmitter<Boolean> it) {
        if (activity == null) {
            it.onSuccess(Boolean.FALSE);
            return;
        }
        if (isStorageFull()) {
            it.onError(new StorageFullException());
            return;
        }
        if (isDeviceLimitReached(activity)) {
            it.onError(new DeviceLimitException());
            return;
        }
        if (isTypeTwoCountExceeded()) {
            it.onError(new PageLimitException());
            return;
        }
        it.onSuccess(Boolean.TRUE);
    }

    /**
     * Each observe method wraps a synchronous query in a Single so the caller chooses the thread;
     * the query runs at subscription time, not when the Single is built.
     */
    public static final Single<Boolean> observeAimCountExceeded() {
        return Single.create(it -> it.onSuccess(isAimCountExceeded()));
    }

    public static final Single<Boolean> observeGoalCountExceeded() {
        return Single.create(it -> it.onSuccess(isGoalCountExceeded()));
    }

    public static final Single<Boolean> observeTypeFiveQuota() {
        return Single.create(it -> it.onSuccess(isTypeFiveCountExceeded()));
    }

    public static final Single<Boolean> observePlanCountQuota() {
        return Single.create(it -> it.onSuccess(isPlanCountExceeded()));
    }

    public static final Single<Boolean> observeRemindCountQuota() {
        return Single.create(it -> it.onSuccess(isRemindCountExceeded()));
    }

    public static final Single<Boolean> observeVoiceQuota() {
        return Single.create(it -> it.onSuccess(isVoiceQuotaExceeded()));
    }

    public static final Single<Boolean> observeTypeTwoQuota() {
        return Single.create(it -> it.onSuccess(isTypeTwoCountExceeded()));
    }

    /**
     * Pair order is cloud usage first, local usage second.
     */
    public static final Single<Pair<Long, Long>> observeTotalUsage() {
        return Single.create(it -> it.onSuccess(new Pair<>(totalCloudUsage(), totalLocalUsage())));
    }

    /**
     * Counts this user's aims not marked deleted; 10 reaches the limit, so a free user can hold 10
     * and the guard blocks the 11th.
     */
    public static final boolean isAimCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        return daoSession.getAimEntityDao().queryBuilder().where(AimEntityDao.Properties.User_id.eq(Integer.valueOf(storageQuotaChecker.getUserId())), AimEntityDao.Properties.Is_deleted.eq(Boolean.FALSE)).count() >= 10;
    }

    /**
     * Same rule for goals: 10 live goals reach the limit.
     */
    public static final boolean isGoalCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        return daoSession.getGoalDao().queryBuilder().where(GoalDao.Properties.User_id.eq(Integer.valueOf(storageQuotaChecker.getUserId())), GoalDao.Properties.IsDelete.eq(Boolean.FALSE)).count() >= 10;
    }

    /**
     * Counts pages of type 5 that are neither deleted nor in the trash; 20 such pages reach the
     * limit.
     */
    public static final boolean isTypeFiveCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        QueryBuilder<Page> queryBuilder = daoSession.getPageDao().queryBuilder();
        WhereCondition[] whereConditionArr = new WhereCondition[3];
        whereConditionArr[0] = PageDao.Properties.Type.eq(5);
        Property property2 = PageDao.Properties.Deleted;
        Boolean bool = Boolean.FALSE;
        whereConditionArr[1] = property2.eq(bool);
        whereConditionArr[2] = PageDao.Properties.Trash.eq(bool);
        // where takes the user condition first and the three others as varargs, all joined by AND.
        return queryBuilder.where(PageDao.Properties.UserId.eq(storageQuotaChecker.getUserId()), whereConditionArr).count() >= 20;
    }

    /**
     * 50 non-deleted plans reach the limit.
     */
    public static final boolean isPlanCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        return daoSession.getPlanEntityDao().queryBuilder().where(PlanEntityDao.Properties.User_id.eq(Integer.valueOf(storageQuotaChecker.getUserId())), PlanEntityDao.Properties.IsDelete.eq(Boolean.FALSE)).count() >= 50;
    }

    /**
     * 10 non-deleted reminders reach the limit.
     */
    public static final boolean isRemindCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        return daoSession.getRemindEntityDao().queryBuilder().where(RemindEntityDao.Properties.User_id.eq(Integer.valueOf(storageQuotaChecker.getUserId())), RemindEntityDao.Properties.Is_deleted.eq(Boolean.FALSE)).count() >= 10;
    }

    /**
     * Sums the voice_duration field from the property JSON of every live type-1 page; a page with
     * no property, no such key or unparsable JSON adds 0.
     */
    public static final boolean isVoiceQuotaExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        QueryBuilder<Page> queryBuilder = daoSession.getPageDao().queryBuilder();
        WhereCondition[] whereConditionArr = new WhereCondition[3];
        whereConditionArr[0] = PageDao.Properties.Type.eq(1);
        Property property2 = PageDao.Properties.Deleted;
        Boolean bool = Boolean.FALSE;
        whereConditionArr[1] = property2.eq(bool);
        whereConditionArr[2] = PageDao.Properties.Trash.eq(bool);
        List<Page> list = queryBuilder.where(PageDao.Properties.UserId.eq(storageQuotaChecker.getUserId()), whereConditionArr).list();
        // Durations add up as ints and the total is compared after integer division by 60, so a
        // total of 3,599 gives 59 and passes while 3,600 gives 60 and reaches the limit.
        int i = 0;
        for (Page page : list) {
            String property = page.getProperty();
            if (property != null) {
                try {
                    i = new JSONObject(property).optInt("voice_duration", 0) + i;
                } catch (Exception e) {
                    // malformed property JSON is skipped
                }
            }
        }
        // total voice duration in seconds, limit is 60 minutes
        return i / 60 >= 60;
    }

    /**
     * Uses the same type-1 page filter as isVoiceQuotaExceeded but counts rows: 30 live pages
     * reach the limit.
     */
    public static final boolean isPageCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        QueryBuilder<Page> queryBuilder = daoSession.getPageDao().queryBuilder();
        WhereCondition[] whereConditionArr = new WhereCondition[3];
        whereConditionArr[0] = PageDao.Properties.Type.eq(1);
        Property property2 = PageDao.Properties.Deleted;
        Boolean bool = Boolean.FALSE;
        whereConditionArr[1] = property2.eq(bool);
        whereConditionArr[2] = PageDao.Properties.Trash.eq(bool);
        return queryBuilder.where(PageDao.Properties.UserId.eq(storageQuotaChecker.getUserId()), whereConditionArr).count() >= 30;
    }

    /**
     * Reads the device count stored in AppSettings for this context; 10 reaches the limit for a
     * non-VIP user.
     */
    public static final boolean isDeviceLimitReached(Context context) {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        return new AppSettings(context).getDeviceCount() >= 10;
    }

    /**
     * Counts live type-2 pages, where 30 reach the limit; guardTaggedQuota reports this as a
     * page-limit error.
     */
    public static final boolean isTypeTwoCountExceeded() {
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        if (storageQuotaChecker.isVipUser()) {
            return false;
        }
        QueryBuilder<Page> queryBuilder = daoSession.getPageDao().queryBuilder();
        WhereCondition[] whereConditionArr = new WhereCondition[3];
        whereConditionArr[0] = PageDao.Properties.Type.eq(2);
        Property property2 = PageDao.Properties.Deleted;
        Boolean bool = Boolean.FALSE;
        whereConditionArr[1] = property2.eq(bool);
        whereConditionArr[2] = PageDao.Properties.Trash.eq(bool);
        return queryBuilder.where(PageDao.Properties.UserId.eq(storageQuotaChecker.getUserId()), whereConditionArr).count() >= 30;
    }

    /**
     * Sums file sizes of the user's page attachments that are not trashed and have a non-empty
     * storage id, the same filter as the page half of totalCloudUsage.
     */
    private final long sumPageAttachmentSize() {
        QueryBuilder<PageAttachment> queryBuilder = daoSession.getPageAttachmentDao().queryBuilder();
        Property property2 = PageAttachmentDao.Properties.StorageId;
        List<PageAttachment> list = queryBuilder.where(PageAttachmentDao.Properties.UserId.eq(getUserId()), PageAttachmentDao.Properties.Trash.eq(Boolean.FALSE), property2.isNotNull(), property2.notEq("")).list();
        long j = 0;
        for (PageAttachment pageAttachment : list) {
            j += pageAttachment.getFileSize();
        }
        return j;
    }

    /**
     * Goal counterpart of sumPageAttachmentSize, filtering on is_deleted instead of trash.
     */
    private final long sumGoalAttachmentSize() {
        QueryBuilder<GoalAttachment> queryBuilder = daoSession.getGoalAttachmentDao().queryBuilder();
        Property property2 = GoalAttachmentDao.Properties.Storage_id;
        List<GoalAttachment> list = queryBuilder.where(GoalAttachmentDao.Properties.User_id.eq(getUserId()), GoalAttachmentDao.Properties.Is_deleted.eq(Boolean.FALSE), property2.isNotNull(), property2.notEq("")).list();
        long j = 0;
        for (GoalAttachment goalAttachment : list) {
            j += goalAttachment.getFile_size();
        }
        return j;
    }

    // only attachments that already have a storage id, i.e. were uploaded
    public static final long totalCloudUsage() {
        QueryBuilder<PageAttachment> queryBuilder = daoSession.getPageAttachmentDao().queryBuilder();
        Property property2 = PageAttachmentDao.Properties.UserId;
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        List<PageAttachment> list = queryBuilder.where(property2.eq(storageQuotaChecker.getUserId()), PageAttachmentDao.Properties.Trash.eq(Boolean.FALSE), PageAttachmentDao.Properties.StorageId.isNotNull(), PageAttachmentDao.Properties.StorageId.notEq("")).list();
        List<GoalAttachment> list2 = daoSession.getGoalAttachmentDao().queryBuilder().where(GoalAttachmentDao.Properties.User_id.eq(storageQuotaChecker.getUserId()), GoalAttachmentDao.Properties.Is_deleted.eq(Boolean.FALSE), GoalAttachmentDao.Properties.Storage_id.isNotNull(), GoalAttachmentDao.Properties.Storage_id.notEq("")).list();
        // Both lists add into one long, so with no matching rows the result is 0.
        long j = 0;
        for (PageAttachment pageAttachment : list) {
            j += pageAttachment.getFileSize();
        }
        for (GoalAttachment goalAttachment : list2) {
            j += goalAttachment.getFile_size();
        }
        return j;
    }

    /**
     * Counts every live attachment of the user, uploaded or not, so it includes files without a
     * storage id that totalCloudUsage skips.
     */
    public static final long totalLocalUsage() {
        QueryBuilder<PageAttachment> queryBuilder = daoSession.getPageAttachmentDao().queryBuilder();
        Property property2 = PageAttachmentDao.Properties.UserId;
        StorageQuotaChecker storageQuotaChecker = INSTANCE;
        List<PageAttachment> list = queryBuilder.where(property2.eq(storageQuotaChecker.getUserId()), PageAttachmentDao.Properties.Trash.eq(Boolean.FALSE)).list();
        List<GoalAttachment> list2 = daoSession.getGoalAttachmentDao().queryBuilder().where(GoalAttachmentDao.Properties.User_id.eq(storageQuotaChecker.getUserId()), GoalAttachmentDao.Properties.Is_deleted.eq(Boolean.FALSE)).list();
        long j = 0;
        for (PageAttachment pageAttachment : list) {
            j += pageAttachment.getFileSize();
        }
        for (GoalAttachment goalAttachment : list2) {
            j += goalAttachment.getFile_size();
        }
        return j;
    }

    /**
     * These marker errors travel through SingleEmitter.onError so the guard error handlers can
     * tell the limits apart with instanceof; they carry no message.
     */
    private static final class PageLimitException extends Exception {
        public PageLimitException() {
        }
    }

    private static final class StorageFullException extends Exception {
        public StorageFullException() {
        }
    }

    private static final class DeviceLimitException extends Exception {
        public DeviceLimitException() {
        }
    }
}
