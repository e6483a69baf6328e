/*
 * Turns a flat list of goal days into twelve month grids for $year, returned as (month, GoalGroup)
 * pairs from January to December. Goal days are first bucketed by a month key. Then, for each
 * month, the captured Calendar walks rows of seven days starting from the Sunday on or before the
 * 1st, creating an empty list per day and noting where the selected date falls. Finally, the goal
 * days of that month and of the two adjacent months go into the lists whose row matches their week
 * of year.
 */
package app.goals;

import app.ext.CommonExtKt;
import app.goal2.GoalGroup;
import app.goal2.GoalRecord;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MonthCalendarBuilder extends kotlin.jvm.internal.Lambda<List<kotlin.Pair<? extends Integer, ? extends GoalGroup>>> implements kotlin.jvm.functions.Function1<List<? extends GoalDay>, List<kotlin.Pair<? extends Integer, ? extends GoalGroup>>> {

    /**
     * A shared, mutable Calendar used for every date calculation; each call moves it and leaves it
     * on the last date set.
     */
    final Calendar $cal;

    /**
     * The year whose twelve months are built.
     */
    final int $year;

    /**
     * The selected date: a grid cell whose year, month and day all match these values is marked as
     * selected.
     */
    final int $selYear;

    final int $selMonth;

    final int $selDay;

    MonthCalendarBuilder(Calendar $cal, int $year, int $selYear, int $selMonth, int $selDay) {
        super(1);
        this.$cal = $cal;
        this.$year = $year;
        this.$selYear = $selYear;
        this.$selMonth = $selMonth;
        this.$selDay = $selDay;
    }

    @Override
    public final List<kotlin.Pair<? extends Integer, ? extends GoalGroup>> invoke(List<? extends GoalDay> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Group the goal days by month
        Map goalDayMap = new LinkedHashMap();
        // Keys count months from year 0 (year * 12 + month), so the month before January is the
        // previous year's December and the month after December the next year's January.
        for (GoalDay goalDay : it) {
            // For example, a goal day in March 2024 gets key 2024 * 12 + 3 = 24291.
            Integer month = goalDay.getYear() * 12 + goalDay.getMonth();
            Object monthGoals = goalDayMap.get(month);
            if (monthGoals == null) {
                ArrayList newMonthGoals = new ArrayList();
                goalDayMap.put(month, newMonthGoals);
                monthGoals = newMonthGoals;
            }
            ((List) monthGoals).add(goalDay);
        }
        List monthGroups = new ArrayList();
        final Calendar $cal = this.$cal;
        int $year = this.$year;
        int $selYear = this.$selYear;
        int $selMonth = this.$selMonth;
        int $selDay = this.$selDay;
        int monthOfYear = 1;
        while (monthOfYear < 13) {
            // Calendar months are 0-based, so monthOfYear 1 selects JANUARY; fields not set here,
            // such as the time of day, keep their previous values.
            $cal.set($year, monthOfYear - 1, 1);
            // WEEK_OF_MONTH's actual maximum is the number of week rows, for example
            // 5 or 6.
            int weekCount = $cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
            ArrayList weekList = new ArrayList(weekCount);
            // Both stay -1 unless the selected date is found among this month's grid cells.
            int selDayOfWeek = -1;
            // SUNDAY is 1, so stepping back DAY_OF_WEEK − 1 days always reaches a Sunday: a 1st on
            // a Wednesday (4) steps back 3 days, possibly into the previous month or year.
            int dayOfWeek = $cal.get(Calendar.DAY_OF_WEEK);
            // Start at the first day of the week holding the 1st of the month
            $cal.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
            int selWeekOfIndex = -1;
            for (int i = 0; i < weekCount; i++) {
                // These are read before the inner loop advances the calendar, so both describe the
                // row's first day.
                int weekOfYear = $cal.get(Calendar.WEEK_OF_YEAR);
                int weekOfMonth = $cal.get(Calendar.WEEK_OF_MONTH);
                ArrayList[] goalDayLists = new ArrayList[7];
                int dayIndex = 0;
                while (dayIndex < 7) {
                    Calendar yearCal = $cal;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(yearCal, "$cal");
                    // Each of the seven cells is compared with the selected date, including cells
                    // from the neighbouring months shown in the leading and trailing rows.
                    if (CommonExtKt.getYear(yearCal) == $selYear) {
                        Calendar monthCal = $cal;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(monthCal, "$cal");
                        if (CommonExtKt.getMonthOfYear(monthCal) == $selMonth) {
                            Calendar dayCal = $cal;
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(dayCal, "$cal");
                            if (CommonExtKt.getDayOfMonth(dayCal) == $selDay) {
                                selWeekOfIndex = i;
                                // Because it is taken before the calendar advances, this is the
                                // cell's 0-based column, with 0 for Sunday.
                                selDayOfWeek = $cal.get(Calendar.DAY_OF_WEEK) - 1;
                            }
                        }
                    }
                    // After seven steps the calendar sits on the next row's Sunday, so rows follow
                    // on without resetting it.
                    $cal.add(Calendar.DAY_OF_MONTH, 1);
                    goalDayLists[dayIndex] = new ArrayList();
                    dayIndex++;
                }
                // Only the row that holds the selected date receives its column; every other row
                // gets -1.
                weekList.add(new GoalRecord(weekOfYear, weekOfMonth, goalDayLists, selWeekOfIndex == i ? selDayOfWeek : -1));
            }
            GoalGroup monthGroup = new GoalGroup($year, monthOfYear, weekList);
            // The group stores the selected column and row, both -1 when the selected date lies
            // outside this grid.
            monthGroup.setLastIndex(selDayOfWeek);
            monthGroup.setFirstIndex(selWeekOfIndex);
            // Put the goal days of this and the neighbouring months into their weeks
            if (goalDayMap.containsKey(Integer.valueOf($year * 12 + monthOfYear))) {
                List thisMonthGoalList = (List) goalDayMap.get(Integer.valueOf($year * 12 + monthOfYear));
                if (thisMonthGoalList != null) {
                    for (GoalDay goalDay2 : (Iterable<GoalDay>) thisMonthGoalList) {
                        // Moving the calendar to the goal day gives its WEEK_OF_YEAR and
                        // DAY_OF_WEEK, which locate its row and column.
                        $cal.set(goalDay2.getYear(), goalDay2.getMonth() - 1, goalDay2.getDay());
                        int weekOfYear2 = $cal.get(Calendar.WEEK_OF_YEAR);
                        int dayOfWeek2 = $cal.get(Calendar.DAY_OF_WEEK);
                        Iterable weeks = monthGroup.getGoals();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(weeks, "getWeeks(...)");
                        Iterator weekIterator = weeks.iterator();
                        Object found;
                        while (true) {
                            if (!weekIterator.hasNext()) {
                                found = null;
                                break;
                            }
                            Object week = weekIterator.next();
                            // The first row whose getGoalId equals the goal day's week of year is
                            // chosen; each row was built with its first day's WEEK_OF_YEAR as the
                            // first GoalRecord argument.
                            if (((GoalRecord) week).getGoalId() == weekOfYear2) {
                                found = week;
                                break;
                            }
                        }
                        GoalRecord tWeek = (GoalRecord) found;
                        // A goal day whose week has no row in this grid is skipped without error.
                        if (tWeek != null) {
                            ArrayList[] goalDayLists2 = tWeek.getDayLists();
                            // DAY_OF_WEEK − 1 maps Sunday to 0 and Saturday to 6, the same order
                            // in which the day lists were created.
                            ArrayList thisDayGoalList = goalDayLists2 != null ? goalDayLists2[dayOfWeek2 - 1] : null;
                            if (thisDayGoalList != null) {
                                thisDayGoalList.add(goalDay2);
                            }
                        }
                    }
                }
            }
            // Previous-month days can land in the leading row. For January, these are the December
            // days of the previous year.
            List lastYearGoalList = (List) goalDayMap.get(Integer.valueOf($year * 12 + monthOfYear - 1));
            // Only previous-month days in a week that has a row here find a place; the rest fail
            // the lookup and are skipped.
            if (lastYearGoalList != null) {
                for (GoalDay goalDay3 : (Iterable<GoalDay>) lastYearGoalList) {
                    $cal.set(goalDay3.getYear(), goalDay3.getMonth() - 1, goalDay3.getDay());
                    // This uses the same lookup as for the month's own days: WEEK_OF_YEAR picks
                    // the row and DAY_OF_WEEK − 1 picks the column.
                    int weekOfYear3 = $cal.get(Calendar.WEEK_OF_YEAR);
                    int dayOfWeek3 = $cal.get(Calendar.DAY_OF_WEEK);
                    Iterable weeks = monthGroup.getGoals();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(weeks, "getWeeks(...)");
                    Iterator weekIterator = weeks.iterator();
                    Object found;
                    while (true) {
                        if (!weekIterator.hasNext()) {
                            found = null;
                            break;
                        }
                        Object week = weekIterator.next();
                        if (((GoalRecord) week).getGoalId() == weekOfYear3) {
                            found = week;
                            break;
                        }
                    }
                    GoalRecord tWeek2 = (GoalRecord) found;
                    if (tWeek2 != null) {
                        ArrayList[] goalDayLists3 = tWeek2.getDayLists();
                        ArrayList thisDayGoalList2 = goalDayLists3 != null ? goalDayLists3[dayOfWeek3 - 1] : null;
                        if (thisDayGoalList2 != null) {
                            thisDayGoalList2.add(goalDay3);
                        }
                    }
                }
            }
            // Next-month days can land in the trailing row. For December, these are the January
            // days of the next year.
            List nextYearGoalList = (List) goalDayMap.get(Integer.valueOf($year * 12 + monthOfYear + 1));
            // Likewise, only next-month days in a week that has a row here are placed; for
            // December, the key $year * 12 + 13 equals the next year's January key.
            if (nextYearGoalList != null) {
                for (GoalDay goalDay4 : (Iterable<GoalDay>) nextYearGoalList) {
                    $cal.set(goalDay4.getYear(), goalDay4.getMonth() - 1, goalDay4.getDay());
                    int weekOfYear4 = $cal.get(Calendar.WEEK_OF_YEAR);
                    int dayOfWeek4 = $cal.get(Calendar.DAY_OF_WEEK);
                    Iterable weeks = monthGroup.getGoals();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(weeks, "getWeeks(...)");
                    Iterator weekIterator = weeks.iterator();
                    Object found;
                    while (true) {
                        if (!weekIterator.hasNext()) {
                            found = null;
                            break;
                        }
                        Object week = weekIterator.next();
                        if (((GoalRecord) week).getGoalId() == weekOfYear4) {
                            found = week;
                            break;
                        }
                    }
                    GoalRecord tWeek3 = (GoalRecord) found;
                    if (tWeek3 != null) {
                        ArrayList[] goalDayLists4 = tWeek3.getDayLists();
                        ArrayList thisDayGoalList3 = goalDayLists4 != null ? goalDayLists4[dayOfWeek4 - 1] : null;
                        if (thisDayGoalList3 != null) {
                            thisDayGoalList3.add(goalDay4);
                        }
                    }
                }
            }
            // Month numbers in the pairs are 1-based, with 1 for January.
            monthGroups.add(new kotlin.Pair(Integer.valueOf(monthOfYear), monthGroup));
            monthOfYear++;
        }
        // Always twelve pairs, even for an empty input, in which case every day list is empty.
        return monthGroups;
    }
}
