package cn.cynevik.calendar.android.bind.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Importing a picked .ics file stores its events as schedules in the chosen category. */
@RunWith(RobolectricTestRunner.class)
public class ImportCalendarActivityTest {

    @Test
    public void pickedIcsFileIsImportedAsSchedules() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        ScheduleCategoryEntity category = new ScheduleCategoryEntity();
        category.setUserId(UserSession.getUserIdLong());
        category.setCategoryName("Imported");
        category.setCategoryColor("#3A7BFF");
        app.getDaoSession().getScheduleCategoryEntityDao().insert(category);
        File ics = new File(app.getCacheDir(), "team.ics");
        Files.write(ics.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:u1\r\n"
                + "DTSTAMP:20240101T000000Z\r\nDTSTART:20240312T090000Z\r\nDTEND:20240312T100000Z\r\n"
                + "SUMMARY:Team meeting\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8));

        ImportCalendarActivity screen = Robolectric.buildActivity(ImportCalendarActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_select).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(ics)));
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();

        assertEquals(1, app.getDaoSession().getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.Content.eq("Team meeting")).count());
    }
}
