/*
 * Forwards every GoalDataSource call to the data source given at construction and returns its
 * result unchanged. It adds no caching, threading or error handling of its own. Before forwarding,
 * each reference argument is checked with Intrinsics.checkNotNullParameter, so a null list, entity
 * or varargs array fails here rather than inside the delegate. Calls that take only primitive ids
 * or times pass straight through. The wrapper holds no state besides the delegate, so any call
 * order the delegate needs applies unchanged.
 */
package app.goal.presenter;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.WhereCondition;

public final class GoalDataSourceWrapper implements GoalDataSource {
    /**
     * Receives every call; it is set once in the constructor and is non-null from then on.
     */
    private final GoalDataSource dataSource;

    /**
     * A null delegate is rejected at construction, so none of the forwarding calls needs its own
     * check on it.
     */
    public GoalDataSourceWrapper(GoalDataSource dataSource) {
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.dataSource = dataSource;
    }

    @Override
    public Observable<Long> countGoals(WhereCondition... conditions) {
        // The label given to checkNotNullParameter only names the argument in the failure message
        // and need not match the parameter name.
        Intrinsics.checkNotNullParameter(conditions, "condition");
        // Arrays.copyOf with the full length hands the delegate a fresh array holding the same
        // conditions in the same order, so caller and delegate never share one array. Zero
        // conditions give an empty array.
        return dataSource.countGoals(Arrays.copyOf(conditions, conditions.length));
    }

    @Override
    public Observable<List<GoalDay>> updateGoalDays(List<? extends GoalDay> goalDays) {
        Intrinsics.checkNotNullParameter(goalDays, "goalDays");
        // The list reference itself is forwarded, not copied, so the delegate works on the
        // caller's list.
        return dataSource.updateGoalDays(goalDays);
    }

    @Override
    public Observable<List<GoalDay>> queryGoalDays(WhereCondition... conditions) {
        Intrinsics.checkNotNullParameter(conditions, "condition");
        // Same copy as in countGoals: a new array, with the order of the conditions kept.
        return dataSource.queryGoalDays(Arrays.copyOf(conditions, conditions.length));
    }

    @Override
    public Observable<List<Goal>> queryGoals(WhereCondition... conditions) {
        Intrinsics.checkNotNullParameter(conditions, "condition");
        return dataSource.queryGoals(Arrays.copyOf(conditions, conditions.length));
    }

    @Override
    public Observable<List<GoalCategory>> saveCategories(List<? extends GoalCategory> categories) {
        Intrinsics.checkNotNullParameter(categories, "cates");
        return dataSource.saveCategories(categories);
    }

    @Override
    public Observable<GoalCategory> insertCategory(GoalCategory category) {
        Intrinsics.checkNotNullParameter(category, "cate");
        return dataSource.insertCategory(category);
    }

    @Override
    public Observable<Goal> saveGoal(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        return dataSource.saveGoal(goal);
    }

    @Override
    public Observable<List<Goal>> insertGoals(List<? extends Goal> goals) {
        Intrinsics.checkNotNullParameter(goals, "goals");
        return dataSource.insertGoals(goals);
    }

    @Override
    public Observable<GoalDay> updateGoalDay(GoalDay goalDay) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay");
        return dataSource.updateGoalDay(goalDay);
    }

    @Override
    public Observable<List<Goal>> updateGoals(List<? extends Goal> goals) {
        Intrinsics.checkNotNullParameter(goals, "goals");
        return dataSource.updateGoals(goals);
    }

    @Override
    public Observable<Goal> updateGoal(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        return dataSource.updateGoal(goal);
    }

    @Override
    public GoalDay getGoalDaySync(long goalId, long dateTime) {
        // No null check here, since primitive arguments cannot be null. Whatever the delegate
        // returns, null included, goes back as is.
        return dataSource.getGoalDaySync(goalId, dateTime);
    }

    @Override
    public Observable<GoalDay> getGoalDay(long goalId, long dateTime) {
        return dataSource.getGoalDay(goalId, dateTime);
    }

    @Override
    public Observable<Goal> findGoal(long goalId) {
        return dataSource.findGoal(goalId);
    }

    @Override
    public Observable<List<GoalCategory>> getCategories() {
        return dataSource.getCategories();
    }

    @Override
    public Observable<List<Goal>> getAllGoals() {
        return dataSource.getAllGoals();
    }

    @Override
    public Observable<List<GoalDay>> queryGoalDaysOfDay(long dayTime, boolean activeOnly) {
        return dataSource.queryGoalDaysOfDay(dayTime, activeOnly);
    }

    @Override
    public long countGoalsInCategory(long categoryId) {
        return dataSource.countGoalsInCategory(categoryId);
    }

    @Override
    public Goal getGoalSync(long goalId) {
        return dataSource.getGoalSync(goalId);
    }

    @Override
    public Observable<Goal> getGoal(long goalId) {
        return dataSource.getGoal(goalId);
    }

    @Override
    public Observable<GoalDay> getGoalDayById(long dayId) {
        return dataSource.getGoalDayById(dayId);
    }

    @Override
    public Observable<List<GoalDay>> queryGoalDaysInRange(long startTime, long endTime, long goalId) {
        return dataSource.queryGoalDaysInRange(startTime, endTime, goalId);
    }

    @Override
    public Observable<List<Goal>> getGoalList() {
        return dataSource.getGoalList();
    }

    @Override
    public void resetGoalDays(long goalId) {
        // The wrapper does nothing before or after the delegate's reset.
        dataSource.resetGoalDays(goalId);
    }
}
