/*
 * Keeps the current user's subscription plan items in step with the server and keeps the related
 * reminders and events current. applyPull merges each page, matching first by server id and then
 * by a live row for the same item id. Every pulled item is rescheduled through NoticeScheduler,
 * and the event rows of deleted items are removed. After the last page, pushChanges and applyPush
 * repeat until no pending rows remain. Each acknowledged row has its reminders rebound and sets a
 * pending event-reminder flag in SyncManager. onSyncFinished posts HideFlag and updates the today
 * widgets only when a pull brought data.
 */
package app.sync2;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.state.HideFlag;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.sync.gson.SubsData;
import cn.cynevik.assistant.android.sync.gson.SubsDataItem;
import cn.cynevik.assistant.android.sync.gson.SubsItemPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.SubsItemPushResponseBody;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.util.EventBusHelper;

/**
 * 订阅计划的同步任务
 */
public final class SubscriptionSyncTask extends BaseSyncTask {

    /**
     * Every plan query also filters by user id.
     */
    private final SubscriptItemEntityDao subscriptDao;
    /**
     * Holds the per-item event rows that applyPull deletes when the server reports an item as
     * deleted.
     */
    private final SubscriptItemEventEntityDao subscriptEventDao;
    /**
     * Rebinds reminders for rows whose push the server accepted without marking them dirty.
     */
    private final EventReminderRepository localStore;
    /**
     * Schedules notices for each inserted row and for each update made with notify set.
     */
    private final NoticeScheduler pushQueue;

    public SubscriptionSyncTask() {
        this.subscriptDao = WMApplication.getApp().getDaoSession().getSubscriptItemEntityDao();
        this.subscriptEventDao = WMApplication.getApp().getDaoSession().getSubscriptItemEventEntityDao();
        DaoSession2 daoSession = WMApplication.getApp().getDaoSession();
        Intrinsics.checkNotNullExpressionValue(daoSession, "getDaoSession(...)");
        this.localStore = new EventReminderRepository(daoSession);
        this.pushQueue = new NoticeScheduler();
    }

    /**
     * The id is cleared so the insert gets a new local key; the notice is scheduled after the
     * insert, once the entity is stored.
     */
    private final void saveNew(SubscriptItemEntity entity) {
        entity.setId(null);
        subscriptDao.insert(entity);
        pushQueue.scheduleSubscriptItem(entity);
    }

