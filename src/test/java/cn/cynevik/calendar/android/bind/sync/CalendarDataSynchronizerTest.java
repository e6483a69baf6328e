/*
 * Seeds an entry in the subscribed calendar or bound account settings and marks it shown. It then
 * installs a test WorkManager through a helper from another test class, starts the app's services,
 * and starts the synchronizer singleton. Because the work runs off the test thread, each sync test
 * polls its store, sleeping and idling the main looper, and stops the synchronizer before
 * asserting. The last test checks that a stop issued right after start leaves refreshSettings
 * reporting false.
 */
package cn.cynevik.calendar.android.bind.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.caldav.CalStore;
import app.prefs2.AppPreferences;
import caldav.CalDavClient;
import caldav.ICloudTestServer;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.calendar.service.CalendarWorkerHelperTest;
import cn.cynevik.calendar.android.dao.SubscribeIcsCalendarEventDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Started, the synchronizer syncs each shown subscribed calendar and bound account through WorkManager and stores their events. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDataSynchronizerTest {

    @Rule public final ICloudTestServer iCloud = new ICloudTestServer();

    @After
    public void dropOwnWorkManager() {
        // Clears the static WorkManager instance set during the test, so it does not carry into
        // the next test.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void startSyncsASubscribedCalendar() throws Exception {
        // Inline io covers Rx work the sync starts; work run by WorkManager may still run on its
        // own threads, hence the polling below.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//t//t//EN\r\n"
                    + "BEGIN:VEVENT\r\nUID:s1\r\nDTSTAMP:20240101T000000Z\r\nDTSTART;VALUE=DATE:20241225\r\n"
                    + "DTEND;VALUE=DATE:20241226\r\nSUMMARY:Christmas\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n"));
            SubscribeCalendarSetting setting = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
            SubscribeCalendar feasts = new SubscribeCalendar("Feasts", 0, server.url("/feasts.ics").toString(), 1440);
            setting.add(feasts);
            // The synchronizer handles shown entries, so the entry is unhidden before saving.
            setting.setHide(feasts, false);
            setting.saveChanges();

            CalendarWorkerHelperTest.useOwnWorkManager();
            WMApplication.getInstance().startServices(); // as the login does, once privacy is agreed
            CalendarDataSynchronizer.INSTANCE.start();
            SubscribeIcsCalendarEventDao events = WMApplication.getInstance().getDaoSession().getSubscribeIcsCalendarEventDao();
            // Polls at most 250 times with 20 ms sleeps, about five seconds, and ends as soon as
            // any event is stored. Idling between sleeps lets main-thread steps of the sync run.
            for (int i = 0; i < 250 && events.count() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Stopping before the asserts keeps the synchronizer from running on into the next
            // test.
            CalendarDataSynchronizer.INSTANCE.stop();
            RxJavaPlugins.reset();
            // The count is checked after the loop, so a timeout shows up here as 0 instead of 1.
            assertEquals(1, events.queryBuilder().where(SubscribeIcsCalendarEventDao.Properties.Summary.eq("Christmas")).count());
        }
    }

    @Test
    public void startBindsAndSyncsABoundAccount() throws Exception {
        BindAccountSetting setting = AppPreferences.INSTANCE.getBindAccountSetting();
        // The account points at CalDavClient's server URL, the same address the store lookup below
        // uses.
        BindAccount account = new BindAccount("iCloud", 0, "me@example.com", "app-pw", CalDavClient.Companion.serverUrl(), 30);
        setting.add(account);
        setting.setHide(account, false);
        setting.saveChanges();

        CalendarWorkerHelperTest.useOwnWorkManager();
        WMApplication.getInstance().startServices();
        CalendarDataSynchronizer.INSTANCE.start();
        // The CalDAV provider's store is where the loop looks for the bound account and its
        // events.
        CalStore store = WMApplication.getInstance().getCalDavProvider().getStore();
        CalAccount bound = null;
        // Uses the same five-second budget, waiting first for the account to appear in the store
        // and then for its events. The account is looked up again on each pass, since it may be
        // created mid-wait.
        for (int i = 0; i < 250 && (bound == null || store.queryEventsInRange(bound, 0L, Long.MAX_VALUE).isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            bound = store.findAccount("me@example.com", CalDavClient.Companion.serverUrl());
        }
        CalendarDataSynchronizer.INSTANCE.stop();
        // Exactly one event is expected across the whole range, 0 to Long.MAX_VALUE.
        assertEquals(1, store.queryEventsInRange(bound, 0L, Long.MAX_VALUE).size());
    }

    @Test
    public void stopsWhenTheMainScreenClosesBeforeTheSettingsArrive() {
        CalendarWorkerHelperTest.useOwnWorkManager();
        WMApplication.getInstance().startServices();
        // The main screen starts it when it resumes and stops it when it finishes, here at once.
        CalendarDataSynchronizer.INSTANCE.start();
        CalendarDataSynchronizer.INSTANCE.stop();
        // Runs whatever start queued on the main looper, after stop has already been called.
        ShadowLooper.idleMainLooper();
        // A false result shows that no settings refresh took place after the stop.
        assertFalse(CalendarDataSynchronizer.INSTANCE.refreshSettings());
    }
}
