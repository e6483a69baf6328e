/*
 * Opens when a notification is tapped, sends the user to a screen, and finishes without showing
 * anything of its own. A logged-out user instead has the task removed and gets the login screen.
 * Otherwise values come from PushHelper's message extras when there are any, else from the
 * intent's own extras bundle. Both paths read the string keys module_id, server_id, date and
 * sub_event_id, then pass them to openSubDetail for module 3 or to routeByModule for every other
 * id.
 */
package cn.cynevik.calendar.android.notice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

import app.prefs.AppSettings;
import app.push2.PushHelper;
import app.util.AppUtils;

/**
 * Routes a tapped notification to the detail screen of its module.
 */
public final class NoticeClickRouterActivity extends Activity {

    public static final Companion companion = new Companion(null);

    /**
     * A missing key keeps its default: module 0, server id 0, date now. Any parse failure, such as
     * a module_id of "abc", is caught below, so nothing is launched and onCreate still finishes.
     */
    private void routeExtras(Map<String, String> extras) {
        try {
            int moduleId = 0;
            String moduleIdStr = extras.get("module_id");
            if (moduleIdStr != null) {
                moduleId = Integer.parseInt(moduleIdStr);
            }
            long serverId = 0L;
            String serverIdStr = extras.get("server_id");
            if (serverIdStr != null) {
                serverId = Long.parseLong(serverIdStr);
            }
            long date = System.currentTimeMillis();
            String dateStr = extras.get("date");
            if (dateStr != null) {
                date = Long.parseLong(dateStr);
            }
            // module 3 opens the sub-event detail in the main screen
            if (moduleId == 3) {
                // A missing sub_event_id is passed on as 0.
                int subEventId = 0;
                String subEventIdStr = extras.get("sub_event_id");
                if (subEventIdStr != null) {
                    subEventId = Integer.parseInt(subEventIdStr);
                }
                openSubDetail(serverId, subEventId);
            } else {
                routeByModule(moduleId, serverId, date);
            }
        } catch (Exception e) {
            // malformed values are ignored
        }
    }

    /**
     * Push extras are used whenever they are non-empty, and the bundle is read only as a fallback.
     * Unlike routeExtras, this path does not catch parse errors itself; they go up to the
     * NumberFormatException handler in onCreate.
     */
    private void routeIntent(Intent intent) {
        Map<String, String> extras = PushHelper.getMessageExtras(intent);
        if (extras != null && !extras.isEmpty()) {
            routeExtras(extras);
            return;
        }
        Bundle bundle = intent.getExtras();
        // With no extras at all, nothing is launched.
        if (bundle == null) return;
        int moduleId = 0;
        String moduleIdStr = bundle.getString("module_id");
        if (moduleIdStr != null) {
            moduleId = Integer.parseInt(moduleIdStr);
        }
        long serverId = 0L;
        String serverIdStr = bundle.getString("server_id");
        if (serverIdStr != null) {
            serverId = Long.parseLong(serverIdStr);
        }
        long date = System.currentTimeMillis();
        String dateStr = bundle.getString("date");
        if (dateStr != null) {
            date = Long.parseLong(dateStr);
        }
        if (moduleId == 3) {
            int subEventId = 0;
            String subEventIdStr = bundle.getString("sub_event_id");
            if (subEventIdStr != null) {
                subEventId = Integer.parseInt(subEventIdStr);
            }
            openSubDetail(serverId, subEventId);
        } else {
            routeByModule(moduleId, serverId, date);
        }
    }

    /**
     * Only module 1 uses the date. Ids 2, 4 and 5 open their detail screens by server id, and 3,
     * 1000 and any unknown id, including the default 0, open the main screen.
     */
    private void routeByModule(int moduleId, long serverId, long date) {
        switch (moduleId) {
            case 1:
                ScheduleDetailActivity.launchById(this, serverId, date);
                break;
            case 2:
                ReminderDetailActivity.startByServerId(this, serverId);
                break;
            case 3:
                AppUtils.launchMainActivity(this, null);
                break;
            case 4:
                PlanDetailActivity2.startByServerId(this, serverId);
                break;
            case 5:
                GoalDayDetailActivity.companion.startWithServerId(this, serverId);
                break;
            case 1000:
                AppUtils.launchMainActivity(this, null);
                break;
            default:
                AppUtils.launchMainActivity(this, null);
                break;
        }
    }

    /**
     * The main screen receives the action "show_sub_detail" together with the server and sub-event
     * ids in its extras bundle.
     */
    private void openSubDetail(long serverId, int subEventId) {
        Bundle extras = new Bundle();
        extras.putString("wm_action", "show_sub_detail");
        extras.putLong("server_id", serverId);
        extras.putInt("sub_event_id", subEventId);
        AppUtils.launchMainActivity(this, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings settings = new AppSettings(this);
        // finishAndRemoveTask runs before the login launch, and the return keeps a logged-out user
        // from being routed.
        if (!settings.isLogin()) {
            finishAndRemoveTask();
            LoginMainActivity.launch(this, true);
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            try {
                routeIntent(intent);
            } catch (NumberFormatException e) {
                // malformed values are ignored
            }
        }
        // Reached after routing, after a swallowed parse error and when there is no intent, so the
        // router closes in each of these cases.
        finish();
    }

    /**
     * Has no members besides its constructors. The public one ignores its DefaultConstructorMarker
     * argument, and the static companion field is built through it with null.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
