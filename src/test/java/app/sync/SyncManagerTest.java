package app.sync;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import app.socket.SocketManager;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wishlist sync sends its pull over the sync socket and stores the wish the server returns. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private static final String PULL_REPLY = "{\"command\":10102,\"body\":{\"status\":1,\"data\":[{\"wishlist_id\":77,"
            + "\"user_id\":0,\"content\":\"Trip\",\"created_on\":1700000000000,\"modify_id\":5}]}}";

    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void connect() throws Exception {
        // Both managers live as long as the process; this test's app needs ones bound to its database.
        for (Class<?> type : new Class<?>[]{SyncManager.class, SocketManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Settings.Secure.putString(WMApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                received.add(text);
                if (text.contains("\"command\":10102")) {
                    socket.send(PULL_REPLY);
                }
            }
        }));
        server.start();
        AppSettings.getInstance().setServerAddress(server.url("/").toString());
        WMApplication.getInstance().getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"token\":\"t1\"}}"));
        SocketManager.getInstance().reconnectNow();
        for (int i = 0; i < 100 && !SocketManager.getInstance().isOpen(); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void disconnect() throws Exception {
        SocketManager.getInstance().disconnect();
        server.shutdown();
    }

    @Test
    public void wishlistSyncStoresThePulledWish() throws Exception {
        SyncManager.getInstance().syncWishlist();

        JSONObject pull = new JSONObject(received.poll(5, TimeUnit.SECONDS));
        assertEquals(10102, pull.getInt("command"));
        assertEquals("5f1e2d3c4b5a6978", pull.getString("client_device_id"));
        AimEntityDao dao = WMApplication.getInstance().getDaoSession().getAimEntityDao();
        for (int i = 0; i < 100 && dao.count() == 0; i++) {
            Thread.sleep(50);
        }
        AimEntity wish = dao.queryBuilder().where(AimEntityDao.Properties.Server_id.eq(77L)).unique();
        assertEquals("Trip", wish.getContent());
    }
}
