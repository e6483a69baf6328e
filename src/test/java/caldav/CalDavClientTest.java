/*
 * Runs a `CalDavClient` on an OkHttp client whose interceptor answers every request with 207
 * Multi-Status and never calls `proceed`. A REPORT gets one calendar-data response per href found
 * in its body, and any other method gets the fixed `CALENDARS` listing. Each method is recorded so
 * tests can count requests, and the `truncated` flag halves REPORT replies. The tests cover
 * calendar filtering by component type, sign-in with long credentials, multiget paging, and
 * failure on a broken reply.
 */
package caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import caldav.sync.CalendarMetadata;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CalDAV client against a server played by an interceptor (no network): PROPFIND keeps only
 * the calendars that hold events, and event contents come back through paged multiget REPORTs.
 */
@RunWith(RobolectricTestRunner.class)
public class CalDavClientTest {

    /**
     * Two collections are marked as calendars. Work supports VEVENT and has ctag c1, while Tasks
     * supports only VTODO and has no ctag, so only Work should be listed.
     */
    private static final String CALENDARS = "<multistatus xmlns=\"DAV:\">"
            + "<response><href>/home/work/</href><propstat><prop><displayname>Work</displayname>"
            + "<getctag>c1</getctag><resourcetype><collection/><calendar/></resourcetype>"
            + "<supported-calendar-component-set><comp name=\"VEVENT\"/></supported-calendar-component-set>"
            + "</prop></propstat></response>"
            + "<response><href>/home/tasks/</href><propstat><prop><displayname>Tasks</displayname>"
            + "<resourcetype><collection/><calendar/></resourcetype>"
            + "<supported-calendar-component-set><comp name=\"VTODO\"/></supported-calendar-component-set>"
            + "</prop></propstat></response></multistatus>";

    /**
     * The HTTP methods seen, in call order, across every request a test makes.
     */
    private final List<String> methods = new ArrayList<>();
    /**
     * False unless a test sets it. It applies to REPORT replies only.
     */
    private boolean truncated;

    private CalDavClient client() {
        OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> {
            methods.add(chain.request().method());
            String reply = CALENDARS;
            if ("REPORT".equals(chain.request().method())) {
                Buffer body = new Buffer();
                // The request body is copied into a buffer so the hrefs the client asked for can
                // be read.
                chain.request().body().writeTo(body);
                StringBuilder sb = new StringBuilder("<d:multistatus xmlns:d=\"DAV:\" xmlns:c=\"urn:ietf:params:xml:ns:caldav\">");
                // Matches only hrefs written with the `d:` prefix. Each one is answered with
                // "BEGIN:VCALENDAR " plus its href, so every content can be traced to its event.
                Matcher m = Pattern.compile("<d:href>([^<]*)</d:href>").matcher(body.readUtf8());
                while (m.find()) {
                    sb.append("<d:response><d:href>").append(m.group(1)).append("</d:href><d:propstat><d:prop>")
                            .append("<c:calendar-data>BEGIN:VCALENDAR ").append(m.group(1))
                            .append("</c:calendar-data></d:prop></d:propstat></d:response>");
                }
                reply = sb.append("</d:multistatus>").toString();
                // Cutting the reply at half its length leaves the XML unclosed.
                if (truncated) reply = reply.substring(0, reply.length() / 2);
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(207)
                    .message("Multi-Status").body(ResponseBody.create(reply, MediaType.get("text/xml"))).build();
        }).build();
        return new CalDavClient(http);
    }

    private static CalAccount account() {
        CalAccount account = new CalAccount();
        account.setAccount("me");
        account.setPassword("secret");
        account.setCalendarHome("https://caldav.example/home/");
        return account;
    }

    @Test
    public void onlyEventCalendarsAreListed() {
        List<CalendarMetadata> calendars = client().getCalendars(account());
        // Tasks holds only to-dos and is dropped.
        assertEquals(1, calendars.size());
        assertEquals("Work", calendars.get(0).getDisplayName());
        assertEquals("/home/work/", calendars.get(0).getHref());
        assertEquals("c1", calendars.get(0).getCTag());
    }

    @Test
    public void aLongAccountAndAppPasswordStillSignIn() {
        CalAccount account = account();
        // The interceptor ignores credentials, so this only checks that the client builds and
        // sends the request with a long account and a dash-separated password.
        account.setAccount("firstname.lastname.work@mail.example.com");
        account.setPassword("abcd-efgh-ijkl-mnop");
        assertEquals(1, client().getCalendars(account).size());
    }

    /** The first count events of the work calendar: e0.ics, e1.ics, ... */
    private static List<CalEvent> events(int count) {
        List<CalEvent> events = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CalEvent event = new CalEvent();
            // Each event gets an href under the work calendar.
            event.setHref("/home/work/e" + i + ".ics");
            events.add(event);
        }
        return events;
    }

    @Test
    public void eventContentsArriveInPagesOfTen() {
        CalCalendar calendar = new CalCalendar();
        calendar.setHref("/home/work/");
        List<CalEvent> events = events(12);
        Map<String, String> contents = new LinkedHashMap<>();
        client().syncEvents(account(), calendar, events, (event, content) -> contents.put(event.getHref(), content));
        // Twelve events in pages of ten take two requests in total, one with ten hrefs and one
        // with two.
        assertEquals(2, methods.size());
        assertEquals(12, contents.size());
        // The last event's content echoes its href, showing the second page covered it.
        assertEquals("BEGIN:VCALENDAR /home/work/e11.ics", contents.get("/home/work/e11.ics"));
    }

    @Test
    public void aTruncatedMultigetFailsTheSync() {
        truncated = true;
        CalCalendar calendar = new CalCalendar();
        calendar.setHref("/home/work/");
        List<CalEvent> events = events(4);
        // Four events fit in one page. The halved reply must make `syncEvents` throw rather than
        // hand back partial content.
        assertThrows(Exception.class, () -> client().syncEvents(account(), calendar, events, (event, content) -> { }));
    }
}
