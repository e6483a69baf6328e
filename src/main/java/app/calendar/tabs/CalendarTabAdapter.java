/*
 * Supplies four pages and a custom view for each tab to a view pager. The constructor builds each
 * tab's view from a title string and a two-state icon picked by themeId, then reserves four empty
 * fragment slots. getItem creates pages on demand and instantiateItem records pages the fragment
 * manager restores, so the slot index always matches the tab position. getFragment and
 * dispatchEvent read those slots, and refreshTodayIcon later replaces the first tab's generic icon
 * with one for the current day of the month.
 */
package app.calendar.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.calendar.drawer.CalendarFragment;
import app.language.ThemeAttrs;
import app.repeat.ScheduleListFragment;
import app.subscription.ui.SubscriptionPagerFragment;
import app.util.DrawableUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.reminder.fragment.ReminderHomeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarTabAdapter extends FragmentPagerAdapter {
    /**
     * Set once from defExpand in the constructor; at most one is true, and both are false for null
     * or any string other than "month" or "week".
     */
    private final boolean expandMonth, snapWeek;
    /**
     * One inflated view per tab, in the order addTab is called, so index 0 is the first page's
     * tab; its size is what getCount reports.
     */
    private final List<View> tabViews = new ArrayList<>();
    /**
     * Four slots indexed by page position, holding null until that page's fragment is created or
     * restored.
     */
    private final List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Kept so refreshTodayIcon can pick matching date icons long after construction.
     */
    private final int themeId;

    /**
     * Example: defExpand "week" gives expandMonth false and snapWeek true, and CalendarFragment
     * later receives these as its "expand" and "snap_week" arguments.
     */
    public CalendarTabAdapter(Context context, FragmentManager fragmentManager, String defExpand, int themeId) {
        super(fragmentManager);
        // Calling equals on the literal keeps a null defExpand from throwing; null simply yields
        // false.
        expandMonth = "month".equals(defExpand);
        snapWeek = "week".equals(defExpand);
        this.themeId = themeId;
        // The icon list is indexed 0 to 3 in the same order as the addTab calls below, so each tab
        // gets the icon at its own position.
        List<Drawable> icons = createTabIcons(themeId);
        addTab(context, R.string.tab_calendar, icons.get(0));
        addTab(context, R.string.tab_schedule, icons.get(1));
        addTab(context, R.string.tab_reminder, icons.get(2));
        addTab(context, R.string.tab_subscript, icons.get(3));
        // The list is pre-filled with four nulls so that getItem can call set on any index 0 to 3
        // in any order; set would throw on an empty list.
        for (int i = 0; i < 4; i++) {
            fragments.add(null);
        }
    }

    /**
     * Inflates one tab view, fills its text and icon children, and appends it to tabViews, so call
     * order decides tab position.
     */
    private void addTab(Context context, int titleId, Drawable icon) {
        // With a null context no view is added; then getCount returns 0 and getTabView and
        // refreshTodayIcon fail on the empty list.
        if (context == null) return;
        View tab = inflateTabView(context);
        ((TextView) tab.findViewById(R.id.text)).setText(titleId);
        ((ImageView) tab.findViewById(R.id.icon)).setImageDrawable(icon);
        tabViews.add(tab);
    }

    /**
     * For each of the four tab indices, pairs the unclicked and clicked resource ids from
     * getTabIcon into one selector drawable.
     */
    private List<Drawable> createTabIcons(int themeId) {
        List<Drawable> drawables = new ArrayList<>();
        drawables.add(DrawableUtils.createSelectorFromRes(getTabIcon(themeId, 0, false), getTabIcon(themeId, 0, true)));
        drawables.add(DrawableUtils.createSelectorFromRes(getTabIcon(themeId, 1, false), getTabIcon(themeId, 1, true)));
        drawables.add(DrawableUtils.createSelectorFromRes(getTabIcon(themeId, 2, false), getTabIcon(themeId, 2, true)));
        drawables.add(DrawableUtils.createSelectorFromRes(getTabIcon(themeId, 3, false), getTabIcon(themeId, 3, true)));
        return drawables;
    }

    /**
     * Returns the unclicked date icon for today: themeId 20 selects the ondark set and any other
     * id selects the onlight set.
     */
    private int getDateIconNormal(int themeId) {
        // Reads the current day from a fresh Calendar in the default time zone, so the result
        // changes when the date does; e.g. on the 15th with themeId 7 it returns
        // calendar_onlight_normal_15.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        switch (day) {
            case 1:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_1 : R.drawable.calendar_onlight_normal_1;
            case 2:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_2 : R.drawable.calendar_onlight_normal_2;
            case 3:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_3 : R.drawable.calendar_onlight_normal_3;
            case 4:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_4 : R.drawable.calendar_onlight_normal_4;
            case 5:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_5 : R.drawable.calendar_onlight_normal_5;
            case 6:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_6 : R.drawable.calendar_onlight_normal_6;
            case 7:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_7 : R.drawable.calendar_onlight_normal_7;
            case 8:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_8 : R.drawable.calendar_onlight_normal_8;
            case 9:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_9 : R.drawable.calendar_onlight_normal_9;
            case 10:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_10 : R.drawable.calendar_onlight_normal_10;
            case 11:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_11 : R.drawable.calendar_onlight_normal_11;
            case 12:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_12 : R.drawable.calendar_onlight_normal_12;
            case 13:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_13 : R.drawable.calendar_onlight_normal_13;
            case 14:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_14 : R.drawable.calendar_onlight_normal_14;
            case 15:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_15 : R.drawable.calendar_onlight_normal_15;
            case 16:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_16 : R.drawable.calendar_onlight_normal_16;
            case 17:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_17 : R.drawable.calendar_onlight_normal_17;
            case 18:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_18 : R.drawable.calendar_onlight_normal_18;
            case 19:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_19 : R.drawable.calendar_onlight_normal_19;
            case 20:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_20 : R.drawable.calendar_onlight_normal_20;
            case 21:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_21 : R.drawable.calendar_onlight_normal_21;
            case 22:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_22 : R.drawable.calendar_onlight_normal_22;
            case 23:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_23 : R.drawable.calendar_onlight_normal_23;
            case 24:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_24 : R.drawable.calendar_onlight_normal_24;
            case 25:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_25 : R.drawable.calendar_onlight_normal_25;
            case 26:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_26 : R.drawable.calendar_onlight_normal_26;
            case 27:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_27 : R.drawable.calendar_onlight_normal_27;
            case 28:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_28 : R.drawable.calendar_onlight_normal_28;
            case 29:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_29 : R.drawable.calendar_onlight_normal_29;
            case 30:
                return (themeId == 20) ? R.drawable.calendar_ondark_normal_30 : R.drawable.calendar_onlight_normal_30;
            case 31:
                return themeId == 20 ? R.drawable.calendar_ondark_normal_31 : R.drawable.calendar_onlight_normal_31;
            // A day outside 1 to 31 yields resource id 0.
            default:
                return 0;
        }
    }

    /**
     * Mirrors getDateIconNormal case for case but returns the clicked variants, so the two
     * together form the pressed and unpressed states of one date icon.
     */
    private int getDateIconClicked(int themeId) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        switch (day) {
            case 1:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_1 : R.drawable.calendar_onlight_clicked_1;
            case 2:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_2 : R.drawable.calendar_onlight_clicked_2;
            case 3:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_3 : R.drawable.calendar_onlight_clicked_3;
            case 4:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_4 : R.drawable.calendar_onlight_clicked_4;
            case 5:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_5 : R.drawable.calendar_onlight_clicked_5;
            case 6:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_6 : R.drawable.calendar_onlight_clicked_6;
            case 7:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_7 : R.drawable.calendar_onlight_clicked_7;
            case 8:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_8 : R.drawable.calendar_onlight_clicked_8;
            case 9:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_9 : R.drawable.calendar_onlight_clicked_9;
            case 10:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_10 : R.drawable.calendar_onlight_clicked_10;
            case 11:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_11 : R.drawable.calendar_onlight_clicked_11;
            case 12:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_12 : R.drawable.calendar_onlight_clicked_12;
            case 13:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_13 : R.drawable.calendar_onlight_clicked_13;
            case 14:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_14 : R.drawable.calendar_onlight_clicked_14;
            case 15:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_15 : R.drawable.calendar_onlight_clicked_15;
            case 16:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_16 : R.drawable.calendar_onlight_clicked_16;
            case 17:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_17 : R.drawable.calendar_onlight_clicked_17;
            case 18:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_18 : R.drawable.calendar_onlight_clicked_18;
            case 19:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_19 : R.drawable.calendar_onlight_clicked_19;
            case 20:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_20 : R.drawable.calendar_onlight_clicked_20;
            case 21:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_21 : R.drawable.calendar_onlight_clicked_21;
            case 22:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_22 : R.drawable.calendar_onlight_clicked_22;
            case 23:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_23 : R.drawable.calendar_onlight_clicked_23;
            case 24:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_24 : R.drawable.calendar_onlight_clicked_24;
            case 25:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_25 : R.drawable.calendar_onlight_clicked_25;
            case 26:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_26 : R.drawable.calendar_onlight_clicked_26;
            case 27:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_27 : R.drawable.calendar_onlight_clicked_27;
            case 28:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_28 : R.drawable.calendar_onlight_clicked_28;
            case 29:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_29 : R.drawable.calendar_onlight_clicked_29;
            case 30:
                return (themeId == 20) ? R.drawable.calendar_ondark_clicked_30 : R.drawable.calendar_onlight_clicked_30;
            case 31:
                return themeId == 20 ? R.drawable.calendar_ondark_clicked_31 : R.drawable.calendar_onlight_clicked_31;
            default:
                return 0;
        }
    }

    // Creates the page fragment for a tab position and remembers it
    @Override
    public Fragment getItem(int position) {
        // Only position 0 gets arguments: the two expand flags go into a Bundle under "expand" and
        // "snap_week" before the fragment is returned.
        if (position == 0) {
            CalendarFragment fragment = new CalendarFragment();
            Bundle args = new Bundle();
            args.putBoolean("expand", expandMonth);
            args.putBoolean("snap_week", snapWeek);
            fragment.setArguments(args);
            fragments.set(0, fragment);
            return fragment;
        } else if (position == 1) {
            ScheduleListFragment fragment2 = ScheduleListFragment.newInstance(false);
            // Storing the new fragment in its slot is what lets getFragment and dispatchEvent
            // reach it afterwards.
            fragments.set(1, fragment2);
            return fragment2;
        } else if (position == 2) {
            ReminderHomeFragment fragment3 = new ReminderHomeFragment();
            fragments.set(2, fragment3);
            return fragment3;
        } else if (position != 3) {
            // Positions outside 0 to 3 return null and leave every slot untouched.
            return null;
        } else {
            SubscriptionPagerFragment fragment4 = new SubscriptionPagerFragment();
            fragments.set(3, fragment4);
            return fragment4;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored by the fragment manager skip getItem, so record whatever is attached here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof BaseFragment) {
            // set needs a position from 0 to 3; getCount never exceeds four tabs, so the pager
            // stays in that range.
            fragments.set(position, (BaseFragment) item);
        }
        return item;
    }

    @Override
    public int getCount() {
        // Four with a valid context and zero when the constructor's context was null, since the
        // page count follows the number of tab views.
        return tabViews.size();
    }

    /**
     * Returns null for positions of 4 or more and for pages not yet created; position must not be
     * negative, or get throws.
     */
    public Fragment getFragment(int position) {
        if (position >= 4) {
            return null;
        }
        return fragments.get(position);
    }

    /**
     * Throws IndexOutOfBoundsException when no tab views exist or position is past the last one.
     */
    public View getTabView(int position) {
        return tabViews.get(position);
    }

    /**
     * Each non-null, added fragment gets the same themeAttrs and value; the result is true whether
     * or not any fragment received it.
     */
    public boolean dispatchEvent(ThemeAttrs themeAttrs, String value) {
        // Only fragments already created and for which isAdded returns true receive the call; tabs
        // not yet created miss the event.
        for (BaseFragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.handleFragmentResult(themeAttrs, value);
            }
        }
        return true;
    }

    /**
     * Works only on tab 0 and needs at least one tab view; it rebuilds that tab's selector from
     * the day-numbered pair and swaps it in for the generic icon set at construction.
     */
    public void refreshTodayIcon() {
        View tab = tabViews.get(0);
        // Each call reads the clock again, so calling this after the date changes shows the new
        // day's number.
        StateListDrawable drawable = DrawableUtils.createSelectorFromRes(getDateIconNormal(themeId), getDateIconClicked(themeId));
        ((ImageView) tab.findViewById(R.id.icon)).setImageDrawable(drawable);
    }

    /**
     * Returns one icon resource id for a tab and state; tabIndex values outside 0 to 3 give 0.
     */
    private int getTabIcon(int themeId, int tabIndex, boolean clicked) {
        int subscribeIcon, tabIcon;
        // With themeId 20, unclicked icons use the _dark variants and the reminder tab also has
        // its own clicked icon, ic_reminder_20_click_dark.
        if (themeId == 20) {
            if (tabIndex == 0) {
                if (clicked) {
                    tabIcon = R.drawable.ic_calendar_20_click;
                } else {
                    tabIcon = R.drawable.ic_calendar_20_dark;
                }
            } else if (tabIndex == 1) {
                if (clicked) {
                    tabIcon = R.drawable.ic_schedule_20_click;
                } else {
                    tabIcon = R.drawable.ic_schedule_20_dark;
                }
            } else if (tabIndex != 3) {
                // Index 3 is tested before index 2, so this inner check is what sends out-of-range
                // indices to 0.
                if (tabIndex != 2) {
                    return 0;
                }
                if (clicked) {
                    tabIcon = R.drawable.ic_reminder_20_click_dark;
                } else {
                    tabIcon = R.drawable.ic_reminder_20_dark;
                }
            } else {
                // The subscription branch returns at once, while the other branches fall through
                // to the shared return at the end.
                if (clicked) {
                    subscribeIcon = R.drawable.ic_subscribe_20_click;
                } else {
                    subscribeIcon = R.drawable.ic_subscribe_20_dark;
                }
                return subscribeIcon;
            }
        } else if (tabIndex == 0) {
            if (clicked) {
                tabIcon = R.drawable.ic_calendar_20_click;
            } else {
                tabIcon = R.drawable.ic_calendar_20_default;
            }
        } else if (tabIndex == 1) {
            if (clicked) {
                tabIcon = R.drawable.ic_schedule_20_click;
            } else {
                tabIcon = R.drawable.ic_schedule_20_default;
            }
        } else if (tabIndex != 3) {
            if (tabIndex != 2) {
                return 0;
            }
            if (clicked) {
                tabIcon = R.drawable.ic_reminder_20_click;
            } else {
                tabIcon = R.drawable.ic_reminder_20_default;
            }
        } else {
            if (clicked) {
                subscribeIcon = R.drawable.ic_subscribe_20_click;
            } else {
                subscribeIcon = R.drawable.ic_subscribe_20_default;
            }
            return subscribeIcon;
        }
        return tabIcon;
    }

    /**
     * With no parent passed, the view comes back detached and its root layout attributes are not
     * applied until the caller adds it to a parent.
     */
    private View inflateTabView(Context context) {
        return View.inflate(context, R.layout.tab_main, null);
    }
}
