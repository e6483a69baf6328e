/*
 * Keeps the current user's AimEntity rows in step with the server through a pull-then-push round.
 * pullNextPage asks for items past the highest local modify_id, and applyPull merges each page,
 * then pulls again or moves on to pushChanges. pushChanges sends up to pageSize locally modified
 * rows, and applyPush applies the acknowledgements and pushes again while anything matched. When
 * the round ends, onSyncFinished runs the widget refresh through pendingUpdater, which collected
 * the merged entities during the pull. It also posts DoneFlag with the hasNewData flag gathered
 * across pages and then clears it.
 */
package app.sync2;

import androidx.core.util.Pair;

import app.events3.EventSenderB;
import app.base.util.UserSession;
import app.prefs.AppSettings;
import app.quickentry.TriggerOnce;
import app.state.DoneFlag;
import app.sync.SyncException;
import app.sync.SyncType;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.WishData;
import cn.cynevik.assistant.android.sync.gson.WishItem;
import cn.cynevik.assistant.android.sync.gson.WishListPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.WishListPushResponseBody;
import cn.cynevik.calendar.android.dao.AimEntityDao;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.util.DateUtils;
import app.util.EventBusHelper;

/**
 * 心愿
 */
public final class AimSyncTask extends BaseSyncTask {
    /**
     * Every query on this DAO also filters by user id, so rows of other accounts stored on the
     * device are never read or pushed.
     */
    private final AimEntityDao aimDao;
    /**
     * AppSettings is created on the first getNotifier call, not when the task is built.
     */
    private final Lazy helperLazy;
    /**
     * Receives every entity merged by applyPull, with a flag that is true only for freshly
     * inserted rows; filterEntity is the predicate it runs, and onSyncFinished hands it the widget
     * refresh.
     */
    private final TriggerOnce<AimEntity> pendingUpdater;

    public AimSyncTask() {
        this.aimDao = WMApplication.getApp().getDaoSession().getAimEntityDao();
        this.helperLazy = LazyKt.lazy(AimHelperFactory.INSTANCE);
        AimSyncTask task = this;
        this.pendingUpdater = new TriggerOnce<>((entity, first) -> filterEntity(task, entity, first));
    }

    /**
     * Pull cursor: the user's largest modify_id, or 0 when the user has no rows. Example: rows
     * with modify_id 3, 9 and 5 give 9, and pullNextPage passes 9 to requestPullFrom.
     */
    private final long latestModifyId() {
        int userId = UserSession.getUserIdInt();
        List list = this.aimDao.queryBuilder().where(AimEntityDao.Properties.User_id.eq(userId)).orderDesc(AimEntityDao.Properties.Modify_id).limit(1).list();
        return list.isEmpty() ? 0L : ((AimEntity) list.get(0)).getModify_id();
    }

    /**
     * Push batch: rows edited locally (is_modified 1) that a push acknowledgement has not yet
     * marked dirty (is_dirty 0), at most pageSize of them; rows that applyPush marks dirty drop
     * out of later batches.
     */
    private final List<AimEntity> findPendingChanges() {
        int userId = UserSession.getUserIdInt();
        List list = this.aimDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(userId))
                .where(AimEntityDao.Properties.Is_modified.eq(1))
                .where(AimEntityDao.Properties.Is_dirty.eq(0))
                .limit(this.pageSize)
                .list();
        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * True only when the end date lies inside today's range with both bounds inclusive, so an end
     * date exactly at today's start still counts; a null end date gives false.
     */
    private final boolean isInCurrentPeriod(AimEntity item) {
        if (item.getEndDate() == null) {
            return false;
        } else {
            Pair todayRange = DateUtils.getTodayRange();
            Object start = todayRange.first;
            Intrinsics.checkNotNull(start);
            long startTime = ((Number) start).longValue();
            Object end = todayRange.second;
            Intrinsics.checkNotNull(end);
            long endTime = ((Number) end).longValue();
            long endDateTime = item.getEndDate().getTime();
            return startTime <= endDateTime && endDateTime <= endTime;
        }
    }

    /**
     * The id is cleared so the DAO assigns a new local primary key instead of using any id the
     * converted server item carries.
     */
    private final void saveNew(AimEntity entity) {
        entity.setId(null);
        this.aimDao.insert(entity);
    }

    private final void saveUpdate(AimEntity entity) {
        this.aimDao.update(entity);
    }

