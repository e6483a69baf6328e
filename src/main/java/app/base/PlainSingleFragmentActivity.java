/*
 * A single-fragment activity whose setupWindow does nothing, so the status bar is not made
 * transparent.
 */
package app.base;

import cn.cynevik.calendar.android.base.BaseFragment;

public abstract class PlainSingleFragmentActivity<T extends BaseFragment> extends SingleFragmentActivity<T> {
    @Override
    protected void setupWindow() {
    }
}
