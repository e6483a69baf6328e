/*
 * Answers questions about goal days. One method counts the current user's non-deleted punch rows
 * for a goal within a single day, and the other turns a year, month and day into that day's start
 * in milliseconds.
 */
package app.goal.util;

import app.base.util.UserSession;

import cn.cynevik.calendar.android.dao.GoalDayDao;

import java.util.Calendar;

import app.util.DateUtils;

public final class GoalDayUtils {
    public static final GoalDayUtils INSTANCE = new GoalDayUtils();
    private static final Calendar calendar = Calendar.getInstance();

    private GoalDayUtils() {
    }

    public static boolean hasPunchRecord(GoalDayDao goalDayDao, long goalId, long timeMillis) {
        long startOfDay = DateUtils.getStartOfDayMillis(timeMillis);
        long endOfDay = DateUtils.getEndOfDayMillis(timeMillis);
        // A row counts only if its Belong_time lies between the day's start and end, inclusive,
        // and its PunchState is 1.
        return goalDayDao.queryBuilder().where(GoalDayDao.Properties.IsDelete.eq(false)).where(GoalDayDao.Properties.User_id.eq(UserSession.getUserIdInt())).where(GoalDayDao.Properties.GoalId.eq(goalId)).where(GoalDayDao.Properties.Belong_time.ge(startOfDay)).where(GoalDayDao.Properties.Belong_time.le(endOfDay)).where(GoalDayDao.Properties.PunchState.eq(1)).count() > 0L;
    }

    public long getDayStartMillis(int year, int month, int day) {
        // Reuses the single static Calendar, so each call overwrites the fields the previous call
        // set.
        Calendar cal = calendar;
        // Month is taken as 1-based and shifted for Calendar, so month 1 becomes Calendar month 0
        // (January).
        cal.set(year, month - 1, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
