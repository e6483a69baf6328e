/*
 * Feeds the parser complete iCalendar texts with CRLF line endings and reads back the fields it
 * set on a blank event.
 */
package app.caldav.ical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.cynevik.caldav.entity.CalEvent;

/** The synchronizer fills each fetched event from its iCalendar text; all-day events span their local day, timed ones keep the zone of their start. */
@RunWith(RobolectricTestRunner.class)
public class IcalEventParserTest {

    @Test
    public void allDayRepeatingEventIsReadFromItsText() throws Exception {
        String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:1\r\n"
                + "DTSTAMP:20240101T000000Z\r\nDTSTART;VALUE=DATE:20240310\r\nDTEND;VALUE=DATE:20240311\r\n"
                + "SUMMARY:Birthday\r\nRRULE:FREQ=YEARLY\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
        CalEvent event = new CalEvent();
        // onEventReady fills the event passed in rather than returning a new one.
        new IcalEventParser().onEventReady(event, ics);

        assertEquals("Birthday", event.getSummary());
        assertEquals("FREQ=YEARLY", event.getRrule());
        assertTrue(event.getAllDay());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getDtStart());
        // DTSTART 20240310 is a date only, so the start falls at hour 0 of the 10th in the
        // device's default zone.
        assertEquals(10, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(event.getDtEnd());
        // DTEND 20240311 is exclusive, yet the stored end lies on the 10th at hour 23, so the
        // parser ends the event within its last covered day.
        assertEquals(10, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, end.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void timedEventKeepsTheZoneOfItsStart() throws Exception {
        String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:2\r\n"
                + "DTSTAMP:20240101T000000Z\r\nDTSTART;TZID=America/New_York:20240312T090000\r\n"
                + "DTEND;TZID=America/New_York:20240312T100000\r\nSUMMARY:Call\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
        CalEvent event = new CalEvent();
        new IcalEventParser().onEventReady(event, ics);

        // The TZID parameter of DTSTART is kept as the event's zone name.
        assertEquals("America/New_York", event.getTimezone());
    }
}
