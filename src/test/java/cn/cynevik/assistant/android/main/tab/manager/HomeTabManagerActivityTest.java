/*
 * Tests HomeTabManagerActivity against a tab setting that each test writes to AppPreferences
 * before building the activity. The first test removes the fifth home tab, checks that the slot is
 * left empty and that the result intent reports a change, then puts the tab back through the
 * picker dialog. The second drags a sidebar tab down one row using synthetic touch events and
 * polls the stored setting for the new sidebar order.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.main.tab.HomeTabManagerAdapter;
import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;

/** The tab manager lists the bar's tabs; removing one drops it and reports the change, and its picker puts it back; a dragged tab keeps the place it is dropped on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabManagerActivityTest {

    @Test
    public void removingAHomeTabReportsTheChange() {
        // The first list fills the home tab list in bar order and the second holds the sidebar
        // tabs, as the other test reads them back through getSidebarTabs; the third list is empty
        // here.
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(
                Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE),
                Arrays.asList(HomeTab.PLAN, HomeTab.NOTE), Collections.emptyList()));
        HomeTabManagerActivity activity = Robolectric.buildActivity(HomeTabManagerActivity.class).setup().get();
        RecyclerView homeTabs = activity.findViewById(R.id.rv_home_tab_items);
        HomeTabManagerAdapter adapter = (HomeTabManagerAdapter) homeTabs.getAdapter();
        // Slots 0 and 4 show that the adapter holds the stored order, TODAY first and SUBSCRIBE
        // fifth.
        assertEquals(HomeTab.TODAY, adapter.getTabAt(0));
        assertEquals(HomeTab.SUBSCRIBE, adapter.getTabAt(4));

        // Uses the view holder at position 4, the SUBSCRIBE row, which exists only because setup
        // laid the list out.
        homeTabs.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_remove).performClick();
        ShadowLooper.idleMainLooper();
        // The slot stays at position 4 with no tab in it; nothing shifts into it, so the same
        // position is clicked next.
        assertEquals(null, adapter.getTabAt(4));
        // The change is read back from the result intent that the activity set, as its caller
        // would receive it.
        assertTrue(HomeTabManagerActivity.isSettingChanged(shadowOf(activity).getResultIntent()));

        // The "add" cell left in its place offers the unused tabs; picking one puts it back.
        homeTabs.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is the picker that the click on the empty slot opened.
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.rv_item_list);
        // The dialog's list has no laid-out window here, so it is measured and laid out by hand;
        // without this it has no child views and the loop below finds nothing.
        offered.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        offered.layout(0, 0, 1080, 2000);
        // Rows are matched by the same title text the adapter shows for SUBSCRIBE, and the click
        // goes to that row's content_wrapper.
        String title = HomeTabManagerAdapter.getTabTitle(HomeTab.SUBSCRIBE);
        for (int i = 0; i < offered.getChildCount(); i++) {
            View item = offered.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.tv_title)).getText())) {
                item.findViewById(R.id.content_wrapper).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The picked tab is back in the slot it was removed from.
        assertEquals(HomeTab.SUBSCRIBE, adapter.getTabAt(4));
    }

    @Test
    public void aTabDraggedDownARowIsSavedWhereItWasDropped() throws Exception {
        // Eight sidebar tabs at five per row put PLAN at index 1 in the first row and CALENDAR at
        // index 6 directly below it.
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(
                Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE),
                Arrays.asList(HomeTab.TODAY, HomeTab.PLAN, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.SCHEDULE),
                Collections.emptyList()));
        HomeTabManagerActivity activity = Robolectric.buildActivity(HomeTabManagerActivity.class).setup().get();
        // This list holds the sidebar tabs, the second list of the stored setting.
        RecyclerView sidebar = activity.findViewById(R.id.rv_today_drawer_items);
        // Five to a row: 待办 (1) is dragged straight down onto 日历 (6), in the row below.
        View dragged = sidebar.findViewHolderForAdapterPosition(1).itemView;
        View target = sidebar.findViewHolderForAdapterPosition(6).itemView;
        // The finger starts at the centre of the dragged item.
        float x = dragged.getLeft() + dragged.getWidth() / 2f;
        float y = dragged.getTop() + dragged.getHeight() / 2f;
        // Moves the finger by the gap between the two items' bottoms plus 2 pixels. With 100-pixel
        // rows, for example, dy is 200 - 100 + 2 = 102, so the finger goes from y 50 to 152, just
        // past the target's centre at 150.
        float dy = target.getBottom() - dragged.getBottom() + 2;
        // All events share down time t; only their event times advance.
        long t = SystemClock.uptimeMillis();
        sidebar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click comes after the DOWN, so when the drag starts the finger is already down
        // at its starting point.
        dragged.performLongClick();
        // A 1-pixel move comes first, then the full move to the drop point.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        sidebar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        sidebar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Lets posted and delayed work due within the next second run before the saved order is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Moving index 1 to index 6 shifts NOTE through CALENDAR up by one and puts PLAN between
        // CALENDAR and SCHEDULE. The read is polled because the save may come after the idle.
        assertTrue(Screens.until(() -> Arrays.asList(HomeTab.TODAY, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.PLAN, HomeTab.SCHEDULE)
                .equals(AppPreferences.INSTANCE.getHomeTabSetting().getSidebarTabs())));
    }
}
