/*
 * Lists the subscriptions of one category. Each row has a button whose label, colour, text size
 * and background show whether the item is selected; selected items get the cancel label. Clicks
 * change no state here and go only to the OnSubscribeClickListener. The outcome comes back through
 * updateSubscribeState, which sets the flag on the matching item and redraws the list.
 */
package app.subscription;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import subscription.SubscriptionIcons;
import subscription.SubscriptionTypeItem;

public class SubscribeCateAdapter extends BaseQuickAdapter<SubscriptionTypeItem, BaseViewHolder> {

    private final String subscribeText;
    private final String cancelText;

    public SubscribeCateAdapter() {
        super(R.layout.item_subscription_cate_item);
        subscribeText = WMApplication.getInstance().getString(R.string.subscription);
        cancelText = WMApplication.getInstance().getString(R.string.subscription_cancel);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SubscriptionTypeItem item) {
        ImageView imageView = helper.getView(cn.cynevik.android.R.id.icon);
        SubscriptionIcons.loadIcon(imageView, item.getIcon());
        helper.setText(cn.cynevik.android.R.id.title, item.getName());
        TextView subView = helper.getView(R.id.btn_subs);
        subView.setText(item.isSelected() ? cancelText : subscribeText);
        subView.setTextColor(item.isSelected() ? 0xFF1E82D2 : 0xffffffff);
        // TextView.setTextSize takes sp, so selected items show a 12sp label and the others 14sp.
        subView.setTextSize(item.isSelected() ? 12 : 14);
        subView.setBackgroundResource(item.isSelected() ? R.drawable.selector_subs_btn_rectangle_cancel : R.drawable.selector_subs_btn_rectangle);
        subView.setOnClickListener(v -> onItemClick(item, v));
    }

    /**
     * Only the first item with a matching id changes, because of the break: with ids 3, 7, 7 and
     * nodeItemId 7, only the second row changes. With no match, or no data, nothing is notified.
     */
    public void updateSubscribeState(int nodeItemId, boolean isSelected) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        boolean valNeedUpdate = false;
        for (SubscriptionTypeItem item : mData) {
            if (item.getNodeItemId() == nodeItemId) {
                valNeedUpdate = true;
                item.setSelected(isSelected);
                break;
            }
        }
        if (valNeedUpdate) {
            // The whole list is redrawn because the matching position is not kept.
            notifyDataSetChanged();
        }
    }

    private void onItemClick(SubscriptionTypeItem item, View view) {
        if (listener != null) {
            listener.onSubscribeClick(item);
        }
    }

    private OnSubscribeClickListener listener;

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick(SubscriptionTypeItem item);
    }

}
