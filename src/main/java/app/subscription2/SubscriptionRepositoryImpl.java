/*
 * Implements the subscription repository on greenDAO DAOs taken from the application's DaoSession,
 * with SubscriptionApi for network calls. Network methods turn each response body string into an
 * API type through Gson, or through SubscriptionMore.fromJson. Local reads either run
 * synchronously or inside Observable.fromCallable, which defers the query until subscription, so
 * it runs on whatever scheduler the subscriber picks. Writes that may touch today's events call
 * notifyDataChanged, which stores today's start time in AppSettings and posts through
 * EventSenderE. Deleting an item removes its events, marks the item deleted, and syncs and cancels
 * its reminders.
 */
package app.subscription2;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.HuangLiEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptionMore;
import cn.cynevik.calendar.android.api.gson.SubscriptionSearchResult;
import cn.cynevik.calendar.android.api.gson.SubscriptionUpdated;
import cn.cynevik.calendar.android.dao.HuangLiEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.events3.EventSenderE;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.prefs.AppSettings;
import io.reactivex.Observable;
import org.greenrobot.greendao.query.QueryBuilder;
import rx.dao.AsyncDao;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;
import app.util.DateUtils;
import app.api2.SubscriptionApi;
import app.network.ApiClient;

public class SubscriptionRepositoryImpl implements SubscriptionRepository {

    SubscriptItemEntityDao itemDao;
    SubscriptItemEventEntityDao eventDao;
    HuangLiEntityDao huangLiDao;
    AsyncDao<SubscriptItemEntity, Long> itemCache;
    AsyncDao<SubscriptItemEventEntity, Long> eventCache;
    /**
     * Needs WMApplication's instance and DaoSession to be ready; the field initialisers below also
     * need them, and Java runs those initialisers before this constructor body.
     */
    public SubscriptionRepositoryImpl(){
        itemDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao();
        eventDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao();
        huangLiDao = WMApplication.getInstance().getDaoSession().getHuangLiEntityDao();
        // saveItem inserts through this wrapper, which returns an Observable instead of inserting
        // at once.
        itemCache = new AsyncDao<>(itemDao);
        eventCache = new AsyncDao<>(eventDao);
    }

    /**
     * deleteItem uses this to sync reminders for the item it removes.
     */
    private final EventReminderRepository itemChangeNotifier = new EventReminderRepository(
            WMApplication.getInstance().getDaoSession());
    /**
     * deleteItem uses this to cancel the scheduled notice of the removed item.
     */
    private final NoticeScheduler reminderSyncHelper = new NoticeScheduler();
    /**
     * notifyDataChanged stores its start-of-day time in this.
     */
    private final AppSettings calendarWidgetUpdater = new AppSettings(WMApplication.getInstance());