    /**
     * Push acknowledgements echo the local id, so applyPush finds rows with this lookup rather
     * than by server id.
     */
    private final AimEntity findById(long id, int userId) {
        return this.aimDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(userId))
                .where(AimEntityDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws when several rows share this
     * server id for the user.
     */
    private final AimEntity findByServerId(long serverId, int userId) {
        return (AimEntity) this.aimDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(userId))
                .where(AimEntityDao.Properties.Server_id.eq(serverId))
                .unique();
    }

    /**
     * Records today's start as the aim refresh time in AppSettings, then posts the EventSenderB
     * notification.
     */
    private final void refreshWidgets() {
        this.getNotifier().setAimRefreshTime(DateUtils.getTodayStartMillis());
        EventSenderB.Companion sender = EventSenderB.companion;
        sender.post();
    }

    private final AppSettings getNotifier() {
        return (AppSettings) this.helperLazy.getValue();
    }

    /**
     * Rejects a freshly inserted item that is already deleted; every other item counts only if it
     * ends today. Example: an updated, deleted item with an end date today returns true.
     */
    private static final boolean filterEntity(AimSyncTask task, AimEntity entity, boolean first) {
        Intrinsics.checkNotNullParameter(task, "this$0");
        Intrinsics.checkNotNullParameter(entity, "entity");
        if (first && entity.getIs_deleted()) {
            return false;
        } else {
            return task.isInCurrentPeriod(entity);
        }
    }

    /**
     * Builds one push element: _wishlist_id is the local key and wishlist_id the server key,
     * booleans become 1 or 0, and nullable dates become 0. The local id and the creation time are
     * read without a fallback, so only stored rows with a creation time can be serialized.
     */
    private final JSONObject toJson(AimEntity entity) {
        try {
            JSONObject json = new JSONObject();
            Number id = entity.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            json.put("_wishlist_id", id.longValue());
            json.put("wishlist_id", entity.getServer_id());
            json.put("modify_id", entity.getModify_id());
            json.put("_is_modified", entity.getIs_modified() ? 1 : 0);
            json.put("user_id", entity.getUser_id());
            json.put("emoji", entity.getEmojiIcon());
            json.put("content", entity.getContent());
            json.put("remark", entity.getRemark());
            json.put("color_type", entity.getColorType());
            json.put("reward", entity.getReward());
            json.put("punishment", entity.getPunishment());
            Date accomplishTime = entity.getAccomplishTime();
            long updatedMs = accomplishTime != null ? accomplishTime.getTime() : 0L;
            json.put("completed_on", updatedMs);
            Date endDate = entity.getEndDate();
            updatedMs = endDate != null ? endDate.getTime() : 0L;
            json.put("expired_on", updatedMs);
            json.put("sort", entity.getSortIndex());
            json.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
            json.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
            json.put("created_on", entity.getCreateTime().getTime());
            Date updated = entity.getUpdated_on();
            updatedMs = updated != null ? updated.getTime() : 0L;
            json.put("updated_on", updatedMs);
            Date deleted = entity.getDeleted_on();
            updatedMs = deleted != null ? deleted.getTime() : 0L;
            json.put("deleted_on", updatedMs);
            Date modified = entity.getModified_on();
            updatedMs = modified != null ? modified.getTime() : 0L;
            json.put("modified_on", updatedMs);
            return json;
        } catch (Throwable throwable) {
            // JSON errors leave this method unchecked through sneakyThrow, so toJson declares no
            // exception.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    /**
     * Identifies a response code as this task's push; the two methods above do the same for the
     * local-fetch and pull codes.
     */
    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.WISHLIST_FETCH.getCode() == code;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.WISHLIST_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.WISHLIST_PUSH.getCode() == code;
    }

    @Override
    public long getLastModifyId() {
        return this.latestModifyId();
    }

    @Override
    public int getSyncType() {
        return SyncType.WISHLIST_FETCH.getCode();
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
    }

    /**
     * One push step: a non-empty batch goes out as WISHLIST_PUSH and its reply comes back through
     * applyPush, while an empty batch ends the round.
     */
    public void pushChanges() {
        List<?> pending = this.findPendingChanges();
        if (!pending.isEmpty()) {
            JSONArray payload = new JSONArray();

            for (Object entity : pending) {
                payload.put(toJson((AimEntity) entity));
            }

            sendArray(SyncType.WISHLIST_PUSH, payload);
        } else {
            onSyncFinished();
        }
    }

    /**
     * Uses the same filter as findPendingChanges but counts every match, without the pageSize cap.
     */
    @Override
    public boolean hasPendingChanges() {
        int userId = UserSession.getUserIdInt();
        return this.aimDao.queryBuilder().where(AimEntityDao.Properties.User_id.eq(userId))
                .where(AimEntityDao.Properties.Is_modified.eq(1))
                .where(AimEntityDao.Properties.Is_dirty.eq(0))
                .count() > 0L;
    }

    /**
     * Reads the response "body" with Gson, merges each item, then pulls the next page or starts
     * pushing; a reply that is not ok throws SyncException with the server's message.
     */
    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        JSONObject bodyJson = jsonObject.optJSONObject("body");
        WishListPullResponseBody response = (new Gson()).fromJson(bodyJson.toString(), WishListPullResponseBody.class);
        if (response.isOk()) {
            // The flag stays set once any page brought items and is cleared only in
            // onSyncFinished.
            this.hasNewData = this.hasNewData || response.count() > 0;
            List items = response.getData();
            if (items != null) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    WishItem wishItem = (WishItem) iterator.next();
                    AimEntity aimData = findByServerId(wishItem.getWishlistId(), wishItem.getUserId());
                    // No local row has this server id, so the item is stored as new and offered
                    // with first set to true.
                    if (aimData == null) {
                        AimEntity demo = wishItem.toEntity();
                        this.saveNew(demo);
                        this.pendingUpdater.offer(demo, true);
                    } else {
                        // An unedited local row is replaced by the server copy under the same
                        // local id, so the DAO update hits the existing row.
                        if (!aimData.getIs_modified()) {
                            AimEntity demo = wishItem.toEntity();
                            demo.setId(aimData.getId());
                            this.saveUpdate(demo);
                            aimData = demo;
                        } else {
                            // Local edits win: only modify_id is raised, so the cursor moves past
                            // this item. Example: local 4 with server 7 stores 7; server 3 keeps
                            // 4.
                            if (wishItem.getModifyId() > aimData.getModify_id()) {
                                aimData.setModify_id(wishItem.getModifyId());
                            }

                            this.saveUpdate(aimData);
                        }
                        this.pendingUpdater.offer(aimData, false);
                    }

                    wishItem.isDeleted();
                }
            }

