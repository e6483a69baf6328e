package aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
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
 * shown, and its menu saves it as a to-do or asks it translated;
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
    public void streamedAnswerIsKeptSavedAsToDoAndTranslated() throws Exception {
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

        // Translating the answer asks it again with the language picked.
        shown.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_translate).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView languages = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("language-selector"))
                .getDialog().findViewById(R.id.rv_language);
        languages.measure(0, 0);
        languages.layout(0, 0, 1000, 2000);
        languages.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        boolean translated = false;
        for (Object row : WMApplication.getInstance().getDaoSession().getAiChatHistoryDao().loadAll()) {
            translated |= ((ScheduleItem2) row).getPrompt().startsWith("明天有雨\n\n(翻译为");
        }
        assertTrue(translated);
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
