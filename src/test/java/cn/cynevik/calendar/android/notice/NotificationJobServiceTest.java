/*
 * Seeds a reminder and a notice due at the current second, schedules NotificationJobService and
 * starts the job by hand, then sends a minute tick. It checks that one notification titled with
 * the reminder's content was posted, and that its content intent opens ReminderDetailActivity with
 * the reminder's id. It also checks that the notice row is marked shown. The io scheduler is
 * trampoline during the test, so the tick's database and notification work runs inline.
 */
package cn.cynevik.calendar.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The scheduled job listens to the minute tick; a tick posts the notice that is due, opening its reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {

    @Test
    public void timeTickPostsTheDueReminderNotice() {
        // Set before anything subscribes on io, so the tick's work finishes during the broadcast
        // and looper drain rather than on a background thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        DaoSession2 session = WMApplication.getInstance().getDaoSession();
        // Divided by 1000 to get epoch seconds, the unit the notice times are set in below, so the
        // notice is due right now.
        long now = System.currentTimeMillis() / 1000;
        RemindEntity remind = new RemindEntity();
        remind.setSid(UserSession.getAppToken());
        remind.setUser_id(UserSession.getUserIdInt());
        remind.setContent("Pay rent");
        remind.setContentDate(new java.util.Date());
        remind.setModifiedOnCreate();
        session.getRemindEntityDao().insert(remind);
        NoticeEntity notice = new NoticeEntity();
        notice.setModule(2);
        // The notice refers to the reminder through this event id, which GreenDAO assigns during
        // the insert above; the insert must come first.
        notice.setEventId(remind.getId());
        notice.setUser_id(UserSession.getUserIdInt());
        notice.setNotifyTime(now);
        notice.setEventTime(now);
        session.getNoticeEntityDao().insert(notice);

        NotificationJobService.scheduleJob(app);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // This only checks that the first pending job targets this service; scheduling does not
        // run the job.
        assertEquals(NotificationJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        // The job is started directly with null JobParameters; this is what makes the service
        // react to the tick sent next.
        Robolectric.buildService(NotificationJobService.class).create().get().onStartJob(null);
        // The minute tick is normally sent only by the system; sending it from the test reaches
        // receivers registered under Robolectric.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        // Reset right after the drain so the io handler does not carry into later tests; the
        // checks below need no more background work.
        RxJavaPlugins.reset();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Pay rent", shadowOf(shown.get(0)).getContentTitle().toString());
        // getSavedIntent reads the Intent wrapped in the PendingIntent, so its target and extras
        // are checked without firing it.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ReminderDetailActivity.class.getName(), opens.getComponent().getClassName());
        // The -1 default makes a missing id extra fail, since the reminder's key is positive after
        // the insert.
        assertEquals((long) remind.getId(), opens.getLongExtra("id", -1));
        // The row is loaded again by key, so the shown flag is read as the service stored it.
        assertTrue(session.getNoticeEntityDao().load(notice.getId()).getHasShow());
    }
}
