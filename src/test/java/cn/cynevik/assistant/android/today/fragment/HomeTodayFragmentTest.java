/*
 * Checks that both today fragments list a to-do due at noon today in their arrangement card. The
 * shared helper inserts the plan, attaches the fragment to a bare FragmentActivity and polls its
 * view until both the card title and the plan text appear.
 */
package cn.cynevik.assistant.android.today.fragment;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

/** The today pages of other versions list the day's to-dos in their arrangement card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTodayFragmentTest {

    @Rule public final Screens screens = new Screens();

    private static boolean listsTodaysToDo(Fragment page) throws Exception {
        // Noon keeps the current date and changes only the hour, so the notify time always falls
        // on today.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        PlanEntity plan = new PlanEntity();
        plan.setSid("today-old-1");
        plan.setContent("午饭约会");
        plan.setCreateTime(new Date());
        plan.setNotify(1);
        plan.setNotifyTime(noon.getTimeInMillis());
        // The plan is inserted before the fragment is attached, so the fragment's first load can
        // already find it.
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(plan);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so requireView works in the poll below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Loading is asynchronous, so Screens.until retries until both texts are on screen.
        return Screens.until(() -> Screens.showsTexts(page.requireView(), "今日安排", "午饭约会"));
    }

    @Test
    public void firstVersionListsTodaysToDo() throws Exception {
        assertTrue(listsTodaysToDo(new HomeTodayFragment()));
    }

    @Test
    public void secondVersionListsTodaysToDo() throws Exception {
        assertTrue(listsTodaysToDo(new HomeTodayFragmentV2()));
    }
}
