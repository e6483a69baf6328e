package cn.cynevik.calendar.android.calendar.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import account.AccountManager;

import eventdetail.EmptyEventDetailView;
import eventdetail.EventDetailPresenter;

import events.ScheduleChangeEvent;

import java.util.Calendar;

import settings.CommonSettingsPrefs;

import app.util.DateUtils;
import app.util.EventBusHelper;

import workqueue.WorkQueue;

import yearschedule.EmptyYearScheduleView;
import yearschedule.YearSchedulePresenter;

public class CalendarWorker extends Worker {

    /**
     * Static, so the throttle is shared by all callers in the process and resets when the process
     * restarts.
     */
    private static long lastEnqueueTime = 0;

    private final YearSchedulePresenter scheduleRepository;
    private final EventDetailPresenter reminderRepository;

    public CalendarWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        scheduleRepository = new YearSchedulePresenter(new EmptyYearScheduleView());
        reminderRepository = new EventDetailPresenter(new EmptyEventDetailView());
    }

    /**
     * Always queues task id 2. type is stored as item_id, scheduleType as ext and reminderId as
     * sid.
     */
    public static void enqueue(int type, boolean scheduleType, int reminderId) {
        androidx.work.Data work = new androidx.work.Data.Builder()
                .putInt("id", 2)
                .putInt("item_id", type)
                .putBoolean("ext", scheduleType)
                .putInt("sid", reminderId)
                .build();
        OneTimeWorkRequest r = new OneTimeWorkRequest.Builder(CalendarWorker.class).setInputData(work).build();
        WorkQueue.getInstance().enqueue(r);
    }

    private void runTask(int id, int sid, int item_id, boolean ext) {
        switch (id) {
            case 1: {
                // Fixed span of five years, 2018 through 2022 inclusive.
                for (int i = 2018; i <= 2022; i++) {
                    scheduleRepository.refreshYear(i);
                }
                break;
            }
            case 2: {
                // ext true syncs the item year by year over the fixed span; false syncs the single
                // item.
                if (ext) {
                    for (int i = 2018; i <= 2022; i++) {
                        reminderRepository.syncYear(sid, item_id, i, 0);
                    }
                } else {
                    reminderRepository.syncItem(sid, item_id);
                }
                itemstate.ItemStateStore.setUpdated(item_id, true);
                // Kind 3 makes open week and day screens reload.
                EventBusHelper.post(new ScheduleChangeEvent(3, 1, 0, DateUtils.currentDate().getTime()));
                break;
            }
            case 3: {
                reminderRepository.syncSource(sid);
                break;
            }
            case 4: {
                // Only sync for the account that scheduled the task
                if (sid != AccountManager.getUserId()) {
                    return;
                }
                sync.SyncClient syncTask = new sync.SyncClient(getApplicationContext());
                syncstate.SyncState last = syncTask.getLastState();

                // A missing last state counts as allowed.
                boolean hasPermission = last == null || last.isSyncAllowed();
                if (!hasPermission) {
                    break;
                }

                try {
                    syncTask.sync(true);
                } catch (sync.SyncException ignored) {
                }
                break;
            }
            case 5: {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                // For year Y this passes Y-1 and Y+2.
                scheduleRepository.refreshYears(year - 1, year + 2);
                break;
            }
            case 6: {
                reminderRepository.refreshSource(sid);
                break;
            }
        }
    }

    public static void enqueueTask(Context context, int arg, int sid) {
        if (arg == 4) {
            // Sync requests are throttled to one per 30 minutes
            long nowTime = System.currentTimeMillis();
            // 30 * 60 * 1000 = 1,800,000 ms.
            if (nowTime - lastEnqueueTime < 30 * 60 * 1000) {
                return;
            }
            // Stamped before the settings and guest checks, so a request skipped by those checks
            // still starts a new 30-minute window.
            lastEnqueueTime = nowTime;
            if (!new CommonSettingsPrefs(context).isAutoSyncEnabled()) {
                return;
            }
            if (AccountManager.isGuest()) {
                return;
            }
        }
        // Only arg 4 is throttled; every other task is queued immediately.
        androidx.work.Data work = new androidx.work.Data.Builder().putInt("id", arg).putInt("sid", sid).build();

        OneTimeWorkRequest r = new OneTimeWorkRequest.Builder(CalendarWorker.class).setInputData(work).build();
        WorkQueue.getInstance().enqueue(r);
    }

    @Override
    public ListenableWorker.Result doWork() {
        if (isStopped()) return ListenableWorker.Result.success();
        androidx.work.Data data = getInputData();
        // Missing keys default to 0. Id 0 matches no case, so such work does nothing.
        int id = data.getInt("id", 0);
        int sid = data.getInt("sid", 0);
        int item_id = data.getInt("item_id", 0);
        boolean ext = data.getBoolean("ext", false);
        runTask(id, sid, item_id, ext);
        return ListenableWorker.Result.success();
    }
}
