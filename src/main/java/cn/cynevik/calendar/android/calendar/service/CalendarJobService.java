/*
 * Runs calendar background work on a JobIntentService queue: loading holiday data, syncing
 * subscriptions and running automatic backups. Callers build an Intent through enqueueWork or
 * enqueueItemSync, and the "id" extra chooses the branch in onHandleWork. The "sid" extra is
 * passed to the subscription calls, and the backup branch compares it with the session user. Only
 * ACTION_AUTO_SYNC requests are filtered before queueing, using a static timestamp shared by every
 * caller in the process.
 */
package cn.cynevik.calendar.android.calendar.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import app.backup.BackupException;
import app.backup.BackupManager;
import app.base.util.UserSession;
import app.calendar.reminder2.DefaultView;
import app.calendar.reminder2.ReminderPresenter;
import app.event4.SwitchEvent;
import app.events2.ValueEvent;
import app.filecache.CacheEntry;
import app.prefs.AppSettings;
import app.subscription2.SubscriptionBaseCallback;
import app.subscription2.SubscriptionPresenter;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.main.WMApplication;

import java.util.Calendar;

public class CalendarJobService extends JobIntentService {

    public static final int ACTION_HOLIDAY = 0x01;
    public static final int ACTION_SUBSCRIPTION = 0x02;
    public static final int ACTION_SUBSCRIPTION_BATCH = 0x03;
    public static final int ACTION_AUTO_SYNC = 0x04;
    public static final int ACTION_HOLIDAY_BATCH = 0x05;
    public static final int ACTION_SUBSCRIPTION_BATCH_FAVORITES = 0x06;

    /**
     * Both presenters are created once in onCreate and reused for every work item this service
     * instance handles.
     */
    private ReminderPresenter holidayManager;
    private SubscriptionPresenter subscriptionManager;

    private static long lastEnqueueMillis;

    @Override
    public void onCreate() {
        super.onCreate();
        holidayManager = new ReminderPresenter(new DefaultView());
        subscriptionManager = new SubscriptionPresenter(new SubscriptionBaseCallback());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A stopped job is left undone, and no presenter or backup call is made.
        if (isStopped()) {
            return;
        }
        // No constant equals the default of 0, so an Intent without an "id" extra falls through to
        // the default branch and does nothing.
        int id = intent.getIntExtra("id", 0);
        int sid = intent.getIntExtra("sid", 0);
        switch (id) {
            case ACTION_HOLIDAY:
                // Calls loadFestivals once for each year from 2018 to 2022, five calls in all.
                for (int i = 2018; i <= 2022; i++) {
                    holidayManager.loadFestivals(i);
                }
                break;
            case ACTION_SUBSCRIPTION:
                boolean ext = intent.getBooleanExtra("ext", false);
                int itemId = intent.getIntExtra("item_id", 0);
                if (ext) {
                    // With "ext" set, events are loaded year by year over the same 2018 to 2022
                    // range; otherwise the item is synced in a single call.
                    for (int i = 2018; i <= 2022; i++) {
                        subscriptionManager.loadHuangLiEvents(sid, itemId, i, 0);
                    }
                } else {
                    subscriptionManager.syncItemEvents(sid, itemId);
                }
                // Both events are posted after either load path returns, so listeners are told
                // even if the load produced nothing.
                SwitchEvent.post(itemId, true);
                EventBusHelper.post(new ValueEvent(3
                        , 1, 0L, DateUtils.now().getTime()));
                break;
            case ACTION_SUBSCRIPTION_BATCH:
                subscriptionManager.refreshSubscriptions(sid);
                break;
            case ACTION_AUTO_SYNC:
                // The do-while(false) block lets each guard below use break to skip the rest of
                // the backup steps; the break after the loop then leaves the switch.
                do {
                    if (lacksStoragePermission()) {
                        break;
                    }
                    // The backup runs only when "sid" matches the current session user id.
                    if (sid != UserSession.getUserIdInt()) {
                        break;
                    }
                    BackupManager syncManager = new BackupManager(getApplicationContext());
                    CacheEntry syncResult = syncManager.getLastBackupInfo();
                    // Skips the backup while the last one has not expired. A null result means
                    // none is recorded, so the backup proceeds.
                    if (syncResult != null && !syncResult.isExpired()) {
                        break;
                    }
                    try {
                        // A BackupException is swallowed, so the job still ends normally.
                        syncManager.backup(true);
                    } catch (BackupException ignore) {
                        // ignore
                    }
                } while (false);
                break;
            case ACTION_HOLIDAY_BATCH:
                // If the current year is 2024, this syncs festivals for the range 2023 to 2026.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                holidayManager.syncFestivals(year - 1, year + 2);
                break;
            case ACTION_SUBSCRIPTION_BATCH_FAVORITES:
                subscriptionManager.addHuangLiItem(sid);
                break;
            default:
                break;
        }
    }

    public static void enqueueWork(Context context, int action, int subId) {
        if (action == ACTION_AUTO_SYNC) {
            // Auto sync requests are throttled to one per 30 minutes
            long currentMill = System.currentTimeMillis();
            // The field starts at 0, so the first request in a process always passes this check.
            if (currentMill - lastEnqueueMillis < 1800_000) {
                return;
            }
            // The time is stored before the settings and login checks, so a request rejected by
            // those checks still starts a new 30-minute window.
            lastEnqueueMillis = currentMill;
            boolean b = new AppSettings(context).isAutoBackupEnabled();
            if (!b) {
                return;
            }
            if (UserSession.isLoggedIn()) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("id", action);
        intent.putExtra("sid", subId);
        // Both enqueue methods use the same job id, which JobIntentService expects for all work
        // sent to one service class.
        JobIntentService.enqueueWork(context.getApplicationContext(), CalendarJobService.class, 18008, intent);
    }

    public static void enqueueItemSync(int itemId, boolean ext, int subId) {
        Intent intent = new Intent();
        intent.putExtra("id", ACTION_SUBSCRIPTION);
        intent.putExtra("item_id", itemId);
        intent.putExtra("ext", ext);
        intent.putExtra("sid", subId);
        // Uses the application singleton's context, so callers need no Context of their own.
        JobIntentService.enqueueWork(WMApplication.getInstance().getApplicationContext(), CalendarJobService.class, 18008, intent);
    }

    private boolean lacksStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
