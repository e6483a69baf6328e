/*
 * Declares what a CalDAV backend offers per account: finding the calendar home and its calendars,
 * and reading ctags, sync tokens and event metadata to detect changes. It also syncs event lists,
 * reporting events through EventCallback, and deletes calendars or events.
 */
package caldav.sync;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;

import java.util.List;

public interface CalDavClient {

    boolean isSupported(CalAccount calAccount);

    List<CalendarMetadata> getCalendars(CalAccount calAccount);

    String getCtag(CalAccount calAccount);

    void syncEvents(CalAccount calAccount, CalCalendar calCalendar, List<? extends CalEvent> calEventList, EventCallback eventCallback);

    List<EventMetadata> getEventMetadata(CalAccount calAccount, CalCalendar calCalendar, List<String> hrefList);

    boolean deleteCalendar(CalAccount calAccount, CalCalendar calCalendar);

    EventModifiedMetadata getEventChanges(CalAccount calAccount, CalCalendar calCalendar);

    boolean deleteEvent(CalAccount calAccount, CalEvent calEvent);

    /**
     * Receives an event together with its ETag string during syncEvents.
     */
    interface EventCallback {

        void onEvent(CalEvent calEvent, String eTag);
    }

    String fetchCalendarHome(CalAccount calAccount);
}
