/*
 * WidgetTheme scheme with its own grade4 drawables for the background, group background and the
 * add, more and arrow icons. Its option menu and mask drawables are the ones LightTodoWidgetTheme
 * uses. WidgetTheme keeps a single shared instance of it.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class TodoGrade4Theme extends WidgetTheme {
    public TodoGrade4Theme() {
        super(null);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_appwidget_todo_grade4;
    }

    @Override
    public int getGroupBackgroundRes() {
        return R.drawable.bg_appwidget_todo_grade4_group;
    }

    @Override
    public float getBackgroundAlpha() {
        // Background alpha is 0.5 while the overlay is 0.9.
        return 0.5f;
    }

    @Override
    public float getOverlayAlpha() {
        return 0.9f;
    }

    @Override
    public int getItemHeight() {
        // Height comes from AppUtils.dpToPx(34). WidgetTheme declares no text sizes, so none are
        // given.
        return AppUtils.dpToPx(34.0f);
    }

    @Override
    public int getAddIconRes() {
        return R.drawable.ic_appwidget_todo_grade4_menu_add;
    }

    @Override
    public int getMoreIconRes() {
        return R.drawable.ic_appwidget_todo_grade4_menu_more;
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
        return R.drawable.ic_appwidget_todo_grade4_arrow_down;
    }

    @Override
    public int getOpacity() {
        // 0xff is 255, the largest 8-bit value. It is fixed and independent of getBackgroundAlpha.
        return 0xff;
    }

    @Override
    public int getTitleColor() {
        // Title and subtitle share one color string, as do arrow and divider.
        return Color.parseColor("#666666");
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
        return Color.parseColor("#B2B2B2");
    }

    @Override
    public int getArrowColor() {
        return Color.parseColor("#4A4A4A");
    }

    @Override
    public int getWarningColor() {
        return Color.parseColor("#F00C0C");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#4A4A4A");
    }
}
