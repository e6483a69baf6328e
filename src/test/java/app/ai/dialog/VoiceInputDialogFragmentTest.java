/*
 * Logs a user in, grants recording, opens the chat screen and taps its voice button. It then feeds
 * the recogniser a phrase and checks that the voice dialog shows it with its two buttons. Finally
 * it checks that sending the phrase puts an answer starting with 关于「phrase」 into the chat list.
 */
package app.ai.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.chat.activity.AiChatActivity;
import cn.cynevik.assistant.android.main.Screens;
import server.StandIn;

/**
 * The AI chat's voice button opens the voice input, which shows the words heard (the recogniser
 * stand-in hears what MyRecognizer.hear gives it); its send asks them in the chat, and the AI (the
 * server stand-in) answers.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputDialogFragmentTest {

    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    @Test
    public void wordsHeardAreAskedInTheChatAndAnswered() throws Exception {
        StandIn.logIn(standIn.user("13800000001", "Ann"));
        // The permission is granted before the screen is built, so it is already held when the
        // voice button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.ib_voice).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is found by its fragment tag; a null or failed cast here means the voice
        // button did not open it.
        Dialog voice = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("voice_input")).getDialog();
        MyRecognizer.hear("明天下雨吗");
        // Two seconds of main looper time let the heard words reach the dialog's text before the
        // check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(Screens.showsTexts(voice.getWindow().getDecorView(), "明天下雨吗", "完成", "取消"));
        voice.findViewById(R.id.ib_voice_send).performClick();
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // The answer streams in over time, so the check is retried through Screens.until rather
        // than made once.
        assertTrue(Screens.until(() -> Screens.showsTexts(list, "关于「明天下雨吗」")));
    }
}
