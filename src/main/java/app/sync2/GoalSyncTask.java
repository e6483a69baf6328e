/*
 * Two-way sync of the current user's goals between the local database and the server. pullNextPage
 * asks for server changes newer than the highest local modify id. applyPull merges each page into
 * the local goal table and keeps pulling while more pages remain, then uploadModifiedGoals pushes
 * locally edited goals in pages. applyPush reconciles the server's accepted items and uploads
 * again until a round matches nothing. onSyncFinished reports the outcome and starts the goal
 * template favorites pull. The hasNewData and hasChanges flags collect state across these calls
 * and are cleared at the end.
 */
package app.sync2;

import androidx.core.util.Pair;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.GoalData;
import cn.cynevik.assistant.android.sync.gson.GoalDataItem;
import cn.cynevik.assistant.android.sync.gson.GoalItemPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.GoalItemPushResponseBody;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;

import app.state.GoalItemSyncResultEvent;

import app.base.util.UserSession;
import app.sync.SyncManager;
import app.sync.SyncException;
import app.sync.SyncType;
import app.goal.presenter.GoalRepository;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.util.DateUtils;
import app.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

public final class GoalSyncTask extends BaseSyncTask {

    /**
     * The three DAOs come from the application's shared DAO session and are resolved once, when
     * the task is constructed.
     */
    private final GoalDao goalDao = WMApplication.getInstance().getDaoSession().getGoalDao();
    private final GoalCategoryDao goalCategoryDao = WMApplication.getInstance().getDaoSession().getGoalCategoryDao();
    private final GoalDayDao goalDayDao = WMApplication.getInstance().getDaoSession().getGoalDayDao();
    /**
     * Used here only to test whether a goal is due today and to announce goal changes once the
     * sync ends.
     */
    private final GoalRepository goalSyncRecorder = new GoalRepository();
    private final EventReminderRepository goalLocalStore =
            new EventReminderRepository(WMApplication.getInstance().getDaoSession());
    private final NoticeScheduler goalReminder = new NoticeScheduler();

    /**
     * Each insert or save sets this when that goal falls within today's range.
     * onSyncFinished reads it and then clears it.
     */
    private boolean hasChanges;

    /**
     * Stores a server goal as a new local row, resolves its local category, flags today's goals
     * and schedules its reminder.
     */
    private void insertLocalGoal(Goal goal) {
        // Clears any id carried in the entity so the row gets a fresh local key instead of one
        // from the payload.
        goal.setId(null);
        GoalCategory category = findCategory(goal.getServer_category_id(), goal.getUser_id());
        // If no local category matches the server category id, the goal keeps whatever category id
        // toEntity gave it.
        if (category != null) {
            goal.setGoalCategoryId(category.getId());
        }
        goalDao.insert(goal);
        Pair<Long, Long> todayRange = DateUtils.getTodayRange();
        // Sticky OR: once any goal in this run falls in today's range, later goals cannot clear
        // the flag before onSyncFinished.
        hasChanges = hasChanges || goalSyncRecorder.isGoalDueInRange(goal, todayRange.first, todayRange.second);
        goalReminder.scheduleGoal(goal);
    }

