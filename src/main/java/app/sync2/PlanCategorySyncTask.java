package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.TodoCategoryData;
import cn.cynevik.assistant.android.sync.gson.TodoCategoryItem;
import cn.cynevik.assistant.android.sync.gson.TodoCategoryPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.TodoCategoryPushResponseBody;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import app.state.MuteFlag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.util.EventBusHelper;

import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import app.base.util.UserSession;

public final class PlanCategorySyncTask extends BaseSyncTask {

    private final PlanCategoryDao planCategoryDao = WMApplication.getInstance().getDaoSession().getPlanCategoryDao();
    private final PlanTempletEntityDao planTempletEntityDao = WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao();
    private final PlanEntityDao planEntityDao = WMApplication.getInstance().getDaoSession().getPlanEntityDao();

    // ---- 序列化 ----

    private JSONObject toJson(PlanCategory entity) {
        // _is_modified is always 1 because only modified rows are pushed. category_id is the
        // server id; without one it is the negated local id when that id is negative, else 0:
        // local id -12 gives 12, local id 12 gives 0. created_on is sent as stored, while the
        // other dates go through getTime().
        try {
            JSONObject obj = new JSONObject();
            obj.put("_is_modified", 1);
            obj.put("_category_id", entity.getId().longValue());
            Long id = entity.getServerId() == null
                    ? (entity.getId() < 0 ? -entity.getId() : 0)
                    : entity.getServerId();
            obj.put("category_id", id);
            obj.put("modify_id", entity.getModifyId().longValue());
            obj.put("user_id", entity.getUser_id());
            obj.put("category_name", entity.getName());
            obj.put("category_remark", entity.getRemark());
            obj.put("category_icon", entity.getIcon_type());
            obj.put("is_deleted", entity.getIsDelete() ? 1 : 0);
            obj.put("created_on", entity.getCreateTime() == null ? 0 : entity.getCreateTime());
            obj.put("updated_on", entity.getUpdatedOn() == null ? 0 : entity.getUpdatedOn().getTime());
            obj.put("deleted_on", entity.getDeletedOn() == null ? 0 : entity.getDeletedOn().getTime());
            obj.put("modified_on", entity.getModifyOn() == null ? 0 : entity.getModifyOn().getTime());
            obj.put("is_dirty", entity.getIsDirty() ? 1 : 0);
            return obj;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- 查询 ----

    private long getMaxModifyId() {
        // limit(1) with descending order leaves the top row or none; a missing row and a null
        // modify id both give 0.
        PlanCategory entity = planCategoryDao.queryBuilder()
                .where(PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(PlanCategoryDao.Properties.ModifyId)
                .limit(1)
                .unique();
        Long modifyId = entity != null ? entity.getModifyId() : null;
        return modifyId == null ? 0 : modifyId;
    }

    private List<PlanCategory> findModifiedCategories() {
        // Up to pageSize rows, with the same filter as hasPendingChanges.
        return planCategoryDao.queryBuilder()
                .where(PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                        PlanCategoryDao.Properties.IsModified.eq(true),
                        PlanCategoryDao.Properties.IsDirty.eq(false))
                .limit(pageSize)
                .list();
    }

    private PlanCategory findCategoryById(long categoryId, int userId) {
        return planCategoryDao.queryBuilder()
                .where(PlanCategoryDao.Properties.Id.eq(categoryId))
                .where(PlanCategoryDao.Properties.User_id.eq(userId))
                .unique();
    }

    private PlanCategory findCategoryByServerId(long serverId, int userId) {
        return planCategoryDao.queryBuilder()
                .where(PlanCategoryDao.Properties.ServerId.eq(serverId))
                .where(PlanCategoryDao.Properties.User_id.eq(userId))
                .unique();
    }

    /**
     * 更新本地分类后，同步更新所有关联实体（计划/模板）的 serverCateId
     */
    private void updateCategoryReferences(long localCategoryId, long serverCategoryId, int userId) {
        // Finds every plan and template whose CategoryId is the local category and writes the
        // server id into each; each list is saved in its own transaction.
        List<PlanEntity> entities = findEntitiesByCategory(localCategoryId, userId);
        if (entities != null) {
            for (PlanEntity item : entities) {
                item.setServerCateId(serverCategoryId);
            }
            planEntityDao.updateInTx(entities);
        }
        List<PlanTempletEntity> templets = findTempletsByCategory(localCategoryId, userId);
        if (templets != null) {
            for (PlanTempletEntity templet : templets) {
                templet.setServerCateId(serverCategoryId);
            }
            planTempletEntityDao.updateInTx(templets);
        }
    }

    private List<PlanEntity> findEntitiesByCategory(long categoryId, int userId) {
        return planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.CategoryId.eq(categoryId))
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    private List<PlanTempletEntity> findTempletsByCategory(long categoryId, int userId) {
        return planTempletEntityDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.CategoryId.eq(categoryId))
                .where(PlanTempletEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    @Override
    public boolean hasPendingChanges() {
        return planCategoryDao.queryBuilder()
                .where(PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanCategoryDao.Properties.IsModified.eq(true))
                .where(PlanCategoryDao.Properties.IsDirty.eq(false))
                .count() > 0;
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int pullType) throws SyncException {
        final String responseBody = jsonObject.optJSONObject("body").toString();
        TodoCategoryPullResponseBody body = new Gson().fromJson(responseBody, TodoCategoryPullResponseBody.class);

        if (!body.isOk()) {
            throw new SyncException(SyncType.TODO_CATEGORY_PULL, body.getErrmsg());
        }

        hasNewData = hasNewData || body.count() > 0;

        if (body.getData() != null) {
            for (TodoCategoryItem item : body.getData()) {
                // Categories are matched by server id only.
                PlanCategory local = findCategoryByServerId(item.getCategoryId(), item.getUserId());

                if (local == null) {
                    // New server category: the id is cleared so the DAO assigns one, sid comes
                    // from the current app token, and continue skips the reference update.
                    PlanCategory entity = item.toEntity();
                    entity.setId(null);
                    entity.setSid(UserSession.getAppToken());
                    planCategoryDao.insert(entity);
                    continue;
                } else if (!local.getIsModified()) {
                    // Unmodified local row: the server copy overwrites it, keeping the local id
                    // and sid.
                    PlanCategory entity = item.toEntity();
                    entity.setId(local.getId());
                    entity.setSid(local.getSid());
                    planCategoryDao.update(entity);
                } else {
                    // Modified local row keeps its content and only takes a larger server modify
                    // id, e.g. local 4 and server 10 gives 10.
                    if (item.getModifyId() > local.getModifyId()) {
                        local.setModifyId(item.getModifyId());
                    }
                    planCategoryDao.update(local);
                }

                // Reached by both existing-row branches, so linked plans and templates get the
                // server category id.
                updateCategoryReferences(local.getId(), item.getCategoryId(), item.getUserId());
            }
        }

        // Pages chain until the last one, then pushing begins.
        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            pushModifiedCategories();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int pushType) {
        final String responseBody = jsonObject.optJSONObject("body").toString();
        TodoCategoryPushResponseBody body = new Gson().fromJson(responseBody, TodoCategoryPushResponseBody.class);

        TodoCategoryData data = body.getData();
        // Each success item is matched by local category id. A dirty flag from the server only
        // marks the row dirty, which drops it from findModifiedCategories. Otherwise the server
        // copy is stored with sid set from the current app token.
        if (data != null && data.getSuccess() != null) {
            for (TodoCategoryItem item : data.getSuccess()) {
                PlanCategory local = findCategoryById(item.getLocalCategoryId(), item.getUserId());

                if (local != null) {
                    if (item.isDirty() == 1) {
                        local.setIsDirty(item.isDirty() == 1);
                        planCategoryDao.update(local);
                    } else {
                        PlanCategory entity = item.toEntity();
                        entity.setSid(UserSession.getAppToken());
                        planCategoryDao.update(entity);
                    }
                }
                // Runs for every success item, whether or not a local row was found.
                updateCategoryReferences(item.getLocalCategoryId(), item.getCategoryId(), item.getUserId());
            }
        }

        // Pushes again after every answer; the cycle ends only when pushModifiedCategories finds
        // no modified, non-dirty row.
        pushModifiedCategories();
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.post(new MuteFlag(hasNewData));
        hasNewData = false;

        TodoTimerSyncTask categoryListener = SyncManager.getInstance().findAction(TodoTimerSyncTask.class);
        if (categoryListener != null) {
            categoryListener.pullNextPage();
        }
    }

    public void pushModifiedCategories() {
        // An empty batch finishes the sync; otherwise one batch is sent and its answer arrives in
        // applyPush.
        List<PlanCategory> categories = findModifiedCategories();
        if (categories.isEmpty()) {
            onSyncFinished();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (PlanCategory item : categories) {
                jsonArray.put(toJson(item));
            }
            sendArray(SyncType.TODO_CATEGORY_PUSH, jsonArray);
        }
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int pullType) {
    }


    /**
     * FETCH identifies the task and is its local code, PULL and PUSH are the codes of the two
     * request kinds.
     */
    @Override public int getSyncType() { return SyncType.TODO_CATEGORY_FETCH.getCode(); }
    @Override protected boolean isLocalCode(int code) { return SyncType.TODO_CATEGORY_FETCH.getCode() == code; }
    @Override protected boolean isPullCode(int code) { return SyncType.TODO_CATEGORY_PULL.getCode() == code; }
    @Override protected boolean isPushCode(int code) { return SyncType.TODO_CATEGORY_PUSH.getCode() == code; }
    @Override public long getLastModifyId() { return getMaxModifyId(); }
    /**
     * Unlike the check-in task, this task reports batch support.
     */
    @Override public boolean supportsBatch() { return true; }

    @Override
    public void pullNextPage() {
        requestPullFrom(SyncType.TODO_CATEGORY_PULL, getMaxModifyId());
    }
}
