package app.goal.presenter;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Data access for goals, goal days and categories. Most calls return an Observable. The
 * WhereCondition varargs are passed as the query conditions for countGoals and the query methods.
 */
public interface GoalDataSource {
    Observable<Long> countGoals(WhereCondition... conditions);

    Observable<List<GoalDay>> updateGoalDays(List<? extends GoalDay> goalDays);

    Observable<List<GoalDay>> queryGoalDays(WhereCondition... conditions);

    Observable<List<Goal>> queryGoals(WhereCondition... conditions);

    Observable<List<GoalCategory>> saveCategories(List<? extends GoalCategory> categories);

    Observable<GoalCategory> insertCategory(GoalCategory category);

    Observable<Goal> saveGoal(Goal goal);

    Observable<List<Goal>> insertGoals(List<? extends Goal> goals);

    Observable<List<Goal>> updateGoals(List<? extends Goal> goals);

    Observable<Goal> updateGoal(Goal goal);

    Observable<GoalDay> updateGoalDay(GoalDay goalDay);

    /**
     * getGoalDaySync, countGoalsInCategory, resetGoalDays and getGoalSync return directly rather than
     * through an Observable, so they do their work on the calling thread.
     */
    GoalDay getGoalDaySync(long goalId, long dateTime);

    Observable<GoalDay> getGoalDay(long goalId, long dateTime);

    /**
     * Finds a goal by its server goal id (goal_id), where getGoal takes the local id.
     */
    Observable<Goal> findGoal(long id);

    Observable<List<GoalCategory>> getCategories();

    Observable<List<Goal>> getAllGoals();

    Observable<List<GoalDay>> queryGoalDaysOfDay(long dayTime, boolean activeOnly);

    Observable<List<GoalDay>> queryGoalDaysInRange(long startTime, long endTime, long goalId);

    Observable<List<Goal>> getGoalList();

    long countGoalsInCategory(long categoryId);

    Observable<Goal> getGoal(long goalId);

    Observable<GoalDay> getGoalDayById(long dayId);

    void resetGoalDays(long goalId);

    Goal getGoalSync(long id);
}
