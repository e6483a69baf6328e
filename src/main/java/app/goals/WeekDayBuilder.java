/*
 * Fills a week's day lists with GoalDays built from timestamps and wraps them in a GoalRecord. The
 * i-th timestamp goes into the i-th list of the incoming array, so the array must hold at least as
 * many lists as there are timestamps, or an ArrayIndexOutOfBoundsException follows.
 */
package app.goals;

import app.goal2.GoalRecord;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import java.util.ArrayList;
import java.util.Calendar;

final class WeekDayBuilder extends kotlin.jvm.internal.Lambda<GoalRecord> implements kotlin.jvm.functions.Function1<ArrayList<GoalDay>[], GoalRecord> {

    final ArrayList<Long> $timestampList;

    final int $year;

    final int $weekOfYear;

    final Calendar $cal;

    @Override
    public final GoalRecord invoke(ArrayList<GoalDay>[] it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Iterable timestamps = $timestampList;
        Calendar cal = $cal;
        int index = 0;
        for (Object timestamp : timestamps) {
            int nextIndex = index + 1;
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
            }
            // The captured Calendar is reused and is left on the last timestamp.
            cal.setTimeInMillis(((Number) timestamp).longValue());
            // MONTH counts from zero, so March
            // (2) is stored as 3.
            GoalDay goalDay = new GoalDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            // Inserting at index 0 puts the new day before anything the list already held.
            it[index].add(0, goalDay);
            index = nextIndex;
        }
        // The week number passed on is one less; for example, week 10 gives 9.
        return new GoalRecord($year, it, $weekOfYear - 1);
    }

    WeekDayBuilder(ArrayList<Long> $timestampList, int $year, int $weekOfYear, Calendar $cal) {
        super(1);
        this.$timestampList = $timestampList;
        this.$year = $year;
        this.$weekOfYear = $weekOfYear;
        this.$cal = $cal;
    }
}
