/*
 * Runs background calendar jobs through WorkManager. The two static enqueue methods pack a job id
 * and its parameters into the request's input data. doWork reads them back, with zero or false as
 * defaults, and runTask dispatches on the id to load or sync festivals, subscription events and
 * subscriptions, or to make a backup. Backup jobs (id 4) are throttled and filtered when enqueued
 * and checked again for the current account and the backup's age when run.
 */
package cn.cynevik.calendar.android.calendar.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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

import cn.cynevik.assistant.android.main.WMApplication;

import java.util.Calendar;

import app.util.DateUtils;
import app.util.EventBusHelper;

public class CalendarWorker extends Worker {

    /**
     * Process-wide time of the last accepted id 4 request; it starts at 0, so the first request
     * always passes the throttle.
     */
    private static long lastEnqueueTime = 0;

    private final ReminderPresenter scheduleRepository;
    private final SubscriptionPresenter reminderRepository;

    public CalendarWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        // Each worker instance builds its own presenters, wired to default callback objects.
        scheduleRepository = new ReminderPresenter(new DefaultView());
        reminderRepository = new SubscriptionPresenter(new SubscriptionBaseCallback());
    }

    /**
     * Always queues job id 2: type is stored as item_id, scheduleType as ext and reminderId as
     * sid, which runTask reads back under those keys.
     */
    public static void enqueue(int type, boolean scheduleType, int reminderId) {
        androidx.work.Data work = new androidx.work.Data.Builder()
                .putInt("id", 2)
                .putInt("item_id", type)
                .putBoolean("ext", scheduleType)
                .putInt("sid", reminderId)
                .build();
        OneTimeWorkRequest r = new OneTimeWorkRequest.Builder(CalendarWorker.class).setInputData(work).build();
        WorkManager.getInstance(WMApplication.getInstance()).enqueue(r);
    }

    /**
     * An id that matches no case, including the default 0 from missing input, does nothing.
     */
    private void runTask(int id, int sid, int item_id, boolean ext) {
        switch (id) {
            case 1: {
                // Loads festivals for each of the five years from 2018 to 2022.
                for (int i = 2018; i <= 2022; i++) {
                    scheduleRepository.loadFestivals(i);
                }
                break;
            }
            case 2: {
                // With ext set, events are loaded year by year over the same five-year span;
                // otherwise the item is synced as a whole. Either way the item is then switched
                // on, and a change event stamped with the current time is posted.
                if (ext) {
                    for (int i = 2018; i <= 2022; i++) {
                        reminderRepository.loadHuangLiEvents(sid, item_id, i, 0);
                    }
                } else {
                    reminderRepository.syncItemEvents(sid, item_id);
                }
                SwitchEvent.post(item_id, true);
                EventBusHelper.post(new ValueEvent(3, 1, 0L, DateUtils.now().getTime()));
                break;
            }
            case 3: {
                reminderRepository.refreshSubscriptions(sid);
                break;
            }
            case 4: {
                // Only sync for the account that scheduled the task
                if (sid != UserSession.getUserIdInt()) {
                    return;
                }
                BackupManager syncTask = new BackupManager(getApplicationContext());
                CacheEntry last = syncTask.getLastBackupInfo();

                // A missing last backup counts as expired.
                boolean hasPermission = last == null || last.isExpired();
                if (!hasPermission) {
                    break;
                }

                // A failed backup is swallowed, so the job still reports success and WorkManager
                // does not retry it.
                try {
                    syncTask.backup(true);
                } catch (BackupException ignored) {
                }
                break;
            }
            case 5: {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // Covers the previous year through two years ahead: in year Y, from Y - 1 to Y +
                // 2.
                scheduleRepository.syncFestivals(year - 1, year + 2);
                break;
            }
            case 6: {
                reminderRepository.addHuangLiItem(sid);
                break;
            }
        }
    }

    /**
     * Queues job arg with only id and sid set, so runTask sees item_id 0 and ext false.
     */
    public static void enqueueTask(Context context, int arg, int sid) {
        if (arg == 4) {
            // Sync requests are throttled to one per 30 minutes
            long nowTime = System.currentTimeMillis();
            // 30 * 60 * 1000 is 1,800,000 ms. The time is stored before the settings and login
            // checks, so a request those checks drop still starts a new window.
            if (nowTime - lastEnqueueTime < 30 * 60 * 1000) {
                return;
            }
            lastEnqueueTime = nowTime;
            if (!new AppSettings(context).isAutoBackupEnabled()) {
                return;
            }
            if (!UserSession.isLoggedIn()) {
                return;
            }
        }
        androidx.work.Data work = new androidx.work.Data.Builder().putInt("id", arg).putInt("sid", sid).build();

        OneTimeWorkRequest r = new OneTimeWorkRequest.Builder(CalendarWorker.class).setInputData(work).build();
        WorkManager.getInstance(context).enqueue(r);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // A worker that is stopped before it starts skips its job but still reports success.
        if (isStopped()) return ListenableWorker.Result.success();
        androidx.work.Data data = getInputData();
        int id = data.getInt("id", 0);
        int sid = data.getInt("sid", 0);
        int item_id = data.getInt("item_id", 0);
        boolean ext = data.getBoolean("ext", false);
        runTask(id, sid, item_id, ext);
        return ListenableWorker.Result.success();
    }
}
