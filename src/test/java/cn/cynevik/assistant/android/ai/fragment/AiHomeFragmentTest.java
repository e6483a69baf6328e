package cn.cynevik.assistant.android.ai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ai.home.AiHomeAdapter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.ai.activity.AiHomeActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.mini.MinimalMainActivityV2;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;

/**
 * The home's voice button opens the AI home, which starts listening and acts on what the
 * recognizer hears: "设置" opens the settings. The recognizer is the plain stand-in and hears
 * nothing, so its callbacks are made here as it makes them. Baidu's key reader (AuthUtil) loads a
 * native library this machine lacks; robolectric.properties instruments its package, so the load
 * is a no-op.
 */
@RunWith(RobolectricTestRunner.class)
public class AiHomeFragmentTest {

    @Rule public final Screens screens = new Screens();

    @Test
    public void voiceButtonOpensTheAiHomeWhichActsOnWhatIsHeard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MinimalMainActivityV2 home = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        home.findViewById(R.id.iv_home_voice).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AiHomeActivity.class.getName(), opened.getComponent().getClassName());

        AiHomeActivity ai = Robolectric.buildActivity(AiHomeActivity.class, opened).setup().get();
        AiHomeFragment fragment = (AiHomeFragment) ai.getSupportFragmentManager().getFragments().get(0);
        fragment.onAsrReady();
        AiHomeAdapter shown = (AiHomeAdapter) ((RecyclerView) ai.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("请您说...", shown.getData().get(0).getText());

        fragment.onAsrFinalResult(new String[]{"设置。"}, new RecogResult("{}"));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Intent next = null;
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(ai).getNextStartedActivity();
        }
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ai.isFinishing());
    }
}
