/*
 * Keeps the local goal check-in table (GoalDay) in step with the server through a pull-then-push
 * cycle. pullNextPage asks for records after the highest local modify id. applyPull merges each
 * page and then either pulls again or starts pushing. pushModifiedDays sends one page of locally
 * modified, non-dirty rows, and applyPush writes the server's answers back before the next batch
 * goes out. onSyncFinished posts a VisibleFlag carrying the shared hasNewData flag, resets that
 * flag and starts the attachment syncer's pull.
 */
package app.sync2;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.GoalRecordData;
import cn.cynevik.assistant.android.sync.gson.GoalRecordDataItem;
import cn.cynevik.assistant.android.sync.gson.GoalRecordPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.GoalRecordPushResponseBody;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;

import app.state.VisibleFlag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.EventBusHelper;

import com.google.gson.Gson;

import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

import app.base.util.UserSession;

/**
 * 打卡记录同步器
 */
public final class GoalDaySyncTask extends BaseSyncTask {

    private final GoalDayDao goalDayDao = WMApplication.getInstance().getDaoSession().getGoalDayDao();
    private final GoalDao goalDao = WMApplication.getInstance().getDaoSession().getGoalDao();

    /**
     * Clears the id so the DAO assigns a fresh local key, then links the row to the user's local
     * goal that has the same server goal id; when no goal matches, goalId stays as the caller left
     * it.
     */
    private void insertDay(GoalDay entity) {
        entity.setId(null);
        Goal goal = findGoalByServerId(entity.getServer_goal_id(), entity.getUser_id());
        if (goal != null) {
            entity.setGoalId(goal.getId());
        }
        goalDayDao.insert(entity);
    }


    /**
     * Finds the user's row for one server goal on one belong time; unique() expects at most one
     * match, which is how a check-in made offline for the same goal and day is recognised.
     */
    private GoalDay findDayByGoalAndTime(long serverGoalId, long belongTime, int userId) {
        return goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .where(GoalDayDao.Properties.Server_goal_id.eq(serverGoalId))
                .where(GoalDayDao.Properties.Belong_time.eq(belongTime))
                .unique();
    }

    private GoalDay findDayById(long dayId, int userId) {
        return goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .where(GoalDayDao.Properties.Id.eq(dayId))
                .unique();
    }

    /**
     * Second way to match a pulled record, used only when the goal-and-time lookup finds nothing.
     */
    private GoalDay findDayByRecordId(long serverRecordId, int userId) {
        return goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .where(GoalDayDao.Properties.Record_id.eq(serverRecordId))
                .unique();
    }

    /**
     * Maps a server goal id to the local Goal row of the same user.
     */
    private Goal findGoalByServerId(long goalId, int userId) {
        return goalDao.queryBuilder()
                .where(GoalDao.Properties.Goal_id.eq(goalId))
                .where(GoalDao.Properties.User_id.eq(userId))
                .unique();
    }


