/*
 * BaseView callback that receives either a SubscriptionListBuilder result or the Throwable of a
 * failure.
 */
package app.subscription2;

import app.base2.BaseView;
import subscription.SubscriptionListBuilder;

public interface SubscriptionDetailCallback extends BaseView {
    void onFailure(Throwable e);

    void onDetailLoaded(SubscriptionListBuilder result);
}
