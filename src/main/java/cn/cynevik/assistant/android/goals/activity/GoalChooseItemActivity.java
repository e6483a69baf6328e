/*
 * Shows one of two goal list fragments under a title bar, chosen by the int extra "type_choose".
 * Type 1 adds a GoalTemplateFragment, and any other value adds a GoalListAllPageFragment; both get
 * "padding_bottom" set to false. The fragment is added only on first creation, while the title and
 * the finish listener are bound on every creation. Tapping the finish view closes the activity.
 */
package cn.cynevik.assistant.android.goals.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.view.util.ResourceExtKt;

import app.goal.ui.GoalTemplateFragment;
import app.goal.ui.GoalListAllPageFragment;

public final class GoalChooseItemActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);

    private TextView titleView;
    private TextView finishView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goal_usual_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.tv_title);
        finishView = findViewById(R.id.tv_finish);
        // A missing extra falls back to 1, so a caller that passes nothing gets the template list
        // and the matching title.
        int type = getIntent().getIntExtra("type_choose", 1);
        // Skipped when restoring, because the fragment manager then re-adds the earlier fragment
        // itself; adding again here would put a second copy into goal_container.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("padding_bottom", false);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (type == 1) {
                Fragment chooseGoalFragment = new GoalTemplateFragment();
                chooseGoalFragment.setArguments(args);
                fragmentTransaction.add(R.id.goal_container, chooseGoalFragment);
            } else {
                Fragment allListFragment = new GoalListAllPageFragment();
                allListFragment.setArguments(args);
                fragmentTransaction.add(R.id.goal_container, allListFragment);
            }
            fragmentTransaction.commit();
        }
        // The title follows the same type: entry 1 of goal_main_menu for type 1, entry 2 for
        // any other type. Set on every creation, as the TextView does not keep its text.
        titleView.setText(type == 1 ? ResourceExtKt.getStringArray2(R.array.goal_main_menu)[1] : ResourceExtKt.getStringArray2(R.array.goal_main_menu)[2]);
        finishView.setOnClickListener(v -> onFinishClicked(GoalChooseItemActivity.this, v));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Click handler for the finish view; it does nothing but close the activity.
     */
    private static final void onFinishClicked(GoalChooseItemActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }
}
