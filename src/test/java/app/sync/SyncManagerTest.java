/*
 * Drives the sync and socket managers against a local mock server that upgrades to a WebSocket and
 * plays the sync server. It queues every JSON request it gets, answers pull command 10102 with the
 * `pulledWishes` text, and answers push command 10103 by returning the first pushed item.
 * `connect` clears both singletons, sets a device id, points the settings at the server, logs in
 * with a token, then waits for the socket to open. Each test triggers a sync, reads the requests
 * from the queue in the order they were sent, and polls the database for the stored result.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import app.socket.SocketManager;
import app.sync2.TodoSyncer;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wishlist sync over the sync socket: it pulls, stores what the server returns, then pushes local
 * changes and takes the server's copy back. A changed to-do goes out in a to-do push.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled on the mock server's listener thread and read by the test thread, so a blocking queue
     * lets `poll` wait up to its timeout for the next request.
     */
    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
    /**
     * Raw JSON array text spliced into the pull reply, so it must be valid JSON; with the default
     * empty array a pull brings back nothing.
     */
    private String pulledWishes = "[]";
    private AimEntityDao dao;
    /**
     * Set on the mock server's thread in `onOpen` and read by the test thread, hence volatile.
     */
    private volatile WebSocket serverSide;

    @Before
    public void connect() throws Exception {
        // Both managers live as long as the process; this test's app needs ones bound to its database.
        for (Class<?> type : new Class<?>[]{SyncManager.class, SocketManager.class}) {
            // The reflection requires a static field named exactly `instance`; clearing it drops
            // any instance an earlier test left bound to its own database and socket.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The device id is written before any manager is created in this test.
        Settings.Secure.putString(WMApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, okhttp3.Response response) {
                serverSide = socket;
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                try {
                    JSONObject request = new JSONObject(text);
                    received.add(request);
                    int command = request.getInt("command");
                    // The reply carries status 1 and the `pulledWishes` array as its data.
                    if (command == 10102) {
                        socket.send("{\"command\":10102,\"body\":{\"status\":1,\"data\":" + pulledWishes + "}}");
                    } else if (command == 10103) {
                        // The server keeps each pushed wish under its own id and sends it back.
                        JSONObject wish = request.getJSONArray("body").getJSONObject(0).put("wishlist_id", 88).put("_is_modified", 0);
                        socket.send(new JSONObject().put("command", 10103).put("body", new JSONObject().put("status", 1)
                                .put("data", new JSONObject().put("success", new JSONArray().put(wish)))).toString());
                    }
                } catch (Exception e) {
                    // This rethrows on the server's listener thread, not the test thread, so a
                    // test sees a bad request as an empty poll.
                    throw new AssertionError(e);
                }
            }
        }));
        server.start();
        // `server.url("/")` gives the base URL with the server's random port, and it must be set
        // before `reconnectNow` so the socket dials the mock.
        AppSettings.getInstance().setServerAddress(server.url("/").toString());
        // Gives the app a logged-in state with token t1 before the socket connects.
        WMApplication.getInstance().getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"token\":\"t1\"}}"));
        dao = WMApplication.getInstance().getDaoSession().getAimEntityDao();
        SocketManager.getInstance().reconnectNow();
        // Waits up to 100 × 50 ms, about 5 s, and does not fail if the socket never opens; the
        // tests then fail on their own polls.
        for (int i = 0; i < 100 && !SocketManager.getInstance().isOpen(); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void disconnect() throws Exception {
        // The client closes its side before the server shuts down.
        SocketManager.getInstance().disconnect();
        server.shutdown();
    }

    /**
     * The sync stores results asynchronously, so this polls up to 100 times at 50 ms. `unique()`
     * yields the single matching row or null, and after about 5 s it fails, naming the id.
     */
    private AimEntity waitForServerId(long serverId) throws Exception {
        for (int i = 0; i < 100; i++) {
            AimEntity wish = dao.queryBuilder().where(AimEntityDao.Properties.Server_id.eq(serverId)).unique();
            if (wish != null) {
                return wish;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no wish with server id " + serverId);
    }

    @Test
    public void pullStoresTheServersWish() throws Exception {
        // One server wish with id 77, which the pull should store locally.
        pulledWishes = "[{\"wishlist_id\":77,\"user_id\":0,\"content\":\"Trip\",\"created_on\":1700000000000,\"modify_id\":5}]";
        SyncManager.getInstance().syncWishlist();

        // The first request must be the pull.
        JSONObject pull = received.poll(5, TimeUnit.SECONDS);
        assertEquals(10102, pull.getInt("command"));
        assertEquals("Trip", waitForServerId(77).getContent());
    }

    @Test
    public void pushSendsTheLocalWishAndTakesTheServersCopy() throws Exception {
        // A local wish with no server id, flagged as modified so the sync pushes it.
        AimEntity local = new AimEntity();
        local.setContent("Run");
        local.setCreateTime(new Date());
        local.setIs_modified(true);
        dao.insert(local);
        SyncManager.getInstance().syncWishlist();

        // The first request is the pull, answered with the default empty array, and is discarded.
        received.poll(5, TimeUnit.SECONDS);
        JSONObject push = received.poll(5, TimeUnit.SECONDS);
        assertEquals(10103, push.getInt("command"));
        assertEquals("Run", push.getJSONArray("body").getJSONObject(0).getString("content"));
        // The server answered with id 88. An equal local id shows the existing row was updated
        // rather than a copy inserted, and the cleared flag comes from the reply's `_is_modified`
        // 0.
        AimEntity stored = waitForServerId(88);
        assertEquals(local.getId(), stored.getId());
        assertFalse(stored.getIs_modified());
    }

    @Test
    public void aChangedTodoWithoutACategoryIsPushed() throws Exception {
        // A to-do with a null category, flagged as modified. The mock does not answer command
        // 10043, so only the outgoing request is checked.
        PlanEntity todo = new PlanEntity();
        todo.setContent("交房租");
        todo.setCreateTime(new Date());
        todo.setCategoryId(null);
        todo.setIsModified(true);
        WMApplication.getInstance().getDaoSession().getPlanEntityDao().insert(todo);
        new TodoSyncer().pushModifiedTodos();

        JSONObject push = received.poll(5, TimeUnit.SECONDS);
        assertEquals(10043, push.getInt("command"));
        assertEquals("交房租", push.getJSONArray("body").getJSONObject(0).getString("todo_content"));
    }

    @Test
    public void aCloseFromTheServerLeavesTheSocketClosed() throws Exception {
        // `serverSide` is only set in `onOpen`, so this waits up to about 5 s for it.
        for (int i = 0; i < 100 && serverSide == null; i++) {
            Thread.sleep(50);
        }
        // Code 1000 is a normal WebSocket closure, sent here with no reason text.
        serverSide.close(1000, null);
        // Waits up to about 5 s for the client to notice the close; the assertion then checks the
        // state right after the loop.
        for (int i = 0; i < 100 && SocketManager.getInstance().isOpen(); i++) {
            Thread.sleep(50);
        }
        assertFalse(SocketManager.getInstance().isOpen());
    }
}
