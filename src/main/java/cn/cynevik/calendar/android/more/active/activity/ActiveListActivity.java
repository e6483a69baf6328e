/*
 * Hosts an ActiveListFragment. createFragment ignores the intent, so no extras sent to this
 * activity reach the list.
 */
package cn.cynevik.calendar.android.more.active.activity;

import android.content.Intent;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.more.active.fragment.ActiveListFragment;

public class ActiveListActivity extends SingleFragmentActivity<ActiveListFragment> {

    @Override
    protected ActiveListFragment createFragment(Intent intent) {
        return new ActiveListFragment();
    }
}
