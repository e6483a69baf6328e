/*
 * Robolectric tests of the calendar manager screen, with a CalDAV test server rule for bound
 * accounts and a MockWebServer serving an .ics body for subscriptions. Each test stores an account
 * or subscription in AppPreferences and saves it before building CalendarManagerActivity. It then
 * drives the first list row through its popup menu with pickFromRowMenu and checks the CalStore,
 * the DAO tables and the list adapter. As the tests use the menu, row 0 syncs, row 1 edits and row
 * 2 deletes; delete waits for a dialog, which confirmDialog finds.
 */
package app.calendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.caldav.CalStore;
import app.prefs2.AppPreferences;
import caldav.CalDavClient;
import caldav.ICloudTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.bind.activity.BindAccountEditActivity;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarDao;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * A bound account in the calendar manager: its box shows it; its row menu's manual sync stores its
 * events, edit leads to the editor that saves a new app password, delete (confirmed) unbinds it.
 * A subscribed .ics calendar's menu syncs and deletes it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarManagerFragmentTest {

    /**
     * The CalDAV test server that the bound account's sync and edit talk to.
     */
    @Rule public final ICloudTestServer server = new ICloudTestServer();

    /** The newest shown dialog with a positive button: one that a background task of an earlier test posts may come later. */
    private static Dialog confirmDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search starts at the newest dialog. If the list is empty, or no dialog has a
        // positive button, the index falls below zero and get throws, failing the test.
        int i = shown.size() - 1;
        while (shown.get(i).findViewById(R.id.positive) == null) i--;
        return shown.get(i);
    }

    /** Subscribes a calendar at the address and opens the manager: its list of calendars. */
    private static RecyclerView managerListWithSubscribed(String url) {
        SubscribeCalendarSetting calendars = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
        // The url is the MockWebServer address, so a sync downloads the responses that the test
        // enqueued.
        calendars.add(new SubscribeCalendar("Holidays", 0, url, 1440));
        // Saved before the manager is built, so the manager lists the subscription when it loads.
        calendars.saveChanges();
        Activity manager = Robolectric.buildActivity(CalendarManagerActivity.class).setup().get();
        // Runs the main-thread work the manager posted while loading, so the list is filled.
        ShadowLooper.idleMainLooper();
        return manager.findViewById(R.id.rv_calendar_list);
    }

    /**
     * Opens the first row's menu and clicks the menu item at menuRow.
     */
    private static void pickFromRowMenu(RecyclerView list, int menuRow) {
        // RecyclerView creates view holders only during layout, so each list is measured and laid
        // out by hand; without that, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_menu).performClick();
        ShadowLooper.idleMainLooper();
        // The application's shadow holds the popup that the menu icon opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(R.id.recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        menu.findViewHolderForAdapterPosition(menuRow).itemView.performClick();
        // Runs the main-thread work the chosen action posted, so its effects can be checked when
        // this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void boundAccountRowShowsSyncsEditsAndDeletesIt() {
        BindAccountSetting accounts = AppPreferences.INSTANCE.getBindAccountSetting();
        // The server url comes from CalDavClient, and the store lookups below use the same url to
        // find the account.
        accounts.add(new BindAccount("Work iCloud", 0, "me@example.com", "app-pw", CalDavClient.Companion.serverUrl(), 30));
        accounts.saveChanges();
        Activity manager = Robolectric.buildActivity(CalendarManagerActivity.class).setup().get();
        // Runs the main-thread work posted during setup, so the list holds the account row.
        ShadowLooper.idleMainLooper();
        RecyclerView list = manager.findViewById(R.id.rv_calendar_list);

        // A newly listed account starts hidden; ticking its box shows it.
        BindAccount listed = accounts.getBindAccounts().get(0);
        assertTrue(AppPreferences.INSTANCE.getBindAccountSetting().isHide(listed));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppPreferences.INSTANCE.getBindAccountSetting().isHide(listed));

        // Manual sync: afterwards the store holds exactly one event for the account.
        pickFromRowMenu(list, 0);
        CalStore store = WMApplication.getInstance().getCalDavProvider().getStore();
        CalAccount account = store.findAccount("me@example.com", CalDavClient.Companion.serverUrl());
        assertEquals(1, store.queryEventsInRange(account, 0L, Long.MAX_VALUE).size());

        // Edit opens the account editor, where a new app password reaches the bound account.
        pickFromRowMenu(list, 1);
        // The editor is built from the intent that the manager started.
        Intent edit = shadowOf(manager).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(BindAccountEditActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        AccountTestServer.type(editor, R.id.et_password, "new-app-pw");
        AccountTestServer.click(editor, R.id.tv_right);
        assertEquals("new-app-pw", store.findAccount("me@example.com", CalDavClient.Companion.serverUrl()).getPassword());

        // Delete shows a confirmation first; nothing is removed until its positive button is
        // clicked.
        pickFromRowMenu(list, 2);
        confirmDialog().findViewById(R.id.positive).performClick();
        // Runs the main-thread work the confirmed delete posted.
        ShadowLooper.idleMainLooper();
        // The account is gone from the preferences, the CalDAV store and the manager's list.
        assertTrue(AppPreferences.INSTANCE.getBindAccountSetting().getBindAccounts().isEmpty());
        assertNull(store.findAccount("me@example.com", CalDavClient.Companion.serverUrl()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void rowMenuSyncsAndDeletesASubscribedCalendar() throws Exception {
        try (MockWebServer ics = new MockWebServer()) {
            // One all-day event, so a sync leaves one stored event.
            ics.enqueue(new MockResponse().setBody("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:h1\r\n"
                    + "DTSTAMP:20240101T000000Z\r\nDTSTART;VALUE=DATE:20241001\r\nDTEND;VALUE=DATE:20241002\r\n"
                    + "SUMMARY:National Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
            RecyclerView list = managerListWithSubscribed(ics.url("/holidays.ics").toString());
            SubscribeIcsCalendarEventDao events = WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarEventDao();

            pickFromRowMenu(list, 0);
            // Counts only rows whose Deleted flag is false.
            assertEquals(1, events.queryBuilder().where(SubscribeIcsCalendarEventDao.Properties.Deleted.eq(false)).count());

            pickFromRowMenu(list, 2);
            confirmDialog().findViewById(R.id.positive).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(AppPreferences.INSTANCE.getSubscribeCalendarSetting().getSubscribeCalendars().isEmpty());
            // No undeleted event is left for the removed subscription.
            assertEquals(0, events.queryBuilder().where(SubscribeIcsCalendarEventDao.Properties.Deleted.eq(false)).count());
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void failedSyncOfASubscribedCalendarKeepsItsLastSyncTime() throws Exception {
        try (MockWebServer ics = new MockWebServer()) {
            // The first download succeeds and stores the subscription row.
            ics.enqueue(new MockResponse().setBody("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\nBEGIN:VEVENT\r\nUID:h1\r\n"
                    + "DTSTAMP:20240101T000000Z\r\nDTSTART;VALUE=DATE:20241001\r\nSUMMARY:National Day\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
            // The second download fails with status 500.
            ics.enqueue(new MockResponse().setResponseCode(500));
            RecyclerView list = managerListWithSubscribed(ics.url("/holidays.ics").toString());
            SubscribeIcsCalendarDao dao = WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarDao();

            pickFromRowMenu(list, 0);
            // The row the first sync stored, found by its url; unique returns the single match.
            SubscribeIcsCalendar bound = dao.queryBuilder().where(SubscribeIcsCalendarDao.Properties.Url.eq(ics.url("/holidays.ics").toString())).unique();
            // A marker value that the failing sync must leave as it is.
            bound.setLastSyncTime(1L);
            dao.update(bound);

            // The second download fails with 500: the sync is no success and stores no sync time.
            pickFromRowMenu(list, 0);
            // detachAll empties the DAO's identity cache, so load reads the row from the database
            // instead of returning the cached object that was set to 1 above.
            dao.detachAll();
            assertEquals(1L, dao.load(bound.getId()).getLastSyncTime());
        }
    }
}
