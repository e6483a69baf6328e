package app.sync2;

import app.base.util.UserSession;
import app.util.EventBusHelper;
import app.notice.EventReminderRepository;
import app.state.TodoTimerSyncedEvent;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.TodoTimerData;
import cn.cynevik.assistant.android.sync.gson.TodoTimerItem;
import cn.cynevik.assistant.android.sync.gson.TodoTimerPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.TodoTimerPushResponseBody;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TodoTimerSyncTask extends BaseSyncTask {

    /**
     * Used only in applyPush, to rebind and flag reminders that belong to templates the server
     * accepted.
     */
    private final EventReminderRepository dataHelper;

    public TodoTimerSyncTask() {
        dataHelper = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
    }

    /**
     * Field initializers run before the constructor body; they use the same application DaoSession
     * as dataHelper, so every DAO here sees the same data.
     */
    private final PlanTempletEntityDao templetDao = WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao();
    private final PlanEntityDao planDao = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
    private final PlanCategoryDao categoryDao = WMApplication.getInstance().getDaoSession().getPlanCategoryDao();


    /**
     * The lookup is scoped to one user. greenDAO's unique() returns null when no row matches.
     */
    private PlanTempletEntity queryTempletByLocalId(long timerId, int userId) {
        return templetDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.Id.eq(timerId))
                .where(PlanTempletEntityDao.Properties.User_id.eq(userId))
                .unique();
    }

    /**
     * Matches on the server-assigned id; applyPull uses a null result to decide between inserting
     * and updating.
     */
    private PlanTempletEntity queryTempletByServerId(long timerId, int userId) {
        return templetDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.ServerId.eq(timerId))
                .where(PlanTempletEntityDao.Properties.User_id.eq(userId))
                .unique();
    }

    private List<PlanEntity> queryPlansByTempletId(long templetId, int userId) {
        return planDao.queryBuilder()
                .where(PlanEntityDao.Properties.TempletId.eq(templetId))
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .list();
    }

    /**
     * Returns the highest modifyId among this user's templates, or 0 when there are no rows or the
     * top value is null. For example, rows with modifyId 5 and 9 give 9. This value is the pull
     * cursor, so it rises as pulled rows are stored.
     */
    private long queryMaxModifyId() {
        PlanTempletEntity entity = templetDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(PlanTempletEntityDao.Properties.ModifyId)
                .limit(1)
                .unique();
        Long value = entity != null ? entity.getModifyId() : null;
        return value == null ? 0 : value;
    }


    /**
     * Selects rows that are modified and not dirty, at most pageSize of them, which is one push
     * request. Rows whose local category is not found keep their existing serverCateId.
     */
    private List<PlanTempletEntity> queryModifiedTemplets() {
        // Conditions passed to a single where are ANDed. The pageSize limit caps each push request
        // at one page, and later pages follow through the applyPush loop.
        List<PlanTempletEntity> list = templetDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                        PlanTempletEntityDao.Properties.IsModified.eq(true),
                        PlanTempletEntityDao.Properties.IsDirty.eq(false)
                )
                .limit(pageSize)
                .list();
        List<PlanTempletEntity> result = new ArrayList<>(list.size());
        for (PlanTempletEntity entity : list) {
            // attach the server id of the local category
            PlanCategory category = categoryDao.queryBuilder()
                    .where(PlanCategoryDao.Properties.User_id.eq(entity.getUser_id()))
                    .where(PlanCategoryDao.Properties.Id.eq(entity.getCategoryId()))
                    .unique();
            if (category != null) {
                entity.setServerCateId(category.getServerId());
            }
            result.add(entity);
        }
        return result;
    }


    /**
     * Copies the server template id onto every plan of this user that references the local
     * template id, and writes them in one transaction.
     */
    private void updatePlansTempletId(long localTempletId, long serverTempletId, int userId) {
        List<PlanEntity> plans = queryPlansByTempletId(localTempletId, userId);
        if (plans != null) {
            for (PlanEntity one : plans) {
                one.setServerTempletId(serverTempletId);
            }
            planDao.updateInTx(plans);
        }
    }

    /**
     * Builds the push payload for one template. _is_modified is always 1 because only modified
     * rows are pushed. The id, category id, lastChildEndTime and modifyId are unboxed, so they
     * must be non-null.
     */
    private JSONObject toJsonObject(PlanTempletEntity entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("_timer_id", entity.getId().longValue());
            // A template that has not reached the server yet goes out with timer_id 0.
            json.put("timer_id", entity.getServerId() == null ? 0 : entity.getServerId());
            json.put("_category_id", entity.getCategoryId().longValue());
            // Uses serverCateId when it is set. Otherwise a negative local category id is sent
            // negated, and anything else is sent as 0; for example, categoryId -3 with no
            // serverCateId sends category_id 3, while categoryId 8 sends 0.
            json.put("category_id", entity.getServerCateId() == null ? (entity.getCategoryId() < 0 ? -entity.getCategoryId() : 0) : entity.getServerCateId());
            json.put("user_id", entity.getUser_id());
            json.put("todo_level", entity.getLevel());
            json.put("todo_icon", entity.getDailyType());
            json.put("todo_content", entity.getContent());
            json.put("todo_remark", entity.getRemark());
            json.put("notify_time", entity.getNotifyTime());
            json.put("alarm_mode", entity.getAlarmMode());
            json.put("repeat_mode", entity.getRepeatMode());
            json.put("repeat_last_time", entity.getLastChildEndTime().longValue());
            json.put("is_notify", entity.getNotify());
            json.put("is_starred", entity.getIsCollect() ? 1 : 0);
            json.put("is_special_time", entity.getIsSetTime());
            json.put("sort", entity.getTopLevel());
            json.put("remind_time", entity.getRemindTime());
            json.put("modify_id", entity.getModifyId().longValue());
            json.put("_is_modified", 1);
            json.put("modified_on", entity.getModifyOn() == null ? 0 : entity.getModifyOn().getTime());
            json.put("created_on", entity.getCreateTime() == null ? 0 : entity.getCreateTime().getTime());
            json.put("updated_on", entity.getUpdatedOn() == null ? 0 : entity.getUpdatedOn().getTime());
            json.put("is_deleted", entity.getIsDelete() ? 1 : 0);
            json.put("deleted_on", entity.getDeletedOn() == null ? 0 : entity.getDeletedOn().getTime());
            json.put("is_dirty", entity.getIsDirty() ? 1 : 0);
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so this method and pushLocalChanges need no
            // throws clause.
            throw sneakyThrow(e);
        }
        return json;
    }

    private PlanCategory queryCategoryByServerId(long serverId, int userId) {
        return categoryDao.queryBuilder()
                .where(PlanCategoryDao.Properties.ServerId.eq(serverId))
                .where(PlanCategoryDao.Properties.User_id.eq(userId))
                .unique();
    }


    @Override
    public boolean hasPendingChanges() {
        // Uses the same filter as queryModifiedTemplets but without the page limit, so it reports
        // whether any push is still owed.
        return templetDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanTempletEntityDao.Properties.IsModified.eq(true))
                .where(PlanTempletEntityDao.Properties.IsDirty.eq(false))
                .count() > 0;
    }

    @Override
    public int getSyncType() {
        // The sync type is the fetch code, which isLocalCode also matches.
        return SyncType.TODO_TIMER_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int dataType) {
        return SyncType.TODO_TIMER_FETCH.getCode() == dataType;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int dataType) {
        return SyncType.TODO_TIMER_PULL.getCode() == dataType;
    }

    @Override
    protected boolean isPushCode(int dataType) {
        return SyncType.TODO_TIMER_PUSH.getCode() == dataType;
    }

    @Override
    public long getLastModifyId() {
        return queryMaxModifyId();
    }

    @Override
    protected void applyLocal(JSONObject json, int code) {

    }

    @Override
    protected void applyPull(JSONObject json, int code) throws SyncException {
        JSONObject bodyJson = json.optJSONObject("body");
        // The raw "body" object is re-serialized and parsed into a typed response with Gson.
        TodoTimerPullResponseBody body = new Gson().fromJson(bodyJson.toString(), TodoTimerPullResponseBody.class);

        if (!body.isOk()) {
            // A failed response aborts the pull before any row is written, and the error message
            // comes from the server.
            throw new SyncException(SyncType.TODO_TIMER_PULL, body.getErrmsg());
        }

        List<TodoTimerItem> data = body.getData();
        if (data != null) {
            for (TodoTimerItem item : data) {
                PlanTempletEntity entity = queryTempletByServerId(item.getTimerId(), item.getUserId());
                if (entity == null) {
                    PlanTempletEntity templetEntity = item.toEntity();
                    // New rows take the current session token as sid. The id carried by the parsed
                    // item is cleared so the insert does not reuse it.
                    templetEntity.setSid(UserSession.getAppToken());
                    templetEntity.setId(null);
                    // Only category server ids above 99 are resolved to a local category. For
                    // example, 120 is looked up, while 5 keeps whatever categoryId toEntity set.
                    // If the lookup finds nothing, the categoryId is also left unchanged.
                    if (templetEntity.getServerCateId() > 99) {
                        PlanCategory category = queryCategoryByServerId(templetEntity.getServerCateId(), item.getUserId());
                        if (category != null) {
                            templetEntity.setCategoryId(category.getId());
                        }
                    }
                    templetDao.insert(templetEntity);
                } else {
                    // 替换
                    if (!entity.getIsModified()) {
                        // An unmodified local row is replaced wholesale by the server copy. It
                        // keeps its local id, local category and sid so that local references stay
                        // valid.
                        PlanTempletEntity serverEntity = item.toEntity();
                        serverEntity.setId(entity.getId());
                        serverEntity.setCategoryId(entity.getCategoryId());
                        serverEntity.setSid(entity.getSid());
                        templetDao.update(serverEntity);
                    } else {
                        // A locally modified row keeps its content and stays flagged for push, and
                        // only its modifyId moves forward. For example, local 7 and server 10 give
                        // 10, which also advances the pull cursor.
                        if (item.getModifyId() > entity.getModifyId()) {
                            entity.setModifyId(item.getModifyId());
                        }
                        templetDao.update(entity);
                    }
                    // Runs for both update branches but not for newly inserted rows, so plans tied
                    // to this local template learn its server id.
                    updatePlansTempletId(entity.getId(), item.getTimerId(), item.getUserId());
                }
            }
        }

        // The next page is requested from queryMaxModifyId, which now includes the rows just
        // stored. When no pages remain, control moves on to the push phase.
        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            pushLocalChanges();
        }
    }

    @Override
    protected void applyPush(JSONObject json, int code) {
        JSONObject bodyObject = json.optJSONObject("body");
        Gson gson = new Gson();
        TodoTimerPushResponseBody body = gson.fromJson(bodyObject.toString(), TodoTimerPushResponseBody.class);
        TodoTimerData data = body.getData();
        boolean applied = false;
        if (data != null) {
            List<TodoTimerItem> success = data.getSuccess();
            if (success != null) {
                for (TodoTimerItem item : success) {
                    // Success items are matched by the local timer id the server echoes back, not
                    // by server id.
                    PlanTempletEntity localEntity = queryTempletByLocalId(item.getLocalTimerId(), item.getUserId());
                    if (localEntity != null) {
                        applied = true;
                        // When the server flags an item as dirty, the local row is only marked
                        // dirty. That removes it from queryModifiedTemplets and hasPendingChanges,
                        // so it is not sent again.
                        if (item.isDirty() == 1) {
                            localEntity.setIsDirty(true);
                            templetDao.update(localEntity);
                        } else {
                            // Otherwise the server copy overwrites the row while keeping the local
                            // sid. The template's reminders are then bound to the pushed entity
                            // and marked pushable, and the reminder pending flag is raised.
                            PlanTempletEntity pushEntity = item.toEntity();
                            pushEntity.setSid(localEntity.getSid());
                            templetDao.update(pushEntity);
                            dataHelper.bindPlanTempletReminders(pushEntity);
                            dataHelper.markPlanTempletRemindersPushable(localEntity);
                            SyncManager.getInstance().getPendingFlags().setEventReminderPending(true);
                        }
                    }
                    // Runs even when no local row matched, so plans still receive the server
                    // template id.
                    updatePlansTempletId(item.getLocalTimerId(), item.getTimerId(), item.getUserId());
                }
            }
        }
        // Sends the next batch while the previous one applied rows. The cycle ends when nothing was
        // applied or queryModifiedTemplets returns nothing, and onSyncFinished runs.
        if (applied) {
            pushLocalChanges();
        } else {
            onSyncFinished();
        }
    }


    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.post(new TodoTimerSyncedEvent());
        TodoSyncer planAction = SyncManager.getInstance().findAction(TodoSyncer.class);
        if (planAction != null) {
            planAction.pullNextPage();
        }
    }


    public void pushLocalChanges() {
        // An empty page finishes the sync directly, so a push round with nothing to send still
        // reaches onSyncFinished.
        List<PlanTempletEntity> list = queryModifiedTemplets();
        if (!list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (PlanTempletEntity entity : list) {
                array.put(toJsonObject(entity));
            }
            // The server's answer comes back through applyPush, which decides whether another page
            // is sent.
            sendArray(SyncType.TODO_TIMER_PUSH, array);
        } else {
            onSyncFinished();
        }
    }

    @Override
    public void pullNextPage() {
        // Requests only server rows newer than the highest local modifyId, or everything when the
        // cursor is 0.
        requestPullFrom(SyncType.TODO_TIMER_PULL, queryMaxModifyId());
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception propagates as it is. The RuntimeException return type lets
        // callers write throw so the compiler sees that path end.
        throw (T) thrown;
    }
}
