/*
 * Tests goal screens against a goal saved through GoalRepository, with Rx io work on the
 * trampoline. The helper opened saves a goal, then opens the day detail or record screen by the
 * goal's id and the current time. Three tests read the goal name the screen shows, once after
 * recreating it. A fourth passes the whole goal as an extra to the transition screen. It ends the
 * enter transition by hand and clicks the punch button. It then expects a punched goal day in the
 * database. The Rx plugins are reset after every test.
 */
package cn.cynevik.assistant.android.goals.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.goal.presenter.GoalRepository;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailTransitionActivity;
import cn.cynevik.assistant.android.goals.activity.GoalRecordActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The day detail and the record screen of a goal load it from the database and show its name, the record screen again once made anew, as on a rotation; the detail's punch button saves the punch once its animation ends. */
@RunWith(RobolectricTestRunner.class)
public class GoalDayDetailTransitionFragmentTest {

    @After
    public void resetRx() {
        // Undoes the trampoline set in opened and in the punch test, so that later tests get real
        // schedulers.
        RxJavaPlugins.reset();
    }

    private static ActivityController<? extends Activity> opened(Class<? extends Activity> screen) {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Goal goal = new Goal(1, "喝水", 2);
        goal.setGoalCategoryId(0L);
        goal.setActivated(true);
        // blockingFirst waits for the save's first emission, so the goal has been stored and has
        // an id before that id goes into the Intent.
        new GoalRepository().saveGoal(goal).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", goal.getId()).putExtra("date", System.currentTimeMillis());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Idling lets the goal load reach the views before the controller is handed back.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String shownName(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_goal_name)).getText().toString();
    }

    @Test
    public void dayDetailShowsTheGoal() {
        assertEquals("喝水", shownName(opened(GoalDayDetailActivity.class).get()));
    }

    @Test
    public void recordShowsTheGoal() {
        assertEquals("喝水", shownName(opened(GoalRecordActivity.class).get()));
    }

    @Test
    public void recordShowsTheGoalAgainOnceTheScreenIsRecreated() {
        ActivityController<? extends Activity> screen = opened(GoalRecordActivity.class);
        // recreate builds a new activity instance, which screen.get() returns from then on.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("喝水", shownName(screen.get()));
    }

    @Test
    public void punchButtonSavesThePunchWhenItsAnimationEnds() throws InterruptedException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Goal goal = new Goal(1, "冥想", 2);
        goal.setGoalCategoryId(0L);
        goal.setActivated(true);
        new GoalRepository().saveGoal(goal).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalDayDetailTransitionActivity.class)
                .putExtra("goal_", goal).putExtra("date", System.currentTimeMillis());
        GoalDayDetailTransitionActivity activity = Robolectric.buildActivity(GoalDayDetailTransitionActivity.class, intent).setup().get();
        // The day loads once the window's enter transition ends, which Robolectric does not run.
        activity.onTransitionEnd(null);
        ShadowLooper.idleMainLooper();
        View punch = activity.findViewById(R.id.iv_punch);
        // A non-zero size shows the button has been laid out, after the day loaded.
        assertTrue(punch.getWidth() > 0 && punch.getHeight() > 0);
        punch.performClick();
        // The punch animation runs a second; the day is saved when it ends.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The check is handed to Screens.until rather than made once. A punch state of 1 marks a
        // punched day, as in the one-day count test.
        assertTrue(Screens.until(() -> WMApplication.getInstance().getDaoSession().getGoalDayDao().loadAll()
                .stream().anyMatch(day -> day.getPunchState() == 1)));
    }
}
