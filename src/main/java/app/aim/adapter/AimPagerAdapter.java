/*
 * Backs a three-tab pager. The constructor fills three titles, which fixes the count at three.
 * getItem builds a new fragment for each index: 0 a set-time stub, 1 the aim list, 2 a detail
 * loader. Any other index returns null.
 */
package app.aim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.aim2.AimDetailLoaderFragment;
import app.aim2.AimListFragment;
import app.aim2.AimSetTimeStubFragment;

import java.util.ArrayList;
import java.util.List;

public class AimPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>();

    public AimPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        titles.add("待实现");
        titles.add("全部");
        titles.add("已实现");
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new AimSetTimeStubFragment();
            case 1:
                return new AimListFragment();
            case 2:
                return new AimDetailLoaderFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any non-negative position in range, e.g. position 4 gives 4 % 3 = 1,
        // the second title.
        return titles.get(position % titles.size());
    }

}
