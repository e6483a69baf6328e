/*
 * Defines the dark reminder card look: a plain dark drawable for both background and corner shape,
 * white text, a border and no picture. Each accent and secondary getter returns 0, which Android
 * never assigns as a resource id, so this style has none of those drawables.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class DarkReminderCardStyle extends ReminderCardStyle {
    @Override
    public boolean isImageBackground() {
        return false;
    }

    /**
     * At each size, 16 and 20, the corner drawable and the background drawable are the same
     * resource.
     */
    @Override
    public int getCornerRadius16() {
        return R.drawable.shape_widget_bg_corner_16_dark_reminder_card;
    }

    @Override
    public int getCornerRadius20() {
        return R.drawable.shape_widget_bg_corner_20_dark_reminder_card;
    }

    @Override
    public boolean isTransparentBg() {
        return false;
    }

    @Override
    public int getAccentRes16() {
        return 0;
    }

    @Override
    public int getAccentRes20() {
        return 0;
    }

    @Override
    public int getSecondaryRes16() {
        return 0;
    }

    @Override
    public int getSecondaryRes20() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return Color.WHITE;
    }

    @Override
    public boolean isBorderless() {
        return false;
    }

    @Override
    public int getBgRes16() {
        return R.drawable.shape_widget_bg_corner_16_dark_reminder_card;
    }

    @Override
    public int getBgRes20() {
        return R.drawable.shape_widget_bg_corner_20_dark_reminder_card;
    }
}
