package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.main.fragment.DiscoverFragment;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;
import cn.cynevik.calendar.android.base.BaseFragment;

/**
 * Pages of the minimal main screen: home, notes and discover. Tab 1 carries the notes badge and
 * tab 2 the discover count, as the screen and its tab bar set them.
 */
public final class MainTabAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.tab_home, R.string.main_tab_notes, R.string.tab_discover};
    private static final int[] ICONS = {R.drawable.ic_tab_today, R.drawable.ic_tab_note, R.drawable.discovery_page_default};

    private final Context context;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    /** The pages read the theme themselves, so themeMode changes nothing here. */
    public MainTabAdapter(Context context, FragmentManager fm, int themeMode) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MinimalHomeFragment();
            case 1:
                return NotesFragment.newInstance(true);
            default:
                return new DiscoverFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }

    /** The tab's own view, holding the red dot and count that the tab bar's badges update. */
    public View getTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab_minimal, null);
        ImageView icon = view.findViewById(R.id.iv_tab_icon);
        TextView title = view.findViewById(R.id.tv_tab_title);
        icon.setImageResource(ICONS[position]);
        title.setText(TITLES[position]);
        return view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    /**
     * Hands the back press to the page at position; true when the page consumed it. A page not
     * made yet consumes nothing.
     */
    public boolean isFragmentReady(int position) {
        Fragment fragment = pages.get(position);
        return fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed();
    }
}
