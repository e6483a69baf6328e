package aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.cynevik.assistant.android.main.Screens.until;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import aichat2.AiChatPagingSource;
import androidx.paging.PagingSource;
import app.ai.dialog.AiQuotaDialogFragment;
import app.base.util.UserSession;
import app.model7.ScheduleItem2;
import app.schedule.event.RefreshEvent;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.chat.activity.AiChatActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.ScheduleEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import login.LogoutEvent;
import server.StandIn;

/**
 * A question asked in the AI chat goes to the AI server (the stand-in), whose streamed answer is
 * shown; its menu saves it as a to-do or a schedule or asks it translated. When the quota is
 * spent (two questions for a new user) the next question opens the quota dialog. A long history
 * loads its older rows as the list scrolls up.
 */
@RunWith(RobolectricTestRunner.class)
public class AiChatFragmentTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    private final List<Object> posted = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onLogout(LogoutEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onRefresh(RefreshEvent event) {
        posted.add(event);
    }

    private static AiChatActivity chat(StandIn standIn) {
        StandIn.logIn(standIn.user("13800000001", "Ann"));
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return chat;
    }

    /** Types the question and taps send until the chat takes it (not while an answer streams in). */
    private static void ask(AiChatActivity chat, String question) throws InterruptedException {
        EditText input = chat.findViewById(R.id.et_input);
        input.setText(question);
        assertTrue(until(() -> chat.findViewById(R.id.btn_send).performClick() && input.length() == 0));
    }

    /** The shown answer to the question that starts so, once it has streamed in whole, else null. */
    private static TextView answer(AiChatActivity chat, String question) {
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView text = list.getChildAt(c).findViewById(R.id.tv_text);
            if (text != null && text.getText().toString().startsWith("关于「" + question) && text.getText().toString().endsWith("。")) return text;
        }
        return null;
    }

    @Test
    public void twoQuestionsAreAnsweredAndAThirdOpensTheQuotaDialog() throws Exception {
        AiChatActivity chat = chat(standIn);
        ask(chat, "明天下雨吗");
        assertTrue(until(() -> answer(chat, "明天下雨吗") != null));
        ask(chat, "周末去哪");
        assertTrue(until(() -> answer(chat, "周末去哪") != null));
        ask(chat, "还有吗");
        assertTrue(until(() -> chat.getSupportFragmentManager().findFragmentByTag("out_of_quota") instanceof AiQuotaDialogFragment));
    }

    @Test
    public void answerIsSavedAsToDoAndTranslated() throws Exception {
        AiChatActivity chat = chat(standIn);
        ask(chat, "明天下雨吗");
        TextView[] shown = new TextView[1];
        assertTrue(until(() -> (shown[0] = answer(chat, "明天下雨吗")) != null));
        String answer = shown[0].getText().toString();

        shown[0].performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.item_plan).performClick();
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        // The to-do holds the answer that the menu selected: its first line (cut to 90 bytes) as the text, the whole as the note.
        assertTrue(until(() -> plans.count() == 1));
        PlanEntity plan = plans.loadAll().get(0);
        assertEquals(answer, plan.getRemark());
        assertFalse(plan.getContent().isEmpty());
        assertTrue(answer.startsWith(plan.getContent()));

        // Translating the answer asks it again with the language picked.
        shown[0].performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_translate).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView languages = ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("language-selector"))
                .getDialog().findViewById(R.id.rv_language);
        languages.measure(0, 0);
        languages.layout(0, 0, 1000, 2000);
        languages.getChildAt(0).performClick();
        assertTrue(until(() -> answer(chat, answer + "\n\n(翻译为") != null));
    }

    @Test
    public void answerSavedAsScheduleRefreshesSchedulesWithoutLoggingOut() throws Exception {
        AiChatActivity chat = chat(standIn);
        EventBus.getDefault().register(this);
        try {
            ask(chat, "明天下午三点开会");
            TextView[] shown = new TextView[1];
            assertTrue(until(() -> (shown[0] = answer(chat, "明天下午三点开会")) != null));
            shown[0].performLongClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_schedule).performClick();
            ScheduleEntityDao schedules = WMApplication.getInstance().getDaoSession().getScheduleEntityDao();
            assertTrue(until(() -> schedules.count() == 1 && !posted.isEmpty()));
            ShadowLooper.idleMainLooper();
            assertEquals(1, posted.size());
            assertTrue(posted.get(0) instanceof RefreshEvent);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void scrollingUpALongHistoryShowsTheOlderRowsOnce() throws Exception {
        StandIn.logIn(standIn.user("13800000001", "Ann"));
        for (int i = 1; i <= 80; i++) {
            ScheduleItem2 row = new ScheduleItem2();
            row.setUserId(UserSession.getUserIdLong());
            row.setType("human");
            row.setPrompt("问题" + i);
            WMApplication.getInstance().getDaoSession().getAiChatHistoryDao().insert(row);
        }
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        RecyclerView list = chat.findViewById(R.id.rv_chat_list);
        // The newest 60 rows come first, shown at their end; scrolling up to the top loads the 20 older ones before them.
        assertTrue(until(() -> {
            list.scrollToPosition(0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            return list.getAdapter().getItemCount() == 80 && list.getChildCount() > 0
                    && "问题1".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.tv_text)).getText());
        }));
    }

    @Test
    public void aPageAroundAKeptRowHoldsItOnce() {
        StandIn.logIn(standIn.user("13800000001", "Ann"));
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            ScheduleItem2 row = new ScheduleItem2();
            row.setUserId(UserSession.getUserIdLong());
            row.setType("human");
            ids[i] = WMApplication.getInstance().getDaoSession().getAiChatHistoryDao().insert(row);
        }
        // The first page around the middle row, with the rows after it, holds the three rows once each.
        PagingSource.LoadResult.Page<Long, ScheduleItem2> page = (PagingSource.LoadResult.Page<Long, ScheduleItem2>)
                new AiChatPagingSource(UserSession.getUserIdLong(), ids[1], true).load(new PagingSource.LoadParams.Refresh<>(ids[1], 20, false), null);
        assertEquals(3, page.getData().size());
    }
}
