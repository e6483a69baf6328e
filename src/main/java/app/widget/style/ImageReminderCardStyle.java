/*
 * Serves as the shared base for the picture-backed reminder cards. It flags an image background
 * with no border, sets white text and blue corner drawables, and returns 0 for every accent and
 * secondary resource. It leaves getBgRes16 and getBgRes20 abstract, so each subclass only names
 * its picture.
 */
package app.widget.style;

import android.graphics.Color;

import cn.cynevik.android.R;

public abstract class ImageReminderCardStyle extends ReminderCardStyle {

    @Override
    public boolean isImageBackground() {
        return true;
    }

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
        return true;
    }
}
