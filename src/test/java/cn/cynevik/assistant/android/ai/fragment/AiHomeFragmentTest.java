package cn.cynevik.assistant.android.ai.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.mini.MinimalMainActivityV2;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.more.settings.activity.SettingsActivity;
import server.StandIn;

/**
 * The tools widget's voice button opens the AI voice page, which listens at once: the words heard
 * (the recogniser stand-in hears what MyRecognizer.hear gives it) show as a message with the
 * page's options, and an option adds them; a command ("设置") acts, from the home's voice button
 * too; with nothing heard the page stops listening.
 */
@RunWith(RobolectricTestRunner.class)
public class AiHomeFragmentTest {

    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    private Activity openFromTheToolsWidget() throws Exception {
        standIn.logIn("13800000000", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), AppWidgetClickHandlerActivity.class).putExtra("wm_from", "from_tools_voice");
        return Screens.next(Robolectric.buildActivity(AppWidgetClickHandlerActivity.class, voice).setup().get());
    }

    @Test
    public void wordsHeardShowWithTheOptionsAndTheToDoOptionAddsThem() throws Exception {
        MyRecognizer.hear("买牛奶");
        Activity ai = openFromTheToolsWidget();
        View page = ai.getWindow().getDecorView();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(Screens.until(() -> Screens.showsTexts(page, "买牛奶", "更多")));
        page.findViewById(R.id.opt_more).performClick();
        assertTrue(Screens.showsTexts(page, "待办", "日程"));
        page.findViewById(R.id.opt_add_todo).performClick();
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        assertTrue(Screens.until(() -> plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("买牛奶")).count() == 1));
        assertTrue(Screens.showsTexts(page, "已添加到待办"));
    }

    @Test
    public void homeVoiceButtonOpensTheAiPageWhichActsOnACommand() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MinimalMainActivityV2 home = Robolectric.buildActivity(MinimalMainActivityV2.class).setup().get();
        MyRecognizer.hear("设置。");
        home.findViewById(R.id.iv_home_voice).performClick();
        Activity ai = Screens.next(home);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(Screens.until(ai::isFinishing));
        assertEquals(SettingsActivity.class.getName(), shadowOf(ai).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingHeardThePageStopsListening() throws Exception {
        // Frames wait for the clock: the looping microphone animation would otherwise move it on
        // with each idle of the looper, past the silence the page waits for.
        ShadowChoreographer.setPaused(true);
        Activity ai = openFromTheToolsWidget();
        assertEquals(View.VISIBLE, ai.findViewById(R.id.masked).getVisibility());
        ShadowLooper.idleMainLooper(MyRecognizer.NO_SPEECH_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, ai.findViewById(R.id.masked).getVisibility());
        assertEquals(View.GONE, ai.findViewById(R.id.recycler_view).getVisibility());
    }
}
