/*
 * BaseView callback that reports a list of SubscriptItemEntity together with a success flag and a
 * message.
 */
package app.subscription2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import java.util.List;

public interface SubscriptionItemsCallback extends BaseView{
    void onItems(boolean success, String msg, List<SubscriptItemEntity> items);
}
