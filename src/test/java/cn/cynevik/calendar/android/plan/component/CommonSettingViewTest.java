/*
 * Inflates a real layout under the app theme, takes its cs_alert row, turns off checkability and
 * taps it, expecting the row's checkbox to stay unchecked.
 */
package cn.cynevik.calendar.android.plan.component;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cynevik.android.R;

/** A setting row made uncheckable no longer toggles its switch when tapped. */
@RunWith(RobolectricTestRunner.class)
public class CommonSettingViewTest {

    @Test
    public void uncheckableRowTapLeavesTheSwitch() {
        // The layout is inflated through this AppTheme wrapper rather than with the bare
        // application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout root = new FrameLayout(context);
        LayoutInflater.from(context).inflate(R.layout.fragment_plan_operate_detail_layoutv2, root, true);
        CommonSettingView row = root.findViewById(R.id.cs_alert);
        row.setCheckable(false);
        // The assertion relies on the inflated checkbox starting unchecked, so a tap that toggled
        // it would leave it checked.
        row.performClick();
        assertFalse(row.getCheckBox().isChecked());
    }
}
