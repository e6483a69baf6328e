/*
 * Keeps a user's goal intervals in step between local greenDAO tables and the server in a
 * pull-then-push round. Pulls ask for changes after the highest local modify_id and merge each
 * item into a local row, matching by server interval id first and then by goal and start time.
 * When no pages remain, locally modified, non-dirty rows are pushed in batches of pageSize, and
 * each push response either sends the next batch or ends the round. Merges copy the server
 * interval id onto the interval's GoalDay rows, and finishing starts the goal-day task's pull.
 */
package app.sync2;

import app.base.util.UserSession;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;
import app.state.SyncStartEvent;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.entity.GoalInterval;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.GoalIntervalData;
import cn.cynevik.assistant.android.sync.gson.GoalIntervalDataItem;
import cn.cynevik.assistant.android.sync.gson.GoalIntervalPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.GoalIntervalPushResponseBody;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import cn.cynevik.calendar.android.dao.GoalIntervalDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;

import com.google.gson.Gson;

import app.util.EventBusHelper;

import kotlin.collections.CollectionsKt;

public final class GoalIntervalSync extends BaseSyncTask {

    /**
     * The DAOs are taken from the application's DAO session when the task is constructed, so that
     * session must already exist at that point.
     */
    private final GoalIntervalDao goalIntervalDao = WMApplication.getInstance().getDaoSession().getGoalIntervalDao();
    private final GoalDao goalDao = WMApplication.getInstance().getDaoSession().getGoalDao();
    private final GoalDayDao goalDayDao = WMApplication.getInstance().getDaoSession().getGoalDayDao();

    /**
     * Inserts a pulled interval, or merges it into a local interval of the same goal that covers
     * its start time. Clearing the id lets greenDAO assign a fresh key on insert. A merge takes
     * the server interval id, keeps the larger modify_id, clears is_modified and then copies the
     * server id onto the interval's GoalDay rows.
     */
    private void saveInterval(GoalInterval interval) {
        interval.setId(null);
        // The lookup matches Goal.Goal_id, the server id, and on a hit replaces goal_id with the
        // local Goal key. With no matching goal, goal_id keeps whatever the entity already held.
        Goal goal = findGoalById(interval.getServer_goal_id(), interval.getUser_id());
        if (null != goal) {
            interval.setGoal_id(goal.getId());
        }
        // A local interval from 100 to 200 matches a pulled start of 150. An open interval
        // (end_time 0) starting at 100 matches any start of 100 or later.
        GoalInterval existing = findIntervalByGoalAndStart(
                interval.getGoal_id(), interval.getStart_time(), interval.getUser_id());
        if (null == existing) {
            goalIntervalDao.insert(interval);
        } else {
            existing.setInterval_id(interval.getInterval_id());
            // Keeping the larger value stops getMaxModifyId from moving backwards. A local 7
            // against a pulled 5 stays 7.
            if (existing.getModify_id() < interval.getModify_id()) {
                existing.setModify_id(interval.getModify_id());
            }
            // The merged row now mirrors the server, so it is left out of the next push.
            existing.setIs_modified(false);
            goalIntervalDao.update(existing);
            updateDaysIntervalId(existing.getId(), existing.getInterval_id(), existing.getUser_id());
        }
    }

