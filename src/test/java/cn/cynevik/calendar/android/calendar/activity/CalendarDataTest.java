/*
 * Uses a server rule and a screens rule, logs a user in, and subscribes to an item through the
 * category and item screens. It then opens the month pager on a chosen date and searches its view
 * tree for that day's cell. Each wait goes through Screens.until, which takes a condition and
 * returns a boolean that the test asserts. The day helper walks the view hierarchy depth first and
 * returns the first match.
 */
package cn.cynevik.calendar.android.calendar.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import app.calendar2.DayState;
import calendarutil.DayType;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.subscription.activity.CateSubscriptionActivity;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionItemDetailActivity;
import server.StandIn;

/** The month calendar shows what the server (the stand-in) gives: a subscribed item's events and the public holidays. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDataTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    private static Activity month(LocalDate date) {
        // getMonthValue is 1-based, 1 to 12, and goes in the month extra as is.
        Intent intent = new Intent().putExtra("calendar_year", date.getYear()).putExtra("calendar_month", date.getMonthValue());
        return Robolectric.buildActivity(CalendarMonthPagerActivity.class, intent).setup().get();
    }

    /** The day as a month calendar on the screen shows it. */
    private static DayState day(View view, LocalDate date) {
        // A calendar view with null weeks is skipped here, and the search goes on into its
        // children.
        if (view instanceof com.wm.calendar.view.CalendarViewV2 && ((com.wm.calendar.view.CalendarViewV2) view).getWeeks() != null) {
            for (WeekDays week : ((com.wm.calendar.view.CalendarViewV2) view).getWeeks()) {
                for (DayState day : week.days) {
                    // Only CURRENT_MONTH cells match, so a date that also appears as another type
                    // of cell is found just once. getMonth is compared with the 1-based
                    // getMonthValue.
                    if (day.getConfig() == DayType.CURRENT_MONTH && day.getDate().getYear() == date.getYear()
                            && day.getDate().getMonth() == date.getMonthValue() && day.getDate().getDay() == date.getDayOfMonth()) {
                        return day;
                    }
                }
            }
        }
        // Recurses into each child of a ViewGroup and returns the first non-null hit; a leaf view,
        // or a miss everywhere, gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DayState day = day(((ViewGroup) view).getChildAt(i), date);
            if (day != null) return day;
        }
        return null;
    }

    @Test
    public void subscribedItemsEventsShowInTheCalendar() throws Exception {
        StandIn.logIn(standIn.user("13800000001", "Ann"));
        // Opens category 101 with its ext text; the wait below needs the server rule to answer it
        // with two items.
        Intent festivals = new Intent().putExtra("id", 101).putExtra("ext", "节日");
        Activity category = Robolectric.buildActivity(CateSubscriptionActivity.class, festivals).setup().get();
        RecyclerView items = category.findViewById(R.id.recycler_view);
        assertTrue(until(() -> items.getAdapter().getItemCount() == 2));
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        // Opens the first item, and its started intent is replayed to build the detail screen.
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity item = Robolectric.buildActivity(SubscriptionItemDetailActivity.class, shadowOf(category).getNextStartedActivity()).setup().get();
        item.findViewById(R.id.btn_subs).performClick();
        // The button's text changing is the sign that the subscription went through.
        assertTrue(until(() -> "取消订阅".contentEquals(((TextView) item.findViewById(R.id.btn_subs)).getText())));

        LocalDate christmas = LocalDate.of(LocalDate.now().getYear(), 12, 25);
        // If this year's December 25 is already past, next year's is used, so the month opened is
        // the one ahead.
        LocalDate next = christmas.isBefore(LocalDate.now()) ? christmas.plusYears(1) : christmas;
        View calendar = month(next).getWindow().getDecorView();
        // day() runs anew on every check, because the cell and its schemes may appear only after
        // the subscribed events load.
        assertTrue(until(() -> {
            DayState day = day(calendar, next);
            for (int i = 0; day != null && day.getSchemes() != null && i < day.getSchemes().size(); i++) {
                // The cell's schemes carry the event titles, and the loop stops at the first one
                // with the expected title.
                if ("圣诞节".equals(((Scheme) day.getSchemes().get(i)).getTitle())) return true;
            }
            return false;
        }));
    }

    @Test
    public void holidaysShowOnTheirDays() throws Exception {
        // January 1 of next year, a month that lies ahead of any run date.
        LocalDate newYear = LocalDate.of(LocalDate.now().getYear() + 1, 1, 1);
        // The calendar tab fetches the years' holidays; a month opened then shows them.
        Robolectric.buildActivity(CalendarActivity.class).setup();
        // Each check builds a new month screen, so one created after the fetch has finished can
        // show the holiday text.
        assertTrue(until(() -> "元旦".equals(day(month(newYear).getWindow().getDecorView(), newYear).getText())));
    }
}
