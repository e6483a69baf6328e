/*
 * Opens the category-type picker: start stores a ReminderType as a Parcelable with a tag, and
 * createFragment hands both to the fragment.
 */
package cn.cynevik.calendar.android.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.base.SingleFragmentActivity;
import app.reminder3.ReminderType;
import cn.cynevik.calendar.android.reminder.fragment.ReminderCateTypeFragment;
import app.util.AppUtils;

public class ReminderCateTypeActivity extends SingleFragmentActivity<ReminderCateTypeFragment> {

    /**
     * remindType is stored under "model" and tag under "tag"; these keys are the ones
     * createFragment reads.
     */
    public static void start(Context context, ReminderType remindType, String tag) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", remindType);
        bundle.putString("tag", tag);
        AppUtils.launchActivity(context, ReminderCateTypeActivity.class, bundle);
    }

    @Override
    protected ReminderCateTypeFragment createFragment(Intent intent) {
        // If the activity is started without these extras, the fragment gets null for both the
        // model and the tag.
        return ReminderCateTypeFragment.newInstance(intent.getParcelableExtra("model"), intent.getStringExtra("tag"));
    }
}
