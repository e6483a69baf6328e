package app.goal.presenter;

import androidx.core.util.Pair;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.events3.EventSenderC;
import app.util.DateUtils;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The goal data source over the goal DAOs. Every read is limited to the signed-in user's rows that
 * are not deleted; the Observables do their work when subscribed. Updates copy the server ids of
 * the stored row first, so a write never loses ids that a sync stored meanwhile. Writes of goals,
 * and of days that belong to today, change today's count of goals still to punch: they post
 * EventSenderC, on which the quick entry refreshes its goals red dot.
 */
public final class GoalRepository implements GoalDataSource {
    private final GoalDao goalDao;
    private final GoalDayDao goalDayDao;
    private final GoalCategoryDao categoryDao;

    public GoalRepository() {
        DaoSession2 session = WMApplication.getInstance().getDaoSession();
        goalDao = session.getGoalDao();
        goalDayDao = session.getGoalDayDao();
        categoryDao = session.getGoalCategoryDao();
    }

    private QueryBuilder<Goal> goalQuery(WhereCondition... conditions) {
        QueryBuilder<Goal> builder = goalDao.queryBuilder();
        for (WhereCondition condition : conditions) {
            builder.where(condition);
        }
        return builder.where(GoalDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalDao.Properties.IsDelete.eq(Boolean.FALSE));
    }

    private QueryBuilder<GoalDay> dayQuery(WhereCondition... conditions) {
        QueryBuilder<GoalDay> builder = goalDayDao.queryBuilder();
        for (WhereCondition condition : conditions) {
            builder.where(condition);
        }
        return builder.where(GoalDayDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalDayDao.Properties.IsDelete.eq(Boolean.FALSE));
    }

    @Override
    public Observable<Long> countGoals(WhereCondition... conditions) {
        return Observable.fromCallable(() -> goalQuery(conditions).count());
    }

    @Override
    public Observable<List<Goal>> queryGoals(WhereCondition... conditions) {
        return Observable.fromCallable(() -> goalQuery(conditions).orderAsc(GoalDao.Properties.SortIndex).list());
    }

    @Override
    public Observable<List<GoalDay>> queryGoalDays(WhereCondition... conditions) {
        return Observable.fromCallable(() -> dayQuery(conditions).orderAsc(GoalDayDao.Properties.Belong_time).list());
    }

    /**
     * The activated goals, in their sort order.
     */
    @Override
    public Observable<List<Goal>> getAllGoals() {
        return queryGoals(GoalDao.Properties.IsActivated.eq(Boolean.TRUE));
    }

    @Override
    public Observable<List<Goal>> getGoalList() {
        return getAllGoals();
    }

    @Override
    public Observable<Goal> getGoal(long goalId) {
        return Observable.fromCallable(() -> goalDao.load(goalId));
    }

    @Override
    public Goal getGoalSync(long id) {
        return goalDao.load(id);
    }

    @Override
    public Observable<Goal> findGoal(long id) {
        return Observable.fromCallable(() -> goalQuery(GoalDao.Properties.Goal_id.eq(id)).limit(1).unique());
    }

    @Override
    public long countGoalsInCategory(long categoryId) {
        return goalQuery(GoalDao.Properties.GoalCategoryId.eq(categoryId)).count();
    }

    @Override
    public Observable<List<GoalCategory>> getCategories() {
        return Observable.fromCallable(() -> categoryDao.queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(GoalCategoryDao.Properties.IsDelete.eq(Boolean.FALSE))
                .orderAsc(GoalCategoryDao.Properties.Id)
                .list());
    }

