package reminder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.reminder3.RepeatOption;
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

    private static long at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void previousRepeatIsTheLastOccurrenceBeforeTheTime() {
        RemindEntity entity = new RemindEntity();
        entity.setContentDate(new java.util.Date(at(2024, Calendar.JANUARY, 15, 9)));
        entity.setRepeatType(2);
        // Asked in the evening of a 15th, the monthly one had its occurrence that morning.
        assertEquals(at(2024, Calendar.MAY, 15, 9), RepeatOption.previousRepeatTime(entity, at(2024, Calendar.MAY, 15, 20)));
        assertEquals(at(2024, Calendar.APRIL, 15, 9), RepeatOption.previousRepeatTime(entity, at(2024, Calendar.MAY, 15, 9)));
        entity.setRepeatType(3);
        assertEquals(at(2025, Calendar.JANUARY, 15, 9), RepeatOption.previousRepeatTime(entity, at(2025, Calendar.JANUARY, 15, 20)));
        // 4 Jan 2025 is the same lunar day (the 5th of the 12th month) as 15 Jan 2024.
        entity.setLunar(true);
        assertEquals(at(2025, Calendar.JANUARY, 4, 9), RepeatOption.previousRepeatTime(entity, at(2025, Calendar.JANUARY, 4, 20)));
    }
}
