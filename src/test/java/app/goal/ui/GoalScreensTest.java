/*
 * Opens each goal screen and checks, through Screens, that it shows its named app.goal.ui page.
 * Further tests check the calendar's month title, that a stored goal appears in the list, that the
 * day row's checkbox punches a goal, and that a tap on the week points strip reports its column.
 * Tests that need stored data run Rx io inline only until their screen has loaded.
 */
package app.goal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.goals.activity.GoalAddGuideActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCalendarActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCategoryManagerActivity;
import cn.cynevik.assistant.android.goals.activity.GoalListActivity;
import cn.cynevik.assistant.android.goals.activity.GoalListAllActivity;
import cn.cynevik.assistant.android.goals.activity.GoalMainActivity;
import cn.cynevik.assistant.android.goals.activity.GoalSearchActivity;

import app.goal.presenter.GoalRepository;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.view.GoalWeekPointsView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Each goal screen opens and shows its app.goal.ui page, resumed with its view, the calendar under its month; the day's goal is punched from its row. */
@RunWith(RobolectricTestRunner.class)
public class GoalScreensTest {

    /**
     * The Screens rule wraps every test in this class.
     */
    @Rule public final Screens screens = new Screens();

    /**
     * Builds and sets up the activity, then asks Screens.shows whether the page with this name is
     * on it.
     */
    private static boolean shows(Class<? extends FragmentActivity> screen, String page) {
        return Screens.shows(Robolectric.buildActivity(screen).setup().get(), page);
    }

    @Test public void main() { assertTrue(shows(GoalMainActivity.class, "GoalMainFragment")); }
    @Test public void list() { assertTrue(shows(GoalListActivity.class, "GoalListFragment")); }
    @Test public void all() { assertTrue(shows(GoalListAllActivity.class, "GuideAllGoalsFragment")); }
    @Test public void addGuide() { assertTrue(shows(GoalAddGuideActivity.class, "GoalAddGuideFragment")); }
    @Test
    public void calendarIsTitledWithItsMonth() {
        FragmentActivity activity = Robolectric.buildActivity(GoalCalendarActivity.class).setup().get();
        assertTrue(Screens.shows(activity, "GoalCalendarFragment"));
        // The title is today's month in the "yyyy年M月" pattern under the default locale, and "今天"
        // must appear beside it.
        assertTrue(Screens.showsTexts(activity.getWindow().getDecorView(), new SimpleDateFormat("yyyy年M月").format(new Date()), "今天"));
    }
    @Test public void categories() { assertTrue(shows(GoalCategoryManagerActivity.class, "GoalCategoryManagerFragment")); }
    @Test public void search() { assertTrue(shows(GoalSearchActivity.class, "GoalSearchFragment")); }

    @Test
    public void listShowsStoredGoals() {
        // Inline io makes the save and the list load finish synchronously.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Goal goal = new Goal(1, "背单词", 1);
        goal.setGoalCategoryId(0L);
        goal.setActivated(true);
        new GoalRepository().saveGoal(goal).blockingFirst();
        FragmentActivity activity = Robolectric.buildActivity(GoalListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // There is no @After in this class, so the override is cleared here once the screen has
        // loaded.
        RxJavaPlugins.reset();
        ArrayList<View> shown = new ArrayList<>();
        // findViewsWithText matches the goal's name anywhere in the window's view tree.
        activity.getWindow().getDecorView().findViewsWithText(shown, "背单词", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }

    @Test
    public void goalOfTheDayIsPunchedWithTheCheckBoxOfItsRow() throws InterruptedException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Goal goal = new Goal(1, "背单词", 1);
        goal.setGoalCategoryId(0L);
        goal.setActivated(true);
        new GoalRepository().saveGoal(goal).blockingFirst();
        FragmentActivity activity = Robolectric.buildActivity(GoalMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();
        RecyclerView days = activity.findViewById(R.id.goal_day_recycler);
        // The last child of the day list is taken as the row for the stored goal.
        View row = days.getChildAt(days.getChildCount() - 1);
        assertTrue(Screens.showsTexts(row, "背单词", "详情"));
        View checkBox = row.findViewById(R.id.checkbox);
        // A zero-size checkbox could not be tapped by a user, so the test requires it to be laid
        // out with real size.
        assertTrue(checkBox.getWidth() > 0 && checkBox.getHeight() > 0);
        checkBox.performClick();
        assertTrue(checkBox.isSelected());
        // The punch may be written after the click returns, so the test waits until some stored
        // GoalDay has punch state 1.
        assertTrue(Screens.until(() -> WMApplication.getInstance().getDaoSession().getGoalDayDao().loadAll()
                .stream().anyMatch(day -> day.getPunchState() == 1)));
    }

    /** A tap on the week's points strip, below its top edge, reports the day of the tapped column. */
    @Test
    public void pointsStripTapBelowItsTopPicksTheDayOfItsColumn() {
        // Without a stored goal the strip still has its week, so no Rx override is needed here.
        FragmentActivity activity = Robolectric.buildActivity(GoalMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GoalWeekPointsView points = activity.findViewById(R.id.gwv_points);
        // A fixed 700×100 size gives the strip known bounds before the test taps it.
        points.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        points.layout(0, 0, 700, 100);
        // A one-element array lets the lambda write the index back; -1 means no tap was reported.
        int[] tapped = {-1};
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        points.setOnDayClick((days, index) -> { tapped[0] = index; return kotlin.Unit.INSTANCE; });
        long now = SystemClock.uptimeMillis();
        // The tap lands at x=250, y=50, halfway down and so below the top edge.
        points.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 50, 0));
        points.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 250, 50, 0));
        // If the 700 px are split into seven equal 100 px columns, x=250 falls in the column
        // spanning 200 to 300, which is index 2.
        assertEquals(2, tapped[0]);
    }
}
