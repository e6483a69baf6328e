/*
 * Synchronises reminders with the server and keeps their alarms and widgets in step. pullNextPage
 * asks for changes after the highest stored server modify id; applyPull merges each page by server
 * id, schedules notices for changed rows and offers them to syncCache, then pulls again or
 * switches to pushLocalChanges. Pushes go out ten rows at a time, and applyPush updates each
 * acknowledged row before calling pushLocalChanges again. When nothing is left, onSyncFinished
 * reschedules alarms if triggered, posts a BaseFlag and refreshes widgets.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardSmallAppWidgetProvider;
import cn.cynevik.assistant.android.sync.gson.ReminderDataItem;
import cn.cynevik.assistant.android.sync.gson.ReminderPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.ReminderPushResponseBody;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import app.base.util.UserSession;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.prefs.AppSettings;
import app.quickentry.TriggerOnce;
import app.state.BaseFlag;
import app.sync.SyncException;
import app.sync.SyncManager;
import app.sync.SyncType;
import app.util.EventBusHelper;
import reminder.RemindTimes;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderSync extends BaseSyncTask {
    private final RemindEntityDao reminderDao = WMApplication.getInstance().getDaoSession().getRemindEntityDao();
    private final EventReminderRepository reminderCache = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
    /**
     * Collects pulled reminders through shouldSyncReminder; onSyncFinished passes rescheduleAlarms
     * to it through runIfTriggered.
     */
    private final TriggerOnce<RemindEntity> syncCache = new TriggerOnce<>(ReminderSync::shouldSyncReminder);
    private final NoticeScheduler changeNotifier = new NoticeScheduler();
    /**
     * Created on first use by getHelper; only rescheduleAlarms needs it.
     */
    private AppSettings helper;

    private AppSettings getHelper() {
        if (helper == null) {
            helper = new AppSettings(WMApplication.getInstance());
        }
        return helper;
    }

    /**
     * Pull cursor: the current user's highest Server_modify_id, or 0 when the user has no
     * reminders, so a first pull starts from the beginning.
     */
    private long getLatestServerModifyId() {
        int userId = UserSession.getUserIdInt();
        List<RemindEntity> results = reminderDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .orderDesc(RemindEntityDao.Properties.Server_modify_id)
                .limit(1)
                .list();
        return (results == null || results.isEmpty()) ? 0 : results.get(0).getServer_modify_id();
    }

    /**
     * Pending means Is_modified 1 and Is_dirty 0, so a row marked dirty is never pushed; the limit
     * of 10 sets the push batch size.
     */
    private List<RemindEntity> queryUnsynced() {
        int userId = UserSession.getUserIdInt();
        return reminderDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Is_modified.eq(1))
                .where(RemindEntityDao.Properties.Is_dirty.eq(0))
                .limit(10)
                .list();
    }

    /**
     * The id is cleared so the insert gets a new local key instead of whatever id the converted
     * server item carried.
     */
    private void insertReminder(RemindEntity entity) {
        entity.setId(null);
        reminderDao.insert(entity);
        changeNotifier.scheduleRemind(entity);
    }

    /**
     * Deleted reminders are rejected only when newly inserted; updates, deleted or not, and other
     * inserts pass when RemindTimes.isRemindToday holds.
     */
    private static boolean shouldSyncReminder(RemindEntity entity, boolean isInsert) {
        if (isInsert) {
            if (entity.getIs_deleted()) return false;
        }
        return RemindTimes.isRemindToday(entity);
    }

    /**
     * Both lookups are scoped to the given user and use unique(), which gives null when no row
     * matches.
     */
    private RemindEntity findById(long id, int userId) {
        return reminderDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Id.eq(id))
                .unique();
    }

    private RemindEntity findByServerId(long serverId, int userId) {
        return reminderDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Server_id.eq(serverId))
                .unique();
    }

    /**
     * Only server-originated changes are scheduled; push acknowledgements pass false and just
     * write the row.
     */
    private void updateReminder(RemindEntity entity, boolean fromServer) {
        reminderDao.update(entity);
        if (fromServer) {
            changeNotifier.scheduleRemind(entity);
        }
    }

    /**
     * Underscore keys carry local values and plain keys server values; booleans become 1 or 0.
     */
    private JSONObject toJson(RemindEntity entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("_remind_id", entity.getId());
            json.put("remind_id", entity.getServer_id());
            json.put("user_id", entity.getUser_id());
            json.put("content", entity.getContent());
            json.put("remark", entity.getRemark());
            json.put("remind_date", entity.getContentTimeMs());
            json.put("remind_mode", entity.getRemindType());
            json.put("repeat_type", entity.getRepeatType());
            json.put("compute_type", entity.getCalcType());
            json.put("background", entity.getBackground());
            json.put("type", entity.getCate());
            json.put("is_lunar", entity.getLunar() ? 1 : 0);
            json.put("is_topped", entity.getSticky() ? 1 : 0);
            json.put("is_allday", entity.getIs_allday() ? 1 : 0);
            json.put("remind_time", entity.getRemindTime());
            json.put("modify_id", entity.getServer_modify_id());
            json.put("_is_modified", entity.getIs_modified() ? 1 : 0);
            json.put("modified_on", entity.getModifyOnTime());
            json.put("created_on", entity.getCreateOnTime());
            json.put("updated_on", entity.getUpdateOnTime());
            json.put("is_deleted", entity.getIs_deleted() ? 1 : 0);
            json.put("deleted_on", entity.getDeleteOnTime());
            json.put("is_dirty", entity.getIs_dirty() ? 1 : 0);
        } catch (JSONException e) {
            // A failed put is printed and the object built so far is still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected boolean isLocalCode(int code) {
        return code == SyncType.REMIND_FETCH.getCode();
    }

    @Override
    protected boolean isPullCode(int code) {
        return code == SyncType.REMIND_PULL.getCode();
    }

    @Override
    protected boolean isPushCode(int code) {
        return code == SyncType.REMIND_PUSH.getCode();
    }

    @Override
    protected void applyPull(JSONObject json, int code) throws SyncException {
        JSONObject body = json.optJSONObject("body");
        ReminderPullResponseBody response = new Gson()
                .fromJson(body.toString(), ReminderPullResponseBody.class);
        // A failed response aborts with SyncException before any row changes.
        if (!response.isOk()) {
            throw new SyncException(SyncType.REMIND_PULL, response.getErrmsg());
        }
        // hasNewData only turns on here and stays set across pages until onSyncFinished resets it.
        hasNewData = hasNewData || response.count() > 0;
        if (response.count() > 0) {
            for (ReminderDataItem item : response.getData()) {
                // An unknown reminder is inserted and offered as an insert; a known one is updated
                // and offered as an update.
                RemindEntity existing = findByServerId(item.getRemindId(), item.getUserId());
                if (existing == null) {
                    RemindEntity inserted = item.toEntity();
                    insertReminder(inserted);
                    syncCache.offer(inserted, true);
                } else {
                    // Without local edits the server copy replaces the row but takes over the
                    // existing local id and sid.
                    if (!existing.getIs_modified()) {
                        Long localId = existing.getId();
                        RemindEntity local = existing;
                        existing = item.toEntity();
                        existing.setId(localId);
                        existing.setSid(local.getSid());
                        updateReminder(existing, true);
                    } else {
                        // With local edits the local content stays and only the server modify id
                        // advances, e.g. local 3 and server 8 store 8, so later pulls skip this
                        // change while the row is still pushed.
                        if (item.getModifyId() > existing.getServer_modify_id()) {
                            existing.setServer_modify_id(item.getModifyId());
                        }
                        updateReminder(existing, true);
                    }
                    syncCache.offer(existing, false);
                }
                item.isDeleted();
            }
        }
        // A full page requests the next one; otherwise the push phase begins.
        if (hasMorePages(response.count())) {
            pullNextPage();
        } else {
            pushLocalChanges();
        }
    }

    /**
     * Sends the current batch of up to 10 pending reminders, or finishes the run when none are
     * left.
     */
    public void pushLocalChanges() {
        List<RemindEntity> unsynced = queryUnsynced();
        if (!unsynced.isEmpty()) {
            JSONArray array = new JSONArray();
            for (RemindEntity entity : unsynced) {
                array.put(toJson(entity));
            }
            sendArray(SyncType.REMIND_PUSH, array);
        } else {
            onSyncFinished();
        }
    }

    /**
     * Same filter as queryUnsynced, counted without the 10-row limit.
     */
    @Override
    public boolean hasPendingChanges() {
        int userId = UserSession.getUserIdInt();
        long count = reminderDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Is_modified.eq(1))
                .where(RemindEntityDao.Properties.Is_dirty.eq(0))
                .count();
        return count > 0;
    }

    /**
     * A response without data raises SyncException; each success item is looked up by its local id
     * and user.
     */
    @Override
    protected void applyPush(JSONObject json, int code) throws SyncException {
        JSONObject body = json.optJSONObject("body");
        ReminderPushResponseBody response = new Gson()
                .fromJson(body.toString(), ReminderPushResponseBody.class);
        if (response.hasData()) {
            for (ReminderDataItem item : response.getData().getSuccess()) {
                RemindEntity existing = findById(item.getLocalId(), item.getUserId());
                // Marking the row dirty removes it from queryUnsynced and hasPendingChanges, so it
                // is not sent again.
                if (item.isDirty() == 1) {
                    existing.setIs_dirty(true);
                    updateReminder(existing, false);
                } else {
                    // Otherwise the server copy is written with the local sid, its event reminders
                    // are bound and marked pushable, and SyncManager is told event reminders await
                    // a push.
                    RemindEntity refreshed = item.toEntity();
                    refreshed.setSid(existing.getSid());
                    updateReminder(refreshed, false);
                    reminderCache.bindRemindReminders(refreshed);
                    reminderCache.markRemindRemindersPushable(existing);
                    SyncManager.getInstance().getPendingFlags().setEventReminderPending(true);
                }
            }
        } else {
            throw new SyncException(SyncType.REMIND_PUSH, "Reminder push returned no data");
        }
        // Pushing goes on after every acknowledgement and stops only when queryUnsynced returns no
        // rows.
        pushLocalChanges();
    }

    /**
     * Alarms are rescheduled first if triggered; widgets refresh only when new data arrived, and
     * hasNewData is reset last so the flag and refresh see this run's value.
     */
    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        syncCache.runIfTriggered(this::rescheduleAlarms);
        EventBusHelper.postEvent(new BaseFlag(hasNewData));
        if (hasNewData) {
            WMReminderCardAppWidgetProvider.refreshAll();
            WMReminderCardSmallAppWidgetProvider.refreshAll();
            WMCalendarTodayAppWidgetProvider.refreshAll(WMApplication.getInstance());
        }
        hasNewData = false;
    }

    @Override
    public void pullNextPage() {
        long lastId = getLatestServerModifyId();
        requestPullFrom(SyncType.REMIND_PULL, lastId);
    }

    private void rescheduleAlarms() {
        RemindTimes.setRemindTimeToNow(getHelper());
    }

    @Override
    protected void applyLocal(JSONObject data, int code) throws SyncException {
    }

    @Override
    public int getSyncType() {
        return SyncType.REMIND_FETCH.getCode();
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    public long getLastModifyId() {
        return getLatestServerModifyId();
    }
}
