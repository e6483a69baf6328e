package app.goal.theme;

import android.os.Bundle;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import oo.Unit;

public abstract class BaseToolbarFragment extends BaseFragment {

    public abstract void initContent(Bundle bundle);

    /**
     * initContent runs exactly once: with the saved state when there is one, otherwise with s4().
     */
    @Override
    public void p5(Bundle savedInstanceState) {
        super.p5(savedInstanceState);
        // Prefer the saved state; fall back to the fragment arguments
        Unit unused = null;
        if (savedInstanceState != null) {
            initContent(savedInstanceState);
            unused = Unit.INSTANCE;
        }
        if (unused == null) {
            initContent(s4());
        }
    }

    /**
     * Null when X4() gives no view, so callers must handle a missing toolbar.
     */
    @Override
    protected View getTitleBar() {
        View view = X4();
        return view != null ? view.findViewById(R.id.toolbar) : null;
    }

}
