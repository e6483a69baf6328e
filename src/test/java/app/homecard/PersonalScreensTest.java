/*
 * Robolectric tests of the personal centre and its settings pages, built on two helpers. open
 * builds an activity and drains the main looper, and clickAndNext taps a view and returns the
 * class name of the next started activity. Labels are checked with Screens.showsTexts and routing
 * with clickAndNext. Stored choices are read from AppSettings or AppPreferences once the page has
 * been paused and stopped. A test may replace RxJava's scheduler hooks, and resetRx restores them
 * after every test so the next test starts with the default schedulers.
 */
package app.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.util.DateUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.more.HomeCardSettingActivity;
import cn.cynevik.assistant.android.more.HomeCardShortcutSettingActivity;
import cn.cynevik.assistant.android.more.HomeSettingsActivity;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import cn.cynevik.assistant.android.more.ThemeActivity;
import cn.cynevik.assistant.android.quickentry.activity.QuickEntrySettingsActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import cn.cynevik.calendar.android.account.activity.LoginWithAccountActivity;
import cn.cynevik.calendar.android.more.settings.activity.AboutMainActivity;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;

/** First use dates the personal centre from today; personal centre rows are labelled and route to their pages; the home settings page is titled and closes from its back button; theme, home card and shortcut settings store the choice. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

    @Rule public final Screens screens = new Screens();

    /**
     * Runs create through resume, then idles the main looper so work posted during setup has run
     * before the caller inspects any views.
     */
    private static Activity open(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Each call consumes only the next started activity, so it returns the launch caused by its
     * own click. If nothing was started, getNextStartedActivity returns null and the chained call
     * throws.
     */
    private static String clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void firstUseDatesThePersonalCentreFromTodayAndMakesTheGoalTemplates() {
        // IO-scheduled work runs on the calling thread, so the work started by the agreement tap
        // finishes before the personal centre is opened.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The tap on the privacy agreement of the login start page is the step this test uses to
        // begin first use.
        open(LoginMainActivity.class).findViewById(R.id.iv_privacy_agreement).performClick();
        TextView since = open(PersonalCenterActivity.class).findViewById(R.id.tv_uid);
        // The label starts with 自, then today's date as formatted by DateUtils.formatYearMonthDay,
        // then 起.
        assertTrue(since.getText().toString().startsWith("自" + DateUtils.formatYearMonthDay(new Date()) + "起"));
        // At least one goal template row was stored during first use.
        assertTrue(WMApplication.getInstance().getDaoSession().getGoalTemplateDao().count() > 0);
    }

    @Test
    public void personalCentreRowsOpenTheirPages() {
        Activity centre = open(PersonalCenterActivity.class);
        // All eight row labels must appear somewhere in the window's view tree.
        assertTrue(Screens.showsTexts(centre.getWindow().getDecorView(), "登录/注册", "笔记", "日程", "待办", "账号设置", "个性化", "设置", "关于"));
        assertEquals(SettingsActivity.class.getName(), clickAndNext(centre, R.id.rl_settings));
        assertEquals(ThemeActivity.class.getName(), clickAndNext(centre, R.id.rl_theme));
        assertEquals(AboutMainActivity.class.getName(), clickAndNext(centre, R.id.rl_about));
        // Without a login the user row asks to log in.
        assertEquals(LoginWithAccountActivity.class.getName(), clickAndNext(centre, R.id.ll_login_info));
    }

    @Test
    public void themePageStoresTheDarkModeAndRestarts() {
        Activity theme = open(ThemeActivity.class);
        theme.findViewById(R.id.iv_mode_dark).performClick();
        // Choosing dark mode stores theme mode 20 and finishes the page, and the page then starts
        // a new ThemeActivity.
        assertEquals(20, new AppSettings(theme).getThemeMode());
        assertTrue(theme.isFinishing());
        assertEquals(ThemeActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        // A freshly opened theme page sends its custom home card item to the home card settings
        // page.
        assertEquals(HomeCardSettingActivity.class.getName(), clickAndNext(open(ThemeActivity.class), R.id.item_custom_home_card));
    }

    @Test
    public void homeSettingsPageIsTitledAndItsBackButtonClosesIt() {
        Activity settings = open(HomeSettingsActivity.class);
        assertTrue(Screens.showsTexts(settings.getWindow().getDecorView(), "首页设置", "首页卡片"));
        settings.findViewById(R.id.iv_left).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void homeCardSwitchIsStoredWhenThePageCloses() {
        // First checks that the home settings row opens HomeCardSettingActivity. That activity is
        // then built separately with its own controller, so the test can pause and stop it.
        assertEquals(HomeCardSettingActivity.class.getName(), clickAndNext(open(HomeSettingsActivity.class), R.id.rl_home_card_setting));
        ActivityController<HomeCardSettingActivity> cards = Robolectric.buildActivity(HomeCardSettingActivity.class).setup();
        RecyclerView list = cards.get().findViewById(R.id.recycler_view);
        // Row 3 is the schedule card, hidden by default.
        CompoundButton schedule = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.switch_btn);
        schedule.setChecked(true);
        // The page is finished and taken through pause and stop before the stored card set is
        // read, since the switch state is checked only after the page closes.
        cards.get().finish();
        cards.pause().stop();
        // The card set is a JSON string, and the check matches the schedule entry with show 1 as
        // exact text, so it depends on key order and spacing.
        assertTrue(AppPreferences.INSTANCE.getHomeCardSet().contains("{\"id\":\"schedule\",\"show\":1}"));
        // The quick entry card is kept, so its settings page still opens.
        Robolectric.buildActivity(QuickEntrySettingsActivity.class).setup();
    }

    @Test
    public void shortcutMovedToTheShownRowIsStored() {
        // Seeds one shown shortcut, cal, and one hidden shortcut, goal; the test expects goal at
        // position 0 of the hidden list.
        AppPreferences.INSTANCE.setHomeShortcutSet("[{\"id\":\"cal\",\"show\":1},{\"id\":\"goal\",\"show\":0}]");
        ActivityController<HomeCardShortcutSettingActivity> page = Robolectric.buildActivity(HomeCardShortcutSettingActivity.class).setup();
        RecyclerView hidden = page.get().findViewById(R.id.recycler_view2);
        // Tapping the first hidden row moves goal to the shown list.
        hidden.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.pause().stop();
        // After pause and stop, the stored set keeps the entry order and goal's show flag is now
        // 1.
        assertEquals("[{\"id\":\"cal\",\"show\":1},{\"id\":\"goal\",\"show\":1}]", AppPreferences.INSTANCE.getHomeShortcutSet());
    }
}
