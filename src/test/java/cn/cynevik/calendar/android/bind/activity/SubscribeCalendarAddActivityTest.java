/*
 * Serves one all-day ICS event from a local MockWebServer and submits its address through the add
 * screen twice. The server's request count tells whether a fetch happened. The first submit must
 * fetch once, store the event in the ICS event table and navigate. The second, with the same
 * address, must leave the count at one and start no screen.
 */
package cn.cynevik.calendar.android.bind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Subscribing to an .ics address fetches it, stores its events and opens the calendar manager; the same address twice is refused. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCalendarAddActivityTest {

    @Test
    public void subscribedIcsAddressIsFetchedAndStored() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued, matching the single fetch the test allows.
            server.enqueue(new MockResponse().setHeader("Content-Type", "text/calendar").setBody(
                    "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:h1\r\n"
                    + "DTSTAMP:20240101T000000Z\r\nDTSTART;VALUE=DATE:20241001\r\nDTEND;VALUE=DATE:20241002\r\n"
                    + "SUMMARY:National Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
            // server.url gives an address on the local port the server chose, so no outside
            // network is used.
            String url = server.url("/holidays.ics").toString();

            SubscribeCalendarAddActivity add = Robolectric.buildActivity(SubscribeCalendarAddActivity.class).setup().get();
            ((EditText) add.findViewById(R.id.et_calendar_name)).setText("Holidays");
            ((EditText) add.findViewById(R.id.et_url)).setText(url);
            // The top bar's right text submits, and the main looper is idled so the main-thread
            // part of the save and navigation runs.
            add.findViewById(R.id.tv_right).performClick();
            ShadowLooper.idleMainLooper();
            // The second submit runs with the normal io scheduler; since it must send no request,
            // it has nothing that needs to run inline.
            RxJavaPlugins.reset();

            assertEquals(1, server.getRequestCount());
            assertEquals(1, WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarEventDao().queryBuilder()
                    .where(SubscribeIcsCalendarEventDao.Properties.Summary.eq("National Day")).count());
            // The manager being started confirms that the subscribe flow reached its end.
            assertEquals(CalendarManagerActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

            // The same address again is refused before any request.
            SubscribeCalendarAddActivity again = Robolectric.buildActivity(SubscribeCalendarAddActivity.class).setup().get();
            ((EditText) again.findViewById(R.id.et_calendar_name)).setText("Holidays 2");
            ((EditText) again.findViewById(R.id.et_url)).setText(url);
            again.findViewById(R.id.tv_right).performClick();
            ShadowLooper.idleMainLooper();
            // Still 1, so the duplicate submit sent no request.
            assertEquals(1, server.getRequestCount());
            assertNull(shadowOf(again).getNextStartedActivity());
        }
    }
}
