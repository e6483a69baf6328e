/*
 * Provides the image card style for the user's own picture. It has no built-in background, so both
 * sizes return 0, and it offers an error drawable instead.
 */
package app.widget.style;

import cn.cynevik.android.R;

public class NoneReminderCardStyle extends ImageReminderCardStyle {
    @Override
    public int getBgRes16() {
        return 0;
    }

    @Override
    public int getBgRes20() {
        return getBgRes16();
    }

    /**
     * Shown when the user's image cannot be loaded.
     */
    public int getErrorRes() {
        return R.drawable.ic_appwidget_reminder_card_image_error;
    }
}
