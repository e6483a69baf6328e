/*
 * One Robolectric test of MessageSocketClient against AccountTestServer's WebSocket endpoint at
 * /ws. The server sends one JSON message on each socket it opens. After logging in, the test lets
 * any earlier connection attempt end, reconnects, and polls the database until a message with
 * msg_id 77 is stored. It then checks the connection, the stored row and the counts
 * MessagePushManager holds.
 */
package app.chat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.MessageItemEntityDao;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A message pushed on the chat socket reaches MessagePushManager: the counts change and the message is stored. */
@RunWith(RobolectricTestRunner.class)
public class MessageSocketClientTest {

    @Rule
    public final AccountTestServer server = new AccountTestServer();

    @Test
    public void pushedMessageUpdatesTheCountsAndIsStored() throws Exception {
        // Each socket opened on /ws gets this single message as soon as it opens.
        server.socket("/ws", new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send("{\"command\":20001,\"body\":{\"type\":0,\"msg_id\":77,\"channel_id\":\"c1\","
                        + "\"channel_name\":\"Eve\",\"sender_id\":\"u2\",\"content\":\"你好\",\"msg_count\":3,\"request_count\":1}}");
            }
        });
        AccountTestServer.logIn("Bob");
        MessageSocketClient client = MessageSocketClient.getInstance();
        // A socket that an earlier test's screen opened may still be connecting; it fails soon.
        for (int i = 0; i < 500 && client.isConnecting(); i++) {
            Thread.sleep(20);
        }
        client.reconnectIfNeeded();
        MessageItemEntityDao messages = WMApplication.getInstance().getDaoSession().getMessageItemEntityDao();
        // Up to 250 rounds of 20 ms, five seconds; each round idles the main looper so the work
        // the client posts there runs.
        for (int i = 0; i < 250 && messages.queryBuilder().where(MessageItemEntityDao.Properties.Msg_id.eq(77)).count() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(client.isConnected());
        client.disconnect();
        assertEquals(1, messages.queryBuilder().where(MessageItemEntityDao.Properties.Msg_id.eq(77)).count());
        // 4 matches msg_count 3 plus request_count 1 in the pushed body.
        assertEquals(4, MessagePushManager.getInstance().getCounts().getTotalCount());
    }
}
