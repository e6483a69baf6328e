/*
 * Holds the light-mode values for the note widget: light background, title bar, menu, mask, arrow
 * and icon drawables, with near-black text and a mid-grey hint. It mirrors DarkNoteStyle getter
 * for getter, and NoteStyle keeps one shared instance of it, reached through getLight or its
 * Companion.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class LightNoteStyle extends NoteStyle {

    @Override
    public int getBgRes() {
        return R.drawable.bg_appwidget_note_background;
    }

    /**
     * The scale factors are 0.95 here but 0.5 in DarkNoteStyle.
     */
    @Override
    public float getScaleX() {
        return 0.95f;
    }

    @Override
    public float getScaleY() {
        return 0.95f;
    }

    @Override
    public int getMoreIconRes() {
        return R.drawable.ic_appwidget_menu_more;
    }

    @Override
    public int getAddIconRes() {
        return R.drawable.ic_appwidget_menu_add;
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
    public int getTextColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#888888");
    }

    @Override
    public int getArrowDownRes() {
        return R.drawable.ic_appwidget_arrow_down;
    }

    @Override
    public int getTitleBarRes() {
        return R.drawable.bg_appwidget_note_title_bar;
    }

}
