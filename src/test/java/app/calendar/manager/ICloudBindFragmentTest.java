/*
 * Robolectric tests that bind an account through BindAccountAddActivity against the CalDAV test
 * server rule. bind fills the form and taps save. Before that it can pick a sync frequency in
 * SyncFreqSelectorActivity and hand the selector's result back to the add screen. The tests then
 * check AppPreferences, the CalStore, ScheduleManager and the activity started next. The server's
 * wrongPassword flag and an account already in the preferences set up the two refusal cases.
 */
package app.calendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.base.util.UserSession;
import app.caldav.CalStore;
import app.prefs2.AppPreferences;
import app.schedule2.ScheduleManager;
import caldav.CalDavClient;
import caldav.ICloudTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.bind.activity.BindAccountAddActivity;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;
import cn.cynevik.calendar.android.bind.activity.SyncFreqSelectorActivity;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/**
 * Binding an iCloud account against a local CalDAV server: the account is saved with the picked
 * sync frequency, its calendar and event are stored and shown in the schedule list, and the
 * calendar manager opens listing it; a wrong app password or an account bound before saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ICloudBindFragmentTest {

    /**
     * The wrongPassword test sets a flag on this server.
     */
    @Rule public final ICloudTestServer server = new ICloudTestServer();

    private static Activity bind(String password, int syncFreqRow) {
        Activity screen = Robolectric.buildActivity(BindAccountAddActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A negative row skips the picker and leaves the screen's default frequency.
        if (syncFreqRow >= 0) {
            AccountTestServer.click(screen, R.id.item_sync_freq);
            // The click only records the activity started for a result; the selector is built from
            // its intent here.
            Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
            SyncFreqSelectorActivity selector = Robolectric.buildActivity(SyncFreqSelectorActivity.class, picker).setup().get();
            RecyclerView options = selector.findViewById(R.id.rv_freq_selector);
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
            options.findViewHolderForAdapterPosition(syncFreqRow).itemView.performClick();
            // Hands the selector's result code and intent back to the add screen, the way a
            // returning activity's result is delivered.
            shadowOf(screen).receiveResult(picker, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        }
        AccountTestServer.type(screen, R.id.et_calendar_name, "Work iCloud");
        AccountTestServer.type(screen, R.id.et_account, "me@example.com");
        AccountTestServer.type(screen, R.id.et_password, password);
        return AccountTestServer.click(screen, R.id.tv_right);
    }

    @Test
    public void boundAccountIsSavedWithItsCalendarsAndEvents() {
        // Picker row 5; the test expects it to save a frequency of 60.
        Activity screen = bind("abcd-efgh-ijkl-mnop", 5);

        BindAccount saved = AppPreferences.INSTANCE.getBindAccountSetting().getBindAccounts().get(0);
        assertEquals("me@example.com", saved.getAccount());
        assertEquals(60, saved.getSyncFreq());
        CalStore store = WMApplication.getInstance().getCalDavProvider().getStore();
        CalAccount account = store.findAccount("me@example.com", CalDavClient.Companion.serverUrl());
        // The test server's calendar is named Work and holds one event.
        assertEquals("Work", store.listCalendars(account).get(0).getDisplayName());
        assertEquals(1, store.queryEventsInRange(account, 0L, Long.MAX_VALUE).size());
        // The app's schedule list shows it on its day (2024-03-12, UTC).
        List<ScheduleEntity> day = new ScheduleManager().querySchedules(UserSession.getUserIdInt(), 1710201600L, 1710288000L, false, true, false);
        assertEquals("Standup", day.get(0).getContent());
        // A successful save closes the add screen.
        assertTrue(screen.isFinishing());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CalendarManagerActivity.class.getName(), next.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(CalendarManagerActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = manager.findViewById(R.id.rv_calendar_list);
        // Laid out by hand so the first row's view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Work iCloud", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void wrongPasswordOrBoundAccountSavesNothing() {
        server.wrongPassword = true;
        // -1 skips the frequency picker.
        Activity screen = bind("wrong", -1);

        assertEquals("帐号或密码错误", Screens.toastText());
        assertTrue(AppPreferences.INSTANCE.getBindAccountSetting().getBindAccounts().isEmpty());
        // A refused bind starts no activity and leaves the screen open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // An account already bound on this server is refused before any request.
        BindAccountSetting accounts = AppPreferences.INSTANCE.getBindAccountSetting();
        // An account with the same address and server url as the one bind enters.
        accounts.add(new BindAccount("Old", 0, "me@example.com", "pw", CalDavClient.Companion.serverUrl(), 30));
        accounts.saveChanges();
        // The correct password is refused as well, because the account is already bound.
        screen = bind("abcd-efgh-ijkl-mnop", -1);
        assertEquals("帐号已绑定，请勿重复绑定", Screens.toastText());
        assertNull(WMApplication.getInstance().getCalDavProvider().getStore().findAccount("me@example.com", CalDavClient.Companion.serverUrl()));
        assertFalse(screen.isFinishing());
    }
}
