/*
 * Plain JUnit with no Robolectric runner. RRULE strings are parsed with the dmfs RecurrenceRule
 * and turned into a RuleEnd with Companion.fromRule; applyTo writes a RuleEnd back into a rule.
 * The last test checks that Recurrence.parse keeps a monthly rule text unchanged.
 */
package recurrence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.TimeZone;

import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.junit.Test;

/** "第几个星期几" of the monthly and yearly repeats, read from and written to an RRULE. */
public class RuleEndTest {

    @Test
    public void readsBothWaysOfWritingThePosition() throws Exception {
        // Here the position comes from BYSETPOS=2, with a plain BYDAY=MO, giving SECOND and
        // MONDAY.
        RuleEnd bySetPos = RuleEnd.Companion.fromRule(new RecurrenceRule("FREQ=MONTHLY;BYDAY=MO;BYSETPOS=2"));
        assertEquals(RuleEnd.Direction.SECOND, bySetPos.direction());
        assertEquals(RuleEnd.Weekday.MONDAY, bySetPos.day());

        // Here the position is inside BYDAY itself: -1FR is the last Friday in RFC 5545 terms.
        RuleEnd inDay = RuleEnd.Companion.fromRule(new RecurrenceRule("FREQ=MONTHLY;BYDAY=-1FR"));
        assertEquals(RuleEnd.Direction.LAST, inDay.direction());
        assertEquals(RuleEnd.Weekday.FRIDAY, inDay.day());

        // A weekly rule on two days carries no position, so fromRule returns null.
        assertNull(RuleEnd.Companion.fromRule(new RecurrenceRule("FREQ=WEEKLY;BYDAY=MO,WE")));
    }

    @Test
    public void writesWeekdayAndPositionIntoTheRule() throws Exception {
        RecurrenceRule rule = new RecurrenceRule("FREQ=MONTHLY;BYMONTHDAY=15");
        // The rule starts with BYMONTHDAY=15. Reading the rule back must give exactly LAST and
        // SUNDAY.
        new RuleEnd(RuleEnd.Direction.LAST, RuleEnd.Weekday.SUNDAY).applyTo(rule);
        RuleEnd back = RuleEnd.Companion.fromRule(rule);
        assertEquals(RuleEnd.Direction.LAST, back.direction());
        assertEquals(RuleEnd.Weekday.SUNDAY, back.day());
        // labels() is indexed by ordinal, so its order must follow the declaration order of
        // Direction.
        assertEquals("第二个", RuleEnd.Direction.Companion.labels().get(RuleEnd.Direction.SECOND.ordinal()));
    }

    @Test
    public void aMonthlyRepeatOnTheSecondMondayKeepsItsRule() {
        // A fixed zone keeps the start day and time independent of the machine the test runs on.
        TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
        Calendar start = Calendar.getInstance(zone);
        start.set(2026, Calendar.JANUARY, 15, 9, 0, 0);
        Recurrence monthly = Recurrence.parse(start.getTimeInMillis(), zone, "FREQ=MONTHLY;BYDAY=2MO");
        // The rule's text must come back identical, with nothing dropped, added or reordered.
        assertEquals("FREQ=MONTHLY;BYDAY=2MO", monthly.getRule().toString());
    }
}
