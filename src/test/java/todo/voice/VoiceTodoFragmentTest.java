/*
 * Logs in through the StandIn server, opens MainActivity and long-presses the 待办 tab to open the
 * voice panel. It then feeds words to MyRecognizer and checks that they are shown. After 完成, it
 * polls until the to-do is saved in the 收集箱 category and the panel has closed.
 */
package todo.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.home2.HomeTab;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import server.StandIn;

/** A long press on the bar's 待办 tab listens, and 完成 makes the words heard a to-do in 收集箱. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTodoFragmentTest {

    /**
     * StandIn answers the login and other requests; Screens provides the helpers for long-presses,
     * polling and closing screens.
     */
    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    @Test
    public void wordsHeardBecomeAToDoInTheInbox() throws Exception {
        // The login happens before MainActivity is built, so the activity starts with a logged-in
        // user.
        standIn.logIn("13800000000", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.longPress(main.findViewById(R.id.tab_view), HomeTab.PLAN);
        // The panel opens asynchronously, so the test polls until tv_voice exists before any words
        // are given.
        assertTrue(Screens.until(() -> main.findViewById(R.id.tv_voice) != null));
        // MyRecognizer schedules onAsrBegin at 250 ms, partial results at 500, 750 and 1000 ms
        // (one per character of 买牛奶), and the final result at 1250 ms.
        MyRecognizer.hear("买牛奶");
        // Two seconds of main-looper time cover that 1250 ms schedule, so the full sentence has
        // been shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("买牛奶", ((TextView) main.findViewById(R.id.tv_voice)).getText().toString());
        main.findViewById(R.id.tv_done).performClick();
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        assertTrue(Screens.until(() -> plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("买牛奶")).count() == 1));
        // unique() would throw if more than one row matched, and the count check above already
        // ensures exactly one.
        PlanEntity plan = plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("买牛奶")).unique();
        // A to-do made by voice is expected to go into ID_COLLECT_BOX, the 收集箱 category.
        assertEquals(PlanCateIds.ID_COLLECT_BOX, plan.getCategoryId());
        // Once 完成 has been pressed, the panel's views leave the hierarchy.
        assertTrue(Screens.until(() -> main.findViewById(R.id.tv_voice) == null));
    }
}
