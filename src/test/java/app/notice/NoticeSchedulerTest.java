/*
 * Checks how notice rows and notifications come from stored data. A reminder inserted through the
 * shared repository gets a NoticeEntity at its day's midnight plus its remind time.
 * NoticeScheduler adds and removes a subscription item's notices as the item is rescheduled, and
 * NoticeScheduler2 shows both of two overdue notices. EventReminderRepository picks the next daily
 * time after a given moment.
 */
package app.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import app.util.DateUtils;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import ui.RepositoryHolder;

/**
 * A saved reminder with the add screen's default remind gets its notice at 09:00 of its day; a
 * dropped subscription loses its notices; two subscription notices due together both show; the
 * daily notice comes at the next of its times.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeSchedulerTest {

    @Test
    public void savedReminderIsNoticedAtItsRemindTime() {
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        Calendar day = Calendar.getInstance();
        // Ten days ahead at local midnight keeps the notice in the future and makes its expected
        // time midnight plus the remind time.
        day.add(Calendar.DAY_OF_MONTH, 10);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        RemindEntity entity = new RemindEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setContent("Passport renewal");
        entity.setContentDate(day.getTime());
        entity.setIs_allday(true);
        // Seconds into the day: 9 * 3600 = 32,400, which is 09:00.
        entity.setRemindTime(9 * 3600);
        EventReminder atTheDay = new EventReminder();
        atTheDay.setModuleId(2);
        // An enabled preset reminder whose trigger is a new IsoDuration; the expected time below
        // adds nothing to the remind time for it.
        ReminderUtils.setTriggerDuration(atTheDay, new IsoDuration());
        ReminderUtils.setPresetFlag(atTheDay, true);
        ReminderUtils.setEnabledFlag(atTheDay, true);
        List<EventReminder> reminders = new ArrayList<>();
        reminders.add(atTheDay);
        entity.setNewReminders(reminders);
        entity.setModifiedOnCreate();

        RepositoryHolder.getRepository().insertReminder(entity).blockingFirst();

        NoticeEntity notice = WMApplication.getInstance().getDaoSession().getNoticeEntityDao().queryBuilder()
                .where(NoticeEntityDao.Properties.EventId.eq(entity.getId())).unique();
        // Notify time is in seconds: midnight in ms over 1000, plus 32,400; a midnight of
        // 1,000,000,000,000 ms gives 1,000,000,000 + 32,400 = 1,000,032,400.
        assertEquals(day.getTimeInMillis() / 1000 + 9 * 3600, notice.getNotifyTime());
    }

    @Test
    public void droppedSubscriptionLosesItsNotices() {
        DaoSession2 db = WMApplication.getInstance().getDaoSession();
        SubscriptItemEntity item = new SubscriptItemEntity();
        item.setUser_id(UserSession.getUserIdInt());
        item.setServer_id(9001);
        db.getSubscriptItemEntityDao().insert(item);
        SubscriptItemEventEntity event = new SubscriptItemEventEntity();
        event.setUser_id(UserSession.getUserIdInt());
        // The event's item number 9001 matches the server id set on the item above.
        event.setItemId(9001);
        event.setRemindType(1);
        // One day ahead in seconds, so the event is still upcoming when scheduled.
        event.setTime(System.currentTimeMillis() / 1000 + 86400);
        db.getSubscriptItemEventEntityDao().insert(event);
        NoticeScheduler scheduler = new NoticeScheduler();
        scheduler.scheduleSubscriptItem(item);
        assertEquals(1, db.getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.Module.eq(3)).count());

        item.setIs_deleted(true);
        // Rescheduling the same item once it is marked deleted must remove its notice rather than
        // add another.
        scheduler.scheduleSubscriptItem(item);

        assertEquals(0, db.getNoticeEntityDao().queryBuilder().where(NoticeEntityDao.Properties.Module.eq(3)).count());
    }

    @Test
    public void twoSubscriptionNoticesDueTogetherBothShow() {
        DaoSession2 db = WMApplication.getInstance().getDaoSession();
        SubscriptItemEntity item = new SubscriptItemEntity();
        item.setUser_id(UserSession.getUserIdInt());
        item.setItemId(9002);
        db.getSubscriptItemEntityDao().insert(item);
        long now = System.currentTimeMillis() / 1000;
        // One and two seconds in the past, so both notices are already due when checked.
        for (long time : new long[] {now - 2, now - 1}) {
            SubscriptItemEventEntity event = new SubscriptItemEventEntity();
            event.setUser_id(UserSession.getUserIdInt());
            event.setItemId(9002);
            event.setEvent("节气 " + time);
            event.setTime(time);
            db.getSubscriptItemEventEntityDao().insert(event);
            NoticeEntity notice = new NoticeEntity();
            notice.setUser_id(UserSession.getUserIdInt());
            notice.setModule(3);
            // The notice points at the item's database id, assigned by the insert above, not at
            // the 9002 item number.
            notice.setEventId(item.getId());
            notice.setNotifyTime(time);
            db.getNoticeEntityDao().insert(notice);
        }

        new NoticeScheduler2().checkNotices();

        NotificationManager manager = (NotificationManager) WMApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two shown notifications mean the second notice did not replace the first.
        assertEquals(2, shadowOf(manager).size());
    }

    @Test
    public void dailyNoticeComesAtTheNextOfItsTimes() {
        DaoSession2 db = WMApplication.getInstance().getDaoSession();
        // Hours 20 and 8 are stored in that order, so the earlier time is not simply the first
        // row.
        for (int hour : new int[] {20, 8}) {
            EventReminder reminder = new EventReminder();
            ReminderUtils.markCreated(reminder);
            reminder.setUserId(UserSession.getUserIdInt());
            reminder.setModuleId(1000);
            ReminderUtils.setEnabledFlag(reminder, true);
            ReminderUtils.setTriggerDuration(reminder, new IsoDuration(false, 0, 0, 0, 0, hour, 0, 0));
            db.getEventReminderDao().insert(reminder);
        }
        long day = DateUtils.getDayStart(System.currentTimeMillis());

        // Asked at day start plus 3,600,000 ms, which is 01:00, both 08:00 and 20:00 lie ahead, so
        // the nearer 08:00 is expected.
        long next = new EventReminderRepository(db).getDailySummaryTime(UserSession.getUserIdInt(), day + 3600_000L);

        assertEquals(new IsoDuration(false, 0, 0, 0, 0, 8, 0, 0).applyTo(day), next);
    }
}
