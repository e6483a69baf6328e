package reminder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

/** Countdown cards count the days to a reminder; a past yearly one counts to its next repeat. */
@RunWith(RobolectricTestRunner.class)
public class RemindDayCalculatorTest {

    private static RemindEntity reminder(int repeatType, int yearsBack, int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsBack);
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        RemindEntity entity = new RemindEntity();
        entity.setContentDate(c.getTime());
        entity.setRepeatType(repeatType);
        RemindDayCalculator.updateDayOffset(entity);
        return entity;
    }

    @Test
    public void pastYearlyReminderCountsToItsNextRepeat() {
        assertEquals(20, reminder(3, 2, 20).getDay());
        // Without repeat the countdown stays negative.
        assertEquals(-10, reminder(0, 0, -10).getDay());
        assertEquals(5, reminder(0, 0, 5).getDay());
    }
}
