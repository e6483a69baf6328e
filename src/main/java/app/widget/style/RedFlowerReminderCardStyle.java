/*
 * Supplies the red flower picture as the reminder card background, using one drawable for both
 * corner sizes.
 */
package app.widget.style;

import cn.cynevik.android.R;

public class RedFlowerReminderCardStyle extends ImageReminderCardStyle {
    @Override
    public int getBgRes16() {
        return R.drawable.bg_appwidget_remind_card_red_flower;
    }

    @Override
    public int getBgRes20() {
        return getBgRes16();
    }
}
