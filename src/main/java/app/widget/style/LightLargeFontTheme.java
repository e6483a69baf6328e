/*
 * Light to-do scheme with item height 38 dp instead of 34, title 13 instead of 12 and subtitle 16
 * instead of 14. The rest comes from LightTodoWidgetTheme.
 */
package app.widget.style;

import app.util.AppUtils;

public class LightLargeFontTheme extends LightTodoWidgetTheme {
    @Override
    public int getItemHeight() {
        return AppUtils.dpToPx(38.0f);
    }

    @Override
    public float getTitleTextSize() {
        return AppUtils.dpToPx(13.0f);
    }

    @Override
    public float getSubtitleTextSize() {
        return AppUtils.dpToPx(16.0f);
    }
}
