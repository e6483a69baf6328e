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

import events.EventSender;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.prefs.AppSettings;
import on.l_2;
import org.greenrobot.greendao.query.QueryBuilder;
import rx.dao.AsyncDao;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;
import app.util.DateUtils;

/**
 * Backed by greenDAO DAOs from the WMApplication session. Writes that touch today's events call
 * notifyDataChanged.
 */
public class SubscriptionRepositoryImpl implements SubscriptionRepository {

    SubscriptItemEntityDao itemDao;
    SubscriptItemEventEntityDao eventDao;
    HuangLiEntityDao huangLiDao;
    AsyncDao<SubscriptItemEntity, Long> itemCache;
    AsyncDao<SubscriptItemEventEntity, Long> eventCache;
    /**
     * Needs WMApplication's instance and DAO session. The field initializers below also need them,
     * and they run before this body.
     */
    public SubscriptionRepositoryImpl(){
        itemDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao();
        eventDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao();
        huangLiDao = WMApplication.getInstance().getDaoSession().getHuangLiEntityDao();
        itemCache = new AsyncDao<>(itemDao);
        eventCache = new AsyncDao<>(eventDao);
    }

    private final EventReminderRepository itemChangeNotifier = new EventReminderRepository(
            WMApplication.getInstance().getDaoSession());
    private final NoticeScheduler reminderSyncHelper = new NoticeScheduler();
    private final AppSettings calendarWidgetUpdater = new AppSettings(WMApplication.getInstance());

