/*
 * Each public method runs its queries off the main thread and passes the result to whichever
 * callback interface the view also implements; if the view lacks that interface, the result is
 * dropped. Most go through load, which also sends errors to ErrorCallback. Day-based methods first
 * turn a time into local midnight and cover that instant through the last millisecond of the day.
 * The private range helpers each read one store, and the callers combine them into day lists, a
 * short list of upcoming items, week events or search sections. Every subscription is kept in one
 * composite until release clears it.
 */
package app.search

import agenda2.AgendaEvent
import agenda2.AgendaIndex
import agenda2.ReminderAgendaItem
import agenda2.ScheduleAgendaItem
import agenda2.SubscriptionAgendaItem
import android.text.TextUtils
import app.api2.MainApi
import app.assistant.android.core.today.contract.TodayGoalView
import app.assistant.android.core.today.contract.TodayRalveNia
import app.assistant.android.core.today.contract.TodaySubscriptionView
import app.base.util.UserSession
import app.base2.BaseView
import app.calendar.reminder2.FestivalRepository
import app.ext.getColorCompat
import app.model8.AgendaSource
import app.model8.DayItem
import app.model8.SearchSortOption
import app.notes.mvp.PageRepository
import app.plan.PlanRepositoryImpl
import app.plan.PlanRepositoryWrapper
import app.schedule2.ScheduleRepository
import app.subscription2.SubscriptionRepositoryImpl
import app.util.KeywordHighlighter
import cn.cynevik.android.R
import cn.cynevik.assistant.android.goals.entity.GoalDay
import cn.cynevik.assistant.android.main.WMApplication
import cn.cynevik.assistant.android.notes.entity.Page
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult
import cn.cynevik.calendar.android.dao.AimEntityDao
import cn.cynevik.calendar.android.dao.GoalDao
import cn.cynevik.calendar.android.dao.GoalDayDao
import cn.cynevik.calendar.android.dao.RemindEntityDao
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao
import cn.cynevik.calendar.android.plan.entity.PlanEntity
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import reminder.data.RemindDataSourceProxy
import java.util.Calendar

/**
 * Loads what the home, today, week, weather and search screens show and hands it to the view
 * through the callback interfaces of this package that the view implements.
 */
class SearchPresenter(private val view: BaseView) {
    /**
     * Holds every subscription made by load and loadWeather, so release can stop pending work.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built on first use, which only the weather calls need, by using DatabaseProvider as the lazy
     * initializer.
     */
    private val api: MainApi by lazy(DatabaseProvider)
    private val scheduleRepository by lazy { ScheduleRepository() }
    private val planRepository by lazy { PlanRepositoryWrapper(PlanRepositoryImpl()) }
    private val reminderRepository by lazy { RemindDataSourceProxy() }
    private val festivalRepository by lazy { FestivalRepository() }
    private val subscriptionRepository by lazy { SubscriptionRepositoryImpl() }
    /**
     * A getter, not a stored field, so the application's session is read again on each access.
     */
    private val daoSession get() = WMApplication.getInstance().daoSession

