/*
 * Synchronises the current user's goal categories with the server in a pull-then-push cycle.
 * pullNextPage asks for rows above the highest stored modify id. applyPull merges each returned
 * item into the local table and repoints goals at it, then either requests another page or starts
 * pushDirty. pushDirty sends one batch of locally modified, non-dirty categories as JSON, and
 * applyPush records the outcome before calling pushDirty again, so the loop continues until no
 * such rows remain. Finishing posts a SyncChangedEvent, clears hasNewData and starts the
 * GoalSyncTask pull if one is registered.
 */
package app.sync2;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.GoalCategoryData;
import cn.cynevik.assistant.android.sync.gson.GoalCategoryDataItem;
import cn.cynevik.assistant.android.sync.gson.GoalCategoryPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.GoalCategoryPushResponseBody;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;

import app.base.util.UserSession;
import app.state.SyncChangedEvent;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import com.google.gson.Gson;

import app.util.EventBusHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoalCategorySyncTask extends BaseSyncTask {

    /**
     * Both DAOs come from the application's shared DaoSession when the task is constructed.
     */
    private final GoalCategoryDao categoryDao = WMApplication.getInstance().getDaoSession().getGoalCategoryDao();
    private final GoalDao goalDao = WMApplication.getInstance().getDaoSession().getGoalDao();

    @Override
    public int getSyncType() {
        return SyncType.GOAL_CATEGORY_FETCH.getCode();
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    protected boolean isLocalCode(int code) {
        // Only the fetch code counts as local, and applyLocal ignores it.
        return SyncType.GOAL_CATEGORY_FETCH.getCode() == code;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.GOAL_CATEGORY_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.GOAL_CATEGORY_PUSH.getCode() == code;
    }

    @Override
    public long getLastModifyId() {
        // Exposes the same watermark that pullNextPage starts from.
        return latestModifyId();
    }

    /**
     * 获取最新modify id(服务端所用)
     */
    private long latestModifyId() {
        List<GoalCategory> list = categoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(GoalCategoryDao.Properties.ModifyId)
                .limit(1).list();
        // The highest modifyId among the user's rows is the pull watermark. With no rows it is 0,
        // so the first pull starts from 0.
        long modifyId = list.isEmpty() ? 0 : list.get(0).getModifyId();

        return modifyId;
    }

    /**
     * 按本地 id + userId 查询分类
     */
    private GoalCategory findCategoryById(long categoryId, int userId) {
        // Matches on the local primary key. unique() returns null when nothing matches.
        return categoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(userId))
                .where(GoalCategoryDao.Properties.Id.eq(categoryId))
                .unique();
    }

    /**
     * 按 server category_id + userId 查询分类（用于拉取数据匹配）
     */
    private GoalCategory findCategoryByServerId(long categoryId, int userId) {
        // Matches on the server Category_id rather than the local Id, because pulled items are
        // identified by the server's id.
        return categoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(userId))
                .where(GoalCategoryDao.Properties.Category_id.eq(categoryId))
                .unique();
    }

    /**
     * 插入分类
     */
    private void insertCategory(GoalCategory category) {
        // Clears the key so the DAO assigns a new local id instead of keeping whatever id toEntity
        // produced.
        category.setId(null);
        categoryDao.insert(category);
    }

    /**
     * 更新分类
     */
    private void updateCategory(GoalCategory category) {
        categoryDao.update(category);
    }

    /**
     * 将关联该分类的目标的 server_category_id 更新为新分类 ID
     */
    private void updateGoalsCategory(long localCategoryId, long serverCategoryId, int userId) {
        // Goals are found by their local GoalCategoryId. Only server_category_id is rewritten, so
        // the local link is left as it was.
        final List<Goal> list = goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.GoalCategoryId.eq(localCategoryId))
                .list();
        for (Goal temp : list) {
            temp.setServer_category_id(serverCategoryId);
            goalDao.update(temp);
        }
    }

    private JSONObject buildJson(GoalCategory category) {
        try {
            JSONObject object = new JSONObject();
            // _category_id carries the local key, and the boolean flags are sent as 0/1 integers.
            object.put("_category_id", category.getId().longValue());
            object.put("category_id", category.getCategory_id());
            object.put("user_id", category.getUser_id());
            object.put("name", category.getContent());
            object.put("_is_modified", category.getIsModified() ? 1 : 0);
            object.put("modify_id", category.getModifyId().longValue());
            object.put("is_dirty", category.getIs_dirty() ? 1 : 0);
            object.put("is_deleted", category.getIsDelete() ? 1 : 0);
            // A missing timestamp is sent as 0 rather than left out.
            object.put("created_on", category.getCreated_on() != null ? category.getCreated_on().getTime() : 0);
            object.put("updated_on", category.getUpdated_on() != null ? category.getUpdated_on().getTime() : 0);
            object.put("deleted_on", category.getDeleted_on() != null ? category.getDeleted_on().getTime() : 0);
            object.put("modified_on", category.getModified_on() != null ? category.getModified_on().getTime() : 0);
            return object;
        } catch (Throwable throwable) {
            // JSONObject.put declares the checked JSONException, which is rethrown unchanged
            // without a wrapper.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 查询待同步分类：is_modified=true、is_dirty=false
     */
    private List<GoalCategory> queryPendingCategories() {
        int userId = UserSession.getUserIdInt();
        return categoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(userId))
                .where(GoalCategoryDao.Properties.IsModified.eq(true))
                .where(GoalCategoryDao.Properties.Is_dirty.eq(false))
                .limit(pageSize)
                .list();
    }

    /**
     * 上报本地修改的分类
     */
    public void pushDirty() {
        List<GoalCategory> localCategories = queryPendingCategories();
        if (!localCategories.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (GoalCategory category : localCategories) {
                jsonArray.put(buildJson(category));
            }
            sendArray(SyncType.GOAL_CATEGORY_PUSH, jsonArray);
        } else {
            // With nothing left to send, the cycle ends here.
            onSyncFinished();
        }
    }

    @Override
    public boolean hasPendingChanges() {
        // Uses the same filter as queryPendingCategories, but counts every matching row with no
        // page limit.
        return categoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalCategoryDao.Properties.IsModified.eq(true))
                .where(GoalCategoryDao.Properties.Is_dirty.eq(false))
                .count() > 0;
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int code) {
        // 不需要本地处理
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int code) throws SyncException {
        Gson gson = new Gson();

        JSONObject jsonBody = jsonObject.optJSONObject("body");
        GoalCategoryPullResponseBody body = gson.fromJson(jsonBody.toString(), GoalCategoryPullResponseBody.class);

        // An error response aborts before any local row is touched.
        if (!body.isOk()) throw new SyncException(SyncType.GOAL_CATEGORY_PULL, body.getErrmsg());

        // Accumulates across pages. onSyncFinished reports the flag and then resets it.
        hasNewData = hasNewData || body.count() > 0;
        List<GoalCategoryDataItem> dataList = body.getData();
        if (dataList != null) {
            for (GoalCategoryDataItem item : dataList) {
                GoalCategory local = findCategoryByServerId(item.getCategoryId(), item.getUserId());
                if (local == null) {
                    // 插入
                    insertCategory(item.toEntity());
                } else {
                    // 更新
                    if (!local.getIsModified()) {
                        // 本地无修改：直接替换为服务端数据
                        GoalCategory entity = item.toEntity();
                        // Reusing the local key makes update overwrite the existing row with the
                        // server values.
                        entity.setId(local.getId());
                        updateCategory(entity);
                    } else {
                        // 本地有修改：更新 modifyId
                        if (item.getModifyId() > local.getModifyId().longValue()) {
                            // Local edits win, and the watermark only moves forward: local 5 with
                            // item 8 becomes 8, but item 3 leaves 5. The row stays modified, so
                            // the next push sends it.
                            local.setModifyId(item.getModifyId());
                        }
                        updateCategory(local);
                    }
                    // 将关联该分类的目标的 server_category_id 指向新分类
                    updateGoalsCategory(local.getId().longValue(), item.getCategoryId(), item.getUserId());
                }

                // 检查是否有删除
                if (item.isDeleted() == 1) {
                }
            }
        }

        // Further pages are requested from the recomputed watermark. The push phase starts only
        // after the last page.
        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            // pull 完成，开始 push 本地修改的数据
            pushDirty();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int code) {
        Gson gson = new Gson();
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        GoalCategoryPushResponseBody responseEntity = gson.fromJson(jsonBody.toString(), GoalCategoryPushResponseBody.class);

        GoalCategoryData data = responseEntity.getData();
        if (data == null) {
            // Without data no row changes state, so resending the same batch cannot progress.
            onSyncFinished();
            return;
        }
        if (data != null) {
            // 更新服务端返回的数据（同一本地id）
            List<GoalCategoryDataItem> successList = data.getSuccess();
            if (successList != null) {
                for (GoalCategoryDataItem item : successList) {
                    // Push results are matched back by the local id that the request carried.
                    GoalCategory local = findCategoryById(item.getLocalCategoryId(), item.getUserId());
                    // A row no longer present locally is skipped.
                    if (local == null) continue;

                    if (item.isDirty() == 1) {
                        // 已有新数据提交到服务器：标记为脏数据
                        local.setIs_dirty(true);
                        // Setting is_dirty drops the row from queryPendingCategories, so the push
                        // loop does not resend it.
                        updateCategory(local);
                    } else {
                        // 提交完成：用服务端数据更新本地分类
                        GoalCategory entity = item.toEntity();
                        // The server's version replaces the row, keeping the local sid.
                        entity.setSid(local.getSid());
                        updateCategory(entity);
                    }
                }
            }
        }

        // push 后继续检查是否还有待 push 的数据
        pushDirty();
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // The event reports whether any pulled page brought data. The flag is then cleared for the
        // next cycle.
        EventBusHelper.postEvent(new SyncChangedEvent(hasNewData));
        hasNewData = false;

        // 分类同步完成后继续同步目标
        GoalSyncTask goalSync = SyncManager.getInstance().findAction(GoalSyncTask.class);
        // If no GoalSyncTask is registered, the chain stops here.
        if (goalSync != null) {
            goalSync.pullNextPage();
        }
    }

    @Override
    public void pullNextPage() {
        // The watermark is recomputed for every page, so rows just written by applyPull move the
        // starting point forward.
        long modifyId = latestModifyId();
        requestPullFrom(SyncType.GOAL_CATEGORY_PULL, modifyId);
    }

    // 原样抛出异常（包括受检异常），不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates. The
        // RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }

}
