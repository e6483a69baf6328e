package cn.cynevik.assistant.android.ai.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The quota page lists the server's point plans; a confirmed plan is exchanged. */
@RunWith(RobolectricTestRunner.class)
public class AiChatQuotaExchangeActivityTest {

    @Test
    public void confirmedPlanIsExchanged() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (request.getPath().startsWith("/api/v1/point/getPlans")) {
                        return new MockResponse().setBody("{\"status\":1,\"data\":[{\"plan_id\":2,\"name\":\"AI chats x20\",\"point\":50}]}");
                    }
                    return new MockResponse().setBody("{\"status\":1}");
                }
            });
            new AppSettings(app).setServerAddress(server.url("/").toString());

            AiChatQuotaExchangeActivity quota = Robolectric.buildActivity(AiChatQuotaExchangeActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView plans = quota.findViewById(R.id.recycler_view);
            assertEquals(1, plans.getAdapter().getItemCount());
            plans.measure(0, 0);
            plans.layout(0, 0, 1000, 2000);
            plans.findViewHolderForAdapterPosition(0).itemView.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            RxJavaPlugins.reset();

            boolean exchanged = false;
            for (int i = 0; i < server.getRequestCount(); i++) {
                RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
                exchanged |= request.getPath().equals("/api/v1/point/exchange") && request.getBody().readUtf8().contains("2");
            }
            assertTrue(exchanged);
        }
    }
}