    private void notifyIfEventsToday(int userId, int id) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        // Converted to seconds before matching Time, so 1700000000123 ms becomes 1700000000.
        // notifyIfInToday compares in milliseconds instead.
        long dayMin = cal.getTimeInMillis() / 1000;
        DateUtils.setToEndOfDay(cal);
        long dayMax = cal.getTimeInMillis() / 1000;
        long count = eventDao.queryBuilder().y(
                        SubscriptItemEventEntityDao.Properties.User_id.b(userId),
                        SubscriptItemEventEntityDao.Properties.ItemId.b(id)
                )
                .y(SubscriptItemEventEntityDao.Properties.Time.a(dayMin, dayMax))
                .l();
        // Refreshes only if the item had at least one event inside today's window.
        if (count > 0) {
            notifyDataChanged();
        }
    }

    private List queryItems(Integer userId) throws Exception {
        List list = itemDao.queryBuilder().y(
                        SubscriptItemEntityDao.Properties.User_id.b(userId),
                        SubscriptItemEntityDao.Properties.Is_deleted.b(false)
                )
                .q();
        return list;
    }


    /**
     * Stores the start of today, not the current time, so every change on the same day writes the
     * same value.
     */
    private void notifyDataChanged() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        long dayMin = cal.getTimeInMillis();
        calendarWidgetUpdater.setDataChangeTime(dayMin);
        EventSender.post();
    }

    /**
     * Stops at the first event within today, so there is at most one notifyDataChanged per call.
     * An empty list posts nothing, and a null list throws NullPointerException.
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
     * A minMs or maxMs of 0 or below drops that bound, so (0, 0) counts all of the user's events.
     */
    public long countEvents(int userId, long minMs, long maxMs) {
        QueryBuilder<SubscriptItemEventEntity> qb = eventDao.queryBuilder().y(SubscriptItemEventEntityDao.Properties.User_id.b(userId));
        if (minMs > 0)
            qb.y(SubscriptItemEventEntityDao.Properties.Time.c(minMs));
        if (maxMs > 0)
            qb.y(SubscriptItemEventEntityDao.Properties.Time.g(maxMs));
        long count = qb.l();
        return count;
    }

    @Override
    public SubscriptItemEntity getItem(int userId, int itemId) {
        SubscriptItemEntity entity = itemDao.queryBuilder()
                .y(SubscriptItemEntityDao.Properties.User_id.b(userId),
                        SubscriptItemEntityDao.Properties.ItemId.b(itemId),
                        SubscriptItemEntityDao.Properties.Is_deleted.b(false)).w();
        return entity;
    }

    @Override
    public void deleteEvents(int userId, int itemId) {
        eventDao.queryBuilder().y(
                SubscriptItemEventEntityDao.Properties.User_id.b(userId),
                SubscriptItemEventEntityDao.Properties.ItemId.b(itemId)
        ).g().e();
    }

    @Override
    public l_2<SubscriptItemEntity> saveItem(int userId, SubscriptItemEntity entity) {
        // Overwrites any user id the entity already carried.
        entity.setUser_id(userId);
        entity.setModifiedOnCreate();
        return itemCache.insert(entity);
    }

    @Override
    public List<Integer> getItemIds(int userId) {
        List<SubscriptItemEntity> entities = itemDao.queryBuilder().y(
                SubscriptItemEntityDao.Properties.User_id.b(userId),
                SubscriptItemEntityDao.Properties.Is_deleted.b(false)
        ).q();
        // Returns null, not an empty list, when nothing is found, so callers must null-check.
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
        builder.y(
                HuangLiEntityDao.Properties.Date.c(minTime),
                HuangLiEntityDao.Properties.Date.g(maxTime)
        );
        return builder.q();
    }

    @Override
    public SubscriptionEventSet loadSnapshot(int userId, long minTime, long maxTime) {
        List<SubscriptItemEntity> items = itemDao.queryBuilder().y(
                SubscriptItemEntityDao.Properties.User_id.b(userId),
                SubscriptItemEntityDao.Properties.Is_deleted.b(false)
        ).q();
        QueryBuilder<SubscriptItemEventEntity> qb = eventDao.queryBuilder().y(
                SubscriptItemEventEntityDao.Properties.User_id.b(userId));
        // A minTime or maxTime of 0 or below drops that bound.
        if (minTime > 0)
            qb.y(SubscriptItemEventEntityDao.Properties.Time.c(minTime));
        if (maxTime > 0)
            qb.y(SubscriptItemEventEntityDao.Properties.Time.g(maxTime));
        List<SubscriptItemEventEntity> events = qb.q();
        return new SubscriptionEventSet(items, events);
    }

    @Override
    public void saveEvents(int userId, List<SubscriptItemEventEntity> events) {
        // Inserts first. The today check then reads getTimeMs from the same list.
        eventDao.insertInTx(events);
        notifyIfInToday(events);
    }

    /**
     * Inclusive at both ends.
     */
    public boolean isInRange(long timeMs, long min, long max) {
        return timeMs >= min && timeMs <= max;
    }


    @Override
    public l_2<SubscriptionUpdated> fetchUpdated(String lastTime) {
        return null;
    }

    @Override
    public l_2<SubscriptionListBuilder> searchItems(int uid, String keyword, boolean match) {
        return l_2.V(new Callable<SubscriptionListBuilder>() {
            @Override
            public SubscriptionListBuilder call() throws Exception {
                // Stays null when match is true. The keyword is wrapped as "%" + keyword + "%".
                List<SubscriptItemEntity> matchItems = null;
                if(!match){
                    matchItems = itemDao.queryBuilder().y(
                            SubscriptItemEntityDao.Properties.User_id.b(uid),
                            SubscriptItemEntityDao.Properties.Is_deleted.b(false),
                            SubscriptItemEntityDao.Properties.Name.h("%" + keyword + "%"))
                            .e().h();
                }
                List<SubscriptItemEntity> allItems = itemDao.queryBuilder().y(
                        SubscriptItemEntityDao.Properties.User_id.b(uid),
                        SubscriptItemEntityDao.Properties.Is_deleted.b(false))
                        .e().h();
                List<SubscriptItemEventEntity> searchEvents = eventDao.queryBuilder().y(
                        SubscriptItemEventEntityDao.Properties.User_id.b(uid),
                        SubscriptItemEventEntityDao.Properties.Event.h("%" + keyword + "%"))
                        .s(SubscriptItemEventEntityDao.Properties.Time).q();
                return new SubscriptionListBuilder(keyword, matchItems, searchEvents, allItems);
            }
        });
    }

    @Override
    public l_2<SubscriptItemEventEntity> getEvent(int userId, long eventId) {
        return l_2.V(new Callable<SubscriptItemEventEntity>() {
            @Override
            public SubscriptItemEventEntity call() throws Exception {
                SubscriptItemEventEntity event = eventDao.queryBuilder().y(
                        SubscriptItemEventEntityDao.Properties.User_id.b(userId),
                        SubscriptItemEventEntityDao.Properties.Id.b(eventId)
                ).w();
                return event;
            }
        });
    }

    @Override
    public l_2<SubscriptionEventSet> loadItemsWithEvents(int userId, Integer itemId) {
        return l_2.V(new Callable<SubscriptionEventSet>() {
            @Override
            public SubscriptionEventSet call() throws Exception {
                QueryBuilder<SubscriptItemEntity> itemQb = itemDao.queryBuilder().y(
                        SubscriptItemEntityDao.Properties.User_id.b(userId),
                        SubscriptItemEntityDao.Properties.Is_deleted.b(false)
                );
                // A null itemId leaves out the ItemId condition on both queries, loading all of
                // the user's items and events.
                if (itemId != null)
                    itemQb.y(SubscriptItemEntityDao.Properties.ItemId.b(itemId));
                List<SubscriptItemEntity> items = itemQb.e().h();

                QueryBuilder<SubscriptItemEventEntity> eventQb = eventDao.queryBuilder().y(
                        SubscriptItemEventEntityDao.Properties.User_id.b(userId));
                if (itemId != null)
                    eventQb.y(SubscriptItemEventEntityDao.Properties.ItemId.b(itemId));
                List<SubscriptItemEventEntity> events = eventQb.e().h();

                return new SubscriptionEventSet(items, events);
            }
        });
    }

    @Override
    public l_2<SubscriptionEventSet> loadSnapshotAsync(int userId, long minTime, long maxTime) {
        return l_2.V(new Callable<SubscriptionEventSet>() {
            @Override
            public SubscriptionEventSet call() throws Exception {
                return loadSnapshot(userId, minTime, maxTime);
            }
        });
    }

    @Override
    public l_2<Integer> deleteItem(int userId, int itemId) {
        return l_2.V(
                new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        // Must run before the events are deleted, because it counts this item's
                        // events for today.
                        notifyIfEventsToday(userId, itemId);
                        eventDao.queryBuilder().y(
                                        SubscriptItemEventEntityDao.Properties.User_id.b(userId),
                                        SubscriptItemEventEntityDao.Properties.ItemId.b(itemId))
                                .g().e();

                        // 删除其附属的提醒事项
                        SubscriptItemEntity entity = itemDao.queryBuilder().y(
                                SubscriptItemEntityDao.Properties.User_id.b(userId),
                                SubscriptItemEntityDao.Properties.ItemId.b(itemId),
                                SubscriptItemEntityDao.Properties.Is_deleted.b(false)
                        ).p(1).w();
                        // Only runs for an item not already marked deleted. The item row is
                        // updated, not removed. Events are removed either way, and itemId is
                        // returned in both cases.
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
        huangLiDao.insertInTx(list);
    }

    @Override
    public void updateItem(SubscriptItemEntity entity) {
        itemDao.update(entity);
    }

    @Override
    public l_2<HuangLiEvents> fetchHuangLiEvents(int userId, int year, int month) {
        return null;
    }

    @Override
    public l_2<SubscriptionMore> fetchMore(int userId) {
        throw new RuntimeException("not support!");
    }

    @Override
    public void clearHuangLi(int userId, int startDate) {
        // The query carries no userId or startDate condition, so neither parameter narrows it.
        huangLiDao.queryBuilder().g().e();
    }

    @Override
    public l_2<SubscriptionSearchResult> searchSubscriptions(String keyword) {
        return null;
    }

    @Override
    public l_2<List<SubscriptItemEntity>> loadItems(int userId) {
        return l_2.c0(userId).d0((id) -> queryItems(id));
    }

    @Override
    public l_2<SubscriptEvents> fetchSubscriptionEvents(int userId) {
        throw new RuntimeException("not support!");
    }
}
