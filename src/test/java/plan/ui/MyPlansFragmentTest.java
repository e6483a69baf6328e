/*
 * Adds a MyPlansFragment for category 7 to a bare FragmentActivity. It then posts events through
 * the default EventBus, first for category 8 (a rename and a deletion) and then for category 7.
 * After each step it idles the main looper and checks the title and whether the host activity is
 * finishing.
 */
package plan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import event.CategoryDeletedEvent;
import event.CategoryUpdatedEvent;

/** A category's plan list closes when its own category is deleted, and only then; another category's rename leaves its title. */
@RunWith(RobolectricTestRunner.class)
public class MyPlansFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void closesOnlyWhenItsOwnCategoryIsDeleted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyPlansFragment fragment = MyPlansFragment.FACTORY.newInstance(7L, "读书", true, 0);
        // commitNow adds the fragment and builds its views synchronously, before the first event
        // is posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EventBus.getDefault().post(new CategoryUpdatedEvent(new PlanCategory("健身", 8L)));
        EventBus.getDefault().post(new CategoryDeletedEvent(8L));
        ShadowLooper.idleMainLooper();
        // The title still reads 读书 although category 8 was renamed to 健身, so updates for other ids
        // are ignored.
        assertEquals("读书", fragment.titleBarTitleTv.getText().toString());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new CategoryDeletedEvent(7L));
        ShadowLooper.idleMainLooper();
        // Deleting its own category finishes the whole host activity, not just the fragment.
        assertTrue(activity.isFinishing());
    }
}
