/*
 * Same comparison as GoalSortComparator: ascending by each Goal's getSortIndex, with a
 * ClassCastException for any argument that is not a Goal.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.Comparator;

public final class SortIndexComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(((Goal) t1).getSortIndex(), ((Goal) t2).getSortIndex());
    }
}
