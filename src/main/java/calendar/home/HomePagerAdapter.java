/*
 * Feeds a ViewPager two tabs, today's events and then reminders. Positions map to ids through
 * tabIds, and getItem, getItemId and getPageTitle all read that list. setPrimaryItem records the
 * visible fragment for getCurrentItem.
 */
package calendar.home;

import app.base.ExtendedTitleBarFragment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.home.today.TodayEventsFragment;

import cn.cynevik.calendar.android.reminder.fragment.HomeReminderFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private ExtendedTitleBarFragment currentItem;

    /**
     * These are constant-valued final fields, which lets them serve as switch case labels below.
     * Making them non-final would stop the switch from compiling.
     */
    private final int todayTabId = 0;
    private final int reminderTabId = 1;
    private final List<Integer> tabIds = new ArrayList<>();

    public HomePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);

        initTabs();
    }

    private void initTabs() {
        tabIds.clear();
        tabIds.add(todayTabId);
        tabIds.add(reminderTabId);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside tabIds throws from the list lookup before the switch runs.
        int tabId = tabIds.get(position);
        switch (tabId) {
            case todayTabId:
                return new TodayEventsFragment();
            case reminderTabId:
                return new HomeReminderFragment();
            default:
                throw new IllegalArgumentException("Tab 页未找到, index: " + position);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Every fragment from getItem must be an ExtendedTitleBarFragment or this cast throws.
        // currentItem stays null until the first call.
        currentItem = (ExtendedTitleBarFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public long getItemId(int position) {
        // Returning the tab id rather than the position ties each cached fragment to its tab.
        return tabIds.get(position);
    }

    public ExtendedTitleBarFragment getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getCount() {
        return tabIds.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int tabId = tabIds.get(position);
        switch (tabId) {
            case todayTabId:
                return "今天";
            case reminderTabId:
                return "提醒日";
            default:
                return "Unknown";
        }
    }
}