    @Override
    public Observable<GoalCategory> insertCategory(GoalCategory category) {
        return Observable.fromCallable(() -> {
            categoryDao.insert(category);
            return category;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<GoalCategory>> saveCategories(List<? extends GoalCategory> categories) {
        return Observable.fromCallable(() -> {
            for (GoalCategory category : categories) {
                category.setServerIDs(categoryDao.load(category.getId()));
            }
            categoryDao.updateInTx((List<GoalCategory>) categories);
            return (List<GoalCategory>) categories;
        });
    }

    /**
     * Inserts a new goal, or replaces the stored one when the goal has an id.
     */
    @Override
    public Observable<Goal> saveGoal(Goal goal) {
        return Observable.fromCallable(() -> {
            if (goal.getId() != null) {
                goal.setServerIDs(goalDao.load(goal.getId()));
            }
            goalDao.insertOrReplace(goal);
            publishGoalChange();
            return goal;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<Goal>> insertGoals(List<? extends Goal> goals) {
        return Observable.fromCallable(() -> {
            goalDao.insertInTx((List<Goal>) goals);
            publishGoalChange();
            return (List<Goal>) goals;
        });
    }

    @Override
    public Observable<Goal> updateGoal(Goal goal) {
        return Observable.fromCallable(() -> {
            goal.setServerIDs(goalDao.load(goal.getId()));
            goalDao.update(goal);
            publishGoalChange();
            return goal;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<Goal>> updateGoals(List<? extends Goal> goals) {
        return Observable.fromCallable(() -> {
            for (Goal goal : goals) {
                goal.setServerIDs(goalDao.load(goal.getId()));
            }
            goalDao.updateInTx((List<Goal>) goals);
            publishGoalChange();
            return (List<Goal>) goals;
        });
    }

    /**
     * Drops the goal's cached days, so that the next Goal.getGoalDays() reads them again.
     */
    @Override
    public void resetGoalDays(long goalId) {
        Goal goal = goalDao.load(goalId);
        if (goal != null) {
            goal.resetGoalDays();
        }
    }

    /**
     * The stored day of the goal on the day of dateTime, or null.
     */
    @Override
    public GoalDay getGoalDaySync(long goalId, long dateTime) {
        List<GoalDay> days = dayQuery(GoalDayDao.Properties.GoalId.eq(goalId),
                GoalDayDao.Properties.Belong_time.ge(DateUtils.getStartOfDayMillis(dateTime)),
                GoalDayDao.Properties.Belong_time.le(DateUtils.getEndOfDayMillis(dateTime)))
                .limit(1)
                .list();
        return days.isEmpty() ? null : days.get(0);
    }

    /**
     * The stored day of the goal on the day of time or, when there is none, a new unsaved day at
     * time with punch state 0. Null when the goal is missing or deleted.
     */
    public GoalDay findOrCreateDay(long goalId, long time) {
        Goal goal = goalDao.load(goalId);
        if (goal == null || goal.getIsDelete()) {
            return null;
        }
        GoalDay day = getGoalDaySync(goalId, time);
        if (day == null) {
            day = new GoalDay();
            day.setUser_id(goal.getUser_id());
            day.setSid(goal.getSid());
            day.setBelong_time(new Date(time));
            day.setPunchState(0);
        }
        day.setGoal(goal);
        return day;
    }

    /**
     * Like findOrCreateDay; fails when the goal is missing.
     */
    @Override
    public Observable<GoalDay> getGoalDay(long goalId, long dateTime) {
        return Observable.fromCallable(() -> findOrCreateDay(goalId, dateTime));
    }

    @Override
    public Observable<GoalDay> getGoalDayById(long dayId) {
        return Observable.fromCallable(() -> goalDayDao.load(dayId));
    }

    @Override
    public Observable<List<GoalDay>> queryGoalDaysInRange(long startTime, long endTime, long goalId) {
        return queryGoalDays(GoalDayDao.Properties.GoalId.eq(goalId),
                GoalDayDao.Properties.Belong_time.ge(startTime),
                GoalDayDao.Properties.Belong_time.le(endTime));
    }

    /**
     * One day per goal on the day of dayTime, stored or new as findOrCreateDay gives it, in the
     * goals' sort order; activeOnly leaves out the goals that are not activated.
     */
    @Override
    public Observable<List<GoalDay>> queryGoalDaysOfDay(long dayTime, boolean activeOnly) {
        return Observable.fromCallable(() -> {
            List<Goal> goals = activeOnly
                    ? goalQuery(GoalDao.Properties.IsActivated.eq(Boolean.TRUE)).orderAsc(GoalDao.Properties.SortIndex).list()
                    : goalQuery().orderAsc(GoalDao.Properties.SortIndex).list();
            List<GoalDay> days = new ArrayList<>();
            for (Goal goal : goals) {
                days.add(findOrCreateDay(goal.getId(), dayTime));
            }
            return days;
        });
    }

    /**
     * Inserts a day without an id and updates any other.
     */
    @Override
    public Observable<GoalDay> updateGoalDay(GoalDay goalDay) {
        return Observable.defer(() -> goalDay.getId() == null ? insert(goalDay) : update(goalDay));
    }

    public Observable<GoalDay> insert(GoalDay goalDay) {
        return Observable.fromCallable(() -> {
            goalDayDao.insert(goalDay);
            publishIfToday(goalDay);
            return goalDay;
        });
    }

    public Observable<GoalDay> update(GoalDay goalDay) {
        return Observable.fromCallable(() -> {
            goalDay.setServerIDs(goalDayDao.load(goalDay.getId()));
            goalDayDao.update(goalDay);
            publishIfToday(goalDay);
            return goalDay;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<List<GoalDay>> updateGoalDays(List<? extends GoalDay> goalDays) {
        return Observable.fromCallable(() -> {
            for (GoalDay day : goalDays) {
                day.setServerIDs(goalDayDao.load(day.getId()));
            }
            goalDayDao.updateInTx((List<GoalDay>) goalDays);
            for (GoalDay day : goalDays) {
                if (publishIfToday(day)) {
                    break;
                }
            }
            return (List<GoalDay>) goalDays;
        });
    }

    /**
     * A goal is due in a range when it is activated, not deleted, and has no successful punch
     * (punch state 1) on a day in the range.
     */
    public boolean isGoalDueInRange(Goal goal, long startTime, long endTime) {
        if (goal == null || goal.getId() == null || !goal.getIsActivated() || goal.getIsDelete()) {
            return false;
        }
        return goalDayDao.queryBuilder()
                .where(GoalDayDao.Properties.GoalId.eq(goal.getId()))
                .where(GoalDayDao.Properties.IsDelete.eq(Boolean.FALSE))
                .where(GoalDayDao.Properties.PunchState.eq(1))
                .where(GoalDayDao.Properties.Belong_time.between(startTime, endTime))
                .count() == 0L;
    }

    /**
     * The signed-in user's goals that are due in the range: the goals still to punch.
     */
    public long countGoalsDueOn(long startTime, long endTime) {
        long count = 0;
        for (Goal goal : goalQuery(GoalDao.Properties.IsActivated.eq(Boolean.TRUE)).list()) {
            if (isGoalDueInRange(goal, startTime, endTime)) {
                count++;
            }
        }
        return count;
    }

    public void publishGoalChange() {
        EventSenderC.companion.post();
    }

    private boolean publishIfToday(GoalDay goalDay) {
        Pair<Long, Long> today = DateUtils.getTodayRange();
        Date belongTime = goalDay.getBelong_time();
        if (belongTime != null && belongTime.getTime() >= today.first && belongTime.getTime() <= today.second) {
            publishGoalChange();
            return true;
        }
        return false;
    }
}
