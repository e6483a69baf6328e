package cn.cynevik.calendar.android.notice.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;

/** A clicked push notice opens the item its module names, and the login first when logged out. */
@RunWith(RobolectricTestRunner.class)
public class NoticeClickRouterActivityTest {

    private static Intent route(boolean loggedIn) {
        new AppSettings(RuntimeEnvironment.getApplication()).setLoggedIn(loggedIn);
        Intent push = new Intent().putExtra("module_id", "2").putExtra("server_id", "77");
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
    public void loggedOutGoesToLogin() {
        assertEquals(LoginMainActivity.class.getName(), route(false).getComponent().getClassName());
    }
}
