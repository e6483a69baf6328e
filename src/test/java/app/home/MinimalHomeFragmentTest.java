/*
 * Checks the minimal home page. A plan with a reminder at noon today, inserted through the DAO,
 * must show as a today count of 1, and the search bar must open TodaySearchActivity. The add
 * button's AddFloatMenuFragment must open ScheduleAddActivity from its "新日程" item. Started
 * activities are read from the Robolectric shadow, not launched.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import app.home.today.AddFloatMenuFragment;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.mini.MinimalMainActivityV2;
import cn.cynevik.assistant.android.today.activity.TodaySearchActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleAddActivity;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

/** The minimal home page counts today's to-dos, its search bar opens today search and its add menu the new-item pages. */
@RunWith(RobolectricTestRunner.class)
public class MinimalHomeFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void countsTodayAndOpensSearch() throws Exception {
        // Noon keeps the reminder time inside today, whatever minute the test runs.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        PlanEntity plan = new PlanEntity();
        plan.setSid("home-1");
        plan.setContent("晨会");
        plan.setCreateTime(new Date());
        plan.setNotify(1);
        plan.setNotifyTime(noon.getTimeInMillis());
        // The plan is inserted straight through the DAO, so the page's own load is what has to
        // count it.
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);

        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        TextView todayCount = activity.findViewById(R.id.tv_today_count);
        // The count fills in asynchronously, so the loop polls up to 100 times at 50 ms each,
        // about 5 seconds. It idles the main looper each time so posted updates reach the view.
        for (int i = 0; i < 100 && !"1".contentEquals(todayCount.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("1", todayCount.getText().toString());

        activity.findViewById(R.id.search_bar).performClick();
        assertEquals(TodaySearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addMenuOpensTheNewSchedulePage() {
        MinimalMainActivityV2 activity = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        // fb_add opens the add menu as an AddFloatMenuFragment, which the loop below finds among
        // the activity's fragments.
        activity.findViewById(R.id.fb_add).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView menu = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddFloatMenuFragment) {
                menu = fragment.requireView().findViewById(R.id.rv_menu_container);
            }
        }
        // measure(0, 0) passes unspecified specs, and layout then gives the menu a 2000×1000 area,
        // so its item rows exist as children.
        menu.measure(0, 0);
        menu.layout(0, 0, 2000, 1000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // Items are matched by title, so the test does not depend on where "新日程" sits in the
            // menu.
            if ("新日程".contentEquals(((TextView) item.findViewById(R.id.tv_title)).getText())) {
                item.performClick();
            }
        }
        assertEquals(ScheduleAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
