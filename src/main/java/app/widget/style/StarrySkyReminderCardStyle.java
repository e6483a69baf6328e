/*
 * Supplies the starry sky picture as the reminder card background, using one drawable for both
 * corner sizes.
 */
package app.widget.style;

import cn.cynevik.android.R;

public class StarrySkyReminderCardStyle extends ImageReminderCardStyle {
    @Override
    public int getBgRes16() {
        return R.drawable.bg_appwidget_remind_card_starry_sky;
    }

    @Override
    public int getBgRes20() {
        return getBgRes16();
    }
}
