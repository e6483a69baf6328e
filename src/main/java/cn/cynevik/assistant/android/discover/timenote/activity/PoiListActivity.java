/*
 * Hosts a single PoiListFragment, created fresh without reading anything from the launching
 * intent.
 */
package cn.cynevik.assistant.android.discover.timenote.activity;

import app.base.SingleFragmentActivity;
import app.poi.PoiListFragment;

import android.content.Intent;

public class PoiListActivity extends SingleFragmentActivity<PoiListFragment> {
    @Override
    protected PoiListFragment createFragment(Intent intent) {
        return new PoiListFragment();
    }
}
