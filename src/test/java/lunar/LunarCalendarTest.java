/*
 * Checks LunarCalendar for fixed dates: solar-to-lunar arrays, festival names, year names and
 * animal, lunar date text in a leap month, and solar terms.
 */
package lunar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calendar cells and day cards show lunar dates, festivals and solar terms of solar dates. */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {
    private final LunarCalendar lunar = new LunarCalendar();

    @Test
    public void springFestivalAndItsEve() {
        // 2024-02-10 maps to lunar year 2024, month 1, day 1, with 0 as the fourth element.
        assertArrayEquals(new int[]{2024, 1, 1, 0}, LunarCalendar.solarToLunar(2024, 2, 10));
        assertEquals("春节", lunar.getLunarFestival(2024, 2, 10));
        assertEquals("除夕", lunar.getLunarFestival(2024, 2, 9));
        assertEquals("甲辰", lunar.getGanZhiYear(2024));
        assertEquals("龙", lunar.getAnimal(2024));
    }

    @Test
    public void leapMonthAndSolarTerm() {
        assertEquals("闰二月初一", lunar.getLunarDate(2023, 3, 22));
        assertEquals("立春", lunar.solarTerm(2024, 2, 4));
        // A day with no solar term gives an empty string, not null.
        assertEquals("", lunar.solarTerm(2024, 2, 5));
    }
}
