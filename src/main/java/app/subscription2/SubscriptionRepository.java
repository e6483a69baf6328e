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

import on.l_2;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;

/**
 * Store for subscription items, their events and HuangLi rows. Methods returning l_2 wrap their
 * work in it, and the rest return results directly.
 */
public interface SubscriptionRepository {

    void clearHuangLi(int userId, int month);

    l_2<SubscriptEvents> fetchSubscriptionEvents(int userId);

    l_2<SubscriptionMore> fetchMore(int userId);

    l_2<SubscriptionSearchResult> searchSubscriptions(String keyword);

    l_2<SubscriptionUpdated> fetchUpdated(String keyword);

    l_2<SubscriptionListBuilder> searchItems(int userId, String keyword, boolean skip);

    l_2<SubscriptItemEventEntity> getEvent(int userId, long eventId);

    /**
     * In the implementation, a null subscriptId loads every item and event of the user.
     */
    l_2<SubscriptionEventSet> loadItemsWithEvents(int userId, Integer subscriptId);

    /**
     * In the implementation, a start or end of 0 or below leaves that bound out.
     */
    l_2<SubscriptionEventSet> loadSnapshotAsync(int userId, long start, long end);

    l_2<Integer> deleteItem(int userId, int itemId);

    SubscriptItemEntity getItem(int userId, int itemId);

    l_2<SubscriptItemEntity> saveItem(int userId, SubscriptItemEntity entity);

    void updateItem(SubscriptItemEntity entity);

    void saveEvents(int userId, List<SubscriptItemEventEntity> events);

    void deleteEvents(int userId, int itemId);

    l_2<List<SubscriptItemEntity>> loadItems(int userId);

    /**
     * In the implementation, this returns null rather than an empty list when the user has no
     * items.
     */
    List<Integer> getItemIds(int userId);

    SubscriptionEventSet loadSnapshot(int userId, long start, long end);

    l_2<HuangLiEvents> fetchHuangLiEvents(int userId, int year, int month);

    void saveHuangLi(int userId, List<HuangLiEntity> hlEvents);

    List<HuangLiEntity> getHuangLi(long minTime, long maxTime);
}
