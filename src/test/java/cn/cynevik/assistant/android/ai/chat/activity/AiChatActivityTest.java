/*
 * Builds the AI chat screen with io work running in place, types an over-long question, sends it,
 * then reads the stored history rows back through the app's DAO session.
 */
package cn.cynevik.assistant.android.ai.chat.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** A question asked in the AI chat is kept in its history, cut to the 1000 characters a question may hold. */
@RunWith(RobolectricTestRunner.class)
public class AiChatActivityTest {

    @Test
    public void askedQuestionIsStoredWithinTheLengthLimit() {
        // Trampoline runs io-scheduled work on the calling thread, so whatever the send schedules
        // there finishes before the rows are read.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AiChatActivity chat = Robolectric.buildActivity(AiChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder question = new StringBuilder();
        // 1200 characters is 200 over the limit, so a stored prompt of exactly 1000 shows the
        // question was cut rather than kept whole.
        for (int i = 0; i < 1200; i++) question.append('q');
        ((EditText) chat.findViewById(R.id.et_input)).setText(question);
        chat.findViewById(R.id.btn_send).performClick();
        ShadowLooper.idleMainLooper();
        // Reset before the assertions, so a failing check cannot leave the trampoline handler in
        // place for later tests.
        RxJavaPlugins.reset();
        List<?> rows = WMApplication.getInstance().getDaoSession().getAiChatHistoryDao().loadAll();
        assertEquals(1000, ((app.model7.ScheduleItem2) rows.get(0)).getPrompt().length());
    }
}
