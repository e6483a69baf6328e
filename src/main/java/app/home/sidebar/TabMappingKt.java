/*
 * Turns HomeTab values into TabView.Tab items for the home tab bar and resolves each tab's title
 * string and icon drawable. buildTabs and mapTabs both route every HomeTab through toTabItem,
 * which picks one factory per tab. The SIDEBAR slot is built from the first entry of the sidebar
 * list, so it carries that tab's id rather than SIDEBAR's. Titles are looked up by HomeTab and
 * icons by the tab's integer id, and the calendar icon follows the day of the month. All members
 * are static and share no state.
 */
package app.home.sidebar;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.widget.TabView;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

public final class TabMappingKt {
    /**
     * The output keeps the order and size of tabs. An empty tabs list gives an empty result and
     * never reads sidebarTabs.
     */
    public static final List<TabView.Tab> mapTabs(List<? extends HomeTab> tabs, List<? extends HomeTab> sidebarTabs) {
        Intrinsics.checkNotNullParameter(tabs, "tabs");
        Intrinsics.checkNotNullParameter(sidebarTabs, "sidebarTabs");
        // collectionSizeOrDefault presizes the list to the number of tabs. It falls back to 10
        // only for an iterable that is not a collection.
        ArrayList<TabView.Tab> tabItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tabs, 10));
        for (HomeTab homeTab : tabs) {
            tabItems.add(toTabItem(homeTab, sidebarTabs));
        }
        return tabItems;
    }

    /**
     * The default branch throws NoWhenBranchMatchedException. It is reached only by a HomeTab constant
     * that none of the cases lists.
     */
    public static final TabView.Tab toTabItem(HomeTab homeTabId, List<? extends HomeTab> sidebarTabs) {
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        Intrinsics.checkNotNullParameter(sidebarTabs, "sidebarTabs");
        TabView.Tab tab;
        switch (homeTabId) {
            case TODAY:
                tab = todayTab();
                break;
            case PLAN:
                tab = planTab();
                break;
            case NOTE:
                tab = noteTab();
                break;
            case MESSAGE:
                tab = messageTab();
                break;
            case GOAL:
                tab = goalTab();
                break;
            case AIM:
                tab = aimTab();
                break;
            case CALENDAR:
                tab = calendarTab();
                break;
            case SCHEDULE:
                tab = scheduleTab();
                break;
            case REMINDER:
                tab = reminderTab();
                break;
            case SUBSCRIBE:
                tab = subscribeTab();
                break;
            case MORE:
                tab = moreTab();
                break;
            case ADD_BUTTON:
                tab = addButtonTab();
                break;
            case SIDEBAR:
                // The result has the id of the first entry of sidebarTabs. An empty sidebar list
                // fails here, and a first entry of MORE, ADD_BUTTON or SIDEBAR is rejected by
                // sidebarTabFor.
                tab = sidebarTab(sidebarTabs);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return tab;
    }

    /**
     * A null anchorTab keeps the configured order. Otherwise every occurrence of anchorTab, the
     * SIDEBAR slot showing it too, is swapped for replacingTab, and a null replacingTab leaves it
     * in place. Example: TODAY, PLAN, NOTE with anchor PLAN and replacement GOAL gives TODAY,
     * GOAL, NOTE.
     */
    public static final List<TabView.Tab> buildTabs(HomeTabConfig setting, HomeTab anchorTab, HomeTab replacingTab) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        List<TabView.Tab> tabs = new ArrayList<>();
        // The sidebar list is read from setting again for each toTabItem call. Every call builds a
        // new Tab, so no Tab object is shared between slots.
        for (HomeTab homeTabId : setting.resolveHomeTabs()) {
            if (anchorTab == null) {
                tabs.add(toTabItem(homeTabId, setting.getSidebarTabs()));
            } else if (toTabItem(homeTabId, setting.getSidebarTabs()).getTabId() == anchorTab.getCode() && replacingTab != null) {
                // replacingTab also goes through toTabItem, so a replacement of SIDEBAR again
                // resolves to the first sidebar entry.
                tabs.add(toTabItem(replacingTab, setting.getSidebarTabs()));
            } else {
                tabs.add(toTabItem(homeTabId, setting.getSidebarTabs()));
            }
        }
        return tabs;
    }

    /**
     * Maps by enum constant. An integer tab id must first be turned into a HomeTab, as tabTitleOf
     * does.
     */
    public static final int tabTitleRes(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        int titleRes;
        switch (homeTabId) {
            case TODAY:
                titleRes = R.string.tab_today;
                break;
            case PLAN:
                titleRes = R.string.main_tab_todo;
                break;
            case NOTE:
                titleRes = R.string.main_tab_notes;
                break;
            case MESSAGE:
                titleRes = R.string.tab_message;
                break;
            case GOAL:
                titleRes = R.string.main_tab_goals;
                break;
            case AIM:
                titleRes = R.string.tab_aim;
                break;
            case CALENDAR:
                titleRes = R.string.tab_calendar;
                break;
            case SCHEDULE:
                titleRes = R.string.tab_schedule;
                break;
            case REMINDER:
                titleRes = R.string.tab_reminder;
                break;
            case SUBSCRIBE:
                titleRes = R.string.tab_subscript;
                break;
            case MORE:
                titleRes = R.string.tab_more;
                break;
            case ADD_BUTTON:
                titleRes = R.string.tab_add_button;
                break;
            case SIDEBAR:
                titleRes = R.string.tab_sidebar;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return titleRes;
    }

    public static final int tabIconRes(TabView.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        int tabId = tab.getTabId();
        // Each code is compared in turn and the first match wins. ADD_BUTTON and any id matching
        // no listed code give 0. A SIDEBAR slot from toTabItem carries its first sidebar entry's
        // id, so it gets that tab's icon. icon_slidebar is returned only for a Tab created with
        // the SIDEBAR code itself.
        return tabId == HomeTab.TODAY.getCode() ? R.drawable.ic_tab_today : tabId == HomeTab.PLAN.getCode() ? R.drawable.ic_tab_plan : tabId == HomeTab.NOTE.getCode() ? R.drawable.ic_tab_note : tabId == HomeTab.MESSAGE.getCode() ? R.drawable.ic_tab_message : tabId == HomeTab.GOAL.getCode() ? R.drawable.ic_tab_goal : tabId == HomeTab.AIM.getCode() ? R.drawable.ic_tab_aim : tabId == HomeTab.CALENDAR.getCode() ? currentCalendarIconRes() : tabId == HomeTab.SCHEDULE.getCode() ? R.drawable.ic_tab_schedule : tabId == HomeTab.REMINDER.getCode() ? R.drawable.ic_tab_reminder : tabId == HomeTab.SUBSCRIBE.getCode() ? R.drawable.ic_tab_subscribe : tabId == HomeTab.MORE.getCode() ? R.drawable.ic_tab_more : tabId == HomeTab.SIDEBAR.getCode() ? R.drawable.icon_slidebar : 0;
    }

    /**
     * Reads the clock on each call, so a tab bar refreshed on a later day shows that day's number.
     */
    public static final int currentCalendarIconRes() {
        return calendarIconRes(System.currentTimeMillis());
    }

    public static final int tabTitleOf(TabView.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        // fromCode can return null for an id that no HomeTab has. checkNotNull then throws a
        // NullPointerException instead of passing null on to tabTitleRes.
        HomeTab homeTab = HomeTab.Companion.fromCode(tab.getTabId());
        Intrinsics.checkNotNull(homeTab);
        return tabTitleRes(homeTab);
    }

    private static final TabView.Tab sidebarTab(List<? extends HomeTab> sidebarTabs) {
        // List.get(0) throws IndexOutOfBoundsException on an empty list. Entries after the first
        // are ignored.
        return sidebarTabFor(sidebarTabs.get(0));
    }

    /**
     * Accepts only TODAY, PLAN, NOTE, MESSAGE, GOAL, AIM, CALENDAR, SCHEDULE, REMINDER and
     * SUBSCRIBE. MORE, ADD_BUTTON and SIDEBAR reach the default branch, so a SIDEBAR slot can
     * never resolve to SIDEBAR again.
     */
    private static final TabView.Tab sidebarTabFor(HomeTab homeTabId) {
        TabView.Tab tab;
        switch (homeTabId) {
            case TODAY:
                tab = todayTab();
                break;
            case PLAN:
                tab = planTab();
                break;
            case NOTE:
                tab = noteTab();
                break;
            case MESSAGE:
                tab = messageTab();
                break;
            case GOAL:
                tab = goalTab();
                break;
            case AIM:
                tab = aimTab();
                break;
            case CALENDAR:
                tab = calendarTab();
                break;
            case SCHEDULE:
                tab = scheduleTab();
                break;
            case REMINDER:
                tab = reminderTab();
                break;
            case SUBSCRIBE:
                tab = subscribeTab();
                break;
            default:
                // The message includes the rejected tab, so the failing sidebar entry shows up in
                // the exception.
                throw new IllegalArgumentException("不支持的侧栏导航 Tab: " + homeTabId);
        }
        return tab;
    }

    /**
     * TODAY is explicitly made not long-pressable, while PLAN and NOTE below are long-pressable.
     * The factories that set nothing keep TabView.Tab's own defaults.
     */
    private static final TabView.Tab todayTab() {
        TabView.Tab tab = new TabView.Tab(HomeTab.TODAY.getCode());
        tab.setLongPressable(false);
        return tab;
    }

    private static final TabView.Tab planTab() {
        TabView.Tab tab = new TabView.Tab(HomeTab.PLAN.getCode());
        tab.setLongPressable(true);
        return tab;
    }

    private static final TabView.Tab noteTab() {
        TabView.Tab tab = new TabView.Tab(HomeTab.NOTE.getCode());
        tab.setLongPressable(true);
        return tab;
    }

    private static final TabView.Tab messageTab() {
        return new TabView.Tab(HomeTab.MESSAGE.getCode());
    }

    private static final TabView.Tab goalTab() {
        return new TabView.Tab(HomeTab.GOAL.getCode());
    }

    /**
     * Made invisible and excluded from automatic selection, yet still long-pressable.
     */
    private static final TabView.Tab addButtonTab() {
        TabView.Tab tab = new TabView.Tab(HomeTab.ADD_BUTTON.getCode());
        tab.setVisible(false);
        tab.setAutoSelect(false);
        tab.setLongPressable(true);
        return tab;
    }

    /**
     * Invisible and not auto-selected like ADD_BUTTON, but long-press is left at the Tab default.
     */
    private static final TabView.Tab moreTab() {
        TabView.Tab tab = new TabView.Tab(HomeTab.MORE.getCode());
        tab.setVisible(false);
        tab.setAutoSelect(false);
        return tab;
    }

    private static final TabView.Tab aimTab() {
        return new TabView.Tab(HomeTab.AIM.getCode());
    }

    private static final TabView.Tab calendarTab() {
        return new TabView.Tab(HomeTab.CALENDAR.getCode());
    }

    private static final TabView.Tab scheduleTab() {
        return new TabView.Tab(HomeTab.SCHEDULE.getCode());
    }

    private static final TabView.Tab reminderTab() {
        return new TabView.Tab(HomeTab.REMINDER.getCode());
    }

    private static final TabView.Tab subscribeTab() {
        return new TabView.Tab(HomeTab.SUBSCRIBE.getCode());
    }

    /**
     * Takes any epoch-millisecond time rather than reading the clock, so a caller can ask for the
     * icon of any day.
     */
    public static final int calendarIconRes(long timeMillis) {
        // Calendar.getInstance uses the default time zone and locale, so the same instant can give
        // different days on devices in different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // DAY_OF_MONTH runs 1 to 31, in the default time zone. Example: a time that falls on the
        // 17th locally returns ic_home_tab_calendar_17. The default branch falls back to day 1.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (day) {
            case 1:
                return R.drawable.ic_home_tab_calendar_1;
            case 2:
                return R.drawable.ic_home_tab_calendar_2;
            case 3:
                return R.drawable.ic_home_tab_calendar_3;
            case 4:
                return R.drawable.ic_home_tab_calendar_4;
            case 5:
                return R.drawable.ic_home_tab_calendar_5;
            case 6:
                return R.drawable.ic_home_tab_calendar_6;
            case 7:
                return R.drawable.ic_home_tab_calendar_7;
            case 8:
                return R.drawable.ic_home_tab_calendar_8;
            case 9:
                return R.drawable.ic_home_tab_calendar_9;
            case 10:
                return R.drawable.ic_home_tab_calendar_10;
            case 11:
                return R.drawable.ic_home_tab_calendar_11;
            case 12:
                return R.drawable.ic_home_tab_calendar_12;
            case 13:
                return R.drawable.ic_home_tab_calendar_13;
            case 14:
                return R.drawable.ic_home_tab_calendar_14;
            case 15:
                return R.drawable.ic_home_tab_calendar_15;
            case 16:
                return R.drawable.ic_home_tab_calendar_16;
            case 17:
                return R.drawable.ic_home_tab_calendar_17;
            case 18:
                return R.drawable.ic_home_tab_calendar_18;
            case 19:
                return R.drawable.ic_home_tab_calendar_19;
            case 20:
                return R.drawable.ic_home_tab_calendar_20;
            case 21:
                return R.drawable.ic_home_tab_calendar_21;
            case 22:
                return R.drawable.ic_home_tab_calendar_22;
            case 23:
                return R.drawable.ic_home_tab_calendar_23;
            case 24:
                return R.drawable.ic_home_tab_calendar_24;
            case 25:
                return R.drawable.ic_home_tab_calendar_25;
            case 26:
                return R.drawable.ic_home_tab_calendar_26;
            case 27:
                return R.drawable.ic_home_tab_calendar_27;
            case 28:
                return R.drawable.ic_home_tab_calendar_28;
            case 29:
                return R.drawable.ic_home_tab_calendar_29;
            case 30:
                return R.drawable.ic_home_tab_calendar_30;
            case 31:
                return R.drawable.ic_home_tab_calendar_31;
            default:
                return R.drawable.ic_home_tab_calendar_1;
        }
    }
}
