/*
 * Loads calendar content off the main thread and hands a filled CalendarManager to the view on the
 * Android main thread. loadMonth and loadWeek run one chain of map steps over a year range, each
 * mutating and passing on the same CalendarManager: festival refresh from the server, holiday and
 * workday days, subscription events, schedules, reminders, and plans for weeks only. loadDayEvents
 * zips five one-day steps over one shared CalendarManager, and loadGuide shows both a cached and a
 * fetched reminder guide. Which callbacks fire depends on the view interfaces the constructor
 * detects, and every Rx subscription is passed to addDisposable.
 */
package app.calendar.reminder2;

import agenda2.AgendaDay;
import agenda2.EventLabel;
import agenda2.PlanAgendaItem;
import agenda2.ReminderAgendaItem;
import agenda2.ScheduleAgendaItem;
import agenda2.SubscriptionAgendaItem;

import app.base.util.UserSession;
import app.base2.BasePresenter;
import app.base2.BaseView;
import app.calendar2.CalendarInfo;
import app.calendar2.CalendarManager;
import app.events2.LocalFestivalChangeEvent;
import app.events2.SignalEvent;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.prefs2.AppPreferences;
import app.schedule2.ScheduleRepository;
import app.subscription2.RecurrenceRepository;
import app.util.CalendarUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;

import cache.AppCache;

import cn.cynevik.calendar.android.api.gson.FestivalEvents;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;
import cn.cynevik.calendar.android.api.gson.UpdateCheckInfo;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.Observable;

import festival.FestivalEntity;

import reminder.data.RemindDataSourceProxy;

import subscription.SubscriptionEventSet;

public class ReminderPresenter extends BasePresenter {

    /**
     * Each of the three view fields stays null unless the constructor's view implements that
     * interface; the notify helpers check before calling.
     */
    private CalendarView2 calendarView;
    private CalendarBaseView dataView;
    private ReminderGuideView guideView;
    /**
     * Created once per presenter; the step functions below use them from the io scheduler.
     */
    private final FestivalRepository festivalRepository;
    private final ScheduleRepository scheduleRepository;
    private final RemindDataSourceProxy remindRepository;
    private final RecurrenceRepository subscriptionRepository;
    private final PlanRepositoryWrapper planRepository;

    public ReminderPresenter(BaseView baseView) {
        super(baseView);
        festivalRepository = new FestivalRepository();
        scheduleRepository = new ScheduleRepository();
        remindRepository = new RemindDataSourceProxy();
        subscriptionRepository = new RecurrenceRepository();
        planRepository = new PlanRepositoryWrapper(new PlanRepositoryImpl());
        // The checks are independent, so a view implementing several interfaces fills several
        // fields.
        if (baseView instanceof CalendarBaseView) {
            dataView = (CalendarBaseView) castView();
        }
        if (baseView instanceof CalendarView2) {
            calendarView = (CalendarView2) castView();
        }
        if (baseView instanceof ReminderGuideView) {
            guideView = (ReminderGuideView) castView();
        }
    }

    private void notifyCalendarDay(CalendarManager calendar) throws Exception {
        if (calendarView != null) {
            calendarView.showDayCalendar(calendar);
        }
    }

    /**
     * Falls back to an empty CalendarManager for the same time, so the view still renders the day
     * after any of the five zipped steps fails.
     */
    private void notifyCalendarDayError(long time, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (calendarView != null) {
            calendarView.showDayCalendar(new CalendarManager(time));
        }
    }

    private void notifyCalendar(CalendarManager calendar) throws Exception {
        if (calendarView != null) {
            calendarView.showCalendar(calendar);
        }
    }

    /**
     * Same fallback for a year range: an empty CalendarManager built from the requested years.
     */
    private void notifyCalendarError(int startYear, int endYear, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (calendarView != null) {
            calendarView.showCalendar(new CalendarManager(startYear, endYear));
        }
    }

