package plan.ui;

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
import event.CategoryDeletedEvent;

/** A category's plan list closes when its own category is deleted, and only then. */
@RunWith(RobolectricTestRunner.class)
public class MyPlansFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void closesOnlyWhenItsOwnCategoryIsDeleted() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyPlansFragment.FACTORY.newInstance(7L, "读书", true, 0)).commitNow();
        EventBus.getDefault().post(new CategoryDeletedEvent(8L));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new CategoryDeletedEvent(7L));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
