/*
 * Synchronizes the current user's schedules. Server pages are merged into the schedule table, then
 * locally modified schedules are pushed in batches, and the run ends in onSyncFinished. A pulled
 * row whose local copy is modified keeps its local content and takes only a newer modify id, so
 * local edits are pushed rather than overwritten. An accepted push binds the schedule's reminders
 * and sets the event reminder pending flag in SyncManager. pushQueue gathers pulled schedules
 * during the run and decides in onSyncFinished whether the schedule-changed time is recorded.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.sync.gson.ScheduleErrorItem;
import cn.cynevik.assistant.android.sync.gson.ScheduleItem;
import cn.cynevik.assistant.android.sync.gson.SchedulePullResponseBody;
import cn.cynevik.assistant.android.sync.gson.SchedulePushResponseBody;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.EventBusHelper;
import app.util.DateUtils;

import com.google.gson.Gson;

import app.quickentry.TriggerOnce;

import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;

import app.schedule2.ScheduleManager;

import app.prefs.AppSettings;

import app.state.StarFlag;

import app.base.util.UserSession;

import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;

public final class ScheduleSyncTask extends BaseSyncTask {
    private final ScheduleEntityDao scheduleDao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
    private final ScheduleManager scheduleManager = new ScheduleManager();
    private final EventReminderRepository scheduleStore = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
    private final NoticeScheduler scheduleCache = new NoticeScheduler();
    /**
     * With the second argument true, a deleted schedule never qualifies. Otherwise a schedule
     * qualifies when ScheduleManager.isOccurringNow accepts it. New pulled rows pass true and
     * updated rows pass false.
     */
    private final TriggerOnce<ScheduleEntity> pushQueue = new TriggerOnce<>((entity, skipDeleted) -> {
        if (skipDeleted && Boolean.TRUE.equals(entity.getIs_deleted())) {
            return false;
        }
        return scheduleManager.isOccurringNow(entity);
    });

    private void saveNewSchedule(ScheduleEntity entity) {
        // Clearing the id makes the insert assign a new local key instead of using any id carried
        // by the pulled item.
        entity.setId(null);
        scheduleDao.insert(entity);
        scheduleCache.scheduleNotices(entity);
    }

    /**
     * Matches the local id alone, without the user filter used by findByLocalId. Push error items
     * are looked up this way.
     */
    private ScheduleEntity findById(long localId) {
        return (ScheduleEntity) scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.Id.eq(localId))
                .unique();
    }

    private ScheduleEntity findByServerId(long serverId, int userId) {
        return (ScheduleEntity) scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId),
                        ScheduleEntityDao.Properties.Server_id.eq(serverId))
                .unique();
    }

    private ScheduleEntity findByLocalId(long localId, int userId) {
        return (ScheduleEntity) scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId),
                        ScheduleEntityDao.Properties.Id.eq(localId))
                .unique();
    }

    private long getLatestModifyId() {
        List<ScheduleEntity> result = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .orderDesc(ScheduleEntityDao.Properties.Modify_id)
                .limit(1)
                .list();
        // Deleted rows count too, since the query has no deleted filter. The result is 0 when the
        // user has no schedules.
        return result.isEmpty() ? 0 : result.get(0).getModify_id();
    }

    private List<ScheduleEntity> getDirtySchedules() {
        int userId = UserSession.getUserIdInt();
        // Only rows that are modified, not dirty and not illegal are pushed. Rows that applyPush
        // flags dirty or illegal drop out, which ends the push loop for them.
        return scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId), ScheduleEntityDao.Properties.Is_modified.eq(1), ScheduleEntityDao.Properties.Is_dirty.eq(0), ScheduleEntityDao.Properties.Illegal.eq(Boolean.FALSE))
                .limit(pageSize)
                .list();
    }

    private void notifyScheduleChanged() {
        Calendar calendar = Calendar.getInstance();
        // The stored time is the start of today, not the moment of the change.
        DateUtils.setToStartOfDay(calendar);
        new AppSettings(WMApplication.getInstance()).setScheduleChangedTime(calendar.getTimeInMillis());
    }

    /**
     * Only records the schedule-changed time. It runs as the pushQueue callback in onSyncFinished.
     */
    private static void refreshWidgetsTask(ScheduleSyncTask self) {
        self.notifyScheduleChanged();
    }

    private void updateSchedule(ScheduleEntity schedule, boolean shouldReschedule) {
        scheduleDao.update(schedule);
        // Pull paths pass true to rebuild notices. Push paths pass false, so only pulls reschedule
        // them.
        if (shouldReschedule) {
            scheduleCache.scheduleNotices(schedule);
        }
    }

    @Override
    public int getSyncType() {
        return SyncType.SCHEDULE_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int cmd) {
        return SyncType.SCHEDULE_FETCH.getCode() == cmd;
    }

    @Override
    public boolean supportsBatch() {
        return false;
    }

    @Override
    protected boolean isPullCode(int cmd) {
        return SyncType.SCHEDULE_PULL.getCode() == cmd;
    }

    @Override
    protected boolean isPushCode(int cmd) {
        return SyncType.SCHEDULE_PUSH.getCode() == cmd;
    }

    @Override
    public long getLastModifyId() {
        return getLatestModifyId();
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int cmd) {
    }

    @Override
    public boolean hasPendingChanges() {
        int userId = UserSession.getUserIdInt();
        // Rows that applyPush marks illegal are also marked dirty, so this count excludes them
        // without testing the illegal flag.
        long total = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId), ScheduleEntityDao.Properties.Is_modified.eq(1), ScheduleEntityDao.Properties.Is_dirty.eq(0))
                .count();
        return total > 0;
    }

    private JSONObject toJson(ScheduleEntity schedule) {
        try {
            JSONObject json = new JSONObject();
            // getId() is unboxed, so it must not be null. Rows from getDirtySchedules are read
            // from the table and carry a key.
            json.put("_schedule_id", schedule.getId().longValue());
            json.put("schedule_id", schedule.getServer_id());
            json.put("user_id", schedule.getUser_id());
            json.put("content", schedule.getContent());
            json.put("remark", schedule.getRemark());
            json.put("location", schedule.getLocation());
            json.put("color", schedule.getColor());
            json.put("rrule", schedule.getRrule());
            // Booleans are sent as 1 or 0. Dates are sent as epoch milliseconds, with 0 when the
            // modified or deleted date is missing.
            json.put("is_allday", schedule.getAllDay() ? 1 : 0);
            json.put("start_time", schedule.getStartTime());
            json.put("end_time", schedule.getEndTime());
            json.put("repeat_type", schedule.getRepeatType());
            json.put("repeat_expired", schedule.getRepeatEndTime());
            json.put("remind_type", schedule.getRemindType());
            json.put("remind_mode", schedule.getRemindType());
            json.put("_is_modified", schedule.getIs_modified() ? 1 : 0);
            json.put("modify_id", schedule.getModify_id());
            json.put("modified_on", schedule.getModified_on() != null ? schedule.getModified_on().getTime() : 0L);
            json.put("is_dirty", schedule.getIs_dirty() ? 1 : 0);
            json.put("is_deleted", schedule.getIs_deleted() ? 1 : 0);
            json.put("created_on", schedule.getCreateTime());
            json.put("updated_on", schedule.getUpdateTime());
            json.put("deleted_on", schedule.getDeleted_on() != null ? schedule.getDeleted_on().getTime() : 0L);
            json.put("timezone", schedule.getTimezone());
            json.put("_category_id", schedule.getCategoryId());
            json.put("category_id", schedule.getServerCategoryId());
            json.put("remind_time", schedule.getRemindTime());
            return json;
        } catch (Throwable e) {
            // JSONObject.put declares the checked JSONException. rethrow lets it leave this method
            // unwrapped.
            throw rethrow(e);
        }
    }

    public void pushLocalChanges() {
        // At most pageSize (10) rows per batch, the same size as a pull page.
        List<ScheduleEntity> dirtySchedules = getDirtySchedules();
        if (!dirtySchedules.isEmpty()) {
            JSONArray body = new JSONArray();
            for (ScheduleEntity schedule : dirtySchedules) {
                body.put(toJson(schedule));
            }
            // No batch size is recorded. applyPush decides whether to continue from how many
            // returned items it could settle.
            sendArray(SyncType.SCHEDULE_PUSH, body);
        } else {
            onSyncFinished();
        }
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int cmd) throws SyncException {
        JSONObject body = jsonObject.optJSONObject("body");
        // If the body is missing, this line throws, and send turns that into onError.
        SchedulePullResponseBody responseBody = new Gson().fromJson(body.toString(), SchedulePullResponseBody.class);
        if (!responseBody.isOk()) {
            throw new SyncException(SyncType.SCHEDULE_PULL, responseBody.getErrmsg());
        }
        hasNewData = hasNewData || responseBody.count() > 0;
        if (responseBody.getData() != null) {
            for (ScheduleItem scheduleItem : responseBody.getData()) {
                // Matching uses the user id carried by the item, not the session user.
                ScheduleEntity existing = findByServerId(scheduleItem.getScheduleId(), scheduleItem.getUserId());
                if (existing == null) {
                    ScheduleEntity scheduleEntity = scheduleItem.toEntity();
                    saveNewSchedule(scheduleEntity);
                    pushQueue.offer(scheduleEntity, true);
                } else if (!existing.getIs_modified()) {
                    ScheduleEntity scheduleEntity = scheduleItem.toEntity();
                    scheduleEntity.setId(existing.getId());
                    scheduleEntity.setSid(existing.getSid());
                    updateSchedule(scheduleEntity, true);
                    pushQueue.offer(scheduleEntity, false);
                } else {
                    // For example, local modify id 40 and server 45 stores 45, so
                    // getLatestModifyId moves past the item while the local edit still waits to be
                    // pushed.
                    if (scheduleItem.getModifyId() > existing.getModify_id()) {
                        existing.setModify_id(scheduleItem.getModifyId());
                    }
                    updateSchedule(existing, true);
                    pushQueue.offer(existing, false);
                }
                scheduleItem.isDeleted();
            }
        }
        // A full page of 10 pulls again. A shorter page moves on to pushing.
        if (hasMorePages(responseBody.count())) {
            pullNextPage();
        } else {
            pushLocalChanges();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int cmd) {
        JSONObject body = jsonObject.optJSONObject("body");
        SchedulePushResponseBody responseBody = new Gson().fromJson(body.toString(), SchedulePushResponseBody.class);
        int settled = 0;
        if (responseBody.getData() != null && responseBody.getData().getSuccess() != null) {
            for (ScheduleItem item : responseBody.getData().getSuccess()) {
                // Items are matched by their local schedule id and user id. Unmatched items do not
                // count toward settled.
                ScheduleEntity existing = findByLocalId(item.getLocalScheduleId(), item.getUserId());
                if (existing == null) {
                    continue;
                }
                settled++;
                // A success with isDirty 1 only flags the row dirty, which drops it from
                // getDirtySchedules without taking the server copy.
                if (item.isDirty() == 1) {
                    existing.setIs_dirty(true);
                    updateSchedule(existing, false);
                } else {
                    // Otherwise the server's version is written with the existing sid. Its
                    // reminders are then bound and marked pushable, and event reminders are
                    // flagged pending in SyncManager.
                    ScheduleEntity scheduleEntity = item.toEntity();
                    scheduleEntity.setSid(existing.getSid());
                    updateSchedule(scheduleEntity, false);
                    scheduleStore.bindScheduleReminders(scheduleEntity);
                    scheduleStore.markScheduleRemindersPushable(existing);
                    SyncManager.getInstance().getPendingFlags().setEventReminderPending(true);
                }
            }
        }
        if (responseBody.getData() != null && responseBody.getData().getError() != null) {
            for (ScheduleErrorItem item : responseBody.getData().getError()) {
                // Only errors with isDirty 1 are handled. Flagging them dirty and illegal makes
                // getDirtySchedules skip them.
                if (item.isDirty() != 1) {
                    continue;
                }
                ScheduleEntity existing = findById(item.getLocalScheduleId());
                if (existing != null) {
                    existing.setIs_dirty(true);
                    existing.setIllegal(true);
                    updateSchedule(existing, false);
                    settled++;
                }
            }
        }
        // A batch that settled no row would come back unchanged, so the sync ends until the next
        // one.
        if (settled == 0) {
            onSyncFinished();
        } else {
            pushLocalChanges();
        }
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        ScheduleSyncTask self = this;
        // The result is reported to SyncManager first. pushQueue then decides whether the
        // schedule-changed time is recorded.
        pushQueue.runIfTriggered(() -> refreshWidgetsTask(self));
        // The flag is read and then reset, so the next run starts false. The StarFlag event is
        // posted either way and carries whether anything was pulled.
        boolean shouldRefreshWidgets = hasNewData;
        hasNewData = false;
        EventBusHelper.postEvent(new StarFlag(shouldRefreshWidgets));
        if (shouldRefreshWidgets) {
            WMCalendarSchAppWidgetProvider.refreshWidgets();
            WMCalendarTodayAppWidgetProvider.Companion.refreshWidgets(WMApplication.getInstance());
        }
    }

    @Override
    public void pullNextPage() {
        // Re-read for each page, so the request starts from the newest modify id saved by the
        // previous page.
        long latestModifyId = getLatestModifyId();
        requestPullFrom(SyncType.SCHEDULE_PULL, latestModifyId);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
