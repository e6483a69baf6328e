/*
 * Defines the light reminder card look: one light drawable serves as both corner shape and
 * background at each size, with dark grey text, a border and no picture. Like the dark style, it
 * returns 0 for every accent and secondary resource; it is the style for preset id 1.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class LightReminderCardStyle extends ReminderCardStyle {
    @Override
    public boolean isImageBackground() {
        return false;
    }

    @Override
    public int getCornerRadius16() {
        return R.drawable.shape_widget_bg_corner_16_light_reminder_card;
    }

    @Override
    public int getCornerRadius20() {
        return R.drawable.shape_widget_bg_corner_20_light_reminder_card;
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

    /**
     * #2A2A2A has no alpha digits, so parseColor makes it fully opaque.
     */
    @Override
    public int getTextColor() {
        return Color.parseColor("#2A2A2A");
    }

    @Override
    public boolean isBorderless() {
        return false;
    }

    @Override
    public int getBgRes16() {
        return R.drawable.shape_widget_bg_corner_16_light_reminder_card;
    }

    @Override
    public int getBgRes20() {
        return R.drawable.shape_widget_bg_corner_20_light_reminder_card;
    }
}
