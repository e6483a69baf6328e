package app.goal.presenter;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import java.util.List;

import io.reactivex.Observable;

import sr.KeyboardUtils;

/**
 * Data access for goals, goal days and categories. Most calls return an Observable. The
 * KeyboardUtils varargs are passed as the query conditions for count and the query methods.
 */
public interface GoalDataSource {
    Observable<Long> count(KeyboardUtils... conditions);

    Observable<List<GoalDay>> saveGoalDays(List<? extends GoalDay> goalDays);

    Observable<List<GoalDay>> queryGoalDays(KeyboardUtils... conditions);

    Observable<List<Goal>> queryGoals(KeyboardUtils... conditions);

    Observable<List<GoalCategory>> saveCategories(List<? extends GoalCategory> categories);

    Observable<GoalCategory> saveCategory(GoalCategory category);

    Observable<Goal> saveGoal(Goal goal);

    Observable<List<Goal>> saveGoals(List<? extends Goal> goals);

    Observable<List<Goal>> updateGoals(List<? extends Goal> goals);

    Observable<Goal> removeGoal(Goal goal);

    Observable<GoalDay> saveGoalDay(GoalDay goalDay);

    /**
     * findGoalDay, getGoalDayCount, deleteGoalById and loadGoal return directly rather than
     * through an Observable, so they do their work on the calling thread.
     */
    GoalDay findGoalDay(long goalId, long dateTime);

    Observable<GoalDay> observeGoalDay(long goalId, long dateTime);

    Observable<Goal> findGoal(long id);

    Observable<List<GoalCategory>> listCategories();

    Observable<List<Goal>> listGoals();

    Observable<List<GoalDay>> listGoalDays(long goalId, boolean descOrder);

    Observable<List<GoalDay>> listGoalDaysInRange(long goalId, long startTime, long endTime);

    Observable<List<Goal>> observeGoals();

    long getGoalDayCount(long goalId);

    Observable<Goal> observeGoal(long goalId);

    Observable<GoalDay> observeGoalDays(long goalId);

    void deleteGoalById(long goalId);

    Goal loadGoal(long id);
}
