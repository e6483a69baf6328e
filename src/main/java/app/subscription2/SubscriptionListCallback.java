/*
 * BaseView callback that reports SubscriptionEventItem records together with a success flag and a
 * message.
 */
package app.subscription2;

import app.base2.BaseView;
import subscription.SubscriptionEventItem;

import java.util.List;

public interface SubscriptionListCallback extends BaseView{
    void onResult(boolean success, String msg, List<SubscriptionEventItem> records);
}
