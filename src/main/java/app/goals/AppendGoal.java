/*
 * Places the captured goal one step above the sort index of the first goal in the incoming list,
 * then writes it back through the repository's updateGoal and returns that observable.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.List;

final class AppendGoal extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends Goal>> implements kotlin.jvm.functions.Function1<List<? extends Goal>, io.reactivex.ObservableSource<? extends Goal>> {

    final Goal $goal;

    final GoalPresenter this$0;

    @Override
    public final io.reactivex.ObservableSource<? extends Goal> invoke(List<? extends Goal> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        if (it.isEmpty()) {
            $goal.setSortIndex(0);
        } else {
            // Only the first element is read; for example, if it has sort index 4, the goal gets
            // 5.
            $goal.setSortIndex(it.get(0).getSortIndex() + 1);
        }
        $goal.setModifiedOnUpdate();
        return this$0.getGoalRepository().updateGoal($goal);
    }

    AppendGoal(Goal $goal, GoalPresenter $this) {
        super(1);
        this.$goal = $goal;
        this.this$0 = $this;
    }
}
