/*
 * BaseView callback that receives one SubscriptItemEventEntity, or the Throwable raised while
 * getting it.
 */
package app.subscription2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

public interface SubscriptionEventListener extends BaseView{
    void onSubscriptEvent(SubscriptItemEventEntity entity);

    void onError(Throwable e);
}
