/*
 * Covers goal categories end to end. It saves a category from the add screen and reads it back
 * through GoalRepository. It also follows the goal form's category row to the chooser, whose
 * intent Robolectric captures rather than starts, and picks a row there. Both tests run Rx io work
 * inline and reset Rx afterwards.
 */
package app.goal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.goal.presenter.GoalRepository;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalAddCategoryActivity;
import cn.cynevik.assistant.android.goals.activity.GoalChooseCateActivity;
import cn.cynevik.assistant.android.goals.activity.GoalCreatedActivity;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Goal categories: a new one is saved; the chooser, opened from the goal form, lists them and hands the picked one back. */
@RunWith(RobolectricTestRunner.class)
public class GoalChooseCateFragmentTest {

    @Before
    public void runIoInline() {
        // The trampoline runs io-scheduled work on the calling thread, so repository reads and
        // writes finish before the next line checks them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        // Clears the scheduler override so it does not carry into tests outside this class.
        RxJavaPlugins.reset();
    }

    @Test
    public void addSavesTheCategory() {
        Activity activity = Robolectric.buildActivity(GoalAddCategoryActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_cate)).setText("学习");
        // tv_right is the screen's save action.
        activity.findViewById(R.id.tv_right).performClick();
        // Runs whatever the click posted to the main looper, such as finishing the activity,
        // before the asserts.
        ShadowLooper.idleMainLooper();
        // A fresh repository reads the store back, and index 0 is expected to be the category just
        // saved.
        assertEquals("学习", new GoalRepository().getCategories().blockingFirst().get(0).getContent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedCategoryFillsTheGoalForm() {
        // blockingFirst waits for the insert, so the chooser has a category to list.
        new GoalRepository().insertCategory(new GoalCategory("运动")).blockingFirst();
        Activity form = Robolectric.buildActivity(GoalCreatedActivity.class).setup().get();
        // The click starts the chooser, but under Robolectric that only records the intent; the
        // test builds the chooser from that intent itself.
        form.findViewById(R.id.ll_cate).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(GoalChooseCateActivity.class.getName(), next.getComponent().getClassName());

        Activity chooser = Robolectric.buildActivity(GoalChooseCateActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = chooser.findViewById(R.id.cate_recycler);
        // The inserted category is expected at adapter position 1, not 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The form still exists beside the chooser, so its tv_cate showing the name proves the
        // pick travelled back to it.
        assertEquals("运动", ((TextView) form.findViewById(R.id.tv_cate)).getText().toString());
        assertTrue(chooser.isFinishing());
    }
}
