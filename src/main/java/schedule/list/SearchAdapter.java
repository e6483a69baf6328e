/*
 * Shows search results as category rows (type 0) and schedule rows (type 1). convert fills in only
 * items whose isSchedule is true, with a colour swatch, content and time. Other rows keep their
 * layout's contents.
 */
package schedule.list;

import app.schedule.model.ScheduleListItem;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SearchAdapter extends BaseMultiItemQuickAdapter<ScheduleListItem, BaseViewHolder> {

    public SearchAdapter() {
        super(null);
        addItemType(0, R.layout.item_schedule_search_cate);
        addItemType(1, R.layout.item_schedule_search_item);
    }

    /**
     * Empties the backing list in place and redraws. When no list exists yet it does nothing.
     */
    public void clearResults(){
        if (this.mData != null){
            this.mData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleListItem item) {
        if (item.isSchedule()) {
            helper.setBackgroundColor(R.id.color_view, item.getColor());
            helper.setText(cn.cynevik.android.R.id.title, item.getContent());
            helper.setText(R.id.date, item.getTimeText());
        }
    }
}
