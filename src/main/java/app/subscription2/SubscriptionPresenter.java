/*
 * Drives the subscription screens: each public method builds an RxJava chain over a
 * RecurrenceRepository and delivers the result on the Android main thread to whichever view
 * callback the constructor found on the view; where a chain sets a scheduler, repository and
 * network work runs on the io thread. Searches merge local matches with remote results, and
 * catalog pages come from a JSON cache or the network, with their selected flags taken from the
 * stored item ids. Stored items are refreshed by comparing server update times with local ones.
 * Adding a subscription queues event work through CalendarWorkerHelper, while removal and event
 * syncing post SwitchEvent and ValueEvent notices. Each subscription made here hands its
 * Disposable to addDisposable, and reminder state for single events is exposed as Single values.
 */
package app.subscription2;

import android.app.Activity;
import android.text.TextUtils;

import app.base2.ApiResult;
import app.base2.BasePresenter;
import app.base2.BaseView;
import cache.AppCache;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.HuangLiEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptEvents;
import cn.cynevik.calendar.android.api.gson.SubscriptionMore;
import cn.cynevik.calendar.android.api.gson.SubscriptionSearchResult;
import cn.cynevik.calendar.android.api.gson.SubscriptionUpdated;
import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelper;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import app.events2.ValueEvent;
import ids.IdGenerator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;

import app.event4.SwitchEvent;

import subscription.SubscriptionEventItem;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionIcons;
import subscription.SubscriptionListBuilder;
import subscription.SubscriptionTypeGroup;
import subscription.SubscriptionTypeItem;

import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.NetworkUtils;

public class SubscriptionPresenter extends BasePresenter {

    /**
     * Source of local items, events and HuangLi data and of the remote fetches; every load and
     * write here goes through it except reminder storage, scheduling and the AppCache values.
     */
    private final RecurrenceRepository repository;
    /**
     * Reads and saves per-event reminder settings; it is built on the session returned by
     * WMApplication.getDaoSession() and is used only by findReminder and saveReminderEnabled.
     */
    private final EventReminderRepository reminderStore;
    /**
     * Used only by saveReminderEnabled, to schedule an event's notice after its reminder setting
     * has been saved.
     */
    private final NoticeScheduler cacheStore;

    /**
     * Each callback field is set in the constructor only when the view implements that interface
     * and stays null otherwise, so every delivery below checks for null first and drops the result
     * when the view lacks the interface.
     */
    private SubscriptionPageCallback subscriptionListView;
    private SubscriptionItemCallback itemView;
    private SubscriptionItemsCallback listView;
    private SubscriptionListCallback eventView;
    private SubscriptionDetailCallback searchView;
    private SubscriptionEventListener reminderView;

    /**
     * Creates the repositories on the calling thread; a view that implements several callback
     * interfaces ends up in several fields at once.
     */
    public SubscriptionPresenter(BaseView view) {
        super(view);
        repository = new RecurrenceRepository();
        reminderStore = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
        cacheStore = new NoticeScheduler();

        if (view instanceof SubscriptionPageCallback) {
            this.subscriptionListView = (SubscriptionPageCallback) castView();
        }
        if (view instanceof SubscriptionItemCallback) {
            this.itemView = (SubscriptionItemCallback) castView();
        }
        if (view instanceof SubscriptionItemsCallback) {
            this.listView = (SubscriptionItemsCallback) castView();
        }
        if (view instanceof SubscriptionListCallback) {
            this.eventView = (SubscriptionListCallback) castView();
        }
        if (view instanceof SubscriptionDetailCallback) {
            this.searchView = (SubscriptionDetailCallback) castView();
        }
        if (view instanceof SubscriptionEventListener) {
            this.reminderView = (SubscriptionEventListener) castView();
        }
    }