    /**
     * Maps the entity only for an ok result; a failed result is passed on unmapped, unlike in
     * saveGuide.
     */
    private static ReminderGuideResult parseGuide(ReminderGuideResult guideResult) throws Exception {
        if (guideResult.isOk()) {
            guideResult.mapEntity();
        }
        return guideResult;
    }

    private void notifyGuide(ReminderGuideResult guideResult) throws Exception {
        if (guideView != null) {
            guideView.showGuide(guideResult);
        }
    }

    /**
     * Writes only ok results to AppCache but maps the entity for every result.
     */
    private static ReminderGuideResult saveGuide(ReminderGuideResult guideResult) throws Exception {
        if (guideResult.isOk()) {
            AppCache.getInstance().saveReminderGuide(guideResult);
        }
        guideResult.mapEntity();
        return guideResult;
    }

    /**
     * Both guide paths end in showGuide, so the view cannot tell the cached result from the
     * fetched one.
     */
    private void notifyGuideSaved(ReminderGuideResult guideResult) throws Exception {
        if (guideView != null) {
            guideView.showGuide(guideResult);
        }
    }

    private void notifyGuideError(Throwable throwable) throws Exception {
        if (guideView != null) {
            guideView.showGuideError(throwable);
        }
    }

    /**
     * Generation runs synchronously on the caller's thread; the change event is posted only when
     * at least one year was written, so a range already stored posts nothing.
     */
    public void syncFestivals(int baseYear, int endYear) {
        if (festivalRepository.generateLocalFestivals(baseYear, endYear)) {
            EventBusHelper.postEvent(new LocalFestivalChangeEvent());
        }
    }

    /**
     * The year check queries the database on the caller's thread; a year with stored rows is never
     * fetched here, whatever the server's update time.
     */
    public void loadFestivals(final int baseYear) {
        if (festivalRepository.hasFestivals(baseYear)) {
            return;
        }
        addDisposable(festivalRepository.fetchFestivals(baseYear, "86")
                .map(new Function<FestivalEvents, List<FestivalEntity>>() {
                    @Override
                    public List<FestivalEntity> apply(FestivalEvents events) throws Exception {
                        List<FestivalEntity> entityList = new ArrayList<>();
                        // A non-ok or empty response yields an empty list, which skips both the
                        // replace and the signal below and leaves the table as it was.
                        if (events.isOk()) {
                            List<FestivalEvents.DataBean> dataList = events.getData();
                            if (dataList != null && !dataList.isEmpty()) {
                                for (FestivalEvents.DataBean bean : dataList) {
                                    entityList.add(bean.toEntity());
                                }
                            }
                        }
                        return entityList;
                    }
                })
                .map(new Function<List<FestivalEntity>, List<FestivalEntity>>() {
                    @Override
                    public List<FestivalEntity> apply(List<FestivalEntity> festivals) throws Exception {
                        if (festivals != null && !festivals.isEmpty()) {
                            festivalRepository.replaceFestivals(baseYear, festivals);
                        }
                        return festivals;
                    }
                })
                .subscribe(new Consumer<List<FestivalEntity>>() {
                    @Override
                    public void accept(List<FestivalEntity> festivals) throws Exception {
                        if (festivals != null && !festivals.isEmpty()) {
                            SignalEvent.post();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors, including a failed replace, are only printed; the view is not
                        // told.
                        throwable.printStackTrace();
                    }
                }));
    }

    public void loadDayEvents(final long time) {
        // The day's AgendaDay is put before the zip because the day steps fetch it with
        // getInfoByMillis and add to it without a null check.
        final CalendarManager calendarManager = new CalendarManager(time);
        final AgendaDay agendaDay = new AgendaDay(time, calendarManager.formatMillis(time), "", false, false);
        calendarManager.putInfo(calendarManager.formatMillis(time), agendaDay);
        // All five sources emit the same CalendarManager synchronously, so zip runs the steps one
        // after another on the io thread and each adds to the same object. Any step that throws
        // fails the whole day through notifyCalendarDayError.
        Observable task = Observable.zip(Observable.just(calendarManager).map(scheduleRangeStep()),
                Observable.just(calendarManager).map(subscriptionRangeStep()),
                Observable.just(calendarManager).map(remindStep()),
                Observable.just(calendarManager).map(planDayStep()),
                Observable.just(calendarManager).map(huangLiStep()),
                (scheduleDay, subscriptionDay, remindDay, planDay, huangLiDay) ->
                        combineDays(scheduleDay, subscriptionDay, remindDay, planDay, huangLiDay));
        // The steps query the database on io; the callback runs on the main thread.
        addDisposable(task.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CalendarManager>() {
                               @Override
                               public void accept(CalendarManager calendar) throws Exception {
                                   notifyCalendarDay(calendar);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                notifyCalendarDayError(time, throwable);
                            }
                        }));
    }

