/*
 * Orders GoalDay items ascending by the sort index of each day's goal. compareValues sorts a null
 * index first, and a non-GoalDay argument throws ClassCastException.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class GoalSortIndexComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(((GoalDay) a).getGoal().getSortIndex(), ((GoalDay) b).getGoal().getSortIndex());
    }
}
