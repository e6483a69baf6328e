/*
 * Moves the captured goal to the front of a goal list and renumbers the other goals. It works on a
 * mutable copy, so the input list itself is untouched, but the sort indices of the Goal objects
 * are changed.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.Collection;
import java.util.List;

final class GoalReorderer extends kotlin.jvm.internal.Lambda<List<Goal>> implements kotlin.jvm.functions.Function1<List<? extends Goal>, List<Goal>> {

    final Goal $goal;

    @Override
    public final List<Goal> invoke(List<? extends Goal> it) {
        return reorder(it);
    }

    public final List<Goal> reorder(List<? extends Goal> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        List result = kotlin.collections.CollectionsKt.toMutableList((Collection) it);
        Goal goal = $goal;
        if (result.size() > 1) {
            kotlin.collections.CollectionsKt.sortWith(result, new GoalSortComparator<>());
        }
        // Move the goal to the front and renumber the rest
        result.remove(goal);
        if (!result.isEmpty()) {
            int index = 0;
            for (Object item : result) {
                int nextIndex = index + 1;
                if (index < 0) {
                    kotlin.collections.CollectionsKt.throwIndexOverflow();
                }
                Goal g = (Goal) item;
                g.setSortIndex(index);
                g.setModifiedOnUpdate();
                index = nextIndex;
            }
        }
        // The goal gets -1, below the others' 0-based indices; for example, A(2), B(0) and goal
        // C(1) become C(-1), B(0), A(1). If the goal was not in the list, it is still added at the
        // front.
        goal.setSortIndex(-1);
        goal.setModifiedOnUpdate();
        result.add(0, goal);
        return result;
    }

    GoalReorderer(Goal $goal) {
        super(1);
        this.$goal = $goal;
    }
}
