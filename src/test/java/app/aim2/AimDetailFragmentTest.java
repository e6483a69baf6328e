/*
 * Stores aims directly through the DAO, then builds the pager or detail screen over them. It
 * checks what they show, what a tap writes back and which screen a tap starts. Io scheduler work
 * runs in place for each test, so database work done through io finishes before the main looper is
 * idled and the assertions run.
 */
package app.aim2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.AimAddGuideActivity;
import cn.cynevik.assistant.android.discover.aim.AimDetailActivity;
import cn.cynevik.assistant.android.discover.aim.AimEditOrCreateActivity;
import cn.cynevik.assistant.android.discover.aim.activity.AimPagerActivity;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Aims: the pager counts realized and open aims; the detail shows one, marks it realized and routes to its editor. */
@RunWith(RobolectricTestRunner.class)
public class AimDetailFragmentTest {

    /**
     * The DAO comes from the application's shared session, so rows inserted here are the ones the
     * screens read.
     */
    private final AimEntityDao dao = WMApplication.getInstance().getDaoSession().getAimEntityDao();

    @Before
    public void runIoInline() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * A null accomplish time makes an open aim and a non-null one a realized aim, as the pager
     * counts below rely on.
     */
    private AimEntity storedAim(String content, Date accomplished) {
        AimEntity aim = new AimEntity();
        aim.setContent(content);
        aim.setCreateTime(new Date());
        aim.setAccomplishTime(accomplished);
        dao.insert(aim);
        return aim;
    }

    @Test
    public void pagerCountsTheAims() {
        storedAim("学会游泳", new Date());
        storedAim("去西藏", null);
        Activity activity = Robolectric.buildActivity(AimPagerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With one realized and one open aim stored, the total is 2 and the realized count 1.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_aim_count)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_realize_count)).getText().toString());
        activity.findViewById(R.id.iv_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AimAddGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailRealizesTheAimAndOpensItsEditor() {
        AimEntity aim = storedAim("去西藏", null);
        Bundle args = new Bundle();
        // The detail screen reads the aim as a parcelable under aim_entity inside the
        // fragment_bundle extra.
        args.putParcelable("aim_entity", aim);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AimDetailActivity.class).putExtra("fragment_bundle", args);
        Activity activity = Robolectric.buildActivity(AimDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("去西藏", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.tv_achieve).performClick();
        ShadowLooper.idleMainLooper();
        // The row is reloaded by id, so the accomplish time must have been written to the
        // database, not only set on the in-memory aim.
        assertNotNull(dao.load(aim.getId()).getAccomplishTime());
        activity.findViewById(R.id.iv_edit).performClick();
        // Only the next started intent's class is checked; the editor itself is never launched.
        assertEquals(AimEditOrCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
