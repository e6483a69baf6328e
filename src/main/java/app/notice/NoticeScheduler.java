/*
 * Keeps a local table of pending notice rows in step with reminders, schedules, plans,
 * subscription items, goals and a daily summary, tagging each row with a module code (1 schedule,
 * 2 reminder, 3 subscription, 4 plan, 5 goal, 1000 summary). Each schedule method works out
 * upcoming notify times through EventReminderRepository and the time utilities and drops times
 * already past. It then goes through rescheduleInternal, which deletes the event's old rows,
 * inserts new ones with times in seconds and asks AlarmScheduler to refresh. The refresh methods
 * reload an entity by local or server id and rerun its schedule method. The query methods read
 * rows back, add titles and display text from the source entities, and drop rows whose source
 * entity cannot be found.
 */
package app.notice;

import android.text.TextUtils;
import android.util.Pair;

import app.base.util.UserSession;
import app.goal.util.GoalDayUtils;
import app.goal2.NextRemindCalculator;
import app.notice.EventReminderRepository.SubscriptItemEventNotice;
import app.reminder3.RepeatOption;
import app.schedule.category.RecurrenceUtils;
import app.schedule2.ScheduleManager;
import app.time.AlarmScheduler;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import app.time.TimeUtils;
import app.util.DateUtils;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import cn.cynevik.calendar.android.dao.NoticeEntityDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.RemindEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEntityDao;
import cn.cynevik.calendar.android.dao.SubscriptItemEventEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.greendao.query.QueryBuilder;

import reminder.data.RemindDataSourceImpl;

/**
 * Holds no mutable state of its own; every method reads or writes through the DAOs below, so two
 * instances work on the same rows.
 */
public class NoticeScheduler {

    private final NoticeEntityDao noticeDao;
    private final RemindEntityDao remindDao;
    private final ScheduleEntityDao scheduleDao;
    private final PlanEntityDao planDao;
    private final SubscriptItemEntityDao subscriptItemDao;
    private final SubscriptItemEventEntityDao subscriptItemEventDao;
    private final GoalDao goalDao;
    private final GoalDayDao goalDayDao;
    /**
     * Supplies the notify-time lists, the schedule reminder items, the daily summary time and the
     * subscription notices that the methods below filter and store.
     */
    private final EventReminderRepository timeCalculator;

    /**
     * Every DAO comes from the application's single DAO session, and the repository is built on
     * that same session, so all reads and writes here share one database.
     */
    public NoticeScheduler() {
        noticeDao = WMApplication.getInstance().getDaoSession().getNoticeEntityDao();
        remindDao = WMApplication.getInstance().getDaoSession().getRemindEntityDao();
        scheduleDao = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
        planDao = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        subscriptItemDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEntityDao();
        subscriptItemEventDao = WMApplication.getInstance().getDaoSession().getSubscriptItemEventEntityDao();
        goalDao = WMApplication.getInstance().getDaoSession().getGoalDao();
        goalDayDao = WMApplication.getInstance().getDaoSession().getGoalDayDao();
        timeCalculator = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
    }

    // ==================== 主入口 ====================

    public void scheduleRemind(RemindEntity event) {
        // A deleted reminder only loses its module 2 rows. Passing now as both the search start
        // and the cutoff makes the search begin at the present moment.
        Objects.requireNonNull(event);
        if (event.getIs_deleted()) {
            cancelNotice(event.getUser_id(), 2, event.getId());
            return;
        }
        long now = System.currentTimeMillis();
        // first is the occurrence time stored as each row's eventTime; second holds the future
        // notify times, and an empty second makes reschedule clear the reminder's rows.
        Pair<Long, List<Long>> result = nextRemindTimes(event, now, now);

        List<Long> notifyTimes = result.second;

        // isRepeat is copied onto every row, which is what queryRepeatNotices filters on.
        reschedule(event.getUser_id(), 2, event.getId(),
                notifyTimes, result.first, event.isRepeat());
    }

    public void scheduleNotices(ScheduleEntity event) {
        Objects.requireNonNull(event);
        // A deleted schedule, or one whose recurrence has ended, keeps no module 1 rows.
        if (event.getIs_deleted() || RecurrenceUtils.isRepeatEnded(event)) {
            cancelNotice(event.getUser_id(), 1, event.getId());
            return;
        }
        long now = System.currentTimeMillis();
        // One-off schedules take the simpler path and get no extra per-reminder pairs.
        if (!event.isRepeat()) {
            scheduleSingleSchedule(event, now);
            return;
        }
        Pair<Long, List<Long>> result = nextScheduleTimes(event, now, now);

        List<Long> notifyTimes = result.second;
        long eventTime = result.first;
        // The end time keeps the original length: a 9:00–10:30 schedule whose next occurrence
        // starts at 14:00 gets 15:30, which is written into every row's extras JSON.
        long eventEndTime = eventTime + (event.getEndTimeMs() - event.getStartTimeMs());
        // Extra pairs cover occurrences found inside each reminder's lead window; they are
        // inserted after the main rows, and only when the main notify list is not empty.
        List<NoticeTimePair> extraPairs = collectReminderPairs(event, now);

        rescheduleWithExtras(event.getUser_id(), event.getId(),
                notifyTimes, eventTime, eventEndTime, event.isRepeat(), extraPairs);
    }

    public void schedulePlan(PlanEntity event) {
        Objects.requireNonNull(event);
        // Deleted or done plans, and plans with notify at zero or below, have their module 4 rows
        // removed.
        if (event.getIsDelete() || event.getDone() || event.getNotify() <= 0) {
            cancelNotice(event.getUser_id(), 4, event.getId());
            return;
        }

        long eventTime;
        // For all-day plans the remind time's hours and minutes are laid onto the notify date, so
        // the alert fires at that clock time on that day.
        if (event.isAllDay()) {
            Pair<Integer, Integer> hourAndMin = TimeUtils.splitHoursMinutes(event.getRemindTime());
            eventTime = TimeUtils.withHourAndMinute(event.getNotifyTime(), hourAndMin.first, hourAndMin.second);
        } else {
            eventTime = event.getNotifyTime();
        }

        // Only times strictly after the current moment are kept.
        List<Long> notifyTimes = filterTimesAfter(timeCalculator.getPlanNotifyTimes(event, eventTime),
                System.currentTimeMillis());

        // The row's eventTime is the plan's raw notify time, not the all-day adjusted one, and
        // plan rows are never marked repeating.
        reschedule(event.getUser_id(), 4,
                event.getId(), notifyTimes, event.getNotifyTime(), false);
    }

