/*
 * Schedules one-time WorkManager requests for calendar maintenance: refreshing subscriptions,
 * loading and syncing festivals, adding huangli items and item events, and checking whether an
 * automatic backup is due. Each nested worker pairs a static enqueue, which packs its arguments
 * into input Data, with a doWork that reads them back and defaults to 0 when a key is missing.
 * enqueueByType maps a numeric type to one of these enqueue methods. Every doWork returns success,
 * even after cancellation or a failed backup.
 */
package cn.cynevik.calendar.android.calendar.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cn.cynevik.assistant.android.main.WMApplication;

import app.base.util.UserSession;
import app.backup.BackupException;
import app.backup.BackupManager;
import app.event4.SwitchEvent;
import app.events2.ValueEvent;
import app.filecache.CacheEntry;
import app.prefs.AppSettings;
import app.calendar.reminder2.DefaultView;
import app.calendar.reminder2.ReminderPresenter;
import app.subscription2.SubscriptionBaseCallback;
import app.subscription2.SubscriptionPresenter;
import app.util.DateUtils;
import app.util.EventBusHelper;

import java.util.Calendar;
import java.util.Objects;

public class CalendarWorkerHelper {

    /**
     * Process-wide time of the last accepted auto-backup check. It starts at 0 in each new
     * process, so the first check passes the throttle.
     */
    private static long lastBackupCheckTime = 0;

    public static void enqueueAddSubEvents(int id, boolean isHuangli, int sid) {
        // The argument order differs: AddSubEventsJobService.enqueue takes isHuangli and sid
        // before the item id.
        AddSubEventsJobService.enqueue(WMApplication.getInstance().getApplicationContext(), isHuangli, sid, id);
    }

    /**
     * Type codes: 1 festivals, 3 subscription refresh, 4 auto-backup check, 5 local festival sync,
     * 6 huangli subscription. Any other value, such as 2, enqueues nothing.
     */
    public static void enqueueByType(Context context, int type, int sid) {
        if (type == 1) {
            CheckFestivalWorker.enqueue(context);
        } else if (type == 3) {
            CheckSubsItemChangeWorker.enqueue(context, sid);
        } else if (type == 4) {
            AutoBackupCheckWorker.enqueue(context, sid);
        } else if (type == 5) {
            CalAddLocalFestivalWorker.enqueue(context);
        } else if (type == 6) {
            CheckHuangLiSubsWorker.enqueue(context, sid);
        }
    }

    // Returns true when the storage permission has not been granted.
    private static boolean hasStoragePermission() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(WMApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writeStoragePermission != PackageManager.PERMISSION_GRANTED;
    }

    public static class CheckSubsItemChangeWorker extends Worker {
        public static void enqueue(Context context, int sid) {
            Objects.requireNonNull(context);
            Data data = new Data.Builder().putInt("sid", sid).build();
            // Despite the variable name, this is a one-time request with no repeat schedule.
            OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(CheckSubsItemChangeWorker.class).setInputData(data).build();
            WorkManager.getInstance(context)
                    .enqueue(periodicWorkRequest);
        }

