/*
 * Checks under Robolectric that each plan activity, once built from an intent and taken through
 * setup() to the resumed state, shows the named page according to Screens.shows. Screens that need
 * no extras get an explicit intent naming only their class, and the alarm screen gets a "tag"
 * extra. The detail, category-move and repeat screens are started through their own starters from
 * a bare host activity. The intent each starter sent is then taken from the host's shadow, so the
 * screen is built with exactly what the app would send. The VIP test instead clicks a button and
 * checks which activity class the screen asked to start.
 */
package cn.cynevik.calendar.android.plan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each plan screen opens from the intent the app sends and shows its page, resumed with its view. */
@RunWith(RobolectricTestRunner.class)
public class PlanScreensTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule public final Screens screens = new Screens();

    /**
     * setup() drives the built activity through create, start and resume, so the page is checked
     * on a resumed screen built with the given intent.
     */
    private static boolean shows(Class<? extends FragmentActivity> screen, Intent intent, String page) {
        return Screens.shows(Robolectric.buildActivity(screen, intent).setup().get(), page);
    }

    /**
     * For screens that need no extras, the intent only names the screen class.
     */
    private static boolean shows(Class<? extends FragmentActivity> screen, String page) {
        return shows(screen, new Intent(RuntimeEnvironment.getApplication(), screen), page);
    }

    @Test public void todoMain() { assertTrue(shows(TodoMainActivity.class, "PlanFragment")); }
    @Test public void dailyPlan() { assertTrue(shows(DailyPlanActivity.class, "DailyPlanFragment")); }
    @Test public void add() { assertTrue(shows(PlanAddActivity.class, "PlanAddFragment")); }
    @Test public void belongType() { assertTrue(shows(PlanBelongTypeActivity.class, "PlanCateManageFragment")); }
    @Test public void filed() { assertTrue(shows(PlanFiledActivity.class, "PlanFiledFragment")); }
    @Test public void newCategory() { assertTrue(shows(PlanNewCategoryActivity.class, "PlanNewCategoryFragment")); }
    @Test public void search() { assertTrue(shows(PlanSearchActivity.class, "SearchFragment")); }

    @Test public void filedSetting() { assertTrue(shows(PlanFiledSettingActivity.class, "PlanFieldSettingFragment")); }

    @Test
    public void alarm() {
        // The alarm screen is built with a "tag" extra of "alarm" rather than the bare intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanAlarmActivity.class).putExtra("tag", "alarm");
        assertTrue(shows(PlanAlarmActivity.class, intent, "AlarmSettingFragment"));
    }

    @Test
    public void detailAndCategoryPickOpenThroughTheirStarters() {
        // The bare host activity only serves as the context the starters launch from; its shadow
        // records each intent they send.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanDetailActivity2.start(from, 1L);
        // getNextStartedActivity takes the recorded intent off the host's queue, so the call after
        // the next starter sees only that starter's intent.
        assertTrue(shows(PlanDetailActivity2.class, shadowOf(from).getNextStartedActivity(), "PlanEditFragment"));
        PlanMoveCategoryActivity.launcher.start(from, new ArrayList<>(), 0L, false, false, "pick");
        assertTrue(shows(PlanMoveCategoryActivity.class, shadowOf(from).getNextStartedActivity(), "PlanMoveCateFragment"));
    }

    @Test
    public void vipMoreOpensTheUpgradeScreen() {
        PlanVipActivity activity = Robolectric.buildActivity(PlanVipActivity.class).setup().get();
        // The click on btn_more must ask to start UpgradeActivity; the check compares class names
        // from the started intent's component.
        activity.findViewById(R.id.btn_more).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeatOpensThroughItsLauncher() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanRepeatActivity.launcher.start(from, 0, false, "repeat");
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertTrue(shows(PlanRepeatActivity.class, sent, "RepeatFragment"));
    }
}
