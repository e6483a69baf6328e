/*
 * Robolectric test that taps the More tab of the bottom bar and follows its popup to the tab
 * manager. The tab layout is stored first, with MORE shown and PLAN and NOTE in the third list.
 * The tap is sent as raw touch events at the centre of the More tab's indicator view. The popup
 * fragment is then found over the window content, its menu button is clicked, and the check is
 * that the tab manager was started for a result.
 */
package app.home.morepopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.tab.manager.HomeTabManagerActivity;
import cn.cynevik.assistant.android.widget.TabView;

/** The More tab opens its popup, and the popup's menu button opens the tab manager. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void moreTabOpensThePopupAndItsMenuOpensTheTabManager() {
        // MORE is among the shown tabs and PLAN and NOTE go into the third list; the setting must
        // be stored before MainActivity is built.
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(
                Arrays.asList(HomeTab.TODAY, HomeTab.SCHEDULE, HomeTab.MORE),
                Collections.emptyList(), Arrays.asList(HomeTab.PLAN, HomeTab.NOTE)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabView tabView = activity.findViewById(R.id.tab_view);
        View more = tabView.getIndicateView(tabView.findTabById(HomeTab.MORE.getCode()));
        int[] at = new int[2];
        int[] base = new int[2];
        more.getLocationInWindow(at);
        tabView.getLocationInWindow(base);
        // The touch point is the centre of the MORE indicator in TabView's own coordinates, found
        // by subtracting the two window positions. For example, an indicator at window x 600 with
        // width 120, inside a bar at window x 0, gives x = 600 - 0 + 60 = 660.
        float x = at[0] - base[0] + more.getWidth() / 2f;
        float y = at[1] - base[1] + more.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point form a tap that goes through
        // TabView's touch handling.
        tabView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tabView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        // The popup is added over android.R.id.content, the window's root content container.
        Fragment popup = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(popup instanceof MoreMenuFragment);
        popup.getView().findViewById(R.id.iv_more_menu).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HomeTabManagerActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The tab manager is started for a result with request code 1.
        assertEquals(1, opened.requestCode);
    }
}
