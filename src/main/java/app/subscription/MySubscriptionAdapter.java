/*
 * Lists the user's current subscriptions in one layout; each row has an icon, a name and an
 * unsubscribe button with fixed text. A click hands the entity and the row's position at that
 * moment to the optional OnUnsubscribeListener. The adapter does not remove the row itself.
 */
package app.subscription;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.cynevik.android.R;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import subscription.SubscriptionIcons;

public class MySubscriptionAdapter extends BaseQuickAdapter<SubscriptItemEntity, BaseViewHolder> {

    public MySubscriptionAdapter() {
        super(cn.cynevik.android.R.layout.item_subscription_cate_item);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SubscriptItemEntity item) {
        ImageView imageView = helper.getView(R.id.icon);
        SubscriptionIcons.loadIcon(imageView, item.getIcon());
        helper.setText(R.id.title, item.getName());
        helper.setText(cn.cynevik.android.R.id.btn_subs, "取消订阅");
        // Each bind sets a fresh click listener that replaces the previous one; the position is
        // read at click time, so it stays right after rows move.
        helper.getView(cn.cynevik.android.R.id.btn_subs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUnsubscribe(item, helper.getLayoutPosition());
                }
            }
        });
        // Whether the separator shows depends on whether this row is the last one.
        helper.setGone(cn.cynevik.android.R.id.line, helper.getLayoutPosition() != getItemCount() - 1);
    }

    /**
     * True for a missing list as well as an empty one.
     */
    public boolean isEmpty() {
        return mData == null || mData.isEmpty();
    }

    public interface OnUnsubscribeListener {
        void onUnsubscribe(SubscriptItemEntity item, int position);
    }

    private OnUnsubscribeListener listener;

    public void setOnUnsubscribeListener(OnUnsubscribeListener listener) {
        this.listener = listener;
    }

    /** The empty view shows while the list has no rows. */
    public int getEmptyViewVisibility() {
        return getData().isEmpty() ? View.VISIBLE : View.GONE;
    }
}
