/*
 * Keeps the current user's event reminder table in step with the server. Pulled reminders are
 * upserted by local or server id, and their module and event id pairs are collected in
 * pendingKeys. Those pairs are refreshed through NoticeScheduler only in onSyncFinished, after the
 * whole pull-and-push run. pushedCount carries the size of each sent batch from pushLocalChanges
 * to applyPush, so the two must alternate in that order.
 */
package app.sync2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.sync.gson.EventReminderPullResponseBody;
import cn.cynevik.assistant.android.sync.gson.EventReminderPushResponseBody;
import cn.cynevik.calendar.android.dao.EventReminderDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;

import com.google.gson.Gson;

import app.notice.NoticeScheduler;

import kotlin.Pair;

import app.time.ReminderUtils;

import app.base.util.UserSession;

import app.sync.SyncException;
import app.sync.SyncType;

/**
 * Syncs event reminders by pulling pages until a short page arrives, then pushing modified
 * reminders. pushLocalChanges calls onSyncFinished once there is no batch left to send, and
 * applyPush ends the sync when a batch is not fully accepted.
 */
public final class EventReminderSyncTask extends BaseSyncTask {
    private final EventReminderDao reminderDao = WMApplication.getInstance().getDaoSession().getEventReminderDao();
    private final NoticeScheduler reminderCache = new NoticeScheduler();
    /**
     * A linked set, so each module and event pair is refreshed once, in first-seen order, however
     * many reminders share it.
     */
    private final Set<Pair<Integer, Long>> pendingKeys = new LinkedHashSet<>();
    /**
     * Size of the batch most recently sent. applyPush compares the number of accepted reminders
     * against it.
     */
    private int pushedCount;

    /**
     * Matches by local id when it is positive, otherwise by server id. With neither, it returns
     * null so the caller inserts. Without includeDeleted, deleted rows are left out.
     */
    private EventReminder findReminder(EventReminder reminder, boolean includeDeleted) {
        QueryBuilder<EventReminder> builder = reminderDao.queryBuilder().where(EventReminderDao.Properties.UserId.eq(reminder.getUserId()));
        if (!includeDeleted) {
            builder.where(EventReminderDao.Properties.Deleted.eq(0));
        }
        // A null local id counts as 0, so the match falls through to the server id.
        if ((reminder.getId() == null ? 0L : (long) reminder.getId()) > 0) {
            builder.where(EventReminderDao.Properties.Id.eq(reminder.getId()));
        } else if (reminder.getServerId() > 0) {
            builder.where(EventReminderDao.Properties.ServerId.eq(reminder.getServerId()));
        } else {
            return null;
        }
        // greenDAO's unique returns null when no row matches.
        return (EventReminder) builder.unique();
    }

