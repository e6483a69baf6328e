/*
 * Supplies the new-category layout to the shared toolbar fragment base. It restores no arguments
 * and wires no views.
 */
package plan.ui;

import android.os.Bundle;

import cn.cynevik.android.R;

public final class PlanNewCategoryFragment extends BaseToolbarFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_new_category_layout;
    }

    @Override
    public void restoreArgs(Bundle state) {

    }
}
