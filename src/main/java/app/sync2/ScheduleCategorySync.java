/*
 * Synchronises schedule categories with the server and repoints local schedules once a category
 * has a server id. Pulled pages are merged through the EntityQueryHelper cache, keeping local ids
 * and the Hide setting, until hasMorePages is false. pushLocalChanges then sends pending
 * categories in pageSize batches, and applyPush stores server ids and runs updateScheduleRefs,
 * which marks the affected schedules modified. When a round acknowledges nothing or nothing is
 * pending, onSyncFinished posts a CheckFlag and starts the ScheduleSyncTask pull, so categories
 * are synced before schedules.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.ScheduleCategoryData;
import cn.cynevik.assistant.android.sync.gson.ScheduleCategoryPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.ScheduleCategoryPushResponseBody;
import cn.cynevik.calendar.android.dao.ScheduleCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import app.dao.EntityQueryHelper;
import app.state.CheckFlag;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;
import app.util.EventBusHelper;

import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.Property;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScheduleCategorySync extends BaseSyncTask {
    private final ScheduleCategoryEntityDao categoryDao;
    /**
     * ScheduleCategoryKeys makes ServerId the key matched against server rows, Id the local key
     * and Modified the pending flag.
     */
    private final EntityQueryHelper<ScheduleCategoryEntity, Long, ScheduleCategoryKeys> cache;

    public ScheduleCategorySync() {
        ScheduleCategoryEntityDao dao = WMApplication.getInstance().getDaoSession().getScheduleCategoryEntityDao();
        this.categoryDao = dao;
        this.cache = new EntityQueryHelper<>(this.categoryDao, new ScheduleCategoryKeys());
    }

    public static final class ScheduleCategoryKeys implements EntityQueryHelper.PropertyDescriptor {
        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property modifyIdProperty() {
            return ScheduleCategoryEntityDao.Properties.ModifyId;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property userIdProperty() {
            return ScheduleCategoryEntityDao.Properties.UserId;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property syncProperty() {
            return ScheduleCategoryEntityDao.Properties.ServerId;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property syncStateProperty() {
            return ScheduleCategoryEntityDao.Properties.Modified;
        }

        @Override // app.dao.EntityQueryHelper.PropertyDescriptor
        public Property localIdProperty() {
            return ScheduleCategoryEntityDao.Properties.Id;
        }
    }

    // points this category's schedules without a server category at the category's server id
    private final void updateScheduleRefs(ScheduleCategoryEntity localEntity) {
        // Example: local id 4 and server id 120 set ServerCategoryId 120, Is_modified 1 and
        // Modified_on now on the user's undeleted schedules with CategoryId 4 and ServerCategoryId
        // 0 or NULL, so they are pushed with the new reference; rows already pointing at a server
        // category are untouched, so a repeat call changes nothing.
        long now = System.currentTimeMillis();
        String isModifiedColumn = ScheduleEntityDao.Properties.Is_modified.columnName;
        String modifiedOnColumn = ScheduleEntityDao.Properties.Modified_on.columnName;
        Property serverCategoryId = ScheduleEntityDao.Properties.ServerCategoryId;
        String sql = "UPDATE Schedule SET " + isModifiedColumn + "=1, " + modifiedOnColumn + "=" + now + ", " + serverCategoryId.columnName + "=" + localEntity.getServerId() + " WHERE " + ScheduleEntityDao.Properties.Is_deleted.columnName + "=0 AND " + ScheduleEntityDao.Properties.User_id.columnName + "=" + localEntity.getUserId() + " AND " + ScheduleEntityDao.Properties.CategoryId.columnName + "=" + localEntity.getId() + " AND (" + serverCategoryId.columnName + "=0 OR " + serverCategoryId.columnName + " IS NULL )";
        WMApplication.getInstance().getDaoSession().getDatabase().execSQL(sql);
        // The update bypasses greenDAO, so detachAll drops cached schedule objects and later reads
        // load the changed rows.
        WMApplication.getInstance().getDaoSession().getScheduleEntityDao().detachAll();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.SCHEDULE_CATEGORY_FETCH.getCode() == code;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.SCHEDULE_CATEGORY_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.SCHEDULE_CATEGORY_PUSH.getCode() == code;
    }

    @Override
    protected void applyPull(JSONObject json, int code) throws SyncException {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject obj = Objects.requireNonNull(json.optJSONObject("body"));
        ScheduleCategoryPullResponseBody body = gson.fromJson(obj.toString(), ScheduleCategoryPullResponseBody.class);
        // A failed response raises SyncException before anything is written.
        if (!body.isOk()) {
            throw new SyncException(SyncType.SCHEDULE_CATEGORY_PULL, body.getErrmsg());
        }
        hasNewData = hasNewData || body.count() > 0;
        List<ScheduleCategoryEntity> list = body.getData();
        if (list != null) {
            // The server row is applied even over a category with local edits: new ones are
            // inserted, known ones overwritten with only the local id and Hide kept.
            for (ScheduleCategoryEntity scheduleCategoryEntity : list) {
                ScheduleCategoryEntity cached = this.cache.findByEntity(scheduleCategoryEntity);
                if (cached == null) {
                    this.cache.insertEntity(scheduleCategoryEntity);
                } else {
                    scheduleCategoryEntity.setId(cached.getId());
                    scheduleCategoryEntity.setHide(cached.getHide());
                    this.cache.updateEntity(scheduleCategoryEntity);
                }
            }
        }
        // A full page requests the next one; otherwise pending categories are pushed.
        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            pushLocalChanges();
        }
    }

    /**
     * Only success entries matching a local category count as acknowledged; the others are
     * skipped.
     */
    @Override
    protected void applyPush(JSONObject json, int code) {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject obj = Objects.requireNonNull(json.optJSONObject("body"));
        ScheduleCategoryPushResponseBody body = gson.fromJson(obj.toString(), ScheduleCategoryPushResponseBody.class);
        ScheduleCategoryData data = body.getData();
        boolean acknowledged = false;
        if (data != null) {
            List<ScheduleCategoryEntity> list = data.getSuccess();
            if (list != null) {
                for (ScheduleCategoryEntity scheduleCategoryEntity : list) {
                    ScheduleCategoryEntity cached = this.cache.findByEntity(scheduleCategoryEntity);
                    if (cached != null) {
                        acknowledged = true;
                        // When updatedOn differs, only the server id and modify id are taken;
                        // local content and the pending flag stay, so the next round pushes the
                        // row again.
                        if (cached.getUpdatedOn() != scheduleCategoryEntity.getUpdatedOn()) {
                            cached.setServerId(scheduleCategoryEntity.getServerId());
                            cached.setModifyId(scheduleCategoryEntity.getModifyId());
                            this.cache.updateEntity(cached);
                            // Either way the category now has a server id, so schedules still
                            // lacking it are pointed at it.
                            updateScheduleRefs(cached);
                        } else {
                            // Matching timestamps: the server copy is stored with local id and
                            // Hide, and Modified 0 ends its pending state.
                            scheduleCategoryEntity.setId(cached.getId());
                            scheduleCategoryEntity.setHide(cached.getHide());
                            scheduleCategoryEntity.setModified(0);
                            this.cache.updateEntity(scheduleCategoryEntity);
                            updateScheduleRefs(scheduleCategoryEntity);
                        }
                    }
                }
            }
        }
        // Each acknowledged batch leads to another round until nothing is pending; a batch with
        // no acknowledged rows ends this sync run.
        if (acknowledged) {
            pushLocalChanges();
        } else {
            onSyncFinished();
        }
    }

    @Override
    protected void applyLocal(JSONObject data, int code) {
    }

    /**
     * The CheckFlag is posted before hasNewData is reset; the schedule task pulls only if
     * SyncManager has one.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.postEvent(new CheckFlag(hasNewData));
        hasNewData = false;
        ScheduleSyncTask task = SyncManager.getInstance().findAction(ScheduleSyncTask.class);
        if (task != null) {
            task.pullNextPage();
        }
    }

    /**
     * Requests only changes after the highest modify id already stored.
     */
    @Override
    public void pullNextPage() {
        long lastId = getLastModifyId();
        requestPullFrom(SyncType.SCHEDULE_CATEGORY_PULL, lastId);
    }

    /**
     * Each pending category is serialised by the application Gson and reparsed into a JSONObject;
     * with none pending the run ends.
     */
    public void pushLocalChanges() {
        try {
            List<ScheduleCategoryEntity> items = this.cache.loadPendingSync(this.pageSize);
            if (!items.isEmpty()) {
                JSONArray array = new JSONArray();
                Gson gson = WMApplication.getInstance().getGson();
                for (ScheduleCategoryEntity item : items) {
                    String json = gson.toJson(item);
                    JSONObject obj = new JSONObject(json);
                    array.put(obj);
                }
                sendArray(SyncType.SCHEDULE_CATEGORY_PUSH, array);
            } else {
                onSyncFinished();
            }
        } catch (JSONException e) {
            // JSONException reaches callers unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public int getSyncType() {
        return SyncType.SCHEDULE_CATEGORY_FETCH.getCode();
    }

    @Override
    public boolean hasPendingChanges() {
        return this.cache.hasPendingSync();
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    public long getLastModifyId() {
        return this.cache.getLatestModifyId();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the exception is thrown unchanged and the caller's throw is never
        // reached.
        throw (T) thrown;
    }
}
