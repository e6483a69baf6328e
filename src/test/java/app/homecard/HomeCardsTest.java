package app.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.HomeCardSettingActivity;
import cn.cynevik.assistant.android.more.HomeCardShortcutSettingActivity;
import cn.cynevik.assistant.android.more.HomeSettingsActivity;
import cn.cynevik.assistant.android.more.HomeTabSettingsActivity;
import cn.cynevik.assistant.android.more.PersonalCenterActivity;
import cn.cynevik.assistant.android.more.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home and personal settings screens: cards, shortcuts, tabs, theme and the personal center. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private static Fragment shown(Class<? extends FragmentActivity> screen, Class<? extends Fragment> page) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                assertTrue(fragment.isResumed());
                return fragment;
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    @Test
    public void cardSettingsSaveAShownCardOnLeaving() {
        ActivityController<HomeCardSettingActivity> screen = Robolectric.buildActivity(HomeCardSettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView cards = screen.get().findViewById(R.id.recycler_view);
        assertEquals(4, cards.getAdapter().getItemCount());
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 2000);
        // The third card, the schedule, starts hidden.
        ((CompoundButton) cards.getChildAt(2).findViewById(R.id.switch_btn)).setChecked(true);
        screen.get().finish();
        screen.pause().stop().destroy();
        assertTrue(AppPreferences.INSTANCE.getHomeCardSet().contains("{\"id\":\"schedule\",\"show\":1}"));
    }

    @Test
    public void themePicksDarkModeAndOffersTheAutoDarkTimes() {
        Fragment page = shown(ThemeActivity.class, PersonalThemeFragment.class);
        page.requireView().findViewById(R.id.rl_theme_dark_auto_time).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.getParentFragmentManager().findFragmentByTag("time_dialog") instanceof DarkTimeDialogFragment);
        page.requireView().findViewById(R.id.iv_mode_dark).performClick();
        assertEquals(20, new AppSettings(RuntimeEnvironment.getApplication()).getThemeMode());
    }

    @Test
    public void homeSettingsOpenTheCardSettings() {
        Fragment page = shown(HomeSettingsActivity.class, HomeSettingsFragment.class);
        page.requireView().findViewById(R.id.rl_home_card_setting).performClick();
        assertTrue(next().endsWith(".HomeCardSettingActivity"));
    }

    @Test public void shortcuts() { shown(HomeCardShortcutSettingActivity.class, HomeShortcutSettingFragment.class); }
    @Test
    public void tabSettingsKeepThePickedStartTab() {
        Fragment page = shown(HomeTabSettingsActivity.class, HomeTabSettingFragment.class);
        RecyclerView tabs = page.requireView().findViewById(R.id.recycler_view);
        assertEquals(4, tabs.getAdapter().getItemCount());
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 2000);
        tabs.getChildAt(3).performClick();
        page.requireView().findViewById(R.id.tv_right).performClick();
        assertEquals(3, new AppSettings(RuntimeEnvironment.getApplication()).getHomeTab());
        assertTrue(page.requireActivity().isFinishing());
    }
    private static String next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void personalCenterRoutesToLoginAndTheme() {
        Fragment page = shown(PersonalCenterActivity.class, PersonalCenterFragment.class);
        page.requireView().findViewById(R.id.ll_login_info).performClick();
        assertTrue(next().endsWith(".LoginWithAccountActivity"));
        page.requireView().findViewById(R.id.rl_theme).performClick();
        assertTrue(next().endsWith(".ThemeActivity"));
    }
}
