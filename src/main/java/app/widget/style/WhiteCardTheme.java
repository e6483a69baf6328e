/*
 * Card scheme with alpha 0.5. Title, subtitle and divider use one color string and the hint
 * another, parsed on every call.
 */
package app.widget.style;

import android.graphics.Color;

public class WhiteCardTheme extends CardTheme {
    public WhiteCardTheme() {
        super(null);
    }

    @Override
    public float getCardAlpha() {
        // 0.5, against 0.95 in LightCardTheme.
        return 0.5f;
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getSubtitleColor() {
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
