/*
 * Creates a NodeColorKeyboard with the app theme and taps the same text-colour swatch twice. It
 * checks that the listener received the matching TextColor only once, and that the swatch is
 * selected while the clear swatch is not.
 */
package app.mindmap.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.mindmap.style.MindMapStyle;
import cn.cynevik.android.R;

/** The mind map's node colour keyboard reports a tapped swatch once and marks it selected. */
@RunWith(RobolectricTestRunner.class)
public class NodeColorKeyboardTest {

    @Test
    public void tappedTextSwatchIsReportedOnce() {
        // The keyboard is given a context themed with R.style.AppTheme, wrapped around the
        // application.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        NodeColorKeyboard keyboard = new NodeColorKeyboard(context);
        List<MindMapStyle.TextColor> picked = new ArrayList<>();
        keyboard.setOnSelectTextColorChangeListener(picked::add);

        keyboard.findViewById(R.id.iv_text_color_3).performClick();
        // A second tap on the swatch that is already selected must not report again.
        keyboard.findViewById(R.id.iv_text_color_3).performClick();

        // Swatch iv_text_color_3 maps to TextColor.values()[3], the fourth constant.
        assertEquals(List.of(MindMapStyle.TextColor.values()[3]), picked);
        assertTrue(keyboard.findViewById(R.id.iv_text_color_3).isSelected());
        assertFalse(keyboard.findViewById(R.id.iv_text_color_clear).isSelected());
    }
}