    public void scheduleDailySummary() {
        // The summary is stored as module 1000 with event id 0, so each user has a single summary
        // slot.
        int userId = UserSession.getUserIdInt();
        long now = System.currentTimeMillis();
        long notifyTime = timeCalculator.getDailySummaryTime(userId, now);
        // A negative time from the repository means no summary is wanted, so any existing summary
        // row is removed.
        if (notifyTime < 0) {
            cancelNotice(userId, 1000, 0L);
            return;
        }
        // 当天没有可用的时间时，改用次日零点重新计算
        if (notifyTime == 0) {
            // Calendar.add moves to the same clock time tomorrow, and getStartOfDayMillis then
            // trims it to tomorrow's midnight before the time is asked for again.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            long tomorrow = DateUtils.getStartOfDayMillis(calendar.getTimeInMillis());
            notifyTime = timeCalculator.getDailySummaryTime(userId, tomorrow);
        }
        List<Long> notifyTimes = new ArrayList<>();
        notifyTimes.add(notifyTime);
        // The row's eventTime is today's midnight and the row is flagged repeating.
        reschedule(userId, 1000, 0L, notifyTimes, DateUtils.getStartOfDayMillis(now), true);
    }

    // ==================== 提醒 ====================

    private void refreshRemind(int userId, long eventId) {
        // Matches the user, the local id and a not-deleted flag; when nothing matches, the
        // existing rows are left as they are.
        RemindEntity event = remindDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(userId))
                .where(RemindEntityDao.Properties.Id.eq(eventId))
                .where(RemindEntityDao.Properties.Is_deleted.eq(0))
                .unique();

        if (event == null) return;

