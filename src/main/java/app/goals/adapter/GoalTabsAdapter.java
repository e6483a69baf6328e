/*
 * Supplies a fixed four-page tab set. getItem and getPageTitle use the same position map: 0 is
 * ongoing (GoalListFragment3), 1 is used (GoalListUsedPageFragment), 2 is all (GoalListFragment2)
 * and 3 is collected (GoalListPageFragment). getItem builds a new fragment on each call;
 * FragmentPagerAdapter calls it only when a page's fragment is not yet attached.
 */
package app.goals.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.goal.ui.GoalListFragment2;
import app.goal.ui.GoalListFragment3;
import app.goal.ui.GoalListPageFragment;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.fragment.GoalListUsedPageFragment;

public final class GoalTabsAdapter extends FragmentPagerAdapter {

    public GoalTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new GoalListFragment3();
                break;
            case 1:
                fragment = new GoalListUsedPageFragment();
                break;
            case 2:
                fragment = new GoalListFragment2();
                break;
            case 3:
                fragment = new GoalListPageFragment();
                break;
            // Positions outside 0–3 fall back to the used page, matching the title fallback below.
            default:
                fragment = new GoalListUsedPageFragment();
                break;
        }
        return fragment;
    }

    @Override
    public String getPageTitle(int position) {
        String title = "";
        if (position == 1) {
            title = ResourceExtKt.getStringRes(R.string.goal_list_tab_used_title);
        } else if (position == 2) {
            title = ResourceExtKt.getStringRes(R.string.goal_list_tab_all_title);
        } else if (position == 3) {
            title = ResourceExtKt.getStringRes(R.string.goal_list_tab_collected_title);
        } else if (position == 0) {
            title = ResourceExtKt.getStringRes(R.string.goal_list_tab_ongoing_title);
        } else {
            title = ResourceExtKt.getStringRes(R.string.goal_list_tab_used_title);
        }

        return title;
    }


    @Override
    public int getCount() {
        // The count fixes the positions at 0–3; any change must be matched in both getItem and
        // getPageTitle.
        return 4;
    }
}
