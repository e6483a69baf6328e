package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.MessageItemEntityDao;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.MessageRoutes;
import server.StandIn;
import server.User;

/**
 * Through the server stand-in: one user finds another and asks to become contacts, the other
 * accepts; they write to each other and see the messages in their conversations, and a message
 * sent while the chat is open arrives on the chat socket. Reading a chat clears its unread count,
 * and so does leaving it with messages that came in while it was open;
 * a recalled message shows as recalled to both, and a deleted one is deleted on the server.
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

    /** Sends the text from the chat, which shows it at once, and waits for the server's answer, which gives it its id. */
    private static void send(Activity chat, String text) throws InterruptedException {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        until(() -> messages(chat).contains(text));
        MessageItemEntityDao stored = WMApplication.getInstance().getDaoSession().getMessageItemEntityDao();
        assertTrue(until(() -> stored.queryBuilder().where(MessageItemEntityDao.Properties.Content.eq(text), MessageItemEntityDao.Properties.Msg_id.gt(0)).count() > 0));
    }

    /** The conversation list's first row: who it is with and the last message. */
    private static String firstConversation(Activity conversations) throws InterruptedException {
        View row = list(conversations, R.id.recycler_view).getChildAt(0);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + ": " + ((TextView) row.findViewById(R.id.tv_content)).getText();
    }

    /** A call of user's to the message server, from another device; its answer. */
    private String post(User user, String call, String json) throws Exception {
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(standIn.server.url("/api/v1/" + call))
                .header("Host", "imapi.calendar.example").header("Authorization", "Bearer " + user.token)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute()) {
            return answer.body().string();
        }
    }

    /** The direct channel of two users. */
    private static String channel(User one, User other) {
        return "d" + Math.min(one.id, other.id) + "_" + Math.max(one.id, other.id);
    }

    /** Sends a text from one user to the other, from the sender's other device. */
    private void send(User from, User to, String text) throws Exception {
        post(from, "messages.sendMessage", "{\"msg_uuid\":\"" + text + "\",\"channel_id\":\"" + channel(from, to)
                + "\",\"content\":\"" + text + "\",\"type\":0,\"props\":\"\"}");
    }

    /** Ann and Bob, contacts of each other (Ann asked from another device, Bob accepted), the app logged in as Ann. */
    private User[] contacts() throws Exception {
        User ann = standIn.user("13800000001", "Ann");
        User bob = standIn.user("13800000002", "Bob");
        StandIn.logIn(bob);
        StandIn.logIn(ann);
        post(ann, "contacts.addContactRequest", "{\"wm_id\":\"" + bob.info().get("wm_id") + "\",\"message\":\"我是 Ann\"}");
        String asked = post(bob, "contacts.pullContactRequestList", "{\"modify_id\":0}");
        post(bob, "contacts.acceptContactRequest", "{\"request_id\":" + asked.replaceAll("(?s).*\"request_id\":(\\d+).*", "$1") + "}");
        return new User[]{ann, bob};
    }

    /** The conversation list's first row's unread badge, or "" when it shows none. */
    private static String badge(Activity conversations) {
        TextView badge = laidOut(conversations.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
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
        assertTrue(until(() -> standIn.server.route(MessageRoutes.class).online(ann)));
        send(bob, ann, "在路上了");
        assertTrue(until(() -> messages(annsChat).contains("在路上了")));

        StandIn.logIn(bob);
        Activity bobsConversations = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertEquals("Ann: 在路上了", firstConversation(bobsConversations));
        Activity bobsChatAgain = openLastRow(bobsConversations, R.id.recycler_view);
        assertTrue(until(() -> messages(bobsChatAgain).size() == 5));
        assertEquals(List.of("你好 Ann", "周末见", "你好 Bob", "周末见！", "在路上了"), messages(bobsChatAgain));
    }

    @Test
    public void readingAChatClearsItsUnreadBadge() throws Exception {
        User[] users = contacts();
        send(users[0], users[1], "一");
        send(users[0], users[1], "二");
        StandIn.logIn(users[1]);
        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class).setup();
        list(list.get(), R.id.recycler_view);
        assertEquals("2", badge(list.get()));
        Activity chat = openLastRow(list.pause().get(), R.id.recycler_view);
        assertTrue(until(() -> messages(chat).size() == 2));
        chat.finish();
        list.resume();
        assertTrue(until(() -> badge(list.get()).isEmpty()));
        assertTrue(post(users[1], "messages.getCounts", "{}").contains("\"msg_count\":0"));
    }

    /** The server's count of the user's unread messages. */
    private String unread(User user) {
        try {
            return post(user, "messages.getCounts", "{}").replaceAll("(?s).*\"msg_count\":(\\d+).*", "$1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void messagesReadInAnOpenChatCountAsReadAfterLeavingIt() throws Exception {
        User[] users = contacts();
        Activity contact = openLastRow(Robolectric.buildActivity(MsgContactsActivity.class).setup().get(), R.id.recyclerView);
        contact.findViewById(R.id.ll_send_msg).performClick();
        Activity annsChat = next(contact);
        // The chat connects its socket as it opens; Bob writes once the server holds it.
        assertTrue(until(() -> standIn.server.route(MessageRoutes.class).online(users[0])));
        send(users[1], users[0], "还在吗");
        send(users[1], users[0], "明天见");
        assertTrue(until(() -> messages(annsChat).equals(List.of("还在吗", "明天见"))));
        annsChat.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(annsChat);
        assertTrue(until(() -> unread(users[0]).equals("0")));
        ActivityController<MessageListActivity> conversations = Robolectric.buildActivity(MessageListActivity.class).setup();
        assertEquals("Bob: 明天见", firstConversation(conversations.get()));
        assertEquals("", badge(conversations.get()));
        // A message that comes after she left counts.
        send(users[1], users[0], "到了吗");
        assertEquals("1", unread(users[0]));
        conversations.pause().resume();
        assertTrue(until(() -> badge(conversations.get()).equals("1")));
    }

    /** Ann's chat with Bob, opened from her contacts, with text sent and given its id by the server's answer. */
    private Activity annsChatWith(String text) throws Exception {
        Activity contact = openLastRow(Robolectric.buildActivity(MsgContactsActivity.class).setup().get(), R.id.recyclerView);
        contact.findViewById(R.id.ll_send_msg).performClick();
        Activity annsChat = next(contact);
        send(annsChat, text);
        return annsChat;
    }

    /** Taps one of the chat's last message's menu items. */
    private static void lastMessageMenu(Activity chat, int item) {
        RecyclerView rows = laidOut(chat.findViewById(R.id.msgRecyclerView));
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tv_text).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void aDeletedMessageIsDeletedOnTheServer() throws Exception {
        User[] users = contacts();
        Activity annsChat = annsChatWith("删掉这条");
        lastMessageMenu(annsChat, R.id.tv_pop_delete);
        assertTrue(until(() -> messages(annsChat).isEmpty()));
        assertTrue(post(users[0], "messages.getChannelHistories", "{\"channel_id\":\"" + channel(users[0], users[1]) + "\",\"local_seq\":0,\"limit\":50}")
                .contains("\"is_deleted\":1"));
    }

    @Test
    public void aRecallShowsAsRecalledOnBothSides() throws Exception {
        User[] users = contacts();
        Activity annsChat = annsChatWith("发错了");
        lastMessageMenu(annsChat, R.id.tv_pop_recall);
        assertTrue(until(() -> messages(annsChat).equals(List.of("你撤回了一条消息"))));
        assertNull(ShadowToast.getTextOfLatestToast());

        StandIn.logIn(users[1]);
        Activity conversations = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertEquals("Ann: 对方撤回了一条消息", firstConversation(conversations));
        Activity bobsChat = openLastRow(conversations, R.id.recycler_view);
        assertTrue(until(() -> messages(bobsChat).equals(List.of("对方撤回了一条消息"))));
    }
}
