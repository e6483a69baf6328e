/*
 * Loads, counts, creates, edits and deletes calendar entries. Local greenDAO schedule rows are
 * merged with events from bound CalDAV accounts, subscribed ICS calendars and, when the setting is
 * on, the device calendar. Range reads convert foreign records to ScheduleEntity and expand
 * repeating rows into per-occurrence copies, using either an RFC 5545 rule iterator or numeric
 * repeatType stepping; they can also cut multi-day entries into per-day pieces, then sort by split
 * start. Edits and deletes aimed at one occurrence, or at an occurrence onward, split a series
 * into a truncated stored row plus new rows, with reminders re-keyed and notices rescheduled.
 * Writes that touch today refresh widgets.
 */
package app.schedule2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalEvent;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.base.util.UserSession;
import app.caldav.CalStore;
import app.events3.EventSenderD;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.prefs.AppSettings;
import app.prefs2.AppPreferences;
import app.schedule.category.RecurrenceOption;
import app.schedule.category.RecurrenceUtils;
import app.schedule.category.ScheduleCategoryRepository;
import app.schedule.model.RepeatEndType;
import app.schedule.model.ThemeColors;
import app.time.ReminderUtils;
import app.util.DateUtils;

import syscalendar.ScheduleEventHelper;
import syscalendar.SystemCalendarEvent;

