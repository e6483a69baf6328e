/*
 * Builds and stores the quick-entry list. QuickEntrySettings keeps the user's order as shortcut
 * codes joined with '|'. setSortedEntryIds writes that string, and getSortedEntryIds parses it
 * back into ShortcutType values. buildEntries turns those values into QuickEntryItem rows, each
 * with a label, a NUMBER red dot whose count comes from a map keyed by code, and an icon. The
 * calendar icon follows the day of the month, and recordEntryOpened writes a start-of-day time to
 * AppSettings for some entry types.
 */
package app.quickentry;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import app.entry.ShortcutType;
import app.prefs.AppSettings;

import calendar.home.QuickEntryAdapter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.quickentry.setting.QuickEntrySettings;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import app.util.DateUtils;

public final class QuickEntryUtils {

    @NonNull
    public static List<QuickEntryAdapter.QuickEntryItem> buildEntries(@NonNull QuickEntrySettings settings, SparseIntArray dotUnreadCount) {
        List<QuickEntryAdapter.QuickEntryItem> itemList = new ArrayList<>();
        List<ShortcutType> typeList = getSortedEntryIds(settings);
        for (ShortcutType shortcutType : typeList) {
            itemList.add(createEntry(shortcutType, dotUnreadCount));
        }
        return itemList;
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createEntry(ShortcutType type, SparseIntArray dotUnreadCount) {
        // SparseIntArray.get returns 0 for a missing key, so both an absent code and a null map
        // give a count of 0.
        int count = dotUnreadCount != null ? dotUnreadCount.get(type.getCode()) : 0;

        QuickEntryAdapter.QuickEntryItem entry = null;
        // Each case hands one ShortcutType to its own builder, and the count passes through
        // unchanged.
        switch (type) {
            case SCHEDULE:
                entry = createScheduleEntry(count);
                break;
            case MESSAGE:
                entry = createMessageEntry(count);
                break;
            case GOALS:
                entry = createGoalsEntry(count);
                break;
            case AIM:
                entry = createAimEntry(count);
                break;
            case CALENDAR:
                entry = createCalendarEntry(count);
                break;
            case CONTACTS:
                entry = createContactsEntry(count);
                break;
            case PLAN:
                entry = createPlanEntry(count);
                break;
            case REMINDER:
                entry = createReminderEntry(count);
                break;
            case SUBSCRIBE:
                entry = createSubscribeEntry(count);
                break;
            case QUICK_PATH:
                entry = createQuickPathEntry(count);
                break;
        }
        return entry;
    }

    /**
     * Each builder from here to createQuickPathEntry fixes one type's ShortcutType, label, NUMBER
     * red-dot style and icon. Only count changes between calls.
     */
    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createScheduleEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.SCHEDULE,
                "日程",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_the_schedule_of);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createMessageEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.MESSAGE,
                "消息",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_the_message);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createGoalsEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.GOALS,
                "打卡",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_clock_in);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createAimEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.AIM,
                "小目标",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_small_target);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createCalendarEntry(int count) {
        // icon is resolved lazily so it always shows the current day
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.CALENDAR,
                "日历",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                () -> getTodayCalendarIcon());
    }

    /**
     * The supplier calls this each time, and it reads the day from a new Calendar in the device's
     * default time zone and locale.
     */
    public static int getTodayCalendarIcon() {
        return getCalendarDayIcon(Calendar.getInstance());
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createContactsEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.CONTACTS,
                "联系人",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_the_contact);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createPlanEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.PLAN,
                "待办",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_plan_24_normal);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createReminderEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.REMINDER,
                "提醒日",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_reminder_24_normal);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createSubscribeEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.SUBSCRIBE,
                "订阅",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_subscribe_to_the_calendar);
    }

    @NonNull
    private static QuickEntryAdapter.QuickEntryItem createQuickPathEntry(int count) {
        return new QuickEntryAdapter.QuickEntryItem(
                ShortcutType.QUICK_PATH,
                "捷径",
                QuickEntryAdapter.RedDotType.NUMBER,
                count,
                R.drawable.ic_shortcut_24_normal);
    }

    @NonNull
    private static List<ShortcutType> parseSortOrder(@NonNull String sortOrder) {
        // An empty string returns early because splitting "" gives one empty piece, and
        // Integer.parseInt would throw on that piece.
        if (sortOrder.isEmpty()) {
            return new ArrayList<>();
        }
        List<ShortcutType> typeList = new ArrayList<>();
        // Splits on '|' case-sensitively with limit 0, which means no limit, so "3|1|7" gives the
        // pieces "3", "1" and "7" in that order.
        List<String> ids = StringsKt.split(sortOrder, new char[]{'|'}, false, 0);
        for (String id : ids) {
            // Integer.parseInt throws NumberFormatException on a non-numeric piece, and that
            // propagates out of the whole parse; codes fromCode does not recognise are skipped, so
            // stale codes drop out quietly.
            ShortcutType type = ShortcutType.Companion.fromCode(Integer.parseInt(id));
            if (type != null) {
                typeList.add(type);
            }
        }
        return typeList;
    }

    public static final int getCalendarDayIcon(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        // Calendar.DATE is the day of the month, 1 to 31, and each day picks its own numbered
        // drawable. For example, the 17th gives ic_the_calendar_17.
        switch (calendar.get(Calendar.DATE)) {
            case 1:
                return R.drawable.ic_the_calendar_1;
            case 2:
                return R.drawable.ic_the_calendar_2;
            case 3:
                return R.drawable.ic_the_calendar_3;
            case 4:
                return R.drawable.ic_the_calendar_4;
            case 5:
                return R.drawable.ic_the_calendar_5;
            case 6:
                return R.drawable.ic_the_calendar_6;
            case 7:
                return R.drawable.ic_the_calendar_7;
            case 8:
                return R.drawable.ic_the_calendar_8;
            case 9:
                return R.drawable.ic_the_calendar_9;
            case 10:
                return R.drawable.ic_the_calendar_10;
            case 11:
                return R.drawable.ic_the_calendar_11;
            case 12:
                return R.drawable.ic_the_calendar_12;
            case 13:
                return R.drawable.ic_the_calendar_13;
            case 14:
                return R.drawable.ic_the_calendar_14;
            case 15:
                return R.drawable.ic_the_calendar_15;
            case 16:
                return R.drawable.ic_the_calendar_16;
            case 17:
                return R.drawable.ic_the_calendar_17;
            case 18:
                return R.drawable.ic_the_calendar_18;
            case 19:
                return R.drawable.ic_the_calendar_19;
            case 20:
                return R.drawable.ic_the_calendar_20;
            case 21:
                return R.drawable.ic_the_calendar_21;
            case 22:
                return R.drawable.ic_the_calendar_22;
            case 23:
                return R.drawable.ic_the_calendar_23;
            case 24:
                return R.drawable.ic_the_calendar_24;
            case 25:
                return R.drawable.ic_the_calendar_25;
            case 26:
                return R.drawable.ic_the_calendar_26;
            case 27:
                return R.drawable.ic_the_calendar_27;
            case 28:
                return R.drawable.ic_the_calendar_28;
            case 29:
                return R.drawable.ic_the_calendar_29;
            case 30:
                return R.drawable.ic_the_calendar_30;
            case 31:
                return R.drawable.ic_the_calendar_31;
            default:
                // Any value outside 1 to 31 falls back to the day-1 icon.
                return R.drawable.ic_the_calendar_1;
        }
    }

    /**
     * Checks nine on flags and adds one for each, so the result runs from 0 to 9.
     */
    public static final int countEnabledEntries(QuickEntrySettings settings) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        int count = 0;
        if (settings.getScheduleOn()) count++;
        if (settings.getMessageOn()) count++;
        if (settings.getGoalsOn()) count++;
        if (settings.getAimOn()) count++;
        if (settings.getCalendarOn()) count++;
        if (settings.getSubscribeOn()) count++;
        if (settings.getReminderOn()) count++;
        if (settings.getContactsOn()) count++;
        if (settings.getPlanOn()) count++;
        return count;
    }

    /**
     * Stores the codes in the given order, and duplicates are kept as written.
     */
    public static final void setSortedEntryIds(QuickEntrySettings settings, List<? extends ShortcutType> orders) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        Intrinsics.checkNotNullParameter(orders, "orders");
        // Sizes the list up front to the number of orders, since orders is a Collection; the 10 is
        // used only for other Iterables.
        List<Integer> idList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orders, 10));
        Iterator<? extends ShortcutType> it = orders.iterator();
        while (it.hasNext()) {
            idList.add(it.next().getCode());
        }
        // Joins the codes with separator '|', no prefix or postfix, and limit -1, which means no
        // truncation. Codes 3, 1 and 7 become "3|1|7", the form parseSortOrder splits, and an
        // empty list gives "".
        String sortId = CollectionsKt.joinToString(idList, "|", "", "", -1, "...", null);
        settings.setSortOrder(sortId);
    }

    @NonNull
    public static final List<ShortcutType> getSortedEntryIds(@NonNull QuickEntrySettings settings) {
        Intrinsics.checkNotNullParameter(settings, "<this>");
        String sortOrder = settings.getSortOrder();
        // parseSortOrder calls isEmpty on this value, so getSortOrder must give a non-null string.
        return parseSortOrder(sortOrder);
    }

    public static final void recordEntryOpened(ShortcutType entryId, AppSettings prefs) {
        Intrinsics.checkNotNullParameter(entryId, "entryId");
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        DateUtils.setToStartOfDay(calendar);
        // The stored value is the calendar's time in milliseconds after DateUtils.setToStartOfDay
        // has adjusted it, not the raw current time.
        long today = calendar.getTimeInMillis();
        // Only REMINDER, AIM, GOALS, SCHEDULE and SUBSCRIBE record a day. Other types, such as
        // CALENDAR or PLAN, fall through the switch and write nothing.
        switch (entryId) {
            case REMINDER:
                prefs.setReminderEntryOpenedDay(today);
                break;
            case AIM:
                prefs.setAimEntryOpenedDay(today);
                break;
            case GOALS:
                prefs.setGoalsEntryOpenedDay(today);
                break;
            case SCHEDULE:
                prefs.setScheduleEntryOpenedDay(today);
                break;
            case SUBSCRIBE:
                prefs.setSubscribeEntryOpenedDay(today);
                break;
        }
    }

}
