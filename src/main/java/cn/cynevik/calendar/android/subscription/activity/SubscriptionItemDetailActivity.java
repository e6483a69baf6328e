/*
 * Opens a detail screen for one SubscriptionEntry. launch puts the entry into the intent as a
 * parcelable under "model", and createFragment unpacks it to build the hosted
 * SubscriptItemDetailFragment.
 */
package cn.cynevik.calendar.android.subscription.activity;

import app.base.SingleFragmentActivity;

import android.app.Activity;
import android.content.Intent;

import cn.cynevik.calendar.android.subscription.fragment.SubscriptItemDetailFragment;

import subscription.SubscriptionEntry;

public class SubscriptionItemDetailActivity extends SingleFragmentActivity<SubscriptItemDetailFragment> {

    public static void launch(Activity activity, SubscriptionEntry item) {
        Intent intent = new Intent(activity, SubscriptionItemDetailActivity.class);
        intent.putExtra("model", item);
        activity.startActivity(intent);
    }

    @Override
    protected SubscriptItemDetailFragment createFragment(Intent intent) {
        // If the activity starts without the "model" extra, getParcelableExtra returns null and
        // the fragment is built with a null entry.
        return SubscriptItemDetailFragment.newInstance((SubscriptionEntry) getIntent().getParcelableExtra("model"));
    }
}
