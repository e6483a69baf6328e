/*
 * Places a KeyboardResizeLayout holding a match-parent RecyclerView as a resumed activity's
 * content and registers it as a lifecycle observer. The main looper is then run so the layout pass
 * happens. The list's layout-params height must then equal the layout's own, non-zero height.
 */
package cn.cynevik.calendar.android.plan.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A layout shown in a resumed screen watches its own layout passes. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardResizeLayoutTest {

    @Test
    public void resumedLayoutPinsItsListToItsHeight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KeyboardResizeLayout layout = new KeyboardResizeLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        layout.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onFinishInflate is called by hand because the layout was built in code rather than
        // inflated, so it would not run otherwise.
        layout.onFinishInflate();
        activity.setContentView(layout);
        activity.getLifecycle().addObserver(layout);
        // Idling the main looper runs the pending layout pass before the heights are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layout.getHeight() > 0);
        assertEquals(layout.getHeight(), list.getLayoutParams().height);
    }
}
