package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;
import app.util.AppUtils;

public class DarkTodoStyle extends WidgetTheme {

    public DarkTodoStyle() {
        super(null);
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_appwidget_todo_grade4_dark;
    }

    @Override
    public float getBackgroundAlpha() {
        return 0.15f;
    }

    @Override
    public float getOverlayAlpha() {
        return 0.50f;
    }

    @Override
    public int getGroupBackgroundRes() {
        return R.drawable.bg_appwidget_todo_grade4_group_dark;
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#D7D7D7");
    }

    /**
     * Color.parseColor reads eight hex digits as alpha, then red, green and blue. So #DEFFFFFF is
     * white at alpha 0xDE (222 of 255), and #80FFFFFF below is white at alpha 0x80 (128).
     */
    @Override
    public int getTextColor() {
        return Color.parseColor("#DEFFFFFF");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#808080");
    }

    @Override
    public int getSubtitleColor() {
        return Color.parseColor("#80FFFFFF");
    }

    /**
     * The divider uses the same colour as the main text.
     */
    @Override
    public int getDividerColor() {
        return Color.parseColor("#DEFFFFFF");
    }

    @Override
    public int getArrowColor() {
        return Color.WHITE;
    }

    @Override
    public int getWarningColor() {
        return Color.parseColor("#FF6969");
    }

    @Override
    public int getAddIconRes() {
        return R.drawable.ic_appwidget_todo_grade4_menu_add_dark;
    }

    @Override
    public int getMoreIconRes() {
        return R.drawable.ic_appwidget_todo_grade4_menu_more_dark;
    }

    @Override
    public int getArrowIconRes() {
        return R.drawable.ic_appwidget_todo_grade4_arrow_down_dark;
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
    public int getItemHeight() {
        // 34dp -> px
        return AppUtils.dpToPx(34.0f);
    }

    @Override
    public int getOpacity() {
        return 217;
    }

}
