/*
 * Reads, searches, adds, updates and deletes schedules through ScheduleRepository, merging them
 * with subscription events and local festivals. Every asynchronous call subscribes on the io
 * scheduler, observes on the Android main thread and is registered with addDisposable. Results go
 * to whichever view interfaces the constructor's view implements, so each method needs the
 * matching one. Day groups come from mergeEvents, which builds one sorted ScheduleItem2 list,
 * followed by groupByDay, which splits that list into titled groups and date headers.
 */
package app.schedule2;

import android.text.TextUtils;

import festival.AnniversaryEntity;
import app.base2.BasePresenter;
import app.base2.BaseView;
import app.calendar.reminder2.FestivalRepository;
import app.schedule.model.ScheduleGroup;
import app.schedule.model.ScheduleItem2;
import app.schedule.model.ScheduleListItem;
import app.schedule.model.ScheduleSearchResult;
import app.schedule.category.RecurrenceOption;
import subscription.SubscriptionEventSet;
import subscription.SubscriptionListBuilder;
import app.subscription2.RecurrenceRepository;
import app.util.DateUtils;
import agenda2.AgendaEvent;
import agenda2.AgendaIndex;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;
import io.reactivex.Observable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SchedulePresenter extends BasePresenter implements ScheduleAddContract {
    /**
     * Each stays null unless the constructor's view implements that interface; only agendaView is
     * checked before use.
     */
    private CalendarView2 calendarView;
    private AddScheduleView addView;
    private ScheduleEditView editView;
    private ScheduleDeleteView deleteView;
    private SearchView agendaView;
    private OverlapView overlapView;
    /**
     * Not final because release sets it to null, so no method that reads it can run after release.
     */
    private ScheduleRepository repository = new ScheduleRepository();
    private final RecurrenceRepository recurrenceRepository = new RecurrenceRepository();
    private final FestivalRepository reminderRepository = new FestivalRepository();

    /**
     * One view can implement several interfaces, and the checks are independent, so every matching
     * field points at the same view.
     */
    public SchedulePresenter(BaseView baseView) {
        super(baseView);
        if (baseView instanceof CalendarView2) {
            calendarView = (CalendarView2) castView();
        }
        if (baseView instanceof AddScheduleView) {
            addView = (AddScheduleView) castView();
        }
        if (baseView instanceof ScheduleEditView) {
            editView = (ScheduleEditView) castView();
        }
        if (baseView instanceof ScheduleDeleteView) {
            deleteView = (ScheduleDeleteView) castView();
        }
        if (baseView instanceof SearchView) {
            agendaView = (SearchView) castView();
        }
        if (baseView instanceof OverlapView) {
            overlapView = (OverlapView) castView();
        }
    }

    /**
     * Uses the split start and end values. Example, entity 10–12: other 9–11 matches the first
     * clause, 10–11 the second, 11–13 the third, 9–13 the fourth. Intervals 8–10 and 12–14 only
     * touch an edge and return false. An entity compared with itself matches.
     */
    private boolean isOverlapping(ScheduleEntity entity, ScheduleEntity other) {
        return other.getStartTimeSplit() < entity.getStartTimeSplit() && other.getEndTimeSplit() > entity.getStartTimeSplit()
                || other.getStartTimeSplit() >= entity.getStartTimeSplit() && other.getEndTimeSplit() <= entity.getEndTimeSplit()
                || other.getStartTimeSplit() < entity.getEndTimeSplit() && other.getEndTimeSplit() > entity.getEndTimeSplit()
                || other.getStartTimeSplit() <= entity.getStartTimeSplit() && other.getEndTimeSplit() >= entity.getEndTimeSplit();
    }

    /**
     * Keeps the order of searchResult; a null or empty list gives an index with no events.
     */
    private AgendaIndex buildOverlapResult(ScheduleEntity scheduleEntity, List<ScheduleEntity> searchResult) throws Exception {
        List events = new ArrayList<>();
        if (searchResult != null && !searchResult.isEmpty()) {
            // Prefers the listed copy with the same id, so its stored times are compared; the last
            // match wins, and with no match the argument is used.
            ScheduleEntity reference = scheduleEntity;
            for (cn.cynevik.calendar.android.schedule.entity.ScheduleEntity candidate : searchResult) {
                if (candidate.getId().equals(scheduleEntity.getId())) {
                    reference = candidate;
                }
            }
            // The reference passes its own overlap test, so it appears in the result when it is
            // listed.
            for (ScheduleEntity result : searchResult) {
                if (isOverlapping(reference, result)) {
                    AgendaEvent agendaEvent = new AgendaEvent(result.getContent(), result.getStartTimeSplit(), result.getEndTimeSplit(), result.getCreateTime(), result.getColorValue(), result.isAllDaySplit(), AgendaEvent.SourceType.SCHEDULE, R.drawable.icon_compact_schedule, result);
                    events.add(agendaEvent);
                }
            }
        }
        return new AgendaIndex(events);
    }

    /**
     * Never returns an empty list; the items are sorted by ScheduleItem2's natural order.
     */
    private static List mergeEvents(List<ScheduleEntity> searchResult, SubscriptionEventSet subscriptionEventSet, List<AnniversaryEntity> list) throws Exception {
        ArrayList items = new ArrayList();
        if (searchResult != null && !searchResult.isEmpty()) {
            Iterator<ScheduleEntity> it = searchResult.iterator();
            while (it.hasNext()) {
                items.add(new ScheduleItem2(it.next()));
            }
        }
        subscriptionEventSet.prepare();
        if (subscriptionEventSet.hasEvents()) {
            Iterator<SubscriptItemEventEntity> eventIterator = subscriptionEventSet.getEvents().iterator();
            while (eventIterator.hasNext()) {
                SubscriptItemEventEntity event = eventIterator.next();
                // Each subscription event is paired with the subscription entity found by its item
                // id.
                items.add(new ScheduleItem2(event, subscriptionEventSet.getEntityById(event.getItemId())));
            }
        }
        if (list != null && !list.isEmpty()) {
            for (AnniversaryEntity anniversaryEntity : list) {
                items.add(new ScheduleItem2(anniversaryEntity));
            }
        }
        if (items.size() > 1) {
            Collections.sort(items);
        }
        // With no events, one current-time item is returned so groupByDay still yields a today
        // group and header.
        if (items.isEmpty()) {
            items.add(new ScheduleItem2(System.currentTimeMillis()));
        }
        return items;
    }

    /**
     * Works in two passes: first it groups items by title in first-seen order, then it gives each
     * run of groups with the same date text one header and one label list. The input list is
     * emptied.
     */
    private static ScheduleGroup groupByDay(long start, long end, List list) throws Exception {
        // Insertion order here is the display order; an item whose title already exists joins that
        // group even when it is not adjacent.
        LinkedHashMap groupedItems = new LinkedHashMap();
        long currentTimeMillis = System.currentTimeMillis();
        Iterator it = list.iterator();
        boolean todayInserted = false;
        while (it.hasNext()) {
            ScheduleItem2 item = (ScheduleItem2) it.next();
            if (!groupedItems.containsKey(item.getTitle())) {
                // Put an entry for today before the first group that lies after today
                if (!todayInserted) {
                    // The check runs only when a new title starts and stops once the flag is set.
                    // A dayDiff of 0 marks today as present, and a negative value keeps looking.
                    // Example: new titles with dayDiff -2, -1, 3 insert the today group before the
                    // third; if every value is negative, no today group is added.
                    int dayDiff = DateUtils.dayDiff(item.getTimeMs(), currentTimeMillis);
                    todayInserted = dayDiff == 0;
                    if (dayDiff > 0) {
                        ScheduleItem2 todayItem = new ScheduleItem2(currentTimeMillis);
                        ArrayList todayGroup = new ArrayList();
                        todayGroup.add(todayItem);
                        groupedItems.put(todayItem.getTitle(), todayGroup);
                        todayInserted = true;
                    }
                }
                ArrayList group = new ArrayList();
                group.add(item);
                groupedItems.put(item.getTitle(), group);
            } else {
                ((List) groupedItems.get(item.getTitle())).add(item);
            }
        }
        // Clears the caller's list in place, so the items now live only in groupedItems.
        list.clear();
        LinkedHashMap groupedLabels = new LinkedHashMap();
        ArrayList headerItems = new ArrayList();
        String lastDateText = "";
        // Each group's date text is compared with the previous group's only. Example: A and B on
        // D1, then C on D2, give headers at A's and C's times and labels {D1: [A, B], D2: [C]}.
        for (Map.Entry entry : (Iterable<Map.Entry>) groupedItems.entrySet()) {
            ScheduleItem2 firstItem = (ScheduleItem2) ((List) entry.getValue()).get(0);
            if (!firstItem.getDateText().equals(lastDateText)) {
                lastDateText = firstItem.getDateText();
                headerItems.add(new ScheduleItem2(firstItem.getTimeMs()));
                groupedLabels.put(firstItem.getDateText(), new ArrayList());
            }
            ((List) groupedLabels.get(firstItem.getDateText())).add(firstItem.getTitle());
        }
        ScheduleGroup scheduleGroup = new ScheduleGroup(start, end, false, headerItems);
        scheduleGroup.setGroupedItems(groupedItems);
        scheduleGroup.setGroupedLabels(groupedLabels);
        return scheduleGroup;
    }

    /**
     * Error path for loadScheduleGroups, which needs calendarView to be set.
     */
    private void handleError(Throwable th) throws Exception {
        th.printStackTrace();
        calendarView.showError(th);
    }

    /**
     * A null schedule makes requireNonNull throw; RxJava passes that to the error consumer, which
     * calls showSaveError.
     */
    private void handleSaveResult(Pair<ScheduleEntity, List<EventReminder>> pair) throws Exception {
        ScheduleEntity scheduleEntity = (ScheduleEntity) Objects.requireNonNull((ScheduleEntity) pair.first);
        List list = (List) pair.second;
        ScheduleEditView scheduleEditView = this.editView;
        // Views that accept reminders get the entity and reminders; other views get only the
        // entity.
        if (scheduleEditView instanceof ScheduleEditWithRemindersView) {
            ((ScheduleEditWithRemindersView) scheduleEditView).saveWithReminders(scheduleEntity, list);
        } else {
            scheduleEditView.onScheduleEdit(scheduleEntity);
        }
    }

    /**
     * On completion, the argument entity itself is reported to deleteView on the main thread.
     */
    public void deleteSchedule(final ScheduleEntity entity) {
        addDisposable(repository.deleteSchedule(entity).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        SchedulePresenter.this.deleteView.onScheduleDeleted(entity);
                    }
                },
                new io.reactivex.functions.Consumer<Throwable>() {
                    // Failures are only printed, and deleteView receives nothing.
                    @Override
                    public void accept(Throwable th) throws Exception {
                        th.printStackTrace();
                    }
                }));
    }

    /**
     * Synchronous: the query runs on the calling thread with no scheduler applied.
     */
    public ScheduleEntity getFirstSchedule(long start, long end) {
        return repository.getFirstSchedule(start, end);
    }

    public ScheduleEntity getLastSchedule(long start, long end) {
        return repository.findLast(start, end);
    }

    /**
     * Each emitted list becomes one AgendaIndex, built before the switch to the main thread;
     * exceptions thrown by buildOverlapResult also reach showOverlapError.
     */
    public void loadOverlapping(int type, long start, long end, final ScheduleEntity entity) {
        addDisposable(repository.observeSchedules(type, start, end, true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(dataSource -> buildOverlapResult(entity, dataSource))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<AgendaIndex>() {
                            @Override
                            public void accept(AgendaIndex agendaIndex) throws Exception {
                                showOverlapping(agendaIndex);
                            }
                        },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable th) throws Exception {
                                showOverlapError(th);
                            }
                        }
                )
        );
    }

    /**
     * Schedules and festivals use start and end, while subscription events use their own range; a
     * disabled source emits one empty value through Observable.just.
     */
    public void loadScheduleGroups(int type, long start, long end, boolean selected, boolean includeFestivals, long subscriptionStart, long subscriptionEnd) {
        Observable<List<ScheduleEntity>> schedules = repository.observeSchedulesInRange(type, start, end);
        Observable<SubscriptionEventSet> recurrence = selected ? recurrenceRepository.loadSubscriptionEvents(type, subscriptionStart, subscriptionEnd) : Observable.just(new SubscriptionEventSet(null, null));
        Observable<List<AnniversaryEntity>> festivals = includeFestivals ? reminderRepository.queryLocalFestivals(start, end, -1) : Observable.just(new ArrayList<>());
        // zip pairs the nth emission of every source, so when any source is Observable.just the
        // result emits at most once. subscribeOn puts the subscription to all three sources on the
        // io scheduler.
        addDisposable(Observable.zip(schedules, recurrence, festivals, new io.reactivex.functions.Function3<List<ScheduleEntity>, SubscriptionEventSet, List<AnniversaryEntity>, List>() {
                    @Override
                    public List apply(List<ScheduleEntity> scheduleList, SubscriptionEventSet subscriptionEventSet, List<AnniversaryEntity> list) throws Exception {
                        return mergeEvents(scheduleList, subscriptionEventSet, list);
                    }
                })
                .map(list -> groupByDay(start, end, list)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ScheduleGroup>() {
                            @Override
                            public void accept(ScheduleGroup scheduleGroup) throws Exception {
                                showGroups(scheduleGroup);
                            }
                        },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable th) throws Exception {
                                handleError(th);
                            }
                        }
                ));
    }

    /**
     * Clears only repository, calendarView and addView; the other view references are kept.
     */
    @Override
    public void release() {
        super.release();
        repository = null;
        calendarView = null;
        addView = null;
    }

    /**
     * A null or empty keyword returns with no callback. Otherwise the three searches are zipped
     * into one ScheduleSearchResult built from the schedules, with subscription event items and
     * festival items added through addItems. Each festival is wrapped in a ScheduleListItem that
     * carries the keyword.
     */
    public void searchSchedules(int type, final String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            addDisposable(Observable.zip(
                            repository.searchSchedules(type, keyword),
                            recurrenceRepository.searchSubscriptionEvents(type, keyword, true),
                            reminderRepository.searchLocalFestivals(keyword),
                            new io.reactivex.functions.Function3<List<ScheduleEntity>, SubscriptionListBuilder, List<AnniversaryEntity>, ScheduleSearchResult>() {
                                @Override
                                public ScheduleSearchResult apply(List<ScheduleEntity> schedules, SubscriptionListBuilder subscriptionListBuilder, List<AnniversaryEntity> festivals) throws Exception {
                                    ScheduleSearchResult scheduleSearchResult = new ScheduleSearchResult(keyword, schedules);
                                    scheduleSearchResult.addItems(subscriptionListBuilder.buildEventItems());
                                    if (festivals != null && !festivals.isEmpty()) {
                                        List festivalItems = new ArrayList();
                                        Iterator<AnniversaryEntity> it = festivals.iterator();
                                        while (it.hasNext()) {
                                            festivalItems.add(new ScheduleListItem(it.next(), keyword));
                                        }
                                        scheduleSearchResult.addItems(festivalItems);
                                        festivalItems.clear();
                                    }
                                    return scheduleSearchResult;
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ScheduleSearchResult>() {
                                @Override
                                public void accept(ScheduleSearchResult scheduleSearchResult) throws Exception {
                                    // Results are dropped when the constructor's view is not a
                                    // SearchView.
                                    if (agendaView != null) {
                                        agendaView.showSearchResult(scheduleSearchResult);
                                    }
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable th) throws Exception {
                                            th.printStackTrace();
                                        }
                                    }
                            )
            );
        }
    }

    /**
     * Each emitted pair goes to handleSaveResult; errors, including a null schedule in the pair,
     * go to showSaveError.
     */
    public void updateSchedule(cn.cynevik.calendar.android.schedule.entity.ScheduleEntity scheduleEntity, RecurrenceOption recurrenceOption) {
        addDisposable(
                repository.updateSchedule(scheduleEntity, recurrenceOption)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<Pair<ScheduleEntity, List<EventReminder>>>() {
                                    @Override
                                    public void accept(Pair<ScheduleEntity, List<EventReminder>> pair) throws Exception {
                                        handleSaveResult(pair);
                                    }
                                },
                                new io.reactivex.functions.Consumer<Throwable>() {
                                    public void accept(Throwable th) throws Exception {
                                        showSaveError(th);
                                    }
                                }
                        ));
    }

    /**
     * The entity is marked on the calling thread before the insert starts, so the mark stays even
     * if the insert fails.
     */
    @Override
    public void addSchedule(final cn.cynevik.calendar.android.schedule.entity.ScheduleEntity scheduleEntity, List<EventReminder> list) {
        scheduleEntity.setModifiedOnCreate();
        this.addDisposable(
                this.repository.addSchedule(scheduleEntity, list).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ScheduleEntity>() {
                            @Override
                            public void accept(ScheduleEntity scheduleEntity2) throws Exception {
                                // Reports the entity the repository emits, not the argument.
                                SchedulePresenter.this.addView.addComplete(scheduleEntity2);
                            }
                        },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            public void accept(Throwable th) throws Exception {
                                SchedulePresenter.this.addView.addError(th);
                            }
                        }
                )
        );
    }

    /**
     * These helpers forward without null checks, so each one needs its view field set by the
     * constructor.
     */
    private void showOverlapping(AgendaIndex agendaIndex) throws Exception {
        overlapView.showOverlapping(agendaIndex);
    }

    private void showOverlapError(Throwable th) throws Exception {
        overlapView.showOverlapError(th);
    }

    private void showGroups(ScheduleGroup scheduleGroup) throws Exception {
        calendarView.showGroups(scheduleGroup);
    }

    private void showSaveError(Throwable th) throws Exception {
        editView.showSaveError(th);
    }
}
