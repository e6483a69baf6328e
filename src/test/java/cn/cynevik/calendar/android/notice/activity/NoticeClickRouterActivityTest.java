/*
 * Drives the notice-click router with a push intent carrying module_id and server_id, after the
 * logged-in flag has been written to the app settings, and checks which screen the router starts.
 * The route helpers build and create the router and return the intent it started. The tests then
 * check that intent's target class and extras, or hand it to a real detail screen to see that
 * screen load the to-do it names.
 */
package cn.cynevik.calendar.android.notice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import app.base.util.UserSession;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;

/** A clicked push notice opens the item its module names, and the login first when logged out. */
@RunWith(RobolectricTestRunner.class)
public class NoticeClickRouterActivityTest {

    @Rule public final Screens screens = new Screens();

    /**
     * Defaults to module "2" and server id "77". The reminder test expects the string "77" to
     * arrive as the long extra 77.
     */
    private static Intent route(boolean loggedIn) {
        return route(loggedIn, "2", "77");
    }

    private static Intent route(boolean loggedIn, String module, String serverId) {
        // The flag is written before the router is built, because the started screen is read right
        // after create() and must already reflect it.
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(loggedIn);
        Intent push = new Intent().putExtra("module_id", module).putExtra("server_id", serverId);
        // Only create() is run, so the intent returned is whatever the router starts while it is
        // being created.
        NoticeClickRouterActivity router = Robolectric.buildActivity(NoticeClickRouterActivity.class, push).create().get();
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void reminderNoticeOpensTheReminderByServerId() {
        Intent opened = route(true);
        assertEquals(ReminderDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(77L, opened.getLongExtra("reminder_server_id", -1));
    }

    @Test
    public void todoNoticeOpensTheTodoItsServerIdNames() throws Exception {
        // Two to-dos are stored for the current user with server ids 301 and 302. A route naming
        // "302" therefore has to pick 交房租 by its id and cannot pass by taking the first row.
        String[] contents = {"寄快递", "交房租"};
        for (int i = 0; i < contents.length; i++) {
            PlanEntity plan = new PlanEntity();
            plan.setContent(contents[i]);
            plan.setServerId(301L + i);
            plan.setCreateTime(new Date());
            plan.setUser_id(UserSession.getUserIdInt());
            WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);
        }
        // The intent the router started is fed into a real detail screen and taken through
        // setup(), so that screen loads its content from the database.
        FragmentActivity editor = Robolectric.buildActivity(PlanDetailActivity2.class, route(true, "4", "302")).setup().get();
        EditText content = editor.findViewById(R.id.et_content);
        assertTrue(Screens.until(() -> "交房租".equals(content.getText().toString())));
    }

    @Test
    public void loggedOutGoesToLogin() {
        assertEquals(LoginMainActivity.class.getName(), route(false).getComponent().getClassName());
    }
}
