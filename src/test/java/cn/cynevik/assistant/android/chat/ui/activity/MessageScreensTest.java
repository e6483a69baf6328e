/*
 * Checks two message screens against the local database: search must find a message stored under
 * the conversation's channel, and the forward picker must list a stored conversation and ask for
 * confirmation on a tap. Rows are inserted through the DAO session before each screen is built.
 * Both screens read them off the main thread, so awaitItems polls until their lists fill.
 */
package cn.cynevik.assistant.android.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.base.util.UserSession;
import app.chat2.MessageForwardDialog;
import app.message.ChatMessage;
import app.message.MessageItem;
import app.note.model.ChannelInfo;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

/** Messages: search finds a stored message; forwarding offers the conversations. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    /** Local reads run on a background dispatcher and answer on the main thread. */
    static void awaitItems(RecyclerView list) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart, about two seconds in all. Each round sleeps so the
        // background read can finish, then idles the main looper to deliver its answer. The loop
        // stops early once the adapter exists and holds a row. It fails nothing itself and leaves
        // the check to the caller.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void storeConversationWithAnn() {
        MessageItem dialog = new MessageItem();
        dialog.setSequence(5);
        dialog.setTypeCode("channel-5");
        dialog.setSummary("Ann");
        // Ties the conversation to the current user's id string taken from the session.
        dialog.setRemark(UserSession.getUserIdString());
        WMApplication.getInstance().getDaoSession().getMessageDialogEntityDao().insert(dialog);
    }

    private static void click(RecyclerView list, int row) {
        // Measure and layout make the RecyclerView bind its rows; before that there is no view
        // holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void searchFindsAStoredMessageOfTheConversation() throws Exception {
        ChatMessage message = new ChatMessage();
        message.setExtra(UserSession.getUidSafe());
        // Subtitle channel-5 matches the type code of the dialog handed to the search screen.
        message.setSubtitle("channel-5");
        message.setContent("see you at noon");
        WMApplication.getInstance().getDaoSession().getMessageItemEntityDao().insert(message);
        MessageItem dialog = new MessageItem();
        dialog.setTypeCode("channel-5");

        Intent intent = new Intent().putExtra("model", new ChannelInfo(dialog));
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("noon");
        RecyclerView results = search.findViewById(R.id.recycler_view);
        awaitItems(results);
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void forwardOffersTheConversationsAndAsksToConfirm() throws Exception {
        storeConversationWithAnn();
        ChatMessage message = new ChatMessage();
        message.setText("see you at noon");
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactChoiceActivity.Companion.start(chat, message);

        // The picker is built from the intent the bare activity started, so it receives the
        // message to forward.
        ContactChoiceActivity choice = Robolectric.buildActivity(ContactChoiceActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView dialogs = choice.findViewById(R.id.recycler_view);
        awaitItems(dialogs);
        click(dialogs, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageForwardDialog);
    }
}
