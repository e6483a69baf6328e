package app.homecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;

/** Each home and personal settings screen opens with its app.homecard page. */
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
    public void cardSettingsListTheDefaultCards() {
        Fragment page = shown(HomeCardSettingActivity.class, HomeCardSettingFragment.class);
        RecyclerView cards = page.requireView().findViewById(R.id.recycler_view);
        assertEquals(4, cards.getAdapter().getItemCount());
    }

    @Test public void shortcuts() { shown(HomeCardShortcutSettingActivity.class, HomeShortcutSettingFragment.class); }
    @Test public void home() { shown(HomeSettingsActivity.class, HomeSettingsFragment.class); }
    @Test public void tabs() { shown(HomeTabSettingsActivity.class, HomeTabSettingFragment.class); }
    @Test public void personalCenter() { shown(PersonalCenterActivity.class, PersonalCenterFragment.class); }
    @Test public void theme() { shown(ThemeActivity.class, PersonalThemeFragment.class); }
}
