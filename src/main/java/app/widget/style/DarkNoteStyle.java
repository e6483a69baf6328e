/*
 * Holds the dark-mode values for the note widget: dark background, title bar, menu, mask, arrow
 * and icon drawables, with white text and a light grey hint. It fills in every abstract getter of
 * NoteStyle, and NoteStyle keeps one shared instance of it.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class DarkNoteStyle extends NoteStyle {
    @Override
    public int getBgRes() {
        return R.drawable.bg_appwidget_note_background_dark;
    }

    /**
     * Both scale factors are 0.5 here but 0.95 in LightNoteStyle, so the two modes differ in more
     * than colour.
     */
    @Override
    public float getScaleX() {
        return 0.5f;
    }

    @Override
    public float getScaleY() {
        return 0.5f;
    }

    @Override
    public int getMoreIconRes() {
        return R.drawable.ic_appwidget_menu_more_dark;
    }

    @Override
    public int getAddIconRes() {
        return R.drawable.ic_appwidget_menu_add_dark;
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
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#C0C0C0");
    }

    @Override
    public int getArrowDownRes() {
        return R.drawable.ic_appwidget_arrow_down_dark;
    }

    @Override
    public int getTitleBarRes() {
        return R.drawable.bg_appwidget_note_title_bar_dark;
    }
}
