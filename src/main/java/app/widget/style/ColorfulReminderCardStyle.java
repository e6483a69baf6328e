/*
 * Defines the default reminder card look: a purple background drawable, blue accent and orange
 * secondary drawables, white text and a transparent-background flag. Unlike the image styles, it
 * draws no picture and keeps a border.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public class ColorfulReminderCardStyle extends ReminderCardStyle {
    @Override
    public boolean isImageBackground() {
        return false;
    }

    /**
     * The CornerRadius methods return drawable ids, not lengths. Here they are the same blue
     * drawables that getAccentRes16 and getAccentRes20 return.
     */
    @Override
    public int getCornerRadius16() {
        return R.drawable.shape_widget_bg_corner_16_blue;
    }

    @Override
    public int getCornerRadius20() {
        return R.drawable.shape_widget_bg_corner_20_blue;
    }

    @Override
    public boolean isTransparentBg() {
        return true;
    }

    @Override
    public int getAccentRes16() {
        return R.drawable.shape_widget_bg_corner_16_blue;
    }

    @Override
    public int getAccentRes20() {
        return R.drawable.shape_widget_bg_corner_20_blue;
    }

    @Override
    public int getSecondaryRes16() {
        return R.drawable.shape_widget_bg_corner_16_orange;
    }

    @Override
    public int getSecondaryRes20() {
        return R.drawable.shape_widget_bg_corner_20_orange;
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
        return R.drawable.shape_widget_bg_corner_16_purple;
    }

    @Override
    public int getBgRes20() {
        return R.drawable.shape_widget_bg_corner_20_purple;
    }
}