        scheduleRemind(event);
    }

    private void refreshRemindByServerId(long serverId) {
        // Matches on server id within the signed-in user and does not filter deleted rows, so
        // scheduleRemind's own deleted check clears them.
        RemindEntity event = remindDao.queryBuilder()
                .where(RemindEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(RemindEntityDao.Properties.Server_id.eq(serverId))
                .unique();

        if (event == null) return;

        scheduleRemind(event);
    }

    // ==================== 日程 ====================

    private void refreshSchedule(int userId, long eventId) {
        // Same lookup as for reminders: user, local id and not deleted; no match leaves the rows
        // untouched.
        ScheduleEntity event = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(userId))
                .where(ScheduleEntityDao.Properties.Id.eq(eventId))
                .where(ScheduleEntityDao.Properties.Is_deleted.eq(0))
                .unique();

        if (event == null) return;

        scheduleNotices(event);
    }

    private void refreshScheduleByServerId(long serverId) {
        // Server id lookup without a deleted filter; scheduleNotices cancels the rows of a deleted
        // or ended schedule.
        ScheduleEntity event = scheduleDao.queryBuilder()
                .where(ScheduleEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(ScheduleEntityDao.Properties.Server_id.eq(serverId))
                .unique();

        if (event == null) return;

        scheduleNotices(event);
    }

    /**
     * 非重复日程的通知调度
     */
    private void scheduleSingleSchedule(ScheduleEntity event, long now) {
        // first is the unadjusted split start, which also serves as the base for the end time;
        // second already excludes times at or before now.
        Pair<Long, List<Long>> result = getSimpleSchedulePair(event, now);
        long eventTime = result.first;
        long eventEndTime = eventTime + (event.getEndTimeMs() - event.getStartTimeMs());
        List<Long> notifyTimes = result.second;

        // No extra pairs are passed, so a one-off schedule gets only its main rows.
        rescheduleWithExtras(event.getUser_id(), event.getId(), notifyTimes, eventTime,
                eventEndTime, event.isRepeat(), null);
    }

    // ==================== 待办 ====================

    private void refreshPlanByServerId(long serverId) {
        // Server id lookup for plans; schedulePlan itself handles deleted, done or notify-off
        // plans.
        PlanEntity event = planDao.queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.ServerId.eq(serverId))
                .unique();

        if (event == null) return;

        schedulePlan(event);
    }

    // ==================== 订阅 ====================

    public void scheduleSubscriptItem(SubscriptItemEntity item) {
        Objects.requireNonNull(item);
        // A deleted item only loses its module 3 rows.
        if (item.getIs_deleted()) {
            cancelNotice(item.getUser_id(), 3, item.getId());
            return;
        }

        // Each notice carries its own time and extras; past notices are dropped before their times
        // are pulled out.
        List<SubscriptItemEventNotice> results = filterSubscriptTimesAfter(
                timeCalculator.getSubscriptNotices(item), System.currentTimeMillis());

        // times keeps the same order as results, so index i in insertTimedNotices points to the
        // matching notice's extras.
        List<Long> times = new ArrayList<>(results.size());
        for (SubscriptItemEventNotice r : results) {
            times.add(r.getTime());
        }

        // Subscription rows use module 3 and an eventTime of 0, and are never repeating.
        rescheduleWithProvider(item.getUser_id(), item.getId(), times,
                index -> subscriptTimeAt(results, index));
    }

    private void refreshSubscriptItemByServerId(long serverId) {
        // Server id lookup for items; scheduleSubscriptItem handles deleted ones.
        SubscriptItemEntity event = subscriptItemDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(SubscriptItemEntityDao.Properties.Server_id.eq(serverId))
                .unique();

        if (event == null) return;

        scheduleSubscriptItem(event);
    }

    public void scheduleSubscriptEvent(SubscriptItemEventEntity entity) {
        Objects.requireNonNull(entity);
        // Maps an event back to its live item through the shared item id and reschedules the whole
        // item, so one changed event rebuilds all of that item's rows.
        SubscriptItemEntity item = subscriptItemDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.Is_deleted.eq(false))
                .where(SubscriptItemEntityDao.Properties.User_id.eq(entity.getUser_id()))
                .where(SubscriptItemEntityDao.Properties.ItemId.eq(entity.getItemId()))
                .unique();

        // An event with no live item changes nothing.
        if (item == null) return;

        scheduleSubscriptItem(item);
    }

    // ==================== 打卡 ====================

    public void scheduleGoal(Goal goal) {
        Objects.requireNonNull(goal);
        // Goals that are deleted, inactive or have reminders switched off lose their module 5
        // rows.
        if (goal.getIsDelete() || !goal.isActivated() || !goal.isHasRemind()) {
            cancelNotice(goal.getUser_id(), 5, goal.getId());
            return;
        }

        long now = System.currentTimeMillis();
        long nextTime = nextGoalRemindTime(goal, now);
        // With no future remind time the rows are deleted and alarms refreshed here, without
        // building a notify list.
        if (nextTime <= 0) {
            deleteNotices(goal.getUser_id(), 5, goal.getId());
            AlarmScheduler.refreshAlarm(WMApplication.getInstance());
            return;
        }

        // The notify list is built around nextTime, which also becomes each row's eventTime.
        List<Long> notifyTimes = timeCalculator.getGoalNotifyTimes(goal, nextTime);
        reschedule(goal.getUser_id(), 5, goal.getId(),
                notifyTimes, nextTime, true);
    }

    private void refreshGoal(int userId, long eventId) {
        // Only an active, not-deleted goal of this user is rescheduled.
        Goal goal = goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(userId))
                .where(GoalDao.Properties.Id.eq(eventId))
                .where(GoalDao.Properties.IsDelete.eq(false))
                .where(GoalDao.Properties.IsActivated.eq(true))
                .unique();

        if (goal == null) return;
        scheduleGoal(goal);
    }

    private void refreshGoalByGoalId(long goalId) {
        // Goal server lookups match the Goal_id column and do not filter deleted or inactive
        // goals; scheduleGoal checks both.
        Goal goal = goalDao.queryBuilder()
                .where(GoalDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalDao.Properties.Goal_id.eq(goalId))
                .unique();

        if (goal == null) return;
        scheduleGoal(goal);
    }

    private long nextGoalRemindTime(Goal goal, long now) {
        // Walks forward from now until it finds a remind time that is in the future and has no
        // punch record for that time. Each recursive call passes the last found time as the new
        // base. Example: the calculator gives t1 ≤ now, so it asks again from t1; t2 > now but
        // already has a punch record, so it asks again from t2; t3 is returned.
        long time = NextRemindCalculator.calculateNextRemind(goal, now);
        // A zero or negative result means no further reminder; 0 is the value scheduleGoal tests
        // for.
        if (time <= 0) return 0;
        if (time <= now) {
            return nextGoalRemindTime(goal, time);
        }
        if (GoalDayUtils.hasPunchRecord(goalDayDao, goal.getId(), time)) {
            return nextGoalRemindTime(goal, time);
        }
        return time;
    }

    // ==================== 调度核心 ====================

    /**
     * 带额外 extras 的通知重调度
     */
    private void rescheduleWithExtras(int userId, long eventId,
                                      List<Long> notifyTimes, long eventTime, long eventEndTime,
                                      boolean isRepeat, List<NoticeTimePair> extraPairs) {
        // The module is fixed at 1, and the provider ignores the index, so every row gets the same
        // JSON; an end time of 5400000 gives {"eventEndTimeMs":5400000}.
        rescheduleInternal(userId, 1, eventId,
                notifyTimes,
                index -> buildExtrasJson(eventEndTime),
                eventTime, isRepeat, extraPairs);
    }

    /**
     * 内部重调度
     */
    private void rescheduleInternal(int userId, int module, long eventId,
                                    List<Long> notifyTimes, ExtrasProvider extrasProvider,
                                    long eventTime, boolean isRepeat,
                                    List<NoticeTimePair> extraPairs) {
        // With no notify times the event's rows are cleared and the extra pairs are not inserted.
        if (isListEmpty(notifyTimes)) {
            deleteNotices(userId, module, eventId);
            AlarmScheduler.refreshAlarm(WMApplication.getInstance());
            return;
        }

        // Old rows are removed first, so the duplicate check during insertion only sees rows added
        // in this same pass.
        deleteNotices(userId, module, eventId);
        insertTimedNotices(userId, module, eventId, notifyTimes, eventTime, isRepeat, extrasProvider);
        insertExtraNotices(userId, module, eventId, extraPairs);
        // The alarm refresh runs after all writes, so it sees the final set of rows.
        AlarmScheduler.refreshAlarm(WMApplication.getInstance());
    }

    // ==================== 日程提醒计算 ====================

    /**
     * 计算日程的下一个提醒时间
     */
    private Pair<Long, List<Long>> nextScheduleTimes(
            ScheduleEntity schedule, long startTime, long now) {
        // All-day schedules are resolved by day and remind clock time rather than by instant.
        if (schedule.isAllDaySplit()) {
            return nextAllDaySchedulePair(schedule, startTime, now);
        }

        // A result not after startTime means there is no later occurrence, and the empty list ends
        // the search.
        long eventTime = RecurrenceUtils.getPreviousOccurrence(schedule, startTime, true);
        if (eventTime <= startTime) {
            return new Pair<>(eventTime, Collections.emptyList());
        }

        // These are the notify times for this one occurrence; an empty list ends the search.
        List<Long> results = timeCalculator.getScheduleNotifyTimes(schedule, eventTime);
        if (results.isEmpty()) {
            return new Pair<>(eventTime, Collections.emptyList());
        }

        List<Long> filtered = filterTimesAfter(results, now);
        if (filtered.isEmpty()) {
            // Every notify time of this occurrence has passed, so the search starts again from
            // this occurrence's time; because eventTime > startTime here, each call moves strictly
            // forward.
            return nextScheduleTimes(schedule, eventTime, now);
        } else {
            return new Pair<>(eventTime, filtered);
        }
    }

    /**
     * 计算全天日程的下一个提醒时间
     */
    private Pair<Long, List<Long>> nextAllDaySchedulePair(
            ScheduleEntity schedule, long startTime, long now) {
        // dayTime is midnight of startTime's day, and the occurrence date is looked up from there
        // with the flag false.
        long dayTime = DateUtils.getStartOfDayMillis(startTime);
        long date = RecurrenceUtils.getPreviousOccurrence(schedule, dayTime, false);
        Pair<Integer, Integer> hourAndMin = TimeUtils.splitHoursMinutes(schedule.getRemindTime());
        // If splitHoursMinutes gives 8 and 30, an occurrence on a given date yields eventTime 8:30
        // on that date.
        long eventTime = TimeUtils.withHourAndMinute(date, hourAndMin.first, hourAndMin.second);

        // An occurrence whose remind time lies before the starting day means none is left.
        if (eventTime < dayTime) {
            return new Pair<>(eventTime, Collections.emptyList());
        }

        List<Long> occurrences = timeCalculator.getScheduleNotifyTimes(schedule, eventTime);
        if (occurrences.isEmpty()) {
            return new Pair<>(eventTime, Collections.emptyList());
        }

        List<Long> filtered = filterTimesAfter(occurrences, now);
        if (filtered.isEmpty()) {
            // All times of this occurrence have passed, so the search restarts one calendar day
            // after the occurrence date; the recursive call trims that back to midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            calendar.add(Calendar.DATE, 1);
            return nextAllDaySchedulePair(schedule, calendar.getTimeInMillis(), now);
        } else {
            return new Pair<>(eventTime, filtered);
        }
    }

    /**
     * 非重复日程的提醒时间
     */
    private Pair<Long, List<Long>> getSimpleSchedulePair(
            ScheduleEntity schedule, long startTime) {
        // The returned first element is the raw split start, even when the notify times were
        // computed from the all-day remind clock time.
        long startTimeSplit = schedule.getStartTimeSplit();
        long eventTime = startTimeSplit;
        if (schedule.isAllDaySplit()) {
            Pair<Integer, Integer> hourAndMin = TimeUtils.splitHoursMinutes(schedule.getRemindTime());
            eventTime = TimeUtils.withHourAndMinute(startTimeSplit, hourAndMin.first, hourAndMin.second);
        }
        // startTime here is the current moment passed in by scheduleNotices.
        List<Long> filtered = filterTimesAfter(
                timeCalculator.getScheduleNotifyTimes(schedule, eventTime), startTime);
        return new Pair<>(startTimeSplit, filtered);
    }

    /**
     * 按日程的各个提醒项，收集之后各次重复的通知时间
     */
    private List<NoticeTimePair> collectReminderPairs(ScheduleEntity schedule, long now) {
        // Builds one list of pairs per reminder item, from occurrences between that reminder's
        // lead-shifted time and now, and joins them.
        List<EventReminder> reminders = timeCalculator.getScheduleReminders(schedule);
        if (reminders.isEmpty()) {
            return Collections.emptyList();
        }
        // startTimes[i] is now moved by reminder i's duration with its sign forced negative; for a
        // 15-minute reminder that is now minus 15 minutes. The list stays index-aligned with
        // reminders.
        List<Long> startTimes = toNotifyTimes(reminders, now);
        List<NoticeTimePair> pairs = new ArrayList<>();
        for (int i = 0; i < reminders.size(); i++) {
            pairs.addAll(occurrencePairs(reminders.get(i), schedule, startTimes.get(i), now));
        }
        return pairs;
    }

    private List<NoticeTimePair> occurrencePairs(EventReminder reminder, ScheduleEntity schedule,
                                                 long startTime, long now) {
        // Occurrences are requested for the range from startTime to now, with a new
        // ScheduleManager on each call.
        List<ScheduleEntity> occurrences = new ScheduleManager().getOccurrencesInRange(schedule, startTime, now);
        if (occurrences.isEmpty()) {
            return Collections.emptyList();
        }
        IsoDuration duration = ReminderUtils.parseDuration(reminder);
        List<NoticeTimePair> pairs = new ArrayList<>(occurrences.size());
        for (ScheduleEntity occurrence : occurrences) {
            // The parsed duration is applied to the occurrence's start, with the all-day remind
            // clock time laid on for all-day occurrences.
            long notifyTime = duration.applyTo(getSplitStartTime(occurrence));
            // Only future notify times become pairs; a pair's eventTime is the occurrence's
            // unadjusted split start.
            if (notifyTime <= now) {
                continue;
            }
            pairs.add(new NoticeTimePair(occurrence.getStartTimeSplit(), notifyTime));
        }
        return pairs;
    }

    // ==================== 提醒提醒计算 ====================

    /**
     * 计算提醒的下一个提醒时间
     */
    private Pair<Long, List<Long>> nextRemindTimes(
            RemindEntity event, long startTime, long now) {
        // Three cases: one-off reminders use the content time, all-day repeating ones search by
        // day, and timed repeating ones search by instant.
        if (!event.isRepeat()) {
            return getSimpleRemindPair(event, now);
        } else if (event.getIs_allday()) {
            return nextRemindPair(event, startTime, now);
        } else {
            // Timed repeating reminders follow the same forward search as nextScheduleTimes, using
            // RepeatOption for the next occurrence.
            long eventTime = RepeatOption.nextRepeatTime(event, startTime);
            // No occurrence after startTime means the search ends with no notify times.
            if (eventTime <= startTime) {
                return new Pair<>(eventTime, Collections.emptyList());
            }

            List<Long> results = timeCalculator.getRemindNotifyTimes(event, eventTime);
            if (results.isEmpty()) {
                return new Pair<>(eventTime, Collections.emptyList());
            }

            List<Long> filtered = filterTimesAfter(results, now);
            if (filtered.isEmpty()) {
                // Every notify time of this occurrence has passed, so the search continues from
                // this occurrence, which lies strictly later than startTime.
                return nextRemindTimes(event, eventTime, now);
            } else {
                return new Pair<>(eventTime, filtered);
            }
        }
    }

    /**
     * 计算全天提醒的下一个提醒时间
     */
    private Pair<Long, List<Long>> nextRemindPair(
            RemindEntity event, long startTime, long now) {
        // dateTime is midnight of startTime's day, and nearestRepeatTime gives the repeat date
        // from there.
        long dateTime = DateUtils.getStartOfDayMillis(startTime);
        long date = RepeatOption.nearestRepeatTime(event, dateTime);
        Pair<Integer, Integer> hourAndMin = TimeUtils.splitHoursMinutes(event.getRemindTime());
        long eventTime = TimeUtils.withHourAndMinute(date, hourAndMin.first, hourAndMin.second);

        // This compares the repeat date itself, not the clock-adjusted time, with the starting
        // day.
        if (date < dateTime) {
            return new Pair<>(eventTime, Collections.emptyList());
        }

        List<Long> occurrences = timeCalculator.getRemindNotifyTimes(event, eventTime);
        if (occurrences.isEmpty()) {
            return new Pair<>(eventTime, Collections.emptyList());
        }

        List<Long> filtered = filterTimesAfter(occurrences, now);
        if (filtered.isEmpty()) {
            // All times on this date have passed, so the search moves one calendar day past the
            // date and trims back to midnight in the recursive call.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            calendar.add(Calendar.DATE, 1);
            return nextRemindPair(event, calendar.getTimeInMillis(), now);
        } else {
            // Success returns the repeat date, not the clock-adjusted eventTime, while the empty
            // cases above return eventTime.
            return new Pair<>(date, filtered);
        }
    }

    /**
     * 简单提醒（非重复）
     */
    private Pair<Long, List<Long>> getSimpleRemindPair(
            RemindEntity event, long startTime) {
        // The first element is the raw content time; for all-day reminders the notify times come
        // from the remind clock time on that date.
        long contentTime = event.getContentTimeMs();
        long eventTime = contentTime;
        if (event.getIs_allday()) {
            Pair<Integer, Integer> hourAndMin = TimeUtils.splitHoursMinutes(event.getRemindTime());
            eventTime = TimeUtils.withHourAndMinute(contentTime, hourAndMin.first, hourAndMin.second);
        }
        List<Long> results = timeCalculator.getRemindNotifyTimes(event, eventTime);
        // startTime here is the current moment passed by nextRemindTimes.
        List<Long> filtered = filterTimesAfter(results, startTime);
        return new Pair<>(contentTime, filtered);
    }

    // ==================== 工具方法 ====================

    private long getSplitStartTime(ScheduleEntity schedule) {
        // Returns the split start, moved to the remind clock time when the schedule is all-day.
        long millis = schedule.getStartTimeSplit();
        if (schedule.isAllDaySplit()) {
            Pair<Integer, Integer> time = TimeUtils.splitHoursMinutes(schedule.getRemindTime());
            millis = TimeUtils.withHourAndMinute(millis, time.first, time.second);
        }
        return millis;
    }

    private List<Long> filterTimesAfter(List<Long> times, long startTime) {
        // Keeps only times strictly greater than startTime, in their input order; [100, 200, 300]
        // with startTime 200 gives [300].
        List<Long> result = new ArrayList<>();
        for (Long time : times) {
            if (time > startTime) {
                result.add(time);
            }
        }
        return result;
    }

    private List<SubscriptItemEventNotice> filterSubscriptTimesAfter(
            List<SubscriptItemEventNotice> times, long sinceTime) {
        // Same strict rule as filterTimesAfter, applied to each notice's own time so its extras
        // stay attached.
        List<SubscriptItemEventNotice> result = new ArrayList<>();
        for (SubscriptItemEventNotice item : times) {
            if (item.getTime() > sinceTime) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 将提醒项列表换算为时间列表
     */
    private List<Long> toNotifyTimes(List<EventReminder> reminders, long eventTime) {
        // Each output entry is eventTime shifted back by the reminder's lead duration, in reminder
        // order.
        List<Long> notifyTimes = new ArrayList<>(reminders.size());
        for (EventReminder r : reminders) {
            IsoDuration duration = ReminderUtils.parseDuration(r);
            long t = computeNotifyTime(duration, eventTime);
            notifyTimes.add(t);
        }
        return notifyTimes;
    }

    /**
     * 重新调度（无 extras）
     */
    private void reschedule(int userId, int module, long eventId,
                            List<Long> notifyTimes, long eventTime, boolean isRepeat) {
        // No extras and no extra pairs, so rows get only their times, eventTime and repeat flag.
        rescheduleInternal(userId, module, eventId, notifyTimes, null,
                eventTime, isRepeat, null);
    }

    /**
     * 订阅通知的重调度
     */
    private void rescheduleWithProvider(int userId, long eventId,
                                        List<Long> notifyTimes, ExtrasProvider extrasProvider) {
        // Module 3 rows take eventTime 0 and are never repeating; extras come from the provider
        // per index.
        rescheduleInternal(userId, 3, eventId,
                notifyTimes, extrasProvider, 0, false, null);
    }

    private void deleteNotices(int userId, int module, long eventId) {
        // Bulk delete by user, module and event, leaving already loaded NoticeEntity objects in
        // the DAO's identity scope.
        noticeDao.queryBuilder()
                .where(NoticeEntityDao.Properties.User_id.eq(userId),
                   NoticeEntityDao.Properties.Module.eq(module),
                   NoticeEntityDao.Properties.EventId.eq(eventId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private void insertTimedNotices(int userId, int module, long eventId,
                                    List<Long> notifyTimes, long eventTime,
                                    boolean isRepeat, ExtrasProvider extrasProvider) {
        // A null list inserts nothing.
        if (notifyTimes == null) {
            return;
        }
        int size = notifyTimes.size();
        for (int i = 0; i < size; i++) {
            long notifyTime = notifyTimes.get(i);

            // Skips a time already stored for the same event and eventTime, which drops duplicates
            // inside one list.
            if (!existsNotice(userId, module, eventId, notifyTime, eventTime)) {
                long now = System.currentTimeMillis();
                // repeatEndTime stays 0, so these rows pass the RepeatEndTime = 0 branch of the
                // queries.
                long repeatEndTime = 0;

                NoticeEntity notice = new NoticeEntity();
                notice.setSid(UserSession.getAppToken());
                notice.setUser_id(userId);
                notice.setModule(module);
                notice.setEventId(eventId);
                // Times are stored in seconds; 1700 ms becomes 1.
                notice.setNotifyTime(notifyTime / 1000);
                // Module 2 with event 17 gives notify id 2017; the int cast keeps only the low 32
                // bits of eventId.
                notice.setNotifyId(module * 1000 + (int) eventId);
                notice.setEventTime(eventTime / 1000);
                notice.setRepeat(isRepeat);
                notice.setRepeatEndTime(repeatEndTime);
                notice.setCreateTime(now / 1000);
                notice.setUpdateTime(now / 1000);

                if (extrasProvider != null) {
                    // Index i is the position in notifyTimes, which the subscription provider
                    // relies on to find the matching extras.
                    notice.setExtras(extrasProvider.getExtras(i));
                }
                noticeDao.insert(notice);
            }
        }
    }

    private void insertExtraNotices(int userId, int module, long eventId,
                                    List<NoticeTimePair> extraPairs) {
        // A null list inserts nothing.
        if (extraPairs == null) {
            return;
        }
        for (NoticeTimePair pair : extraPairs) {
            long eventTime = pair.eventTime;
            long notifyTime = pair.notifyTime;

            // Checks against the main rows as well, so a pair equal to a main notify time and
            // eventTime is not stored twice.
            if (!existsNotice(userId, module, eventId, notifyTime, eventTime)) {
                long now = System.currentTimeMillis();

                NoticeEntity notice = new NoticeEntity();
                notice.setSid(UserSession.getAppToken());
                notice.setUser_id(userId);
                notice.setModule(module);
                notice.setEventId(eventId);
                notice.setNotifyTime(notifyTime / 1000);
                notice.setNotifyId(module * 1000 + (int) eventId);
                notice.setEventTime(eventTime / 1000);
                // Extra rows are never repeating and carry no extras JSON.
                notice.setRepeat(false);
                notice.setRepeatEndTime(0L);
                notice.setCreateTime(now / 1000);
                notice.setUpdateTime(now / 1000);

                noticeDao.insert(notice);
            }
        }
    }

    private boolean existsNotice(int userId, int module, long eventId,
                                 long notifyTime, long eventTime) {
        // Times are compared in whole seconds, so 1500 ms and 1999 ms both match a stored 1.
        long count = noticeDao.queryBuilder()
                .where(NoticeEntityDao.Properties.User_id.eq(userId))
                .where(NoticeEntityDao.Properties.Module.eq(module))
                .where(NoticeEntityDao.Properties.EventId.eq(eventId))
                .where(NoticeEntityDao.Properties.NotifyTime.eq(notifyTime / 1000))
                .where(NoticeEntityDao.Properties.EventTime.eq(eventTime / 1000))
                .count();
        return count > 0;
    }

    public void cancelNotice(int userId, int module, long eventId) {
        long exists = noticeDao.queryBuilder()
                .where(NoticeEntityDao.Properties.User_id.eq(userId))
                .where(NoticeEntityDao.Properties.Module.eq(module))
                .where(NoticeEntityDao.Properties.EventId.eq(eventId))
                .count();
        if (exists < 0) {
            return;
        }
        // Deletes the event's rows and then refreshes alarms, so alarms are recomputed from the
        // remaining rows.
        deleteNotices(userId, module, eventId);
        AlarmScheduler.refreshAlarm(WMApplication.getInstance());
    }

    public void refreshNotice(NoticeEntity notice) {
        // Re-reads the notice's source entity and recomputes all of its rows.
        refreshModule(notice.getModule(), notice.getUser_id(), notice.getEventId());
    }

    private void refreshModule(int module, int userId, long eventId) {
        // Only modules 1, 2, 5 and 1000 are reloaded here; other module values do nothing.
        switch (module) {
            case 1:
                refreshSchedule(userId, eventId);
                break;
            case 2:
                refreshRemind(userId, eventId);
                break;
            case 5:
                refreshGoal(userId, eventId);
                break;
            case 1000:
                scheduleDailySummary();
                break;
        }
    }

    /**
     * 按服务端 id 刷新对应模块的通知
     */
    public void refreshByServerId(int module, long serverId) {
        // Covers all six module codes; for goals the id is matched against Goal_id.
        switch (module) {
            case 1:
                refreshScheduleByServerId(serverId);
                break;
            case 2:
                refreshRemindByServerId(serverId);
                break;
            case 3:
                refreshSubscriptItemByServerId(serverId);
                break;
            case 4:
                refreshPlanByServerId(serverId);
                break;
            case 5:
                refreshGoalByGoalId(serverId);
                break;
            case 1000:
                scheduleDailySummary();
                break;
        }
    }

    private boolean isListEmpty(List list) {
        // Treats null and empty alike.
        return list == null || list.isEmpty();
    }

    private static String buildExtrasJson(long eventEndTime) {
        // Builds the JSON by string concatenation; getEventEndTime reads the same key back.
        return "{\"eventEndTimeMs\":" + eventEndTime + "}";
    }

    private static String subscriptTimeAt(List<SubscriptItemEventNotice> list, int index) {
        // Returns the extras of the notice at that position in the filtered list.
        return list.get(index).getExtras();
    }

    /**
     * Millisecond times for one extra row; insertExtraNotices converts them to seconds.
     */
    private static class NoticeTimePair {
        long eventTime;
        long notifyTime;

        NoticeTimePair(long eventTime, long notifyTime) {
            this.eventTime = eventTime;
            this.notifyTime = notifyTime;
        }
    }

    /**
     * Gives the extras string for the notify time at a given list position.
     */
    private interface ExtrasProvider {
        String getExtras(int index);
    }

    private long computeNotifyTime(IsoDuration duration, long baseTimeMs) {
        // Forces the duration negative before applying it, so the lead time is counted back from
        // the base; the passed IsoDuration object is changed.
        duration.setNegative(true);
        return duration.applyTo(baseTimeMs);
    }

    // ==================== 查询通知 ====================

    /**
     * 查询时间范围内的通知
     */
    public List<NoticeEntity> queryNotices(int userId, long startTime, long endTime) {
        // startTime and endTime are compared with NotifyTime, which is stored in seconds, so both
        // bounds must be in seconds; only rows not yet shown come back, earliest first.
        QueryBuilder<NoticeEntity> qb = noticeDao.queryBuilder();
        qb.where(NoticeEntityDao.Properties.User_id.eq(userId),
                NoticeEntityDao.Properties.HasShow.eq(0),
                NoticeEntityDao.Properties.NotifyTime.ge(startTime),
                NoticeEntityDao.Properties.NotifyTime.le(endTime))
                .whereOr(NoticeEntityDao.Properties.RepeatEndTime.eq(0),
                   NoticeEntityDao.Properties.RepeatEndTime.ge(NoticeEntityDao.Properties.EventTime))
                .orderAsc(NoticeEntityDao.Properties.NotifyTime);
        List<NoticeEntity> noticeEntities = qb.list();

        List<NoticeEntity> results = new ArrayList<>();
        // Fills in title and content from each row's live source entity; rows whose source is
        // missing or deleted are left out.
        for (NoticeEntity notice : noticeEntities) {
            if (notice.getModule() == 2) {
                RemindEntity event = remindDao.queryBuilder()
                        .where(RemindEntityDao.Properties.User_id.eq(notice.getUser_id()))
                        .where(RemindEntityDao.Properties.Id.eq(notice.getEventId()))
                        .where(RemindEntityDao.Properties.Is_deleted.eq(0))
                        .unique();
                if (event != null) {
                    notice.setTitle(event.getContent());
                    // All-day reminders show the date with a fixed all-day suffix; timed ones are
                    // formatted with a different set of options.
                    if (event.getIs_allday()) {
                        notice.setContent("[提醒日] " + DateUtils.formatDateWithOptions(
                                notice.getEventTime() * 1000, true, false, false) + " 全天");
                    } else {
                        notice.setContent("[提醒日] " + DateUtils.formatDateWithOptions(
                                notice.getEventTime() * 1000, true, false, true));
                    }
                    results.add(notice);
                }
            } else if (notice.getModule() == 1) {
                ScheduleEntity schedule = scheduleDao.queryBuilder()
                        .where(ScheduleEntityDao.Properties.User_id.eq(notice.getUser_id()))
                        .where(ScheduleEntityDao.Properties.Id.eq(notice.getEventId()))
                        .where(ScheduleEntityDao.Properties.Is_deleted.eq(0))
                        .unique();
                if (schedule != null) {
                    notice.setTitle(schedule.getContent());
                    // Schedule content also reads the end time from the row's extras JSON.
                    notice.setContent(buildScheduleContent(schedule, notice));
                    results.add(notice);
                }
            } else if (notice.getModule() == 4) {
                PlanEntity planEvent = planDao.queryBuilder()
                        .where(PlanEntityDao.Properties.User_id.eq(notice.getUser_id()))
                        .where(PlanEntityDao.Properties.Id.eq(notice.getEventId()))
                        .where(PlanEntityDao.Properties.IsDelete.eq(0))
                        .unique();
                if (planEvent != null) {
                    notice.setTitle(planEvent.getContent());
                    // All-day plans show the date with the all-day suffix; timed plans use the
                    // relative date format.
                    if (planEvent.isAllDay()) {
                        notice.setContent("[待办] " + DateUtils.formatDateWithOptions(
                                notice.getEventTime() * 1000, true, false, false) + " 全天");
                    } else {
                        notice.setContent("[待办] " + DateUtils.formatRelativeDateFull(
                                notice.getEventTime() * 1000, false));
                    }
                    results.add(notice);
                }
            } else if (notice.getModule() == 3) {
                SubscriptItemEventEntity event = findSubscriptionEvent(notice);
                if (event == null) {
                    continue;
                }
                notice.setTitle(event.getEvent());
                // Subscription text is built from the notify time, not the eventTime, because
                // subscription rows store eventTime 0.
                notice.setContent("[订阅] " + DateUtils.formatRelativeDateFull(
                        notice.getNotifyTime() * 1000, false));
                results.add(notice);
            } else if (notice.getModule() == 5) {
                Goal goal = goalDao.queryBuilder()
                        .where(GoalDao.Properties.User_id.eq(notice.getUser_id()),
                                GoalDao.Properties.Id.eq(notice.getEventId()),
                                GoalDao.Properties.IsDelete.eq(0))
                        .unique();
                if (goal != null) {
                    notice.setTitle(goal.getName());
                    // Goal text uses the row's eventTime, which is the goal's next remind time.
                    notice.setContent("[打卡] " + DateUtils.formatRelativeDateFull(
                            notice.getEventTime() * 1000, false));
                    results.add(notice);
                }
            } else if (notice.getModule() == 1000) {
                // Summary rows are passed through without a title or content.
                results.add(notice);
            }
        }

        return results;
    }

    public List<NoticeEntity> queryRepeatNotices(int userId, long nowSeconds) {
        QueryBuilder<NoticeEntity> qb = noticeDao.queryBuilder();
        // nowSeconds must be in seconds; rows qualify when they repeat, their eventTime has
        // arrived, and their repeat end is 0 or not yet reached.
        qb.where(NoticeEntityDao.Properties.User_id.eq(userId),
                NoticeEntityDao.Properties.Repeat.eq(1),
                NoticeEntityDao.Properties.EventTime.le(nowSeconds),
                qb.or(NoticeEntityDao.Properties.RepeatEndTime.eq(0),
                        NoticeEntityDao.Properties.RepeatEndTime.ge(nowSeconds)))
                .orderAsc(NoticeEntityDao.Properties.NotifyTime);
        List<NoticeEntity> results = qb.list();
        // Rows are ordered by NotifyTime, so the first row seen for each module_eventId key is its
        // earliest; rows 2_17@100, 2_17@200 and 1_5@150 give 2_17@100 and 1_5@150.
        if (results.size() > 1) {
            List<NoticeEntity> uniqueNotices = new ArrayList<>();
            Set<String> uniqueKeys = new HashSet<>();
            for (NoticeEntity notice : results) {
                String key = notice.getModule() + "_" + notice.getEventId();
                if (!uniqueKeys.contains(key)) {
                    uniqueKeys.add(key);
                    uniqueNotices.add(notice);
                }
            }
            return uniqueNotices;
        }
        return results;
    }

    /**
     * 标记通知已显示
     */
    public void markShown(NoticeEntity notice) {
        Objects.requireNonNull(notice);
        // The row stays in the table but drops out of queryNotices and getNextNotifyTime, which
        // only read rows not yet shown.
        notice.setHasShow(true);
        // Show and update times are stored in seconds, like the other time columns.
        notice.setShowTime(System.currentTimeMillis() / 1000);
        notice.setUpdateTime(System.currentTimeMillis() / 1000);
        noticeDao.update(notice);
    }

    public int getAlertType(NoticeEntity notice) {
        // Returns a per-entity value from the TimeUtils hash helpers, or 0 when the source is
        // missing or the module has no helper.
        int module = notice.getModule();
        if (module == 2) {
            RemindEntity event = remindDao.queryBuilder()
                    .where(RemindEntityDao.Properties.User_id.eq(notice.getUser_id()))
                    .where(RemindEntityDao.Properties.Id.eq(notice.getEventId()))
                    .where(RemindEntityDao.Properties.Is_deleted.eq(0))
                    .unique();
            if (event != null) {
                return TimeUtils.hashRemind(event);
            }
            return 0;
        }
        if (notice.getModule() == 1) {
            ScheduleEntity schedule = scheduleDao.queryBuilder()
                    .where(ScheduleEntityDao.Properties.User_id.eq(notice.getUser_id()))
                    .where(ScheduleEntityDao.Properties.Id.eq(notice.getEventId()))
                    .where(ScheduleEntityDao.Properties.Is_deleted.eq(0))
                    .unique();
            if (schedule != null) {
                return TimeUtils.hashSchedule(schedule);
            }
            return 0;
        }
        if (notice.getModule() == 4) {
            PlanEntity planEvent = planDao.queryBuilder()
                    .where(PlanEntityDao.Properties.User_id.eq(notice.getUser_id()))
                    .where(PlanEntityDao.Properties.Id.eq(notice.getEventId()))
                    .where(PlanEntityDao.Properties.IsDelete.eq(0))
                    .unique();
            if (planEvent != null) {
                return TimeUtils.hashPlan(planEvent);
            }
            return 0;
        }
        if (notice.getModule() == 3) {
            SubscriptItemEventEntity event = findSubscriptionEvent(notice);
            if (event != null) {
                return TimeUtils.hashSubscriptItem(event);
            }
            return 0;
        }
        if (notice.getModule() == 5) {
            Goal goal = goalDao.queryBuilder()
                    .where(GoalDao.Properties.User_id.eq(notice.getUser_id()))
                    .where(GoalDao.Properties.Id.eq(notice.getEventId()))
                    .where(GoalDao.Properties.IsDelete.eq(0))
                    .unique();
            if (goal != null) {
                return TimeUtils.hashGoal(goal);
            }
        }
        // Reached by a missing goal and by module codes with no branch above, such as 1000.
        return 0;
    }

    /**
     * A subscription notice's event id is its item's; its event is the item's one at the notice's
     * time. Null when the item is deleted or gone, or has no such event.
     */
    private SubscriptItemEventEntity findSubscriptionEvent(NoticeEntity notice) {
        SubscriptItemEntity item = subscriptItemDao.queryBuilder()
                .where(SubscriptItemEntityDao.Properties.Is_deleted.eq(false),
                        SubscriptItemEntityDao.Properties.User_id.eq(notice.getUser_id()),
                        SubscriptItemEntityDao.Properties.Id.eq(notice.getEventId()))
                .unique();
        if (item == null) {
            return null;
        }
        // The event's Time column is compared directly with the notice's notify time in seconds,
        // and events with Match_peroid 3 are excluded.
        return subscriptItemEventDao.queryBuilder()
                .where(SubscriptItemEventEntityDao.Properties.User_id.eq(notice.getUser_id()),
                        SubscriptItemEventEntityDao.Properties.ItemId.eq(item.getItemId()),
                        SubscriptItemEventEntityDao.Properties.Time.eq(notice.getNotifyTime()),
                        SubscriptItemEventEntityDao.Properties.Match_peroid.notEq(3))
                .unique();
    }

    private String buildScheduleContent(ScheduleEntity schedule, NoticeEntity notice) {
        // Joins a fixed label, the start taken from eventTime (seconds turned into ms) and an end
        // taken from the extras JSON, which is already in ms.
        StringBuilder sb = new StringBuilder();
        sb.append("[日程] ");
        long eventEndTimeMs = getEventEndTime(notice);
        if (schedule.isAllDaySplit()) {
            // Cross-day all-day schedules show a date range when an end time is stored; otherwise
            // only the start date and the all-day suffix.
            if (schedule.isCrossDay()) {
                sb.append(DateUtils.formatDateWithOptions(
                        notice.getEventTime() * 1000, true, false, false));
                if (eventEndTimeMs == 0) {
                    sb.append(" 全天");
                } else {
                    sb.append(" ~ ");
                    sb.append(DateUtils.formatDateWithOptions(
                            eventEndTimeMs, true, false, false));
                    sb.append(" 全天");
                }
            } else {
                sb.append(DateUtils.formatDateWithOptions(
                        notice.getEventTime() * 1000, true, false, false));
                sb.append(" 全天");
            }
        } else {
            // Timed schedules start with a relative date; a stored end time is appended with one
            // set of format options for cross-day schedules and another for same-day ones.
            sb.append(DateUtils.formatRelativeDateFull(
                    notice.getEventTime() * 1000, false));
            if (schedule.isCrossDay()) {
                if (eventEndTimeMs > 0) {
                    sb.append(" ~ ");
                    sb.append(DateUtils.formatDateWithOptions(eventEndTimeMs, true,
                            false, true));
                }
            } else if (eventEndTimeMs > 0) {
                sb.append(" ~ ");
                sb.append(DateUtils.formatDateWithOptions(eventEndTimeMs, false, false,
                        true));
            }
        }
        return sb.toString();
    }

    private long getEventEndTime(NoticeEntity notice) {
        String extras = notice.getExtras();
        // Rows without extras, such as extra pair rows, have no end time and yield 0.
        if (TextUtils.isEmpty(extras)) {
            return 0;
        }
        try {
            JSONObject json = new JSONObject(extras);
            // A missing key gives 0 and malformed JSON falls through to 0, so callers only need to
            // test for 0.
            return json.optLong("eventEndTimeMs", 0);
        } catch (JSONException ignored) {
        }
        return 0;
    }

    public Observable<String> getTodoSummary(int userId) {
        // Builds a new data source on each call; every list it emits is turned into a fresh
        // summary string.
        return new RemindDataSourceImpl(WMApplication.getInstance(),
                WMApplication.getInstance().getDaoSession())
                .observeAll(userId)
                .map(remindEntities -> buildPlanContent(userId, remindEntities));
    }

    public long getNextNotifyTime() {
        // Looks from today's midnight, so unshown rows earlier today still count; the result is in
        // seconds, or 0 when there is none.
        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        long startTime = calendar.getTimeInMillis();

        QueryBuilder<NoticeEntity> qb = noticeDao.queryBuilder();
        qb.where(NoticeEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                        NoticeEntityDao.Properties.HasShow.eq(false),
                        NoticeEntityDao.Properties.NotifyTime.ge(startTime / 1000))
                .orderAsc(NoticeEntityDao.Properties.NotifyTime)
                .limit(1);

        List<NoticeEntity> notices = qb.list();
        if (isListEmpty(notices)) {
            return 0;
        } else {
            NoticeEntity notice = notices.get(0);
            return notice.getNotifyTime();
        }
    }

    private String buildPlanContent(int userId, List<RemindEntity> remindEntities)
            throws Exception {
        // Builds a two-part sentence: the count of unfinished plans, then either the days to the
        // nearest reminder or a fixed prompt.
        StringBuilder builder = new StringBuilder();

        QueryBuilder<PlanEntity> queryBuilder = planDao.queryBuilder();
        queryBuilder.where(PlanEntityDao.Properties.User_id.eq(userId),
                PlanEntityDao.Properties.Done.eq(0),
                PlanEntityDao.Properties.IsDelete.eq(0));
        // Counts plans of this user that are neither done nor deleted.
        long count = queryBuilder.count();
        if (count > 0) {
            builder.append(count);
            builder.append("项待办未完成");
            builder.append("，");
        } else {
            builder.append("所有待办事项已完成");
            builder.append("，");
        }

        // A null or empty reminder list gives the fixed prompt.
        if (remindEntities == null || remindEntities.isEmpty()) {
            builder.append("记得用提醒日记住重要的日子");
        } else {
            int days = 0;
            // Takes the first positive day in list order; days [0, 3, 5] give 3, while all zeros
            // give the fixed prompt.
            for (RemindEntity entity : remindEntities) {
                if (entity.getDay() > 0) {
                    days = entity.getDay();
                    break;
                }
            }
            if (days > 0) {
                builder.append("最近提醒日期还有");
                builder.append(days);
                builder.append("天");
            } else {
                builder.append("记得用提醒日记住重要的日子");
            }
        }

        return builder.toString();
    }

}