    private List<EventReminder> getDirtyReminders(int limit) {
        QueryBuilder<EventReminder> builder = reminderDao.queryBuilder();
        // A reminder qualifies when it belongs to the current user and is modified. It must also
        // either be in module 1000, or have a positive event id and be marked pushable.
        builder.where(EventReminderDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .whereOr(builder.and(EventReminderDao.Properties.ModuleId.notEq(1000), EventReminderDao.Properties.EventId.gt(0), EventReminderDao.Properties.Modified.eq(1), EventReminderDao.Properties.Pushable.eq(true)),
                        builder.and(EventReminderDao.Properties.ModuleId.eq(1000), EventReminderDao.Properties.Modified.eq(1)))
                .limit(limit);
        return builder.list();
    }

    private void addPendingKey(EventReminder reminder) {
        pendingKeys.add(new Pair<>(reminder.getModuleId(), reminder.getEventId()));
    }

    private void flushPendingKeys() {
        for (Pair<Integer, Long> key : pendingKeys) {
            // The list is cleared afterwards, so the next run starts with no keys.
            reminderCache.refreshByServerId(key.getFirst(), key.getSecond());
        }
        pendingKeys.clear();
    }

    @Override
    public int getSyncType() {
        return SyncType.EVENT_REMINDER_FETCH.getCode();
    }

    @Override
    protected boolean isLocalCode(int cmd) {
        return SyncType.EVENT_REMINDER_FETCH.getCode() == cmd;
    }

    @Override
    public boolean supportsBatch() {
        return true;
    }

    @Override
    protected boolean isPullCode(int cmd) {
        return SyncType.EVENT_REMINDER_PULL.getCode() == cmd;
    }

    @Override
    protected boolean isPushCode(int cmd) {
        return SyncType.EVENT_REMINDER_PUSH.getCode() == cmd;
    }

    @Override
    public boolean hasPendingChanges() {
        // Unlike getDirtyReminders, this does not require the pushable flag and accepts any
        // non-zero event id.
        QueryBuilder<EventReminder> builder = reminderDao.queryBuilder();
        builder.where(EventReminderDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .whereOr(builder.and(EventReminderDao.Properties.ModuleId.notEq(1000), EventReminderDao.Properties.EventId.notEq(0), EventReminderDao.Properties.Modified.eq(1)),
                        builder.and(EventReminderDao.Properties.ModuleId.eq(1000), EventReminderDao.Properties.Modified.eq(1)));
        return builder.count() > 0;
    }

    @Override
    public long getLastModifyId() {
        // Deleted rows are included because the query has no deleted filter. The result is 0 when
        // the user has no reminders.
        EventReminder reminder = (EventReminder) reminderDao.queryBuilder()
                .where(EventReminderDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .orderDesc(EventReminderDao.Properties.ModifyId)
                .limit(1)
                .unique();
        return reminder == null ? 0L : reminder.getModifyId();
    }

    @Override
    protected void applyLocal(JSONObject jsonObject, int cmd) {
    }

    @Override
    public void pullNextPage() {
        // The maximum is re-read after applyPull has saved the previous page, so each request
        // starts from the newest stored modify id.
        requestPullFrom(SyncType.EVENT_REMINDER_PULL, getLastModifyId());
    }

    public void pushLocalChanges() {
        try {
            // Each batch holds at most pageSize (10) reminders, each serialized with the app's
            // Gson instance.
            List<EventReminder> dirtyReminders = getDirtyReminders(pageSize);
            if (!dirtyReminders.isEmpty()) {
                JSONArray body = new JSONArray();
                Gson gson = WMApplication.getInstance().getGson();
                for (EventReminder reminder : dirtyReminders) {
                    body.put(new JSONObject(gson.toJson(reminder)));
                }
                // Recorded before sending, so applyPush can tell whether every reminder in this
                // batch came back accepted.
                pushedCount = dirtyReminders.size();
                sendArray(SyncType.EVENT_REMINDER_PUSH, body);
            } else {
                onSyncFinished();
            }
        } catch (Throwable e) {
            // Any failure escapes unwrapped. When called from applyPull or applyPush, it reaches
            // send's catch and ends the sync.
            throw rethrow(e);
        }
    }

    @Override
    protected void applyPull(JSONObject jsonObject, int cmd) throws SyncException {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject body = jsonObject.optJSONObject("body");
        // If the body is missing, optJSONObject returns null and this line throws, which send
        // turns into onError.
        EventReminderPullResponseBody responseBody = gson.fromJson(body.toString(), EventReminderPullResponseBody.class);
        if (!responseBody.isOk()) {
            throw new SyncException(SyncType.EVENT_REMINDER_PULL, responseBody.getErrmsg());
        }
        // The reply's count(), not the size of its data list, drives both this flag and paging.
        hasNewData = hasNewData || responseBody.count() > 0;
        if (responseBody.getData() != null) {
            for (EventReminder reminder : responseBody.getData()) {
                // Deleted rows are included so a pulled reminder overwrites its stored copy
                // instead of being inserted a second time.
                EventReminder existing = findReminder(reminder, true);
                if (existing == null) {
                    reminderDao.insert(reminder);
                } else {
                    // Copying the local id makes update target the existing row, and the pulled
                    // values replace its columns.
                    reminder.setId(existing.getId());
                    reminderDao.update(reminder);
                }
                addPendingKey(reminder);
            }
        }
        // For example, a page of 10 requests the next page, while a page of 4 ends pulling and
        // starts pushing.
        if (hasMorePages(responseBody.count())) {
            pullNextPage();
        } else {
            pushLocalChanges();
        }
    }

    @Override
    protected void applyPush(JSONObject jsonObject, int cmd) {
        Gson gson = WMApplication.getInstance().getGson();
        JSONObject body = jsonObject.optJSONObject("body");
        EventReminderPushResponseBody responseBody = gson.fromJson(body.toString(), EventReminderPushResponseBody.class);
        int accepted = 0;
        if (responseBody.getData() != null && responseBody.getData().getSuccess() != null) {
            for (EventReminder success : responseBody.getData().getSuccess()) {
                // Entries that match no local row are skipped and do not count as accepted.
                EventReminder existing = findReminder(success, true);
                if (existing == null) {
                    continue;
                }
                success.setId(existing.getId());
                // Clearing the modified and pushable flags removes the row from getDirtyReminders,
                // so the next pushLocalChanges picks up the following batch.
                ReminderUtils.setModifiedFlag(success, false);
                success.setPushable(false);
                reminderDao.update(success);
                accepted++;
            }
        }
        // For example, 10 sent and 10 accepted pushes the next batch. 10 sent and 8 accepted ends
        // the sync, and the 2 rejected rows stay modified instead of being resent in a loop.
        if (accepted < pushedCount) {
            onSyncFinished();
        } else {
            pushLocalChanges();
        }
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();
        // Notices are refreshed only after the result is reported, once per pair gathered during
        // this run.
        flushPendingKeys();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write "throw rethrow(e)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
