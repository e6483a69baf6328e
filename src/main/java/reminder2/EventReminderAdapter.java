/*
 * Binds each EventReminder to a single text view whose string comes from
 * ReminderUtils.describeReminder, using the showDate and textMode values fixed at construction for
 * every row.
 */
package reminder2;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.time.ReminderUtils;

public class EventReminderAdapter extends BaseQuickAdapter<EventReminder, BaseViewHolder> {

    /**
     * Both settings are final, so showing rows another way needs a new adapter instance.
     */
    private final boolean showDate;
    private final int textMode;

    public EventReminderAdapter(int layoutResId, boolean showDate, int textMode) {
        super(R.layout.item_remind_multi_pop);
        this.showDate = showDate;
        this.textMode = textMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, EventReminder item) {
        helper.setText(cn.cynevik.android.R.id.text, ReminderUtils.describeReminder(showDate, textMode, item));
    }
}