    /**
     * Counts the user's events for this item that fall within today and signals a data change only
     * if there is at least one. deleteItem calls it before deleting the events, because once they
     * are gone the count would always be zero.
     */
    private void notifyIfEventsToday(int userId, int id) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        // These day bounds are divided by 1000 into seconds before they are compared with the Time
        // column.
        long dayMin = cal.getTimeInMillis() / 1000;
        DateUtils.setToEndOfDay(cal);
        long dayMax = cal.getTimeInMillis() / 1000;
        // between is inclusive at both ends, so an event exactly at dayMin or dayMax counts.
        long count = eventDao.queryBuilder().where(
                        SubscriptItemEventEntityDao.Properties.User_id.eq(userId),
                        SubscriptItemEventEntityDao.Properties.ItemId.eq(id)
                )
                .where(SubscriptItemEventEntityDao.Properties.Time.between(dayMin, dayMax))
                .count();
        if (count > 0) {
            notifyDataChanged();
        }
    }

    /**
     * Declared to throw Exception so that it fits inside the RxJava map lambda in loadItems; it
     * returns a raw List of the user's non-deleted items.
     */
    private List queryItems(Integer userId) throws Exception {
        List list = itemDao.queryBuilder().where(
                        SubscriptItemEntityDao.Properties.User_id.eq(userId),
                        SubscriptItemEntityDao.Properties.Is_deleted.eq(false)
                )
                .list();
        return list;
    }


    /**
     * Stores the start of today in milliseconds, then posts the change event; it runs at most once
     * per call from either notifier.
     */
    private void notifyDataChanged() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        long dayMin = cal.getTimeInMillis();
        calendarWidgetUpdater.setDataChangeTime(dayMin);
        EventSenderE.post();
    }

    /**
     * Compares each event's getTimeMs against today's bounds in milliseconds. It stops at the
     * first hit, so a batch triggers at most one notification, and an empty list triggers none.
     */
    private void notifyIfInToday(List<SubscriptItemEventEntity> events) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        long dayMin = cal.getTimeInMillis();
        DateUtils.setToEndOfDay(cal);
        long dayMax = cal.getTimeInMillis();
        for (SubscriptItemEventEntity eventEntity : events) {
            long timeMs = eventEntity.getTimeMs();
            if (isInRange(timeMs, dayMin, dayMax)) {
                notifyDataChanged();
                break;
            }
        }
    }

    /**
     * Counts the user's events, with each bound of zero or less left open. For example, minMs 0
     * and maxMs 500 count only events whose Time is at most 500. Both bounds, when set, are
     * inclusive.
     */
    public long countEvents(int userId, long minMs, long maxMs) {
        QueryBuilder<SubscriptItemEventEntity> qb = eventDao.queryBuilder().where(SubscriptItemEventEntityDao.Properties.User_id.eq(userId));
        if (minMs > 0)
            qb.where(SubscriptItemEventEntityDao.Properties.Time.ge(minMs));
        if (maxMs > 0)
            qb.where(SubscriptItemEventEntityDao.Properties.Time.le(maxMs));
        return qb.count();
    }

    @Override
    public SubscriptItemEntity getItem(int userId, int itemId) {
        // greenDAO's unique() returns null when no row matches and throws when more than one does.
        SubscriptItemEntity entity = itemDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(userId),
                        SubscriptItemEntityDao.Properties.ItemId.eq(itemId),
                        SubscriptItemEntityDao.Properties.Is_deleted.eq(false)).unique();
        return entity;
    }

    @Override
    public void deleteEvents(int userId, int itemId) {
        // A single bulk SQL delete without touching the item row; unlike saveEvents, it sends no
        // change notification.
        eventDao.queryBuilder().where(
                SubscriptItemEventEntityDao.Properties.User_id.eq(userId),
                SubscriptItemEventEntityDao.Properties.ItemId.eq(itemId)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public Observable<SubscriptItemEntity> saveItem(int userId, SubscriptItemEntity entity) {
        // User id and creation timestamps are set on the caller's entity before insertion, so the
        // passed object is changed in place.
        entity.setUser_id(userId);
        entity.setModifiedOnCreate();
        return itemCache.insert(entity);
    }

    @Override
    public List<Integer> getItemIds(int userId) {
        List<SubscriptItemEntity> entities = itemDao.queryBuilder().where(
                SubscriptItemEntityDao.Properties.User_id.eq(userId),
                SubscriptItemEntityDao.Properties.Is_deleted.eq(false)
        ).list();
        // An empty result gives null rather than an empty list, so callers must check for null.
        if(entities == null || entities.isEmpty())
            return null;
        List<Integer> list = new ArrayList<>();
        for(SubscriptItemEntity entity : entities){
            list.add(entity.getItemId());
        }
        return list;
    }

    @Override
    public List<HuangLiEntity> getHuangLi(long minTime, long maxTime) {
        QueryBuilder<HuangLiEntity> builder = huangLiDao.queryBuilder();
        // Both bounds are inclusive, and the rows are not filtered by user.
        builder.where(
                HuangLiEntityDao.Properties.Date.ge(minTime),
                HuangLiEntityDao.Properties.Date.le(maxTime)
        );
        return builder.list();
    }

    /**
     * Items are the user's non-deleted ones regardless of time. Only events are limited to the
     * range, and a bound of zero or less turns that limit off; for example, minTime 0 with maxTime
     * X returns all events up to X.
     */
    @Override
    public SubscriptionEventSet loadSnapshot(int userId, long minTime, long maxTime) {
        List<SubscriptItemEntity> items = itemDao.queryBuilder().where(
                SubscriptItemEntityDao.Properties.User_id.eq(userId),
                SubscriptItemEntityDao.Properties.Is_deleted.eq(false)
        ).list();
        QueryBuilder<SubscriptItemEventEntity> qb = eventDao.queryBuilder().where(
                SubscriptItemEventEntityDao.Properties.User_id.eq(userId));
        if (minTime > 0)
            qb.where(SubscriptItemEventEntityDao.Properties.Time.ge(minTime));
        if (maxTime > 0)
            qb.where(SubscriptItemEventEntityDao.Properties.Time.le(maxTime));
        List<SubscriptItemEventEntity> events = qb.list();
        return new SubscriptionEventSet(items, events);
    }

    @Override
    public void saveEvents(int userId, List<SubscriptItemEventEntity> events) {
        // insertInTx writes the whole list in one transaction, and the today check runs only after
        // the insert.
        eventDao.insertInTx(events);
        notifyIfInToday(events);
    }

    /**
     * Inclusive at both ends: timeMs equal to min or to max returns true.
     */
    public boolean isInRange(long timeMs, long min, long max) {
        return timeMs >= min && timeMs <= max;
    }


    @Override
    public Observable<SubscriptionUpdated> fetchUpdated(String lastTime) {
        // Each response body is read as a string and parsed by a new Gson instance into
        // SubscriptionUpdated.
        return ApiClient.getInstance().createService(SubscriptionApi.class).getUpdatedSubscriptions(lastTime)
                .map(body -> new com.google.gson.Gson().fromJson(body.string(), SubscriptionUpdated.class));
    }

    @Override
    public Observable<SubscriptionListBuilder> searchItems(int uid, String keyword, boolean match) {
        return Observable.fromCallable(new Callable<SubscriptionListBuilder>() {
            @Override
            public SubscriptionListBuilder call() throws Exception {
                List<SubscriptItemEntity> matchItems = null;
                if(!match){
                    matchItems = itemDao.queryBuilder().where(
                            SubscriptItemEntityDao.Properties.User_id.eq(uid),
                            SubscriptItemEntityDao.Properties.Is_deleted.eq(false),
                            SubscriptItemEntityDao.Properties.Name.like("%" + keyword + "%"))
                            .build().list();
                }
                List<SubscriptItemEntity> allItems = itemDao.queryBuilder().where(
                        SubscriptItemEntityDao.Properties.User_id.eq(uid),
                        SubscriptItemEntityDao.Properties.Is_deleted.eq(false))
                        .build().list();
                List<SubscriptItemEventEntity> searchEvents = eventDao.queryBuilder().where(
                        SubscriptItemEventEntityDao.Properties.User_id.eq(uid),
                        SubscriptItemEventEntityDao.Properties.Event.like("%" + keyword + "%"))
                        .orderAsc(SubscriptItemEventEntityDao.Properties.Time).list();
                return new SubscriptionListBuilder(keyword, matchItems, searchEvents, allItems);
            }
        });
    }

    @Override
    public Observable<SubscriptItemEventEntity> getEvent(int userId, long eventId) {
        return Observable.fromCallable(new Callable<SubscriptItemEventEntity>() {
            @Override
            public SubscriptItemEventEntity call() throws Exception {
                SubscriptItemEventEntity event = eventDao.queryBuilder().where(
                        SubscriptItemEventEntityDao.Properties.User_id.eq(userId),
                        SubscriptItemEventEntityDao.Properties.Id.eq(eventId)
                ).unique();
                return event;
            }
        });
    }

    @Override
    public Observable<SubscriptionEventSet> loadItemsWithEvents(int userId, Integer itemId) {
        return Observable.fromCallable(new Callable<SubscriptionEventSet>() {
            @Override
            public SubscriptionEventSet call() throws Exception {
                QueryBuilder<SubscriptItemEntity> itemQb = itemDao.queryBuilder().where(
                        SubscriptItemEntityDao.Properties.User_id.eq(userId),
                        SubscriptItemEntityDao.Properties.Is_deleted.eq(false)
                );
                if (itemId != null)
                    itemQb.where(SubscriptItemEntityDao.Properties.ItemId.eq(itemId));
                List<SubscriptItemEntity> items = itemQb.build().list();

                QueryBuilder<SubscriptItemEventEntity> eventQb = eventDao.queryBuilder().where(
                        SubscriptItemEventEntityDao.Properties.User_id.eq(userId));
                if (itemId != null)
                    eventQb.where(SubscriptItemEventEntityDao.Properties.ItemId.eq(itemId));
                List<SubscriptItemEventEntity> events = eventQb.build().list();

                return new SubscriptionEventSet(items, events);
            }
        });
    }

    @Override
    public Observable<SubscriptionEventSet> loadSnapshotAsync(int userId, long minTime, long maxTime) {
        return Observable.fromCallable(new Callable<SubscriptionEventSet>() {
            @Override
            public SubscriptionEventSet call() throws Exception {
                return loadSnapshot(userId, minTime, maxTime);
            }
        });
    }

    @Override
    public Observable<Integer> deleteItem(int userId, int itemId) {
        return Observable.fromCallable(
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        notifyIfEventsToday(userId, itemId);
                        eventDao.queryBuilder().where(
                                        SubscriptItemEventEntityDao.Properties.User_id.eq(userId),
                                        SubscriptItemEventEntityDao.Properties.ItemId.eq(itemId))
                                .buildDelete().executeDeleteWithoutDetachingEntities();

                        // 删除其附属的提醒事项
                        SubscriptItemEntity entity = itemDao.queryBuilder().where(
                                SubscriptItemEntityDao.Properties.User_id.eq(userId),
                                SubscriptItemEntityDao.Properties.ItemId.eq(itemId),
                                SubscriptItemEntityDao.Properties.Is_deleted.eq(false)
                        ).limit(1).unique();
                        if (entity != null) {
                            entity.setModifiedOnDelete();
                            itemDao.update(entity);
                            itemChangeNotifier.syncSubscriptReminders(entity);
                            reminderSyncHelper.cancelNotice(entity.getUser_id(), 3, entity.getItemId());
                        }
                        return itemId;
                    }
                }
        );
    }

    @Override
    public void saveHuangLi(int userId, List<HuangLiEntity> list) {
        // Inserts the whole list in one transaction with no change notification.
        huangLiDao.insertInTx(list);
    }

    @Override
    public void updateItem(SubscriptItemEntity entity) {
        // Writes the entity's current field values to its existing row, matched by key.
        itemDao.update(entity);
    }

    @Override
    public Observable<HuangLiEvents> fetchHuangLiEvents(int userId, int year, int month) {
        // Its callers (loadHuangLiEvents(sid, itemId, year, 0)) pass the item id as year and the
        // year as month: the almanac item's days of that year.
        return app.network.ApiClient.getInstance().createService(app.api2.SubscriptionApi.class).getSubscriptionDetailByYear(year, month)
                .map(body -> new com.google.gson.Gson().fromJson(body.string(), HuangLiEvents.class));
    }

    @Override
    public Observable<SubscriptionMore> fetchMore(int userId) {
        // This response is parsed by SubscriptionMore.fromJson instead of Gson.
        return ApiClient.getInstance().createService(SubscriptionApi.class).getSubscriptionList(userId)
                .map(body -> SubscriptionMore.fromJson(body.string()));
    }

    @Override
    public void clearHuangLi(int userId, int startDate) {
        huangLiDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public Observable<SubscriptionSearchResult> searchSubscriptions(String keyword) {
        // The keyword is passed to the server as is, and the body is parsed by Gson into
        // SubscriptionSearchResult.
        return app.network.ApiClient.getInstance().createService(app.api2.SubscriptionApi.class).searchSubscriptions(keyword)
                .map(body -> new com.google.gson.Gson().fromJson(body.string(), SubscriptionSearchResult.class));
    }

    @Override
    public Observable<List<SubscriptItemEntity>> loadItems(int userId) {
        // just() captures the user id right away, but the query in map runs only when the
        // Observable is subscribed.
        return Observable.just(userId).map((id) -> queryItems(id));
    }

    @Override
    public Observable<SubscriptEvents> fetchSubscriptionEvents(int userId) {
        // Fetches by user id and parses the body with Gson into SubscriptEvents.
        return app.network.ApiClient.getInstance().createService(app.api2.SubscriptionApi.class).getSubscriptionDetail(userId)
                .map(body -> new com.google.gson.Gson().fromJson(body.string(), SubscriptEvents.class));
    }
}
