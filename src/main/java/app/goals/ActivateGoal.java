package app.goals;

import app.goal.presenter.GoalDataSource;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.calendar.android.dao.GoalDao;

import java.util.List;

/**
 * Derives the follow-up query from a goal. It marks the goal activated, then fetches the activated
 * goals that hold the highest sort index.
 */
final class ActivateGoal extends dp.t_2<on.o_2<? extends List<? extends Goal>>> implements cp.l_2<Goal, on.o_2<? extends List<? extends Goal>>> {

    final Goal $goal;

    final GoalPresenter this$0;

    @Override
    public final on.o_2<? extends List<Goal>> k(Goal it) {
        dp.s_2.f(it, "it");
        // This only changes the in-memory goal; this step does not save it.
        $goal.setIsActivated(true);
        GoalDataSource goalDataSource = this$0.getGoalRepository();
        // Activated goals that hold the highest sort index
        sr.j_2[] whereConditionArr = new sr.j_2[2];
        // The subquery takes the maximum over every GOAL row, activated or not. If the top row is
        // not activated, the result is empty.
        sr.j_2 stringCondition = new sr.j_2.c_2("SORT_INDEX=(SELECT MAX(SORT_INDEX) FROM GOAL)");
        whereConditionArr[0] = stringCondition;
        sr.j_2 eqCond = GoalDao.Properties.IsActivated.b(Boolean.TRUE);
        dp.s_2.e(eqCond, "eq(...)");
        whereConditionArr[1] = eqCond;
        return goalDataSource.queryGoals(whereConditionArr);
    }

    ActivateGoal(Goal $goal, GoalPresenter $this) {
        super(1);
        this.$goal = $goal;
        this.this$0 = $this;
    }
}
