package cn.cynevik.calendar.android.calendar.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import bd.SubscriptionLocalDataSource;
import bd.SubscriptionManager;

import cd.CalendarUtils;
import app.util.EventBusHelper;

import cn.cynevik.assistant.android.main.WMApplication;

import ea.CalendarSettings;

import ja.SyncException;
import ja.SyncManager;

import na.SyncResult;

import oa.UserConfig;

import t9.RefreshEvent;

import java.util.Calendar;

import w9.HolidayLocalDataSource;
import w9.HolidayManager;

import yc.ItemSyncHelper;

/**
 * Runs calendar background work queued through enqueueWork or enqueueItemSync. The "id" extra
 * picks the action and "sid" carries the subscription id. Every request uses job id 18008.
 */
public class CalendarJobService extends JobIntentService {

    public static final int ACTION_HOLIDAY = 0x01;
    public static final int ACTION_SUBSCRIPTION = 0x02;
    public static final int ACTION_SUBSCRIPTION_BATCH = 0x03;
    public static final int ACTION_AUTO_SYNC = 0x04;
    public static final int ACTION_HOLIDAY_BATCH = 0x05;
    public static final int ACTION_SUBSCRIPTION_BATCH_FAVORITES = 0x06;

    private HolidayManager holidayManager;
    private SubscriptionManager subscriptionManager;

    private static long lastEnqueueMillis;

    @Override
    public void onCreate() {
        super.onCreate();
        holidayManager = new HolidayManager(new HolidayLocalDataSource());
        subscriptionManager = new SubscriptionManager(new SubscriptionLocalDataSource());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (isStopped()) {
            return;
        }
        // A missing "id" reads as 0, which matches no action, so the default branch does nothing.
        int id = intent.getIntExtra("id", 0);
        int sid = intent.getIntExtra("sid", 0);
        switch (id) {
            case ACTION_HOLIDAY:
                // Syncs each year from 2018 to 2022 inclusive, which is five calls.
                for (int i = 2018; i <= 2022; i++) {
                    holidayManager.syncHolidays(i);
                }
                break;
            case ACTION_SUBSCRIPTION:
                boolean ext = intent.getBooleanExtra("ext", false);
                int itemId = intent.getIntExtra("item_id", 0);
                if (ext) {
                    for (int i = 2018; i <= 2022; i++) {
                        subscriptionManager.syncItemForYear(sid, itemId, i, 0);
                    }
                } else {
                    subscriptionManager.syncItem(sid, itemId);
                }
                // The item refresh and the event post run after either sync path.
                ItemSyncHelper.refreshItem(itemId, true);
                EventBusHelper.post(new RefreshEvent(3
                        , 1, 0L, CalendarUtils.today().getTime()));
                break;
            case ACTION_SUBSCRIPTION_BATCH:
                subscriptionManager.syncSubscriptions(sid);
                break;
            case ACTION_AUTO_SYNC:
                // do/while(false) lets each check skip the sync with break. That break leaves only
                // this loop, and the switch ends at the break below.
                do {
                    if (lacksStoragePermission()) {
                        break;
                    }
                    if (sid != CalendarSettings.getCurrentSid()) {
                        break;
                    }
                    SyncManager syncManager = new SyncManager(getApplicationContext());
                    SyncResult syncResult = syncManager.getLastResult();
                    // Skips the sync while an earlier one has not finished. A null result means
                    // none is recorded, so the sync proceeds.
                    if (syncResult != null && !syncResult.isFinished()) {
                        break;
                    }
                    try {
                        // A SyncException is swallowed, so the job still ends normally.
                        syncManager.sync(true);
                    } catch (SyncException ignore) {
                        // ignore
                    }
                } while (false);
                break;
            case ACTION_HOLIDAY_BATCH:
                // The range is relative to the current year. In 2024 the bounds passed are 2023
                // and 2026.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                holidayManager.syncHolidaysBetween(year - 1, year + 2);
                break;
            case ACTION_SUBSCRIPTION_BATCH_FAVORITES:
                subscriptionManager.syncFavorites(sid);
                break;
            default:
                break;
        }
    }

    public static void enqueueWork(Context context, int action, int subId) {
        if (action == ACTION_AUTO_SYNC) {
            // Auto sync requests are throttled to one per 30 minutes
            long currentMill = System.currentTimeMillis();
            // The window starts at 0 in each process, so the first request always passes.
            if (currentMill - lastEnqueueMillis < 1800_000) {
                return;
            }
            // The time is recorded before the setting checks. A request dropped because auto sync
            // is off or suppressed still starts a new 30-minute window.
            lastEnqueueMillis = currentMill;
            boolean b = new UserConfig(context).isAutoSyncEnabled();
            if (!b) {
                return;
            }
            if (CalendarSettings.isAutoSyncSuppressed()) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("id", action);
        intent.putExtra("sid", subId);
        // Always uses job id 18008, the same id enqueueItemSync uses.
        JobIntentService.enqueueWork(context.getApplicationContext(), CalendarJobService.class, 18008, intent);
    }

    /**
     * Queues a single-item sync (ACTION_SUBSCRIPTION). It is not throttled and uses the
     * application context.
     */
    public static void enqueueItemSync(int itemId, boolean ext, int subId) {
        Intent intent = new Intent();
        intent.putExtra("id", ACTION_SUBSCRIPTION);
        intent.putExtra("item_id", itemId);
        intent.putExtra("ext", ext);
        intent.putExtra("sid", subId);
        JobIntentService.enqueueWork(WMApplication.getInstance().getApplicationContext(), CalendarJobService.class, 18008, intent);
    }

    /**
     * True unless WRITE_EXTERNAL_STORAGE is granted. Auto sync is skipped in that case.
     */
    private boolean lacksStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