        public CheckSubsItemChangeWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            // Reads back the sid packed by enqueue; it is 0 if the key is missing.
            int sid = getInputData().getInt("sid", 0);
            SubscriptionPresenter presenter = new SubscriptionPresenter(new SubscriptionBaseCallback());
            presenter.refreshSubscriptions(sid);
            return Result.success();
        }
    }

    public static class CheckFestivalWorker extends Worker {
        public static void enqueue(Context context) {
            Objects.requireNonNull(context);
            OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(CheckFestivalWorker.class).build();
            WorkManager.getInstance(context)
                    .enqueue(periodicWorkRequest);
        }

        public CheckFestivalWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            ReminderPresenter presenter = new ReminderPresenter(new DefaultView());
            // Loads one year at a time over a fixed seven-year range and checks for cancellation
            // between years, so a stopped worker ends after the year in progress.
            for (int i = 2018; i <= 2024; i++) {
                if (isStopped()) {
                    break;
                }
                presenter.loadFestivals(i);
            }
            return Result.success();
        }
    }

    public static class CalAddLocalFestivalWorker extends Worker {
        public static void enqueue(Context context) {
            Objects.requireNonNull(context);
            OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(CalAddLocalFestivalWorker.class).build();
            WorkManager.getInstance(context)
                    .enqueue(periodicWorkRequest);
        }

        public CalAddLocalFestivalWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            ReminderPresenter presenter = new ReminderPresenter(new DefaultView());
            // Syncs a four-year window around the current year: for year Y, it covers Y-1 through
            // Y+2.
            presenter.syncFestivals(year - 1, year + 2);
            return Result.success();
        }
    }

    public static class AutoBackupCheckWorker extends Worker {

        public static void enqueue(Context context, int sid) {
            Objects.requireNonNull(context);
            long currentTime = System.currentTimeMillis();
            // 1800000 ms is 30 minutes; a call within that window of the last accepted call is
            // dropped.
            if (currentTime - lastBackupCheckTime < 1800000) {
                return;
            }
            // The timestamp is updated before the settings and login checks, so a call those
            // checks reject still starts a new 30-minute window.
            lastBackupCheckTime = currentTime;
            AppSettings appSettings = new AppSettings(context);
            if (!appSettings.isAutoBackupEnabled()) {
                return;
            }
            // Enqueues only when UserSession reports that no user is logged in.
            if (UserSession.isLoggedIn()) {
                return;
            }
            Data data = new Data.Builder().putInt("sid", sid).build();
            OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(AutoBackupCheckWorker.class).setInputData(data).build();
            WorkManager.getInstance(context)
                    .enqueue(periodicWorkRequest);
        }

        public AutoBackupCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            int sid = getInputData().getInt("sid", 0);
            // Acts only when the stored sid equals the current user id; otherwise the worker does
            // nothing.
            if (sid == UserSession.getUserIdInt()) {
                // When write-storage permission is not granted, the worker ends without backing
                // up.
                if (hasStoragePermission()) {
                    return Result.success();
                }
                BackupManager manager = new BackupManager(getApplicationContext());
                CacheEntry lastBackupInfo = manager.getLastBackupInfo();
                // Backs up when there is no previous backup record or when the last one has
                // expired.
                if (lastBackupInfo == null || lastBackupInfo.isExpired()) {
                    try {
                        manager.backup(true);
                    } catch (BackupException e) {
                        // The failure is only printed, and the worker still reports success.
                        e.printStackTrace();
                    }
                }
            }
            return Result.success();
        }
    }

    public static class AddSubEventsJobService extends Worker {

        public static void enqueue(Context context, boolean isHuangli, int sid, int id) {
            Objects.requireNonNull(context);
            // The boolean is stored as 1 or 0 under "ext"; doWork treats only 1 as true.
            Data data = new Data.Builder()
                    .putInt("ext", isHuangli ? 1 : 0)
                    .putInt("sid", sid)
                    .putInt("item_id", id)
                    .build();
            OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(AddSubEventsJobService.class)
                            .setInputData(data)
                            .build();
            WorkManager.getInstance(context)
                    .enqueue(periodicWorkRequest);
        }

        public AddSubEventsJobService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            boolean isHuangli = getInputData().getInt("ext", 0) == 1;
            int sid = getInputData().getInt("sid", 0);
            int id = getInputData().getInt("item_id", 0);

            SubscriptionPresenter presenter = new SubscriptionPresenter(new SubscriptionBaseCallback());
            if (isHuangli) {
                // Loads huangli events year by year over a fixed seven-year range, stopping
                // between years if cancelled.
                int year = 2018;
                while (year <= 2024) {
                    if (isStopped()) {
                        break;
                    }
                    presenter.loadHuangLiEvents(sid, id, year, 0);
                    year++;
                }
            } else {
                presenter.syncItemEvents(sid, id);
            }
            // A cancelled run returns here and skips both event posts below.
            if (isStopped()) {
                return Result.success();
            }
            // Posts a switch event for the item, then a value event stamped with the current time.
            SwitchEvent.post(id, true);
            EventBusHelper.postEvent(new ValueEvent(3, 1, 0L, DateUtils.now().getTime()));
            return Result.success();
        }
    }

    public static class CheckHuangLiSubsWorker extends Worker {

        public static void enqueue(Context context, int sid) {
            Objects.requireNonNull(context);
            Data data = new Data.Builder().putInt("sid", sid).build();
            OneTimeWorkRequest periodicWorkRequest =
                    new OneTimeWorkRequest.Builder(CheckHuangLiSubsWorker.class).setInputData(data).build();
            WorkManager.getInstance(context)
                    .enqueue(periodicWorkRequest);
        }

        public CheckHuangLiSubsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            int sid = getInputData().getInt("sid", 0);
            SubscriptionPresenter presenter = new SubscriptionPresenter(new SubscriptionBaseCallback());
            // Adds the huangli item for the given sid.
            presenter.addHuangLiItem(sid);
            return Result.success();
        }
    }
}
