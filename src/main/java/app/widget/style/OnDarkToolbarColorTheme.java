/*
 * Toolbar color scheme with background alpha 0.9 and pressed alpha 0.5. Text, icon and divider use
 * one color string and the hint another, each parsed on every call.
 */
package app.widget.style;

import android.graphics.Color;

public class OnDarkToolbarColorTheme extends ToolbarColorTheme {

    public OnDarkToolbarColorTheme() {
        super(null);
    }

    @Override
    public float getBackgroundAlpha() {
        return 0.9f;
    }

    @Override
    public float getPressedAlpha() {
        return 0.5f;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getIconColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#C0C0C0");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#FFFFFF");
    }
}
