/*
 * Shows a GoalCalendarFragment with a transparent status bar. Other code opens it through
 * companion.start, which sends a plain intent with no extras, so createFragment reads nothing from
 * it.
 */
package cn.cynevik.assistant.android.goals.activity;

import app.base.SingleFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import app.goal.ui.GoalCalendarFragment;

public final class GoalCalendarActivity extends SingleFragmentActivity<GoalCalendarFragment> {
    public static final Companion companion = new Companion(null);

    @Override
    protected GoalCalendarFragment createFragment(Intent intent) {
        return new GoalCalendarFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base class has finished its own onCreate work, so the transparent status
        // bar is applied on top of whatever that set up.
        AppUtils.setTransparentStatusBar(this);
    }

    public static final class Companion {
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new Intent(context, GoalCalendarActivity.class));
        }

        private Companion() {
        }

        /**
         * Only called with null by the static companion field; the marker argument is ignored and
         * the private constructor runs.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
