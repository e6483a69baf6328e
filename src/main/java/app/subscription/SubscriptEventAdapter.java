/*
 * Lists subscribed events under date headers, with today fixed to the day the adapter was created.
 * Headers for that day get the selected state, and getTodayPosition returns the index of the first
 * row that falls on it. Whether an event row's bottom line shows depends on whether the next row
 * is another event.
 */
package app.subscription;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.cynevik.android.R;

import app.util.DateUtils;
import subscription.EventItem;
import subscription.SubscriptionIcons;

public class SubscriptEventAdapter extends BaseMultiItemQuickAdapter<EventItem, BaseViewHolder> {

    private final long startTime;

    public SubscriptEventAdapter() {
        super(null);
        // Type 0 is a date header, type 1 an event
        addItemType(0, R.layout.item_subscription_event_head);
        addItemType(1, R.layout.item_subscription_event_item);
        // Set once, when the adapter is made, so a list kept open past midnight still treats the
        // creation day as today.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void convert(BaseViewHolder helper, EventItem item) {
        if (item.getItemType() == 0) {
            helper.setText(cn.cynevik.android.R.id.title, item.getDateText());
            helper.getView(cn.cynevik.android.R.id.title).setSelected(isToday(item.getTimeMs()));
        } else {
            ImageView imageView = helper.getView(cn.cynevik.android.R.id.icon);
            SubscriptionIcons.loadIcon(imageView, item.getIcon());
            helper.setText(cn.cynevik.android.R.id.time, item.getTimeText());
            helper.setText(cn.cynevik.android.R.id.title, item.getEvent());
            EventItem next = (EventItem) getItem(helper.getLayoutPosition() + 1);
            helper.setGone(R.id.bottom_line, next != null && next.getItemType() == 1);
        }
    }

    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    /**
     * Returns the first row of any type whose time counts as today; it also returns 0 when nothing
     * matches or the list is empty, so 0 alone does not mean a match.
     */
    public int getTodayPosition() {
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                EventItem item = mData.get(i);
                if (isToday(item.getTimeMs())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private boolean isToday(long timeMs) {
        return DateUtils.dayDiff(startTime, timeMs) == 0;
    }

    /** The empty view shows while the list has no rows. */
    public int getEmptyViewVisibility() {
        return getData().isEmpty() ? View.VISIBLE : View.GONE;
    }
}
