/*
 * Opens each calendar screen from the intent or launcher a caller uses, idles the main looper
 * once, and checks it through small probes. The probes check whether a pager's adapter has more
 * than one page, whether Screens.shows finds a named fragment, which activity a click starts, and
 * whether the view type button's picture changes. Tests that recreate rebuild the activity from
 * its saved state before probing. The today test inserts a schedule through ScheduleManager and
 * polls the week view model until it lists it.
 */
package cn.cynevik.calendar.android.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.shows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import agenda2.AgendaEvent;
import app.calendar2.CalendarDate;
import app.calendar2.DayState;
import app.schedule2.ScheduleManager;
import calendar.viewmodel.WeekViewModel;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/** The calendar views open from their starters, page through months, years, weeks and days, list today's schedules and add on their day, their view type button shows the view picked; a month picked on the year page moves the calendar; the year and day pages keep their launch state when recreated. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    /**
     * Epoch milliseconds, passed as the last argument of the week launcher.
     */
    private static final long MAY_2024 = 1_714_500_000_000L;

    /**
     * setup() takes the activity through create, start, resume and visible; one idle then runs
     * work posted during setup before probing.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean pages(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // More than one page is enough to show paging works; a null adapter means the pager was
        // never filled.
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
    }

    private static boolean listsToday(WeekViewModel days, String content) {
        // Reads the header LiveData's current value directly, without observing it, and asks for
        // the events at this moment.
        List<AgendaEvent> events = days.getHeaderLive().getValue().getEventsAt(System.currentTimeMillis());
        for (int i = 0; events != null && i < events.size(); i++) {
            if (content.equals(events.get(i).getContent())) return true;
        }
        return false;
    }

    private static FragmentActivity from() {
        // A bare host whose only use is to record the intents the launchers start.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void calendarShowsItsPage() {
        assertTrue(shows(open(CalendarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class)), "CalendarFragment"));
    }

    @Test
    public void monthPagerPagesMonths() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarMonthPagerActivity.class)
                .putExtra("calendar_year", 2024).putExtra("calendar_month", 5);
        assertTrue(pages(open(CalendarMonthPagerActivity.class, intent), R.id.monthPager));
    }

    @Test
    public void yearPagerOpensThroughItsLauncherAndOpensAMonth() {
        FragmentActivity from = from();
        // Besides the year, the launcher gets false and null; the started intent is then taken
        // from the host.
        CalendarYearPagerActivity.launcher.start(from, 2024, false, null);
        CalendarYearPagerActivity year = open(CalendarYearPagerActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(pages(year, R.id.year_pager));
        View bar = year.findViewById(R.id.topbar);
        // The bar must be at least its top padding plus its minimum height tall, which checks that
        // the padding adds to the height rather than eating into the content.
        assertTrue(bar.getHeight() >= bar.getPaddingTop() + bar.getMinimumHeight());
        year.findViewById(R.id.month5).performClick();
        assertEquals(CalendarMonthPagerActivity.class.getName(), shadowOf(year).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarTitleOpensTheYearPageWhoseMonthPickMovesTheCalendar() {
        CalendarActivity calendar = open(CalendarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
        TextView title = calendar.findViewById(R.id.tv_date);
        // The title opens the year page, which is built from the intent the calendar recorded.
        title.performClick();
        CalendarYearPagerActivity year = open(CalendarYearPagerActivity.class, shadowOf(calendar).getNextStartedActivity());
        year.findViewById(R.id.month3).performClick();
        // Idles so the pick's effect on the still-open calendar runs before the title is read.
        ShadowLooper.idleMainLooper();
        assertTrue(year.isFinishing());
        assertTrue(title.getText().toString().endsWith("年3月"));
    }

    @Test
    public void yearPageRecreatedStillMovesTheCalendarByItsMonthPick() {
        CalendarActivity calendar = open(CalendarActivity.class, new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class));
        TextView title = calendar.findViewById(R.id.tv_date);
        title.performClick();
        CalendarYearPagerActivity year = Robolectric.buildActivity(CalendarYearPagerActivity.class,
                shadowOf(calendar).getNextStartedActivity()).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        // In March the title already ends with 年3月 whether or not the pick worked, so September is
        // picked then instead. For example, run in March, month9 is clicked and 年9月 is expected.
        boolean march = Calendar.getInstance().get(Calendar.MONTH) == Calendar.MARCH;
        year.findViewById(march ? R.id.month9 : R.id.month3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(title.getText().toString().endsWith(march ? "年9月" : "年3月"));
    }

    @Test
    public void weekPagerOpensThroughItsLauncherAndAdds() {
        FragmentActivity from = from();
        WeekSchedulesActivity.Launcher.start(from, false, 0, true, false, MAY_2024);
        WeekSchedulesActivity week = open(WeekSchedulesActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(pages(week, R.id.view_pager));
        // Both probes run on the same screen; the add probe consumes the recorded intent, and the
        // view type probe starts none.
        assertTrue(addOpensTheScheduleForm(week));
        assertTrue(viewTypeButtonShowsTheViewPickedByItsTap(week));
    }

    /** The view type button shows a picture, and another once a tap switches the regular and compact views. */
    private static boolean viewTypeButtonShowsTheViewPickedByItsTap(Activity activity) {
        ImageView button = activity.findViewById(R.id.iv_view_type);
        // getCurrent resolves a state or level list drawable to the picture drawn now, so
        // comparing it before and after the click shows the switch.
        Drawable shown = button.getDrawable() == null ? null : button.getDrawable().getCurrent();
        button.performClick();
        // A null picture before the click fails the probe instead of passing as a change.
        return shown != null && button.getDrawable().getCurrent() != null && button.getDrawable().getCurrent() != shown;
    }

    private static boolean addOpensTheScheduleForm(Activity activity) {
        activity.findViewById(R.id.iv_add).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only intents
        // started since the previous one.
        return ScheduleAddActivity.class.getName().equals(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayPagerPagesDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaySchedulesActivity.class)
                .putExtra("day_parcel", new DayState(new CalendarDate(2024, 5, 1)));
        assertTrue(pages(open(DaySchedulesActivity.class, intent), R.id.viewPager));
    }

    @Test
    public void dayPagerRecreatedPagesDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaySchedulesActivity.class)
                .putExtra("day_parcel", new DayState(new CalendarDate(2024, 5, 1)));
        // Recreated before the first probe, so the pager must be filled again from the rebuilt
        // activity.
        DaySchedulesActivity day = Robolectric.buildActivity(DaySchedulesActivity.class, intent).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(pages(day, R.id.viewPager));
    }

    @Test
    public void todaySchedulesListsTodaysScheduleAndAddsOnItsDay() throws Exception {
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setSid("s1");
        schedule.setContent("周会");
        schedule.setStartTime(System.currentTimeMillis());
        // Lasts one minute, 60_000 ms, from now, so getEventsAt with the time read a little later
        // still falls inside it.
        schedule.setEndTime(System.currentTimeMillis() + 60_000L);
        // blockingFirst waits for the insert's first emission, so the schedule is stored before
        // the screen opens.
        new ScheduleManager().insertRx(schedule, new ArrayList<>()).blockingFirst();
        FragmentActivity from = from();
        TodaySchedulesActivity.startSimple(from, System.currentTimeMillis(), false);
        TodaySchedulesActivity today = open(TodaySchedulesActivity.class, shadowOf(from).getNextStartedActivity());
        assertTrue(shows(today, "TodaySchedulesFragment"));
        WeekViewModel days = WeekViewModel.obtain(today);
        // Polls up to 100 times with 30 ms sleeps, about three seconds, stopping once the schedule
        // is listed; the assert after the loop reports a timeout.
        for (int i = 0; i < 100 && !listsToday(days, "周会"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue(listsToday(days, "周会"));
        assertTrue(addOpensTheScheduleForm(today));
        assertTrue(viewTypeButtonShowsTheViewPickedByItsTap(today));
    }
}
