/*
 * Opens the chat of channel-5 as user 42 against a local message server and sends a typed message
 * twice over: once with the server answering, once with every connection dropped. The first test
 * checks that the message joins the list, reaches the server and clears the input. The second
 * waits for the stored row of that message to reach the failed state.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.message.MessageItem;
import app.note.model.ChannelInfo;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.dao.MessageItemEntityDao;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** A message typed in the chat shows at once and is sent to the message server; one whose sending fails is kept as failed. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatActivityTest {

    /** Set when the network goes down: the server's connections drop before any answer. */
    private volatile boolean offline;

    /**
     * Keeps the rule's normal answers while offline is false; otherwise the socket closes before
     * any reply. offline is volatile because the test thread writes it and the server thread reads
     * it.
     */
    @Rule public final AccountTestServer server = new AccountTestServer() {
        @Override
        protected MockResponse answer(RecordedRequest request) {
            return offline ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START) : super.answer(request);
        }
    };

    /** User 42 opens the chat of channel-5. */
    private static MessageChatActivity openChat() {
        // Logs in before the screen is built, so the chat starts with a user id and token in the
        // prefs.
        WMApplication.getInstance().getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"user_id\":\"42\",\"token\":\"t\"}}"));
        MessageItem dialog = new MessageItem();
        dialog.setTypeCode("channel-5");
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class,
                new Intent().putExtra("model", new ChannelInfo(dialog))).setup().get();
        // Runs the work the screen posted while starting, so the list holds its opening items
        // before the caller counts them.
        ShadowLooper.idleMainLooper();
        return chat;
    }

    @Test
    public void typedMessageIsShownAndSent() throws Exception {
        MessageChatActivity chat = openChat();
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
        // The list may already hold items, so the count is taken before sending and the test
        // checks growth rather than an exact size.
        int before = messages.getAdapter().getItemCount();

        ((EditText) chat.findViewById(R.id.editText)).setText("see you at noon");
        chat.findViewById(R.id.sendButton).performClick();
        // The request is sent asynchronously, so the test polls until the server has recorded it.
        assertTrue(until(() -> server.path("/api/v1/messages.sendMessage") != null));
        assertTrue(messages.getAdapter().getItemCount() > before);
        assertTrue(server.body("/api/v1/messages.sendMessage").contains("see you at noon"));
        assertEquals("", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void messageWhoseSendingFailsIsStoredAsFailed() throws Exception {
        MessageChatActivity chat = openChat();

        // Set only after the chat has opened, so the opening requests are answered and only the
        // send fails.
        offline = true;
        ((EditText) chat.findViewById(R.id.editText)).setText("see you at noon");
        chat.findViewById(R.id.sendButton).performClick();
        MessageItemEntityDao stored = WMApplication.getInstance().getDaoSession().getMessageItemEntityDao();
        // Send state 2 is failed; 1, sending, would stay for good.
        assertTrue(until(() -> stored.queryBuilder().where(MessageItemEntityDao.Properties.Content.eq("see you at noon"),
                MessageItemEntityDao.Properties.Msg_status.eq(2)).count() == 1));
    }
}
