/*
 * Seeds the subscribed calendar setting before every test, then drives the manager, add and edit
 * screens with clicks. The results are read back from the same AppPreferences singleton the
 * screens write. Rx io work is forced onto the calling thread, and the main looper is idled after
 * each click, so work a click starts runs before the assertions read it. A helper resolves which
 * screen a click started by its class name.
 */
package cn.cynevik.calendar.android.bind.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs2.AppPreferences;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The calendar manager lists subscribed calendars and leads to adding one; the editors save a new name and sync frequency. */
@RunWith(RobolectricTestRunner.class)
public class CalendarManagerActivityTest {

    /**
     * One address serves as both the seeded subscription and the key the editor test passes in its
     * intent, so the editor finds the seeded entry.
     */
    private static final String URL = "https://ics.example/holidays.ics";

    @Before
    public void subscribed() {
        // Routes every Schedulers.io() call to the trampoline, so background work runs inline on
        // the test thread; the editor test resets it after saving.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SubscribeCalendarSetting setting = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
        // The editor test later replaces this last argument, the sync frequency, with the minutes
        // the picker returns, and compares the two.
        setting.add(new SubscribeCalendar("Holidays", 0, URL, 1440));
        // Persists the entry before any screen is built, so screens that load the setting find it.
        setting.saveChanges();
    }

    /**
     * Clicks the view and returns the class name of the activity the click started. If the click
     * started nothing, getNextStartedActivity gives null and this throws a NullPointerException,
     * so use it only for clicks that navigate.
     */
    private static String openedBy(Activity from, int view) {
        from.findViewById(view).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void managerListsTheCalendarAndOffersTheWaysToAddOne() {
        CalendarManagerActivity manager = Robolectric.buildActivity(CalendarManagerActivity.class).setup().get();
        // Runs whatever setup queued on the main looper, such as delivery of loaded items, before
        // the adapter is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = manager.findViewById(R.id.rv_calendar_list);
        // RecyclerView creates no view holders until it is measured and laid out. measure(0, 0)
        // passes unspecified specs, and the 1000 by 2000 layout gives the rows room; without both,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Titles are joined with ';' so the check below passes whichever row holds the seeded
            // calendar.
            titles.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText()).append(';');
        }
        assertEquals(true, titles.toString().contains("Holidays"));

        assertEquals(CalendarAddActivity.class.getName(), openedBy(manager, R.id.iv_right));
        // Third-party calendars are for VIP users: an unpaid user gets the limit dialog instead.
        CalendarAddActivity add = Robolectric.buildActivity(CalendarAddActivity.class).setup().get();
        add.findViewById(R.id.item_add_ics).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(add).getNextStartedActivity());
        assertNotNull(add.getSupportFragmentManager().findFragmentByTag("third_party_calendar_limited"));
    }

    @Test
    public void editorSavesTheNewNameAndSyncFrequency() {
        // The editor looks the subscription up by the address in the url extra, which matches the
        // one seeded before the test.
        Intent intent = new Intent().putExtra("url", URL);
        SubscribeCalendarEditActivity edit = Robolectric.buildActivity(SubscribeCalendarEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.item_sync_freq).performClick();
        // The frequency row opens the picker for a result; the recorded intent is reused below
        // both to build the picker and to route its result back.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        SyncFreqSelectorActivity selector = Robolectric.buildActivity(SyncFreqSelectorActivity.class, picker).setup().get();
        RecyclerView options = selector.findViewById(R.id.rv_freq_selector);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        // Tapping the first option sets the picker's result. Which option it is does not matter,
        // since the expected minutes are read back from that result.
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        int minutes = shadowOf(selector).getResultIntent().getIntExtra("result_minute", -1);
        // Robolectric does not return results by itself: receiveResult hands the picker's code and
        // intent to the editor's onActivityResult, matched by the request intent.
        shadowOf(edit).receiveResult(picker, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        ((EditText) edit.findViewById(R.id.et_calendar_name)).setText("Public holidays");
        edit.findViewById(R.id.tv_right).performClick();
        // Lets any main-thread step of the save run before the preferences are read.
        ShadowLooper.idleMainLooper();
        // Restores the default io scheduler, which the @Before method replaced, once the save has
        // run.
        RxJavaPlugins.reset();
        // get(0) relies on the seeded subscription being the first entry in the list.
        SubscribeCalendar saved = AppPreferences.INSTANCE.getSubscribeCalendarSetting().getSubscribeCalendars().get(0);
        assertEquals("Public holidays", saved.getName());
        assertEquals(minutes, saved.getSyncFreq());
    }

    @Test
    public void accountEditorSavesTheNewName() {
        BindAccountSetting accounts = AppPreferences.INSTANCE.getBindAccountSetting();
        // The account editor finds the entry by account and server, so the intent extras below
        // must carry the same two values as this entry.
        accounts.add(new BindAccount("iCloud", 0, "me@example.com", "app-pw", "https://caldav.icloud.com", 30));
        accounts.saveChanges();
        Intent intent = new Intent().putExtra("account", "me@example.com").putExtra("server", "https://caldav.icloud.com");
        BindAccountEditActivity edit = Robolectric.buildActivity(BindAccountEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) edit.findViewById(R.id.et_calendar_name)).setText("Family");
        edit.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Family", AppPreferences.INSTANCE.getBindAccountSetting().getBindAccounts().get(0).getName());
    }
}
