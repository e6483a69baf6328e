/*
 * Toolbar icon scheme with the _onlight drawables for the note, to-do, schedule and voice buttons,
 * background alpha 0.95 and two colors parsed from #RRGGBB strings on every call.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class OnLightToolbarIconTheme extends ToolbarIconTheme {
    public OnLightToolbarIconTheme() {
        super(null);
    }

    @Override
    public float getBackgroundAlpha() {
        return 0.95f;
    }

    @Override
    public int getNoteIconRes() {
        // Each icon getter pairs with the same-named _ondark drawable in OnDarkToolbarIconTheme.
        return R.drawable.widget_toolbar_note_onlight;
    }

    @Override
    public int getTodoIconRes() {
        return R.drawable.widget_toolbar_todo_onlight;
    }

    @Override
    public int getScheduleIconRes() {
        return R.drawable.widget_toolbar_schedule_onlight;
    }

    @Override
    public int getVoiceIconRes() {
        return R.drawable.widget_toolbar_voice_shorthand_onlight;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#888888");
    }
}
