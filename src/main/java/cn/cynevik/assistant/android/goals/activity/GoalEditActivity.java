/*
 * Opens a GoalEditFragment for one goal. companion.start writes the goal's id as the long extra
 * "id", and createFragment copies it into the fragment's arguments under the same key.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.cynevik.assistant.android.goals.entity.Goal;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.goal.ui.GoalEditFragment;

public final class GoalEditActivity extends SingleFragmentActivity<GoalEditFragment> {
    public static final Companion companion = new Companion(null);

    @Override
    protected GoalEditFragment createFragment(Intent intent) {
        // A null intent throws at this point instead of later inside getLongExtra.
        Intrinsics.checkNotNullParameter(intent, "intent");
        GoalEditFragment fragment = new GoalEditFragment();
        Bundle bundle = new Bundle();
        // If the extra is absent, the fragment receives id 0.
        bundle.putLong("id", intent.getLongExtra("id", 0));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final class Companion {
        public final void start(Context context, Goal goal) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(goal, "goal");
            Intent intent = new Intent(context, GoalEditActivity.class);
            // The goal must have an id; a null getId() makes the next check throw before any
            // activity is started.
            Number id = goal.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            intent.putExtra("id", id.longValue());
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
