package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.next;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.main.Screens;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StandIn;
import server.User;

/**
 * Through the server stand-in: one user finds another and asks to become contacts, the other
 * accepts; they write to each other and see the messages in their conversations, and a message
 * sent while the chat is open arrives on the chat socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndChatTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    /** The list, laid out, once it has rows. */
    private static RecyclerView list(Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return laidOut(list);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static Activity openLastRow(Activity screen, int id) throws Exception {
        RecyclerView rows = list(screen, id);
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.performClick();
        return next(screen);
    }

    /** The texts of a chat's messages, in order. */
    private static List<String> messages(Activity chat) {
        RecyclerView rows = laidOut(chat.findViewById(R.id.msgRecyclerView));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.tv_text);
            if (text != null && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void send(Activity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        until(() -> messages(chat).contains(text));
    }

    /** The conversation list's first row: who it is with and the last message. */
    private static String firstConversation(Activity conversations) throws InterruptedException {
        View row = list(conversations, R.id.recycler_view).getChildAt(0);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + ": " + ((TextView) row.findViewById(R.id.tv_content)).getText();
    }

    @Test
    public void contactsExchangeMessagesAndSeeThemInTheirConversations() throws Exception {
        User ann = standIn.user("13800000001", "Ann");
        User bob = standIn.user("13800000002", "Bob");
        StandIn.logIn(ann);
        Activity search = Robolectric.buildActivity(MsgContactAddUserActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("13800000002");
        search.findViewById(R.id.tv_ok).performClick();
        Activity stranger = next(search);
        assertEquals("Bob", ((TextView) stranger.findViewById(R.id.tv_name)).getText().toString());
        stranger.findViewById(R.id.tv_add).performClick();
        Activity request = next(stranger);
        ((EditText) request.findViewById(R.id.et_input)).setText("我是 Ann");
        request.findViewById(R.id.tv_add).performClick();
        assertTrue(until(request::isFinishing));

        StandIn.logIn(bob);
        Activity asked = openLastRow(Robolectric.buildActivity(MsgContactRequestListActivity.class).setup().get(), R.id.recycler_view);
        assertEquals("我是 Ann", ((TextView) asked.findViewById(R.id.tv_message)).getText().toString());
        asked.findViewById(R.id.tv_accept_btn).performClick();
        assertTrue(until(asked::isFinishing));
        Activity contact = openLastRow(Robolectric.buildActivity(MsgContactsActivity.class).setup().get(), R.id.recyclerView);
        contact.findViewById(R.id.ll_send_msg).performClick();
        Activity bobsChat = next(contact);
        send(bobsChat, "你好 Ann");
        send(bobsChat, "周末见");

        StandIn.logIn(ann);
        Activity conversations = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertEquals("Bob: 周末见", firstConversation(conversations));
        Activity annsChat = openLastRow(conversations, R.id.recycler_view);
        assertTrue(until(() -> messages(annsChat).size() == 2));
        send(annsChat, "你好 Bob");
        send(annsChat, "周末见！");
        // Bob, on another device, writes while Ann's chat is open: it reaches her on the chat socket.
        String body = "{\"msg_uuid\":\"b-3\",\"sender_id\":\"" + bob.id + "\",\"channel_id\":\"d" + ann.id + "_" + bob.id
                + "\",\"content\":\"在路上了\",\"type\":0,\"props\":\"\"}";
        new OkHttpClient().newCall(new Request.Builder().url(standIn.server.url("/api/v1/messages.sendMessage"))
                .header("Host", "imapi.calendar.example").header("Authorization", "Bearer " + bob.token)
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().close();
        assertTrue(until(() -> messages(annsChat).contains("在路上了")));

        StandIn.logIn(bob);
        Activity bobsConversations = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertEquals("Ann: 在路上了", firstConversation(bobsConversations));
        Activity bobsChatAgain = openLastRow(bobsConversations, R.id.recycler_view);
        assertTrue(until(() -> messages(bobsChatAgain).size() == 5));
        assertEquals(List.of("你好 Ann", "周末见", "你好 Bob", "周末见！", "在路上了"), messages(bobsChatAgain));
    }
}
