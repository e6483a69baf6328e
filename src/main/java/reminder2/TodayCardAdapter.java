/*
 * Binds today's reminders: all-day items show a today label, timed ones an hour, minute and second
 * countdown, and every row but the last gets a divider. refreshIfNotEmpty skips the rebind when
 * mData is null or empty.
 */
package reminder2;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TodayCardAdapter extends BaseQuickAdapter<RemindEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, RemindEntity item) {
        helper.setText(R.id.content, item.getContentWithSuffixInToday());
        helper.setText(R.id.date, item.getTopCardDateStr(false));
        // The label and timer are set in both branches, so a recycled row never shows both at
        // once.
        if (item.getIs_allday()) {
            helper.setGone(R.id.tv_today_label, true);
            helper.setGone(R.id.ll_timer, false);
        } else {
            helper.setGone(R.id.tv_today_label, false);
            helper.setGone(R.id.ll_timer, true);
            // The tick string must split into at least three colon-separated parts, or the seconds
            // index fails.
            String[] tickStr = item.getTimeTickHms(false, false).split(":");
            helper.setText(R.id.tv_timer_hour, tickStr[0]);
            helper.setText(R.id.tv_timer_minute, tickStr[1]);
            helper.setText(R.id.tv_timer_second, tickStr[2]);
        }
        helper.setGone(R.id.line, helper.getLayoutPosition() < getItemCount() - 1);
    }

    public TodayCardAdapter() {
        super(R.layout.reminder_item_today_card_list, null);
    }

    public void refreshIfNotEmpty() {
        if (!isListEmpty()) {
            notifyDataSetChanged();
        }
    }
    
    public boolean isListEmpty() {
        return mData == null || mData.isEmpty();
    }
}
