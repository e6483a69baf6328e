/*
 * Opens the calculation-type picker: start packs an int and a tag into extras, and createFragment
 * unpacks them into the fragment.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import cn.cynevik.calendar.android.reminder.fragment.ReminderCalcTypeFragment;
import app.util.AppUtils;

public class ReminderCalcTypeActivity extends SingleFragmentActivity<ReminderCalcTypeFragment> {

    /**
     * The keys "ext" and "tag" must match the keys createFragment reads, or the fragment gets
     * default values.
     */
    public static void start(Context context, int ext, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("ext", ext);
        bundle.putString("tag", tag);
        AppUtils.launchActivity(context, ReminderCalcTypeActivity.class, bundle);
    }

    @Override
    protected ReminderCalcTypeFragment createFragment(Intent intent) {
        // A missing "ext" extra becomes 0 and a missing "tag" becomes null.
        return ReminderCalcTypeFragment.newInstance(intent.getIntExtra("ext", 0), intent.getStringExtra("tag"));
    }
}
