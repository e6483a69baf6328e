/*
 * Dark to-do widget scheme built from the _dark drawables, a 0.5 background alpha and colors
 * parsed from #RRGGBB strings on each call. Sizes are given in dp and converted with
 * AppUtils.dpToPx. DarkLargeFontTheme extends it and changes only the sizes.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class DarkTodoWidgetTheme extends TodoWidgetTheme {
    public DarkTodoWidgetTheme() {
        super(null);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_widget_bg_corner_16_dark;
    }

    @Override
    public float getBackgroundAlpha() {
        return 0.5f;
    }

    @Override
    public float getOverlayAlpha() {
        // Overlay alpha of 0.1, against 0.33 in LightTodoWidgetTheme.
        return 0.1f;
    }

    @Override
    public int getItemHeight() {
        // dpToPx's result is returned as the int height here and widened to float for the two text
        // sizes below.
        return AppUtils.dpToPx(34.0f);
    }

    @Override
    public float getTitleTextSize() {
        return AppUtils.dpToPx(12.0f);
    }

    @Override
    public float getSubtitleTextSize() {
        return AppUtils.dpToPx(14.0f);
    }

    @Override
    public int getAddIconRes() {
        return R.drawable.ic_appwidget_menu_add_dark;
    }

    @Override
    public int getMoreIconRes() {
        return R.drawable.ic_appwidget_menu_more_dark;
    }

    @Override
    public int getOptionMenuRes() {
        return R.drawable.bg_appwidget_todo_option_menu_dark;
    }

    @Override
    public int getOptionMaskRes() {
        return R.drawable.bg_appwidget_option_menu_mask_corner_16dp_dark;
    }

    @Override
    public int getArrowIconRes() {
        return R.drawable.ic_appwidget_arrow_down_dark;
    }

    @Override
    public int getTextColor() {
        // Text and on-background colors share one string, and the alert color matches
        // LightTodoWidgetTheme's.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getOnBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getAlertColor() {
        return Color.parseColor("#FF5959");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#808080");
    }

    @Override
    public int getArrowColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#C0C0C0");
    }
}