    /**
     * Looks up by local primary key, scoped to the user. greenDAO's unique() returns null when no
     * row matches.
     */
    private GoalInterval findIntervalById(long id, int userId) {
        return goalIntervalDao.queryBuilder()
                .where(GoalIntervalDao.Properties.User_id.eq(userId))
                .where(GoalIntervalDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Looks up by the server interval id. This is how applyPull decides whether a pulled item is
     * already known locally.
     */
    private GoalInterval findIntervalByIntervalId(long intervalId, int userId) {
        return goalIntervalDao.queryBuilder()
                .where(GoalIntervalDao.Properties.User_id.eq(userId))
                .where(GoalIntervalDao.Properties.Interval_id.eq(intervalId))
                .unique();
    }

    private Goal findGoalById(long goalId, int userId) {
        return goalDao.queryBuilder()
                .where(GoalDao.Properties.Goal_id.eq(goalId))
                .where(GoalDao.Properties.User_id.eq(userId))
                .unique();
    }

    /**
     * The bounds are inclusive on both ends. limit(1) makes unique() take the first overlapping
     * row instead of failing when several overlap.
     */
    private GoalInterval findIntervalByGoalAndStart(long goalId, long start, int userId) {
        QueryBuilder<GoalInterval> builder = goalIntervalDao.queryBuilder();
        builder.where(GoalIntervalDao.Properties.Goal_id.eq(goalId));
        builder.where(GoalIntervalDao.Properties.User_id.eq(userId));
        builder.whereOr(
                builder.and(
                        GoalIntervalDao.Properties.Start_time.le(start),
                        GoalIntervalDao.Properties.End_time.ge(start)
                ), builder.and(
                        GoalIntervalDao.Properties.Start_time.le(start),
                        GoalIntervalDao.Properties.End_time.eq(0)
                ));
        return builder.limit(1).unique();
    }

    /**
     * intervalId is the local key. Every GoalDay row that points at it receives the server id, one
     * update per row.
     */
    private void updateDaysIntervalId(long intervalId, long serverIntervalId, int userId) {
        List<GoalDay> list = goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .where(GoalDayDao.Properties.Interval_id.eq(intervalId))
                .list();
        for (GoalDay day : list) {
            day.setServer_interval_id(serverIntervalId);
            goalDayDao.update(day);
        }
    }

    /**
     * Local keys go under underscore-prefixed keys and server ids under plain keys. Booleans
     * become 1 or 0, and dates become epoch milliseconds, or 0 when null. The local id and goal_id
     * are unboxed, so the row must already be stored and linked to a goal.
     */
    private JSONObject toJson(GoalInterval interval) {
        try {
            JSONObject object = new JSONObject();
            object.put("_interval_id", interval.getId().longValue());
            object.put("_goal_id", interval.getGoal_id().longValue());
            object.put("interval_id", interval.getInterval_id());
            object.put("goal_id", interval.getServer_goal_id());
            object.put("user_id", interval.getUser_id());
            object.put("start_time", interval.getStart_time());
            object.put("end_time", interval.getEnd_time());
            object.put("_is_modified", interval.getIs_modified() ? 1 : 0);
            object.put("modify_id", interval.getModify_id());
            object.put("is_dirty", interval.getIs_dirty() ? 1 : 0);
            object.put("is_deleted", interval.getIs_deleted() ? 1 : 0);
            Date created_on = interval.getCreated_on();
            object.put("created_on", created_on != null ? created_on.getTime() : 0);
            Date updated_on = interval.getUpdated_on();
            object.put("updated_on", updated_on != null ? updated_on.getTime() : 0);
            Date deleted_on = interval.getDeleted_on();
            object.put("deleted_on", deleted_on != null ? deleted_on.getTime() : 0);
            Date modified_on = interval.getModified_on();
            object.put("modified_on", modified_on != null ? modified_on.getTime() : 0);
            return object;
        } catch (Throwable th) {
            // JSONObject.put declares the checked JSONException, which is rethrown unchanged.
            throw sneakyThrow(th);
        }
    }

    /**
     * Reads the current user's highest modify_id. It is 0 when the user has no rows, so the first
     * pull starts from 0.
     */
    private long getMaxModifyId() {
        List<GoalInterval> list = goalIntervalDao.queryBuilder()
                .where(GoalIntervalDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(GoalIntervalDao.Properties.Modify_id)
                .limit(1)
                .list();
        return list.isEmpty() ? 0 : list.get(0).getModify_id();
    }

    /**
     * Takes at most pageSize rows that are modified and not dirty. For each row it fills
     * server_goal_id from the local Goal's server id, in memory only, so toJson sends the current
     * server goal id.
     */
    private List<GoalInterval> getModifiedIntervals() {
        int userId = UserSession.getUserIdInt();
        List<GoalInterval> list = goalIntervalDao.queryBuilder()
                .where(GoalIntervalDao.Properties.User_id.eq(userId))
                .where(GoalIntervalDao.Properties.Is_modified.eq(true))
                .where(GoalIntervalDao.Properties.Is_dirty.eq(false))
                .limit(pageSize)
                .list();
        // Only sets the initial capacity to the query result's size.
        ArrayList<GoalInterval> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (GoalInterval i : list) {
            Goal goal = (Goal) goalDao.queryBuilder()
                    .where(GoalDao.Properties.User_id.eq(i.getUser_id()))
                    .where(GoalDao.Properties.Id.eq(i.getGoal_id()))
                    .unique();
            if (null != goal) {
                i.setServer_goal_id(goal.getGoal_id());
            }
            result.add(i);
        }
        return result;
    }

    /**
     * Sends one batch per call, and applyPush calls back here for the next one. An empty selection
     * ends the round directly.
     */
    public void uploadModified() {
        List<GoalInterval> list = getModifiedIntervals();
        if (!list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (GoalInterval i : list) {
                array.put(toJson(i));
            }
            sendArray(SyncType.GOAL_INTERVAL_PUSH, array);
        } else {
            onSyncFinished();
        }
    }

    @Override
    public boolean hasPendingChanges() {
        // Uses the same filter as getModifiedIntervals but without the page limit, so it counts
        // everything still waiting to upload.
        long count = goalIntervalDao.queryBuilder()
                .where(GoalIntervalDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalIntervalDao.Properties.Is_modified.eq(true))
                .where(GoalIntervalDao.Properties.Is_dirty.eq(false))
                .count();
        return count > 0;
    }

    /**
     * Expects a "body" object in the response. Each pulled item falls into one of three cases:
     * unknown server id goes to saveInterval (which may still merge by time); a known unmodified
     * row is replaced by the server copy; a known modified row keeps its content and only raises
     * modify_id.
     */
    @Override
    protected void applyPull(JSONObject jsonObject, int userId) throws SyncException {
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        GoalIntervalPullResponseBody body = new Gson().fromJson(
                jsonBody.toString(), GoalIntervalPullResponseBody.class);
        if (body.isOk()) {
            List<GoalIntervalDataItem> data = body.getData();
            if (null != data) {
                for (GoalIntervalDataItem fetchedItem : data) {
                    GoalInterval existing = findIntervalByIntervalId(
                            fetchedItem.getIntervalId(), fetchedItem.getUserId());
                    if (null == existing) {
                        saveInterval(fetchedItem.toEntity());
                    } else {
                        if (!existing.getIs_modified()) {
                            // The server copy reuses the local key so update() overwrites the
                            // existing row, and it keeps the local goal reference.
                            GoalInterval newInterval = fetchedItem.toEntity();
                            newInterval.setId(existing.getId());
                            newInterval.setGoal_id(existing.getGoal_id());
                            updateInterval(newInterval);
                        } else {
                            // Raising modify_id lets the next pull start past this change. The row
                            // stays modified, so its local content is still pushed afterwards.
                            if (fetchedItem.getModifyId() > existing.getModify_id()) {
                                existing.setModify_id(fetchedItem.getModifyId());
                            }
                            updateInterval(existing);
                        }
                        // Runs in both known-row cases, so day rows always carry the server id of
                        // their interval.
                        updateDaysIntervalId(existing.getId(),
                                fetchedItem.getIntervalId(), fetchedItem.getUserId());
                    }
                    fetchedItem.isDeleted();
                }
            }
            // Each further page is requested from the max modify_id as it stands after this page's
            // merges. Once no pages remain, the push phase begins.
            if (hasMorePages(body.count())) {
                pullNextPage();
            } else {
                uploadModified();
            }
        } else {
            throw new SyncException(SyncType.GOAL_INTERVAL_PULL, body.getErrmsg());
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int stateCode) {
        // Response items are matched by their local interval id. A response with no data, or whose
        // items match no row, ends the round through the check below.
        JSONObject jsonBody = jsonObject.optJSONObject("body");
        GoalIntervalData data = new Gson().fromJson(jsonBody.toString(), GoalIntervalPushResponseBody.class).getData();
        boolean progressed = false;
        if (null != data) {
            List<GoalIntervalDataItem> success = data.getSuccess();
            if (null != success) {
                for (GoalIntervalDataItem resItem : success) {
                    GoalInterval interval = findIntervalById(
                            resItem.getLocalIntervalId(), resItem.getUserId());
                    if (null != interval) {
                        progressed = true;
                        // Marking the row dirty removes it from getModifiedIntervals and
                        // hasPendingChanges, so a rejected row is not resent in every batch.
                        if (resItem.isDirty() == 1) { // is dirty
                            interval.setIs_dirty(true);
                            updateInterval(interval);
                        } else {
                            // Writes the server's copy of the row back.
                            updateInterval(resItem.toEntity());
                        }
                    }
                }
            }
        }
        // The push loop continues only when this batch updated local rows; otherwise the sync ends.
        if (progressed) {
            uploadModified();
        } else {
            onSyncFinished();
        }
    }

    /**
     * Runs the base finish first, then posts SyncStartEvent and starts the goal-day pull if that
     * task is registered. Because of this order, the day pull begins after interval merges have
     * written server interval ids onto day rows.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.postEvent(new SyncStartEvent());
        GoalDaySyncTask daySyncTask = SyncManager.getInstance().findAction(GoalDaySyncTask.class);
        if (null != daySyncTask) {
            daySyncTask.pullNextPage();
        }
    }

    @Override
    public void pullNextPage() {
        // For example, with a local maximum of 42 the pull asks for changes after 42.
        long lastModifyId = getMaxModifyId();
        requestPullFrom(SyncType.GOAL_INTERVAL_PULL, lastModifyId);
    }


    private void updateInterval(GoalInterval interval) {
        goalIntervalDao.update(interval);
    }

    /**
     * The FETCH code identifies this task, while pull and push responses are recognised by their
     * own codes below.
     */
    @Override
    public int getSyncType() {
        return SyncType.GOAL_INTERVAL_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int code) {
        return SyncType.GOAL_INTERVAL_FETCH.getCode() == code;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int code) {
        return SyncType.GOAL_INTERVAL_PULL.getCode() == code;
    }

    @Override
    protected boolean isPushCode(int code) {
        return SyncType.GOAL_INTERVAL_PUSH.getCode() == code;
    }

    @Override
    public long getLastModifyId() {
        return getMaxModifyId();
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int userId) {

    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers infer T as an unchecked type, so the compiler asks for no throws clause. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
