package app.caldav.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.caldav.CalStore;
import caldav.CalDavClient;
import caldav.ICloudTestServer;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;

/** A later sync of a bound account whose calendar changed applies the server's changes: a deleted event goes, a new one comes; a calendar whose first load stopped midway is loaded again. */
@RunWith(RobolectricTestRunner.class)
public class CalSyncManagerTest {

    @Rule public final ICloudTestServer server = new ICloudTestServer();

    /** Binds the stand-in's account, which syncs its calendars at once. */
    private static CalAccount bindAndSync(CalSyncManager manager) {
        CalAccount account = new CalAccount();
        account.setAccount("me@example.com");
        account.setPassword("app-pw");
        account.setServer(CalDavClient.Companion.serverUrl());
        manager.bindAndSync(account, null, null);
        return account;
    }

    @Test
    public void changedCalendarIsPulledIncrementally() {
        CalSyncManager manager = WMApplication.getInstance().getCalDavProvider();
        CalAccount account = bindAndSync(manager);
        CalStore store = manager.getStore();
        assertEquals("/77/calendars/work/e1.ics", store.queryEventsInRange(account, 0L, Long.MAX_VALUE).get(0).getHref());

        server.changed = true;
        manager.sync(account, null);
        ShadowLooper.idleMainLooper();
        List<CalEvent> events = store.queryEventsInRange(account, 0L, Long.MAX_VALUE);
        assertEquals(1, events.size());
        assertEquals("/77/calendars/work/e2.ics", events.get(0).getHref());
    }

    @Test
    public void calendarWhoseFirstLoadStoppedIsLoadedByTheNextSync() {
        CalSyncManager manager = WMApplication.getInstance().getCalDavProvider();
        CalAccount account = bindAndSync(manager);
        CalStore store = manager.getStore();
        // As a first load stopped before its events: the calendar is stored with the server's ctag, unloaded, without events.
        store.getSession().getCalEventDao().deleteAll();
        CalCalendar calendar = store.listCalendars(account).get(0);
        calendar.setEventLoaded(false);
        store.updateCalendar(calendar, false);

        manager.sync(account, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, store.queryEventsInRange(account, 0L, Long.MAX_VALUE).size());
        assertTrue(store.listCalendars(account).get(0).isEventLoaded());
    }
}
