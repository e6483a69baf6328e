package app.calendar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.caldav.CalStore;
import app.prefs2.AppPreferences;
import caldav.CalDavClient;
import caldav.ICloudTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;

/** A bound account's row menu in the calendar manager: manual sync stores its events; delete, once confirmed, unbinds it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarManagerFragmentTest {

    @Rule public final ICloudTestServer server = new ICloudTestServer();

    private static void pickFromRowMenu(RecyclerView list, int menuRow) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_menu).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(R.id.recycler_view);
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        menu.findViewHolderForAdapterPosition(menuRow).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowMenuSyncsAndDeletesABoundAccount() {
        BindAccountSetting accounts = AppPreferences.INSTANCE.getBindAccountSetting();
        accounts.add(new BindAccount("Work iCloud", 0, "me@example.com", "app-pw", CalDavClient.Companion.serverUrl(), 30));
        accounts.saveChanges();
        Activity manager = Robolectric.buildActivity(CalendarManagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = manager.findViewById(R.id.rv_calendar_list);

        pickFromRowMenu(list, 0);
        CalStore store = WMApplication.getInstance().getCalDavProvider().getStore();
        CalAccount account = store.findAccount("me@example.com", CalDavClient.Companion.serverUrl());
        assertEquals(1, store.queryEventsInRange(account, 0L, Long.MAX_VALUE).size());

        pickFromRowMenu(list, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppPreferences.INSTANCE.getBindAccountSetting().getBindAccounts().isEmpty());
        assertNull(store.findAccount("me@example.com", CalDavClient.Companion.serverUrl()));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
