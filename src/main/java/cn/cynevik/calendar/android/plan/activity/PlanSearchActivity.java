/*
 * Opens the plan search screen. Launcher.start fires an explicit intent with no extras.
 * createFragment ignores the intent and builds the fragment with SearchFragment.Companion.create.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.PlainSingleFragmentActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import plan.ui.SearchFragment;

public final class PlanSearchActivity extends PlainSingleFragmentActivity<SearchFragment> {

    /**
     * Single shared launcher; callers reach start through this field because the no-argument
     * constructor is private.
     */
    public static final Launcher launcher = new Launcher(null);

    @Override
    protected SearchFragment createFragment(android.content.Intent intent) {
        return SearchFragment.Companion.create();
    }

    public static final class Launcher {

        public final void start(android.content.Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            context.startActivity(new android.content.Intent(context, cn.cynevik.calendar.android.plan.activity.PlanSearchActivity.class));
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
