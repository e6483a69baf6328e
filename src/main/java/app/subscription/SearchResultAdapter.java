/*
 * Renders search results as mixed rows: category headers with a count, subscription rows with a
 * subscribe or cancel button, recent-update rows with a time, and card dividers. The type checks
 * in convert are separate ifs, so types 1 and 2 share the title, divider and icon binding and then
 * each adds its own part; type 3 binds nothing. The button's text, colour and background all
 * follow row.isSubscribed(). Clicks go to onSubscribe or onUnsubscribe on the optional
 * SearchActionListener.
 */
package app.subscription;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import subscription.SubscriptionIcons;
import subscription.SubscriptionListRow;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<SubscriptionListRow, BaseViewHolder> {

    private final String subscribeText;
    private final String cancelText;

    public SearchResultAdapter() {
        super(null);
        // Type 0 is a category, 1 a subscription, 2 a recent update, 3 a card divider
        addItemType(0, R.layout.item_subscription_search_cate);
        addItemType(1, R.layout.item_subscription_search_item);
        addItemType(2, R.layout.item_subscription_search_event);
        addItemType(3, R.layout.item_subscription_search_card_divider);
        // Labels are read once, here, from the application instance, which must already exist;
        // adapters already built keep these strings.
        subscribeText = WMApplication.getInstance().getString(R.string.subscription);
        cancelText = WMApplication.getInstance().getString(R.string.subscription_cancel);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SubscriptionListRow row) {
        if (row.getItemType() == 0) {
            helper.setText(cn.cynevik.android.R.id.title, row.getTitle());
            helper.setText(R.id.count, row.getSubtitle());
        }
        if (row.getItemType() == 1
                || row.getItemType() == 2) {
            helper.setText(cn.cynevik.android.R.id.title, row.getDisplayTitle());
            helper.setGone(R.id.divider, row.isShowDivider());
            // Rows of types 1 and 2 need a non-null entity, because its icon is read here.
            SubscriptionIcons.loadIcon(helper.getView(cn.cynevik.android.R.id.icon), row.getEntity().getIcon());
        }
        if (row.getItemType() == 2) {
            helper.setText(cn.cynevik.android.R.id.time, row.getDateText());
        }
        if (row.getItemType() == 1) {
            helper.setText(R.id.btn_subs, row.isSubscribed() ? cancelText : subscribeText);
            // The two states use different opaque ARGB colours, paired with the label and
            // background chosen beside them.
            helper.setTextColor(R.id.btn_subs, row.isSubscribed() ? 0xFF1E82D2 : 0xffffffff);
            helper.setBackgroundRes(R.id.btn_subs, row.isSubscribed()
                    ? R.drawable.selector_subs_btn_rectangle_cancel
                    : R.drawable.selector_subs_btn_rectangle);
            helper.getView(R.id.btn_subs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The subscribed flag is read at click time, not at bind time, so the call
                        // follows the row's current state even before the row is rebound.
                        if (row.isSubscribed()) {
                            listener.onUnsubscribe(row.getEntity(), helper.getLayoutPosition());
                        } else {
                            listener.onSubscribe(row.getEntity(), helper.getLayoutPosition());
                        }
                    }
                }
            });
        }
    }

    private SearchActionListener listener;

    public void setOnSearchActionListener(SearchActionListener listener) {
        this.listener = listener;
    }

    public interface SearchActionListener {
        void onSubscribe(SubscriptItemEntity item, int position);

        void onUnsubscribe(SubscriptItemEntity item, int position);
    }
}