            // Another page is fetched while hasMorePages reports more; pushChanges runs only after
            // the last page.
            if (this.hasMorePages(response.count())) {
                this.pullNextPage();
            } else {
                this.pushChanges();
            }
        } else {
            throw new SyncException(SyncType.WISHLIST_PULL, response.getErrmsg());
        }
    }

    /**
     * Applies push acknowledgements, then pushes again if any of them matched a local row; if none
     * matched, the round ends.
     */
    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        JSONObject bodyJson = jsonObject.optJSONObject("body");
        WishListPushResponseBody response = (new Gson()).fromJson(bodyJson.toString(), WishListPushResponseBody.class);
        WishData data = response.getData();
        boolean progressed = false;
        if (data != null) {
            List<WishItem> success = data.getSuccess();
            if (success != null) {
                Iterator iterator = success.iterator();
                while (iterator.hasNext()) {
                    WishItem wish = (WishItem) iterator.next();
                    AimEntity entity = this.findById(wish.getLocalId(), wish.getUserId());
                    if (entity != null) {
                        progressed = true;
                        // A dirty acknowledgement keeps the local content but sets is_dirty, which
                        // removes the row from findPendingChanges.
                        if (wish.isDirty() == 1) {
                            entity.setIs_dirty(true);
                            this.saveUpdate(entity);
                        } else {
                            // Otherwise the server's copy is stored, keeping the local sid.
                            AimEntity local = wish.toEntity();
                            local.setSid(entity.getSid());
                            this.saveUpdate(local);
                        }
                    }
                }
            }
        }
        // Each new pushChanges call queries the database again, so the loop stops when no pending
        // rows are left or when no acknowledgement matches.
        if (progressed) {
            this.pushChanges();
        } else {
            this.onSyncFinished();
        }
    }

    /**
     * The refresh runs only if pendingUpdater was triggered during the pull; hasNewData is posted
     * and then cleared so the next round starts fresh.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        AimSyncTask task = this;
        pendingUpdater.runIfTriggered(() -> refreshAfterSync(task));
        EventBusHelper.postEvent(new DoneFlag(hasNewData));
        hasNewData = false;
    }

    /**
     * Each page is requested from the cursor after the previous page was saved, so the cursor
     * moves forward between pages.
     */
    @Override
    public void pullNextPage() {
        long modifyId = latestModifyId();
        requestPullFrom(SyncType.WISHLIST_PULL, modifyId);
    }

    private static void refreshAfterSync(AimSyncTask task) {
        Intrinsics.checkNotNullParameter(task, "this$0");
        task.refreshWidgets();
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is rethrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
