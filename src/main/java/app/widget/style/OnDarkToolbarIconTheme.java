/*
 * Toolbar icon scheme returning the _ondark drawables for the note, to-do, schedule and voice
 * buttons, a 0.5 background alpha and two colors parsed from #RRGGBB strings on every call.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class OnDarkToolbarIconTheme extends ToolbarIconTheme {
    public OnDarkToolbarIconTheme() {
        super(null);
    }

    @Override
    public float getBackgroundAlpha() {
        // 0.5, against 0.95 in OnLightToolbarIconTheme.
        return 0.5f;
    }

    @Override
    public int getNoteIconRes() {
        return R.drawable.widget_toolbar_note_ondark;
    }

    @Override
    public int getTodoIconRes() {
        return R.drawable.widget_toolbar_todo_ondark;
    }

    @Override
    public int getScheduleIconRes() {
        return R.drawable.widget_toolbar_schedule_ondark;
    }

    @Override
    public int getVoiceIconRes() {
        return R.drawable.widget_toolbar_voice_shorthand_ondark;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#C0C0C0");
    }
}
