/*
 * Each test writes calendar text to a file in the app's cache folder and runs it through the
 * import screen's pick-and-confirm flow, with the document picker's answer faked. It then checks
 * the schedule table in the app's DAO session, whether the screen finished, and the icon of the
 * toast that reported the result. A category is inserted first so the screen has one to import
 * into, and io work runs inline until the import is confirmed.
 */
package cn.cynevik.calendar.android.bind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** Importing a picked .ics file stores its events as schedules in the chosen category; other files import nothing. */
@RunWith(RobolectricTestRunner.class)
public class ImportCalendarActivityTest {

    /** Picks the file on the import screen, as the document picker returns it, and confirms. */
    private static ImportCalendarActivity importFile(String name, String text) throws Exception {
        // Makes io work run inline, so the file is read and parsed within the confirm click; the
        // helper resets this before it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        ScheduleCategoryEntity category = new ScheduleCategoryEntity();
        category.setUserId(UserSession.getUserIdLong());
        category.setCategoryName("Imported");
        category.setCategoryColor("#3A7BFF");
        app.getDaoSession().getScheduleCategoryEntityDao().insert(category);
        // The name keeps the extension the caller chose, .ics or .txt, and the text is written as
        // UTF-8.
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

        ImportCalendarActivity screen = Robolectric.buildActivity(ImportCalendarActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_select).performClick();
        // The select button must start a picker for a result with ACTION_OPEN_DOCUMENT. The
        // recorded intent is then answered with RESULT_OK and the file's file: URI as data, the
        // shape a picker result takes.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Idles once so the screen takes in the picked file before confirm is clicked, and once
        // more after confirm so main-thread completion, such as the toast and finish, has run.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Reset here, before the caller's assertions, so a failing assertion cannot leave io work
        // inline for later tests.
        RxJavaPlugins.reset();
        return screen;
    }

    /** The icon of the toast shown with the text; another test's late work may show a toast after it. */
    private static int toastIcon(String text) {
        // Searches every toast the application has shown, not just the latest, and matches by the
        // text of its R.id.text view; the first match wins.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.contentEquals(((TextView) toast.getView().findViewById(R.id.text)).getText())) {
                ImageView icon = toast.getView().findViewById(R.id.icon);
                // Robolectric's drawable shadow reports the resource id the drawable was created
                // from, which the caller compares with the success or failure icon.
                return shadowOf(icon.getDrawable()).getCreatedFromResId();
            }
        }
        // 0 is never a valid resource id, so a missing toast fails the caller's assertEquals.
        return 0;
    }

    @Test
    public void pickedIcsFileIsImportedAsSchedules() throws Exception {
        // One VEVENT with a SUMMARY, which becomes a schedule whose Content is the summary text.
        ImportCalendarActivity screen = importFile("team.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:u1\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:20240312T090000Z\r\n"
                + "DTEND:20240312T100000Z\r\nSUMMARY:Team meeting\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // count() must be exactly 1, so importing the same event twice would also fail the test.
        assertEquals(1, WMApplication.getInstance().getDaoSession().getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.Content.eq("Team meeting")).count());
        // A successful import closes the screen, while the failure test below expects it to stay
        // open.
        assertTrue(screen.isFinishing());
        assertEquals(R.drawable.toast_sign_succeed, toastIcon("导入成功"));
    }

    @Test
    public void indentedFileWithAnUntitledEventIsImported() throws Exception {
        // The indented lines fail the first parse; the second reads the file again, trimmed.
        ImportCalendarActivity screen = importFile("indented.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\n"
                + "BEGIN:VEVENT\r\n  UID:u2\r\n  DTSTAMP:20240101T000000Z\r\n  DTSTART:20240313T090000Z\r\n"
                + "  DTEND:20240313T100000Z\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // The event has no SUMMARY line, so the schedule's content falls back to the text queried
        // here.
        assertEquals(1, WMApplication.getInstance().getDaoSession().getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.Content.eq("Unknown")).count());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eventKeepsTheTimeZoneItsStartNames() throws Exception {
        importFile("ny.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:u3\r\nDTSTAMP:20240101T000000Z\r\nDTSTART;TZID=America/New_York:20240314T090000\r\n"
                + "DTEND;TZID=America/New_York:20240314T100000\r\nSUMMARY:Standup\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        // unique() expects exactly one match, and getTimezone must return the TZID named on the
        // DTSTART line.
        assertEquals("America/New_York", WMApplication.getInstance().getDaoSession().getScheduleEntityDao().queryBuilder()
                .where(ScheduleEntityDao.Properties.Content.eq("Standup")).unique().getTimezone());
    }

    @Test
    public void fileThatIsNoCalendarImportsNothing() throws Exception {
        ImportCalendarActivity screen = importFile("notes.txt", "shopping: milk, eggs");
        // Counts every schedule, not only those with a given content, so nothing at all may be
        // stored from the text file.
        assertEquals(0, WMApplication.getInstance().getDaoSession().getScheduleEntityDao().count());
        // After a failed import the screen stays open, and the failure icon goes with the format
        // message.
        assertFalse(screen.isFinishing());
        assertEquals(R.drawable.toast_sign_failed, toastIcon("不支持的格式"));
    }
}
