package cn.cynevik.assistant.android.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.message.MessageItem;
import app.note.model.ChannelInfo;
import app.prefs.AppSettings;
import butterknife.internal.ClickGate;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A message typed in the chat shows at once and is sent to the message server. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatActivityTest {

    @Test
    public void typedMessageIsShownAndSent() throws Exception {
        ClickGate.reopen();
        WMApplication app = WMApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        List<String> sent = new CopyOnWriteArrayList<>();
        try (MockWebServer server = new MockWebServer()) {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    sent.add(request.getPath() + " " + request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"status\":0}");
                }
            });
            new AppSettings(app).setServerAddress(server.url("/").toString());
            app.getPrefs().updateFromLogin(LoginInfo.fromJson("{\"data\":{\"user_id\":\"42\",\"token\":\"t\"}}"));
            MessageItem dialog = new MessageItem();
            dialog.setTypeCode("channel-5");
            MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class,
                    new Intent().putExtra("model", new ChannelInfo(dialog))).setup().get();
            ShadowLooper.idleMainLooper();
            RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);
            int before = messages.getAdapter().getItemCount();

            ((EditText) chat.findViewById(R.id.editText)).setText("see you at noon");
            chat.findViewById(R.id.sendButton).performClick();
            for (int i = 0; i < 250 && !String.join("|", sent).contains("messages.sendMessage"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(messages.getAdapter().getItemCount() > before);
            assertTrue(String.join("|", sent).contains("/api/v1/messages.sendMessage"));
            assertTrue(String.join("|", sent).contains("see you at noon"));
            assertEquals("", ((EditText) chat.findViewById(R.id.editText)).getText().toString());
        }
    }
}
