/*
 * Activity shell that creates a new PlanNewCategoryFragment in its constructor and hands it to the
 * FragmentHostActivity constructor.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.fragment.FragmentHostActivity;

import plan.ui.PlanNewCategoryFragment;

public final class PlanNewCategoryActivity extends FragmentHostActivity {
    public PlanNewCategoryActivity() {
        super(new PlanNewCategoryFragment());
    }
}
