package aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.ai.dialog.AiQuotaDialogFragment;
import app.model7.ScheduleItem2;
import app.prefs.AppSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.chat.activity.AiChatActivity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;

/**
 * A question asked in the AI chat goes to the AI server, and the answer it streams back is kept and
 * shown, and its menu saves it as a to-do;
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
    public void streamedAnswerIsKeptAndSavedAsToDo() throws Exception {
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

        // The kept answer shows in the chat; its menu saves it as a to-do.
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        TextView shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1000, 3000);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView text = list.getChildAt(c).findViewById(R.id.tv_text);
                if (text != null && "明天有雨".contentEquals(text.getText())) shown = text;
            }
        }
        shown.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.item_plan).performClick();
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        for (int i = 0; i < 100 && plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("明天有雨")).count() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("明天有雨")).count());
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
