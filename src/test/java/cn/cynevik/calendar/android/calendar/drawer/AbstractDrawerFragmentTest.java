/*
 * Mounts a minimal concrete subclass of AbstractDrawerFragment in a bare FragmentActivity and
 * checks that the drawer's view shows three expected labels. The subclass only fills in the two
 * abstract hooks, so what is checked is the base class's own layout and list-filling.
 */
package cn.cynevik.calendar.android.calendar.drawer;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.assistant.android.main.Screens;

/** The calendar drawer of another version lists its view types, the display options and the phone calendar. */
@RunWith(RobolectricTestRunner.class)
public class AbstractDrawerFragmentTest {

    @Rule public final Screens screens = new Screens();

    /**
     * Smallest possible concrete drawer: both hooks return the same fixed string, leaving all
     * behaviour to AbstractDrawerFragment.
     */
    public static class Drawer extends AbstractDrawerFragment {
        @Override
        protected String getCategoryType() {
            return "drawer-test";
        }

        @Override
        protected String getRefreshEventTag() {
            return "drawer-test";
        }
    }

    @Test
    public void listsViewTypesOptionsAndThePhoneCalendar() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Drawer drawer = new Drawer();
        // commitNow attaches the fragment synchronously, so requireView on the next line has a
        // view and does not throw.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        // The text check is handed to Screens.until as a lambda rather than asserted once, because
        // the drawer's rows may be filled after the commit.
        assertTrue(Screens.until(() -> Screens.showsTexts(drawer.requireView(), "每周安排", "节假日", "手机日程")));
    }
}
