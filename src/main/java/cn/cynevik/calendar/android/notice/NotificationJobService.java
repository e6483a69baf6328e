/*
 * Schedules one periodic job under id 100 that needs no charging, idle state or network and is not
 * kept across reboots. Each run makes sure a single TimeTickReceiver is created and registered
 * with the application context. The receiver sits in a static field, so it is kept only while the
 * process lives. onStartJob returns false, so each run counts as finished at once; onStopJob
 * returns true, which asks the scheduler to retry.
 */
package cn.cynevik.calendar.android.notice;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.reminder.TimeTickReceiver;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class NotificationJobService extends JobService {

    public static void scheduleJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (js == null) {
            return;
        }
        int jobId = 100;
        JobInfo.Builder builder = new JobInfo.Builder(jobId,
                new ComponentName(context.getPackageName(), NotificationJobService.class.getName()))
                .setRequiresCharging(false)
                .setRequiresDeviceIdle(false)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setPersisted(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the period is the platform minimum; older releases use 60 * 1000
            // = 60000 ms, one minute.
            builder.setPeriodic(JobInfo.getMinPeriodMillis());
        } else {
            builder.setPeriodic(60 * 1000L);
        }
        JobInfo job = builder.build();
        js.schedule(job);
    }

    private static TimeTickReceiver notifyHelper;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // The null check means only the first run in a process registers the receiver.
        if (notifyHelper == null) {
            notifyHelper = new TimeTickReceiver();
            notifyHelper.register(getApplicationContext());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }
}
