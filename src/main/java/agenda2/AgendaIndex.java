/*
 * Groups a list of events by the date key each one computed at construction, then sorts each day's
 * list by start time and sortOrder. Lookups either take a key string directly or format a
 * timestamp with the same pattern as the events use, and they return null for a day with no
 * events.
 */
package agenda2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AgendaIndex {
    private final HashMap<String, List<AgendaEvent>> eventsByDate = new HashMap<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE);

    public AgendaIndex(List<AgendaEvent> events) {
        // A null list leaves the index empty, so every lookup returns null.
        if (events != null) {
            for (AgendaEvent agendaEvent : events) {
                if (this.eventsByDate.containsKey(agendaEvent.getDate())) {
                    this.eventsByDate.get(agendaEvent.getDate()).add(agendaEvent);
                } else {
                    List<AgendaEvent> dayEvents = new ArrayList<>();
                    dayEvents.add(agendaEvent);
                    this.eventsByDate.put(agendaEvent.getDate(), dayEvents);
                }
            }
            for (List<AgendaEvent> dayEvents : this.eventsByDate.values()) {
                // A single-event list is already in order, so only longer lists are sorted.
                if (dayEvents.size() > 1) {
                    Collections.sort(dayEvents);
                }
            }
        }
    }

    public String formatDate(long timeMs) {
        return this.dateFormat.format(new Date(timeMs));
    }

    public List<AgendaEvent> getEventsAt(long timeMs) {
        return this.eventsByDate.get(formatDate(timeMs));
    }

    public List<AgendaEvent> getEventsOn(String date) {
        return this.eventsByDate.get(date);
    }
}
