/*
 * Opens each settings activity on its own, clicks or toggles one view, and checks either the
 * stored preference or the class of the next activity started. open idles the main looper after
 * setup, so work posted while loading has run before any click. The system-settings test first
 * registers a resolvable activity for the app-details intent. The daily-notice test confirms the
 * time picker through clickText, which searches a view tree by label.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.util.CalendarUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.wechat.WeChatRemindActivity;
import cn.cynevik.calendar.android.more.settings.activity.CalendarSettingsActivity;
import cn.cynevik.calendar.android.more.settings.activity.EveryDayNoticeSettingActivity;
import cn.cynevik.calendar.android.more.settings.activity.MessageSettingActivity;
import cn.cynevik.calendar.android.more.settings.activity.NotificationSettingsActivity;
import cn.cynevik.calendar.android.more.settings.activity.TextSizeManagerActivity;

/** The settings pages store what the user picks and open the pages their rows name. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * The application context, which the assertions use to read stored settings, strings and the
     * package name.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void textSizeIsStoredWhenThePageCloses() {
        Activity activity = open(TextSizeManagerActivity.class);
        activity.findViewById(R.id.rb_biggest).performClick();
        // The text size is checked only after finish is called, and the biggest option reads back
        // as 2.
        activity.finish();
        assertEquals(2, CalendarUtils.getTextSize(context));
    }

    @Test
    public void calendarStyleIsStoredAndTextSizeRowOpensItsPage() {
        Activity activity = open(CalendarSettingsActivity.class);
        activity.findViewById(R.id.rl_calendar_mode_minimal).performClick();
        // Minimal style stores 1 and traditional stores 0. Checking both directions shows that
        // each click writes, not just the first.
        assertEquals(1, AppPreferences.INSTANCE.getCalendarStyle());
        activity.findViewById(R.id.rl_calendar_mode_traditional).performClick();
        assertEquals(0, AppPreferences.INSTANCE.getCalendarStyle());
        activity.findViewById(R.id.rl_text_size).performClick();
        assertEquals(TextSizeManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageSwitchIsStoredAndRowsOpenTheirPages() {
        Activity activity = open(MessageSettingActivity.class);
        CompoundButton messageSwitch = activity.findViewById(R.id.switch_item_message_notification);
        // The switch is set to the opposite of the current value, so the check holds whatever the
        // default is. setChecked alone is enough to store the value.
        boolean was = new AppSettings(context).isMessageNotificationEnabled();
        messageSwitch.setChecked(!was);
        assertEquals(!was, new AppSettings(context).isMessageNotificationEnabled());
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // intent started by the click just before it.
        activity.findViewById(R.id.item_every_day_notification).performClick();
        assertEquals(EveryDayNoticeSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.item_wechat_notification).performClick();
        assertEquals(WeChatRemindActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.item_about_notification).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationPageOpensTheSystemAppSettings() {
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "AppDetails";
        // Adds a matching activity for the details intent to the test's package manager, so that
        // intent resolves when the page sends it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(details, settingsApp);
        Activity activity = open(NotificationSettingsActivity.class);
        activity.findViewById(R.id.tv_auto_launch_setting).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Only the action is compared. The intent's data and component are not checked.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, sent.getAction());
    }

    @Test
    public void everyDayNoticeSwitchPicksATimeAndListsIt() {
        Activity activity = open(EveryDayNoticeSettingActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv_time_point_list);
        // The count is taken first, so the check below does not depend on how many times are
        // already stored.
        int before = list.getAdapter().getItemCount();
        ((CompoundButton) activity.findViewById(R.id.switch_enable_every_day_notification)).setChecked(true);

        // Turning the switch on shows a time picker, and the most recent dialog is taken to be
        // that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The OK button is found by its label string through clickText, searching from the
        // dialog's decor view.
        clickText(picker.getWindow().getDecorView(), context.getString(R.string.ok));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // After confirming, the list has exactly one more time and the switch is still on.
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_enable_every_day_notification)).isChecked());
    }

    /**
     * Searches depth-first for a TextView whose text equals the given text exactly and returns
     * what its performClick returned. A match that handles no click returns false, so the search
     * goes on to later siblings. The result is false if nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