import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ScheduleManager {

    /**
     * Local schedule rows. Every query on it here filters by user id, and all of them except the
     * stored-row lookups in updateSchedule and deleteSchedule also filter on Is_deleted.
     */
    private final ScheduleEntityDao scheduleDao;
    /**
     * Rows of subscribed ICS calendars; this class only queries them and turns them into
     * ScheduleEntity through fromSubscribeEvent.
     */
    private final SubscribeIcsCalendarEventDao subscribeDao;
    /**
     * Reminder rows per schedule. Insert and edit paths replace them, delete paths sync them, and
     * split paths copy them onto new rows through getRemindersOf and attachReminders.
     */
    private final EventReminderRepository reminderStore;
    private final ScheduleCategoryRepository categoryManager;
    /**
     * Reschedules notices for a row; it is called after the saves in this class so pending notices
     * follow the row's new times or its deletion.
     */
    private final NoticeScheduler syncer;
    /**
     * Supplies the system-calendar switch read by getSchedules and countSchedulesInto, and stores
     * the widget refresh time.
     */
    private final AppSettings settings;

    /**
     * Every collaborator is obtained from the WMApplication singleton and its DAO session, so an
     * instance can only be built once those exist.
     */
    public ScheduleManager() {
        this.scheduleDao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
        this.subscribeDao = WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarEventDao();
        this.reminderStore = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
        this.syncer = new NoticeScheduler();
        this.categoryManager = new ScheduleCategoryRepository(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession());
        this.settings = new AppSettings(WMApplication.getInstance());
    }

    /**
     * Ids below 1 return null without touching the database. unique() gives null when no live row
     * of the session user matches, and getRepeatInstance passes that null straight through. A
     * repeating match is replaced by its next occurrence at or after referenceTime.
     */
    public ScheduleEntity getById(long id, long referenceTime) {
        if (id < 1L) {
            return null;
        }
        ScheduleEntity row = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(UserSession.getUserIdInt())
                        , ScheduleEntityDao.Properties.Is_deleted.eq(false)
                        , ScheduleEntityDao.Properties.Id.eq(id)
                ).unique();
        return getRepeatInstance(row, referenceTime);
    }

    /**
     * Same lookup as getById, keyed on the server-side id instead of the local one; a server id
     * below 1 returns null.
     */
    public ScheduleEntity getByServerId(long serverId, long referenceTime) {
        if (serverId < 1L) {
            return null;
        }
        ScheduleEntity row = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(UserSession.getUserIdInt())
                        , ScheduleEntityDao.Properties.Is_deleted.eq(false)
                        , ScheduleEntityDao.Properties.Server_id.eq(serverId)
                ).unique();
        return getRepeatInstance(row, referenceTime);
    }

    /**
     * Maps a row to what the caller should see at referenceTime. Non-repeating rows come back as
     * stored, without color applied. Repeating rows whose repeat has ended give null. Otherwise
     * color is applied: a series starting at or after referenceTime is returned itself, and an
     * earlier series yields a copy holding its first occurrence not before referenceTime. If the
     * rule has no more occurrences, the stored row is returned.
     */
    private ScheduleEntity getRepeatInstance(ScheduleEntity entity, long referenceTime) {
        if (entity == null) {
            return null;
        }
        if (!entity.isRepeat()) {
            return entity;
        }
        if (isCancelled(entity)) {
            return null;
        }
        applyColor(entity);

        // A series that has not begun yet is represented by its own first occurrence, so no
        // iteration is needed.
        if (entity.getStartTime() >= referenceTime) {
            return entity;
        }
        // The iterator is anchored at the stored start in the entry's time zone, and fastForward
        // skips occurrences before referenceTime. Example: a daily 09:00–10:00 series from day 1,
        // with referenceTime at day 5 10:00, skips day 5 09:00 and yields day 6 09:00. The copy
        // gets split start day 6 09:00 and split end day 6 10:00.
        RecurrenceRuleIterator iterator = RecurrenceUtils.buildRecurrence(entity)
                .iterator(new org.dmfs.rfc5545.DateTime(RecurrenceUtils.getTimeZone(entity), entity.getStartTime()));
        iterator.fastForward(referenceTime);
        if (iterator.hasNext()) {
            // Each occurrence keeps the stored series length, so end times are derived from the
            // start rather than read from the rule.
            long duration = entity.getEndTime() - entity.getStartTime();
            long occurrenceStart = iterator.nextDateTime().getTimestamp();

            // Both the plain and the Repeat split pairs get the occurrence times, because
            // splitCrossDay reads the Repeat pair for expanded occurrences while the sorts read
            // StartTimeSplit.
            ScheduleEntity instance = entity.copy();
            instance.setStartTimeSplit(occurrenceStart);
            instance.setStartTimeRepeatSplit(occurrenceStart);
            instance.setEndTimeSplit(occurrenceStart + duration);
            instance.setEndTimeRepeatSplit(occurrenceStart + duration);
            instance.setAllDaySplit(entity.isAllDaySplit());
            return instance;
        }
        return entity;
    }

    // range is given in seconds
    public List<ScheduleEntity> querySchedules(int userId, long queryStart, long queryEnd, boolean splitCrossDay, boolean expandRepeats, boolean includeHidden) {
        // Both bounds are multiplied by 1000 before any source is queried, so a start of
        // 1,700,000,000 becomes 1,700,000,000,000. getSchedulesFiltered and both Rx loaders hand
        // their arguments straight to this method, so their bounds are multiplied as well.
        List<ScheduleEntity> schedules = getSchedules(userId, queryStart * 1000L, queryEnd * 1000L, splitCrossDay, expandRepeats, includeHidden);
        // An empty result is the immutable Collections.emptyList; otherwise the caller gets a new
        // ArrayList it may modify.
        if (schedules.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(schedules);
    }

    /**
     * Gathers the window's entries in a fixed order: local rows, bound-account events and
     * subscription events, each run through expandToRange with the caller's split and expand
     * flags. Device-calendar events come last and are appended exactly as converted, with no
     * expansion, splitting or coloring.
     */
    private List<ScheduleEntity> getSchedules(int userId, long queryStartMs, long queryEndMs, boolean splitCrossDay, boolean expandRepeats, boolean includeHidden) {
        List<ScheduleEntity> localEntries = queryLocalSchedules(userId, queryStartMs, queryEndMs, includeHidden);
        List<ScheduleEntity> allEntries = new ArrayList<>(expandToRange(localEntries, queryStartMs, queryEndMs, splitCrossDay, expandRepeats));

        List<ScheduleEntity> bindEntries = loadBindAccountEvents(queryStartMs, queryEndMs, includeHidden);
        allEntries.addAll(expandToRange(bindEntries, queryStartMs, queryEndMs, splitCrossDay, expandRepeats));

        List<ScheduleEntity> subscribeEntries = querySubscribeEvents(userId, queryStartMs, queryEndMs, includeHidden);
        allEntries.addAll(expandToRange(subscribeEntries, queryStartMs, queryEndMs, splitCrossDay, expandRepeats));

        // The device calendar is read only when the setting is on, and includeHidden has no effect
        // on it because loadCalendarEvents takes no such flag.
        if (settings.isSystemCalendarEnabled()) {
            List<ScheduleEntity> externalEntries = loadCalendarEvents(queryStartMs, queryEndMs);
            allEntries.addAll(externalEntries);
        }

        // One final sort by split start merges the sources. Collections.sort is stable, so entries
        // with equal split starts keep the order they were added in, local rows first.
        Collections.sort(allEntries, (entry1, entry2) -> {
            return Long.compare(entry1.getStartTimeSplit(), entry2.getStartTimeSplit());
        });
        return allEntries;
    }

    /**
     * Fetches the events of each bound CalDAV account in the window. Accounts the setting marks
     * hidden are skipped unless includeHidden is set, and an account with no matching CalAccount
     * in the store contributes nothing. Each account's color is turned into one theme color index,
     * which is stamped on all of its events.
     */
    private List<ScheduleEntity> loadBindAccountEvents(long rangeStart, long rangeEnd, boolean includeHidden) {
        BindAccountSetting bindSettings = AppPreferences.INSTANCE.getBindAccountSetting();
        List<BindAccount> bindAccounts = bindSettings.getBindAccounts();
        if (bindAccounts.isEmpty()) {
            return Collections.emptyList();
        }
        CalStore calendarStore = WMApplication.getInstance().getCalDavProvider().getCalStore();
        List<ScheduleEntity> bindEvents = new ArrayList<>();
        for (BindAccount bindAccount : bindAccounts) {
            if (includeHidden || !bindSettings.isHide(bindAccount)) {
                CalAccount calAccount = calendarStore.findAccount(bindAccount.getAccount(), bindAccount.getServer());
                if (calAccount != null) {
                    List<CalEvent> calEvents = calendarStore.queryEventsInRange(calAccount, rangeStart, rangeEnd);
                    int colorIndex = ThemeColors.indexOfThemeColor(bindAccount.getColor());
                    addCalEvents(bindEvents, calEvents, colorIndex);
                }
            }
        }
        return bindEvents;
    }

    /**
     * Appends one converted entity per CalEvent, in the store's order, all carrying the same color
     * index.
     */
    private void addCalEvents(List<ScheduleEntity> output, List<CalEvent> events, int colorIndex) {
        for (CalEvent event : events) {
            output.add(fromCalEvent(event, colorIndex));
        }
    }

    /**
     * Reads device-calendar events for the window and converts each with fromExternalEvent; an
     * empty read returns the immutable empty list.
     */
    private List<ScheduleEntity> loadCalendarEvents(long rangeStart, long rangeEnd) {
        List<SystemCalendarEvent> calEvents = ScheduleEventHelper.queryEvents(WMApplication.getInstance(), rangeStart, rangeEnd);
        if (calEvents.isEmpty()) {
            return Collections.emptyList();
        }
        List<ScheduleEntity> result = new ArrayList<>(calEvents.size());
        for (SystemCalendarEvent event : calEvents) {
            result.add(fromExternalEvent(event));
        }
        return result;
    }

    /**
     * Selects subscription rows of userId that are not deleted and match the window, then drops
     * those whose calendar is hidden unless includeHidden is set. The time test accepts three
     * cases. A row with no rule (null or empty) matches when its start or end lies inside the
     * window. A row with a rule matches when it starts at or before the window end, whatever its
     * end. Any row spanning the whole window matches.
     */
    private List<ScheduleEntity> querySubscribeEvents(int userId, long queryStartMs, long queryEndMs, boolean includeHidden) {
        QueryBuilder<SubscribeIcsCalendarEvent> queryBuilder = subscribeDao.queryBuilder();
        WhereCondition userCondition = SubscribeIcsCalendarEventDao.Properties.UserId.eq(userId);
        WhereCondition[] conditions = new WhereCondition[2];
        conditions[0] = SubscribeIcsCalendarEventDao.Properties.Deleted.eq(false);
        Property rrule = SubscribeIcsCalendarEventDao.Properties.Rrule;
        WhereCondition noRrule = queryBuilder.or(rrule.isNull(), rrule.eq(""));
        Property dtStart = SubscribeIcsCalendarEventDao.Properties.DtStart;
        WhereCondition startInRange = queryBuilder.and(dtStart.ge(queryStartMs), dtStart.le(queryEndMs));
        Property dtEnd = SubscribeIcsCalendarEventDao.Properties.DtEnd;
        // Example with window 1000–2000. A single event 500–1500 passes by its end, and one at
        // 500–2500 passes only through the spanning case. A ruled event starting at 100 passes
        // whatever its end, leaving expansion to decide which occurrences fall inside.
        conditions[1] = queryBuilder.or(
                queryBuilder.and(noRrule, queryBuilder.or(startInRange, queryBuilder.and(dtEnd.ge(queryStartMs), dtEnd.le(queryEndMs)))),
                queryBuilder.and(queryBuilder.and(rrule.isNotNull(), rrule.notEq("")), dtStart.le(queryEndMs)),
                queryBuilder.and(dtStart.le(queryStartMs), dtEnd.ge(queryEndMs)));
        // The varargs where ANDs the user test with both entries of conditions, so all three must
        // hold.
        queryBuilder.where(userCondition, conditions);
        List<SubscribeIcsCalendarEvent> subscribeEvents = queryBuilder.list();
        SubscribeCalendarSetting subscribeSettings = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
        // With includeHidden the raw rows are converted directly; otherwise each row is first
        // checked against its own calendar's hidden flag.
        if (includeHidden) {
            return toSubscribeSchedules(userId, subscribeEvents, subscribeSettings);
        }
        List<SubscribeIcsCalendarEvent> visibleEvents = new ArrayList<>();
        for (SubscribeIcsCalendarEvent subscribeEvent : subscribeEvents) {
            if (!subscribeSettings.isCalendarHide(subscribeEvent)) {
                visibleEvents.add(subscribeEvent);
            }
        }
        return toSubscribeSchedules(userId, visibleEvents, subscribeSettings);
    }

    /**
     * Colors are resolved per event from its own calendar, since one query can return rows from
     * several subscriptions.
     */
    private List<ScheduleEntity> toSubscribeSchedules(int userId, List<SubscribeIcsCalendarEvent> events, SubscribeCalendarSetting settings) {
        List<ScheduleEntity> result = new ArrayList<>(events.size());
        for (SubscribeIcsCalendarEvent event : events) {
            result.add(fromSubscribeEvent(userId, event, ThemeColors.indexOfThemeColor(settings.getCalendarColor(event))));
        }
        return result;
    }

    /**
     * Picks non-deleted rows of userId that may touch the window, ordered by start and then
     * creation time, and drops rows in hidden categories unless includeIgnored is set. The first
     * four branches are overlap tests. The fifth admits any repeating row (RepeatType above 0)
     * that starts before the window end, whatever its stored end, because later occurrences can
     * land in the window.
     */
    private List<ScheduleEntity> queryLocalSchedules(int userId, long queryStartMs, long queryEndMs, boolean includeIgnored) {
        QueryBuilder<ScheduleEntity> queryBuilder = scheduleDao.queryBuilder();
        // Successive where calls are ANDed, and the whereOr group below is ANDed with them.
        // Example with window 1000–2000: a single row 800–1200 enters through the first branch. A
        // single row 800–1000 is excluded because its end is not greater than 1000. A single row
        // 2000–2500 is excluded because it neither starts before 2000 nor ends by 2000.
        queryBuilder.where(ScheduleEntityDao.Properties.User_id.eq(userId));
        queryBuilder.where(ScheduleEntityDao.Properties.Is_deleted.eq(false));
        // any of these time range conditions may match
        List<ScheduleEntity> rows = queryBuilder.whereOr(
                queryBuilder.and(ScheduleEntityDao.Properties.StartTime.le(queryStartMs), ScheduleEntityDao.Properties.EndTime.gt(queryStartMs)),
                queryBuilder.and(ScheduleEntityDao.Properties.StartTime.ge(queryStartMs), ScheduleEntityDao.Properties.EndTime.le(queryEndMs)),
                queryBuilder.and(ScheduleEntityDao.Properties.StartTime.lt(queryEndMs), ScheduleEntityDao.Properties.EndTime.gt(queryEndMs)),
                queryBuilder.and(ScheduleEntityDao.Properties.StartTime.lt(queryStartMs), ScheduleEntityDao.Properties.EndTime.gt(queryEndMs)),
                queryBuilder.and(ScheduleEntityDao.Properties.RepeatType.gt(0), ScheduleEntityDao.Properties.StartTime.lt(queryEndMs))).orderAsc(ScheduleEntityDao.Properties.StartTime, ScheduleEntityDao.Properties.CreateTime).list();
        // includeIgnored carries the callers' includeHidden flag; when it is set, every fetched
        // row is returned, including rows in hidden categories.
        if (includeIgnored) {
            return rows;
        }
        List<ScheduleEntity> result = new ArrayList<>();
        for (ScheduleEntity row : rows) {
            if (!isIgnored(row)) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * A row is ignored exactly when categoryManager reports its category hidden.
     */
    private boolean isIgnored(ScheduleEntity entity) {
        return categoryManager.isCategoryHidden(entity);
    }

    /**
     * Returns the occurrences of one entity in the window. Repeating entries are expanded through
     * expandToRange without cross-day splitting, which also applies color. A single entry is
     * returned uncolored, and only when its start lies inside the window, both ends included. A
     * single entry that starts before the window but runs into it gives an empty list.
     */
    public List<ScheduleEntity> getOccurrencesInRange(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (entity.isRepeat()) {
            List<ScheduleEntity> singleEntityList = new ArrayList<>();
            singleEntityList.add(entity);
            return expandToRange(singleEntityList, queryStartMs, queryEndMs, false, true);
        } else {
            if (entity.getStartTimeMs() >= queryStartMs && entity.getStartTimeMs() <= queryEndMs) {
                List<ScheduleEntity> singleEntityList = new ArrayList<>();
                singleEntityList.add(entity);
                return singleEntityList;
            }
            return Collections.emptyList();
        }
    }

    /**
     * Tests whether the entity touches the current local day. The window runs from the start to
     * the end of today, as DateUtils sets them on a default-zone Calendar. Single entries use a
     * plain overlap test on their stored times, and repeating ones go through isOccurringBetween.
     */
    public boolean isOccurringNow(ScheduleEntity entity) {
        Calendar today = Calendar.getInstance();
        DateUtils.setToStartOfDay(today);
        long todayStartMs = today.getTimeInMillis();
        DateUtils.setToEndOfDay(today);
        long todayEndMs = today.getTimeInMillis();

        if (!entity.isRepeat()) {
            return DateUtils.isOverlapping(entity.getStartTime(), entity.getEndTime(), todayStartMs, todayEndMs);
        } else {
            return isOccurringBetween(entity, todayStartMs, todayEndMs);
        }
    }

    /**
     * Rule-based existence check used by isOccurringBetween; ended series and hidden categories
     * give false. Because of fastForward, only occurrences starting at or after queryStartMs are
     * examined. The loop returns true at the first overlap and stops at the first occurrence
     * starting after queryEndMs.
     */
    private boolean hasRepeatInRange(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (isCancelled(entity) || isIgnored(entity)) {
            return false;
        }

        RecurrenceRule rule = RecurrenceUtils.buildRecurrence(entity);

        // A COUNT series with a misaligned start and a count of 1 or less (count 1 gives 0 < 1)
        // can only show its stored start, so that single span decides the result.
        if (RecurrenceUtils.getEndType(entity) == RepeatEndType.COUNT && RecurrenceUtils.isStartMisaligned(entity) && rule.getCount() - 1 < 1) {
            return DateUtils.isOverlapping(entity.getStartTime(), entity.getEndTime(), queryStartMs, queryEndMs);
        }

        RecurrenceRuleIterator iterator = rule.iterator(new org.dmfs.rfc5545.DateTime(RecurrenceUtils.getTimeZone(entity), entity.getStartTime()));
        iterator.fastForward(queryStartMs);
        long duration = entity.getEndTime() - entity.getStartTime();
        // Starting at 0 lets the loop condition pass on the first round; the inner break handles
        // the first occurrence beyond the window.
        long occurrenceStart = 0L;
        while (iterator.hasNext() && occurrenceStart <= queryEndMs) {
            occurrenceStart = iterator.nextDateTime().getTimestamp();
            if (occurrenceStart > queryEndMs) {
                break;
            }
            if (DateUtils.isOverlapping(occurrenceStart, occurrenceStart + duration, queryStartMs, queryEndMs)) {
                return true;
            }
        }
        // The stored start of a misaligned series is checked separately, and only when that start
        // lies inside the window.
        if (RecurrenceUtils.isStartMisaligned(entity) && entity.getStartTime() >= queryStartMs && entity.getStartTime() <= queryEndMs) {
            return DateUtils.isOverlapping(entity.getStartTime(), entity.getEndTime(), queryStartMs, queryEndMs);
        }
        return false;
    }

    /**
     * fromCallable defers the whole read until subscription and runs it on whatever thread
     * subscribes. This loader splits cross-day entries, expands repeats and leaves out hidden
     * entries. Its bounds go through the seconds-to-milliseconds step in querySchedules.
     */
    public Observable<List<ScheduleEntity>> loadSchedulesRx(int userId, long queryStartMs, long queryEndMs) {
        return Observable.fromCallable(() -> getSchedulesAsync(userId, queryStartMs, queryEndMs));
    }

    private List getSchedulesAsync(int userId, long queryStartMs, long queryEndMs) throws Exception {

        return getSchedulesFiltered(userId, queryStartMs, queryEndMs, true, true);
    }

    /**
     * Hidden accounts, subscriptions and categories are excluded on this path. The bounds are
     * handed to querySchedules unchanged and multiplied by 1000 there.
     */
    public List<ScheduleEntity> getSchedulesFiltered(int userId, long queryStartMs, long queryEndMs, boolean splitCrossDay, boolean expandRepeats) {
        return querySchedules(userId, queryStartMs, queryEndMs, splitCrossDay, expandRepeats, false);
    }

    /**
     * Same as loadSchedulesRx, except the caller chooses whether hidden accounts, subscriptions
     * and categories are included.
     */
    public Observable<List<ScheduleEntity>> loadSchedulesRxFiltered(int userId, long queryStartMs, long queryEndMs, boolean includeHidden) {
        return Observable.fromCallable(() -> getSchedulesAsyncFiltered(userId, queryStartMs, queryEndMs, includeHidden));
    }

    private List getSchedulesAsyncFiltered(int userId, long queryStartMs, long queryEndMs, boolean includeHidden) throws Exception {

        return querySchedules(userId, queryStartMs, queryEndMs, true, true, includeHidden);
    }

    /**
     * A null category counts every source: bound accounts, subscriptions and, when enabled, the
     * device calendar.
     */
    public Single<Long> countSchedulesRx(int userId, long queryStartMs, long queryEndMs) {
        return countSchedulesByCategory(userId, queryStartMs, queryEndMs, null);
    }

    /**
     * Single.create defers counting until subscription, and an exception thrown while counting
     * reaches the subscriber as an error instead of being thrown from this method.
     */
    public Single<Long> countSchedulesByCategory(int userId, long queryStartMs, long queryEndMs, ScheduleCategoryEntity category) {
        return Single.create(emitter -> countSchedulesInto(userId, category, queryStartMs, queryEndMs, emitter));
    }

    /**
     * Counts occurrences of non-deleted local rows of userId. When a category is given, the count
     * is restricted to it: by ServerCategoryId if the category has a positive server id, otherwise
     * by its local id. Bound-account, subscription and device-calendar events are added only when
     * no category is given. Hidden categories are not filtered in the query; the counting helpers
     * drop them row by row.
     */
    private void countSchedulesInto(int userId, ScheduleCategoryEntity category, long queryStartMs, long queryEndMs, SingleEmitter<Long> emitter) throws Exception {
        QueryBuilder<ScheduleEntity> queryBuilder = scheduleDao.queryBuilder();
        queryBuilder.where(ScheduleEntityDao.Properties.User_id.eq(userId));
        queryBuilder.where(ScheduleEntityDao.Properties.Is_deleted.eq(false));
        if (category != null) {
            if (category.getServerId() > 0) {
                queryBuilder.where(ScheduleEntityDao.Properties.ServerCategoryId.eq(category.getServerId()));
            } else {
                queryBuilder.where(ScheduleEntityDao.Properties.CategoryId.eq(category.getId()));
            }
        }

        // Uses the same five window branches as queryLocalSchedules, so the counted rows match
        // what a read would fetch before hiding and expansion.
        List<ScheduleEntity> scheduleList = queryBuilder.whereOr(queryBuilder.and(ScheduleEntityDao.Properties.StartTime.le(queryStartMs), ScheduleEntityDao.Properties.EndTime.gt(queryStartMs)), queryBuilder.and(ScheduleEntityDao.Properties.StartTime.ge(queryStartMs), ScheduleEntityDao.Properties.EndTime.le(queryEndMs)), queryBuilder.and(ScheduleEntityDao.Properties.StartTime.lt(queryEndMs), ScheduleEntityDao.Properties.EndTime.gt(queryEndMs)), queryBuilder.and(ScheduleEntityDao.Properties.StartTime.lt(queryStartMs), ScheduleEntityDao.Properties.EndTime.gt(queryEndMs)), queryBuilder.and(ScheduleEntityDao.Properties.RepeatType.gt(0), ScheduleEntityDao.Properties.StartTime.lt(queryEndMs))).orderAsc(ScheduleEntityDao.Properties.StartTime, ScheduleEntityDao.Properties.CreateTime).list();
        List<ScheduleEntity> bindAccountEvents = category == null ? loadBindAccountEvents(queryStartMs, queryEndMs, false) : Collections.<ScheduleEntity>emptyList();
        List<ScheduleEntity> subscribeEvents = category == null ? querySubscribeEvents(userId, queryStartMs, queryEndMs, false) : Collections.<ScheduleEntity>emptyList();
        // Disposal is checked once, after all queries and before counting; a subscriber that
        // disposed earlier still pays for the queries but receives no value.
        if (emitter.isDisposed()) {
            return;
        }
        // Cross-day entries add one per day inside the window, so the total counts day slots
        // rather than entries. Example: an entry from 22:00 one day to 02:00 the next, with the
        // window covering both days and dayDiff giving 1, adds 2, one for its first day and one
        // for its last.
        long totalCount = countOccurrences(scheduleList, queryStartMs, queryEndMs) + countOccurrences(bindAccountEvents, queryStartMs, queryEndMs) + countOccurrences(subscribeEvents, queryStartMs, queryEndMs);
        if (category == null && settings.isSystemCalendarEnabled()) {
            totalCount += ScheduleEventHelper.countEvents(WMApplication.getInstance(), queryStartMs, queryEndMs);
        }

        emitter.onSuccess(totalCount);
    }

    /**
     * Sums occurrences over a list. Repeating entries go through countRepeatOccurrences. A single
     * entry counts only when its category is not hidden: a cross-day one adds each day it covers
     * in the window, measured by its stored times, and any other adds 1 when it overlaps the
     * window.
     */
    private long countOccurrences(List<ScheduleEntity> entities, long queryStartMs, long queryEndMs) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        long totalCount = 0;
        for (ScheduleEntity entity : entities) {
            if (entity.isRepeat()) {
                totalCount += countRepeatOccurrences(entity, queryStartMs, queryEndMs);
            } else if (!isIgnored(entity)) {
                if (entity.isCrossDay()) {
                    totalCount += countDaysInRange(entity.getStartTime(), entity.getEndTime(), entity.getStartTimeSplit(), entity.getEndTimeSplit(), queryStartMs, queryEndMs, false);
                } else {
                    if (DateUtils.isOverlapping(entity.getStartTimeMs(), entity.getEndTimeMs(), queryStartMs, queryEndMs)) {
                        totalCount++;
                    }
                }
            }
        }
        return totalCount;
    }

    /**
     * just captures the entity now, while the insert runs inside map on subscription; the emitted
     * item is the same entity after insertion.
     */
    public Observable<ScheduleEntity> insertRx(ScheduleEntity entity, List<EventReminder> reminders) {
        return Observable.just(entity).map(newEntity -> insertSchedule(reminders, newEntity));
    }

    /**
     * Rows with neither a local nor a server category get the default category before insert.
     * After greenDAO's insert the entity carries its new local id. Each reminder is then stamped
     * with the user id, a constant 1, the server id and that local id before the list replaces the
     * stored reminders and notices are scheduled. This path writes through scheduleDao.insert
     * directly rather than saveEntity.
     */
    private ScheduleEntity insertSchedule(List reminders, ScheduleEntity entity) throws Exception {
        if (entity.getCategoryId() == 0 && entity.getServerCategoryId() == 0) {
            categoryManager.attachDefaultCategory(entity);
        }
        scheduleDao.insert(entity);
        for (EventReminder reminder : (List<EventReminder>) reminders) {
            ReminderUtils.assignIds(reminder, entity.getUser_id(), 1, entity.getServer_id(), entity.getId());
        }
        reminderStore.replaceScheduleReminders(entity, reminders);
        syncer.scheduleNotices(entity);
        return entity;
    }

    public Observable<List<ScheduleEntity>> searchRx(int userId, String keyword) {
        return Observable.fromCallable(() -> searchSchedules(userId, keyword));
    }

    /**
     * Matches non-deleted local rows of userId whose Content contains keyword, ordered by start
     * time, without expanding repeats. The keyword is wrapped in % as a LIKE pattern, so % and _
     * inside it act as wildcards, and a null keyword becomes the text null.
     */
    private List searchSchedules(int userId, String keyword) throws Exception {
        return scheduleDao.queryBuilder().where(ScheduleEntityDao.Properties.User_id.eq(userId)).where(ScheduleEntityDao.Properties.Is_deleted.eq(false)).where(ScheduleEntityDao.Properties.Content.like("%" + keyword + "%")).orderAsc(ScheduleEntityDao.Properties.StartTime).list();
    }

    /**
     * Both arguments are checked while the Observable is built, so a null throws
     * NullPointerException at call time instead of reaching the subscriber.
     */
    public Observable<androidx.core.util.Pair<ScheduleEntity, List<EventReminder>>> updateAsync(ScheduleEntity updatedEntity, RecurrenceOption option) {
        Objects.requireNonNull(updatedEntity);
        Objects.requireNonNull(option);
        return Observable.fromCallable(() -> updateSchedule(updatedEntity, option));
    }

    /**
     * Reloads the stored row by user and local id, deleted rows included, and routes the edit.
     * Edit-all, or a stored row that does not repeat, rewrites the row in place. Edit-just-current
     * detaches one occurrence, and anything else splits the series at the edited occurrence.
     * Afterwards the stored row's reminders are marked pushable, and widgets refresh if either
     * entity touches today.
     */
    private androidx.core.util.Pair updateSchedule(ScheduleEntity updatedEntity, RecurrenceOption option) throws Exception {
        ScheduleEntity storedEntity = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(updatedEntity.getUser_id())
                        , ScheduleEntityDao.Properties.Id.eq(updatedEntity.getId())
                ).unique();
        updatedEntity.setServerIDs(storedEntity);
        androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> changeResult;
        // The stored row, not the edited one, decides whether the entry is a series, so turning a
        // single entry into a repeating one takes the in-place path.
        if (option.isEditAll() || !storedEntity.isRepeat()) {
            changeResult = updateSingleEvent(updatedEntity, option);
        } else if (option.isEditJustCurrent()) {
            changeResult = updateRepeatInstance(updatedEntity, storedEntity, option);
        } else {
            changeResult = updateRepeatFrom(updatedEntity, storedEntity, option);
        }
        // The split branches may have truncated storedEntity by this point, and the today check in
        // refreshIfAffected sees that changed rule.
        reminderStore.markScheduleRemindersPushable(storedEntity);
        refreshIfAffected(updatedEntity, storedEntity);
        return changeResult;
    }

    /**
     * In-place edit. The option's changes are applied and the row is saved under its own id, or
     * soft-deleted by saveEntity if its repeat has ended. Reminders follow saveReminders' null and
     * empty rules, and notices are rescheduled. The returned reminders are the option's list,
     * which may be null.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> updateSingleEvent(ScheduleEntity updatedEntity, RecurrenceOption option) {
        option.applyTo(updatedEntity);
        updatedEntity.setModifiedOnUpdate();
        saveEntity(updatedEntity);
        saveReminders(updatedEntity, option.getReminders());
        syncer.scheduleNotices(updatedEntity);
        return new androidx.core.util.Pair<>(updatedEntity, option.getReminders());
    }

    /**
     * Dispatches on the stored row's end type. If InvalidRecurrenceRuleException is thrown, rows saved before the throw stay
     * saved and the caller gets the entity and reminders it passed in.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> updateRepeatInstance(ScheduleEntity updatedEntity, ScheduleEntity storedEntity, RecurrenceOption option) {
        // COUNT is the only end type that gets parsed into a RecurrenceRule here; NEVER, UNTIL and
        // any other value take the date-based path.
        if (RecurrenceUtils.getEndType(storedEntity) == RepeatEndType.COUNT) {
            try {
                return updateCountRepeatInstance(updatedEntity, storedEntity, option);
            } catch (InvalidRecurrenceRuleException e) {
                e.printStackTrace();
                return new androidx.core.util.Pair<>(updatedEntity, option.getReminders());
            }
        } else {
            return updateRepeatInstanceLinear(updatedEntity, storedEntity, option);
        }
    }

    /**
     * Detaches one occurrence from a COUNT series. With instanceIndex n and count c, the stored
     * row keeps n - 1 occurrences, the edited occurrence becomes a single row, and a new series
     * row keeps c - n. So c = 10 and n = 4 give 3 + 1 + 6 = 10. When the edited occurrence is the
     * series start, the stored row itself becomes the single row instead of being truncated.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> updateCountRepeatInstance(ScheduleEntity updatedEntity, ScheduleEntity storedEntity, RecurrenceOption option) throws InvalidRecurrenceRuleException {
        String originalRule = RecurrenceUtils.getRuleString(storedEntity);
        int originalCount = RecurrenceUtils.getRepeatCount(storedEntity);
        int instanceIndex = RecurrenceUtils.countOccurrencesBefore(updatedEntity, storedEntity);
        // cutoffStart is derived from the start of the day after the edited occurrence; a row for
        // the remaining occurrences is created only when it is positive.
        long cutoffStart = RecurrenceUtils.getPreviousOccurrence(storedEntity, DateUtils.getNextDayStartMillis(updatedEntity.getStartTimeSplit(), RecurrenceUtils.getTimeZone(updatedEntity)), false);
        if (cutoffStart > 0) {
            // Reminders are cloned before the stored row changes, so the new row starts with the
            // series' current set.
            List<EventReminder> carriedReminders = getRemindersOf(storedEntity);
            long duration = storedEntity.getEndTimeMs() - storedEntity.getStartTimeMs();
            RecurrenceRule rule = new RecurrenceRule(originalRule);
            rule.setCount(originalCount - instanceIndex);
            ScheduleEntity futureEntry = storedEntity.copy();
            // Server identity is cleared and the id nulled, so saveEntity inserts a fresh row
            // rather than updating the stored one.
            futureEntry.resetServerProperty();
            futureEntry.setId(null);
            futureEntry.setStartTime(cutoffStart);
            futureEntry.setEndTime(cutoffStart + duration);
            futureEntry.setRrule(rule.toString());
            saveEntity(futureEntry);
            attachReminders(futureEntry, carriedReminders);
            syncer.scheduleNotices(futureEntry);
        }

        ScheduleEntity resultEntity;
        List<EventReminder> resultReminders;
        // Editing the first occurrence: the edited entity keeps the stored id and becomes a plain
        // entry, with repeat type 0, an empty rule, no repeat end and both split fields reset to
        // -1.
        if (updatedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            option.applyTo(updatedEntity);
            updatedEntity.setStartTimeSplit(-1);
            updatedEntity.setEndTimeSplit(-1);
            updatedEntity.setRepeatType(0);
            updatedEntity.setRrule("");
            updatedEntity.setRepeatEndTime(0L);
            resultEntity = updatedEntity;
            resultReminders = option.getReminders();
            saveEntity(resultEntity);
        } else {
            // Editing a later occurrence: the stored rule is cut to n - 1 occurrences and its
            // repeat end cleared, and a copy of the edited occurrence is saved as a new
            // non-repeating row.
            RecurrenceRule rule = new RecurrenceRule(originalRule);
            rule.setCount(instanceIndex - 1);
            storedEntity.setRrule(rule.toString());
            storedEntity.setRepeatEndTime(0L);
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
            resultEntity = updatedEntity.copy();
            resultEntity.resetServerProperty();
            option.applyTo(resultEntity);
            resultEntity.setId(null);
            resultEntity.setStartTimeSplit(-1);
            resultEntity.setEndTimeSplit(-1);
            resultEntity.setRepeatType(0);
            resultEntity.setRrule("");
            resultEntity.setRepeatEndTime(0L);
            saveEntity(resultEntity);
            // A null reminder list in the option means the series' reminders are kept, so clones
            // of the stored set are used; otherwise clones of the option's list are used.
            if (option.getReminders() == null) {
                resultReminders = getRemindersOf(storedEntity);
            } else {
                resultReminders = cloneReminders(option.getReminders());
            }
            // Ids can only be stamped after saveEntity, because the new row's local id exists only
            // once it has been inserted.
            ReminderUtils.assignIdsToAll(resultReminders, resultEntity.getUser_id(), 1, resultEntity.getServer_id(), resultEntity.getId());
        }
        // In the first-occurrence branch resultReminders may be null, in which case saveReminders
        // leaves the stored reminders alone.
        saveReminders(resultEntity, resultReminders);
        syncer.scheduleNotices(resultEntity);
        return new androidx.core.util.Pair<>(resultEntity, resultReminders);
    }

    /**
     * Date-based counterpart of updateCountRepeatInstance for NEVER and UNTIL series. The stored
     * row ends at the close of the day before the edited occurrence, and the edited occurrence
     * becomes a single row. A new series row runs from cutoffStart to the original last
     * occurrence.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> updateRepeatInstanceLinear(ScheduleEntity updatedEntity, ScheduleEntity storedEntity, RecurrenceOption option) {
        long cutoffEnd = DateUtils.getPreviousDayEndMillis(updatedEntity.getStartTimeSplit(), RecurrenceUtils.getTimeZone(updatedEntity));
        long cutoffStart = RecurrenceUtils.getPreviousOccurrence(storedEntity, DateUtils.getNextDayStartMillis(updatedEntity.getStartTimeSplit(), RecurrenceUtils.getTimeZone(updatedEntity)), false);
        // The original last occurrence is read before any UNTIL is rewritten, so the new series
        // row can end where the whole series did.
        long originalEnd = RecurrenceUtils.getLastOccurrence(storedEntity);

        if (cutoffStart > 0) {
            List<EventReminder> carriedReminders = getRemindersOf(storedEntity);
            long duration = storedEntity.getEndTimeMs() - storedEntity.getStartTimeMs();
            ScheduleEntity futureEntry = storedEntity.copy();
            futureEntry.resetServerProperty();
            futureEntry.setId(null);
            futureEntry.setStartTime(cutoffStart);
            futureEntry.setEndTime(cutoffStart + duration);
            RecurrenceUtils.setRepeatUntil(futureEntry, originalEnd);
            saveEntity(futureEntry);
            attachReminders(futureEntry, carriedReminders);
            syncer.scheduleNotices(futureEntry);
        }

        ScheduleEntity resultEntity;
        List<EventReminder> resultReminders;
        if (updatedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            option.applyTo(updatedEntity);
            updatedEntity.setStartTimeSplit(-1);
            updatedEntity.setEndTimeSplit(-1);
            updatedEntity.setRepeatType(0);
            updatedEntity.setRrule("");
            updatedEntity.setRepeatEndTime(0L);
            resultEntity = updatedEntity;
            resultReminders = option.getReminders();
            saveEntity(resultEntity);
        } else {
            // Truncation is by date: a daily series edited on day 5 keeps its occurrences through
            // the end of day 4.
            RecurrenceUtils.setRepeatUntil(storedEntity, cutoffEnd);
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
            resultEntity = updatedEntity.copy();
            resultEntity.resetServerProperty();
            resultEntity.resetRepeatSplitProperty();
            option.applyTo(resultEntity);
            resultEntity.setId(null);
            resultEntity.setStartTimeSplit(-1);
            resultEntity.setEndTimeSplit(-1);
            resultEntity.setRepeatType(0);
            resultEntity.setRrule("");
            resultEntity.setRepeatEndTime(0L);
            saveEntity(resultEntity);
            if (option.getReminders() == null) {
                resultReminders = getRemindersOf(storedEntity);
            } else {
                resultReminders = cloneReminders(option.getReminders());
            }
            ReminderUtils.assignIdsToAll(resultReminders, resultEntity.getUser_id(), 1, resultEntity.getServer_id(), resultEntity.getId());
        }
        saveReminders(resultEntity, resultReminders);
        syncer.scheduleNotices(resultEntity);
        return new androidx.core.util.Pair<>(resultEntity, resultReminders);
    }

    /**
     * Splits a series at the edited occurrence for this-and-following edits. Here the edited
     * entity's end type picks the variant, so a switch to COUNT in the edit takes the count path.
     * A rule that fails to parse returns the caller's own entity and reminders, and any writes
     * made before the failure stay.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> updateRepeatFrom(ScheduleEntity updatedEntity, ScheduleEntity storedEntity, RecurrenceOption option) {
        if (RecurrenceUtils.getEndType(updatedEntity) == RepeatEndType.COUNT) {
            try {
                return splitCountRepeat(updatedEntity, storedEntity, option);
            } catch (InvalidRecurrenceRuleException e) {
                e.printStackTrace();
                return new androidx.core.util.Pair<>(updatedEntity, option.getReminders());
            }
        } else {
            return splitUntilRepeat(updatedEntity, storedEntity, option);
        }
    }

    /**
     * The new timing comes from the option; a negative length throws IllegalArgumentException
     * before anything is written. Editing from the first occurrence rewrites the whole series in
     * place at the adjusted start. Otherwise the stored rule is cut to n - 1 occurrences and a new
     * series row starts at the adjusted time. If the option reports no repeat change against the
     * stored row, the new row keeps the original rule with count c - n + 1, so c = 10 and n = 4
     * give 3 old plus 7 new.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> splitCountRepeat(ScheduleEntity updatedEntity, ScheduleEntity storedEntity, RecurrenceOption option) throws InvalidRecurrenceRuleException {
        long duration = option.getEndTime(updatedEntity) - option.getStartTime(updatedEntity);
        if (duration < 0L) {
            throw new IllegalArgumentException("日程的结束时间大于起始时间");
        }
        long adjustedStart = RecurrenceUtils.getAdjustedStartTime(updatedEntity, option);

        ScheduleEntity resultEntity;
        List<EventReminder> resultReminders;
        if (updatedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            option.applyTo(updatedEntity);
            updatedEntity.setStartTime(adjustedStart);
            updatedEntity.setEndTime(adjustedStart + duration);
            updatedEntity.setStartTimeSplit(-1);
            updatedEntity.setEndTimeSplit(-1);
            resultEntity = updatedEntity;
            resultReminders = option.getReminders();
            saveEntity(resultEntity);
        } else {
            String originalRule = RecurrenceUtils.getRuleString(storedEntity);
            int instanceIndex = RecurrenceUtils.countOccurrencesBefore(updatedEntity, storedEntity);
            boolean hasNoEndCondition = option.isRepeatChanged(storedEntity);
            int originalCount = RecurrenceUtils.getRepeatCount(storedEntity);
            RecurrenceRule truncatedRule = new RecurrenceRule(originalRule);
            truncatedRule.setCount(instanceIndex - 1);
            storedEntity.setRrule(truncatedRule.toString());
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);

            resultEntity = updatedEntity.copy();
            resultEntity.resetServerProperty();
            option.applyTo(resultEntity);
            resultEntity.setId(null);
            resultEntity.setStartTime(adjustedStart);
            resultEntity.setEndTime(adjustedStart + duration);
            resultEntity.setStartTimeSplit(-1);
            resultEntity.setEndTimeSplit(-1);
            if (!hasNoEndCondition) {
                RecurrenceRule futureRule = new RecurrenceRule(originalRule);
                futureRule.setCount(originalCount - instanceIndex + 1);
                resultEntity.setRrule(futureRule.toString());
            }
            // Marks the row as newly created; saveEntity marks it again on insert because its id
            // is null.
            resultEntity.setModifiedOnCreate();
            saveEntity(resultEntity);
            if (option.getReminders() == null) {
                resultReminders = getRemindersOf(storedEntity);
            } else {
                resultReminders = cloneReminders(option.getReminders());
            }
            ReminderUtils.assignIdsToAll(resultReminders, resultEntity.getUser_id(), 1, resultEntity.getServer_id(), resultEntity.getId());
        }
        saveReminders(resultEntity, resultReminders);
        syncer.scheduleNotices(resultEntity);
        return new androidx.core.util.Pair<>(resultEntity, resultReminders);
    }

    /**
     * Date-based counterpart of splitCountRepeat. The stored series ends at the close of the day
     * before the edited occurrence, and the new series row starts at the adjusted time. When the
     * option reports no repeat change against the edited entity, the new row ends at the original
     * last occurrence, which is read before the stored row is cut. Otherwise it keeps whatever end
     * applyTo gave it.
     */
    private androidx.core.util.Pair<ScheduleEntity, List<EventReminder>> splitUntilRepeat(ScheduleEntity updatedEntity, ScheduleEntity storedEntity, RecurrenceOption option) {
        long duration = option.getEndTime(updatedEntity) - option.getStartTime(updatedEntity);
        if (duration < 0L) {
            throw new IllegalArgumentException("日程的结束时间大于起始时间");
        }
        long adjustedStart = RecurrenceUtils.getAdjustedStartTime(updatedEntity, option);

        ScheduleEntity resultEntity;
        List<EventReminder> resultReminders;
        if (updatedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            option.applyTo(updatedEntity);
            updatedEntity.setStartTime(adjustedStart);
            updatedEntity.setEndTime(adjustedStart + duration);
            updatedEntity.setStartTimeSplit(-1);
            updatedEntity.setEndTimeSplit(-1);
            resultEntity = updatedEntity;
            resultReminders = option.getReminders();
            saveEntity(resultEntity);
        } else {
            long cutoffEnd = DateUtils.getPreviousDayEndMillis(updatedEntity.getStartTimeSplit(), RecurrenceUtils.getTimeZone(updatedEntity));
            long originalEnd = RecurrenceUtils.getLastOccurrence(storedEntity);
            boolean hasNoEndCondition = option.isRepeatChanged(updatedEntity);
            RecurrenceUtils.setRepeatUntil(storedEntity, cutoffEnd);
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
            resultEntity = updatedEntity.copy();
            resultEntity.resetServerProperty();
            option.applyTo(resultEntity);
            resultEntity.setId(null);
            resultEntity.setStartTime(adjustedStart);
            resultEntity.setEndTime(adjustedStart + duration);
            resultEntity.setStartTimeSplit(-1);
            resultEntity.setEndTimeSplit(-1);
            if (!hasNoEndCondition) {
                RecurrenceUtils.setRepeatUntil(resultEntity, originalEnd);
            }
            resultEntity.setModifiedOnCreate();
            saveEntity(resultEntity);
            if (option.getReminders() == null) {
                resultReminders = getRemindersOf(storedEntity);
            } else {
                resultReminders = cloneReminders(option.getReminders());
            }
            ReminderUtils.assignIdsToAll(resultReminders, resultEntity.getUser_id(), 1, resultEntity.getServer_id(), resultEntity.getId());
        }
        saveReminders(resultEntity, resultReminders);
        syncer.scheduleNotices(resultEntity);
        return new androidx.core.util.Pair<>(resultEntity, resultReminders);
    }

    /**
     * The delete runs on subscription; ignoreElements drops the returned entity and forwards only
     * completion or an error.
     */
    public Completable deleteAsync(ScheduleEntity entity) {
        return Observable.just(entity).map(newEntity -> deleteSchedule(newEntity)).ignoreElements();
    }

    /**
     * Reloads the stored row by user and id. A non-repeating row, or a delete-all request, updates
     * the row directly with its delete markers, syncs its reminders, reschedules notices and
     * refreshes widgets. For a series, the last occurrence and the deleted occurrence's split
     * times are captured first. Then either one occurrence or that occurrence onward is removed,
     * widgets refresh and the stored reminders are marked pushable.
     */
    private ScheduleEntity deleteSchedule(ScheduleEntity deletedEntity) throws Exception {
        ScheduleEntity storedEntity = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(deletedEntity.getUser_id())
                        , ScheduleEntityDao.Properties.Id.eq(deletedEntity.getId())
                ).unique();
        deletedEntity.setServerIDs(storedEntity);
        if (!storedEntity.isRepeat() || deletedEntity.isEditRepeatAll()) {
            deletedEntity.setModifiedOnDelete();
            // This path writes through scheduleDao.update, so saveEntity's ended-repeat check is
            // not applied.
            scheduleDao.update(deletedEntity);
            reminderStore.syncScheduleReminders(deletedEntity);
            syncer.scheduleNotices(deletedEntity);
            refreshAfterUpdate(deletedEntity, storedEntity);
            return deletedEntity;
        }

        // Captured before any branch rewrites the rule, so the successor row can keep the series'
        // original end.
        long repeatEnd = RecurrenceUtils.getLastOccurrence(storedEntity);
        long splitStart = deletedEntity.getStartTimeSplit();
        long splitEnd = deletedEntity.getEndTimeSplit();

        if (deletedEntity.isEditRepeatJustCurrent()) {
            removeRepeatInstance(deletedEntity, storedEntity, splitStart, splitEnd, repeatEnd);
        } else {
            removeRepeatFrom(deletedEntity, storedEntity, splitStart);
        }
        refreshAfterUpdate(deletedEntity, storedEntity);
        reminderStore.markScheduleRemindersPushable(storedEntity);
        return deletedEntity;
    }

    private void refreshAfterUpdate(ScheduleEntity deletedEntity, ScheduleEntity storedEntity) {
        refreshIfAffected(deletedEntity, storedEntity);
    }

    /**
     * NEVER and UNTIL series are split around the removed instance by date. COUNT series are split
     * by occurrence count. If InvalidRecurrenceRuleException is thrown, deleteSchedule still refreshes and returns as if the
     * delete went through.
     */
    private void removeRepeatInstance(ScheduleEntity deletedEntity, ScheduleEntity storedEntity, long splitStart, long splitEnd, long repeatEnd) {
        // An end type not listed here leaves the series untouched, while deleteSchedule still
        // refreshes and returns.
        switch (RecurrenceUtils.getEndType(storedEntity)) {
            case NEVER:
            case UNTIL:
                splitRepeatInstance(deletedEntity, storedEntity, splitStart, splitEnd, repeatEnd);
                break;
            case COUNT:
                try {
                    trimCountRepeatInstance(deletedEntity, storedEntity, splitStart, splitEnd);
                } catch (InvalidRecurrenceRuleException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Removes the chosen occurrence and every later one, by date for NEVER and UNTIL and by count
     * for COUNT. A rule parse failure is printed, and the delete is otherwise treated as done.
     */
    private void removeRepeatFrom(ScheduleEntity deletedEntity, ScheduleEntity storedEntity, long splitStart) {
        switch (RecurrenceUtils.getEndType(storedEntity)) {
            case NEVER:
            case UNTIL:
                removeUntilRepeat(deletedEntity, storedEntity, splitStart);
                break;
            case COUNT:
                try {
                    trimCountRepeat(deletedEntity, storedEntity);
                } catch (InvalidRecurrenceRuleException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Deleting from the first occurrence removes the whole row. Otherwise the rule keeps only the
     * n - 1 occurrences before the deleted one, so a 10-count series with n = 4 keeps 3, and the
     * repeat end time is cleared.
     */
    private void trimCountRepeat(ScheduleEntity deletedEntity, ScheduleEntity storedEntity) throws InvalidRecurrenceRuleException {
        if (deletedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            deletedEntity.setModifiedOnDelete();
            saveEntity(deletedEntity);
            reminderStore.syncScheduleReminders(deletedEntity);
            syncer.scheduleNotices(deletedEntity);
        } else {
            String originalRule = RecurrenceUtils.getRuleString(storedEntity);
            int instanceIndex = RecurrenceUtils.countOccurrencesBefore(deletedEntity, storedEntity);
            RecurrenceRule truncatedRule = new RecurrenceRule(originalRule);
            truncatedRule.setCount(instanceIndex - 1);
            storedEntity.setRrule(truncatedRule.toString());
            storedEntity.setRepeatEndTime(0L);
            storedEntity.setModifiedOnUpdate();
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
        }
    }

    /**
     * Removes one occurrence from a COUNT series. The stored row keeps n - 1 occurrences, or is
     * deleted when the occurrence was its start. When findOccurrenceFrom gives a positive start, a
     * new row carries c - n occurrences from there. With c = 10 and n = 4 that leaves 3 + 6 = 9,
     * one fewer than before.
     */
    private void trimCountRepeatInstance(ScheduleEntity deletedEntity, ScheduleEntity storedEntity, long splitStart, long splitEnd) throws InvalidRecurrenceRuleException {
        String originalRule = RecurrenceUtils.getRuleString(storedEntity);
        int originalCount = RecurrenceUtils.getRepeatCount(storedEntity);
        int instanceIndex = RecurrenceUtils.countOccurrencesBefore(deletedEntity, storedEntity);

        long earlierOccurrenceStart = findOccurrenceFrom(storedEntity, splitStart);

        // Reminders are loaded only when a follow-on row will be made; the same positive test
        // guards attachReminders below, so it never receives the null list.
        List<EventReminder> pastReminders = null;
        if (earlierOccurrenceStart > 0) {
            pastReminders = getRemindersOf(storedEntity);
        }

        if (deletedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            deletedEntity.setModifiedOnDelete();
            saveEntity(deletedEntity);
            reminderStore.syncScheduleReminders(deletedEntity);
            syncer.scheduleNotices(deletedEntity);
        } else {
            RecurrenceRule truncatedRule = new RecurrenceRule(originalRule);
            truncatedRule.setCount(instanceIndex - 1);
            storedEntity.setRrule(truncatedRule.toString());
            storedEntity.setRepeatEndTime(0L);
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
        }

        if (earlierOccurrenceStart <= 0) {
            return;
        }

        RecurrenceRule futureRule = new RecurrenceRule(originalRule);
        futureRule.setCount(originalCount - instanceIndex);
        // The copy is taken from storedEntity after the branch above may have truncated it, so its
        // rule is overwritten below with the c - n count.
        ScheduleEntity futureEntry = storedEntity.copy();
        futureEntry.resetServerProperty();
        futureEntry.resetRepeatSplitProperty();
        futureEntry.setId(null);
        futureEntry.setStartTime(earlierOccurrenceStart);
        // The new row takes the deleted occurrence's length rather than the stored row's.
        futureEntry.setEndTime(earlierOccurrenceStart + (splitEnd - splitStart));
        futureEntry.setRrule(futureRule.toString());
        futureEntry.setRepeatEndTime(0L);
        saveEntity(futureEntry);
        attachReminders(futureEntry, pastReminders);
        syncer.scheduleNotices(futureEntry);
    }

    /**
     * Removes one occurrence from a NEVER or UNTIL series. The stored row ends at the close of the
     * day before that occurrence, or is deleted when the occurrence was its start. When
     * findOccurrenceFrom gives a positive start, a successor row runs from there to the original
     * last occurrence. Deleting day 5 of a daily series leaves days through day 4 on the old row
     * and later days on the successor.
     */
    private void splitRepeatInstance(ScheduleEntity deletedEntity, ScheduleEntity storedEntity, long splitStart, long splitEnd, long repeatEnd) {
        long previousOccurrenceStart = findOccurrenceFrom(storedEntity, splitStart);

        // end of the day before the removed instance
        long splitItemEnd = DateUtils.getPreviousDayEndMillis(splitStart, RecurrenceUtils.getTimeZone(deletedEntity));
        List<EventReminder> carriedReminders = null;
        if (previousOccurrenceStart > 0) {
            carriedReminders = getRemindersOf(storedEntity);
        }

        if (deletedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            deletedEntity.setModifiedOnDelete();
            saveEntity(deletedEntity);
            reminderStore.syncScheduleReminders(deletedEntity);
            syncer.scheduleNotices(deletedEntity);
        } else {
            RecurrenceUtils.setRepeatUntil(storedEntity, splitItemEnd);
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
        }

        if (previousOccurrenceStart <= 0) {
            return;
        }
        ScheduleEntity successor = storedEntity.copy();
        successor.resetServerProperty();
        successor.resetRepeatSplitProperty();
        successor.setId(null);
        successor.setStartTime(previousOccurrenceStart);
        // The successor's length comes from the deleted occurrence's split times.
        successor.setEndTime(previousOccurrenceStart + (splitEnd - splitStart));
        RecurrenceUtils.setRepeatUntil(successor, repeatEnd);
        saveEntity(successor);
        attachReminders(successor, carriedReminders);
        syncer.scheduleNotices(successor);
    }

    /**
     * Removes an occurrence and every later one from a date-based series. Deleting from the start
     * removes the row; otherwise the UNTIL moves to the end of the previous day.
     */
    private void removeUntilRepeat(ScheduleEntity deletedEntity, ScheduleEntity storedEntity, long splitStart) {
        // 当移除重复规则的原始日程
        if (deletedEntity.getStartTimeSplit() == storedEntity.getStartTime()) {
            deletedEntity.setModifiedOnDelete();
            saveEntity(deletedEntity);
            reminderStore.syncScheduleReminders(deletedEntity);
            syncer.scheduleNotices(deletedEntity);
        } else {
            RecurrenceUtils.setRepeatUntil(storedEntity, DateUtils.getPreviousDayEndMillis(splitStart, RecurrenceUtils.getTimeZone(deletedEntity)));
            storedEntity.setModifiedOnUpdate();
            saveEntity(storedEntity);
            syncer.scheduleNotices(storedEntity);
        }
    }

    /**
     * Sets the display color on the entity itself. Without a category, the stored color index is
     * mapped through the theme palette; with one, RecurrenceUtils resolves the color from the
     * entity and its category.
     */
    private void applyColor(ScheduleEntity entity) {
        ScheduleCategoryEntity category = categoryManager.findCategoryOf(entity);
        if (category == null) {
            int index = entity.getColor();
            entity.setColorValue(ThemeColors.getThemeColor(index));
            return;
        }
        int color = RecurrenceUtils.resolveColor(entity, category);
        entity.setColorValue(color);
    }

    /**
     * Passes true as the flag; the update paths call getPreviousOccurrence with false instead.
     */
    private long findOccurrenceFrom(ScheduleEntity entity, long referenceMs) {
        return RecurrenceUtils.getPreviousOccurrence(entity, referenceMs, true);
    }

    /**
     * The same test saveEntity uses for soft deletion; here it makes reads return nothing and
     * counts return 0.
     */
    private boolean isCancelled(ScheduleEntity entity) {
        return RecurrenceUtils.isRepeatEnded(entity);
    }

    /**
     * A null list leaves the stored reminders untouched, an empty list syncs the stored set
     * instead of replacing it, and any other list replaces them.
     */
    private void saveReminders(ScheduleEntity entity, List<EventReminder> reminders) {
        if (reminders == null) {
            return;
        }
        if (reminders.isEmpty()) {
            reminderStore.syncScheduleReminders(entity);
        } else {
            reminderStore.replaceScheduleReminders(entity, reminders);
        }
    }

    /**
     * Single write path for the update and split logic. The ended-repeat test comes first, so a
     * row whose repeat has ended is soft-deleted through update, with its reminders synced, even
     * when its id is still null. Otherwise a null id means insert, and the returned row id is
     * written back so later reminder re-keying can read it.
     */
    private void saveEntity(ScheduleEntity entity) {
        if (RecurrenceUtils.isRepeatEnded(entity)) {
            entity.setIs_deleted(true);
            entity.setModifiedOnDelete();
            scheduleDao.update(entity);
            reminderStore.syncScheduleReminders(entity);
        } else if (entity.getId() == null) {
            entity.setModifiedOnCreate();
            entity.setId(scheduleDao.insert(entity));
        } else {
            entity.setModifiedOnUpdate();
            scheduleDao.update(entity);
        }
    }

    /**
     * blockingGet runs the category count on the calling thread and blocks until it finishes.
     * Widgets refresh only when the category has an entry today.
     */
    @SuppressLint("CheckResult")
    public void onCategoryChanged(ScheduleCategoryEntity category) {
        Objects.requireNonNull(category);
        androidx.core.util.Pair<Long, Long> todayRange = DateUtils.getTodayRange();
        long todayStartMs = todayRange.first;
        long todayEndMs = todayRange.second;
        long totalCount = countSchedulesByCategory(UserSession.getUserIdInt(), todayStartMs, todayEndMs, category).blockingGet();
        if (totalCount > 0) {
            refreshWidgets();
        }
    }

    /**
     * Counts today's occurrences of both the caller's entity and the stored row as they stand
     * after the write, so a change that moves an entry into or out of today still triggers a
     * refresh.
     */
    private void refreshIfAffected(ScheduleEntity deletedEntity, ScheduleEntity storedEntity) {
        androidx.core.util.Pair<Long, Long> todayRange = DateUtils.getTodayRange();
        long todayStartMs = todayRange.first;
        long todayEndMs = todayRange.second;
        long deletedCount = countEntityOccurrences(deletedEntity, todayStartMs, todayEndMs);
        long storedCount = countEntityOccurrences(storedEntity, todayStartMs, todayEndMs);
        if (deletedCount > 0 || storedCount > 0) {
            refreshWidgets();
        }
    }

    /**
     * Records the start of today as the widget refresh time, then posts the change event.
     */
    private void refreshWidgets() {
        settings.setWidgetRefreshTime(DateUtils.getTodayStartMillis());
        EventSenderD.post();
    }

    /**
     * Single-entity form of the per-row logic in countOccurrences.
     */
    private long countEntityOccurrences(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (entity.isRepeat()) {
            return countRepeatOccurrences(entity, queryStartMs, queryEndMs);
        } else {
            if (isIgnored(entity)) {
                return 0L;
            }
            if (entity.isCrossDay()) {
                return countDaysInRange(entity.getStartTime(), entity.getEndTime(), entity.getStartTimeSplit(), entity.getEndTimeSplit(), queryStartMs, queryEndMs, false);
            }
            if (DateUtils.isOverlapping(entity.getStartTimeMs(), entity.getEndTimeMs(), queryStartMs, queryEndMs)) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Clones the stored reminders so the copies can be re-keyed to another row.
     */
    private List<EventReminder> getRemindersOf(ScheduleEntity entity) {
        return cloneReminders(reminderStore.getScheduleReminders(entity));
    }

    /**
     * If any clone fails, the whole result is an empty list and the copies already made are
     * dropped. A null list throws NullPointerException at size(), which callers avoid by checking
     * the option's list first.
     */
    private List<EventReminder> cloneReminders(List<EventReminder> reminders) {
        try {
            List<EventReminder> copied = new ArrayList<>(reminders.size());
            for (EventReminder reminder : reminders) {
                copied.add(reminder.clone());
            }
            return copied;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Re-keys each reminder to the entity's local and server ids with modify id 1, then replaces
     * the entity's reminder set. It is called after saveEntity, whose insert supplies the local id
     * read here.
     */
    private void attachReminders(ScheduleEntity entity, List<EventReminder> reminders) {
        for (EventReminder reminder : reminders) {
            reminder.setModifyId(1L);
            reminder.setLocalEventId(entity.getId());
            reminder.setEventId(entity.getServer_id());
        }
        reminderStore.replaceScheduleReminders(entity, reminders);
    }

    /**
     * Existence check for one repeating entity in the window. Rule-based entries defer to
     * hasRepeatInRange. Legacy entries in hidden categories give false; otherwise occurrences are
     * stepped from the stored start, and the first one overlapping the window clipped to
     * upperBound returns true. Repeat types outside 1 to 6 give false.
     */
    private boolean isOccurringBetween(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (!TextUtils.isEmpty(entity.getRrule())) {
            return hasRepeatInRange(entity, queryStartMs, queryEndMs);
        }
        if (isIgnored(entity)) {
            return false;
        }
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTimeInMillis(entity.getStartTimeMs());
        endCal.setTimeInMillis(entity.getEndTimeMs());
        long upperBound = queryEndMs;
        // upperBound is the earlier of the window end and the series' repeat end, so a daily
        // series ending on day 3 is never tested on day 4.
        if (entity.hasRepeatEndTime() && entity.getRepeatEndTimeMs() < upperBound) {
            upperBound = entity.getRepeatEndTimeMs();
        }
        // Stepping always starts at the stored start, so a long-running series is walked from its
        // first occurrence all the way to the window.
        switch (entity.getRepeatType()) {
            case 1:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (DateUtils.isOverlapping(startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound)) {
                        return true;
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case 2:
                while (startCal.getTimeInMillis() < upperBound) {
                    // Type 2 keeps Monday to Friday.
                    int dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY && DateUtils.isOverlapping(startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound)) {
                        return true;
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case 3:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (DateUtils.isOverlapping(startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound)) {
                        return true;
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 7);
                    endCal.add(Calendar.DAY_OF_MONTH, 7);
                }
                break;
            case 4:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (DateUtils.isOverlapping(startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound)) {
                        return true;
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 14);
                    endCal.add(Calendar.DAY_OF_MONTH, 14);
                }
                break;
            case 5:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (DateUtils.isOverlapping(startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound)) {
                        return true;
                    }
                    // Calendar.add clamps the day of month: a series on the 31st lands on the 28th
                    // or 29th in February and stays on that day in later months.
                    startCal.add(Calendar.MONTH, 1);
                    endCal.add(Calendar.MONTH, 1);
                }
                break;
            case 6:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (DateUtils.isOverlapping(startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound)) {
                        return true;
                    }
                    startCal.add(Calendar.YEAR, 1);
                    endCal.add(Calendar.YEAR, 1);
                }
                break;
        }
        return false;
    }

    /**
     * Turns stored entries into displayable ones. Single entries, and repeating ones when
     * expandRepeats is false, are colored and either split into per-day pieces or kept whole, with
     * no filtering to the window here. Repeating entries are expanded into occurrences, and
     * cross-day occurrences are split using their repeat split times. The result is sorted by
     * split start when it has more than one item.
     */
    public List<ScheduleEntity> expandToRange(List<ScheduleEntity> entities, long queryStartMs, long queryEndMs, boolean splitCrossDay, boolean expandRepeats) {
        if (entities == null || entities.isEmpty()) {
            return Collections.emptyList();
        }
        List<ScheduleEntity> result = new ArrayList<>();
        for (ScheduleEntity entity : entities) {
            if (!entity.isRepeat() || !expandRepeats) {
                // Stored times are used for these pieces, since the entity is not an expanded
                // occurrence.
                if (entity.isCrossDay() && splitCrossDay) {
                    applyColor(entity);
                    List<ScheduleEntity> split = splitCrossDay(entity, queryStartMs, queryEndMs, false);
                    result.addAll(split);
                } else {
                    applyColor(entity);
                    result.add(entity);
                }
            } else {
                List<ScheduleEntity> expanded = expandRepeatEvents(entity, queryStartMs, queryEndMs);
                if (splitCrossDay) {
                    for (ScheduleEntity repeatEntity : expanded) {
                        if (repeatEntity.isCrossDay()) {
                            // expandRepeatEvents applies color to the entity before copying it, so
                            // these occurrences are not recolored here.
                            List<ScheduleEntity> split = splitCrossDay(repeatEntity, queryStartMs, queryEndMs, true);
                            result.addAll(split);
                        } else {
                            result.add(repeatEntity);
                        }
                    }
                } else {
                    result.addAll(expanded);
                }
            }
        }

        // Sorting by split start merges the pieces and occurrences of all entries into one
        // timeline.
        if (result.size() > 1) {
            Collections.sort(result, (entry1, entry2) -> {
                return Long.compare(entry1.getStartTimeSplit(), entry2.getStartTimeSplit());
            });
        }
        return result;
    }

    /**
     * Cuts one entry into day pieces and keeps only the pieces lying wholly inside the window. The
     * first piece runs from the start to the end of its day, each full day in between becomes an
     * all-day piece, and the last runs from the start of its day to the end. Example, if dayDiff
     * gives 2 for 22:00 day 1 to 02:00 day 3: the pieces are day 1 from 22:00 to its end, all of
     * day 2, and day 3 from 00:00 to 02:00. isRepeat chooses the repeat split times of an expanded
     * occurrence over the stored ones.
     */
    public List<ScheduleEntity> splitCrossDay(ScheduleEntity entity, long queryStartMs, long queryEndMs, boolean isRepeat) {
        long entityStartMs = isRepeat ? entity.getStartTimeRepeatSplit() : entity.getStartTimeMs();
        long entityEndMs = isRepeat ? entity.getEndTimeRepeatSplit() : entity.getEndTimeMs();
        int crossDayCount = DateUtils.dayDiff(entityEndMs, entityStartMs);
        List<ScheduleEntity> splitList = new ArrayList<>();
        Calendar current = Calendar.getInstance();
        current.clear();
        current.setTimeInMillis(entityStartMs);

        ScheduleEntity firstPart = entity.copy();
        firstPart.setStartTimeSplit(entityStartMs);
        DateUtils.setToEndOfDay(current);
        firstPart.setEndTimeSplit(current.getTimeInMillis());
        if (entity.getAllDay()) {
            firstPart.setAllDaySplit(true);
        }
        // A first piece that begins before queryStartMs, or whose day ends after queryEndMs, is
        // dropped entirely rather than clipped.
        if (firstPart.getStartTimeSplit() >= queryStartMs && firstPart.getEndTimeSplit() <= queryEndMs) {
            splitList.add(firstPart);
        }

        for (int dayOffset = 1; dayOffset < crossDayCount; dayOffset++) {
            DateUtils.setToStartOfDay(current);
            current.add(Calendar.DAY_OF_MONTH, 1);
            long dayStart = current.getTimeInMillis();
            DateUtils.setToEndOfDay(current);
            long dayEnd = current.getTimeInMillis();

            if (dayStart >= queryStartMs && dayEnd <= queryEndMs) {
                ScheduleEntity middlePart = entity.copy();
                middlePart.setAllDaySplit(true);
                middlePart.setStartTimeSplit(dayStart);
                middlePart.setEndTimeSplit(dayEnd);
                splitList.add(middlePart);
            }
        }

        // current sits at the end of the last full day, or at the end of the first day when there
        // are none, so one day ahead and back to its start gives the last piece's day.
        current.add(Calendar.DAY_OF_MONTH, 1);
        ScheduleEntity lastPart = entity.copy();
        DateUtils.setToStartOfDay(current);
        lastPart.setStartTimeSplit(current.getTimeInMillis());
        lastPart.setEndTimeSplit(entityEndMs);
        if (entity.getAllDay()) {
            lastPart.setAllDaySplit(true);
        }
        if (lastPart.getStartTimeSplit() >= queryStartMs && lastPart.getEndTimeSplit() <= queryEndMs) {
            splitList.add(lastPart);
        }
        return splitList;
    }

    /**
     * Expands one repeating entry into occurrence copies whose starts fall in [queryStartMs,
     * upperBound). Rule-based entries go to expandRruleEntities. Legacy repeat types 1 to 6 step
     * from the stored start, and any other type yields an empty list. Each copy carries its
     * occurrence times in both split pairs and the entity's all-day split flag. Occurrences that
     * start before the window are skipped even if they run into it.
     */
    public List<ScheduleEntity> expandRepeatEvents(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (!TextUtils.isEmpty(entity.getRrule())) {
            return expandRruleEntities(entity, queryStartMs, queryEndMs);
        }
        applyColor(entity);
        List<ScheduleEntity> repeatedEntities = new ArrayList<>();
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTimeInMillis(entity.getStartTimeMs());
        endCal.setTimeInMillis(entity.getEndTimeMs());
        // The day and month of the stored start anchor the monthly and yearly filters below.
        int dayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);
        int month = startCal.get(Calendar.MONTH);
        long upperBound = queryEndMs;
        if (entity.hasRepeatEndTime() && entity.getRepeatEndTimeMs() < upperBound) {
            upperBound = entity.getRepeatEndTimeMs();
        }
        switch (entity.getRepeatType()) {
            case 1:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (startCal.getTimeInMillis() >= queryStartMs) {
                        ScheduleEntity instance = entity.copy();
                        instance.setStartTimeSplit(startCal.getTimeInMillis());
                        instance.setEndTimeSplit(endCal.getTimeInMillis());
                        instance.setStartTimeRepeatSplit(startCal.getTimeInMillis());
                        instance.setEndTimeRepeatSplit(endCal.getTimeInMillis());
                        instance.setAllDaySplit(entity.isAllDaySplit());
                        repeatedEntities.add(instance);
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case 2:
                while (startCal.getTimeInMillis() < upperBound) {
                    int dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
                    if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY && startCal.getTimeInMillis() >= queryStartMs) {
                        ScheduleEntity instance = entity.copy();
                        instance.setStartTimeSplit(startCal.getTimeInMillis());
                        instance.setEndTimeSplit(endCal.getTimeInMillis());
                        instance.setStartTimeRepeatSplit(startCal.getTimeInMillis());
                        instance.setEndTimeRepeatSplit(endCal.getTimeInMillis());
                        instance.setAllDaySplit(entity.isAllDaySplit());
                        repeatedEntities.add(instance);
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case 3:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (startCal.getTimeInMillis() >= queryStartMs) {
                        ScheduleEntity instance = entity.copy();
                        instance.setStartTimeSplit(startCal.getTimeInMillis());
                        instance.setEndTimeSplit(endCal.getTimeInMillis());
                        instance.setStartTimeRepeatSplit(startCal.getTimeInMillis());
                        instance.setEndTimeRepeatSplit(endCal.getTimeInMillis());
                        instance.setAllDaySplit(entity.isAllDaySplit());
                        repeatedEntities.add(instance);
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 7);
                    endCal.add(Calendar.DAY_OF_MONTH, 7);
                }
                break;
            case 4:
                while (startCal.getTimeInMillis() < upperBound) {
                    if (startCal.getTimeInMillis() >= queryStartMs) {
                        ScheduleEntity instance = entity.copy();
                        instance.setStartTimeSplit(startCal.getTimeInMillis());
                        instance.setEndTimeSplit(endCal.getTimeInMillis());
                        instance.setStartTimeRepeatSplit(startCal.getTimeInMillis());
                        instance.setEndTimeRepeatSplit(endCal.getTimeInMillis());
                        instance.setAllDaySplit(entity.isAllDaySplit());
                        repeatedEntities.add(instance);
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 14);
                    endCal.add(Calendar.DAY_OF_MONTH, 14);
                }
                break;
            case 5:
                while (startCal.getTimeInMillis() < upperBound) {
                    // Monthly entries step one day at a time and keep only days matching the
                    // start's day of month. So a series on the 31st has no occurrence in shorter
                    // months, and the loop runs once per day from the series start.
                    if (startCal.getTimeInMillis() >= queryStartMs && dayOfMonth == startCal.get(Calendar.DAY_OF_MONTH)) {
                        ScheduleEntity instance = entity.copy();
                        instance.setStartTimeSplit(startCal.getTimeInMillis());
                        instance.setEndTimeSplit(endCal.getTimeInMillis());
                        instance.setStartTimeRepeatSplit(startCal.getTimeInMillis());
                        instance.setEndTimeRepeatSplit(endCal.getTimeInMillis());
                        instance.setAllDaySplit(entity.isAllDaySplit());
                        repeatedEntities.add(instance);
                    }
                    startCal.add(Calendar.DAY_OF_MONTH, 1);
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
                break;
            case 6:
                while (startCal.getTimeInMillis() < upperBound) {
                    // Yearly entries must also match the start's month. A start on February 29
                    // becomes the 28th after the first add and stays there, so only the stored
                    // date itself passes.
                    if (startCal.getTimeInMillis() >= queryStartMs && dayOfMonth == startCal.get(Calendar.DAY_OF_MONTH) && month == startCal.get(Calendar.MONTH)) {
                        ScheduleEntity instance = entity.copy();
                        instance.setStartTimeSplit(startCal.getTimeInMillis());
                        instance.setEndTimeSplit(endCal.getTimeInMillis());
                        instance.setStartTimeRepeatSplit(startCal.getTimeInMillis());
                        instance.setEndTimeRepeatSplit(endCal.getTimeInMillis());
                        instance.setAllDaySplit(entity.isAllDaySplit());
                        repeatedEntities.add(instance);
                    }
                    startCal.add(Calendar.YEAR, 1);
                    endCal.add(Calendar.YEAR, 1);
                }
                break;
        }

        return repeatedEntities;
    }

    /**
     * Rule-based expansion; ended series give nothing. Otherwise color is applied, and occurrences
     * from fastForward(queryStartMs) up to queryEndMs are copied with the stored length. For a
     * misaligned COUNT series, collectCountRepeat first reduces the rule count by one, and the
     * stored start is added separately when it lies in the window. On any exception, the stored
     * row is appended as-is if it starts at or after the window start, keeping copies already
     * made; otherwise the result is empty.
     */
    private List<ScheduleEntity> expandRruleEntities(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        List<ScheduleEntity> result = new ArrayList<>();
        try {
            if (isCancelled(entity)) {
                return Collections.emptyList();
            }
            applyColor(entity);

            RecurrenceRule rule = RecurrenceUtils.buildRecurrence(entity);

            // A true return means only the stored start could occur and it has already been
            // handled.
            if (collectCountRepeat(queryStartMs, queryEndMs, entity, rule, result)) {
                return result;
            }
            RecurrenceRuleIterator iterator = rule.iterator(new org.dmfs.rfc5545.DateTime(RecurrenceUtils.getTimeZone(entity), entity.getStartTime()));
            iterator.fastForward(queryStartMs);
            long duration = entity.getEndTime() - entity.getStartTime();

            long occurrenceStart = 0L;
            while (iterator.hasNext() && occurrenceStart <= queryEndMs) {
                occurrenceStart = iterator.nextDateTime().getTimestamp();
                if (occurrenceStart > queryEndMs) {
                    break;
                }
                ScheduleEntity instance = entity.copy();
                instance.setStartTimeSplit(occurrenceStart);
                instance.setStartTimeRepeatSplit(occurrenceStart);
                instance.setEndTimeSplit(occurrenceStart + duration);
                instance.setEndTimeRepeatSplit(occurrenceStart + duration);
                instance.setAllDaySplit(entity.isAllDaySplit());
                result.add(instance);
            }
            // The stored start of a misaligned series is added separately, and only when it lies
            // inside the window.
            if (RecurrenceUtils.isStartMisaligned(entity)) {
                if (entity.getStartTime() >= queryStartMs && entity.getStartTime() <= queryEndMs) {
                    result.add(createSplitCopy(entity));
                }
            }
            return result;
        } catch (Exception e) {
            if (entity.getStartTime() >= queryStartMs) {
                result.add(entity);
            } else {
                e.printStackTrace();
                return Collections.emptyList();
            }
        }
        return result;
    }

    /**
     * Only a COUNT series with a misaligned start is touched; every other case returns false with
     * the rule unchanged, and the caller then iterates that rule.
     */
    private boolean collectCountRepeat(long queryStartMs, long queryEndMs, ScheduleEntity entity, RecurrenceRule rule, List<ScheduleEntity> output) {
        if (RecurrenceUtils.getEndType(entity) == RepeatEndType.COUNT) {
            if (RecurrenceUtils.isStartMisaligned(entity)) {
                // remaining is rule.getCount() minus the stored start, which createSplitCopy adds on its
                // own. With rule.getCount() equal to 5, the rule is given 4. At 1 or less only the stored
                // start can appear, and true stops further expansion even when it lies outside the
                // window.
                int remaining = rule.getCount() - 1;
                if (remaining < 1) {
                    if (entity.getStartTime() >= queryStartMs && entity.getStartTime() <= queryEndMs) {
                        output.add(createSplitCopy(entity));
                    }
                    return true;
                } else {
                    rule.setCount(remaining);
                }
            }
        }
        return false;
    }

    /**
     * Presents the stored span itself as an occurrence by copying it into both split pairs.
     */
    private ScheduleEntity createSplitCopy(ScheduleEntity entity) {
        ScheduleEntity newEntity = entity.copy();
        newEntity.setStartTimeSplit(entity.getStartTime());
        newEntity.setStartTimeRepeatSplit(entity.getStartTime());
        newEntity.setEndTimeSplit(entity.getEndTime());
        newEntity.setEndTimeRepeatSplit(entity.getEndTime());
        newEntity.setAllDaySplit(entity.isAllDaySplit());
        return newEntity;
    }

    /**
     * A cross-day occurrence counts once per day inside the window, measured by the occurrence's
     * own times; any other occurrence counts 1, and overlap is left to the caller's loop bounds.
     */
    private long countEntityDays(ScheduleEntity entity, long occurrenceStart, long occurrenceEnd, long queryStartMs, long queryEndMs) {
        if (entity.isCrossDay()) {
            return countDaysInRange(entity.getStartTime(), entity.getEndTime(), occurrenceStart, occurrenceEnd, queryStartMs, queryEndMs, true);
        } else {
            return 1;
        }
    }

    /**
     * Legacy counterpart of countRruleOccurrences. Hidden categories count 0. Each occurrence
     * starting in [queryStartMs, upperBound) adds 1, or one per day inside the window for
     * cross-day entries, and types outside 1 to 6 count 0. Unlike expandRepeatEvents, type 5 here
     * adds a month per step and type 6 has no day-and-month check, so Calendar's day clamping
     * shapes the counted dates.
     */
    private long countRepeatOccurrences(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (!TextUtils.isEmpty(entity.getRrule())) {
            return countRruleOccurrences(entity, queryStartMs, queryEndMs);
        } else {
            if (isIgnored(entity)) {
                return 0;
            }
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTimeInMillis(entity.getStartTimeMs());
            endCal.setTimeInMillis(entity.getEndTimeMs());
            long count = 0;
            long upperBound = queryEndMs;
            if (entity.hasRepeatEndTime() && entity.getRepeatEndTimeMs() < upperBound) {
                upperBound = entity.getRepeatEndTimeMs();
            }
            switch (entity.getRepeatType()) {
                case 1:
                    while (startCal.getTimeInMillis() < upperBound) {
                        if (startCal.getTimeInMillis() >= queryStartMs) {
                            // upperBound is passed instead of queryEndMs, so days after the repeat
                            // end are not counted.
                            count += countCrossDayOccurrences(entity, startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound);
                        }
                        startCal.add(Calendar.DAY_OF_MONTH, 1);
                        endCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
                case 2:
                    while (startCal.getTimeInMillis() < upperBound) {
                        int dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
                        if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY && startCal.getTimeInMillis() >= queryStartMs) {
                            count += countCrossDayOccurrences(entity, startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound);
                        }
                        startCal.add(Calendar.DAY_OF_MONTH, 1);
                        endCal.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
                case 3:
                    while (startCal.getTimeInMillis() < upperBound) {
                        if (startCal.getTimeInMillis() >= queryStartMs) {
                            count += countCrossDayOccurrences(entity, startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound);
                        }
                        startCal.add(Calendar.DAY_OF_MONTH, 7);
                        endCal.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    break;
                case 4:
                    while (startCal.getTimeInMillis() < upperBound) {
                        if (startCal.getTimeInMillis() >= queryStartMs) {
                            count += countCrossDayOccurrences(entity, startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound);
                        }
                        startCal.add(Calendar.DAY_OF_MONTH, 14);
                        endCal.add(Calendar.DAY_OF_MONTH, 14);
                    }
                    break;
                case 5:
                    while (startCal.getTimeInMillis() < upperBound) {
                        if (startCal.getTimeInMillis() >= queryStartMs) {
                            count += countCrossDayOccurrences(entity, startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound);
                        }
                        startCal.add(Calendar.MONTH, 1);
                        endCal.add(Calendar.MONTH, 1);
                    }
                    break;
                case 6:
                    while (startCal.getTimeInMillis() < upperBound) {
                        if (startCal.getTimeInMillis() >= queryStartMs) {
                            count += countCrossDayOccurrences(entity, startCal.getTimeInMillis(), endCal.getTimeInMillis(), queryStartMs, upperBound);
                        }
                        startCal.add(Calendar.YEAR, 1);
                        endCal.add(Calendar.YEAR, 1);
                    }
                    break;
            }

            return count;
        }
    }

    /**
     * Same rule as countEntityDays, used by the legacy stepping loops.
     */
    private long countCrossDayOccurrences(ScheduleEntity entity, long occurrenceStart, long occurrenceEnd, long queryStartMs, long queryEndMs) {
        if (entity.isCrossDay()) {
            return countDaysInRange(entity.getStartTime(), entity.getEndTime(), occurrenceStart, occurrenceEnd, queryStartMs, queryEndMs, true);
        } else {
            return 1;
        }
    }

    /**
     * Counts rule-based occurrences in the window the way expandRruleEntities lists them, but in
     * day units for cross-day entries and with no exception fallback. Ended series and hidden
     * categories count 0.
     */
    private long countRruleOccurrences(ScheduleEntity entity, long queryStartMs, long queryEndMs) {
        if (isCancelled(entity) || isIgnored(entity)) {
            return 0L;
        }

        RecurrenceRule rule = RecurrenceUtils.buildRecurrence(entity);
        androidx.core.util.Pair<Boolean, Long> misaligned = checkCountRepeatInRange(queryStartMs, queryEndMs, entity, rule);
        // second is non-zero only when first is true, so adding it before the early return matters
        // only in that case.
        long count = 0L + misaligned.second;
        if (misaligned.first) {
            return count;
        }

        RecurrenceRuleIterator iterator = rule.iterator(new org.dmfs.rfc5545.DateTime(RecurrenceUtils.getTimeZone(entity), entity.getStartTime()));
        iterator.fastForward(queryStartMs);
        long duration = entity.getEndTime() - entity.getStartTime();

        long occurrenceStart = 0L;
        while (iterator.hasNext() && occurrenceStart <= queryEndMs) {
            occurrenceStart = iterator.nextDateTime().getTimestamp();
            if (occurrenceStart > queryEndMs) {
                break;
            }
            count += countEntityDays(entity, occurrenceStart, occurrenceStart + duration, queryStartMs, queryEndMs);
        }

        if (RecurrenceUtils.isStartMisaligned(entity)) {
            if (entity.getStartTime() >= queryStartMs && entity.getStartTime() <= queryEndMs) {
                count += countEntityDays(entity, entity.getStartTime(), entity.getEndTime(), queryStartMs, queryEndMs);
            }
        }
        return count;
    }

    /**
     * first is true when the lone stored start is the only occurrence; second counts it only when
     * it falls in the window. Otherwise the caller goes on to the iterator loop with second equal
     * to 0.
     */
    private androidx.core.util.Pair<Boolean, Long> checkCountRepeatInRange(long queryStartMs, long queryEndMs, ScheduleEntity entity, RecurrenceRule rule) {
        long count = 0;
        if (RecurrenceUtils.getEndType(entity) == RepeatEndType.COUNT) {
            if (RecurrenceUtils.isStartMisaligned(entity)) {
                // Same reduction as collectCountRepeat: the rule's count drops by one to leave out
                // the stored start, and the caller iterates this reduced rule.
                int remaining = rule.getCount() - 1;
                if (remaining < 1) {
                    if (entity.getStartTime() >= queryStartMs && entity.getStartTime() <= queryEndMs) {
                        count += countEntityDays(entity, entity.getStartTime(), entity.getEndTime(), queryStartMs, queryEndMs);
                        return new androidx.core.util.Pair<>(true, count);
                    }
                    return new androidx.core.util.Pair<>(true, 0L);
                } else {
                    rule.setCount(remaining);
                }
            }
        }
        return new androidx.core.util.Pair<>(false, 0L);
    }

    /**
     * Counts the window days of one span; for single entries (isRepeat false) the stored times
     * replace the occurrence arguments. The first day counts when the start lies inside the
     * window, a middle day when the whole day does, and the last day when its start is not before
     * the window and the span ends by the window end. Example, with dayDiff giving 2, a window
     * covering all of day 2 and a span from 22:00 day 1 to 02:00 day 3: day 1 fails on its start,
     * day 2 counts, and day 3 ends after the window, so the count is 1.
     */
    private long countDaysInRange(long splitStart, long splitEnd, long occurrenceStart, long occurrenceEnd, long queryStartMs, long queryEndMs, boolean isRepeat) {
        if (!isRepeat) {
            occurrenceStart = splitStart;
        }
        if (!isRepeat) {
            occurrenceEnd = splitEnd;
        }
        int crossDayCount = DateUtils.dayDiff(occurrenceEnd, occurrenceStart);
        Calendar current = Calendar.getInstance();
        current.clear();
        current.setTimeInMillis(occurrenceStart);
        long count = 0;
        // current still holds occurrenceStart here, so both tests are on the start.
        if (occurrenceStart >= queryStartMs && current.getTimeInMillis() <= queryEndMs) {
            count++;
        }

        for (int dayOffset = 1; dayOffset < crossDayCount; dayOffset++) {
            DateUtils.setToStartOfDay(current);
            current.add(Calendar.DAY_OF_MONTH, 1);
            long dayStart = current.getTimeInMillis();
            DateUtils.setToEndOfDay(current);
            long dayEnd = current.getTimeInMillis();
            if (dayStart >= queryStartMs && dayEnd <= queryEndMs) {
                count++;
            }
        }

        current.add(Calendar.DAY_OF_MONTH, 1);
        DateUtils.setToStartOfDay(current);
        if (current.getTimeInMillis() >= queryStartMs && occurrenceEnd <= queryEndMs) {
            count++;
        }
        return count;
    }

    /**
     * id is the subscription row's own id. from is FROM_SUBSCRIBE_CALENDAR here,
     * FROM_ICLOUD_CALENDAR for bound accounts and FROM_ANDROID_CALENDAR for the system calendar,
     * which tells the sources apart.
     */
    private ScheduleEntity fromSubscribeEvent(int userId, SubscribeIcsCalendarEvent subscribeEvent, int defaultColor) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setUser_id(userId);
        entity.setId(subscribeEvent.getId());
        entity.setContent(subscribeEvent.getSummary());
        entity.setAllDay(subscribeEvent.getAllDay());
        entity.setStartTime(subscribeEvent.getDtStart());
        entity.setEndTime(subscribeEvent.getDtEnd());
        entity.setLocation(subscribeEvent.getLocation());
        entity.setRemark(subscribeEvent.getDescription());
        entity.setTimezone(subscribeEvent.getTimezone());
        entity.setFrom(ScheduleEntity.FROM_SUBSCRIBE_CALENDAR);
        entity.setColor(defaultColor);
        if (!TextUtils.isEmpty(subscribeEvent.getRrule())) {
            entity.setRrule(subscribeEvent.getRrule());
            // A rule sets repeatType 7, which no legacy switch handles; the non-empty rule sends
            // expansion and counting down the iterator paths instead.
            entity.setRepeatType(7);
        }
        return entity;
    }

    /**
     * Mirrors fromSubscribeEvent for bound-account events, except that the user id is read from
     * the session rather than passed in.
     */
    private ScheduleEntity fromCalEvent(CalEvent calEvent, int defaultColor) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setId(calEvent.getId());
        entity.setContent(calEvent.getSummary());
        entity.setAllDay(calEvent.getAllDay());
        entity.setStartTime(calEvent.getDtStart());
        entity.setEndTime(calEvent.getDtEnd());
        entity.setLocation(calEvent.getLocation());
        entity.setRemark(calEvent.getDescription());
        entity.setTimezone(calEvent.getTimezone());
        entity.setFrom(ScheduleEntity.FROM_ICLOUD_CALENDAR);
        entity.setColor(defaultColor);
        if (!TextUtils.isEmpty(calEvent.getRrule())) {
            entity.setRrule(calEvent.getRrule());
            entity.setRepeatType(7);
        }
        return entity;
    }

    /**
     * Public and static, so it needs no manager instance. Device events get color index 0 and no
     * rule, and getSchedules shows them as single entries. Split times are copied only when the
     * event reports them; otherwise the entity's split fields keep their defaults.
     */
    public static ScheduleEntity fromExternalEvent(SystemCalendarEvent externalEvent) {
        Objects.requireNonNull(externalEvent);
        ScheduleEntity entity = new ScheduleEntity();
        entity.setId(externalEvent.getId());
        entity.setContent(externalEvent.getTitle());
        entity.setAllDay(externalEvent.isAllDay());
        entity.setStartTime(externalEvent.getStartTime());
        entity.setEndTime(externalEvent.getEndTime());
        entity.setLocation(externalEvent.getLocation());
        entity.setRemark(externalEvent.getDescription());
        entity.setTimezone(externalEvent.getTimezone());
        entity.setFrom(ScheduleEntity.FROM_ANDROID_CALENDAR);
        entity.setColor(0);
        if (externalEvent.hasSplit()) {
            entity.setAllDaySplit(externalEvent.isAllDaySplit());
            entity.setStartTimeSplit(externalEvent.getStartTimeSplit());
            entity.setEndTimeSplit(externalEvent.getEndTimeSplit());
        }
        return entity;
    }
}
