/*
 * Reaches the repeat time picker through a stored goal's day detail, picks a mode row and confirms
 * it. savedAfterPicking then reads the goal back to check the saved repeat mode, and today's day
 * for the mode at position 4 when no day was chosen. Other tests open the picker with no goal, or
 * with a bundled goal across a recreate.
 */
package app.goal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.goal.presenter.GoalRepository;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailActivity;
import cn.cynevik.assistant.android.goals.activity.GoalSelectTimeActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The repeat time picker, opened from a goal's day detail, saves the chosen repeat mode on the goal, and today as the day of a monthly mode when no day was picked; it lists the modes without a goal and still confirms after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class GoalTimeSelectFragmentTest {

    /**
     * savedAfterPicking sets the io handler, so it is cleared after every test.
     */
    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void chosenModeIsSavedOnTheGoal() {
        // Picking position 1 stores repeat mode 1.
        assertEquals(1, savedAfterPicking(1).getRepeatMode());
    }

    @Test
    public void monthlyModeWithoutAPickedDaySavesToday() {
        // Position 4 is expected to be the monthly mode; with no day picked, the saved day equals
        // today's day of the month.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), savedAfterPicking(4).toRepeatProperty().getDay());
    }

    @Test
    public void modesShowWithoutAGoalToStartFrom() {
        Activity picker = Robolectric.buildActivity(GoalSelectTimeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With no goal passed in, the picker still lists five mode rows.
        assertEquals(5, ((RecyclerView) picker.findViewById(R.id.time_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void confirmingAfterARotationClosesThePicker() {
        Bundle bundle = new Bundle();
        // The goal travels in a nested Bundle under "model_goal", which is placed in the
        // "fragment_bundle" extra.
        bundle.putParcelable("model_goal", new Goal(1, "早起", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalSelectTimeActivity.class).putExtra("fragment_bundle", bundle);
        // recreate rebuilds the picker from saved state, so confirming below acts on the new
        // instance.
        ActivityController<GoalSelectTimeActivity> picker = Robolectric.buildActivity(GoalSelectTimeActivity.class, intent).setup().recreate();
        ShadowLooper.idleMainLooper();
        picker.get().findViewById(R.id.tv_right).performClick();
        // picker.get() is the recreated instance, and confirming must still finish it.
        assertTrue(picker.get().isFinishing());
    }

    private static Goal savedAfterPicking(int position) {
        // Inline io makes the save, the detail load and the picker's save synchronous, so the goal
        // read at the end holds the new values.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Goal goal = new Goal(1, "早起", 1);
        goal.setGoalCategoryId(0L);
        goal.setActivated(true);
        GoalRepository repository = new GoalRepository();
        repository.saveGoal(goal).blockingFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoalDayDetailActivity.class)
                .putExtra("id", goal.getId()).putExtra("date", System.currentTimeMillis());
        Activity detail = Robolectric.buildActivity(GoalDayDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The ll_alarm_time row starts the picker, and the test checks that this intent targets
        // GoalSelectTimeActivity.
        detail.findViewById(R.id.ll_alarm_time).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoalSelectTimeActivity.class.getName(), next.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(GoalSelectTimeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) picker.findViewById(R.id.time_recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
        picker.findViewById(R.id.tv_right).performClick();
        // Lets the save's main-thread follow-up run, including the finish.
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        // Reads the stored goal straight from the repository, after the picker has saved it.
        return repository.getGoalSync(goal.getId());
    }
}
