/*
 * Toolbar color scheme whose background and pressed alphas are both 0.95. Icon and divider share
 * one color string, while text and hint each use their own, all parsed on every call.
 */
package app.widget.style;

import android.graphics.Color;

public class OnLightToolbarColorTheme extends ToolbarColorTheme {

    public OnLightToolbarColorTheme() {
        super(null);
    }

    @Override
    public float getBackgroundAlpha() {
        return 0.95f;
    }

    @Override
    public float getPressedAlpha() {
        return 0.95f;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public int getIconColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#888888");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#121212");
    }
}
