/*
 * Binds a flat list of SubscriptionTypeItem rows of three kinds to a RecyclerView and picks each
 * row's layout by its item type. Category rows get a title. Item rows also get a description and
 * an icon, and whether their separator line shows depends on whether the next row is an item too.
 * Selection is kept on the items themselves: toggleSelection flips one, and getSelectedItems
 * gathers the picked ones.
 */
package app.subscription;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.cynevik.android.R;

import subscription.SubscriptionIcons;
import subscription.SubscriptionTypeItem;

import java.util.ArrayList;
import java.util.List;

public class MoreSubscriptionAdapter extends BaseMultiItemQuickAdapter<SubscriptionTypeItem, BaseViewHolder> {

    public MoreSubscriptionAdapter() {
        // Starts with no list; rows are supplied later through the base adapter.
        super(null);
        // Type 0 is a category, type 1 an item, type 2 the bottom divider
        addItemType(0, R.layout.item_subscription_more_cate);
        addItemType(1, R.layout.item_subscription_more_item);
        addItemType(2, R.layout.item_subscription_more_bottom_divider);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubscriptionTypeItem item) {
        if (item.getItemType() == 0) {
            helper.setText(cn.cynevik.android.R.id.title, item.getName());
        } else if (item.getItemType() == 1) {
            helper.setText(cn.cynevik.android.R.id.title, item.getName());
            helper.setText(R.id.content, item.getDescription());
            ImageView icon = helper.getView(cn.cynevik.android.R.id.icon);
            SubscriptionIcons.loadIcon(icon, item.getIcon());
            // On the last row, the lookup one position past the end is checked for null before its
            // type is read.
            SubscriptionTypeItem next = getItem(helper.getLayoutPosition() + 1);
            helper.setGone(R.id.line, next != null && next.getItemType() == 1);
        }
    }

    /**
     * Flips the pick of the row at position, on its item and on its view.
     */
    public void toggleSelection(View view, int position) {
        SubscriptionTypeItem item = getItem(position);
        item.setSelected(!item.isSelected());
        // Only this view is updated and nothing is notified, so the row is not rebound.
        view.setSelected(item.isSelected());
    }

    /**
     * The picked rows that stand for a subscription; category rows carry none.
     */
    public List<SubscriptionTypeItem> getSelectedItems() {
        // A new list in data order, so changing it leaves the adapter's rows untouched.
        List<SubscriptionTypeItem> items = new ArrayList<>();
        for (SubscriptionTypeItem item : getData()) {
            if (item.isSelected() && item.getNode() != null) {
                items.add(item);
            }
        }
        return items;
    }

}
