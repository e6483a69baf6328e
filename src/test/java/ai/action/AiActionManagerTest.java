package ai.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.ai.home.AiHomeAdapter;
import cn.cynevik.assistant.android.ai.fragment.AiHomeFragment;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The AI home hands recognised text to its action manager: a "new to-do" command adds the to-do
 * and shows the reply. (The AI home screen itself starts Baidu's recogniser, whose native library
 * this machine lacks, so the manager is driven as the screen drives it.)
 */
@RunWith(RobolectricTestRunner.class)
public class AiActionManagerTest {

    @Test
    public void toDoCommandAddsThePlanAndReplies() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // A device always has an id; the request headers carry it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AiHomeAdapter adapter = new AiHomeAdapter(new ArrayList<>());
        AiActionManager actions = new AiActionManager();
        actions.attach(adapter, new RecyclerView(activity), activity, new AiHomeFragment());

        actions.acceptInput(activity, "新建待办买牛奶");
        PlanEntityDao plans = WMApplication.getInstance().getDaoSession().getPlanEntityDao();
        for (int i = 0; i < 150 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        RxJavaPlugins.reset();
        assertEquals(1, plans.queryBuilder().where(PlanEntityDao.Properties.Content.eq("买牛奶")).count());
        assertTrue(adapter.getData().size() >= 2);
    }
}