    /**
     * Unlike loadWeek, adds no plans. subscribeOn after just still moves every map step onto the
     * io scheduler, which festivalUpdateStep needs for its blocking network calls.
     */
    public void loadMonth(final int startYear, final int endYear) {
        Observable task = Observable
                .just(new CalendarManager(startYear, endYear))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(festivalUpdateStep())
                .map(lunarEventsStep())
                .map(subscriptionStep())
                .map(scheduleStep())
                .map(remindTargetStep());
        addDisposable(task.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CalendarManager>() {
                    @Override
                    public void accept(CalendarManager calendarManager) throws Exception {
                        if (calendarView != null) {
                            calendarView.showCalendar(calendarManager);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Matches notifyCalendarError: an empty CalendarManager for the range
                        // replaces partial results.
                        throwable.printStackTrace();
                        if (calendarView != null) {
                            calendarView.showCalendar(new CalendarManager(startYear, endYear));
                        }
                    }
                }));
    }

    /**
     * Same chain as loadMonth plus planStep at the end, so plans are placed after every other
     * kind.
     */
    public void loadWeek(final int startYear, final int endYear) {
        Observable task = Observable
                .just(new CalendarManager(startYear, endYear))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(festivalUpdateStep())
                .map(lunarEventsStep())
                .map(subscriptionStep())
                .map(scheduleStep())
                .map(remindTargetStep())
                .map(planStep());
        addDisposable(task.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(calendar -> notifyCalendar((CalendarManager) calendar),
                        throwable -> notifyCalendarError(startYear, endYear, (Throwable) throwable)));
    }

    /**
     * Two independent streams, the cached guide from AppCache and a fresh request; they can finish
     * in either order, and parseGuide and saveGuide run on the main thread because each map
     * follows observeOn. RxJava 2's fromCallable signals an error when the callable returns null,
     * so with no cached guide the first stream only prints that error.
     */
    public void loadGuide() {
        addDisposable(Observable.fromCallable(ReminderPresenter::loadGuideResult)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(ReminderPresenter::parseGuide)
                .subscribe(guideResult -> notifyGuide((ReminderGuideResult) guideResult),
                        Throwable::printStackTrace));
        // A failed request reaches showGuideError; a failure on the cached path is only printed.
        addDisposable(festivalRepository.fetchGuide()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(ReminderPresenter::saveGuide)
                .subscribe(guideResult -> notifyGuideSaved((ReminderGuideResult) guideResult),
                        thr -> notifyGuideError((Throwable) thr)));
    }

