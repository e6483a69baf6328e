package app.notice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.base.util.UserSession;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import ui.RepositoryHolder;

/** A saved reminder with the add screen's default remind gets its notice at 09:00 of its day. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSchedulerTest {

    @Test
    public void savedReminderIsNoticedAtItsRemindTime() {
        RepositoryHolder.getInstance().reset(); // the held data source outlives each test's app
        Calendar day = Calendar.getInstance();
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
        entity.setRemindTime(9 * 3600);
        EventReminder atTheDay = new EventReminder();
        atTheDay.setModuleId(2);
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
        assertEquals(day.getTimeInMillis() / 1000 + 9 * 3600, notice.getNotifyTime());
    }
}
