package app.ai.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import api.callback.AccountTestServer;
import app.model7.ScheduleItem2;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.chat.activity.AiChatActivity;
import cn.cynevik.assistant.android.main.WMApplication;

/**
 * The AI chat's voice button opens the voice input, whose words, finished and edited, are asked in
 * the chat. Baidu's key reader (AuthUtil) loads a native library this machine lacks; robolectric.properties
 * instruments its package, so the load is a no-op.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputDialogFragmentTest {

    @Rule
    public final AccountTestServer server = new AccountTestServer()
            .reply("/ai/feature/getFeature", "{\"status\":1,\"data\":{\"is_active\":1,\"status\":1}}");

    @Test
    public void editedVoiceInputIsAskedInTheChat() {
        AccountTestServer.logIn("Bob");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.ib_voice).performClick();
        ShadowLooper.idleMainLooper();
        Dialog voice = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("voice_input")).getDialog();
        voice.findViewById(R.id.tv_complete).performClick();
        ((EditText) voice.findViewById(R.id.et_input)).setText("明天下雨吗");
        voice.findViewById(R.id.ib_edit_send).performClick();
        ShadowLooper.idleMainLooper();
        List<?> asked = WMApplication.getInstance().getDaoSession().getAiChatHistoryDao().loadAll();
        assertEquals("明天下雨吗", ((ScheduleItem2) asked.get(0)).getPrompt());
    }
}
