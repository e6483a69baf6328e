/*
 * Opens a GoalRecordFragment for one id. companion.start writes the id as the long extra "id", and
 * createFragment copies it into the fragment's arguments, using 0 when the extra is missing.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.goal.ui.GoalRecordFragment;

public final class GoalRecordActivity extends SingleFragmentActivity<GoalRecordFragment> {
    public static final Companion companion = new Companion(null);

    @Override
    protected GoalRecordFragment createFragment(Intent intent) {
        // A null intent throws at this point instead of later inside getLongExtra.
        Intrinsics.checkNotNullParameter(intent, "intent");
        GoalRecordFragment fragment = new GoalRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", intent.getLongExtra("id", 0));
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final class Companion {
        public final void start(Context context, long id) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, GoalRecordActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