    // ---- 序列化 ----
    private JSONObject toJson(GoalDay day) {
        // Underscore-prefixed keys carry local values (_record_id, _goal_id, _interval_id,
        // _is_modified), unprefixed keys carry server ids, and null dates or optional numbers are
        // sent as 0; id, goalId and modifyId are unboxed, so they must be set on every pushed row.
        try {
            JSONObject obj = new JSONObject();
            obj.put("_record_id", day.getId().longValue());
            obj.put("record_id", day.getRecord_id());
            obj.put("_goal_id", day.getGoalId().longValue());
            obj.put("goal_id", day.getServer_goal_id());
            obj.put("_interval_id", day.getInterval_id() != null ? day.getInterval_id() : 0);
            obj.put("interval_id", day.getServer_interval_id());
            obj.put("user_id", day.getUser_id());
            obj.put("belong_time", day.getBelong_time() != null ? day.getBelong_time().getTime() : 0);
            obj.put("goal_time", day.getGoalTime() != null ? day.getGoalTime() : 0);
            obj.put("status", day.getPunchState());
            obj.put("_is_modified", day.getIsModified() ? 1 : 0);
            obj.put("modify_id", day.getModifyId().longValue());
            obj.put("is_deleted", day.getIsDelete() ? 1 : 0);
            obj.put("created_on", day.getCreated_on() != null ? day.getCreated_on().getTime() : 0);
            obj.put("updated_on", day.getUpdated_on() != null ? day.getUpdated_on().getTime() : 0);
            obj.put("deleted_on", day.getDeleted_on() != null ? day.getDeleted_on().getTime() : 0);
            obj.put("modified_on", day.getModified_on() != null ? day.getModified_on().getTime() : 0);
            return obj;
        } catch (JSONException e) {
            // Rethrown unchecked, so pushModifiedDays needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    // ---- 查询 ----

    private long getMaxModifyId() {
        // Yields the highest modify id among the current user's rows, or 0 when the user has none,
        // so a first pull starts from the beginning; for rows with modify ids 3, 7 and 5 it yields
        // 7.
        long result;
        List<GoalDay> list = goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(GoalDayDao.Properties.ModifyId)
                .limit(1)
                .list();
        if (list.isEmpty()) {
            result = 0;
        } else {
            result = list.get(0).getModifyId();
        }
        return result;
    }


    /**
     * Takes up to pageSize rows that are modified and not flagged dirty. It then copies each row's
     * server goal id from its local goal, so goal_id in the payload matches the server; a row
     * whose goal is missing keeps its stored server goal id.
     */
    private List<GoalDay> findModifiedDays() {
        int userId = UserSession.getUserIdInt();
        List<GoalDay> modifiedList = goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .where(GoalDayDao.Properties.IsModified.eq(true))
                .where(GoalDayDao.Properties.Is_dirty.eq(false))
                .limit(pageSize)
                .list();

        List<GoalDay> result = new ArrayList<>(modifiedList.size());
        for (GoalDay day : modifiedList) {
            Goal goal = goalDao.queryBuilder()
                    .where(GoalDao.Properties.User_id.eq(day.getUser_id()))
                    .where(GoalDao.Properties.Id.eq(day.getGoalId()))
                    .unique();
            if (goal != null) {
                day.setServer_goal_id(goal.getGoal_id());
            }
            result.add(day);
        }
        return result;
    }

    /**
     * An empty batch ends the cycle; otherwise one batch is sent and its answer arrives in
     * applyPush.
     */
    public void pushModifiedDays() {
        List<GoalDay> list = findModifiedDays();
        if (list.isEmpty()) {
            onSyncFinished();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (GoalDay day : list) {
                jsonArray.put(toJson(day));
            }
            sendArray(SyncType.GOAL_RECORD_PUSH, jsonArray);
        }
    }

    @Override
    public boolean hasPendingChanges() {
        // Same filter as findModifiedDays, so this is true exactly when a push would send at least
        // one row.
        return goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalDayDao.Properties.IsModified.eq(true))
                .where(GoalDayDao.Properties.Is_dirty.eq(false))
                .count() > 0;
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int pullType) throws SyncException {
        final String responseBody = jsonObject.optJSONObject("body").toString();
        GoalRecordPullResponseBody body = new Gson().fromJson(responseBody, GoalRecordPullResponseBody.class);

        // A failed response throws before any row is written, so no page is half applied.
        if (!body.isOk()) {
            throw new SyncException(SyncType.GOAL_RECORD_PULL, body.getErrmsg());
        }

        // Accumulates across pages and is cleared only in onSyncFinished.
        hasNewData = hasNewData || body.count() > 0;

        if (body.getData() != null) {
            for (GoalRecordDataItem record : body.getData()) {
                GoalDay matched = findDayByGoalAndTime(record.getServerGoalId(), record.getBelongTime(), record.getUserId());

                if (matched != null) {
                    // A row untouched locally takes the server values but keeps local-only fields:
                    // id, interval id, goal link, sid and image.
                    if (!matched.getIsModified()) {
                        // 本地未修改，覆盖本地数据（保留本地 ID、interval_id 和 goalId）
                        GoalDay entity = record.toEntity();
                        entity.setId(matched.getId());
                        entity.setInterval_id(matched.getInterval_id());
                        entity.setGoalId(matched.getGoalId());
                        entity.setSid(matched.getSid());
                        entity.setImage(matched.getImage());
                        updateDay(entity);
                    } else {
                        // A locally modified row keeps its content and only adopts the server
                        // record id and a larger modify id, e.g. local 5 and server 9 gives 9, so
                        // later pulls start past this record while the local change still waits to
                        // be pushed.
                        if (record.getModifyId() > matched.getModifyId()) {
                            matched.setModifyId(record.getModifyId());
                        }
                        matched.setRecord_id(record.getServerRecordId());
                        updateDay(matched);
                    }
                } else {
                    GoalDay existing = findDayByRecordId(record.getServerRecordId(), record.getUserId());
                    // With no match by goal and time and none by record id, the record becomes a
                    // new row.
                    if (existing == null) {
                        insertDay(record.toEntity());
                    } else if (!existing.getIsModified()) {
                        GoalDay entity = record.toEntity();
                        entity.setId(existing.getId());
                        entity.setInterval_id(existing.getInterval_id());
                        entity.setGoalId(existing.getGoalId());
                        updateDay(entity);
                    } else {
                        if (record.getModifyId() > existing.getModifyId()) {
                            existing.setModifyId(record.getModifyId());
                        }
                        updateDay(existing);
                    }
                }

                record.isDeleted();
            }
        }

        // Pages chain until hasMorePages says the last one was reached; only then does pushing
        // begin.
        if (hasMorePages(body.count())) {
            pullNextPage();
        } else {
            pushModifiedDays();
        }
    }

    /**
     * Each success item is matched to a local row by its local record id. When the server flags
     * the record dirty, the row is marked is_dirty, which keeps findModifiedDays from picking it
     * again. Otherwise the server's copy replaces the row, keeping the local sid and image.
     */
    @Override
    protected void applyPush(JSONObject jsonObject, int pushType) {
        final String responseBody = jsonObject.optJSONObject("body").toString();
        GoalRecordPushResponseBody body = new Gson().fromJson(responseBody, GoalRecordPushResponseBody.class);

        GoalRecordData data = body.getData();
        int handled = 0;
        if (data != null && data.getSuccess() != null) {
            for (GoalRecordDataItem record : data.getSuccess()) {
                GoalDay local = findDayById(record.getLocalRecordId(), record.getUserId());
                if (local != null) {
                    handled++;
                    if (record.isDirty() == 1) {
                        local.setIs_dirty(true);
                        updateDay(local);
                    } else {
                        GoalDay entity = record.toEntity();
                        entity.setSid(local.getSid());
                        entity.setImage(local.getImage());
                        updateDay(entity);
                    }
                }
            }
        }

        // Continues with the next batch. The sync ends when none remain, or when this batch
        // brought no row back, so unresolved rows wait for the next sync.
        if (handled == 0) {
            onSyncFinished();
        } else {
            pushModifiedDays();
        }
    }

    /**
     * Runs once the push has nothing left to send. The attachment pull starts only after the
     * check-ins are done and hasNewData has been reported.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.postEvent(new VisibleFlag(hasNewData));
        hasNewData = false;

        GoalAttachmentSyncer attachmentSyncer = SyncManager.getInstance().findAction(GoalAttachmentSyncer.class);
        if (attachmentSyncer != null) {
            attachmentSyncer.pullNextPage();
        }
    }

    /**
     * Each pull starts after the highest modify id stored so far, and applyPull stores the new
     * records, so repeated calls move forward page by page.
     */
    @Override
    public void pullNextPage() {
        long nextModifyId = getMaxModifyId();
        requestPullFrom(SyncType.GOAL_RECORD_PULL, nextModifyId);
    }

    /**
     * Nothing is done for the fetch code.
     */
    @Override
    protected void applyLocal(JSONObject jsonObject, int pullType) {
    }

    private void updateDay(GoalDay entity) {
        goalDayDao.update(entity);
    }

    /**
     * FETCH identifies this task and is its local code, PULL and PUSH are the codes of the two
     * request kinds.
     */
    @Override public int getSyncType() { return SyncType.GOAL_RECORD_FETCH.getCode(); }
    @Override protected boolean isLocalCode(int code) { return SyncType.GOAL_RECORD_FETCH.getCode() == code; }
    @Override protected boolean isPullCode(int code) { return SyncType.GOAL_RECORD_PULL.getCode() == code; }
    @Override protected boolean isPushCode(int code) { return SyncType.GOAL_RECORD_PUSH.getCode() == code; }
    @Override public long getLastModifyId() { return getMaxModifyId(); }
    /**
     * Batch mode is off for this task.
     */
    @Override public boolean supportsBatch() { return false; }
}
