/*
 * Hosts a single RepeatFragment configured from launch data. Launcher.start puts index, ext and
 * tag into a Bundle and starts this activity through AppUtils.launchActivity. createFragment reads
 * those three keys from the intent and builds the fragment with RepeatFragment.factory, so the key
 * strings must match on both sides.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.base.SingleFragmentActivity;

import app.util.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import plan.ui.RepeatFragment;

public final class PlanRepeatActivity extends SingleFragmentActivity<RepeatFragment> {

    public static final Launcher launcher = new Launcher(null);

    @Override
    protected RepeatFragment createFragment(android.content.Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        RepeatFragment.Factory factory = RepeatFragment.factory;
        // If these extras are absent, index defaults to 0 and ext defaults to false. Only tag is
        // mandatory, and the check below throws when it is null.
        int intExtra = intent.getIntExtra("index", 0);
        boolean booleanExtra = intent.getBooleanExtra("ext", false);
        java.lang.String stringExtra = intent.getStringExtra("tag");
        Intrinsics.checkNotNull(stringExtra);
        return factory.newInstance(intExtra, booleanExtra, stringExtra);
    }

    public static final class Launcher {

        public final void start(android.content.Context ctx, int index, boolean ext, String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            // A null context is ignored without error, so no activity starts.
            if (ctx == null) {
                return;
            }
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putInt("index", index);
            bundle.putBoolean("ext", ext);
            bundle.putString("tag", tag);
            kotlin.Unit unit = kotlin.Unit.INSTANCE;
            AppUtils.launchActivity(ctx, cn.cynevik.calendar.android.plan.activity.PlanRepeatActivity.class, bundle);
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Falls back to false for ext when its bit is set in mask.
        public static void start$default(Launcher instance, android.content.Context ctx, int index, boolean ext, String tag, int mask, Object marker) {
            // ext is the third parameter after the receiver, so its bit is 4. For example, mask 4
            // starts the activity with ext false whatever value was passed, while index and tag
            // are always forwarded.
            instance.start(ctx, index, (mask & 4) != 0 ? false : ext, tag);
        }
    }
}
