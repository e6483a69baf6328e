/*
 * Hosts the contact fragment as the single page of this activity, building a fresh instance per
 * createFragment call without reading the intent.
 */
package cn.cynevik.calendar.android.more.settings.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import cn.cynevik.calendar.android.more.settings.fragment.ContactFragment;

public class ContactActivity extends SingleFragmentActivity<ContactFragment> {
    @Override
    protected ContactFragment createFragment(Intent intent) {
        return new ContactFragment();
    }
}
