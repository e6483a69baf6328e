/*
 * Renders a schedule detail list with two row kinds: type 0 is a header showing a title, and type
 * 1 is an event with a colour swatch, content and time. An event row shows its divider only when
 * the next row is also an event. The last event before a header, or at the end of the list,
 * therefore has no line.
 */
package schedule.list;

import app.schedule.model.ScheduleItem2;
import app.schedule.model.ScheduleItemInfo;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ScheduleDetailAdapter extends BaseMultiItemQuickAdapter<ScheduleItem2, BaseViewHolder> {

    public ScheduleDetailAdapter() {
        super(null);
        addItemType(0, R.layout.item_schedule_event_head);
        addItemType(1, R.layout.item_schedule_detail_other);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleItem2 item) {
        if (item.getItemType() == 0) {
            helper.setText(cn.cynevik.android.R.id.title, item.getTitle());
        } else {
            helper.setBackgroundColor(R.id.iv_color, item.getColor());
            helper.setText(cn.cynevik.android.R.id.title, item.getContent());
            helper.setText(cn.cynevik.android.R.id.time, item.getTimeText());
            // getItem returns null for a position past the end of the data, which is how the final
            // row ends up without a divider.
            ScheduleItemInfo next = (ScheduleItemInfo) getItem(helper.getLayoutPosition() + 1);
            helper.setGone(R.id.line, next != null && next.getItemType() == 1);
        }
    }
}
