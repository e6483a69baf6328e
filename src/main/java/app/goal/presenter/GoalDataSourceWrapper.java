package app.goal.presenter;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import sr.KeyboardUtils;

/**
 * Forwards every call unchanged to the wrapped source. It adds only two things: it rejects null
 * reference arguments and it copies varargs arrays. Methods that take only primitive ids forward
 * without checks.
 */
public final class GoalDataSourceWrapper implements GoalDataSource {
    private final GoalDataSource dataSource;

    public GoalDataSourceWrapper(GoalDataSource dataSource) {
        // Rejecting null here makes a missing delegate fail at construction instead of on the
        // first forwarded call.
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.dataSource = dataSource;
    }

    @Override
    public Observable<Long> count(KeyboardUtils... conditions) {
        Intrinsics.checkNotNullParameter(conditions, "condition");
        // Arrays.copyOf hands the delegate a fresh array of the same length, so neither side sees
        // later writes the other makes to its array. An empty conditions array is forwarded as an
        // empty copy.
        return dataSource.count(Arrays.copyOf(conditions, conditions.length));
    }

    @Override
    public Observable<List<GoalDay>> saveGoalDays(List<? extends GoalDay> goalDays) {
        // Only a null list is rejected here; null elements inside a list are passed on unchecked.
        Intrinsics.checkNotNullParameter(goalDays, "goalDays");
        return dataSource.saveGoalDays(goalDays);
    }

    @Override
    public Observable<List<GoalDay>> queryGoalDays(KeyboardUtils... conditions) {
        Intrinsics.checkNotNullParameter(conditions, "condition");
        return dataSource.queryGoalDays(Arrays.copyOf(conditions, conditions.length));
    }

    @Override
    public Observable<List<Goal>> queryGoals(KeyboardUtils... conditions) {
        Intrinsics.checkNotNullParameter(conditions, "condition");
        return dataSource.queryGoals(Arrays.copyOf(conditions, conditions.length));
    }

    @Override
    public Observable<List<GoalCategory>> saveCategories(List<? extends GoalCategory> categories) {
        Intrinsics.checkNotNullParameter(categories, "cates");
        return dataSource.saveCategories(categories);
    }

    @Override
    public Observable<GoalCategory> saveCategory(GoalCategory category) {
        Intrinsics.checkNotNullParameter(category, "cate");
        return dataSource.saveCategory(category);
    }

    @Override
    public Observable<Goal> saveGoal(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        return dataSource.saveGoal(goal);
    }

    @Override
    public Observable<List<Goal>> saveGoals(List<? extends Goal> goals) {
        Intrinsics.checkNotNullParameter(goals, "goals");
        return dataSource.saveGoals(goals);
    }

    @Override
    public Observable<GoalDay> saveGoalDay(GoalDay goalDay) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay");
        return dataSource.saveGoalDay(goalDay);
    }

    @Override
    public Observable<List<Goal>> updateGoals(List<? extends Goal> goals) {
        Intrinsics.checkNotNullParameter(goals, "goals");
        return dataSource.updateGoals(goals);
    }

    @Override
    public Observable<Goal> removeGoal(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        return dataSource.removeGoal(goal);
    }

    @Override
    public GoalDay findGoalDay(long goalId, long dateTime) {
        // Ids and times are primitives, so there is nothing to check. Whatever the delegate
        // returns, including null, is handed back as is.
        return dataSource.findGoalDay(goalId, dateTime);
    }

    @Override
    public Observable<GoalDay> observeGoalDay(long goalId, long dateTime) {
        return dataSource.observeGoalDay(goalId, dateTime);
    }

    @Override
    public Observable<Goal> findGoal(long goalId) {
        return dataSource.findGoal(goalId);
    }

    @Override
    public Observable<List<GoalCategory>> listCategories() {
        return dataSource.listCategories();
    }

    @Override
    public Observable<List<Goal>> listGoals() {
        return dataSource.listGoals();
    }

    @Override
    public Observable<List<GoalDay>> listGoalDays(long goalId, boolean descOrder) {
        return dataSource.listGoalDays(goalId, descOrder);
    }

    @Override
    public long getGoalDayCount(long goalId) {
        return dataSource.getGoalDayCount(goalId);
    }

    @Override
    public Goal loadGoal(long goalId) {
        return dataSource.loadGoal(goalId);
    }

    @Override
    public Observable<Goal> observeGoal(long goalId) {
        return dataSource.observeGoal(goalId);
    }

    @Override
    public Observable<GoalDay> observeGoalDays(long goalId) {
        return dataSource.observeGoalDays(goalId);
    }

    @Override
    public Observable<List<GoalDay>> listGoalDaysInRange(long goalId, long startTime, long endTime) {
        return dataSource.listGoalDaysInRange(goalId, startTime, endTime);
    }

    @Override
    public Observable<List<Goal>> observeGoals() {
        return dataSource.observeGoals();
    }

    @Override
    public void deleteGoalById(long goalId) {
        dataSource.deleteGoalById(goalId);
    }
}
