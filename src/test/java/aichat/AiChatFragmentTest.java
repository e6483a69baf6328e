package aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.ai.dialog.AiQuotaDialogFragment;
import app.model7.ScheduleItem2;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.chat.activity.AiChatActivity;
import cn.cynevik.assistant.android.main.WMApplication;

/**
 * A question asked in the AI chat goes to the AI server, and the answer it streams back is kept;
 * when the server says the trial quota is spent (errcode 405), the quota dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatFragmentTest {

    @Rule
    public final AccountTestServer server = new AccountTestServer()
            .reply("/ai/feature/getFeature", "{\"status\":1,\"data\":{\"is_active\":1,\"status\":1}}")
            .reply("/ai/stream", "{\"completion\":\"明天\"}\n{\"completion\":\"有雨\"}")
            .reply("/ai/detect", "{\"errcode\":0}")
            .reply("/ai/save", "{\"errcode\":0}");

    @Test
    public void streamedAnswerIsKept() throws Exception {
        server.reply("/ai/createToken", "{\"errcode\":0,\"data\":{\"api\":{\"url\":\""
                + AppSettings.getInstance().getServerAddress() + "ai/stream\"}}}");
        AccountTestServer.logIn("Bob");
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) chat.findViewById(R.id.et_input)).setText("明天下雨吗");
        chat.findViewById(R.id.btn_send).performClick();
        String answer = null;
        for (int i = 0; i < 250 && answer == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (Object row : WMApplication.getInstance().getDaoSession().getAiChatHistoryDao().loadAll()) {
                if ("明天有雨".equals(((ScheduleItem2) row).getPrompt())) answer = "明天有雨";
            }
        }
        assertEquals("明天有雨", answer);
    }

    @Test
    public void spentQuotaOpensTheQuotaDialog() {
        server.reply("/ai/createToken", "{\"errcode\":405,\"errmsg\":\"试用额度已用完\"}");
        AccountTestServer.logIn("Bob");
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) chat.findViewById(R.id.et_input)).setText("明天下雨吗");
        chat.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("out_of_quota") instanceof AiQuotaDialogFragment);
    }
}
