package cn.cynevik.assistant.android.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.message.MessageItem;
import app.note.model.ChannelInfo;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A secret chat shows its history as the message server keeps it (nothing of it is stored here). */
@RunWith(RobolectricTestRunner.class)
public class MessageSecretChatActivityTest {

    @Test
    public void secretChatShowsTheServerHistory() throws Exception {
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    if (!request.getPath().equals("/api/v1/messages.getSecretChannelHistories")) {
                        return new MockResponse().setBody("{\"status\":0}");
                    }
                    return new MockResponse().setBody("{\"status\":1,\"data\":[{\"msg_id\":1,\"history_id\":1,"
                            + "\"channel_id\":\"channel-5\",\"type\":0,\"content\":\"burn after reading\",\"created_on\":1700000000000}]}");
                }
            });
            new AppSettings(app).setServerAddress(server.url("/").toString());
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
}