    /**
     * T is non-null because RxJava 2 streams cannot emit null. A failure goes to ErrorCallback
     * only if the view implements it. Otherwise the error is handled here and ignored, so it never
     * crashes the app.
     */
    private fun <T : Any> load(work: () -> T, onResult: (T) -> Unit) {
        disposables.add(
            Single.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult) { (view as? ErrorCallback)?.onError(it) }
        )
    }

    /**
     * Local midnight in the device's default time zone, e.g. 15:30 on a day becomes 00:00 of that
     * same day.
     */
    private fun dayStart(timeMs: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMs
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** The schedule store takes seconds. */
    private fun schedulesBetween(start: Long, end: Long) =
        scheduleRepository.observeSchedulesInRange(UserSession.getUserIdInt(), start / 1000, end / 1000).blockingFirst()

    /**
     * Plans and reminders take milliseconds as given, while schedules and subscriptions divide by
     * 1000 first, e.g. 1_700_000_000_000 ms becomes 1_700_000_000 s.
     */
    private fun plansBetween(start: Long, end: Long): List<PlanEntity> =
        planRepository.getPlansBetween(UserSession.getUserIdInt(), start, end, false)

    /**
     * The store's date-range result is narrowed again by each prepared reminder's targetMs. Both
     * ends are inclusive, so a target at exactly end is kept.
     */
    private fun remindersBetween(start: Long, end: Long): List<RemindEntity> =
        ReminderPreparer(reminderRepository.listByDateRange(UserSession.getAppToken(), start, end))
            .filter { it.targetMs in start..end }

    /** Subscription events are stored in seconds. */
    private fun subscriptionsBetween(start: Long, end: Long): List<SubscriptionAgendaItem> {
        // The snapshot is read in seconds, like the schedule store.
        val set = subscriptionRepository.loadSnapshot(UserSession.getUserIdInt(), start / 1000, end / 1000)
        // Runs before events is read or getEntityById is called on the set.
        set.prepare()
        // An event whose itemId finds no entity is dropped rather than shown without its
        // subscription.
        return set.events.mapNotNull { event -> set.getEntityById(event.itemId)?.let { SubscriptionAgendaItem(event, it) } }
    }

    /**
     * Goal days are matched on GoalTime in milliseconds, and rows whose goal is null are removed
     * after the query.
     */
    private fun goalDaysBetween(start: Long, end: Long): List<GoalDay> =
        daoSession.goalDayDao.queryBuilder()
            .where(GoalDayDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                GoalDayDao.Properties.IsDelete.eq(false),
                GoalDayDao.Properties.GoalTime.between(start, end))
            .list()
            .filter { it.goal != null }

    /**
     * The items of the day of timeMs, merged in time order; it runs on the calling thread.
     */
    fun blockingAgenda(timeMs: Long): List<DayItem> {
        // Midnight of the given day.
        val start = dayStart(timeMs)
        // Last millisecond of the same day, e.g. midnight + 86_399_999.
        val end = start + DAY_MS - 1
        // ItemMerger gets five lists: goal days passing GoalRemindFilter, plans, reminders,
        // schedules and subscription events. The mappers also receive timeMs.
        return ItemMerger(
            goalDaysBetween(start, end).filter(GoalRemindFilter).map(GoalDayItemMapper(this, timeMs)),
            PlanItemMapper(plansBetween(start, end)),
            remindersBetween(start, end).map { ReminderItem(it) },
            ScheduleItemMapper(timeMs)(schedulesBetween(start, end)),
            SubscriptEventMapper(timeMs)(subscriptionsBetween(start, end))
        )
    }

    /** Reports the day's items to PlanListCallback.onPlansLoaded. */
    fun loadAgendaForDay(timeMs: Long) {
        // timeMs is passed back with the list so the view knows which day it belongs to.
        load({ blockingAgenda(timeMs) }) { (view as? PlanListCallback)?.onPlansLoaded(it, timeMs) }
    }

    /**
     * Same as loadAgendaForDay.
     */
    fun loadDayItems(timeMs: Long) {
        loadAgendaForDay(timeMs)
    }

    /**
     * The GoalDayItem gets the current time and a calendar set to timeMs.
     */
    fun buildGoalItemFor(timeMs: Long, day: GoalDay): DayItem {
        val timeCalendar = Calendar.getInstance()
        timeCalendar.timeInMillis = timeMs
        return GoalDayItem(day, Calendar.getInstance(), timeCalendar)
    }

    /** The day's subscription events, to TodaySubscriptionView.showSubscriptions. */
    fun loadSubscriptions(timeMs: Long) {
        // Same one-day window as blockingAgenda, with only subscription events, each wrapped in an
        // AgendaSource.
        val start = dayStart(timeMs)
        load({ subscriptionsBetween(start, start + DAY_MS - 1).map { AgendaSource(it) } }) {
            (view as? TodaySubscriptionView)?.showSubscriptions(it)
        }
    }

    /** The day's goal days, to TodayGoalView.showGoalDays. */
    fun loadGoalDays(timeMs: Long) {
        // Goal days of that day with a linked goal, unfiltered by GoalRemindFilter.
        val start = dayStart(timeMs)
        load({ goalDaysBetween(start, start + DAY_MS - 1) }) { (view as? TodayGoalView)?.showGoalDays(it) }
    }

    /** The wishes not yet accomplished, in their order, to TodayRalveNia.showAims; any day shows them all. */
    fun loadAims(timeMs: Long) {
        // Only the user's undeleted aims with no AccomplishTime, ordered by SortIndex ascending;
        // timeMs does not affect the query.
        load({
            daoSession.aimEntityDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()), AimEntityDao.Properties.Is_deleted.eq(false),
                    AimEntityDao.Properties.AccomplishTime.isNull)
                .orderAsc(AimEntityDao.Properties.SortIndex)
                .list()
        }) { (view as? TodayRalveNia)?.showAims(it) }
    }

    /**
     * The earliest items from tomorrow on, to RecordListCallback.onRecordsLoaded.
     */
    fun loadRangeItems(timeMs: Long) {
        // The window starts at tomorrow's midnight, so today's items are left out.
        load({
            val start = dayStart(timeMs) + DAY_MS
            // Seven days minus 1 ms. For a Monday 15:00, this runs from Tuesday 00:00 to the next
            // Monday 23:59:59.999.
            val end = start + RECENT_DAYS * DAY_MS - 1
            // TopItemsMerger receives five lists and RECENT_LIMIT (5). Festivals are queried in
            // seconds.
            TopItemsMerger(RECENT_LIMIT)(
                schedulesBetween(start, end).map { ScheduleAgendaItem(it) },
                festivalRepository.queryLocalFestivals(start / 1000, end / 1000, -1).blockingFirst(),
                subscriptionsBetween(start, end),
                plansBetween(start, end),
                remindersBetween(start, end)
            )
        }) { (view as? RecordListCallback)?.onRecordsLoaded(it) }
    }

    /**
     * The reminder days still to come, nearest first, to DeviceListCallback.onDevicesLoaded.
     */
    fun loadUpcomingReminders(timeMs: Long) {
        // From today's midnight, so reminders earlier today still count.
        load({
            val start = dayStart(timeMs)
            // All of the user's reminders are prepared, then those at or after start are kept,
            // sorted ascending by targetMs.
            ReminderListPreparer(reminderRepository.observeAll(UserSession.getUserIdInt()).blockingFirst())
                .filter { it.targetMs >= start }
                .sortedBy { it.targetMs }
                .map { ReminderAgendaItem(it) }
        }) { (view as? DeviceListCallback)?.onDevicesLoaded(it) }
    }

    /**
     * The events between start and end for the week and day views, to
     * DetailCallback.onDetailLoaded. Reminder days are kept by their kind: birthdays (kind 2),
     * lunar and solar dates.
     */
    fun loadAgendaRange(start: Long, end: Long, birthday: Boolean, lunarAnniversary: Boolean, solarAnniversary: Boolean) {
        // Every source is turned into AgendaEvent with title, start, end, creation time, color,
        // all-day flag, source type, icon and the original object.
        load({
            val events = ArrayList<AgendaEvent>()
            // Schedules use the split start and end, that is, the times of the occurrence in
            // range.
            schedulesBetween(start, end).forEach {
                events.add(AgendaEvent(it.content, it.startTimeSplit, it.endTimeSplit, it.createTime, it.colorValue,
                    it.isAllDaySplit, AgendaEvent.SourceType.SCHEDULE, R.drawable.icon_compact_schedule, it))
            }
            // A subscription event is one instant, used for start, end and creation time.
            subscriptionsBetween(start, end).forEach {
                events.add(AgendaEvent(it.title, it.time, it.time, it.time, it.color, it.isAllDay,
                    AgendaEvent.SourceType.SUBSCRIBE, it.iconRes, it))
            }
            // Plans use notifyTime for all three times and count as all-day when isSetTime is 0.
            plansBetween(start, end).forEach {
                events.add(AgendaEvent(it.content, it.notifyTime, it.notifyTime, it.notifyTime, getColorCompat(R.color.colorPrimary),
                    it.isSetTime == 0, AgendaEvent.SourceType.PLAN, R.drawable.ic_plan_16_default, it))
            }
            // Reminders are kept by their switches.
            remindersBetween(start, end).filter {
                when {
                    // cate 2 is checked before lunar, so a lunar birthday follows the birthday
                    // switch alone.
                    it.cate == 2 -> birthday
                    it.lunar -> lunarAnniversary
                    else -> solarAnniversary
                }
            }.forEach {
                events.add(AgendaEvent(it.content, it.targetMs, it.targetMs, it.targetMs, getColorCompat(R.color.colorPrimary),
                    it.is_allday, AgendaEvent.SourceType.REMINDER, R.drawable.ic_home_drawer_reminder_18_default, it))
            }
            // The collected events are wrapped in AgendaIndex for the week and day views.
            AgendaIndex(events)
        }) { (view as? DetailCallback)?.onDetailLoaded(it) }
    }

    /**
     * Weather for a place given as "longitude,latitude"; null lets the server place the device by
     * its address.
     */
    fun loadWeather(location: String?) {
        // This does not use load, so errors go to onWeatherError rather than ErrorCallback.
        disposables.add(
            Single.fromCallable {
                // A blocking network call, made on the io thread.
                val response = api.fetchWeatherForecast(location).execute()
                // A missing body becomes an exception carrying the HTTP code, so it reaches
                // onWeatherError.
                response.body() ?: throw IllegalStateException("天气数据为空: " + response.code())
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (view as? WeatherCallback)?.onWeatherLoaded(it) }) { (view as? WeatherCallback)?.onWeatherError(it) }
        )
    }

    /**
     * Passes null, so the server places the device.
     */
    fun loadAutoIpWeather() {
        loadWeather(null)
    }

    /**
     * Longitude comes first, e.g. 116.4 and 39.9 give "116.4,39.9".
     */
    fun loadWeatherAt(longitude: Double, latitude: Double) {
        loadWeather("$longitude,$latitude")
    }

    /**
     * Type codes 1 to 7 pick notes, plans, schedules, goals, reminders, subscription events and
     * aims. Any other code gives an empty list.
     */
    private fun searchType(keyword: String, type: Int): List<SearchSortOption> {
        val userId = UserSession.getUserIdInt()
        // The keyword is wrapped in % so LIKE matches it anywhere in the column.
        val like = "%$keyword%"
        return when (type) {
            // Note search passes the raw keyword to PageRepository, and the section receives this
            // presenter.
            1 -> PageSection(keyword, this)(
                PageRepository.queryPagesByText(daoSession.pageDao, daoSession.pageTextDao, keyword))
            // If the stream completes without an item, blockingFirst gives an empty list.
            2 -> planSection(keyword, PlanRepositoryImpl().getPlansByRange(keyword, "").blockingFirst(emptyList()))
            // Schedule search is done by the repository itself.
            3 -> ScheduleSection(keyword)(scheduleRepository.searchSchedules(userId, keyword).blockingFirst())
            4 -> GoalSection(keyword)(daoSession.goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId), GoalDao.Properties.IsDelete.eq(false), GoalDao.Properties.Name.like(like))
                .list())
            // Only the user's undeleted reminders whose Content contains the keyword.
            5 -> ReminderSection(keyword)(daoSession.remindEntityDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId), RemindEntityDao.Properties.Is_deleted.eq(false),
                    RemindEntityDao.Properties.Content.like(like))
                .list())
            // Matched on the Event column for the user.
            6 -> SubscriptSection(keyword)(daoSession.subscriptItemEventEntityDao.queryBuilder()
                .where(SubscriptItemEventEntityDao.Properties.User_id.eq(userId), SubscriptItemEventEntityDao.Properties.Event.like(like))
                .list())
            // Undeleted aims of the user whose Content contains the keyword.
            7 -> AimSection(keyword)(daoSession.aimEntityDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(userId), AimEntityDao.Properties.Is_deleted.eq(false),
                    AimEntityDao.Properties.Content.like(like))
                .list())
            else -> emptyList()
        }
    }

    /** Todos, tagged 2, as the other sections: a count row, then one row per plan. */
    private fun planSection(keyword: String, plans: List<PlanEntity>): List<SearchSortOption> {
        // No plans means no count row.
        if (plans.isEmpty()) return emptyList()
        // A type-0 header whose text holds the plan count, tagged 2.
        val results = mutableListOf(SearchSortOption(0, "共${plans.size}项", 2))
        // Each plan becomes a type-2 row with its content highlighted around the keyword.
        plans.forEach { plan ->
            val item = SearchSortOption(2, plan)
            item.setHighlight(KeywordHighlighter.highlightWithEllipsis(plan.content, keyword))
            results.add(item)
        }
        return results
    }

    /** Every kind, notes first, to DetailListCallback.onDetailsLoaded. */
    fun search(keyword: String) {
        // The seven queries run one after another on the same io thread and are joined in type
        // order.
        load({ (1..7).flatMap { searchType(keyword, it) } }) { (view as? DetailListCallback)?.onDetailsLoaded(it) }
    }

    /**
     * An unknown type delivers an empty list to the same callback.
     */
    fun searchByType(keyword: String, type: Int) {
        load({ searchType(keyword, type) }) { (view as? DetailListCallback)?.onDetailsLoaded(it) }
    }

    /** The part of the note's text around the keyword, or "" when only its name matches. */
    fun highlightNote(page: Page, keyword: String): CharSequence {
        // A null or empty text, or one without the keyword, gives "". The contains check is
        // case-sensitive.
        val text = PageRepository.findPageText(daoSession.pageTextDao, page)?.text
        if (TextUtils.isEmpty(text) || !text!!.contains(keyword)) return ""
        return KeywordHighlighter.highlightWithEllipsis(text, keyword)
    }

    /**
     * clear disposes the pending loads so no callback reaches the view later, yet new loads can
     * still be added.
     */
    fun release() {
        disposables.clear()
    }

    /**
     * DAY_MS is 86_400_000. RECENT_DAYS sets loadRangeItems' window, and RECENT_LIMIT caps its
     * merged list.
     */
    private companion object {
        const val DAY_MS = 24 * 60 * 60 * 1000L
        const val RECENT_DAYS = 7
        const val RECENT_LIMIT = 5
    }
}
