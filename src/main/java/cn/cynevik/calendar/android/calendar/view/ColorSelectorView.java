/*
 * Theme color selector whose child views are inflated from view_color_selector into itself during
 * construction.
 */
package cn.cynevik.calendar.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.view.ThemeColorSetView;

public final class ColorSelectorView extends ThemeColorSetView {

    public ColorSelectorView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the inflated views are added as children of this view
        // after the superclass constructor has run.
        LayoutInflater.from(context).inflate(R.layout.view_color_selector, this, true);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        // XML constructor; it delegates with no default style attribute.
        this(context, attrs, 0);
    }
}
