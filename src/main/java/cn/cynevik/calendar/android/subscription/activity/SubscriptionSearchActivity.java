/*
 * Hosts a SubscriptionSearchFragment on the plain single-fragment base, creating it with no
 * arguments and without reading the intent.
 */
package cn.cynevik.calendar.android.subscription.activity;

import app.base.PlainSingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.subscription.fragment.SubscriptionSearchFragment;

public class SubscriptionSearchActivity extends PlainSingleFragmentActivity<SubscriptionSearchFragment> {

    @Override
    protected SubscriptionSearchFragment createFragment(Intent intent) {
        return new SubscriptionSearchFragment();
    }
}
