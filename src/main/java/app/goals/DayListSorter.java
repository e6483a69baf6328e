/*
 * Adds a batch of goal days to an array of per-weekday lists and keeps every list ordered by its
 * goal's sort index. The whole batch goes into one slot, chosen from the first day's belong time,
 * so the batch is expected to share one weekday. The stored Calendar is reset and reused on each
 * call.
 */
package app.goals;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class DayListSorter extends Lambda implements Function2 {
    final Calendar calendar;

    DayListSorter(Calendar calendar) {
        super(2);
        this.calendar = calendar;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        sortDayLists((ArrayList[]) obj, (List) obj2);
        return Unit.INSTANCE;
    }

    public final void sortDayLists(ArrayList<GoalDay>[] dayLists, List<? extends GoalDay> list) {
        Intrinsics.checkNotNull(list);
        if (!list.isEmpty()) {
            // Days go into the slot of their day of week (Calendar.DAY_OF_WEEK)
            GoalDay day = list.get(0);
            this.calendar.setTimeInMillis(day.getBelong_time().getTime());
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives slots
            // 0..6. For example, a Monday gives 2, which is slot 1. The array needs seven non-null
            // lists.
            dayLists[this.calendar.get(Calendar.DAY_OF_WEEK) - 1].addAll(list);
        }
        Intrinsics.checkNotNull(dayLists);
        // Every slot is re-sorted, not only the one just filled. Lists with zero or one item are
        // skipped.
        for (ArrayList<GoalDay> dayList : dayLists) {
            if (dayList.size() > 1 && dayList.size() > 1) {
                CollectionsKt.sortWith(dayList, new GoalSortIndexComparator());
            }
        }
    }
}
