/*
 * Abstract activity that hosts one fragment of a BaseFragment subtype; its setupWindow override
 * only calls the parent.
 */
package app.fragment2;

import app.base.SingleFragmentActivity;

import cn.cynevik.calendar.android.base.BaseFragment;

public abstract class BaseFragmentWrapper<T extends BaseFragment> extends SingleFragmentActivity<T> {

    @Override
    protected void setupWindow() {
        super.setupWindow();
    }
}
