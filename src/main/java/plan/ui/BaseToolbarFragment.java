package plan.ui;

import android.os.Bundle;
import android.view.View;

import cn.cynevik.calendar.android.base.BaseFragment;

import core.Unit;

/**
 * Base for screens whose title bar is the view with id toolbar.
 */
public abstract class BaseToolbarFragment extends BaseFragment {

    @Override
    public void p5(Bundle bundle) {
        super.p5(bundle);
        // Saved state takes precedence over the fragment arguments
        Unit unit = null;
        if (bundle != null) {
            restoreArgs(bundle);
            unit = Unit.a;
        }
        if (unit == null) {
            restoreArgs(s4());
        }
    }

    /**
     * Gets the saved state when there is one, otherwise the result of s4(), which can be null.
     */
    public abstract void restoreArgs(Bundle bundle);

    /**
     * Returns null while X4 yields no view.
     */
    @Override
    protected View getTitleBar() {
        View view = X4();
        if (view != null) {
            return view.findViewById(cn.cynevik.android.R.id.toolbar);
        }
        return null;
    }
}
