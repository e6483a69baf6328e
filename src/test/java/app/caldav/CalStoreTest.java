/*
 * Builds a store over a test database and stores one bound account with one calendar and three
 * events. It then checks the range query, deletion by id and account deletion in turn.
 */
package app.caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;

/** The CalDAV store keeps a bound account's events, finds them by time range and soft-deletes. */
@RunWith(RobolectricTestRunner.class)
public class CalStoreTest {

    /**
     * Only account, calendar, href, start, end and repeat rule vary; href fills two columns and
     * the other fields are fixed.
     */
    private static CalEvent event(CalAccount account, CalCalendar calendar, String href, long start, long end, String rrule) {
        return new CalEvent(null, account.getId(), account.getAccount(), calendar.getId(), href, null, null, false,
                0L, false, 0, href, null, null, start, end, 0L, false, null, rrule);
    }

    @Test
    public void rangeQueryKeepsEventsOfABoundAccountUntilItIsDeleted() {
        CalStore store = new CalStore(RuntimeEnvironment.getApplication(), "test");
        CalAccount account = new CalAccount(null, "user", "pw", "https://dav.example", null, null, true, false, 0L);
        store.insertAccount(account);
        CalCalendar calendar = new CalCalendar();
        calendar.setAccountId(account.getId());
        calendar.setHref("/cal/1/");
        store.insertCalendar(calendar);
        store.insertEvent(event(account, calendar, "/in.ics", 1000L, 2000L, null));
        store.insertEvent(event(account, calendar, "/later.ics", 5000L, 6000L, null));
        store.insertEvent(event(account, calendar, "/daily.ics", 100L, 200L, "FREQ=DAILY"));

        List<String> hrefs = new ArrayList<>();
        // The range 1500 to 3000 overlaps /in.ics (1000 to 2000) but not /later.ics (5000 to
        // 6000). /daily.ics ends at 200, so only its daily repeat rule brings it in.
        for (CalEvent e : store.queryEventsInRange(account, 1500L, 3000L)) hrefs.add(e.getHref());
        assertEquals(2, hrefs.size());
        assertTrue(hrefs.contains("/in.ics") && hrefs.contains("/daily.ics"));

        // Either hit may come first; the test needs only one id to delete.
        CalEvent in = store.queryEventsInRange(account, 1500L, 3000L).get(0);
        assertTrue(store.deleteEventById(in.getId()));
        // A deleted event counts as absent.
        assertFalse(store.deleteEventById(in.getId()));

        store.deleteAccount(account);
        assertFalse(store.accountExists(account));
        // Once the account is deleted, even a range covering all three events returns nothing.
        assertTrue(store.queryEventsInRange(account, 0L, 10000L).isEmpty());
    }
}
