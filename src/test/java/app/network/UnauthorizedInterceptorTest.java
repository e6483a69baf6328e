/*
 * Checks that a 401 answer to the socket's connection ends in a LoginExpiredEvent on the default
 * EventBus. The test subscribes itself to the bus and clears the cached SyncManager and
 * SocketManager singletons. It then points the server address at a MockWebServer holding one 401
 * response, stores a token and forces a reconnect.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import app.socket.SocketManager;
import app.sync.SyncManager;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import login.LoginExpiredEvent;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sync socket refused with 401 (the token is no longer valid) makes the app post LoginExpiredEvent. */
@RunWith(RobolectricTestRunner.class)
public class UnauthorizedInterceptorTest {

    private final BlockingQueue<LoginExpiredEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onLoginExpired(LoginExpiredEvent event) {
        events.add(event);
    }

    @Test
    public void refusedSyncSocketReportsExpiredLogin() throws Exception {
        // Both managers live as long as the process; this test's app needs fresh ones.
        for (Class<?> type : new Class<?>[]{SyncManager.class, SocketManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Setting the static field to null clears the cached instance, so the next getInstance
            // builds a manager against this test's application and settings.
            instance.set(null, null);
        }
        Settings.Secure.putString(WMApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        // Registered before the reconnect so an event posted during the connection is caught; the
        // finally block unregisters even when an assertion fails.
        EventBus.getDefault().register(this);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(401));
            AppSettings.getInstance().setServerAddress(server.url("/").toString());
            WMApplication.getInstance().getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"token\":\"old\"}}"));
            SocketManager.getInstance().reconnectNow();

            // takeRequest returns null after five seconds without a request, so a connection that
            // never comes fails here instead of hanging; poll below does the same for the event.
            assertEquals("/ws", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            assertEquals(LoginExpiredEvent.class, events.poll(5, TimeUnit.SECONDS).getClass());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
