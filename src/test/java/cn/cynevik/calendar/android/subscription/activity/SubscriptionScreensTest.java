package cn.cynevik.calendar.android.subscription.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppSettings;
import butterknife.internal.ClickGate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Subscriptions: the search shows the server's matches; the limit page leads to the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {

    @Before public void openClicks() { ClickGate.reopen(); }

    @Test
    public void searchShowsTheServerMatches() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":[{\"type_id\":3,\"item_id\":78,"
                    + "\"item_name\":\"Lantern walks\",\"parent_id\":300,\"is_parent\":0}]}"));
            new AppSettings(app).setServerAddress(server.url("/").toString());

            SubscriptionSearchActivity search = Robolectric.buildActivity(SubscriptionSearchActivity.class).setup().get();
            EditText input = search.findViewById(R.id.et_input);
            input.setText("Lantern");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ShadowLooper.idleMainLooper();
            RxJavaPlugins.reset();
            assertTrue(server.takeRequest().getPath().contains("/subscription/search/Lantern"));
            assertTrue(((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void limitPageOpensTheUpgrade() {
        SubscriptionLimitUpgradeActivity limit = Robolectric.buildActivity(SubscriptionLimitUpgradeActivity.class).setup().get();
        limit.findViewById(R.id.btn_upgrade).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(limit).getNextStartedActivity().getComponent().getClassName());
    }
}
