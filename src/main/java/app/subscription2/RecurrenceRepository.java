/*
 * Every method except fetchHuangLi passes its arguments unchanged to one inherited
 * SubscriptionRepositoryImpl method and returns that method's result, so threading and errors are
 * those of the inherited method. Several names reach the same call: loadSubscriptionEvents and
 * querySubscriptionEvents both use loadSnapshotAsync, listEvents and queryEvents both use
 * loadSnapshot, and searchSubscriptionEvents and searchLocal both use searchItems. listEvents,
 * queryEvents, findItem and listHuangLi return their value directly. The two reset methods return
 * nothing, and every other method returns an Observable.
 */
package app.subscription2;

import java.util.List;

import cn.cynevik.calendar.android.api.gson.HuangLiEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptionMore;
import cn.cynevik.calendar.android.api.gson.SubscriptionSearchResult;
import cn.cynevik.calendar.android.api.gson.SubscriptionUpdated;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import app.base.util.UserSession;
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

    /**
     * This is the synchronous twin of loadSubscriptionEvents: the set for the same range comes
     * back on the calling thread instead of through an Observable.
     */
    public SubscriptionEventSet listEvents(int userId, long start, long end) {
        return loadSnapshot(userId, start, end);
    }

    public SubscriptionEventSet queryEvents(int userId, long start, long end) {
        return loadSnapshot(userId, start, end);
    }

    public SubscriptItemEntity findItem(int userId, int itemId) {
        return getItem(userId, itemId);
    }

    /**
     * Unlike the event queries, this takes no user id, and the range goes to getHuangLi as given.
     */
    public List<HuangLiEntity> listHuangLi(long start, long end) {
        return getHuangLi(start, end);
    }

    // The names the subscription screens' presenter calls.

    public Observable<SubscriptionListBuilder> searchLocal(int userId, String keyword, boolean match) {
        return searchItems(userId, keyword, match);
    }

    public Observable<SubscriptionSearchResult> searchRemote(String keyword) {
        return searchSubscriptions(keyword);
    }

    public Observable<SubscriptEvents> fetchEvents(int itemId) {
        return fetchSubscriptionEvents(itemId);
    }

    /**
     * The user id is read from UserSession at call time, not taken from a parameter, and year and
     * month go on to fetchHuangLiEvents.
     */
    public Observable<HuangLiEvents> fetchHuangLi(int year, int month, int day) {
        return fetchHuangLiEvents(UserSession.getUserIdInt(), year, month);
    }

    public Observable<SubscriptionMore> fetchSubscriptionMore(int cacheType) {
        return fetchMore(cacheType);
    }

    /**
     * ids is a single String passed to fetchUpdated as it is, so any joining of several ids is
     * left to the caller.
     */
    public Observable<SubscriptionUpdated> fetchUpdates(String ids) {
        return fetchUpdated(ids);
    }

    public Observable<SubscriptItemEventEntity> loadEvent(int userId, long eventId) {
        return getEvent(userId, eventId);
    }

    /**
     * itemId stays a boxed Integer on its way to loadItemsWithEvents.
     */
    public Observable<SubscriptionEventSet> loadEventSet(int userId, Integer itemId) {
        return loadItemsWithEvents(userId, itemId);
    }

    public Observable<SubscriptItemEntity> addItem(int userId, SubscriptItemEntity item) {
        return saveItem(userId, item);
    }

    public Observable<Integer> removeItem(int userId, int itemId) {
        return deleteItem(userId, itemId);
    }

    /**
     * Both reset methods return nothing, like clearHuangLi and deleteEvents, so no result or
     * completion reaches the caller.
     */
    public void resetHuangLi(int userId, int itemId) {
        clearHuangLi(userId, itemId);
    }

    public void resetItemEvents(int userId, int itemId) {
        deleteEvents(userId, itemId);
    }
}
