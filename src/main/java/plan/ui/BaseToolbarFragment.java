package plan.ui;

import android.os.Bundle;
import android.view.View;

import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.Unit;

/**
 * Base for screens whose title bar is the view with id toolbar.
 */
public abstract class BaseToolbarFragment extends BaseFragment {

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Saved state takes precedence over the fragment arguments
        Unit unit = null;
        if (bundle != null) {
            restoreArgs(bundle);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            restoreArgs(getArguments());
        }
    }

    /**
     * Gets the saved state when there is one, otherwise getArguments(), which can be null.
     */
    public abstract void restoreArgs(Bundle bundle);

    /**
     * Returns null while getView() yields no view.
     */
    @Override
    protected View getTitleBar() {
        View view = getView();
        if (view != null) {
            return view.findViewById(cn.cynevik.android.R.id.toolbar);
        }
        return null;
    }
}
