package app.goal.theme;

import android.os.Bundle;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

public abstract class BaseToolbarFragment extends BaseFragment {

    public abstract void initContent(Bundle bundle);

    /**
     * initContent runs exactly once: with the saved state when there is one, otherwise with
     * getArguments().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Prefer the saved state; fall back to the fragment arguments
        if (savedInstanceState != null) {
            initContent(savedInstanceState);
        } else {
            initContent(getArguments());
        }
    }

    /**
     * Null when getView() gives no view, so callers must handle a missing toolbar.
     */
    @Override
    protected View getTitleBar() {
        View view = getView();
        return view != null ? view.findViewById(R.id.toolbar) : null;
    }

}
