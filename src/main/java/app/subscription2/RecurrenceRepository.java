package app.subscription2;

import io.reactivex.Observable;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;

/**
 * The subscription store under the names the schedule list, search and agenda call it by:
 * subscribed events of a time range (seconds) and the subscribed events that match a keyword.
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
}
