package caldav;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.callback.AccountTestServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test rule: a local CalDAV server that the server address setting points iCloud's host at. It
 * names the principal and the calendar home, lists one event calendar "Work" and its one event
 * e1 "Standup", and serves each event asked for; with wrongPassword set it answers 401. Io work runs in place.
 */
public class ICloudTestServer extends AccountTestServer {

    public boolean wrongPassword;
    /** Set, the calendar's ctag moves on and its changes since the last sync are e1 deleted and e2 added. */
    public boolean changed;

    private static MockResponse multistatus(String responses) {
        return new MockResponse().setResponseCode(207).setHeader("Content-Type", "text/xml")
                .setBody("<multistatus xmlns=\"DAV:\">" + responses + "</multistatus>");
    }

    @Override
    protected MockResponse answer(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        if (wrongPassword) return new MockResponse().setResponseCode(401);
        if (body.contains("current-user-principal")) {
            return multistatus("<response><href>/</href><propstat><prop><current-user-principal>"
                    + "<href>/77/principal/</href></current-user-principal></prop></propstat></response>");
        }
        if (body.contains("calendar-home-set")) {
            return multistatus("<response><href>/77/principal/</href><propstat><prop><calendar-home-set><href>"
                    + url("/77/calendars/") + "</href></calendar-home-set></prop></propstat></response>");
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
}