    /**
     * Local categories are keyed by their server id plus user; unique() expects at most one match.
     */
    private GoalCategory findCategory(long serverCategoryId, int userId) {
        return goalCategoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.Category_id.eq(serverCategoryId))
                .where(GoalCategoryDao.Properties.User_id.eq(userId))
                .unique();
    }

    /**
     * Looks up by local primary key; push responses identify goals this way.
     */
    private Goal findGoalById(long localGoalId, int userId) {
        return goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.Id.eq(localGoalId))
                .unique();
    }

    /**
     * Looks up by server goal id; limit(1) keeps unique() to a single row even if several rows
     * share that id.
     */
    private Goal findGoalByGoalId(long serverGoalId, int userId) {
        return goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.Goal_id.eq(serverGoalId))
                .limit(1)
                .unique();
    }

    /**
     * Default goals are matched by icon rather than server id, so a built-in goal created locally
     * pairs with its server copy.
     */
    private Goal findDefaultGoal(int icon, int userId) {
        return goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.Icon.eq(icon))
                .where(GoalDao.Properties.IsDefault.eq(true))
                .limit(1)
                .unique();
    }

    /**
     * Updates an existing row. Callers pass false for scheduleReminder when saving push results
     * and true when applying pulled data.
     */
    private void saveGoal(Goal goal, boolean scheduleReminder) {
        goalDao.update(goal);
        Pair<Long, Long> todayRange = DateUtils.getTodayRange();
        hasChanges = hasChanges || goalSyncRecorder.isGoalDueInRange(goal, todayRange.first, todayRange.second);
        if (scheduleReminder) {
            goalReminder.scheduleGoal(goal);
        }
    }

    /**
     * Points every day record of a local goal at the goal's server id, so the day records carry
     * the same server id as their goal.
     */
    private void updateGoalDays(long localGoalId, long serverGoalId, int userId) {
        List<GoalDay> goalDays = goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.User_id.eq(userId))
                .where(GoalDayDao.Properties.GoalId.eq(localGoalId))
                .list();
        for (GoalDay day : goalDays) {
            day.setServer_goal_id(serverGoalId);
            goalDayDao.update(day);
        }
    }

    /**
     * Builds the push payload for one goal. Keys prefixed with an underscore carry local ids and
     * the local modified flag; the rest mirror the server fields.
     */
    private JSONObject goalToJson(Goal goal) {
        JSONObject json = new JSONObject();
        try {
            json.put("_goal_id", goal.getId().longValue());
            json.put("_category_id", goal.getGoalCategoryId().longValue());
            json.put("goal_id", goal.getGoal_id());
            json.put("category_id", goal.getServer_category_id());
            json.put("user_id", goal.getUser_id());
            json.put("name", goal.getName());
            json.put("remark", goal.getRemark());
            json.put("icon", goal.getIcon());
            json.put("color", goal.getColorId());
            json.put("sort", goal.getSortIndex());
            json.put("repeat_mode", goal.getRepeatMode());
            json.put("repeat_property", goal.getRepeat_property());
            // A goal with no activation time is sent as 0.
            json.put("enable_time", goal.getActivateTime() == null ? 0L : goal.getActivateTime().longValue());
            // Booleans travel as 1 or 0, not as JSON true or false.
            json.put("is_starred", goal.getIsCollected() ? 1 : 0);
            json.put("is_enabled", goal.isActivated() ? 1 : 0);
            json.put("is_default", goal.isDefault() ? 1 : 0);
            json.put("template_id", goal.getTemplate_id());
            json.put("modify_id", goal.getModifyId().longValue());
            json.put("_is_modified", goal.getIsModified() ? 1 : 0);
            // Dates are sent as epoch milliseconds, or 0 when unset.
            json.put("modified_on", goal.getModified_on() != null ? goal.getModified_on().getTime() : 0L);
            json.put("created_on", goal.getCreated_on() != null ? goal.getCreated_on().getTime() : 0L);
            json.put("updated_on", goal.getUpdated_on() != null ? goal.getUpdated_on().getTime() : 0L);
            json.put("deleted_on", goal.getDeleted_on() != null ? goal.getDeleted_on().getTime() : 0L);
            json.put("is_deleted", goal.getIsDelete() ? 1 : 0);
            json.put("is_dirty", goal.getIs_dirty() ? 1 : 0);
        } catch (Exception e) {
            // JSON errors propagate unchecked
            throw sneakyThrow(e);
        }
        return json;
    }

    /**
     * Highest modify id among this user's goals, or 0 when the user has none; it serves as the
     * pull cursor.
     */
    private long getMaxModifyId() {
        List<Goal> list = goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(GoalDao.Properties.ModifyId)
                .limit(1)
                .list();
        return list.isEmpty() ? 0L : list.get(0).getModifyId();
    }

    /**
     * Returns at most pageSize goals that are modified and not marked dirty, with each one's
     * server category id filled in.
     */
    private List<Goal> getModifiedGoals() {
        int userId = UserSession.getUserIdInt();
        List<Goal> goals = goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.IsModified.eq(true))
                .where(GoalDao.Properties.Is_dirty.eq(false))
                .limit(pageSize)
                .list();
        List<Goal> result = new ArrayList<>();
        for (Goal goal : goals) {
            // A category id of zero or below holds the server category id negated: -3 gives server
            // id 3, and 0 gives 0.
            if (goal.getGoalCategoryId() != null && goal.getGoalCategoryId() <= 0) {
                goal.setServer_category_id(-goal.getGoalCategoryId());
            } else {
                GoalCategory category = goalCategoryDao.queryBuilder()
                        .where(GoalCategoryDao.Properties.User_id.eq(goal.getUser_id()))
                        .where(GoalCategoryDao.Properties.Id.eq(goal.getGoalCategoryId()))
                        .unique();
                // If the local category row is missing, the goal keeps its previous server
                // category id.
                if (category != null) {
                    goal.setServer_category_id(category.getCategory_id());
                }
            }
            result.add(goal);
        }
        return result;
    }

    /**
     * With nothing to send, the sync ends here. Otherwise the push response arrives later in
     * applyPush.
     */
    public void uploadModifiedGoals() {
        List<Goal> modified = getModifiedGoals();
        if (!modified.isEmpty()) {
            JSONArray payload = new JSONArray();
            for (Goal goal : modified) {
                payload.put(goalToJson(goal));
            }
            sendArray(SyncType.GOAL_PUSH, payload);
        } else {
            onSyncFinished();
        }
    }

    /**
     * Uses the same filter as getModifiedGoals, so it is true exactly when an upload would send
     * something.
     */
    @Override
    public boolean hasPendingChanges() {
        return goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalDao.Properties.IsModified.eq(true))
                .where(GoalDao.Properties.Is_dirty.eq(false))
                .count() > 0;
    }

    /**
     * Merges one pulled page. Goals with no local edits are replaced by the server copy. Locally
     * edited goals keep their data, and their modify id only moves forward.
     */
    @Override
    protected void applyPull(JSONObject data, int pullTypeCode) throws SyncException {
        GoalItemPullResponseBody response =
                new Gson().fromJson(data.optJSONObject("body").toString(), GoalItemPullResponseBody.class);
        // An error response stops the sync before anything is written.
        if (!response.isOk()) {
            throw new SyncException(SyncType.GOAL_PULL, response.getErrmsg());
        }

        hasNewData = hasNewData || response.count() > 0;
        List<GoalDataItem> items = response.getData();
        if (items != null) {
            for (GoalDataItem item : items) {
                // Default goals are paired by icon, because their server id may not yet be known
                // locally.
                if (item.isDefault() == 1) {
                    Goal existing = findDefaultGoal(item.getIcon(), item.getUserId());
                    if (existing == null) {
                        insertLocalGoal(item.toEntity());
                    } else if (!existing.getIsModified()) {
                        GoalCategory category = findCategory(item.getCategoryId(), item.getUserId());
                        // Falls back to the existing local category when the server's category has
                        // no local match.
                        Long categoryId = category == null || category.getId() == null
                                ? existing.getGoalCategoryId() : category.getId();
                        Goal toSave = item.toEntity();
                        // Keeps the local primary key so update overwrites the existing row rather
                        // than needing an insert.
                        toSave.setId(existing.getId());
                        toSave.setGoalCategoryId(categoryId);
                        toSave.setGoal_id(item.getGoalId());
                        saveGoal(toSave, true);
                    } else {
                        // A locally edited default goal still adopts the server id, so later pulls
                        // can match it.
                        existing.setGoal_id(item.getGoalId());
                        // Raising the modify id moves the pull cursor past this server change
                        // without losing the local edits, which are pushed later.
                        if (item.getModifyId() > existing.getModifyId()) {
                            existing.setModifyId(item.getModifyId());
                        }
                        saveGoal(existing, true);
                    }
                    // Only goals that already existed locally have day records to relink. A goal
                    // inserted in this page is skipped.
                    if (existing != null) {
                        updateGoalDays(existing.getId(), item.getGoalId(), item.getUserId());
                    }
                } else {
                    Goal existing = findGoalByGoalId(item.getGoalId(), item.getUserId());
                    if (existing == null) {
                        insertLocalGoal(item.toEntity());
                    } else if (!existing.getIsModified()) {
                        GoalCategory category = findCategory(item.getCategoryId(), item.getUserId());
                        Long categoryId = category == null || category.getId() == null
                                ? existing.getGoalCategoryId() : category.getId();
                        Goal toSave = item.toEntity();
                        toSave.setId(existing.getId());
                        toSave.setGoalCategoryId(categoryId);
                        saveGoal(toSave, true);
                    } else {
                        if (item.getModifyId() > existing.getModifyId()) {
                            existing.setModifyId(item.getModifyId());
                        }
                        saveGoal(existing, true);
                    }
                    if (existing != null) {
                        updateGoalDays(existing.getId(), item.getGoalId(), item.getUserId());
                    }
                }
                // result is not used
                item.isDeleted();
            }
        }

        // Goals are pulled fully before any upload; after the last page the push phase starts.
        if (hasMorePages(response.count())) {
            pullNextPage();
        } else {
            uploadModifiedGoals();
        }
    }

    /**
     * Handles one push response. Each accepted item is matched to its local row by local goal id.
     */
    @Override
    protected void applyPush(JSONObject data, int pushTypeCode) {
        GoalItemPushResponseBody response =
                new Gson().fromJson(data.optJSONObject("body").toString(), GoalItemPushResponseBody.class);
        GoalData body = response.getData();
        boolean progressed = false;
        if (body != null) {
            List<GoalDataItem> success = body.getSuccess();
            if (success != null) {
                for (GoalDataItem item : success) {
                    Goal existing = findGoalById(item.getLocalGoalId(), item.getUserId());
                    if (existing == null) {
                        continue;
                    }
                    progressed = true;
                    // Marking a goal dirty takes it out of getModifiedGoals and hasPendingChanges,
                    // so it is not sent again.
                    if (item.isDirty() == 1) {
                        existing.setIs_dirty(true);
                        saveGoal(existing, false);
                    } else {
                        // Otherwise the server copy replaces the local row, keeping the local sid.
                        Goal toSave = item.toEntity();
                        toSave.setSid(existing.getSid());
                        saveGoal(toSave, false);
                        // The goal's reminders are bound to the saved goal and made pushable, and
                        // the event reminder sync is flagged pending.
                        goalLocalStore.bindGoalReminders(toSave);
                        goalLocalStore.markGoalRemindersPushable(toSave);
                        SyncManager.getInstance().getPendingFlags().setEventReminderPending(true);
                    }
                }
            }
        }
        // Sends the next batch while this one made progress; otherwise finishes.
        if (progressed) {
            uploadModifiedGoals();
        } else {
            onSyncFinished();
        }
    }

    /**
     * Runs once per cycle. It posts whether new server data arrived, then resets hasNewData before
     * chaining the favorites pull.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        EventBusHelper.postEvent(new GoalItemSyncResultEvent(hasNewData));
        hasNewData = false;
        GoalTemplateFavoritesSyncer favoritesSyncer = SyncManager.getInstance().findAction(GoalTemplateFavoritesSyncer.class);
        if (favoritesSyncer != null) {
            favoritesSyncer.pullNextPage();
        }
        // A goal change is published only when some pulled or pushed goal was due today.
        if (hasChanges) {
            goalSyncRecorder.publishGoalChange();
        }
        hasChanges = false;
    }

    /**
     * Server pages are requested from the largest local modify id. Raising modify ids in applyPull
     * therefore advances the next request.
     */
    @Override
    public void pullNextPage() {
        long since = getMaxModifyId();
        requestPullFrom(SyncType.GOAL_PULL, since);
    }

    @Override
    public int getSyncType() {
        return SyncType.GOAL_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int typeCode) {
        return SyncType.GOAL_FETCH.getCode() == typeCode;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int typeCode) {
        return SyncType.GOAL_PULL.getCode() == typeCode;
    }

    @Override
    protected boolean isPushCode(int typeCode) {
        return SyncType.GOAL_PUSH.getCode() == typeCode;
    }

    @Override
    public long getLastModifyId() {
        return getMaxModifyId();
    }

    @Override
    protected void applyLocal(JSONObject data, int localTypeCode) {
        // nothing to apply for this type
    }

    /**
     * Type erasure turns the cast into a no-op, so a checked exception such as JSONException is
     * rethrown unchanged without being declared. The return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