    /**
     * Offline, or when only a local search is asked for, the result is just the local builder.
     * Otherwise the local and remote searches are zipped, so a failing remote search fails the
     * whole search and the view gets onFailure instead of the local matches.
     */
    public void searchSubscriptions(final int userId, final String searchKey, boolean isLocal) {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(WMApplication.getInstance().getApplicationContext());
        Observable<SubscriptionListBuilder> observable;
        if (isLocal || !isNetworkConnected) {
            observable = repository.searchLocal(userId, searchKey, isLocal);
        } else {
            // zip pairs the first local builder with the first remote result; remote entries are
            // turned into entities owned by userId and appended to that same local builder.
            observable = Observable.zip(repository.searchLocal(userId, searchKey, isLocal),
                    repository.searchRemote(searchKey), new BiFunction<SubscriptionListBuilder, SubscriptionSearchResult, SubscriptionListBuilder>() {
                        @Override
                        public SubscriptionListBuilder apply(@NonNull SubscriptionListBuilder localListBuilder, @NonNull SubscriptionSearchResult searchResult) throws Exception {
                            // A remote reply that is not ok or carries no data adds nothing,
                            // leaving just the local matches.
                            if (searchResult.isOk() && searchResult.hasData()) {
                                for (SubscriptionSearchResult.DataBean dataBean : searchResult.getData()) {
                                    SubscriptItemEntity entity = dataBean.toEntity(userId);
                                    localListBuilder.addEntity(entity);
                                }
                            }
                            return localListBuilder;
                        }
                    });
        }
        // subscribeOn covers both searches and the merge; rows are built there, after the merge,
        // so remote entries are part of them, and only delivery moves to the main thread.
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .map(new Function<SubscriptionListBuilder, SubscriptionListBuilder>() {
                    @Override
                    public SubscriptionListBuilder apply(@NonNull SubscriptionListBuilder listBuilder) throws Exception {
                        listBuilder.buildRows();
                        return listBuilder;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscriptionListBuilder>() {
                    @Override
                    public void accept(@NonNull SubscriptionListBuilder listBuilder) throws Exception {
                        if (searchView != null) {
                            searchView.onDetailLoaded(listBuilder);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (searchView != null) {
                            searchView.onFailure(throwable);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Checks the user's stored items against the server's update times and re-syncs each item
     * whose time changed. Nothing happens when the user has no stored ids or the device is
     * offline; getItemIds runs synchronously on the caller's thread before the network check. No
     * scheduler is set on this chain, so it runs on whatever threads the repository observables
     * use.
     */
    public void refreshSubscriptions(final int userId) {
        final List<Integer> idsList = repository.getItemIds(userId);
        if (idsList == null || idsList.isEmpty()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance())) {
            return;
        }
        // Data path: the ids go into one update request, which is zipped with the local item list;
        // applyUpdates cuts that down to the items whose time differs, fromIterable emits them one
        // by one, and syncItem resets and re-queues each one's events.
        Observable<SubscriptItemEntity> observable
                = Observable.zip(Observable.just(idsList)
                        .flatMap(ids -> fetchItemsByIds(ids)),
                repository.loadItems(userId),
                (updated, localItems) -> applyUpdates(updated, localItems))
                .flatMap(list -> listToObservable(list))
                .map(entity -> syncItem(entity));

        Disposable disposable = observable.subscribe(entity -> onItemRefreshed(entity),
                throwable -> onSyncError(throwable));

        addDisposable(disposable);
    }

    /**
     * Fetches an item's events from the server, keeps those dated from the start of the day the
     * item was added, stores them and announces the item as switched on. A reply that is not ok,
     * has no data, or names an item the user no longer has yields an empty list: nothing is saved,
     * but the success notices are still posted. A failure posts nothing.
     */
    public void syncItemEvents(final int userId, final int itemId) {
        Disposable disposable = repository.fetchEvents(itemId)
                .map(new Function<SubscriptEvents, List<SubscriptItemEventEntity>>() {
                    @Override
                    public List<SubscriptItemEventEntity> apply(@NonNull SubscriptEvents subscriptEvents) throws Exception {
                        List<SubscriptItemEventEntity> eventList = new ArrayList<>();
                        if (subscriptEvents.isOk()) {
                            List<SubscriptEvents.DataBean> data = subscriptEvents.getData();
                            if (data != null && !data.isEmpty()) {
                                // The item is looked up only when data is present; it supplies
                                // addTime, which sets the cut-off for the kept events.
                                SubscriptItemEntity item = repository.findItem(userId, itemId);
                                if (item != null) {
                                    long addTime = item.getAddTime();
                                    // event timestamps are in seconds; keep those from the day the item was added on
                                    long dayStartSeconds = DateUtils.getDayRange(addTime)[0] / 1000L;
                                    for (SubscriptEvents.DataBean event : data) {
                                        if (event.getTimestamp() >= dayStartSeconds) {
                                            // Each stored event gets a fresh IdGenerator id next
                                            // to the server's own event id, plus the item's
                                            // addTime and the user id.
                                            eventList.add(new SubscriptItemEventEntity(null, IdGenerator.newId(), itemId,
                                                    event.getId(), event.getTimestamp(), event.getText(),
                                                    event.getComment(), addTime, 0, userId,
                                                    event.getMatch_id(), event.getMatch_peroid()));
                                        }
                                    }
                                }
                            }
                        }
                        return eventList;
                    }
                })
                .map(new Function<List<SubscriptItemEventEntity>, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull List<SubscriptItemEventEntity> eventList) throws Exception {
                        // An empty list skips the save, but the chain still emits TRUE, so the
                        // notices below fire either way.
                        if (!eventList.isEmpty()) {
                            repository.saveEvents(userId, eventList);
                        }
                        return Boolean.TRUE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean saved) throws Exception {
                        SwitchEvent.post(itemId, true);
                        ValueEvent valueEvent = new ValueEvent(3, 1, 0L, DateUtils.now().getTime());
                        EventBusHelper.postEvent(valueEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });

        addDisposable(disposable);
    }

    /**
     * Builds a day-grouped list for one subscription straight from the server, without touching
     * local storage. A reply that is not ok throws with the server's message, which reaches the
     * view as onResult(false, message, null). Example: events on days A, A, B give [type 0 for A,
     * row, row, type 0 for B, row].
     */
    public void loadEvents(final int subscriptId) {
        Observable<List<SubscriptionEventItem>> observable = repository.fetchEvents(subscriptId)
                .subscribeOn(Schedulers.io())
                .map(new Function<SubscriptEvents, List<SubscriptionEventItem>>() {
                    @Override
                    public List<SubscriptionEventItem> apply(@NonNull SubscriptEvents subscriptEvents) throws Exception {
                        if (!subscriptEvents.isOk()) {
                            throw new Exception(subscriptEvents.getErrmsg());
                        }
                        List<SubscriptionEventItem> results = new ArrayList<>();
                        if (subscriptEvents.getData() != null && !subscriptEvents.getData().isEmpty()) {
                            // The day set only records whether a key was seen before, so the
                            // grouping depends on the order sort() leaves the events in.
                            subscriptEvents.sort();
                            Set<String> eventDays = new HashSet<>();
                            for (SubscriptEvents.DataBean event : subscriptEvents.getData()) {
                                // Every event becomes a type-1 row; the first time its day key
                                // appears, a type-0 entry for the same event is inserted ahead of
                                // it.
                                SubscriptionEventItem rowItem = new SubscriptionEventItem(1, event, null, subscriptId);
                                String day = rowItem.getDayKey();
                                if (!eventDays.contains(day)) {
                                    eventDays.add(day);
                                    results.add(new SubscriptionEventItem(0, event, null, subscriptId));
                                }
                                results.add(rowItem);
                            }
                        }
                        return results;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        Disposable disposable = observable.subscribe(new Consumer<List<SubscriptionEventItem>>() {
            @Override
            public void accept(@NonNull List<SubscriptionEventItem> subscriptionEvents) throws Exception {
                if (eventView != null) {
                    eventView.onResult(true, null, subscriptionEvents);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (eventView != null) {
                    eventView.onResult(false, throwable.getMessage(), null);
                }
            }
        });

        addDisposable(disposable);
    }

    /**
     * Fetches HuangLi data for one date, converts each entry to an entity and saves a non-empty
     * list for the user inside the map step, so the save happens before the main-thread switch.
     * The list is not handed to any view, and failures only print a stack trace. No subscribeOn is
     * set, so the map runs on the thread the fetch emits on.
     */
    public void loadHuangLiEvents(final int userId, int year, int month, int day) {
        Observable<List<HuangLiEntity>> observable = repository.fetchHuangLi(year, month, day)
                .map(new Function<HuangLiEvents, List<HuangLiEntity>>() {
                    @Override
                    public List<HuangLiEntity> apply(@NonNull HuangLiEvents huangLiEvents) throws Exception {
                        List<HuangLiEntity> list = new ArrayList<>();
                        if (huangLiEvents.getData() != null && !huangLiEvents.getData().isEmpty()) {
                            for (HuangLiEvents.DataBean dataBean : huangLiEvents.getData()) {
                                HuangLiEntity entity = new HuangLiEntity(null,
                                        dataBean.getAvoid(), dataBean.getSuit(), dataBean.getTime());
                                list.add(entity);
                            }
                        }
                        if (!list.isEmpty()) {
                            repository.saveHuangLi(userId, list);
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        Disposable disposable = observable.subscribe(new Consumer<List<HuangLiEntity>>() {
            @Override
            public void accept(@NonNull List<HuangLiEntity> entityList) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

        addDisposable(disposable);
    }

    /**
     * Loads one stored event on the io thread and hands it, or the error, to the event-listener
     * callback.
     */
    public void loadEventDetail(final int userId, long eventId) {
        final Disposable disposable = repository.loadEvent(userId, eventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscriptItemEventEntity>() {
                    @Override
                    public void accept(SubscriptItemEventEntity event) throws Exception {
                        if (reminderView != null) {
                            reminderView.onSubscriptEvent(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (reminderView != null) {
                            reminderView.onError(throwable);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Turns the user's stored event set into day-grouped rows with one now marker. prepare() runs
     * before the set is queried, and a set without events gives an empty list with no now marker.
     * A row entry carries the owning item entity, looked up by the event's item id, together with
     * the event itself.
     */
    public void loadEventList(final int userId, final Integer itemId) {
        Disposable disposable = repository.loadEventSet(userId, itemId)
                .subscribeOn(Schedulers.io())
                .map(new Function<SubscriptionEventSet, List<SubscriptionEventItem>>() {
                    @Override
                    public List<SubscriptionEventItem> apply(@NonNull SubscriptionEventSet eventSetItem) throws Exception {
                        eventSetItem.prepare();
                        List<SubscriptionEventItem> listRows = new ArrayList<>();
                        if (eventSetItem.hasEvents()) {
                            boolean hasTodayEvent = eventSetItem.hasEventToday();
                            // Ensures there is at most one now row, and none at all when some
                            // event falls today.
                            boolean hasNowAdded = false;
                            long now = System.currentTimeMillis();
                            Set<String> eventDays = new HashSet<>();
                            for (SubscriptItemEventEntity event : eventSetItem.getEvents()) {
                                SubscriptionEventItem rowItem = new SubscriptionEventItem(1, eventSetItem.getEntityById(event.getItemId()), event);
                                String day = rowItem.getDayKey();
                                if (!eventDays.contains(day)) {
                                    // without events today, a "now" row goes before the first later day
                                    if (!hasTodayEvent && !hasNowAdded && DateUtils.compareDays(now, event.getTimeMs()) < 0) {
                                        // Example: events on days D1 and D2, where
                                        // compareDays(now, D1) >= 0 and compareDays(now, D2) < 0,
                                        // give [type 0 D1, D1 rows, now row, type 0 D2, D2 rows];
                                        // the test runs only when a day key is first seen.
                                        listRows.add(new SubscriptionEventItem(now));
                                        hasNowAdded = true;
                                    }
                                    eventDays.add(day);
                                    listRows.add(new SubscriptionEventItem(0, eventSetItem.getEntityById(event.getItemId()), event));
                                }
                                listRows.add(rowItem);
                            }
                            // If no day compared below zero, the loop never inserted the now row,
                            // so it goes after every other row.
                            if (!hasTodayEvent && !hasNowAdded) {
                                listRows.add(new SubscriptionEventItem(now));
                            }
                        }
                        return listRows;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SubscriptionEventItem>>() {
                    @Override
                    public void accept(@NonNull List<SubscriptionEventItem> subscriptionEvents) throws Exception {
                        if (eventView != null) {
                            eventView.onResult(true, null, subscriptionEvents);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (eventView != null) {
                            eventView.onResult(true, throwable.getMessage(), null);
                        }
                    }
                });

        addDisposable(disposable);
    }

    /**
     * Loads the user's stored items on the io thread and reports them, or the error message,
     * through onItems.
     */
    public void loadSubscribedItems(int userId) {
        Disposable disposable = repository.loadItems(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SubscriptItemEntity>>() {
                    @Override
                    public void accept(@NonNull List<SubscriptItemEntity> list) throws Exception {
                        if (listView != null) {
                            listView.onItems(true, null, list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (listView != null) {
                            listView.onItems(false, throwable.getMessage(), null);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Offline, the view gets an immediate "network error" failure with the unchanged item, and
     * nothing is written. On success, event loading is queued with the id, HuangLi flag and user
     * taken from the entity the repository returned, not from the argument.
     */
    public void addSubscription(final int userId, final SubscriptItemEntity item) {
        if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance())) {
            if (itemView != null) {
                itemView.onItemEvent(false, "network error", null, item);
            }
            return;
        }
        Disposable disposable = repository.addItem(userId, item).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscriptItemEntity>() {
                    @Override
                    public void accept(@NonNull SubscriptItemEntity entity) throws Exception {
                        CalendarWorkerHelper.enqueueAddSubEvents(entity.getItemId(), entity.isHuangLi(), entity.getUser_id());
                        if (itemView != null) {
                            itemView.onItemEvent(true, "", null, entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (itemView != null) {
                            itemView.onItemEvent(false, throwable.getMessage(), null, item);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Converts the catalog entry to an item first, so the offline failure can report both. On
     * success the entry is marked selected before the view is told; the queued work uses the
     * entry's node id and item-type flag with the userId argument.
     */
    public void addSubscriptionFromItem(final int userId, final SubscriptionTypeItem typeItem) {
        SubscriptItemEntity item = typeItem.toSubscriptItem(userId);
        if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance())) {
            if (itemView != null) {
                itemView.onItemEvent(false, "network error", typeItem, item);
            }
            return;
        }
        Disposable disposable = repository.addItem(userId, item).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscriptItemEntity>() {
                    @Override
                    public void accept(@NonNull SubscriptItemEntity entity) throws Exception {
                        typeItem.setSelected(true);
                        CalendarWorkerHelper.enqueueAddSubEvents(typeItem.getNodeItemId(), typeItem.isItemType(), userId);
                        if (itemView != null) {
                            itemView.onItemEvent(true, "", typeItem, entity);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failure reports the item built before the call, not a stored one.
                        if (itemView != null) {
                            itemView.onItemEvent(false, throwable.getMessage(), typeItem, item);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Deletes the item on the io thread; eventId is not passed to the repository and is only
     * echoed back through onCount. The Integer result is not read. On success the view is told
     * first, then the item is reported switched off and a ValueEvent is posted; a failure posts
     * neither.
     */
    public void removeSubscription(final int userId, final int itemId, final int eventId) {
        Disposable disposable = repository.removeItem(userId, itemId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer count) throws Exception {
                        if (itemView != null) {
                            itemView.onCount(true, null, itemId, eventId);
                        }
                        SwitchEvent.post(itemId, false);
                        ValueEvent valueEvent = new ValueEvent(3, 3, 0L, DateUtils.now().getTime());
                        EventBusHelper.postEvent(valueEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (itemView != null) {
                            itemView.onCount(false, throwable.getMessage(), itemId, eventId);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * The same removal for a catalog entry: its node id is read once as itemId, and on success the
     * entry is unselected before onDetail so the view sees it cleared.
     */
    public void removeSubscriptionItem(final int userId, final SubscriptionTypeItem typeItem) {
        final int itemId = typeItem.getNodeItemId();
        Disposable disposable = repository.removeItem(userId, itemId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(@NonNull Integer count) throws Exception {
                        typeItem.setSelected(false);
                        if (itemView != null) {
                            itemView.onDetail(true, null, typeItem);
                        }
                        SwitchEvent.post(typeItem.getNodeItemId(), false);
                        ValueEvent valueEvent = new ValueEvent(3, 3, 0L, DateUtils.now().getTime());
                        EventBusHelper.postEvent(valueEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (itemView != null) {
                            itemView.onDetail(false, throwable.getMessage(), typeItem);
                        }
                    }
                });
        addDisposable(disposable);
    }

    /**
     * Loads one catalog page, with cached JSON for cacheType taking priority over the network.
     * Only a fetched type-0 reply that is ok and has data is written to the cache, so other types
     * are fetched on every call unless their cache entry is already filled. The reply becomes a
     * flat row list, selected flags are applied when checkSelected is set, and the view gets
     * onPage with the reply and the rows.
     */
    public void loadSubscriptionList(int cacheType, final boolean checkSelected, final int userId) {
        String json = AppCache.getInstance().getSubscriptionMoreJson(cacheType);
        Observable<SubscriptionMore> moreObsType;
        if (!TextUtils.isEmpty(json)) {
            // fromJson is evaluated right here on the caller's thread, outside the io scheduler.
            moreObsType = Observable.just(SubscriptionMore.fromJson(json));
        } else {
            moreObsType = repository.fetchSubscriptionMore(cacheType)
                    .map(new Function<SubscriptionMore, SubscriptionMore>() {
                        @Override
                        public SubscriptionMore apply(@NonNull SubscriptionMore more) throws Exception {
                            if (cacheType == 0 && more.isOk() && more.hasData()) {
                                AppCache.getInstance().putSubscriptionMoreJson(cacheType, more.toJson());
                            }
                            return more;
                        }
                    });
        }
        final int nodeType = cacheType;
        Observable<SubscriptionTypeGroup> moreObs = moreObsType.subscribeOn(Schedulers.io())
                .map(new Function<SubscriptionMore, SubscriptionTypeGroup>() {
                    @Override
                    public SubscriptionTypeGroup apply(@NonNull SubscriptionMore more) throws Exception {
                        if (more.isOk()) {
                            List<SubscriptionTypeItem> listRows = new ArrayList<>();
                            List<SubscriptionMore.DataBean> dataBeans = more.getData();
                            if (dataBeans != null) {
                                for (SubscriptionMore.DataBean data : dataBeans) {
                                    // Type-0 pages insert a group entry carrying only the group
                                    // name ahead of each group's type-1 entries; other pages list
                                    // entries with no group entries. Example: groups G1 with nodes
                                    // a, b and G2 with node c give [G1, a, b, G2, c] on type 0 and
                                    // [a, b, c] otherwise.
                                    if (nodeType == 0) {
                                        SubscriptionTypeItem group = new SubscriptionTypeItem(data.getType_name(),
                                                null, null, 0,
                                                null);
                                        listRows.add(group);
                                    }
                                    for (SubscriptionMore.DataBean.TypeNodeBean node : data.getType_node()) {
                                        SubscriptionTypeItem typeItem = new SubscriptionTypeItem(node.getItem_name(),
                                                node.getItem_comment(), node.getItem_icon(),
                                                1,
                                                node);
                                        listRows.add(typeItem);
                                    }
                                }
                            }
                            return new SubscriptionTypeGroup(more, listRows);
                        }
                        // A reply that is not ok keeps its status and message for the view but
                        // carries no rows.
                        return new SubscriptionTypeGroup(more, null);
                    }
                })
                .map(new Function<SubscriptionTypeGroup, SubscriptionTypeGroup>() {
                    @Override
                    public SubscriptionTypeGroup apply(@NonNull SubscriptionTypeGroup typeGroup) throws Exception {
                        // Flags are set only on a successful page with rows, and when the user has
                        // no stored ids they are left as built rather than cleared. Example:
                        // stored ids [4, 9] mark entries with node id 4 or 9 selected and all
                        // others unselected.
                        if (checkSelected && typeGroup.category.isOk() && typeGroup.items != null) {
                            List<Integer> selectedIds = repository.getItemIds(userId);
                            if (selectedIds != null && !selectedIds.isEmpty()) {
                                Set<Integer> set = new HashSet<>(selectedIds);
                                for (SubscriptionTypeItem typeItem : typeGroup.items) {
                                    typeItem.setSelected(set.contains(typeItem.getNodeItemId()));
                                }
                            }
                        }
                        return typeGroup;
                    }
                });

        Disposable disposable = moreObs.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscriptionTypeGroup>() {
                    @Override
                    public void accept(SubscriptionTypeGroup typeGroup) throws Exception {
                        if (subscriptionListView != null) {
                            subscriptionListView.onPage(typeGroup.category, typeGroup.items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error, including a JSON or mapping failure, is turned into a
                        // SubscriptionMore with status 0 and the error message, so the page view
                        // still gets onPage, with null rows, instead of a separate failure
                        // callback.
                        throwable.printStackTrace();
                        if (subscriptionListView != null) {
                            ApiResult errMore = new SubscriptionMore();
                            errMore.setStatus(0);
                            errMore.setErrmsg(throwable.getMessage());
                            subscriptionListView.onPage(errMore, null);
                        }
                    }
                });

        addDisposable(disposable);
    }

    /**
     * Adds the HuangLi subscription once, and only while AppCache marks it pending and the device
     * is online. If the user already has it, the pending flag is cleared and the chain ends in an
     * error that is not reported. Otherwise the item is added, its events are queued and the flag
     * is cleared; a failed add leaves the flag set, so a later call tries again.
     */
    public void addHuangLiItem(final int userId) {
        if (!AppCache.getInstance().isHuangLiPending()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(WMApplication.getInstance())) {
            return;
        }
        Disposable disposable = Observable.just(userId)
                .flatMap(new Function<Integer, ObservableSource<SubscriptItemEntity>>() {
                    @Override
                    public ObservableSource<SubscriptItemEntity> apply(@NonNull Integer uid) throws Exception {
                        // No subscribeOn is set, so this lookup and the add request start on the
                        // subscribing thread.
                        SubscriptItemEntity item = SubscriptionMore.getHuangLiItem(uid);
                        SubscriptItemEntity exist = repository.findItem(uid, item.getItemId());
                        if (exist != null) {
                            AppCache.getInstance().setHuangLiPending(false);
                            throw new Exception("huang li exist");
                        }
                        return repository.addItem(uid, item);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubscriptItemEntity>() {
                    @Override
                    public void accept(@NonNull SubscriptItemEntity entity) throws Exception {
                        CalendarWorkerHelper.enqueueAddSubEvents(entity.getItemId(), true, entity.getUser_id());
                        AppCache.getInstance().setHuangLiPending(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        addDisposable(disposable);
    }

    /**
     * Joins the ids into one comma-separated string for a single update request; for example, [3,
     * 8, 12] becomes "3,8,12".
     */
    private ObservableSource<SubscriptionUpdated> fetchItemsByIds(List ids) throws Exception {
        String token = TextUtils.join(",", ids);
        return repository.fetchUpdates(token);
    }

    /**
     * Emits each entity of the update list on its own so syncItem runs once per changed item; an
     * empty list completes without emitting.
     */
    private static ObservableSource<SubscriptItemEntity> listToObservable(List listItems) throws Exception {
        return Observable.fromIterable(listItems);
    }

    /**
     * Clears the item's stored data (HuangLi data for ids that isChineseCalendar accepts, item
     * events otherwise), then queues a reload with the same flag and finally stores the entity,
     * whose update time applyUpdates already replaced. It runs inside a map step, so a throw here
     * ends the whole refresh chain.
     */
    private SubscriptItemEntity syncItem(SubscriptItemEntity entity) throws Exception {
        if (SubscriptionIcons.isChineseCalendar(entity.getItemId())) {
            repository.resetHuangLi(entity.getUser_id(), entity.getItemId());
        } else {
            repository.resetItemEvents(entity.getUser_id(), entity.getItemId());
        }
        CalendarWorkerHelper.enqueueAddSubEvents(entity.getItemId(),
                SubscriptionIcons.isChineseCalendar(entity.getItemId()),
                entity.getUser_id());
        repository.updateItem(entity);
        return entity;
    }

    /**
     * Returns the local entities whose server update time differs from the stored one, with the
     * new time already written into them. Server entries with no local match are skipped, and an
     * empty local list, or a reply that is not ok or has no data, gives an empty list. Example:
     * local items 5 (time 100) and 7 (time 200) checked against server 5→100, 7→250, 9→300 return
     * only item 7, which now holds 250.
     */
    private static List applyUpdates(SubscriptionUpdated updated, List items) throws Exception {
        List updates = new ArrayList();
        if (items == null || items.isEmpty() || !updated.isOk() || !updated.hasData()) {
            return updates;
        }
        // Keyed by item id; when two entities share an id, the later one wins.
        Map<Integer, SubscriptItemEntity> map = new HashMap<>();
        for (final Object obj : items) {
            SubscriptItemEntity entity = (SubscriptItemEntity) obj;
            map.put(entity.getItemId(), entity);
        }
        for (final SubscriptionUpdated.DataBean dataBean : updated.getData()) {
            SubscriptItemEntity entity = map.get(dataBean.getItem_id());
            if (entity != null && dataBean.getUpdated_at() != entity.getUpdateTime()) {
                entity.setUpdateTime(dataBean.getUpdated_at());
                updates.add(entity);
            }
        }
        return updates;
    }

    private static void onItemRefreshed(SubscriptItemEntity entity) throws Exception {

    }

    private static void onSyncError(Throwable throwable) throws Exception {

    }

    /**
     * Returns true for any activity and user; neither argument is read.
     */
    public boolean checkPermission(Activity activity, int userId) {
        return true;
    }

    /**
     * The lookup is deferred until subscription and runs on whatever thread subscribes.
     */
    public Single<EventReminder> observeReminder(final SubscriptItemEventEntity entity) {
        return Single.create(new SingleOnSubscribe<EventReminder>() {
            @Override
            public void subscribe(SingleEmitter<EventReminder> emitter) throws Exception {
                findReminder(entity, emitter);
            }
        });
    }

    private void findReminder(SubscriptItemEventEntity entity, SingleEmitter<EventReminder> emitter) throws Exception {
        final EventReminder reminder = reminderStore.getSubscriptEventReminder(entity);
        if (reminder != null) {
            emitter.onSuccess(reminder);
        } else if (!emitter.isDisposed()) {
            emitter.onError(new Exception("未找到订阅事件的提醒，这可能是由于订阅事件所关联的订阅已被删除"));
        }
    }

    /**
     * Deferred until subscribed: saves the enable flag, schedules the event's notice, then emits
     * the flag back. An exception from either step reaches the subscriber as an error, because
     * Single.create passes throws from subscribe to onError, and onSuccess is then not reached.
     */
    public Single<Boolean> observeReminderEnabled(final SubscriptItemEventEntity entity, final boolean enable) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                saveReminderEnabled(entity, enable, emitter);
            }
        });
    }

    private void saveReminderEnabled(SubscriptItemEventEntity entity, boolean enable, SingleEmitter<Boolean> emitter) throws Exception {
        reminderStore.saveSubscriptEventReminder(entity, enable);
        // Scheduling comes after the save, and onSuccess is called last, so an emitted value means
        // both steps completed.
        cacheStore.scheduleSubscriptEvent(entity);
        emitter.onSuccess(enable);
    }

    /** The screen's view is gone: ends the running loads, as release does. */
    public void onDetach() {
        release();
    }
}
