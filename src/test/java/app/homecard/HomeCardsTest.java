/*
 * Robolectric tests of two settings screens, each found through the shown helper, which builds the
 * activity and returns its resumed fragment of the wanted class. The tab settings test lays out
 * the tab list, picks the fourth row and confirms, then reads the stored home tab. The theme test
 * taps the auto-dark time row and expects the time dialog fragment under the tag time_dialog.
 */
package app.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.HomeTabSettingsActivity;
import cn.cynevik.assistant.android.more.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start tab setting keeps the picked tab; the theme page offers the auto-dark hours. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    /**
     * Builds the screen and drains the main looper so its fragment transactions run. Returns the
     * first hosted fragment of the given class after asserting that it is resumed, and fails with
     * the page's simple name if there is none.
     */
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
    public void tabSettingsKeepThePickedStartTab() {
        Fragment page = shown(HomeTabSettingsActivity.class, HomeTabSettingFragment.class);
        RecyclerView tabs = page.requireView().findViewById(R.id.recycler_view);
        assertEquals(4, tabs.getAdapter().getItemCount());
        // Measuring and laying out the list in a 1000 by 2000 box creates the row views that
        // getChildAt reaches.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 2000);
        // Picks the last of the four rows, index 3, then confirms with the top bar's right-hand
        // button.
        tabs.getChildAt(3).performClick();
        page.requireView().findViewById(R.id.tv_right).performClick();
        // Lets ButterKnife's click gate reopen for the tests after this one.
        ShadowLooper.idleMainLooper();
        // The stored home tab equals the picked row index, 3, and the settings activity is
        // finishing.
        assertEquals(3, new AppSettings(RuntimeEnvironment.getApplication()).getHomeTab());
        assertTrue(page.requireActivity().isFinishing());
    }

    @Test
    public void themeOffersTheAutoDarkHours() {
        Fragment page = shown(ThemeActivity.class, PersonalThemeFragment.class);
        page.requireView().findViewById(R.id.rl_theme_dark_auto_time).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.getParentFragmentManager().findFragmentByTag("time_dialog") instanceof DarkTimeDialogFragment);
    }
}