    /**
     * Fallback match by item id among non-deleted rows; limit(1) means at most one row reaches
     * unique(), so duplicates return one row instead of throwing.
     */
    private final SubscriptItemEntity findByItemId(int itemId, int userId) {
        return subscriptDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(userId))
                .where(SubscriptItemEntityDao.Properties.ItemId.eq(itemId))
                .where(SubscriptItemEntityDao.Properties.Is_deleted.eq(false))
                .limit(1)
                .unique();
    }

    private final SubscriptItemEntity findById(long id, int userId) {
        return subscriptDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(userId))
                .where(SubscriptItemEntityDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Unlike findByItemId, this lookup also matches deleted rows.
     */
    private final SubscriptItemEntity findByServerId(long serverId, int userId) {
        return subscriptDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(userId))
                .where(SubscriptItemEntityDao.Properties.Server_id.eq(serverId))
                .unique();
    }

    /**
     * Pull merges pass true so notices follow server changes; push acknowledgements pass false and
     * schedule nothing.
     */
    private final void saveUpdate(SubscriptItemEntity entity, boolean notify) {
        subscriptDao.update(entity);
        if (notify) {
            pushQueue.scheduleSubscriptItem(entity);
        }
    }

    /**
     * Builds one push element: _plan_id is the local key and plan_id the server key, booleans
     * become 1 or 0, and a null updated, deleted or modified date becomes 0. created_on takes
     * getAddTime as stored, and sneakyThrow rethrows JSON errors unchecked.
     */
    private final JSONObject toJson(SubscriptItemEntity entity) {
        try {
            JSONObject json = new JSONObject();
            Number id = entity.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            json.put("_plan_id", id.longValue());
            json.put("_is_modified", entity.getIs_modified() ? 1 : 0);
            json.put("plan_id", entity.getServer_id());
            json.put("modify_id", entity.getModify_id());
            json.put("user_id", entity.getUser_id());
            json.put("item_id", entity.getItemId());
            json.put("item_name", entity.getName());
            json.put("item_icon", entity.getIcon());
            json.put("parent_id", entity.getPid());
            json.put("parent_name", entity.getPName());
            json.put("type_id", entity.getTypeId());
            json.put("type_name", entity.getTypeName());
            json.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
            json.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
            json.put("created_on", entity.getAddTime());
            Date updated = entity.getUpdated_on();
            long updatedMs;
            json.put("updated_on", updated != null ? updated.getTime() : 0);
            Date deleted = entity.getDeleted_on();
            updatedMs = deleted != null ? deleted.getTime() : 0;
            json.put("deleted_on", updatedMs);
            Date modified = entity.getModified_on();
            updatedMs = modified != null ? modified.getTime() : 0;
            json.put("modified_on", updatedMs);
            return json;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Pull cursor: the user's largest modify_id, or 0 with no rows; for example, rows at 2 and 8
     * give 8.
     */
    private final long latestModifyId() {
        int userId = UserSession.getUserIdInt();
        List list = subscriptDao.queryBuilder().where(SubscriptItemEntityDao.Properties.User_id.eq(userId)).orderDesc(SubscriptItemEntityDao.Properties.Modify_id).limit(1).list();
        return list.isEmpty() ? 0L : ((SubscriptItemEntity) list.get(0)).getModify_id();
    }

    /**
     * Push batch: locally modified rows not yet marked dirty, capped at pageSize.
     */
    private final List<SubscriptItemEntity> findPendingChanges() {
        int userId = UserSession.getUserIdInt();
        List list = subscriptDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(userId))
                .where(SubscriptItemEntityDao.Properties.Is_modified.eq(1))
                .where(SubscriptItemEntityDao.Properties.Is_dirty.eq(0))
                .limit(pageSize)
                .list();
        Intrinsics.checkNotNullExpressionValue(list, "list(...)");
        return list;
    }

    /**
     * Sends a non-empty batch as SUBSCRIPTION_PLAN_PUSH; an empty batch ends the round through
     * onSyncFinished.
     */
    public void pushChanges() {
        List<?> items = findPendingChanges();
        if (!items.isEmpty()) {
            JSONArray array = new JSONArray();

            for (Object item : items) {
                array.put(toJson((SubscriptItemEntity) item));
            }

            sendArray(SyncType.SUBSCRIPTION_PLAN_PUSH, array);
        } else {
            onSyncFinished();
        }
    }

    /**
     * Uses the same filter as findPendingChanges but counts without the pageSize cap.
     */
    @Override
    public boolean hasPendingChanges() {
        int userId = UserSession.getUserIdInt();
        return subscriptDao.queryBuilder().where(SubscriptItemEntityDao.Properties.User_id.eq(userId))
                .where(SubscriptItemEntityDao.Properties.Is_modified.eq(1))
                .where(SubscriptItemEntityDao.Properties.Is_dirty.eq(0))
                .count() > 0L;
    }

    /**
     * Parses the "body" with Gson and merges each item in one of five cases (new row, item-id
     * match kept or replaced, server-id match kept or replaced); a reply that is not ok throws
     * SyncException with the server's message.
     */
    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        JSONObject bodyJson = jsonObject.optJSONObject("body");
        SubsItemPullResponseBody response = (new Gson()).fromJson(bodyJson.toString(), SubsItemPullResponseBody.class);
        if (response.isOk()) {
            // Set once any page has items and cleared only in onSyncFinished.
            this.hasNewData = this.hasNewData || response.count() > 0;
            List items = response.getData();
            if (items != null) {
                Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    SubsDataItem subsData = (SubsDataItem) iterator.next();
                    SubscriptItemEntity localEntity = findByServerId(subsData.getPlanId(), subsData.getUserId());
                    if (localEntity == null) {
                        // No row has this server id, so a live local row for the same item is
                        // tried before a new row is inserted.
                        localEntity = findByItemId(subsData.getItemId(), subsData.getUserId());
                        if (localEntity == null) {
                            saveNew(subsData.toEntity());
                        } else {
                            // An unedited row is replaced by the server copy under the same local
                            // id and sid.
                            if (!localEntity.getIs_modified()) {
                                SubscriptItemEntity newEntity = subsData.toEntity();
                                newEntity.setId(localEntity.getId());
                                newEntity.setSid(localEntity.getSid());
                                saveUpdate(newEntity, true);
                            } else {
                                // Local edits are kept, but the row takes the server's plan_id so
                                // later server-id lookups find it, and modify_id only rises.
                                // Example: local 5 with server 9 stores 9.
                                localEntity.setServer_id(subsData.getPlanId());
                                if (subsData.getModifyId() > localEntity.getModify_id()) {
                                    localEntity.setModify_id(subsData.getModifyId());
                                }
                                saveUpdate(localEntity, true);
                            }
                        }
                    } else if (!localEntity.getIs_modified()) {
                        SubscriptItemEntity newEntity = subsData.toEntity();
                        newEntity.setId(localEntity.getId());
                        newEntity.setSid(localEntity.getSid());
                        saveUpdate(newEntity, true);
                    } else {
                        // The edited row matched by server id keeps its content and only takes a
                        // larger modify_id.
                        if (subsData.getModifyId() > localEntity.getModify_id()) {
                            localEntity.setModify_id(subsData.getModifyId());
                        }
                        saveUpdate(localEntity, true);
                    }

                    // For a deleted item, all of the user's event rows for that item id are
                    // bulk-deleted; greenDAO does not detach event objects already loaded in the
                    // session.
                    if (subsData.isDeleted() == 1) {
                        subscriptEventDao.queryBuilder()
                                .where(SubscriptItemEventEntityDao.Properties.User_id.eq(subsData.getUserId()))
                                .where(SubscriptItemEventEntityDao.Properties.ItemId.eq(subsData.getItemId()))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();
                    }
                }
            }

            // More pages are pulled while hasMorePages reports more; pushing starts after the last
            // page.
            if (hasMorePages(response.count())) {
                pullNextPage();
            } else {
                pushChanges();
            }

        } else {
            throw new SyncException(SyncType.SUBSCRIPTION_PLAN_PULL, response.getErrmsg());
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        JSONObject bodyJson = jsonObject.optJSONObject("body");
        SubsItemPushResponseBody response = (new Gson()).fromJson(bodyJson.toString(), SubsItemPushResponseBody.class);
        SubsData data = response.getData();
        if (data == null) {
            // Nothing was acknowledged, so no row left the pending set; the round ends here
            // instead of sending the same page again.
            onSyncFinished();
            return;
        }
        if (data != null) {
            List<SubsDataItem> success = data.getSuccess();
            if (success != null) {
                Iterator iterator = success.iterator();
                while (iterator.hasNext()) {
                    SubsDataItem subs = (SubsDataItem) iterator.next();
                    // The acknowledgement carries the local id, so the row is found by its local
                    // key.
                    SubscriptItemEntity localEntity = findById(subs.getLocalId(), subs.getUserId());
                    if (localEntity != null) {
                        // A dirty acknowledgement keeps local content and sets is_dirty, which
                        // drops the row from findPendingChanges.
                        if (subs.isDirty() == 1) {
                            localEntity.setIs_dirty(true);
                            saveUpdate(localEntity, false);
                        } else {
                            // An accepted item is stored as the server's copy with the local sid;
                            // its reminders are then rebound and event reminders flagged pending
                            // in SyncManager.
                            SubscriptItemEntity newEntity = subs.toEntity();
                            newEntity.setSid(localEntity.getSid());
                            saveUpdate(newEntity, false);
                            localStore.bindSubscriptReminders(newEntity);
                            SyncManager.getInstance().getPendingFlags().setEventReminderPending(true);
                        }
                    }
                }
            }
        }

        // Unlike AimSyncTask, pushChanges runs again even when no acknowledgement matched, so the
        // round ends only once findPendingChanges comes back empty.
        pushChanges();
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // The flag is copied and cleared before posting, so the next round starts at false
        // whatever the event handlers do.
        boolean hadNewData = this.hasNewData;
        this.hasNewData = false;
        EventBusHelper.postEvent(new HideFlag(hadNewData));
        // Today widgets are refreshed only when some pull page carried items.
        if (hadNewData) {
            WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion widgetCompanion = WMCalendarTodayAppWidgetProvider.Companion;
            WMApplication application = WMApplication.getApp();
            Intrinsics.checkNotNullExpressionValue(application, "getApp(...)");
            widgetCompanion.updateWidgets(application);
        }

    }

    /**
     * FETCH is the code this task reports as its sync type; PULL and PUSH label the two request
     * phases.
     */
    @Override
    public int getSyncType() {
        return SyncType.SUBSCRIPTION_PLAN_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.SUBSCRIPTION_PLAN_FETCH.getCode() == code;
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.SUBSCRIPTION_PLAN_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.SUBSCRIPTION_PLAN_PUSH.getCode() == code;
    }

    @Override
    public long getLastModifyId() {
        return latestModifyId();
    }

    @Override
    public void pullNextPage() {
        long modifyId = latestModifyId();
        requestPullFrom(SyncType.SUBSCRIPTION_PLAN_PULL, modifyId);
    }

    /**
     * Local-fetch responses need no handling for plans.
     */
    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {}

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
