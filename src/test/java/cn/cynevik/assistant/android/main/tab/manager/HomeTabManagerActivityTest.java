package cn.cynevik.assistant.android.main.tab.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.home2.HomeTab;
import app.main.tab.HomeTabManagerAdapter;
import cn.cynevik.android.R;

/** The tab manager lists the bar's tabs; removing one drops it and reports the change. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabManagerActivityTest {

    @Test
    public void removingAHomeTabReportsTheChange() {
        HomeTabManagerActivity activity = Robolectric.buildActivity(HomeTabManagerActivity.class).setup().get();
        RecyclerView homeTabs = activity.findViewById(R.id.rv_home_tab_items);
        HomeTabManagerAdapter adapter = (HomeTabManagerAdapter) homeTabs.getAdapter();
        assertEquals(HomeTab.TODAY, adapter.getTabAt(0));
        assertEquals(HomeTab.SUBSCRIBE, adapter.getTabAt(4));

        homeTabs.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_remove).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, adapter.getTabAt(4));
        assertTrue(HomeTabManagerActivity.isSettingChanged(shadowOf(activity).getResultIntent()));
    }
}
