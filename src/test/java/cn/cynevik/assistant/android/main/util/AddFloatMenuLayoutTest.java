/*
 * Builds an AddFloatMenuLayout by hand, with a 200-pixel-wide menu container and a full-width
 * voice item, and lays it out at 301 pixels wide four times. It then checks that the voice item's
 * left margin is 50 and that the item asks for no further layout.
 */
package cn.cynevik.assistant.android.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.android.R;

/** The add menu's full-width item is narrowed to the menu container's width and then left alone. */
@RunWith(RobolectricTestRunner.class)
public class AddFloatMenuLayoutTest {

    @Test
    public void itemWithAnOddWidthDifferenceSettlesCentred() {
        AddFloatMenuLayout layout = new AddFloatMenuLayout(RuntimeEnvironment.getApplication(), null);
        layout.setOrientation(LinearLayoutCompat.VERTICAL);
        View menu = new View(layout.getContext());
        // The children get these ids because the layout finds the menu container and the voice
        // item by id.
        menu.setId(R.id.rv_menu_container);
        layout.addView(menu, new LinearLayoutCompat.LayoutParams(200, 50));
        View voice = new View(layout.getContext());
        voice.setId(R.id.item_create_by_voice);
        // MATCH_PARENT makes the voice item start 301 pixels wide, wider than the container, so
        // the layout has a width to narrow.
        layout.addView(voice, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // Each pass is the next frame's layout, which the item's new margins ask for.
        for (int pass = 0; pass < 4; pass++) {
            // Asking for layout on each pass stands in for the next frame, which the item's
            // changed margins would trigger.
            layout.requestLayout();
            layout.measure(View.MeasureSpec.makeMeasureSpec(301, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 301, 400);
        }
        // The width difference is 301 - 200 = 101, and the left margin is 50, half of 101 rounded
        // down.
        assertEquals(50, ((ViewGroup.MarginLayoutParams) voice.getLayoutParams()).leftMargin);
        // The item no longer asks for layout, so a pass after the margins settled changed nothing
        // and the layout does not ask for new frames forever.
        assertFalse(voice.isLayoutRequested());
    }
}
