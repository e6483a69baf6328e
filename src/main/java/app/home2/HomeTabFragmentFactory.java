package app.home2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.aim2.AimPagerFragment;
import app.calendar.drawer.CalendarFragment;
import app.goal.ui.GoalMainFragment;
import app.home.today.TodayEventsFragment;
import app.repeat.ScheduleListFragment;
import choice.contacts.MessageListFragment;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;
import cn.cynevik.assistant.android.widget.TabPageContainer;
import cn.cynevik.assistant.android.widget.TabView;
import cn.cynevik.calendar.android.reminder.fragment.ReminderHomeFragment;
import app.subscription.ui.SubscriptionPagerFragment;
import plan.ui.PlanFragment;

/**
 * Builds the page of each home tab for the main screen's page container. Pages are made as home
 * tabs, so they show the home bar's entries (avatar, drawer) instead of a back button.
 */
public final class HomeTabFragmentFactory implements TabPageContainer.PageFactory {

    /** Drawer host type 1: the calendar drawer opens the main screen's calendar tab. */
    private static final int DRAWER_HOST_MAIN = 1;

    @Override
    public Fragment createPage(@NonNull TabView.Tab tab) {
        HomeTab homeTab = HomeTab.fromCode(tab.getTabId());
        if (homeTab == null) {
            throw new IllegalArgumentException("未知的首页 Tab: " + tab.getTabId());
        }
        switch (homeTab) {
            case TODAY:
                return new TodayEventsFragment();
            case PLAN:
                return PlanFragment.Companion.newInstance(true);
            case NOTE:
                return NotesFragment.newInstance(true);
            case MESSAGE:
                return new MessageListFragment();
            case GOAL:
                return GoalMainFragment.Companion.create(true);
            case AIM:
                return AimPagerFragment.FACTORY.newInstance(true);
            case CALENDAR:
                return CalendarFragment.Companion.newInstance(true, DRAWER_HOST_MAIN);
            case SCHEDULE:
                return ScheduleListFragment.newInstance(true);
            case REMINDER:
                return ReminderHomeFragment.newInstance(true);
            case SUBSCRIBE:
                return SubscriptionPagerFragment.newInstance(true);
            default:
                // MORE, ADD_BUTTON and SIDEBAR are bar slots; toTabItem never gives them a page.
                throw new IllegalArgumentException("Tab 没有页面: " + homeTab);
        }
    }
}
