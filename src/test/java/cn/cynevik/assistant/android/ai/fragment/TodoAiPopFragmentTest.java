/*
 * Shows the voice to-do pop-up in a bare FragmentActivity, puts a sentence in its voice text and
 * presses done. The local server answers /event with a parsed event carrying a text and a pair of
 * timestamps. The test then waits for the dismiss callback and reads the saved plan back through
 * the DAO.
 */
package cn.cynevik.assistant.android.ai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

/** The voice to-do pop-up of another version saves the words on screen as a to-do, timed as the language service reads them, and closes. */
@RunWith(RobolectricTestRunner.class)
public class TodoAiPopFragmentTest {

    @Rule public final Screens screens = new Screens();
    /**
     * Timestamps are in seconds: the first, 1700000000, is expected back as the notify time
     * 1700000000000 in milliseconds.
     */
    @Rule public final AccountTestServer server = new AccountTestServer().reply("/event", "{\"status\":1,\"data\":{\"body\":"
            + "{\"is_allday\":0,\"text\":\"开会\",\"time_index\":[[0,6]],\"timestamp\":[1700000000,1700003600]},\"event\":[2]}}");

    @Test
    public void doneSavesTheTimedToDo() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda set a flag the test can read, since locals captured
        // by a lambda must be effectively final.
        boolean[] dismissed = {false};
        TodoAiPopFragment.show(activity.getSupportFragmentManager(), null, () -> dismissed[0] = true);
        assertTrue(Screens.shows(activity, "TodoAiPopFragment"));
        ((TextView) activity.findViewById(R.id.tv_voice)).setText("明天下午三点开会");
        activity.findViewById(R.id.tv_done).performClick();

        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        assertTrue(Screens.until(() -> dismissed[0]));
        // Looks the plan up by the server's text field, not the whole sentence typed, so the saved
        // content comes from the parsed answer.
        List<PlanEntity> saved = plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("开会")).list();
        assertEquals(1, saved.size());
        assertEquals(1_700_000_000_000L, saved.get(0).getNotifyTime());
        // No fragment remains under the pop-up's tag once it has closed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("todo_ai_fragment"));
    }
}
