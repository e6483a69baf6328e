/*
 * Shows a GoalSharePreviewFragment in the common fragment layout and forwards the intent's "goal"
 * parcelable to it as its "goal" argument. The fragment is added only on first creation, because
 * the fragment manager restores it after recreation. The back key first pops the fragment back
 * stack, and the activity closes only when there is nothing left to pop.
 */
package cn.cynevik.assistant.android.goals.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.goal.ui.GoalSharePreviewFragment;

import ui.ActivityThemeHelper;

public final class GoalShareActivity extends BaseActivity {
    public static final Companion companion = new Companion(null);

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when the back stack is empty, and only then does the
        // default handling close the activity.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_fragment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemeHelper.getInstance().with(this).apply();
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            GoalSharePreviewFragment previewFragment = new GoalSharePreviewFragment();
            Bundle arguments = new Bundle();
            // A missing extra is stored as null, so the fragment always finds the "goal" key but
            // may read a null value.
            arguments.putParcelable("goal", getIntent().getParcelableExtra("goal"));
            previewFragment.setArguments(arguments);
            fragmentTransaction.add(R.id.container, previewFragment).commit();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
