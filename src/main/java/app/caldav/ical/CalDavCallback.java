/*
 * Hooks for a CalDAV sync: shouldSync decides per account, and onEventReady receives an event with
 * its URL.
 */
package app.caldav.ical;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalEvent;

import app.sync.SyncException;

import java.io.IOException;

public interface CalDavCallback {
    void onEventReady(CalEvent calEvent, String eventUrl) throws SyncException, IOException;

    boolean shouldSync(CalAccount account);
}
