/*
 * Builds the agenda for a time range. observeAgenda returns a Single that, once subscribed, runs
 * loadAgendaItems: schedules are always queried, and subscriptions, festivals, reminders and plans
 * are queried when their flags are set. Each loader wraps entities in AgendaItem subclasses whose
 * time, day and lunar texts come from one shared DateTextFormatter. mergeItems then sorts all rows
 * by time, puts a DayHeadItem before each new day and flags each day's last row. insertTodayMarker
 * may then add a highlighted head for today when no row falls on it.
 */
package agenda;

import festival.AnniversaryEntity;

import app.base.util.UserSession;
import app.calendar.reminder2.FestivalRepository;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.schedule2.ScheduleRepository;
import app.subscription2.RecurrenceRepository;
import app.util.DateUtils;

import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import com.umeng.umcrash.UMCrash;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.collections.CollectionsKt;

import reminder.data.RemindDataSourceProxy;

import subscription.SubscriptionEventSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class AgendaLoader {
    private final ScheduleRepository scheduleRepository = new ScheduleRepository();
    private final FestivalRepository festivalRepository = new FestivalRepository();
    private final RecurrenceRepository subscriptionRepository = new RecurrenceRepository();
    private final RemindDataSourceProxy reminderRepository = new RemindDataSourceProxy();
    private final PlanRepositoryWrapper planRepository = new PlanRepositoryWrapper(new PlanRepositoryImpl());
    private final DateTextFormatter dateFormatter = new DateTextFormatter();

    /**
     * addDayHeadAt and addDayHead build highlighted heads and are called only from
     * insertTodayMarker; addDayHeadIfNeeded builds the plain ones.
     */
    private void addDayHeadAt(List list, int index, long timeMs) {
        list.add(index, new DayHeadItem(timeMs, dateFormatter.formatDayText(timeMs), dateFormatter.formatDayLunarString(timeMs), true));
    }

    private void addDayHead(List list, long timeMs) {
        list.add(new DayHeadItem(timeMs, dateFormatter.formatDayText(timeMs), dateFormatter.formatDayLunarString(timeMs), true));
    }

    /**
     * Returns null for an index such as -1 or size instead of throwing; mergeItems uses it for the
     * missing previous row and insertTodayMarker for the missing next row.
     */
    private Object getItemOrNull(List list, int index) {
        if (index < 0 || index >= list.size()) return null;
        return list.get(index);
    }

    private final List loadFestivals(long start, long end) {
        List list = (List) festivalRepository.queryLocalFestivals(start, end, -1).blockingFirst();
        if (list.isEmpty()) return CollectionsKt.emptyList();
        List items = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AnniversaryEntity anniversaryEntity = (AnniversaryEntity) it.next();
            // allDay is passed as true, so formatTimeRange always returns its all-day label for
            // festivals.
            items.add(new FestivalItem(dateFormatter.formatTimeRange(anniversaryEntity.getTimeMs(), anniversaryEntity.getTimeMs(), true, false), dateFormatter.formatDayText(anniversaryEntity.getTimeMs()), dateFormatter.formatDayLunarString(anniversaryEntity.getTimeMs()), anniversaryEntity));
        }
        return items;
    }

    private final List loadPlans(long start, long end) {
        // Plans are fetched for the current user id and placed at their notify time. With equal
        // start and end and both flags false, the label is a single HH:mm time.
        List plans = planRepository.getPlansBetween(UserSession.getUserIdInt(), start, end, false);
        List items = new ArrayList();
        Iterator it = plans.iterator();
        while (it.hasNext()) {
            PlanEntity planEntity = (PlanEntity) it.next();
            items.add(new PlanItem(dateFormatter.formatTimeRange(planEntity.getNotifyTime(), planEntity.getNotifyTime(), false, false), dateFormatter.formatDayText(planEntity.getNotifyTime()), dateFormatter.formatDayLunarString(planEntity.getNotifyTime()), planEntity));
        }
        return items;
    }

    private final List loadReminders(long start, long end) {
        List reminders = reminderRepository.listByDateRange(UserSession.getAppToken(), start, end);
        List items = new ArrayList();
        Iterator it = reminders.iterator();
        while (it.hasNext()) {
            RemindEntity remindEntity = (RemindEntity) it.next();
            // Keeps only reminders whose target time lies in the inclusive range, so one at
            // exactly end is still listed.
            if (remindEntity.getTargetMs() >= start && remindEntity.getTargetMs() <= end) {
                items.add(new ReminderItem(dateFormatter.formatTimeRange(remindEntity.getTargetMs(), remindEntity.getTargetMs(), remindEntity.getIs_allday(), false), dateFormatter.formatDayText(remindEntity.getTargetMs()), dateFormatter.formatDayLunarString(remindEntity.getTargetMs()), remindEntity));
            }
        }
        return items;
    }

    /**
     * A schedule whose day texts cannot be computed is logged and dropped, so one bad record does
     * not fail the whole agenda.
     */
    private List loadSchedules(int userId, long start, long end) {
        List<ScheduleEntity> list = (List) scheduleRepository.observeSchedulesInRange(userId, start, end).blockingFirst();
        List items = new ArrayList();
        for (ScheduleEntity scheduleEntity : list) {
            // Starts at 0 so the log shows 0 if reading the split start itself threw.
            long startTimeSplit = 0;
            String dayText;
            String dayLunarString;
            try {
                startTimeSplit = scheduleEntity.getStartTimeSplit();
                dayText = dateFormatter.formatDayText(startTimeSplit);
                Intrinsics.checkNotNullExpressionValue(dayText, "formatDayText(...)");
                dayLunarString = dateFormatter.formatDayLunarString(startTimeSplit);
                Intrinsics.checkNotNullExpressionValue(dayLunarString, "formatDayLunarString(...)");
            } catch (Exception e) {
                UMCrash.generateCustomLog(e, "loadSchedules");
                // Records the schedule's text, rule, all-day flag and its plain, split and
                // repeat-split times in one log line.
                String contentPart = ("schedule: " + scheduleEntity.getContent() + ",") + "rrule: " + scheduleEntity.getRrule() + ",";
                String startPart = (contentPart + "allDay: " + scheduleEntity.getAllDay() + ",") + "startTime: " + scheduleEntity.getStartTime() + ",";
                String endPart = (startPart + "endTime: " + scheduleEntity.getEndTime() + ",") + "startTimeSplit: " + startTimeSplit;
                String splitPart = (endPart + "endTimeSplit: " + scheduleEntity.getEndTimeSplit()) + "startTimeRepeatSplit: " + scheduleEntity.getStartTimeRepeatSplit();
                String message = splitPart + "endTimeRepeatSplit: " + scheduleEntity.getEndTimeRepeatSplit();
                Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
                UMCrash.generateCustomLog(message, "loadSchedules");
                continue;
            }
            // The label uses the split start, end and all-day flag.
            items.add(new ScheduleItem2(dateFormatter.formatTimeRange(scheduleEntity.getStartTimeSplit(), scheduleEntity.getEndTimeSplit(), scheduleEntity.isAllDaySplit(), false), dayText, dayLunarString, scheduleEntity));
        }
        return items;
    }

    private final List loadSubscriptions(int userId, long start, long end) {
        SubscriptionEventSet subscriptionEventSet = (SubscriptionEventSet) subscriptionRepository.querySubscriptionEvents(userId, start, end).blockingFirst();
        // prepare runs before hasEvents, getEvents and getEntityById read the set.
        subscriptionEventSet.prepare();
        if (!subscriptionEventSet.hasEvents()) return CollectionsKt.emptyList();
        List items = new ArrayList();
        Iterator it = subscriptionEventSet.getEvents().iterator();
        while (it.hasNext()) {
            SubscriptItemEventEntity subscriptItemEventEntity = (SubscriptItemEventEntity) it.next();
            // Each event is paired with its parent item, looked up by getItemId. The event's delay
            // flag chooses between the delay label and a time.
            items.add(new SubscribeItem(dateFormatter.formatTimeRange(subscriptItemEventEntity.getTimeMs(), subscriptItemEventEntity.getTimeMs(), false, subscriptItemEventEntity.isDelay()), dateFormatter.formatDayText(subscriptItemEventEntity.getTimeMs()), dateFormatter.formatDayLunarString(subscriptItemEventEntity.getTimeMs()), subscriptItemEventEntity, subscriptionEventSet.getEntityById(subscriptItemEventEntity.getItemId())));
        }
        return items;
    }

    /**
     * The sort uses AgendaItem.compareTo. Collections sorting is stable, so rows at the same
     * millisecond keep the argument order: schedules, subscriptions, festivals, reminders, plans.
     */
    private final List mergeItems(boolean skipTodayHead, List... lists) {
        int length = lists.length;
        int i = 0;
        int size = 0;
        int listIndex = 0;
        while (listIndex < length) {
            size += lists[listIndex].size();
            listIndex++;
        }
        List merged = new ArrayList(size);
        for (List list : lists) {
            merged.addAll(list);
        }
        CollectionsKt.sort(merged);
        // Two slots per item cover the case where every item falls on its own day; trimToSize
        // later drops the slack.
        ArrayList result = new ArrayList(merged.size() * 2);
        int itemCount = merged.size();
        boolean hasToday = false;
        while (i < itemCount) {
            Object obj = merged.get(i);
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            AgendaItem agendaItem = (AgendaItem) obj;
            AgendaItem previousItem = (AgendaItem) getItemOrNull(merged, i - 1);
            // previousItem comes from the sorted merged list, not from result, so day comparisons
            // never see head rows.
            addDayHeadIfNeeded(i, merged.size(), agendaItem, previousItem, result);
            result.add(agendaItem);
            if (DateUtils.isToday(agendaItem.getTimeMs())) hasToday = true;
            i++;
        }
        insertTodayMarker(skipTodayHead, hasToday, result);
        result.trimToSize();
        return result;
    }

    /**
     * A new day begins at the first item or when the day differs from previousItem's. Then a plain
     * head is appended and previousItem is flagged last. The final item is always flagged last.
     * Example: Mon 09:00, Mon 14:00 and Tue 08:00 give [head Mon, Mon 09:00, Mon 14:00, head Tue,
     * Tue 08:00], with Mon 14:00 and Tue 08:00 flagged last.
     */
    private final void addDayHeadIfNeeded(int index, int count, AgendaItem agendaItem, AgendaItem previousItem, List list) {
        if (index == count - 1) agendaItem.setLast(true);
        if (previousItem == null || !DateUtils.isSameDay(agendaItem.getTimeMs(), previousItem.getTimeMs())) {
            if (previousItem != null) previousItem.setLast(true);
            list.add(new DayHeadItem(agendaItem.getTimeMs(), dateFormatter.formatDayText(agendaItem.getTimeMs()), dateFormatter.formatDayLunarString(agendaItem.getTimeMs())));
        }
    }

    /**
     * Runs only when today is not skipped and has no row. It places one highlighted head for today
     * at its time position in the grouped list: at the front, at the end, or between the last row
     * before today and a row after today. An empty list gets no head.
     */
    private final void insertTodayMarker(boolean skipTodayHead, boolean hasToday, List list) {
        if (skipTodayHead || hasToday) return;
        Calendar calendar = Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        long dayStart = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long dayEnd = calendar.getTimeInMillis();
        // size is read once; every insertion is followed by an immediate return, so the stale
        // count is never used.
        int size = list.size();
        int i = 0;
        while (i < size) {
            AgendaItem agendaItem = (AgendaItem) list.get(i);
            if (i == 0 && agendaItem.getTimeMs() > dayEnd) {
                addDayHeadAt(list, i, dayStart);
                return;
            }
            i++;
            AgendaItem nextItem = (AgendaItem) getItemOrNull(list, i);
            if (agendaItem.getTimeMs() < dayStart && nextItem == null) {
                agendaItem.setLast(true);
                addDayHead(list, dayStart);
                return;
            } else if (agendaItem.getTimeMs() < dayStart && nextItem != null && nextItem.getTimeMs() > dayEnd) {
                agendaItem.setLast(true);
                addDayHeadAt(list, i, dayStart);
                return;
            }
        }
    }

    /**
     * Nothing is queried until subscription, and the loaders then run synchronously on the
     * subscribing thread. An exception from a loader reaches the subscriber as an error through
     * Single.create. The exception is the per-schedule failures that loadSchedules logs and skips.
     */
    public final Single<List<AgendaItem>> observeAgenda(long startMs, long endMs, boolean skipTodayHead, boolean withSubscriptions, boolean withFestivals, boolean withReminders, boolean withPlans) {
        Single observable = Single.create(emitter -> loadAgendaItems(startMs, endMs, this, withSubscriptions, withFestivals, withReminders, withPlans, skipTodayHead, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "create(...)");
        return observable;
    }

    private static final void loadAgendaItems(long startMs, long endMs, AgendaLoader agendaLoader, boolean withSubscriptions, boolean withFestivals, boolean withReminders, boolean withPlans, boolean skipTodayHead, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(agendaLoader, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        int userIdInt = UserSession.getUserIdInt();
        // schedules, subscriptions and festivals are queried in seconds
        long startSec = startMs / 1000;
        long endSec = endMs / 1000;
        List schedules = agendaLoader.loadSchedules(userIdInt, startSec, endSec);
        // Each check stops the work once the subscriber has disposed, skipping the remaining
        // queries and the merge.
        if (emitter.isDisposed()) return;
        List subscriptions = withSubscriptions ? agendaLoader.loadSubscriptions(userIdInt, startSec, endSec) : CollectionsKt.emptyList();
        if (emitter.isDisposed()) return;
        List festivals = withFestivals ? agendaLoader.loadFestivals(startSec, endSec) : CollectionsKt.emptyList();
        if (emitter.isDisposed()) return;
        // Reminders and plans take the millisecond bounds.
        List reminders = withReminders ? agendaLoader.loadReminders(startMs, endMs) : CollectionsKt.emptyList();
        if (emitter.isDisposed()) return;
        List plans = withPlans ? agendaLoader.loadPlans(startMs, endMs) : CollectionsKt.emptyList();
        if (emitter.isDisposed()) return;
        emitter.onSuccess(agendaLoader.mergeItems(skipTodayHead, schedules, subscriptions, festivals, reminders, plans));
    }

}
