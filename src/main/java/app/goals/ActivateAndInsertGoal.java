package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.List;

final class ActivateAndInsertGoal extends dp.t_2<on.o_2<? extends Goal>> implements cp.l_2<List<? extends Goal>, on.o_2<? extends Goal>> {

    final Goal $goal;

    final GoalPresenter this$0;

    @Override
    public final on.o_2<? extends Goal> k(List<? extends Goal> it) {
        dp.s_2.f(it, "it");
        $goal.setSortIndex(0);
        $goal.setActivated(true);
        $goal.setModifiedOnCreate();
        return this$0.getGoalRepository().saveGoal($goal);
    }

    ActivateAndInsertGoal(Goal $goal, GoalPresenter $this) {
        super(1);
        this.$goal = $goal;
        this.this$0 = $this;
    }
}
