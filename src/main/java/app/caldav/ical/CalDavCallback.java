package app.caldav.ical;

import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalEvent;

import sync.SyncFailureException;

import java.io.IOException;

/**
 * Receives each ready event with its URL; shouldSync decides per account.
 */
public interface CalDavCallback {
    void onEventReady(CalEvent calEvent, String eventUrl) throws SyncFailureException, IOException;

    boolean shouldSync(CalAccount account);
}
