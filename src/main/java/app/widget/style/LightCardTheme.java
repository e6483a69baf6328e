/*
 * Card scheme with alpha 0.95 and colors parsed from #RRGGBB strings on every call. Subtitle and
 * divider share one color string, and one instance is shared through CardTheme's getters.
 */
package app.widget.style;

import android.graphics.Color;

public class LightCardTheme extends CardTheme {
    public LightCardTheme() {
        super(null);
    }

    @Override
    public float getCardAlpha() {
        return 0.95f;
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public int getSubtitleColor() {
        return Color.parseColor("#121212");
    }

    @Override
    public int getHintColor() {
        return Color.parseColor("#666666");
    }

    @Override
    public int getDividerColor() {
        return Color.parseColor("#121212");
    }
}
