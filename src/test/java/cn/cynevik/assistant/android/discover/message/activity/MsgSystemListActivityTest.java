package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The system messages come from the server; opening an unread one marks it read and shows its detail. */
@RunWith(RobolectricTestRunner.class)
public class MsgSystemListActivityTest {

    @Test
    public void serverMessagesAreListedAndOpenMarksThemRead() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"status\":1,\"data\":[{\"msg_id\":5,\"title\":\"Welcome\","
                    + "\"content\":\"Hello there\",\"created_on\":1700000000000,\"is_read\":0}]}"));
            server.enqueue(new MockResponse().setBody("{\"status\":1}"));
            new AppSettings(app).setServerAddress(server.url("/").toString());

            MsgSystemListActivity list = Robolectric.buildActivity(MsgSystemListActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView messages = list.findViewById(R.id.recycler_view);
            assertEquals(1, messages.getAdapter().getItemCount());
            messages.measure(0, 0);
            messages.layout(0, 0, 1000, 2000);
            messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
            ShadowLooper.idleMainLooper();
            RxJavaPlugins.reset();

            assertEquals("/api/v1/messages.getSystems", server.takeRequest(1, TimeUnit.SECONDS).getPath());
            assertEquals("/api/v1/messages.readSystems", server.takeRequest(1, TimeUnit.SECONDS).getPath());
            assertEquals(SystemMessageDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
