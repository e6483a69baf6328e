/*
 * Hosts a single plan-move fragment whose arguments travel as intent extras. Launcher.start packs
 * a list of PlanEntity objects, a category id to exclude, two flags and a tag under fixed keys.
 * createFragment reads the same keys back and passes them to the fragment's companion factory. The
 * key strings in the two methods must stay in step, or values are lost or the required checks
 * throw.
 */
package cn.cynevik.calendar.android.plan.activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlanMoveCategoryActivity extends app.base.SingleFragmentActivity<plan.ui.PlanMoveCateFragment> {

    /**
     * Shared launcher that callers use to reach start. Its marker constructor only delegates to
     * the private no-argument constructor.
     */
    public static final Launcher launcher = new Launcher(null);

    @Override
    protected plan.ui.PlanMoveCateFragment createFragment(android.content.Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        plan.ui.PlanMoveCateFragment.Companion companion = plan.ui.PlanMoveCateFragment.Companion;
        // The list is required: the check below throws if the intent has no plan_entity extra, as
        // happens when the activity is started other than through Launcher.start.
        java.util.ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("plan_entity");
        Intrinsics.checkNotNull(parcelableArrayListExtra);
        // If these extras are absent, the excluded id defaults to 0 and both flags default to
        // false.
        long longExtra = intent.getLongExtra("exclude_cate_id", 0L);
        boolean booleanExtra = intent.getBooleanExtra("update_finish_time", false);
        boolean booleanExtra2 = intent.getBooleanExtra("ext", false);
        java.lang.String stringExtra = intent.getStringExtra("tag");
        // The tag is also required, so a missing tag throws before the fragment is built.
        Intrinsics.checkNotNull(stringExtra);
        return companion.newInstance(parcelableArrayListExtra, longExtra, booleanExtra, booleanExtra2, stringExtra);
    }

    public static final class Launcher {

        public final void start(android.content.Context context, java.util.ArrayList<cn.cynevik.calendar.android.plan.entity.PlanEntity> entities, long excludeCateId, boolean updateFinishTime, boolean ext, String tag) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(entities, "entities");
            Intrinsics.checkNotNullParameter(tag, "tag");
            android.content.Intent intent = new android.content.Intent(context, cn.cynevik.calendar.android.plan.activity.PlanMoveCategoryActivity.class);
            intent.putParcelableArrayListExtra("plan_entity", entities);
            intent.putExtra("exclude_cate_id", excludeCateId);
            intent.putExtra("update_finish_time", updateFinishTime);
            intent.putExtra("ext", ext);
            intent.putExtra("tag", tag);
            context.startActivity(intent);
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        // Falls back to false for the optional flags whose bits are set in mask.
        public static void start$default(Launcher instance, android.content.Context context, java.util.ArrayList list, long excludeCateId, boolean updateFinishTime, boolean ext, String tag, int mask, Object marker) {
            // Mask bits follow parameter positions after the receiver: context 1, list 2,
            // excludeCateId 4, updateFinishTime 8, ext 16. For example, mask 24 forces both flags
            // to false, while the id and tag are always forwarded.
            instance.start(context, list, excludeCateId, (mask & 8) != 0 ? false : updateFinishTime, (mask & 0x10) != 0 ? false : ext, tag);
        }
    }
}
