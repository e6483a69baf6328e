package caldav;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test rule: a local CalDAV server that the server address setting points iCloud's host at. It
 * names the principal and the calendar home, lists one event calendar "Work" and its one event
 * e1 "Standup", and serves each event asked for; with wrongPassword set it answers 401. Io work runs in place and clicks are enabled.
 */
public class ICloudTestServer extends ExternalResource {

    private final MockWebServer server = new MockWebServer();
    public boolean wrongPassword;
    /** Set, the calendar's ctag moves on and its changes since the last sync are e1 deleted and e2 added. */
    public boolean changed;

    private static MockResponse multistatus(String responses) {
        return new MockResponse().setResponseCode(207).setHeader("Content-Type", "text/xml")
                .setBody("<multistatus xmlns=\"DAV:\">" + responses + "</multistatus>");
    }

    private MockResponse reply(String body) {
        if (wrongPassword) return new MockResponse().setResponseCode(401);
        if (body.contains("current-user-principal")) {
            return multistatus("<response><href>/</href><propstat><prop><current-user-principal>"
                    + "<href>/77/principal/</href></current-user-principal></prop></propstat></response>");
        }
        if (body.contains("calendar-home-set")) {
            return multistatus("<response><href>/77/principal/</href><propstat><prop><calendar-home-set><href>"
                    + server.url("/77/calendars/") + "</href></calendar-home-set></prop></propstat></response>");
        }
        if (body.contains("calendar-multiget")) {
            StringBuilder events = new StringBuilder();
            Matcher href = Pattern.compile("<d:href>([^<]*)</d:href>").matcher(body);
            while (href.find()) {
                events.append("<response><href>").append(href.group(1)).append("</href><propstat><prop>")
                        .append("<calendar-data>BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:")
                        .append(href.group(1)).append("\r\nDTSTAMP:20240101T000000Z\r\nDTSTART:20240312T090000Z\r\n")
                        .append("DTEND:20240312T100000Z\r\nSUMMARY:Standup\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n")
                        .append("</calendar-data></prop></propstat></response>");
            }
            return multistatus(events.toString());
        }
        if (body.contains("sync-collection")) {
            return multistatus("<sync-token>t2</sync-token><response><href>/77/calendars/work/e1.ics</href>"
                    + "<status>HTTP/1.1 404 Not Found</status></response><response><href>/77/calendars/work/e2.ics</href>"
                    + "<propstat><prop><getetag>\"2\"</getetag><getcontenttype>text/calendar</getcontenttype></prop></propstat></response>");
        }
        if (body.contains("calendar-query")) {
            return multistatus("<response><href>/77/calendars/work/e1.ics</href><propstat><prop>"
                    + "<getetag>\"1\"</getetag><getcontenttype>text/calendar</getcontenttype></prop></propstat></response>");
        }
        return multistatus("<response><href>/77/calendars/work/</href><propstat><prop><displayname>Work</displayname>"
                + "<getctag>" + (changed ? "c2" : "c1") + "</getctag><resourcetype><collection/><calendar/></resourcetype>"
                + "<supported-calendar-component-set><comp name=\"VEVENT\"/></supported-calendar-component-set>"
                + "</prop></propstat></response>");
    }

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return reply(request.getBody().readUtf8());
            }
        });
        server.start();
        new AppSettings(RuntimeEnvironment.getApplication()).setServerAddress(server.url("/").toString());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        butterknife.internal.ClickDebounce.reset();
    }

    @Override
    protected void after() {
        RxJavaPlugins.reset();
        try {
            server.shutdown();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