    /**
     * Refreshes stored festival rows for each year of the range before later steps read them. A
     * year is fetched only when it has no rows or the server reports a newer time than the one
     * cached for it.
     */
    private Function<CalendarManager, CalendarManager> festivalUpdateStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                try {
                    int startYear = calendar.getRange().getStart();
                    int endYear = calendar.getRange().getEnd();
                    // Called once per load, before the loop, so every year is compared against the
                    // same response.
                    UpdateCheckInfo info = festivalRepository.fetchUpdateInfo();
                    long updateTimeMs;
                    for (int i = startYear; i <= endYear; i++) {
                        updateTimeMs = 0L;
                        // When the update check fails, the server time stays 0. Example: with a
                        // cached time of 0, a stored year gives 0 <= 0 and is skipped, while a
                        // year with no rows is still fetched.
                        if (info != null) {
                            updateTimeMs = info.getFestivalUpdateTime(i);
                        }
                        if (festivalRepository.hasFestivals(i) && updateTimeMs <= AppCache.getInstance().getFestivalUpdateTime(i)) {
                            continue;
                        }
                        boolean replaced = false;
                        // Blocking request on the io thread; a null or non-ok response leaves the
                        // year unchanged.
                        FestivalEvents events = festivalRepository.fetchFestivalsSync(i, "86");
                        if (events != null && events.isOk()) {
                            List<FestivalEvents.DataBean> dataList = events.getData();
                            if (dataList != null && !dataList.isEmpty()) {
                                List<FestivalEntity> entityList = new ArrayList<>();
                                for (FestivalEvents.DataBean bean : dataList) {
                                    entityList.add(bean.toEntity());
                                }
                                if (!entityList.isEmpty()) {
                                    // Only a non-empty list replaces the year, so an empty or
                                    // failed response never deletes stored rows.
                                    festivalRepository.replaceFestivals(i, entityList);
                                    replaced = true;
                                }
                            }
                        }
                        // Stored only when the rows were replaced and the server reported a time,
                        // so 0 never replaces the cached value.
                        if (replaced && updateTimeMs > 0L) {
                            AppCache.getInstance().saveFestivalUpdateTime(i, updateTimeMs);
                        }
                    }
                } catch (Exception e) {
                    // Any exception stops the remaining years but still returns the calendar, so
                    // the load continues with whatever is stored.
                    e.printStackTrace();
                }
                return calendar;
            }
        };
    }

    /**
     * All five arguments are the same CalendarManager instance, since each zip source emits the
     * one built in loadDayEvents, so returning the first returns every step's additions.
     */
    private static CalendarManager combineDays(CalendarManager scheduleDay, CalendarManager subscriptionDay,
                                               CalendarManager remindDay, CalendarManager planDay,
                                               CalendarManager huangLiDay) throws Exception {
        return scheduleDay;
    }

    /**
     * Target of the cached-guide stream; runs on the io scheduler.
     */
    private static ReminderGuideResult loadGuideResult() throws Exception {
        return AppCache.getInstance().getReminderGuide();
    }

    /**
     * Puts a festival day for every holiday timestamp whose GMT+8 year lies in the range. Only a
     * festival's main date carries its name. Workday timestamps are put as untitled days with the
     * other flag.
     */
    private Function<CalendarManager, CalendarManager> lunarEventsStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                final boolean isShowLunar = AppPreferences.INSTANCE.isCalendarShowFestival();
                int minYear = (int) calendar.getRange().getStart();
                int maxYear = (int) calendar.getRange().getEnd();

                // The query is widened by a year on each side so rows filed under an adjacent year
                // can still contribute days that fall in the range; the year check on each
                // timestamp drops the rest.
                List<FestivalEntity> festivalList = festivalRepository.queryFestivals(minYear - 1, maxYear + 1);
                // Years are read in GMT+8, and each day key is formatted from this GMT+8 calendar.
                Calendar gmt8Calendar = CalendarUtils.getGmt8Calendar();
                for (FestivalEntity entity : festivalList) {
                    List<String> timestampList = splitTimestamps(entity.getHoliday());
                    if (timestampList != null && !timestampList.isEmpty()) {
                        for (String timestamp : timestampList) {
                            // Entries are seconds; a blank or non-numeric entry makes Long.valueOf
                            // throw, which fails the whole load and sends the view an empty
                            // CalendarManager.
                            long time = Long.valueOf(timestamp);
                            long timeMillis = time * 1000L;
                            gmt8Calendar.setTimeInMillis(timeMillis);
                            if (calendar.containsValue(gmt8Calendar.get(Calendar.YEAR))) {
                                String title = "";
                                // With the festival setting off, holidays are still put, only
                                // without a title.
                                if (isShowLunar && time == entity.getFDay()) {
                                    title = entity.getFName();
                                }
                                String key = calendar.formatCalendar(gmt8Calendar);
                                calendar.putInfo(key, new AgendaDay(timeMillis, key, title, true, false));
                            }
                        }
                    }
                    List<String> lunarDayList = splitTimestamps(entity.getWorkday());
                    if (lunarDayList != null && !lunarDayList.isEmpty()) {
                        for (String timestamp : lunarDayList) {
                            long time = Long.valueOf(timestamp);
                            long timeMillis = time * 1000L;
                            gmt8Calendar.setTimeInMillis(timeMillis);
                            if (calendar.containsValue(gmt8Calendar.get(Calendar.YEAR))) {
                                String key = calendar.formatCalendar(gmt8Calendar);
                                calendar.putInfo(key, new AgendaDay(timeMillis, key, "", false, true));
                            }
                        }
                    }
                }
                return calendar;
            }
        };
    }

    /**
     * The festival's holiday or workday seconds, stored comma-separated; empty when there are none.
     */
    private static List<String> splitTimestamps(String timestamps) {
        // Never returns null. split drops trailing empty strings, so "1,2," yields two entries,
        // while "1,,2" yields an empty middle entry that Long.valueOf rejects.
        List<String> list = new ArrayList<>();
        if (timestamps != null && !timestamps.isEmpty()) {
            for (String s : timestamps.split(",")) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private Function<CalendarManager, CalendarManager> huangLiStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                // Runs only when subscriptionRepository finds item 1153 for the current user;
                // otherwise the day gets no labels.
                if (subscriptionRepository.findItem(UserSession.getUserIdInt(), 1153) != null) {
                    // Day bounds from getDayRangeMillis are converted to seconds for listHuangLi.
                    long[] range = DateUtils.getDayRangeMillis(calendar.getTime());
                    long startSec = range[0] / 1000L;
                    long endSec = range[1] / 1000L;
                    List<HuangLiEntity> huangLiEntityList = subscriptionRepository.listHuangLi(startSec, endSec);
                    // The day's info comes from loadDayEvents and is used without a null check.
                    CalendarInfo calendarInfo = calendar.getInfoByMillis(calendar.getTime());
                    for (HuangLiEntity item : huangLiEntityList) {
                        EventLabel label = new EventLabel(item.getTimeMs(), item.getSuit(), item.getAvoid());
                        calendarInfo.setInfoListener(label);
                    }
                }
                return calendar;
            }
        };
    }

    private Function<CalendarManager, CalendarManager> planStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                return addPlanEntities(calendar);
            }
        };
    }

    private Function<CalendarManager, CalendarManager> planDayStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                return addPlanEntitiesForDay(calendar);
            }
        };
    }

    /**
     * Places each reminder by its target time into that day's content items. A day with no info
     * yet gets a new untitled, unflagged AgendaDay keyed by formatMillis, so later steps find it;
     * scheduleStep, subscriptionStep and addPlanEntities follow the same pattern.
     */
    private Function<CalendarManager, CalendarManager> remindTargetStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                long startMillis = DateUtils.getYearMillis(calendar.getRange().getStart(), false);
                long endMillis = DateUtils.getYearMillis(calendar.getRange().getEnd(), true);
                // listByDateRange takes the app token and milliseconds, while the schedule and
                // subscription queries take the user id and seconds.
                List<RemindEntity> remindEntityList = remindRepository.listByDateRange(UserSession.getAppToken(), startMillis, endMillis);
                for (RemindEntity entity : remindEntityList) {
                    CalendarInfo info = calendar.getInfoByMillis(entity.getTargetMs());
                    ReminderAgendaItem item = new ReminderAgendaItem(entity);
                    if (info != null) {
                        info.getContentItems().add(item);
                    } else {
                        String key = calendar.formatMillis(entity.getTargetMs());
                        AgendaDay agendaDay = new AgendaDay(entity.getTargetMs(), key, "", false, false);
                        agendaDay.getContentItems().add(item);
                        calendar.putInfo(key, agendaDay);
                    }
                }
                return calendar;
            }
        };
    }

    private Function<CalendarManager, CalendarManager> remindStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                return addRemindEntities(calendar);
            }
        };
    }

    /**
     * Schedules go to task items, placed by getStartTimeSplit through the millisecond lookups,
     * while the query bounds are divided to seconds.
     */
    private Function<CalendarManager, CalendarManager> scheduleStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                long startMillis = DateUtils.getYearMillis(calendar.getRange().getStart(), false);
                long endMillis = DateUtils.getYearMillis(calendar.getRange().getEnd(), true);
                startMillis = startMillis / 1000L;
                endMillis = endMillis / 1000L;
                List<ScheduleEntity> scheduleEntityList = scheduleRepository.listSchedules(UserSession.getUserIdInt(), startMillis, endMillis,
                        true, true);
                for (ScheduleEntity entity : scheduleEntityList) {
                    CalendarInfo info = calendar.getInfoByMillis(entity.getStartTimeSplit());
                    ScheduleAgendaItem item = new ScheduleAgendaItem(entity);
                    if (info != null) {
                        info.getTaskItems().add(item);
                    } else {
                        String key = calendar.formatMillis(entity.getStartTimeSplit());
                        AgendaDay agendaDay = new AgendaDay(entity.getStartTimeSplit(), key, "", false, false);
                        agendaDay.getTaskItems().add(item);
                        calendar.putInfo(key, agendaDay);
                    }
                }
                return calendar;
            }
        };
    }

    /**
     * Day variant: every schedule of the day joins the info found by the day's own time, not by
     * the schedule's start; that info must already exist, as loadDayEvents ensures.
     */
    private Function<CalendarManager, CalendarManager> scheduleRangeStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                long[] range = DateUtils.getDayRangeMillis(calendar.getTime());
                long startMillis = range[0] / 1000L;
                long endMillis = range[1] / 1000L;
                List<ScheduleEntity> scheduleEntityList = scheduleRepository.listSchedules(UserSession.getUserIdInt(), startMillis, endMillis,
                        true, true);
                CalendarInfo info = calendar.getInfoByMillis(calendar.getTime());
                for (ScheduleEntity entity : scheduleEntityList) {
                    ScheduleAgendaItem item = new ScheduleAgendaItem(entity);
                    info.getTaskItems().add(item);
                }
                return calendar;
            }
        };
    }

    /**
     * Subscription events go to calendar items, each paired with the entity that getEntityById
     * returns for its item id.
     */
    private Function<CalendarManager, CalendarManager> subscriptionStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                long startMillis = DateUtils.getYearMillis(calendar.getRange().getStart(), false);
                long endMillis = DateUtils.getYearMillis(calendar.getRange().getEnd(), true);
                startMillis = startMillis / 1000L;
                endMillis = endMillis / 1000L;
                SubscriptionEventSet set = subscriptionRepository.listEvents(UserSession.getUserIdInt(), startMillis, endMillis);
                set.prepare();
                if (set.hasEvents()) {
                    for (SubscriptItemEventEntity entity : set.getEvents()) {
                        CalendarInfo info = calendar.getInfoByMillis(entity.getTimeMs());
                        SubscriptionAgendaItem item = new SubscriptionAgendaItem(entity, set.getEntityById(entity.getItemId()));
                        if (info != null) {
                            info.getCalendarItems().add(item);
                        } else {
                            String key = calendar.formatMillis(entity.getTimeMs());
                            AgendaDay agendaDay = new AgendaDay(entity.getTimeMs(), key, "", false, false);
                            agendaDay.getCalendarItems().add(item);
                            calendar.putInfo(key, agendaDay);
                        }
                    }
                }
                return calendar;
            }
        };
    }

    /**
     * Day reminders; unlike remindTargetStep, every reminder joins the day's info without a null
     * check, with millisecond bounds.
     */
    private CalendarManager addRemindEntities(CalendarManager calendarManager) throws Exception {
        long[] range = DateUtils.getDayRangeMillis(calendarManager.getTime());
        List<RemindEntity> remindEntityList = remindRepository.listByDateRange(UserSession.getAppToken(), range[0], range[1]);
        CalendarInfo info = calendarManager.getInfoByMillis(calendarManager.getTime());
        for (RemindEntity entity : remindEntityList) {
            ReminderAgendaItem item = new ReminderAgendaItem(entity);
            info.getContentItems().add(item);
        }
        return calendarManager;
    }

    /**
     * Day variant of subscriptionStep; it looks up the day's info only when the set has events,
     * and relies on loadDayEvents having put it.
     */
    private Function<CalendarManager, CalendarManager> subscriptionRangeStep() {
        return new Function<CalendarManager, CalendarManager>() {
            @Override
            public CalendarManager apply(CalendarManager calendar) throws Exception {
                long[] range = DateUtils.getDayRangeMillis(calendar.getTime());
                long startMillis = range[0] / 1000L;
                long endMillis = range[1] / 1000L;
                SubscriptionEventSet set = subscriptionRepository.listEvents(UserSession.getUserIdInt(), startMillis, endMillis);
                set.prepare();
                if (set.hasEvents()) {
                    CalendarInfo info = calendar.getInfoByMillis(calendar.getTime());
                    for (SubscriptItemEventEntity entity : set.getEvents()) {
                        SubscriptionAgendaItem item = new SubscriptionAgendaItem(entity, set.getEntityById(entity.getItemId()));
                        info.getCalendarItems().add(item);
                    }
                }
                return calendar;
            }
        };
    }

    /**
     * Plans of the day go to mark items, with millisecond bounds straight from getDayRangeMillis.
     */
    private CalendarManager addPlanEntitiesForDay(CalendarManager calendarManager) throws Exception {
        long[] range = DateUtils.getDayRangeMillis(calendarManager.getTime());
        long startTimeMs = range[0];
        long endTimeMs = range[1];
        List<PlanEntity> planEntityList = planRepository.getPlansBetween(UserSession.getUserIdInt(), startTimeMs, endTimeMs, true);
        CalendarInfo info = calendarManager.getInfoByMillis(calendarManager.getTime());
        for (PlanEntity entity : planEntityList) {
            PlanAgendaItem item = new PlanAgendaItem(entity);
            info.getMarkItems().add(item);
        }
        return calendarManager;
    }

    /**
     * Week-only step: plans are placed by notify time, creating the day when it is missing.
     */
    private CalendarManager addPlanEntities(CalendarManager calendarManager) throws Exception {
        long startMillis = DateUtils.getYearMillis(calendarManager.getRange().getStart(), false);
        long endMillis = DateUtils.getYearMillis(calendarManager.getRange().getEnd(), true);
        List<PlanEntity> planEntityList = planRepository.getPlansBetween(UserSession.getUserIdInt(), startMillis, endMillis, true);
        for (PlanEntity entity : planEntityList) {
            CalendarInfo info = calendarManager.getInfoByMillis(entity.getNotifyTime());
            PlanAgendaItem item = new PlanAgendaItem(entity);
            if (info != null) {
                info.getMarkItems().add(item);
            } else {
                String key = calendarManager.formatMillis(entity.getNotifyTime());
                AgendaDay agendaDay = new AgendaDay(entity.getNotifyTime(), key, "", false, false);
                agendaDay.getMarkItems().add(item);
                calendarManager.putInfo(key, agendaDay);
            }
        }
        return calendarManager;
    }
}
