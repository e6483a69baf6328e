package app.sync2;

import app.base.util.UserSession;

import app.dao2.DaoSession2;

import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;

import app.state.PinFlag;

import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import app.view.util.ResourceExtKt;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.sync.gson.TodoData;
import cn.cynevik.assistant.android.sync.gson.TodoItem;
import cn.cynevik.assistant.android.sync.gson.TodoPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.TodoPushResponseBody;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public final class TodoSyncer extends BaseSyncTask {

    private final PlanEntityDao planEntityDao;
    /**
     * Categories are looked up to translate between local and server category ids in both
     * directions.
     */
    private final PlanCategoryDao planCategoryDao;
    /**
     * Templates are looked up so a server template id can be turned into the local template id.
     */
    private final PlanTempletEntityDao planTempletEntityDao;
    private final EventReminderRepository planStore;
    private final NoticeScheduler planNotifier;

    public TodoSyncer() {
        this.planEntityDao = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        this.planCategoryDao = WMApplication.getInstance().getDaoSession().getPlanCategoryDao();
        this.planTempletEntityDao = WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao();
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        // The reminder repository uses the same dao session as the DAOs above.
        this.planStore = new EventReminderRepository(daoSession);
        this.planNotifier = new NoticeScheduler();
    }

    @Override
    public int getSyncType() {
        return SyncType.TODO_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.TODO_FETCH.getCode() == code;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.TODO_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.TODO_PUSH.getCode() == code;
    }

    @Override
    protected void applyLocal(JSONObject jsonObj, int code) {

    }

    @Override
    protected void applyPull(JSONObject jsonObj, int code) throws SyncException {
        JSONObject body = jsonObj.optJSONObject("body");
        // The response body is parsed with Gson into a typed response, and isOk decides between
        // merging and throwing.
        TodoPullResponseBody response = new Gson().fromJson(body.toString(), TodoPullResponseBody.class);
        if (response.isOk()) {
            // The OR keeps the flag set across pages, so a later empty page cannot clear what an
            // earlier page reported.
            hasNewData = hasNewData || response.count() > 0;
            List<TodoItem> list = response.getData();
            if (list != null) {
                Iterator<TodoItem> it = list.iterator();
                while (it.hasNext()) {
                    TodoItem item = it.next();
                    PlanEntity record = findByServerId(item.getTodoId(), item.getUserId());
                    if (record == null) {
                        if (item.getTimerId() > 0) {
                            PlanEntity planEntity = findByTimer(item.getTimerId(), item.getNotifyTime(), item.getUserId());
                            if (planEntity != null) {
                                planEntity.setServerId(item.getTodoId());
                                planEntity.setServerCateId(item.getCategoryId());
                                if (!planEntity.getIsModified()) {
                                    // The server copy wins, but it keeps the local row's key,
                                    // category, template and sid. The local references are copied
                                    // directly, so resolveReferences is not needed here.
                                    PlanEntity newEntity = item.toEntity();
                                    newEntity.setId(planEntity.getId());
                                    newEntity.setCategoryId(planEntity.getCategoryId());
                                    newEntity.setTempletId(planEntity.getTempletId());
                                    newEntity.setSid(planEntity.getSid());
                                    saveEntity(newEntity, true);
                                } else {
                                    // The local edits stay; the modifyId only moves up, for
                                    // example from 4 to 8, never down.
                                    if (item.getModifyId() > planEntity.getModifyId()) {
                                        planEntity.setModifyId(item.getModifyId());
                                    }
                                    saveEntity(planEntity, true);
                                }
                            } else {
                                // A timer item that matches no local row is inserted as new, the
                                // same as an item without a timer id.
                                insertTodo(item.toEntity());
                            }
                        } else {
                            insertTodo(item.toEntity());
                        }
                    } else if (!record.getIsModified()) {
                        // An unmodified local row is replaced by the server copy under the same
                        // key and sid, and resolveReferences then maps the server category and
                        // template ids to local ids.
                        PlanEntity newEntity = item.toEntity();
                        newEntity.setId(record.getId());
                        newEntity.setSid(record.getSid());
                        resolveReferences(newEntity);
                        saveEntity(newEntity, true);
                    } else {
                        // A locally modified row keeps its edits. It takes the server's modifyId
                        // only when that is higher, so the next pull starts past this item.
                        if (item.getModifyId() > record.getModifyId()) {
                            record.setModifyId(item.getModifyId());
                        }
                        saveEntity(record, true);
                    }
                }
            }
            // Pages are pulled until hasMorePages says no more remain, and only then does the push
            // start, so local edits go out after all server changes are merged.
            if (hasMorePages(response.count())) {
                pullNextPage();
            } else {
                pushModifiedTodos();
            }
        } else {
            // A response that is not ok aborts the sync with the server's error message, and no
            // push is started.
            throw new SyncException(SyncType.TODO_PULL, response.getErrmsg());
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObj, int code) {
        JSONObject body = jsonObj.optJSONObject("body");
        TodoPushResponseBody pushResponse = new Gson().fromJson(body.toString(), TodoPushResponseBody.class);
        TodoData pushData = pushResponse.getData();
        boolean progressed = false;
        if (pushData != null) {
            List<TodoItem> list = pushData.getSuccess();
            if (list != null) {
                Iterator<TodoItem> it = list.iterator();
                while (it.hasNext()) {
                    TodoItem item = it.next();
                    PlanEntity planEntity = findById(item.getLocalTodoId(), item.getUserId());
                    if (planEntity != null) {
                        // Any matched row counts as progress, even one the server marks dirty.
                        progressed = true;
                        // A clean item replaces the local row, keeping its sid and read state,
                        // with notice scheduling off. Its reminders are then bound to the saved
                        // row and marked pushable, and the event-reminder sync is flagged as
                        // pending.
                        if (item.isDirty() != 1) {
                            PlanEntity newEntity = item.toEntity();
                            newEntity.setSid(planEntity.getSid());
                            newEntity.setIsRead(planEntity.getIsRead());
                            saveEntity(newEntity, false);
                            planStore.bindPlanReminders(newEntity);
                            planStore.markPlanRemindersPushable(planEntity);
                            SyncManager.getInstance().getPendingFlags().setEventReminderPending(true);
                        } else {
                            // A dirty item only sets the local dirty flag. getModifiedTodos skips
                            // dirty rows, so the row is not sent again and the push loop can end.
                            planEntity.setIsDirty(true);
                            saveEntity(planEntity, false);
                        }
                    }
                }
            }
        }
        // Push again after a response that settled some rows. The loop ends when none were settled
        // or no modified, non-dirty rows remain, and onSyncFinished runs.
        if (progressed) {
            pushModifiedTodos();
        } else {
            onSyncFinished();
        }
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // The PinFlag is always posted, but the widgets are refreshed only when some page brought
        // data.
        ResourceExtKt.postEvent(new PinFlag(hasNewData));
        if (hasNewData) {
            refreshWidgets();
        }
        hasNewData = false;
    }

    public void pushModifiedTodos() {
        // Up to pageSize modified, non-dirty rows are sent in one array. An empty query ends the
        // sync, which also ends the push loop started by applyPush.
        List<PlanEntity> list = getModifiedTodos();
        if (!list.isEmpty()) {
            final JSONArray jsonArray = new JSONArray();
            for (PlanEntity todo : list) {
                JSONObject jsonObject = toJson(todo);
                jsonArray.put(jsonObject);
            }
            sendArray(SyncType.TODO_PUSH, jsonArray);
        } else {
            onSyncFinished();
        }
    }

    @Override
    public void pullNextPage() {
        // The pull starts after the highest local modifyId, or 0 when there is none.
        long modifyId = getLatestModifyId();
        requestPullFrom(SyncType.TODO_PULL, modifyId);
    }

    @Override
    public boolean hasPendingChanges() {
        // Only modified rows that are not dirty count, the same filter getModifiedTodos uses, so
        // pending changes match what a push would send.
        long count = planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsModified.eq(Boolean.TRUE))
                .where(PlanEntityDao.Properties.IsDirty.eq(Boolean.FALSE))
                .count();
        return count > 0;
    }

    @Override
    public long getLastModifyId() {
        return getLatestModifyId();
    }

    private long getLatestModifyId() {
        // Rows are sorted by modifyId, largest first, and limited to one, so unique gets at most
        // one row.
        PlanEntity latest = planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(PlanEntityDao.Properties.ModifyId)
                .limit(1)
                .unique();
        // Both a missing row and a null modifyId give 0.
        Long modifyId = latest != null ? latest.getModifyId() : null;
        return modifyId == null ? 0L : modifyId.longValue();
    }

    private List<PlanEntity> getModifiedTodos() {
        // The three conditions passed to one where call are combined with AND.
        List<PlanEntity> todos = planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                        PlanEntityDao.Properties.IsModified.eq(Boolean.TRUE),
                        PlanEntityDao.Properties.IsDirty.eq(Boolean.FALSE))
                .limit(pageSize)
                .list();
        for (PlanEntity todo : todos) {
            // Positive category ids are looked up in the category table. If no category is found,
            // or the id is null, the server category id is left as it was.
            if (todo.getCategoryId() == null || todo.getCategoryId().longValue() > 0) {
                // A null category id skips the lookup, so category stays null.
                PlanCategory category = todo.getCategoryId() == null ? null : planCategoryDao.queryBuilder()
                        .where(PlanCategoryDao.Properties.User_id.eq(todo.getUser_id()))
                        .where(PlanCategoryDao.Properties.Id.eq(todo.getCategoryId()))
                        .unique();
                if (category != null) {
                    todo.setServerCateId(category.getServerId());
                }
            } else {
                // Local category ids <= 0 map to server ids by negation
                todo.setServerCateId(-todo.getCategoryId());
            }
        }
        return todos;
    }

    private JSONObject toJson(PlanEntity entity) {
        try {
            JSONObject jsonObject = new JSONObject();
            Long localId = entity.getId();
            // getId is unboxed, so the row must have a local id, which rows read from the table
            // do.
            jsonObject.put("_todo_id", localId.longValue());
            jsonObject.put("todo_id", entity.getServerId() == null ? 0L : entity.getServerId());
            Long categoryId = entity.getCategoryId();
            // A null local category id is sent as 0.
            jsonObject.put("_category_id", categoryId == null ? 0L : categoryId.longValue());
            // A null server category id is sent as 3, and null template ids are sent as 0.
            jsonObject.put("category_id", entity.getServerCateId() == null ? 3L : entity.getServerCateId());
            jsonObject.put("_timer_id", entity.getTempletId() == null ? 0L : entity.getTempletId());
            jsonObject.put("timer_id", entity.getServerTempletId() == null ? 0L : entity.getServerTempletId());
            jsonObject.put("user_id", entity.getUser_id());
            jsonObject.put("todo_level", entity.getLevel());
            jsonObject.put("todo_icon", entity.getDailyType());
            jsonObject.put("todo_content", entity.getContent());
            jsonObject.put("todo_remark", entity.getRemark());
            jsonObject.put("notify_time", entity.getNotifyTime());
            jsonObject.put("alarm_mode", entity.getAlarmMode());
            jsonObject.put("repeat_mode", entity.getRepeatMode());
            jsonObject.put("is_special_time", entity.getIsSetTime());
            jsonObject.put("is_archived", entity.getFiled() ? 1 : 0);
            jsonObject.put("is_notify", entity.getNotify());
            jsonObject.put("is_done", entity.getDone() ? 1 : 0);
            jsonObject.put("is_starred", entity.getIsCollect() ? 1 : 0);
            jsonObject.put("sort", entity.getTopLevel());
            Date finishTime = entity.getFinishTime();
            jsonObject.put("finished_on", finishTime != null ? finishTime.getTime() : 0L);
            jsonObject.put("remind_time", entity.getRemindTime());
            // The row is always sent as modified, since only modified rows are selected for push.
            jsonObject.put("_is_modified", 1);
            Long modifyId = entity.getModifyId();
            // modifyId is unboxed, so a row with a null modifyId cannot be sent.
            jsonObject.put("modify_id", modifyId.longValue());
            Date modifyOn = entity.getModifyOn();
            jsonObject.put("modified_on", modifyOn != null ? modifyOn.getTime() : 0L);
            Date createTime = entity.getCreateTime();
            jsonObject.put("created_on", createTime != null ? createTime.getTime() : 0L);
            Date updatedOn = entity.getUpdatedOn();
            jsonObject.put("updated_on", updatedOn != null ? updatedOn.getTime() : 0L);
            Date deletedOn = entity.getDeletedOn();
            jsonObject.put("deleted_on", deletedOn != null ? deletedOn.getTime() : 0L);
            jsonObject.put("is_deleted", entity.getIsDelete() ? 1 : 0);
            jsonObject.put("is_dirty", entity.getIsDirty() ? 1 : 0);
            return jsonObject;
        } catch (JSONException e) {
            // sneakyThrow rethrows the JSONException unchanged, so this method needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    private void saveEntity(PlanEntity entity, boolean notifyAndReminders) {
        // The row is updated by its primary key. Pull paths pass true so notices are rescheduled
        // for server changes, and the push path passes false.
        planEntityDao.update(entity);
        if (notifyAndReminders) {
            planNotifier.schedulePlan(entity);
        }
    }

    private void insertTodo(PlanEntity entity) {
        // The id is cleared for a new local key, and the sid is set to the current app token.
        // References are resolved before the insert so the stored row carries local category and
        // template ids.
        entity.setId(null);
        entity.setSid(UserSession.getAppToken());
        resolveReferences(entity);
        planEntityDao.insert(entity);
        planNotifier.schedulePlan(entity);
    }

    private PlanEntity findById(long id, int userId) {
        return planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.Id.eq(id))
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .unique();
    }

    private PlanEntity findByServerId(long serverId, int userId) {
        return planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.ServerId.eq(serverId))
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .unique();
    }

    private PlanEntity findByTimer(long serverTempletId, long notifyTime, int userId) {
        return planEntityDao.queryBuilder()
                .where(PlanEntityDao.Properties.ServerTempletId.eq(serverTempletId))
                .where(PlanEntityDao.Properties.NotifyTime.eq(notifyTime))
                .where(PlanEntityDao.Properties.User_id.eq(userId))
                .unique();
    }

    private void resolveReferences(PlanEntity entity) {
        // Only server category ids above 99 are looked up. For example, 150 becomes the id of the
        // local category whose server id is 150. Ids up to 99, or a lookup that finds nothing,
        // leave the category id as the item set it.
        if (entity.getServerCateId().longValue() > 99L) {
            PlanCategory category = planCategoryDao.queryBuilder()
                    .where(PlanCategoryDao.Properties.User_id.eq(entity.getUser_id()))
                    .where(PlanCategoryDao.Properties.ServerId.eq(entity.getServerCateId()))
                    .unique();
            if (category != null) {
                entity.setCategoryId(category.getId());
            }
        }
        // The template lookup always runs, and the template id changes only when a local template
        // has the matching server id.
        PlanTempletEntity templet = planTempletEntityDao.queryBuilder()
                .where(PlanTempletEntityDao.Properties.User_id.eq(entity.getUser_id()))
                .where(PlanTempletEntityDao.Properties.ServerId.eq(entity.getServerTempletId()))
                .unique();
        if (templet != null) {
            entity.setTempletId(templet.getId());
        }
    }

    private void refreshWidgets() {
        WMApplication instance = WMApplication.getInstance();
        WMTodoAppWidgetProvider.requestListRefresh(instance);
        WMTodoGrade4AppWidgetProvider.updateAllLevels(instance);
        WMCalendarTodayAppWidgetProvider.WidgetProviderCompanion widgetProviderCompanion = WMCalendarTodayAppWidgetProvider.Companion;
        widgetProviderCompanion.refreshAll(instance);
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown as it is, and the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
