package cn.cynevik.assistant.android.main.tab.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.main.tab.HomeTabManagerAdapter;
import app.prefs2.AppPreferences;
import cn.cynevik.android.R;

/** The tab manager lists the bar's tabs; removing one drops it and reports the change, and its picker puts it back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabManagerActivityTest {

    @Test
    public void removingAHomeTabReportsTheChange() {
        AppPreferences.INSTANCE.setHomeTabSetting(new HomeTabConfig(
                Arrays.asList(HomeTab.TODAY, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE),
                Arrays.asList(HomeTab.PLAN, HomeTab.NOTE), Collections.emptyList()));
        HomeTabManagerActivity activity = Robolectric.buildActivity(HomeTabManagerActivity.class).setup().get();
        RecyclerView homeTabs = activity.findViewById(R.id.rv_home_tab_items);
        HomeTabManagerAdapter adapter = (HomeTabManagerAdapter) homeTabs.getAdapter();
        assertEquals(HomeTab.TODAY, adapter.getTabAt(0));
        assertEquals(HomeTab.SUBSCRIBE, adapter.getTabAt(4));

        homeTabs.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, adapter.getTabAt(4));
        assertTrue(HomeTabManagerActivity.isSettingChanged(shadowOf(activity).getResultIntent()));

        // The "add" cell left in its place offers the unused tabs; picking one puts it back.
        homeTabs.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.rv_item_list);
        offered.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        offered.layout(0, 0, 1080, 2000);
        String title = HomeTabManagerAdapter.getTabTitle(HomeTab.SUBSCRIBE);
        for (int i = 0; i < offered.getChildCount(); i++) {
            View item = offered.getChildAt(i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.tv_title)).getText())) {
                item.findViewById(R.id.content_wrapper).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(HomeTab.SUBSCRIBE, adapter.getTabAt(4));
    }
}
