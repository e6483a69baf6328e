/*
 * Light to-do widget scheme with the non-dark drawables, background alpha 0.95 and colors parsed
 * from #RRGGBB strings on every call. Sizes are dp values passed through AppUtils.dpToPx.
 * LightLargeFontTheme extends it and overrides only the three sizes.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class LightTodoWidgetTheme extends TodoWidgetTheme {
    public LightTodoWidgetTheme() {
        super(null);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.shape_widget_bg_corner_16;
    }

    @Override
    public float getBackgroundAlpha() {
        return 0.95f;
    }

    @Override
    public float getOverlayAlpha() {
        // 0.33, against 0.1 in DarkTodoWidgetTheme.
        return 0.33f;
    }

    @Override
    public int getItemHeight() {
        // Uses the same 34, 12 and 14 dp as DarkTodoWidgetTheme, so the two differ only in
        // drawables, alphas and colors.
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
        return R.drawable.ic_appwidget_menu_add;
    }

    @Override
    public int getMoreIconRes() {
        return R.drawable.ic_appwidget_menu_more;
    }

    @Override
    public int getOptionMenuRes() {
        return R.drawable.bg_appwidget_todo_option_menu;
    }

    @Override
    public int getOptionMaskRes() {
        return R.drawable.bg_appwidget_option_menu_mask_corner_16dp;
    }

    @Override
    public int getArrowIconRes() {
        return R.drawable.ic_appwidget_arrow_down;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#4A4A4A");
    }

    @Override
    public int getOnBackgroundColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getAlertColor() {
        return Color.parseColor("#FF5959");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#B2B2B2");
    }

    @Override
    public int getArrowColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#888888");
    }
}
