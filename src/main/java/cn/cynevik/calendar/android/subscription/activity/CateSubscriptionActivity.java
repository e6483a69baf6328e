/*
 * Opens a screen for one subscription category. launch packs the id and title into the intent, and
 * createFragment reads them back to build the hosted CateSubscriptionFragment.
 */
package cn.cynevik.calendar.android.subscription.activity;

import app.base.SingleFragmentActivity;

import android.app.Activity;
import android.content.Intent;

import cn.cynevik.calendar.android.subscription.fragment.CateSubscriptionFragment;

public class CateSubscriptionActivity extends SingleFragmentActivity<CateSubscriptionFragment> {

    public static void launch(Activity activity, int subscriptionId, String title) {
        Intent intent = new Intent(activity, CateSubscriptionActivity.class);
        intent.putExtra("id", subscriptionId);
        intent.putExtra("ext", title);
        activity.startActivity(intent);
    }

    @Override
    protected CateSubscriptionFragment createFragment(Intent intent) {
        // The id falls back to -1 and the title to null when the activity starts without the "id"
        // and "ext" extras that launch puts in.
        return CateSubscriptionFragment.newInstance(getIntent().getIntExtra("id", -1),
                getIntent().getStringExtra("ext"));
    }
}
