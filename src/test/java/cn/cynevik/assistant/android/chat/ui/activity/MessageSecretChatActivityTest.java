package cn.cynevik.assistant.android.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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

/** A secret chat shows its history as the message server keeps it (nothing of it is stored here). */
@RunWith(RobolectricTestRunner.class)
public class MessageSecretChatActivityTest {

    @Rule public final AccountTestServer server = new AccountTestServer().reply("/api/v1/messages.getSecretChannelHistories",
            "{\"status\":1,\"data\":[{\"msg_id\":1,\"history_id\":1,\"channel_id\":\"channel-5\",\"type\":0,"
            + "\"content\":\"burn after reading\",\"created_on\":1700000000000}]}");

    @Test
    public void secretChatShowsTheServerHistory() throws Exception {
        MessageItem dialog = new MessageItem();
        dialog.setTypeCode("channel-5");
        Intent intent = new Intent().putExtra("model", new ChannelInfo(dialog));

        MessageSecretChatActivity secret = Robolectric.buildActivity(MessageSecretChatActivity.class, intent).setup().get();
        RecyclerView list = secret.findViewById(R.id.msgRecyclerView);
        // The list opens with the secrecy notice alone; the history adds its time line and message.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
