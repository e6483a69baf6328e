/*
 * Sets the captured goal's activated flag, then asks the presenter's repository for the activated
 * goals that sit at the table's highest sort index, and returns that query's observable. The goal
 * passed in as it is only null-checked. The flag is set on the captured instance, and nothing is
 * saved here.
 */
package app.goals;

import app.goal.presenter.GoalDataSource;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.calendar.android.dao.GoalDao;

import java.util.List;

final class ActivateGoal extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends List<? extends Goal>>> implements kotlin.jvm.functions.Function1<Goal, io.reactivex.ObservableSource<? extends List<? extends Goal>>> {

    final Goal $goal;

    final GoalPresenter this$0;

    @Override
    public final io.reactivex.ObservableSource<? extends List<Goal>> invoke(Goal it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        $goal.setIsActivated(true);
        GoalDataSource goalDataSource = this$0.getGoalRepository();
        // Activated goals that hold the highest sort index
        org.greenrobot.greendao.query.WhereCondition[] whereConditionArr = new org.greenrobot.greendao.query.WhereCondition[2];
        // MAX is taken over every GOAL row, so if the top-ranked row is not activated, no row
        // passes both conditions and the list is empty.
        org.greenrobot.greendao.query.WhereCondition stringCondition = new org.greenrobot.greendao.query.WhereCondition.StringCondition("SORT_INDEX=(SELECT MAX(SORT_INDEX) FROM GOAL)");
        whereConditionArr[0] = stringCondition;
        org.greenrobot.greendao.query.WhereCondition eqCond = GoalDao.Properties.IsActivated.eq(Boolean.TRUE);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(eqCond, "eq(...)");
        whereConditionArr[1] = eqCond;
        return goalDataSource.queryGoals(whereConditionArr);
    }

    ActivateGoal(Goal $goal, GoalPresenter $this) {
        super(1);
        this.$goal = $goal;
        this.this$0 = $this;
    }
}
