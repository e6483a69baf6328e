/*
 * Checks that a branch style set on the keyboard view before createView shows as the selected icon
 * in the view it then creates. The view is built in an AppTheme context under a plain FrameLayout
 * parent, with a listener that does nothing, so only the preset state is tested.
 */
package mindmap.toolbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.mindmap.style.MindMapStyle;
import cn.cynevik.android.R;

/** The mind map's branch style keyboard shows the style it was given as selected when it opens. */
@RunWith(RobolectricTestRunner.class)
public class BranchStyleMenuFactoryTest {

    @Test
    public void styleGivenBeforeTheKeyboardOpensIsShownSelected() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        BranchStyleMenuFactory.BranchStyleKeyboardView keyboard = new BranchStyleMenuFactory.BranchStyleKeyboardView(style -> { });
        // Set while no view exists yet; createView has to carry this style into the new view.
        keyboard.setBranchStyle(MindMapStyle.LineStyle.STYLE_3, false);

        View view = keyboard.createView(new FrameLayout(context), null);

        // Style 3 must be selected and the none icon not, so the preset replaces the default
        // rather than adding to it.
        assertTrue(view.findViewById(R.id.iv_branch_style_3).isSelected());
        assertFalse(view.findViewById(R.id.iv_branch_style_none).isSelected());
    }
}
