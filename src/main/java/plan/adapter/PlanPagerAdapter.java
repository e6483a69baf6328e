/*
 * Supplies the pages of a pager that shows the plans of one category, with one
 * SingleTypePlanFragment per state type. Tab titles come from the plan_my_state string array.
 */
package plan.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cynevik.android.R;

import plan.ui.SingleTypePlanFragment;

import app.view.util.ResourceExtKt;

public final class PlanPagerAdapter extends FragmentPagerAdapter {
    /**
     * Passed unchanged to every page fragment.
     */
    private final long categoryId;

    public PlanPagerAdapter(FragmentManager fm, long categoryId) {
        super(fm);
        this.categoryId = categoryId;
    }

    @Override
    public Fragment getItem(int position) {
        // Page index position maps to state type position + 1, so page 0 is type 1. Any other
        // index falls back to type 1.
        switch (position) {
            case 0:
                return SingleTypePlanFragment.Companion.newInstance(1, this.categoryId);
            case 1:
                return SingleTypePlanFragment.Companion.newInstance(2, this.categoryId);
            case 2:
                return SingleTypePlanFragment.Companion.newInstance(3, this.categoryId);
            case 3:
                return SingleTypePlanFragment.Companion.newInstance(4, this.categoryId);
            case 4:
                return SingleTypePlanFragment.Companion.newInstance(5, this.categoryId);
            default:
                return SingleTypePlanFragment.Companion.newInstance(1, this.categoryId);
        }
    }

    @Override
    public int getCount() {
        // With four pages, only positions 0 to 3 are requested and types 1 to 4 created; the case
        // for position 4 and type 5 is not reached.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title array is indexed directly by position, so it needs at least getCount()
        // entries.
        return ResourceExtKt.getStringArray2(R.array.plan_my_state)[position];
    }
}
