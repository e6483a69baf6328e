/*
 * Checks that DayPunchClickListener and GoalDayCheckClickListener, each built by hand on the first
 * row of its adapter, open GoalDayDetailTransitionActivity. firstRow lays a RecyclerView out in
 * the test activity to create that row, and opened reads the intent Robolectric recorded.
 */
package app.goals.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.activity.GoalDayDetailTransitionActivity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.main.Screens;

/** A tap on a goal row, through the split-out click listeners, opens the goal's day detail. */
@RunWith(RobolectricTestRunner.class)
public class GoalClickListenersTest {

    @Rule public final Screens screens = new Screens();

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity and goal.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final Goal goal = new Goal(1, "喝水", 2);

    /**
     * A RecyclerView only creates child rows once it has a layout manager, an adapter and a
     * measured, laid-out size, so a fixed 1080×2000 is given.
     */
    private View firstRow(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(0);
    }

    private String opened() {
        // getNextStartedActivity returns null if the click started nothing, and the test then
        // fails with a null pointer.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void punchRowOpensTheDayDetail() {
        GoalPunchAdapter adapter = new GoalPunchAdapter(activity, List.of(goal));
        View row = firstRow(adapter);
        // The holder comes from the row's parent list, so the listener sees the same position the
        // adapter bound.
        RecyclerView.ViewHolder holder = ((RecyclerView) row.getParent()).getChildViewHolder(row);
        // The listener is given the row's own views and null as its last argument, and is invoked
        // directly rather than through a tap.
        new DayPunchClickListener(adapter, holder, row.findViewById(R.id.transition_root), row.findViewById(R.id.tv_name),
                row.findViewById(R.id.iv_goal), row.findViewById(R.id.tv_remark), row.findViewById(R.id.shake_root), null).onClick(row);
        assertEquals(GoalDayDetailTransitionActivity.class.getName(), opened());
    }

    @Test
    public void goalRowOpensTheDayDetail() {
        GoalAdapter adapter = new GoalAdapter(activity, new ArrayList<>(List.of(goal)));
        View row = firstRow(adapter);
        RecyclerView.ViewHolder holder = ((RecyclerView) row.getParent()).getChildViewHolder(row);
        new GoalDayCheckClickListener(adapter, holder, row.findViewById(R.id.transition_root), row.findViewById(R.id.tv_name),
                row.findViewById(R.id.iv_goal), row.findViewById(R.id.tv_remark), row.findViewById(R.id.shake_root), null).onClick(row);
        assertEquals(GoalDayDetailTransitionActivity.class.getName(), opened());
    }
}
