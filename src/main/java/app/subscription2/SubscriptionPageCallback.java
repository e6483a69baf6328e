/*
 * BaseView callback that hands over an ApiResult together with a list of SubscriptionTypeItem
 * entries.
 */
package app.subscription2;

import app.base2.ApiResult;
import app.base2.BaseView;
import subscription.SubscriptionTypeItem;

import java.util.List;

public interface SubscriptionPageCallback extends BaseView{
    void onPage(ApiResult result, List<SubscriptionTypeItem> items);
}
