/*
 * Cleans up goal data for user 0 against a list of categories, then returns those categories. It
 * first moves goals whose category id is -1 to -4 onto the id of the category at index 0 to 3. It
 * then clears the default flag on every default goal. For inactive default goals with no punched
 * day, it marks the goal with setModifiedOnDelete and first records collected ones as template
 * favorites. All DAOs come from the application-wide DaoSession, and each goal batch is written in
 * one transaction.
 */
package app.goals;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import app.goal2.GoalResources;
import org.greenrobot.greendao.AbstractDao;

import java.util.List;

final class GoalCategoryMigrator extends Lambda<List<? extends GoalCategory>>
        implements Function1<List<? extends GoalCategory>, List<? extends GoalCategory>> {
    public static final GoalCategoryMigrator INSTANCE = new GoalCategoryMigrator();

    GoalCategoryMigrator() {
        super(1);
    }

    @Override
    public final List<GoalCategory> invoke(List<? extends GoalCategory> categories) {
        Intrinsics.checkNotNullParameter(categories, "cates");
        AbstractDao goalDao = WMApplication.getInstance().getDaoSession().getGoalDao();
        GoalDayDao goalDayDao = WMApplication.getInstance().getDaoSession().getGoalDayDao();
        AbstractDao favoritesDao = WMApplication.getInstance().getDaoSession().getGoalTemplateFavoritesDao();
        // Goals with category id -1..-4 get the id of the given categories 0..3
        List<Goal> goals = goalDao.queryBuilder().where(GoalDao.Properties.User_id.eq(0)).where(GoalDao.Properties.GoalCategoryId.isNotNull()).where(GoalDao.Properties.GoalCategoryId.lt(0)).list();
        // A null result skips both the remapping and its update.
        if (goals != null) {
            for (Goal goal : goals) {
                Long destCategoryId = goal.getGoalCategoryId();
                // The nested tests check -1, -2, -3 and -4 in turn. Any other value reaches
                // continue and is left unchanged. For example, -3 fails the first two tests and
                // takes categories.get(2).
                if (destCategoryId == null || destCategoryId.longValue() != -1) {
                    if (destCategoryId == null || destCategoryId.longValue() != -2) {
                        if (destCategoryId == null || destCategoryId.longValue() != -3) {
                            if (destCategoryId == null || destCategoryId.longValue() != -4) {
                                continue;
                            } else {
                                // This needs at least four categories. A shorter list throws
                                // IndexOutOfBoundsException as soon as a goal with id -4 is met.
                                goal.setGoalCategoryId(categories.get(3).getId());
                            }
                        } else {
                            goal.setGoalCategoryId(categories.get(2).getId());
                        }
                    } else {
                        goal.setGoalCategoryId(categories.get(1).getId());
                    }
                } else {
                    goal.setGoalCategoryId(categories.get(0).getId());
                }
            }
            // The whole queried list is written in one transaction, including goals the loop left
            // unchanged.
            goalDao.updateInTx((Iterable) goals);
        }
        // Default goals lose the flag; inactive ones without a punched day are deleted,
        // collected ones are kept as template favorites
        List<Goal> defaultGoals = goalDao.queryBuilder().where(GoalDao.Properties.User_id.eq(0)).where(GoalDao.Properties.IsDefault.eq(Boolean.TRUE)).list();
        if (defaultGoals != null) {
            for (Goal goal : defaultGoals) {
                // The flag is cleared on every default goal, active or not. The change is saved by
                // the batch update after the loop.
                goal.setIsDefault(false);
                // Activated goals keep their data; only inactive ones go on to the punch check.
                if (!goal.isActivated()) {
                    Intrinsics.checkNotNull(goal);
                    // A goal with any matching day row is kept, even when it is inactive.
                    if (!hasPunchRecord(goalDayDao, goal)) {
                        if (goal.isCollected()) {
                            GoalTemplateFavorites templateFavorites = new GoalTemplateFavorites();
                            templateFavorites.setUser_id(0);
                            // The favorite takes the template id that GoalResources maps from the
                            // goal's icon.
                            templateFavorites.setTemplate_id(GoalResources.INSTANCE.getGoalTypeId(goal.getIcon()));
                            templateFavorites.setModifiedOnCreate();
                            favoritesDao.insert(templateFavorites);
                        }
                        // This only marks the goal. The marked state is saved with the rest by the
                        // updateInTx below.
                        goal.setModifiedOnDelete();
                    }
                }
            }
            goalDao.updateInTx((Iterable) defaultGoals);
        }
        // The same list object is passed back, so the categories flow on unchanged after the
        // cleanup.
        return (List<GoalCategory>) categories;
    }

    /**
     * Counts the goal's day rows for user 0 with PunchState equal to 1. Any count above zero means
     * true; no rows are loaded.
     */
    private static final boolean hasPunchRecord(GoalDayDao dao, Goal goal) {
        return dao.queryBuilder().where(GoalDayDao.Properties.User_id.eq(0)).where(GoalDayDao.Properties.GoalId.eq(goal.getId())).where(GoalDayDao.Properties.PunchState.eq(1)).count() > 0L;
    }
}
