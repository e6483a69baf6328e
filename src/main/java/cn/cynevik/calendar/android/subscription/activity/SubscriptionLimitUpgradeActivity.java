/*
 * Hosts a SubscriptionLimitUpgradeFragment, which it creates fresh with no arguments and without
 * reading the intent.
 */
package cn.cynevik.calendar.android.subscription.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.subscription.fragment.SubscriptionLimitUpgradeFragment;

public class SubscriptionLimitUpgradeActivity extends SingleFragmentActivity<SubscriptionLimitUpgradeFragment> {

    @Override
    protected SubscriptionLimitUpgradeFragment createFragment(Intent intent) {
        return new SubscriptionLimitUpgradeFragment();
    }
}
