package app.subscription2;

import java.util.List;

import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import io.reactivex.Observable;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;

/**
 * The subscription store under the names the schedule list, search, agenda, calendar reminders and
 * widgets call it by: subscribed events of a time range (seconds), the subscribed events that match a
 * keyword, one subscription and the HuangLi rows of a range.
 */
public class RecurrenceRepository extends SubscriptionRepositoryImpl {

    public Observable<SubscriptionEventSet> loadSubscriptionEvents(int userId, long start, long end) {
        return loadSnapshotAsync(userId, start, end);
    }

    public Observable<SubscriptionEventSet> querySubscriptionEvents(int userId, long start, long end) {
        return loadSnapshotAsync(userId, start, end);
    }

    public Observable<SubscriptionListBuilder> searchSubscriptionEvents(int userId, String keyword, boolean match) {
        return searchItems(userId, keyword, match);
    }

    public SubscriptionEventSet listEvents(int userId, long start, long end) {
        return loadSnapshot(userId, start, end);
    }

    public SubscriptionEventSet queryEvents(int userId, long start, long end) {
        return loadSnapshot(userId, start, end);
    }

    public SubscriptItemEntity findItem(int userId, int itemId) {
        return getItem(userId, itemId);
    }

    public List<HuangLiEntity> listHuangLi(long start, long end) {
        return getHuangLi(start, end);
    }
}
