/*
 * Check-item scheme using shape_widget_bg_corner_16 and the _day icons with background alpha 0.95.
 * Colors are parsed from #RRGGBB strings on each call.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class LightCheckItemTheme extends CheckItemTheme {
    public LightCheckItemTheme() {
        super(null);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_widget_bg_corner_16;
    }

    @Override
    public float getBackgroundAlpha() {
        // 0.95, against 0.5 in DarkCheckItemTheme.
        return 0.95f;
    }

    @Override
    public int getFinishedIconRes() {
        return R.drawable.icon_finished_day;
    }

    @Override
    public int getUnfinishedIconRes() {
        return R.drawable.icon_unfinished_day;
    }

    @Override
    public int getTitleColor() {
        // Title, text and hint all use the same color string.
        return Color.parseColor("#121212");
    }

    @Override
    public int getSubtitleColor() {
        return Color.parseColor("#666666");
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#333333");
    }
}
