/*
 * Opens the repeat-type picker: start stores a RepeatOption as a Parcelable together with a tag,
 * and createFragment passes both to the fragment.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import app.reminder3.RepeatOption;
import cn.cynevik.calendar.android.reminder.fragment.ReminderRepeatTypeFragment;
import app.util.AppUtils;

public class ReminderRepeatTypeActivity extends SingleFragmentActivity<ReminderRepeatTypeFragment> {

    /**
     * repeatOption is stored under "model" and tag under "tag"; createFragment reads back exactly
     * these keys.
     */
    public static void start(Context context, RepeatOption repeatOption, String tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", repeatOption);
        bundle.putString("tag", tag);
        AppUtils.launchActivity(context, ReminderRepeatTypeActivity.class, bundle);
    }

    @Override
    protected ReminderRepeatTypeFragment createFragment(Intent intent) {
        // Both values are null when the activity is launched without these extras.
        return ReminderRepeatTypeFragment.newInstance(intent.getParcelableExtra("model"), intent.getStringExtra("tag"));
    }
}
