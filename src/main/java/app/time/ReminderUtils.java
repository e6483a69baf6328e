/*
 * Static helpers that create, describe, compare and stamp event reminders. A trigger is stored as
 * prefixed text. Trigger type 1 holds a UTC date-time after "VALUE=DATE-TIME:", and the other
 * types hold an ISO duration after "VALUE=DURATION:". Each reader strips the prefix that the
 * matching setter wrote. Preset and same-day-zero status are booleans inside the extras JSON,
 * merged in by the flag setters, while the enabled, deleted and modified flags are ints with 1 for
 * true and 0 for false. Checked exceptions from parsing are rethrown unchecked through
 * sneakyThrow.
 */
package app.time;

import android.util.Pair;

import cn.cynevik.calendar.android.notice.entity.EventReminder;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.text.StringsKt;

import kotlin.Unit;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class ReminderUtils {
    /**
     * Shared by setTriggerDateTime, computeTriggerTime and getLabel. It is fixed to UTC in the
     * static block, so stored date-time triggers don't depend on the device time zone.
     */
    private static final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);

    /**
     * No time zone is set, so absolute triggers are shown in the default zone. Month, day and hour
     * are shown without leading zeros.
     */
    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/M/d H:mm", Locale.ENGLISH);

    static {
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Builds the label for one reminder. The formatted defaultAlarmTime is appended in parentheses
     * only when showDuration is set and the reminder fires at the event time itself, which is the
     * same rule joinLabels applies to each item.
     */
    public static final String describeReminder(boolean showDuration, int defaultAlarmTime, EventReminder endEventReminder) {
        Intrinsics.checkNotNullParameter(endEventReminder, "reminder");
        StringBuilder builder = new StringBuilder();
        builder.append(getLabel(endEventReminder));
        if (showDuration && isAtEventTime(endEventReminder)) {
            builder.append("(");
            builder.append(TimeUtils.formatSeconds(defaultAlarmTime));
            builder.append(")");
        }
        String endReminder = builder.toString();
        Intrinsics.checkNotNullExpressionValue(endReminder, "toString(...)");
        return endReminder;
    }

    public static final String joinLabels(
            boolean showDuration,
            int defaultAlarmTime,
            List<? extends EventReminder> reminders
    ) {
        Intrinsics.checkNotNullParameter(reminders, "reminders");

        ArrayList<EventReminder> enabled;
        {
            // Keeps only reminders whose enabled flag is 1, in input order. The cast to ArrayList
            // below holds because this collection is created as one.
            Collection filtered = new ArrayList<>();

            for (Object element : reminders) {
                EventReminder reminder = (EventReminder) element;
                if (isEnabled(reminder)) {
                    filtered.add(element);
                }
            }

            enabled = (ArrayList<EventReminder>) filtered;
        }

        if (enabled.isEmpty()) {
            // Returned whenever no reminder is enabled, including when the input list is empty.
            return "不提醒";
        } else {
            StringBuilder builder = new StringBuilder();

            Iterator<EventReminder> iterator = enabled.iterator();
            while (iterator.hasNext()) {
                EventReminder eventReminder = iterator.next();
                builder.append(getLabel(eventReminder));
                if (showDuration && isAtEventTime(eventReminder)) {
                    builder.append("(");
                    builder.append(TimeUtils.formatSeconds(defaultAlarmTime));
                    builder.append(")");
                }

                // The separator goes only between items. One enabled reminder yields its label
                // alone, and three yield two separators.
                if (iterator.hasNext()) {
                    builder.append("、");
                }
            }

            String labels = builder.toString();
            Intrinsics.checkNotNullExpressionValue(labels, "toString(...)");
            return labels;
        }
    }

    /**
     * Ties a reminder to its owner and its event: remoteEventId is stored as eventId and id as
     * localEventId.
     */
    public static void assignIds(EventReminder eventReminder, int userId, int calendarModuleId, long remoteEventId, long id) {
        eventReminder.setUserId(userId);
        eventReminder.setModuleId(calendarModuleId);
        eventReminder.setEventId(remoteEventId);
        eventReminder.setLocalEventId(id);
    }

    public static void assignIdsToAll(List<? extends EventReminder> reminders, int userId, int calendarModuleId, long remoteEventId, long id) {
        for (EventReminder reminder : reminders) {
            assignIds(reminder, userId, calendarModuleId, remoteEventId, id);
        }
    }

    public static void assignIdsIfMissing(List<? extends EventReminder> reminders, int userId, int calendarModuleId, long remoteEventId, long id) {
        for (EventReminder reminder : reminders) {
            // A reminder with a null id has not been stored yet and receives the ids. Reminders
            // that already have an id keep their existing links.
            if (reminder.getId() == null) {
                assignIds(reminder, userId, calendarModuleId, remoteEventId, id);
            }
        }
    }

    public static  List<EventReminder> createDefaultReminders(
            boolean createSameDayZero,
            int defaultAlarmTime
    ) {
        // Every default is a disabled preset, added in the same order as the ranks
        // ReminderComparator assigns.
        List<EventReminder> list = new ArrayList<>();

        {//事件时间
            EventReminder reminder = new EventReminder();
            setTriggerDuration(reminder, new IsoDuration(false, 0, 0, 0, 0, 0, 0, 0, 255, null));
            setPresetFlag(reminder, true);
            setEnabledFlag(reminder, false);
            list.add(reminder);
        }

        // The same-day-zero preset takes the place of the five short lead times. Its duration is
        // built from defaultAlarmTime, which TimeUtils splits into hours and minutes.
        if (createSameDayZero) {
            EventReminder reminder;
            reminder = new EventReminder();
            Pair hoursMinutes = TimeUtils.splitHoursMinutes(defaultAlarmTime);
            int hours = ((Number) hoursMinutes.first).intValue();
            int minutes = ((Number) hoursMinutes.second).intValue();
            setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, hours, minutes, 0, 158, null));
            setPresetFlag(reminder, true);
            setEnabledFlag(reminder, false);
            // With this flag set, getLabel and the comparator treat the reminder as same-day-zero
            // whatever its duration text holds.
            setSameDayZeroFlag(reminder, true);
            list.add(reminder);
        } else {
            EventReminder reminder;
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, 0, 5, 0, 190, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, 0, 15, 0, 190, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, 0, 35, 0, 190, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, 1, 0, 0, 222, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 0, 2, 0, 0, 222, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
        }
        {
            // The day and week presets are added in both branches. The list therefore holds 6
            // reminders with the same-day-zero choice and 10 without it.
            EventReminder reminder;
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 1, 0, 0, 0, 238, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 2, 0, 0, 0, 238, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 0, 3, 0, 0, 0, 238, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
            {
                reminder = new EventReminder();
                setTriggerDuration(reminder, new IsoDuration(true, 0, 0, 1, 0, 0, 0, 0, 246, null));
                setPresetFlag(reminder, true);
                setEnabledFlag(reminder, false);
                list.add(reminder);
            }
        }
        return list;
    }

    /**
     * 根据提醒的规则构造准确的提醒时间（毫秒时间戳）
     * {@code basedTime} 是计算提醒所依据的时间（毫秒时间戳），如果提醒设置成相对时间，则会在basedTime上计算
     */
    public static long computeTriggerTime(EventReminder reminder, long basedTime) {
        try {
            // A type 1 trigger is absolute, so basedTime is ignored. Every other type parses the
            // duration and applies it to basedTime.
            if (reminder.getTriggerType() == 1) {
                Date date = utcFormat.parse(StringsKt.removePrefix(reminder.getTrigger(), "VALUE=DATE-TIME:"));
                if (date == null) {
                    throw new IllegalStateException("DateTime 格式错误：" + reminder.getTrigger());
                }
                return date.getTime();
            } else {
                IsoDuration isoDuration = IsoDuration.parser.parse(StringsKt.removePrefix(reminder.getTrigger(), "VALUE=DURATION:"));
                return isoDuration.applyTo(basedTime);
            }
        } catch (Throwable thrown) {
            // Rethrows parse failures, including the checked ParseException, unchanged and without
            // declaring them.
            throw sneakyThrow(thrown);
        }
    }

    public static String getLabel(EventReminder eventReminder) {
        try {
            // This check comes before the trigger type, so a same-day-zero reminder always gets
            // the fixed label regardless of its stored trigger.
            if (isSameDayZero(eventReminder)) {
                return "当天0点整";
            } else if (eventReminder.getTriggerType() == 1) {
                Date date = utcFormat.parse(StringsKt.removePrefix(eventReminder.getTrigger(), "VALUE=DATE-TIME:"));
                if (date == null) {
                    throw new IllegalStateException("DateTime 格式错误：" + eventReminder.getTrigger());
                }
                long dateTime = date.getTime();
                // The instant was parsed as UTC and is rendered here in displayFormat's zone.
                String formatted = displayFormat.format(dateTime);
                Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
                return formatted;
            } else {
                IsoDuration duration = IsoDuration.parser.parse(StringsKt.removePrefix(eventReminder.getTrigger(), "VALUE=DURATION:"));
                return duration.toLocalizedString();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Strips only the duration prefix. isRelativeNonZero checks for trigger type 0 before calling
     * this.
     */
    public static IsoDuration parseDuration(EventReminder eventReminder) {
        IsoDuration.IsoDurationParser parser = IsoDuration.parser;
        String duration = StringsKt.removePrefix(eventReminder.getTrigger(), "VALUE=DURATION:");
        return parser.parse(duration);
    }

    private static boolean isDifferent(EventReminder reminder, EventReminder local) {
        // Compares the stored strings exactly, so extras holding the same flags in a different key
        // order count as different. Ids and timestamps are not compared.
        return !Intrinsics.areEqual(reminder.getTrigger(), local.getTrigger()) || reminder.getEnabled() != local.getEnabled()
                || !Intrinsics.areEqual(reminder.getExtras(), local.getExtras());
    }

    public static boolean isChanged(List<? extends EventReminder> oldReminders, List<? extends EventReminder> newReminders) {
        Intrinsics.checkNotNullParameter(oldReminders, "oldReminders");
        Intrinsics.checkNotNullParameter(newReminders, "newReminders");
        // A change in size counts as a change without looking at any entry.
        if (oldReminders.size() != newReminders.size()) {
            return true;
        } else if (oldReminders == newReminders) {
            return false;
        } else {
            Iterator iterator = oldReminders.iterator();

            EventReminder local;
            // Returns true at the first old reminder that matches no entry in the new list, and
            // false once every old reminder has found a match.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                local = (EventReminder) iterator.next();
            } while (!notContains(newReminders, local));

            return true;
        }
    }

    public static boolean isRelativeNonZero(EventReminder eventReminder) {
        // Only type 0 triggers can return true. Among those, the result is true when the parsed
        // duration is not negative.
        boolean relative = eventReminder.getTriggerType() == 0;
        if (relative) {
            return !parseDuration(eventReminder).isNegative();
        } else {
            return false;
        }
    }

    public static boolean isEnabled(EventReminder eventReminder) {
        return eventReminder.getEnabled() == 1;
    }

    public static boolean isAtEventTime(EventReminder eventReminder) {
        // Compares the parsed duration with the zero duration by IsoDuration equality, whereas
        // sortRank compares ISO strings.
        if (eventReminder.getTriggerType() == 0) {
            IsoDuration duration = IsoDuration.parser.parse(StringsKt.removePrefix(eventReminder.getTrigger(), "VALUE=DURATION:"));
            return Intrinsics.areEqual(duration, new IsoDuration(false, 0, 0, 0, 0, 0, 0, 0, 255, null));
        } else {
            return false;
        }
    }

    public static boolean isPreset(EventReminder eventReminder) {
        try {
            // A reminder without extras, or whose extras lack the key, is not a preset. Malformed
            // extras JSON throws the JSONException unchecked.
            String extras = eventReminder.getExtras();
            if (extras == null) {
                return false;
            } else {
                return (new JSONObject(extras)).optBoolean("is_preset", false);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean isSameDayZero(EventReminder eventReminder) {
        try {
            // Follows the same rules as isPreset, using the same-day-zero key.
            String extras = eventReminder.getExtras();
            if (extras == null) {
                return false;
            } else {
                return (new JSONObject(extras)).optBoolean("is_same_day_zero", false);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void markCreated(EventReminder eventReminder) {
        // A single timestamp is used, so the created and modified times are exactly equal.
        long currentTimeMillis = System.currentTimeMillis();
        eventReminder.setCreatedOn(currentTimeMillis);
        setModifiedFlag(eventReminder, true);
        eventReminder.setModifiedOn(currentTimeMillis);
    }

    public static void markDeleted(EventReminder eventReminder) {
        // A single timestamp stamps both the deletion and the modification time.
        long currentTimeMillis = System.currentTimeMillis();
        setDeletedFlag(eventReminder, true);
        eventReminder.setDeletedOn(currentTimeMillis);
        setModifiedFlag(eventReminder, true);
        eventReminder.setModifiedOn(currentTimeMillis);
    }

    public static void markModified(EventReminder eventReminder) {
        long currentTimeMillis = System.currentTimeMillis();
        setModifiedFlag(eventReminder, true);
        eventReminder.setModifiedOn(currentTimeMillis);
    }

    private static boolean notContains(List<? extends EventReminder> remindList, EventReminder mm) {
        // Returns true when no entry equals mm on the fields isDifferent compares. An empty list
        // always gives true.
        for (EventReminder reminder : remindList) {
            if (!isDifferent(reminder, mm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the event-time reminder and the non-preset reminders and drops every other preset. It
     * also makes sure an enabled event-time reminder is present.
     */
    public static List<EventReminder> addPresetReminder(int moduleId, List<? extends EventReminder> reminders) {
        boolean empty = reminders.isEmpty();
        if (empty) {
            // Empty input stays empty, and no event-time reminder is added to it.
            return CollectionsKt.emptyList();
        } else {
            List<EventReminder> filtered;
            boolean atTime = false;
            {
                Collection kept = new ArrayList();

                EventReminder item;
                for (Object o : reminders) {
                    item = (EventReminder) o;
                    boolean atEventTime = isAtEventTime(item);
                    if (atEventTime) {
                        atTime = true;
                        // Changes the caller's object, because each event-time reminder found is
                        // enabled in place.
                        setEnabledFlag(item, true);
                    }

                    // Example: the input [disabled event-time preset, 5-minute preset, custom]
                    // keeps the event-time reminder, now enabled, and the custom one, and it drops
                    // the 5-minute preset.
                    if (atEventTime || !isPreset(item)) {
                        kept.add(o);
                    }
                }
                filtered = CollectionsKt.toMutableList(kept);
            }
            // An existing event-time reminder means nothing is inserted.
            if (atTime) {
                return filtered;
            }
            List<EventReminder> result = CollectionsKt.toMutableList(filtered);
            // The new reminder goes first in the list and only moduleId is set. The user and event
            // ids stay unset here.
            EventReminder reminder = new EventReminder();
            reminder.setModuleId(moduleId);
            setTriggerDuration(reminder, new IsoDuration(false, 0, 0, 0, 0, 0, 0, 0, 255, null));
            setPresetFlag(reminder, true);
            setEnabledFlag(reminder, true);
            result.add(0, reminder);
            return result;
        }
    }

    public static void setDeletedFlag(EventReminder eventReminder, boolean deleted) {
        eventReminder.setDeleted(deleted ? 1 : 0);
    }

    public static void setEnabledFlag(EventReminder eventReminder, boolean enabled) {
        eventReminder.setEnabled(enabled ? 1 : 0);
    }

    public static void setModifiedFlag(EventReminder eventReminder, boolean modifiedFlag) {
        eventReminder.setModified(modifiedFlag ? 1 : 0);
    }

    public static void setPresetFlag(EventReminder eventReminder, boolean preset) {
        try {
            String extras = eventReminder.getExtras();
            // Merges into the existing extras so other keys, such as the same-day-zero flag, are
            // kept. Malformed extras throw.
            JSONObject json = extras == null ? new JSONObject() : new JSONObject(extras);

            json.put("is_preset", preset);
            eventReminder.setExtras(json.toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setSameDayZeroFlag(EventReminder eventReminder, boolean sameDayZeroFlag) {
        try {
            String extras = eventReminder.getExtras();
            // Merges like setPresetFlag, so the preset key is kept alongside the new flag.
            JSONObject json = extras == null ? new JSONObject() : new JSONObject(extras);

            json.put("is_same_day_zero", sameDayZeroFlag);
            eventReminder.setExtras(json.toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setTriggerDateTime(EventReminder eventReminder, long time) {
        // Formats in UTC with the date-time prefix, which is the form computeTriggerTime and
        // getLabel parse back.
        eventReminder.setTrigger("VALUE=DATE-TIME:" + utcFormat.format(time));
    }

    public static void setTriggerDuration(EventReminder eventReminder, IsoDuration duration) {
        // Writes the prefix that sortRank, parseDuration and the other readers strip.
        eventReminder.setTrigger("VALUE=DURATION:" + duration.toIsoString());
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
