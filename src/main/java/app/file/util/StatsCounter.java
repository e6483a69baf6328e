/*
 * Counts one user's items between two times across six sources, and totalCount adds them together.
 * Two counts block on RxJava results, three call repositories directly, and one runs a DAO query
 * on plan entities. Every call therefore runs synchronously on the caller's thread. The
 * constructor builds the repositories once, and the application instance supplies the DAO session.
 */
package app.file.util;

import app.aim.AimRepository;
import app.goal.presenter.GoalRepository;
import app.schedule2.ScheduleManager;
import app.base.util.UserSession;
import app.subscription2.SubscriptionRepositoryImpl;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import reminder.data.RemindDataSourceImpl;

public final class StatsCounter {

    private final RemindDataSourceImpl eventRepo;
    private final ScheduleManager taskRepo;
    private final SubscriptionRepositoryImpl habitRepo;
    private final GoalRepository countdownRepo;
    private final AimRepository reminderRepo;

    public StatsCounter() {
        eventRepo = new RemindDataSourceImpl(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession());
        taskRepo = new ScheduleManager();
        habitRepo = new SubscriptionRepositoryImpl();
        countdownRepo = new GoalRepository();
        reminderRepo = new AimRepository();
    }

    /**
     * The counts are added one after another, so an exception from any one source aborts the whole
     * total.
     */
    public final long totalCount(long fromTime, long toTime) {
        long total = 0;
        total += countCountdowns(fromTime, toTime);
        total += countEvents(fromTime, toTime);
        total += countTasks(fromTime, toTime);
        total += countReminders(fromTime, toTime);
        total += countHabits(fromTime, toTime);
        total += countUndonePlansInRange(fromTime, toTime);
        return total;
    }

    /**
     * Counts the current user's plans that are neither deleted nor done, are in the
     * PlanCateIds.ID_COLLECT_BOX category, and have a NotifyTime between fromTime and toTime with
     * both ends included.
     */
    public final long countUndonePlansInRange(long fromTime, long toTime) {
        return WMApplication.getInstance().getDaoSession().getPlanEntityDao().queryBuilder()
                .where(PlanEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(PlanEntityDao.Properties.IsDelete.eq(false))
                .where(PlanEntityDao.Properties.Done.eq(false))
                .where(PlanEntityDao.Properties.NotifyTime.ge(fromTime))
                .where(PlanEntityDao.Properties.NotifyTime.le(toTime))
                .where(PlanEntityDao.Properties.CategoryId.eq(PlanCateIds.ID_COLLECT_BOX))
                .count();
    }

    public final long countReminders(long fromTime, long toTime) {
        // blockingGet waits for the Rx result. The cast through Number accepts whichever boxed
        // numeric type countBetween emits.
        return ((Number) eventRepo.countBetween(fromTime, toTime).blockingGet()).longValue();
    }

    public final long countTasks(long fromTime, long toTime) {
        return ((Number) taskRepo.countSchedulesRx(UserSession.getUserIdInt(), fromTime, toTime).blockingGet()).longValue();
    }

    public final long countHabits(long fromTime, long toTime) {
        // Unlike the other sources, this one gets both bounds divided by 1000. Integer division
        // truncates, so 90,999 becomes 90.
        return habitRepo.countEvents(UserSession.getUserIdInt(), fromTime / 1000, toTime / 1000);
    }

    public final long countEvents(long fromTime, long toTime) {
        return reminderRepo.countEndDateBetween(fromTime, toTime);
    }

    public final long countCountdowns(long fromTime, long toTime) {
        return countdownRepo.countGoalsDueOn(fromTime, toTime);
    }

}
