/*
 * Opens the main screen on its schedule tab and checks two flows. The first adds a schedule from
 * the tab's add button until it is listed and visible. The second picks the third month of the
 * current year on the year page and checks that the tab's title shows it. Each test builds its own
 * main activity through scheduleTab, and each later screen is built from the intent the previous
 * one started. Waiting goes through Screens.until, because the list fills asynchronously.
 */
package app.repeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;

import agenda.ScheduleItem2;
import app.home2.HomeTab;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.MainActivityTest;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.widget.TabView;
import schedule.list.ScheduleListAdapter;

/** The 日程 tab lists what this install adds and the month picked on the year page. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListFragmentTest {

    @Rule public final Screens screens = new Screens();

    private static MainActivity scheduleTab() {
        // Called before the activity is built, so whatever barWithoutCalendar sets up is already
        // in place when MainActivity starts.
        MainActivityTest.barWithoutCalendar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabView) main.findViewById(R.id.tab_view)).setSelectedTabById(HomeTab.SCHEDULE.getCode());
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Activity openNext(Activity from) throws ClassNotFoundException {
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static boolean showsText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches this view and its descendants whose text contains the string, ignoring case.
        // Only views in the current hierarchy are searched, so a row that is not laid out is not
        // found.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void scheduleAddedHereIsListed() throws Exception {
        MainActivity main = scheduleTab();
        RecyclerView list = main.findViewById(R.id.rv_schedule_list);
        ((ViewGroup) list.getParent().getParent()).findViewById(R.id.iv_add).performClick();
        Activity add = openNext(main);
        ((EditText) add.findViewById(R.id.et_title)).setText("看牙医");
        add.findViewById(R.id.tv_right).performClick();
        ScheduleListAdapter rows = (ScheduleListAdapter) list.getAdapter();
        // A one-element array lets the lambda record the matching row. It stays -1 until a row's
        // content equals the new title, and if several rows match, the last one wins.
        int[] added = {-1};
        assertTrue(until(() -> {
            for (int i = 0; i < rows.getItemCount(); i++) {
                if (rows.getItem(i) instanceof ScheduleItem2 && "看牙医".equals(((ScheduleItem2) rows.getItem(i)).getContent())) added[0] = i;
            }
            return added[0] >= 0;
        }));
        // showsText sees only attached views, so the list is scrolled to the found row before the
        // second wait.
        list.scrollToPosition(added[0]);
        assertTrue(until(() -> showsText(list, "看牙医")));
    }

    @Test
    public void monthPickedOnTheYearPageIsShown() throws Exception {
        MainActivity main = scheduleTab();
        TextView title = ((ViewGroup) main.findViewById(R.id.rv_schedule_list).getParent().getParent()).findViewById(R.id.title);
        title.performClick();
        Activity yearPage = openNext(main);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ViewGroup years = yearPage.findViewById(R.id.year_pager);
        for (int i = 0; i < years.getChildCount(); i++) {
            // Year pages carry their year as a tag. Only the page tagged with the current year
            // gets the click on its month3 view. If no page has that tag, nothing is clicked and
            // the title check below fails.
            if (Integer.valueOf(year).equals(years.getChildAt(i).getTag())) years.getChildAt(i).findViewById(R.id.month3).performClick();
        }
        ShadowLooper.idleMainLooper();
        // The expected title is the current year number followed by the year marker, then 3 and
        // the month marker.
        assertEquals(year + "年3月", title.getText().toString());
    }
}
