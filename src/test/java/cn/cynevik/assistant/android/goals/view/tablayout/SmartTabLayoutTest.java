/*
 * Checks that a colour given to the tab strip through setSelectedIndicatorColors reaches its
 * indicator's colorizer.
 */
package cn.cynevik.assistant.android.goals.view.tablayout;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.android.R;

/** The goal list's tab strip colours its indicator with the colours it is given. */
@RunWith(RobolectricTestRunner.class)
public class SmartTabLayoutTest {

    @Test
    public void selectedIndicatorColorsColourTheIndicator() {
        // Built with the application wrapped in the app theme, and not inside any activity.
        SmartTabLayout tabs = new SmartTabLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        tabs.setSelectedIndicatorColors(Color.RED);
        // The strip's first child is the indicator. With a single colour, position 0 is expected
        // to get it.
        assertEquals(Color.RED, ((SmartTabIndicator) tabs.getChildAt(0)).getTabColorizer().getIndicatorColor(0));
    }
}
