package cn.cynevik.calendar.android.calendar.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.calendar2.CalendarDate;
import app.calendar2.DayState;
import cn.cynevik.android.R;

/** The calendar views open from their starters and page through months, years, weeks and days. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    private static final long MAY_2024 = 1_714_500_000_000L;

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static boolean pages(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
    }

    private static boolean shows(FragmentActivity activity, String page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().getSimpleName().equals(page) && fragment.isResumed() && fragment.getView() != null) return true;
        }
        return false;
    }

    private static FragmentActivity from() {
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
    public void yearPagerOpensThroughItsLauncher() {
        FragmentActivity from = from();
        CalendarYearPagerActivity.launcher.start(from, 2024, false, null);
        assertTrue(pages(open(CalendarYearPagerActivity.class, shadowOf(from).getNextStartedActivity()), R.id.year_pager));
    }

    @Test
    public void weekPagerOpensThroughItsLauncher() {
        FragmentActivity from = from();
        WeekSchedulesActivity.Launcher.start(from, false, 0, true, false, MAY_2024);
        assertTrue(pages(open(WeekSchedulesActivity.class, shadowOf(from).getNextStartedActivity()), R.id.view_pager));
    }

    @Test
    public void dayPagerPagesDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaySchedulesActivity.class)
                .putExtra("day_parcel", new DayState(new CalendarDate(2024, 5, 1)));
        assertTrue(pages(open(DaySchedulesActivity.class, intent), R.id.viewPager));
    }

    @Test
    public void todaySchedulesOpens() {
        FragmentActivity from = from();
        TodaySchedulesActivity.startSimple(from, MAY_2024, false);
        assertTrue(shows(open(TodaySchedulesActivity.class, shadowOf(from).getNextStartedActivity()), "TodaySchedulesFragment"));
    }
}
