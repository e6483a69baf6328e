/*
 * Checks NextRemindCalculator.calculateNextRemind on goals whose repeat settings carry a 9 o'clock
 * hour and a week number. The coming helper builds a future time on a given weekday, so each
 * expected value follows from calendar arithmetic. Covered are mode 2 skipping a weekend, mode 3
 * reaching its weekday, and mode 0 returning 0.
 */
package app.goal2;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.assistant.android.goals.entity.Goal;

/** A goal's next remind: workdays skip the weekend, weekly reminds land on their weekday, no repeat means none. */
@RunWith(RobolectricTestRunner.class)
public class NextRemindCalculatorTest {

    /**
     * The RepeatProperty is saved on the goal as JSON, which is how the calculator reads the hour
     * and week.
     */
    private static long remindAfter(int repeatMode, int week, Calendar after) {
        RepeatProperty property = new RepeatProperty();
        property.setHour(9);
        property.setWeek(week);
        Goal goal = new Goal(1, "早读", 1);
        goal.setRepeatMode(repeatMode);
        goal.setRepeat_property(property.toJson());
        return NextRemindCalculator.calculateNextRemind(goal, after.getTimeInMillis());
    }

    /**
     * The do-while always moves at least one day, so the result is the next matching weekday after
     * today, never today. It then adds daysLater and sets the time to exactly hour:00:00.000.
     */
    private static Calendar coming(int dayOfWeek, int hour, int daysLater) {
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        day.add(Calendar.DATE, daysLater);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Test
    public void workdayRemindSkipsTheWeekend() {
        // Mode 2 from Friday 10:00, after the 9:00 remind: three days later is Monday at 9:00,
        // with Saturday and Sunday skipped.
        assertEquals(coming(Calendar.FRIDAY, 9, 3).getTimeInMillis(), remindAfter(2, 0, coming(Calendar.FRIDAY, 10, 0)));
    }

    @Test
    public void weeklyRemindLandsOnItsWeekday() {
        // week 3 is Wednesday in the goal's Monday-first numbering
        assertEquals(coming(Calendar.THURSDAY, 9, 6).getTimeInMillis(), remindAfter(3, 3, coming(Calendar.THURSDAY, 10, 0)));
    }

    @Test
    public void noRepeatMeansNoRemind() {
        // Mode 0 returns 0 whatever the starting time.
        assertEquals(0L, remindAfter(0, 0, Calendar.getInstance()));
    }
}
