/*
 * A host activity whose only job is to show a fresh DiscoverManageFragment.
 */
package cn.cynevik.assistant.android.discover.main.activity;

import app.base.SingleFragmentActivity;
import app.discover2.DiscoverManageFragment;

import android.content.Intent;

public class DiscoverManageActivity extends SingleFragmentActivity<DiscoverManageFragment> {
    @Override
    protected DiscoverManageFragment createFragment(Intent intent) {
        return new DiscoverManageFragment();
    }
}
