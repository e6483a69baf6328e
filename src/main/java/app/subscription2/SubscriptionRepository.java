/*
 * Declares the subscription data operations. Remote fetches cover events, the more list, search,
 * updates and HuangLi data by year. Local reads and writes of items and events are scoped by user
 * id, and HuangLi rows are read back by date range.
 */
package app.subscription2;

import cn.cynevik.calendar.android.api.gson.HuangLiEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptionMore;
import cn.cynevik.calendar.android.api.gson.SubscriptionSearchResult;
import cn.cynevik.calendar.android.api.gson.SubscriptionUpdated;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.List;

import io.reactivex.Observable;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;

/**
 * Store for subscription items, their events and HuangLi rows. Methods returning Observable wrap their
 * work in it, and the rest return results directly.
 */
public interface SubscriptionRepository {

    void clearHuangLi(int userId, int month);

    Observable<SubscriptEvents> fetchSubscriptionEvents(int userId);

    Observable<SubscriptionMore> fetchMore(int userId);

    Observable<SubscriptionSearchResult> searchSubscriptions(String keyword);

    Observable<SubscriptionUpdated> fetchUpdated(String keyword);

    /**
     * In the implementation, skip set to false fills the name-match list, while true leaves that
     * list null.
     */
    Observable<SubscriptionListBuilder> searchItems(int userId, String keyword, boolean skip);

    Observable<SubscriptItemEventEntity> getEvent(int userId, long eventId);

    /**
     * A null subscriptId loads all of the user's items and events instead of a single item's.
     */
    Observable<SubscriptionEventSet> loadItemsWithEvents(int userId, Integer subscriptId);

    /**
     * A start or end of zero or less leaves that side of the time range open.
     */
    Observable<SubscriptionEventSet> loadSnapshotAsync(int userId, long start, long end);

    Observable<Integer> deleteItem(int userId, int itemId);

    /**
     * Returns null when the user has no non-deleted item with this id.
     */
    SubscriptItemEntity getItem(int userId, int itemId);

    Observable<SubscriptItemEntity> saveItem(int userId, SubscriptItemEntity entity);

    void updateItem(SubscriptItemEntity entity);

    void saveEvents(int userId, List<SubscriptItemEventEntity> events);

    void deleteEvents(int userId, int itemId);

    Observable<List<SubscriptItemEntity>> loadItems(int userId);

    /**
     * Returns null, not an empty list, when the user has no non-deleted items.
     */
    List<Integer> getItemIds(int userId);

    SubscriptionEventSet loadSnapshot(int userId, long start, long end);

    Observable<HuangLiEvents> fetchHuangLiEvents(int userId, int year, int month);

    void saveHuangLi(int userId, List<HuangLiEntity> hlEvents);

    List<HuangLiEntity> getHuangLi(long minTime, long maxTime);
}
