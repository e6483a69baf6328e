/*
 * Check-item scheme for dark backgrounds, using the _dark drawables. Each color getter parses a
 * #RRGGBB string on every call into an opaque ARGB int.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class DarkCheckItemTheme extends CheckItemTheme {
    public DarkCheckItemTheme() {
        super(null);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_widget_bg_corner_16_dark;
    }

    @Override
    public float getBackgroundAlpha() {
        // Background alpha of 0.5, against 0.95 in LightCheckItemTheme.
        return 0.5f;
    }

    @Override
    public int getFinishedIconRes() {
        return R.drawable.icon_finished_dark;
    }

    @Override
    public int getUnfinishedIconRes() {
        return R.drawable.icon_unfinished_dark;
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getSubtitleColor() {
        return Color.parseColor("#C0C0C0");
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getHintColor() {
        // Hint and divider share one color string.
        return Color.parseColor("#E6E6E6");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#E6E6E6");
    }
}
