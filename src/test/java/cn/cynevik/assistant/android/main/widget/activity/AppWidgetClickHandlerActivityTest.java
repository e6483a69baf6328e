/*
 * Drives the widget tap handler with intents shaped like a widget's: a "wm_from" source tag plus
 * an "id" extra. The helpers chain: click builds the intent, tap launches the handler through
 * resume, and next reads the class name of the activity it then started. Login state comes either
 * from the AppSettings flag or from a real login against the account test server, and it is set
 * before any tap that must get past the login check. The tick and punch tests insert rows through
 * the app's DAO session and reload them afterwards to see what the tap changed.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import static api.callback.AccountTestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

import api.callback.AccountTestServer;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A widget tap goes to login while logged out (a login on the login screen counts), else opens its row or tool, ticks a plan or punches a goal. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetClickHandlerActivityTest {

    /**
     * Serves canned replies for account endpoints; a test registers its reply before the screen
     * that posts to that endpoint runs.
     */
    @Rule public final AccountTestServer server = new AccountTestServer();

    private static Intent click(String from, long id) {
        return new Intent(RuntimeEnvironment.getApplication(), AppWidgetClickHandlerActivity.class)
                .putExtra("wm_from", from).putExtra("id", id);
    }

    /**
     * setup() takes the handler through resume, so it has already routed and started its next
     * activity when this returns.
     */
    private static Activity tap(Intent click) {
        return Robolectric.buildActivity(AppWidgetClickHandlerActivity.class, click).setup().get();
    }

    private static Activity tap(String from, long id) {
        return tap(click(from, id));
    }

    /**
     * If the handler started nothing this throws a NullPointerException, which fails the test
     * instead of letting it pass.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowTapsRoute() {
        // No login flag is set yet, so this tap has to land on the login screen rather than on the
        // note.
        assertEquals("cn.cynevik.calendar.android.account.activity.LoginMainActivity", next(tap("from_note", 3)));
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        Activity note = tap("from_note", 3);
        assertEquals("cn.cynevik.assistant.android.notes.activity.NoteMarkdownPageActivity", next(note));
        // The handler finishes itself after routing, so no blank screen stays behind it.
        assertTrue(note.isFinishing());
        // The id is 0 because a tool button opens a screen and names no row.
        assertEquals("cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity", next(tap("from_tools_schedule", 0)));
    }

    @Test
    public void aLoginOnTheLoginScreenLetsWidgetTapsThrough() {
        server.reply("auth/login", "{\"status\":1,\"data\":{\"user_id\":\"10086\",\"token\":\"t\"}}");
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        AccountTestServer.click(login, R.id.iv_privacy_agreement);
        // type returns a value the next type and click accept, so both fields are filled in one
        // chained call before login is tapped.
        AccountTestServer.click(type(type(login, R.id.input_account, "13800000000"), R.id.input_password, "secret"), R.id.login_btn);
        // Nothing set the login flag in this test, so only the mocked login reply can have let
        // this tap through to the schedule screen.
        assertEquals("cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity", next(tap("from_tools_schedule", 0)));
    }

    @Test
    public void todoTickMarksThePlanDone() {
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        PlanEntity plan = new PlanEntity();
        plan.setContent("买牛奶");
        plan.setCreateTime(new Date());
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);
        // The insert filled in the plan's id, which is the row id this tap carries.
        tap("from_todo_toggle_done", plan.getId());
        assertTrue(WMApplication.getInstance().getDaoSession().getPlanEntityDao().load(plan.getId()).getDone());
    }

    @Test
    public void goalPunchMarksTheDayDone() {
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        Goal goal = new Goal();
        goal.setName("跑步");
        goal.setSid("g1");
        WMApplication.getInstance().getDaoSession().getGoalDao().insert(goal);
        GoalDay today = new GoalDay();
        today.setGoalId(goal.getId());
        today.setSid("g1");
        today.setBelong_time(new Date());
        WMApplication.getInstance().getDaoSession().getGoalDayDao().insert(today);
        // The goal_action extra turns this "from_goal" tap into a toggle of today's punch.
        tap(click("from_goal", goal.getId()).putExtra("goal_action", "toggle_goal_state"));
        // Drains queued main-looper work so any save the handler posted has run before the day is
        // reloaded.
        ShadowLooper.idleMainLooper();
        // The day row was inserted with no punch state, so a 1 here comes from the tap.
        assertEquals(1, WMApplication.getInstance().getDaoSession().getGoalDayDao().load(today.getId()).getPunchState());
    }
}
