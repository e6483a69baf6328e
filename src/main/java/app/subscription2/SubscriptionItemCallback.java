/*
 * BaseView callback with three result methods, each carrying a success flag and a message: one for
 * a SubscriptionTypeItem, one for an item id's count, and one for an item with its entity.
 */
package app.subscription2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import subscription.SubscriptionTypeItem;

public interface SubscriptionItemCallback extends BaseView{

    void onDetail(boolean success, String msg, SubscriptionTypeItem detail);
    void onCount(boolean success, String msg, int itemId, int count);

    void onItemEvent(boolean success, String msg, SubscriptionTypeItem item, SubscriptItemEntity itemEntity);
}
