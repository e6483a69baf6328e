/*
 * Drives the goal form through its create and edit screens. The submit helper types a title and
 * presses OK, with main-looper idling on each side. The created or renamed goal is then checked
 * through GoalRepository. Io work runs inline on the trampoline and is reset after each test.
 */
package app.goal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.goal.presenter.GoalRepository;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalCreatedActivity;
import cn.cynevik.assistant.android.goals.activity.GoalEditActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The goal form: OK on the create screen saves a new active goal; the edit screen loads one and saves its new name. */
@RunWith(RobolectricTestRunner.class)
public class GoalCustomCreateFragmentTest {

    @Before
    public void runIoInline() {
        // Inline io scheduling makes the save complete within the click, so the repository holds
        // the goal by the time the assert runs.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /**
     * The first idle lets any goal loading posted during setup land, so the typed title is not
     * overwritten after it is set. The second idle runs the save's main-thread follow-up, such as
     * finishing.
     */
    private static Activity submit(Activity activity, String title) {
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        activity.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void createSavesAnActiveGoal() {
        Activity activity = submit(Robolectric.buildActivity(GoalCreatedActivity.class).setup().get(), "晨跑");
        assertEquals("晨跑", new GoalRepository().getAllGoals().blockingFirst().get(0).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editLoadsTheGoalAndSavesItsNewName() {
        // Category id and activated flag are set before the save, as the stored goal needs them.
        Goal goal = new Goal(1, "读书", 1);
        goal.setGoalCategoryId(0L);
        goal.setActivated(true);
        GoalRepository repository = new GoalRepository();
        repository.saveGoal(goal).blockingFirst();
        // The saved goal's id goes in the "id" extra, which the edit screen reads to load it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalEditActivity.class).putExtra("id", goal.getId());
        Activity activity = Robolectric.buildActivity(GoalEditActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The loaded name in et_title shows the edit screen read the stored goal before the
        // rename.
        assertEquals("读书", ((EditText) activity.findViewById(R.id.et_title)).getText().toString());

        submit(activity, "读书30页");
        // getGoalSync reads the stored row directly, so the new name must already be persisted.
        assertEquals("读书30页", repository.getGoalSync(goal.getId()).getName());
        assertTrue(activity.isFinishing());
    }
}
