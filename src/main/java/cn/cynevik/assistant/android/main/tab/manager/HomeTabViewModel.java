/*
 * Keeps an editable copy of the home tab configuration as three LiveData lists, one each for the
 * bottom bar (home), the sidebar group and the More popup, plus a combined HomeTabConfig in state.
 * Every setter and every add or remove method copies the affected list, changes the copy, sets it
 * back and calls publish, which rebuilds state from the three lists, so observers of either kind
 * see the change. The add methods reject tabs that are not eligible for the target list or that
 * are already placed in any list, so through them a tab ends up in at most one list. Removals
 * consult TabRules, and emptying the sidebar or More list also tries to drop the matching entry
 * from home. Nothing is stored until commit writes state to AppPreferences, and hasPendingChange
 * compares state with a snapshot taken at construction.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTabViewModel extends ViewModel {

    /**
     * Single shared TabRules instance; the removal checks and removeHomeTab all go through it.
     */
    public static final TabRules Companion = new TabRules(null);
    private final MutableLiveData<HomeTabConfig> state;
    private final MutableLiveData<List<HomeTab>> homeTabs;
    private final MutableLiveData<List<HomeTab>> sidebarTabs;
    private final MutableLiveData<List<HomeTab>> moreTabs;

    /**
     * Allowed tabs per list: home accepts everything, including the fixed entries ADD_BUTTON,
     * SIDEBAR and MORE; the sidebar accepts the ten content tabs; More accepts the same tabs
     * except TODAY.
     */
    private static final List<HomeTab> HOME_ELIGIBLE = CollectionsKt.listOf(new HomeTab[]{HomeTab.TODAY, HomeTab.PLAN, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE, HomeTab.MORE, HomeTab.ADD_BUTTON, HomeTab.SIDEBAR});
    private static final List<HomeTab> SIDEBAR_ELIGIBLE = CollectionsKt.listOf(new HomeTab[]{HomeTab.TODAY, HomeTab.PLAN, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE});
    private static final List<HomeTab> MORE_ELIGIBLE = CollectionsKt.listOf(new HomeTab[]{HomeTab.PLAN, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE});
    /**
     * Structural entries rather than content tabs; TabRules counts every other home entry as
     * non-fixed.
     */
    private static final List<HomeTab> FIXED_TABS = CollectionsKt.listOf(new HomeTab[]{HomeTab.ADD_BUTTON, HomeTab.SIDEBAR, HomeTab.MORE});

    /**
     * Snapshot of the stored setting taken at construction; hasPendingChange uses it as the
     * baseline.
     */
    private final HomeTabConfig initialState;
    private boolean dirty;

    public HomeTabViewModel() {
        HomeTabConfig config = AppPreferences.INSTANCE.getHomeTabSetting();
        // The baseline is built from the same three lists that the LiveData fields start with.
        this.initialState = config.copy(config.getHomeTabs(), config.getSidebarTabs(), config.getMorePopupTabs());
        this.state = new MutableLiveData<>();
        this.homeTabs = new MutableLiveData<>();
        this.sidebarTabs = new MutableLiveData<>();
        this.moreTabs = new MutableLiveData<>();

        this.state.setValue(config);
        this.homeTabs.setValue(config.getHomeTabs());
        this.sidebarTabs.setValue(config.getSidebarTabs());
        this.moreTabs.setValue(config.getMorePopupTabs());
    }

    /**
     * Any list without a value counts as empty, so the combined config never holds a null list.
     */
    private final void publish() {
        List<HomeTab> it = this.homeTabs.getValue();
        List<HomeTab> homeList = it == null ? CollectionsKt.emptyList() : it;
        it = this.sidebarTabs.getValue();
        List<HomeTab> sidebarList = it == null ? CollectionsKt.emptyList() : it;
        it = this.moreTabs.getValue();
        this.state.setValue(new HomeTabConfig(homeList, sidebarList, it == null ? CollectionsKt.emptyList() : it));
    }

    /**
     * Replaces all three lists and state with the default setting rather than the stored one; the
     * change stays in memory until commit writes it.
     */
    public final void reload() {
        HomeTabConfig config = AppPreferences.INSTANCE.getDefaultHomeTabSetting();
        this.sidebarTabs.setValue(config.getSidebarTabs());
        this.moreTabs.setValue(config.getMorePopupTabs());
        this.homeTabs.setValue(config.getHomeTabs());
        this.state.setValue(config);
    }

    /**
     * Writes the current state to preferences; if state has no value, nothing is written.
     */
    public final void commit() {
        this.dirty = true;
        HomeTabConfig value = this.state.getValue();
        if (value != null) {
            AppPreferences.INSTANCE.setHomeTabSetting(value);
        }
    }

    public final LiveData<HomeTabConfig> getStateLiveData() {
        return this.state;
    }

    /**
     * Throws if state has no value; the constructor sets one, so this holds for the lifetime of
     * the model.
     */
    public final HomeTabConfig getState() {
        HomeTabConfig value = this.state.getValue();
        Intrinsics.checkNotNull(value);
        return value;
    }

    public final List<HomeTab> getHomeTabs() {
        List<HomeTab> value = this.homeTabs.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final LiveData<List<HomeTab>> getHomeTabsLiveData() {
        return this.homeTabs;
    }

    /**
     * Caps home at five entries for addHomeTab: with TODAY, PLAN, NOTE, MORE and SIDEBAR already
     * present, homeCount is 5 and any further add returns false.
     */
    private final boolean isHomeFull() {
        return homeCount() >= 5;
    }

    /**
     * Stores a mutable copy, so later changes to the caller's list do not reach this model; unlike
     * addHomeTab, no eligibility, duplicate or capacity checks apply here.
     */
    public final void setHomeTabs(List<? extends HomeTab> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.homeTabs.setValue(CollectionsKt.toMutableList(value));
        publish();
    }

    public final List<HomeTab> getMoreTabs() {
        List<HomeTab> value = this.moreTabs.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final LiveData<List<HomeTab>> getMoreTabsLiveData() {
        return this.moreTabs;
    }

    public final void setMoreTabs(List<? extends HomeTab> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.moreTabs.setValue(CollectionsKt.toMutableList(value));
        publish();
    }

    public final List<HomeTab> getSidebarTabs() {
        List<HomeTab> value = this.sidebarTabs.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final LiveData<List<HomeTab>> getSidebarTabsLiveData() {
        return this.sidebarTabs;
    }

    public final void setSidebarTabs(List<? extends HomeTab> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.sidebarTabs.setValue(CollectionsKt.toMutableList(value));
        publish();
    }

    /**
     * Returns the same check that removeMoreTab uses to refuse a removal: true means a removal
     * from More would be rejected.
     */
    public final boolean canRemoveMore() {
        return TabRules.checkMoreRemovable(Companion, getMoreTabs(), getHomeTabs());
    }

    /**
     * Same meaning as canRemoveMore but for the sidebar: true means removeSidebarTab would refuse.
     */
    public final boolean canRemoveSidebar() {
        return TabRules.checkSidebarRemovable(Companion, getSidebarTabs(), getHomeTabs());
    }

    public static final List<HomeTab> getFixedTabs() {
        return FIXED_TABS;
    }

    private final boolean isNotMoreEligible(HomeTab tab) {
        return !MORE_ELIGIBLE.contains(tab);
    }

    private final boolean isNotSidebarEligible(HomeTab tab) {
        return !SIDEBAR_ELIGIBLE.contains(tab);
    }

    /**
     * Checks home, then the sidebar, then More, and reports the first list that contains the tab,
     * or NONE if no list does.
     */
    public final TabPlacement getTabPlacement(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        List<HomeTab> tabs = this.homeTabs.getValue();
        if (tabs != null && tabs.contains(homeTabId)) {
            return TabPlacement.HOME;
        } else {
            tabs = this.sidebarTabs.getValue();
            if (tabs != null && tabs.contains(homeTabId)) {
                return TabPlacement.SIDEBAR;
            } else {
                tabs = this.moreTabs.getValue();
                return tabs != null && tabs.contains(homeTabId) ? TabPlacement.MORE : TabPlacement.NONE;
            }
        }
    }

    /**
     * Uses the same order as getTabPlacement but only answers whether any list holds the tab; the
     * add methods rely on it to keep each tab in one place.
     */
    public final boolean isInAnyLayout(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        List<HomeTab> tabs = this.homeTabs.getValue();
        if (tabs != null && tabs.contains(tabId)) {
            return true;
        } else {
            tabs = this.sidebarTabs.getValue();
            if (tabs != null && tabs.contains(tabId)) {
                return true;
            } else {
                tabs = this.moreTabs.getValue();
                return tabs != null && tabs.contains(tabId);
            }
        }
    }

    private final int homeCount() {
        List<HomeTab> tabs = this.homeTabs.getValue();
        return tabs != null ? tabs.size() : 0;
    }

    /**
     * Refuses when home is full, when the tab is already placed anywhere, when it is not
     * home-eligible, or when it is SIDEBAR or MORE while that list is empty; otherwise it appends
     * the tab at the end.
     */
    public final boolean addHomeTab(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        if (!isHomeFull() && !isInAnyLayout(tabId)) {
            if (!HOME_ELIGIBLE.contains(tabId)) {
                return false;
            } else if (tabId == HomeTab.SIDEBAR && getSidebarTabs().isEmpty()) {
                return false;
            } else if (tabId == HomeTab.MORE && getMoreTabs().isEmpty()) {
                return false;
            } else {
                List<HomeTab> tabs = CollectionsKt.toMutableList(getHomeTabs());
                tabs.add(tabId);
                this.homeTabs.setValue(tabs);
                publish();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Only a true result from isValidHomeLayout blocks the removal; for a tab not in home the
     * check returns false, so the remove changes nothing but still republishes and returns true.
     */
    public final boolean removeHomeTab(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        if (Companion.isValidHomeLayout(getHomeTabs(), tabId)) {
            return false;
        } else {
            List<HomeTab> tabs = CollectionsKt.toMutableList(getHomeTabs());
            tabs.remove(tabId);
            this.homeTabs.setValue(tabs);
            publish();
            return true;
        }
    }

    /**
     * Checks eligibility before placement, so an ineligible tab is refused even when it is
     * unplaced; a successful add appends at the end of the list.
     */
    public final boolean addMoreTab(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        if (isNotMoreEligible(tabId)) {
            return false;
        } else if (isInAnyLayout(tabId)) {
            return false;
        } else {
            List<HomeTab> tabs = CollectionsKt.toMutableList(getMoreTabs());
            tabs.add(tabId);
            this.moreTabs.setValue(tabs);
            publish();
            return true;
        }
    }

    /**
     * The refusal check looks only at the size of the More list and at the home layout, not at
     * tabId. Example: with More holding only PLAN and home holding TODAY and MORE, the check
     * passes; removing PLAN empties More, then removeHomeTab(MORE) leaves home holding only TODAY
     * before the empty list is set.
     */
    public final boolean removeMoreTab(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        List<HomeTab> currentTabs = getMoreTabs();
        if (TabRules.checkMoreRemovable(Companion, currentTabs, getHomeTabs())) {
            return false;
        } else {
            List<HomeTab> tabs = CollectionsKt.toMutableList(currentTabs);
            tabs.remove(tabId);
            if (tabs.isEmpty()) {
                // removeHomeTab applies its own check and publishes while More still holds its old
                // list; the publish below then corrects state.
                removeHomeTab(HomeTab.MORE);
            }

            this.moreTabs.setValue(tabs);
            publish();
            return true;
        }
    }

    public final boolean addSidebarTab(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        if (isNotSidebarEligible(tabId)) {
            return false;
        } else if (isInAnyLayout(tabId)) {
            return false;
        } else {
            List<HomeTab> tabs = CollectionsKt.toMutableList(getSidebarTabs());
            tabs.add(tabId);
            this.sidebarTabs.setValue(tabs);
            publish();
            return true;
        }
    }

    /**
     * Mirrors removeMoreTab: if the sidebar list becomes empty, SIDEBAR is also taken off home,
     * subject to the rules in removeHomeTab.
     */
    public final boolean removeSidebarTab(HomeTab tabId) {
        Intrinsics.checkNotNullParameter(tabId, "tabId");
        List<HomeTab> currentTabs = getSidebarTabs();
        if (TabRules.checkSidebarRemovable(Companion, currentTabs, getHomeTabs())) {
            return false;
        } else {
            List<HomeTab> tabs = CollectionsKt.toMutableList(getSidebarTabs());
            tabs.remove(tabId);
            if (tabs.isEmpty()) {
                removeHomeTab(HomeTab.SIDEBAR);
            }

            this.sidebarTabs.setValue(tabs);
            publish();
            return true;
        }
    }

    /**
     * Returns the More-eligible tabs that are in none of the three lists, in MORE_ELIGIBLE order,
     * as a new mutable list.
     */
    public final List<HomeTab> getUnusedMoreTabs() {
        List<HomeTab> homeTabs = this.homeTabs.getValue();
        if (homeTabs == null) {
            homeTabs = CollectionsKt.emptyList();
        }

        List<HomeTab> sidebarTabs = this.sidebarTabs.getValue();
        if (sidebarTabs == null) {
            sidebarTabs = CollectionsKt.emptyList();
        }

        List<HomeTab> moreTabs = this.moreTabs.getValue();
        if (moreTabs == null) {
            moreTabs = CollectionsKt.emptyList();
        }

        Collection<HomeTab> unused = new ArrayList<>();
        for (HomeTab tab : MORE_ELIGIBLE) {
            if (!homeTabs.contains(tab) && !sidebarTabs.contains(tab) && !moreTabs.contains(tab)) {
                unused.add(tab);
            }
        }
        return CollectionsKt.toMutableList(unused);
    }

    /**
     * Same scan as getUnusedMoreTabs, using the sidebar's eligibility list.
     */
    public final List<HomeTab> getUnusedSidebarTabs() {
        List<HomeTab> homeTabs = this.homeTabs.getValue();
        if (homeTabs == null) {
            homeTabs = CollectionsKt.emptyList();
        }

        List<HomeTab> sidebarTabs = this.sidebarTabs.getValue();
        if (sidebarTabs == null) {
            sidebarTabs = CollectionsKt.emptyList();
        }

        List<HomeTab> moreTabs = this.moreTabs.getValue();
        if (moreTabs == null) {
            moreTabs = CollectionsKt.emptyList();
        }

        Collection<HomeTab> unused = new ArrayList<>();
        for (HomeTab tab : SIDEBAR_ELIGIBLE) {
            if (!homeTabs.contains(tab) && !sidebarTabs.contains(tab) && !moreTabs.contains(tab)) {
                unused.add(tab);
            }
        }
        return CollectionsKt.toMutableList(unused);
    }

    /**
     * Returns the home-eligible tabs that are unplaced, and also hides SIDEBAR or MORE while that
     * list is empty, matching the refusals in addHomeTab; with an empty sidebar list, for example,
     * SIDEBAR is left out even when it is unplaced.
     */
    public final List<HomeTab> getUnusedHomeTabs() {
        List<HomeTab> homeTabs = this.homeTabs.getValue();
        if (homeTabs == null) {
            homeTabs = CollectionsKt.emptyList();
        }

        List<HomeTab> sidebarTabs = this.sidebarTabs.getValue();
        if (sidebarTabs == null) {
            sidebarTabs = CollectionsKt.emptyList();
        }

        List<HomeTab> moreTabs = this.moreTabs.getValue();
        if (moreTabs == null) {
            moreTabs = CollectionsKt.emptyList();
        }

        Collection<HomeTab> unused = new ArrayList<>();
        for (HomeTab tab : HOME_ELIGIBLE) {
            if (!homeTabs.contains(tab) && !sidebarTabs.contains(tab) && !moreTabs.contains(tab)) {
                unused.add(tab);
            }
        }
        List<HomeTab> result = CollectionsKt.toMutableList(unused);
        if (sidebarTabs.isEmpty()) {
            result.remove(HomeTab.SIDEBAR);
        }

        if (moreTabs.isEmpty()) {
            result.remove(HomeTab.MORE);
        }

        return result;
    }

    /**
     * Compares the current state with the construction-time snapshot; an unset state counts as no
     * change.
     */
    public final boolean hasPendingChange() {
        HomeTabConfig current = this.state.getValue();
        if (current != null) {
            return !Intrinsics.areEqual(initialState, current);
        }

        return false;
    }

    /**
     * Stateless rule helpers reached through the Companion instance; the constructor taking a
     * DefaultConstructorMarker only delegates to the private one.
     */
    public static final class TabRules {

        private TabRules() {
        }

        public TabRules(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the model scoped to owner through NewInstanceFactory, which relies on the public
         * no-argument constructor; repeated calls with the same owner return the same instance.
         */
        public final HomeTabViewModel obtain(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            return (HomeTabViewModel) (new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())).get(HomeTabViewModel.class);
        }

        public final List<HomeTab> getFixedTabs() {
            return HomeTabViewModel.getFixedTabs();
        }

        private final boolean isNotFixed(HomeTab tab) {
            return !getFixedTabs().contains(tab);
        }

        // True when tabId must stay in homeTabs, i.e. removing it has to be refused.
        public final boolean isValidHomeLayout(List<? extends HomeTab> homeTabs, HomeTab tabId) {
            Intrinsics.checkNotNullParameter(homeTabs, "homeTabs");
            Intrinsics.checkNotNullParameter(tabId, "tabId");
            boolean contains = homeTabs.contains(tabId);
            if (!contains) {
                return false;
            } else if (homeTabs.size() <= 1) {
                return true;
            } else {
                // Outcome depends on how many non-fixed tabs home holds. With two or more, nothing
                // is blocked. With none, everything is blocked when home has two entries, and only
                // SIDEBAR when it has three or more. With exactly one, that lone content tab is
                // blocked, unless SIDEBAR is present among three or more entries, in which case
                // nothing is. Example: in home holding TODAY and MORE, removing TODAY is refused
                // and removing MORE is allowed.
                int nonFixedCount = 0;
                for (HomeTab it : homeTabs) {
                    if (Companion.isNotFixed(it) && (++nonFixedCount < 0)) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
                if (nonFixedCount > 1) {
                    return false;
                } else if (nonFixedCount < 1) {
                    if (homeTabs.size() > 2) {
                        return tabId == HomeTab.SIDEBAR;
                    } else {
                        return true;
                    }
                } else if (homeTabs.contains(HomeTab.SIDEBAR)) {
                    if (homeTabs.size() > 2) {
                        return false;
                    } else {
                        return Companion.isNotFixed(tabId);
                    }
                } else {
                    return Companion.isNotFixed(tabId);
                }
            }
        }

        /**
         * Static bridges that pass the shared instance to the private checks.
         */
        public static final boolean checkMoreRemovable(TabRules rules, List<? extends HomeTab> moreTabs, List<? extends HomeTab> homeTabs) {
            return rules.isMoreRemovable(moreTabs, homeTabs);
        }

        public static final boolean checkSidebarRemovable(TabRules rules, List<? extends HomeTab> sidebarTabs, List<? extends HomeTab> homeTabs) {
            return rules.isSidebarRemovable(sidebarTabs, homeTabs);
        }

        /**
         * With two or more tabs in More, nothing is blocked; with one or none, the answer depends
         * on whether MORE has to stay on home.
         */
        private final boolean isMoreRemovable(List<? extends HomeTab> moreTabs, List<? extends HomeTab> homeTabs) {
            if (moreTabs.size() > 1) {
                return false;
            }

            return isValidHomeLayout(homeTabs, HomeTab.MORE);
        }

        /**
         * Uses the same rule as isMoreRemovable, applied to the sidebar list and the SIDEBAR home
         * entry.
         */
        private final boolean isSidebarRemovable(List<? extends HomeTab> sidebarTabs, List<? extends HomeTab> homeTabs) {
            if (sidebarTabs.size() > 1) {
                return false;
            }

            return isValidHomeLayout(homeTabs, HomeTab.SIDEBAR);
        }
    }

    /**
     * Where a tab currently sits, each value carrying a display label; getTabPlacement returns
     * NONE when no list holds the tab.
     */
    public enum TabPlacement {
        NONE("none"),
        HOME("底部导航"),
        MORE("\"更多\"导航栏"),
        SIDEBAR("可变导航组"),;

        private static final EnumEntries<TabPlacement> ENTRY_MAP = EnumEntriesKt.enumEntries(values());
        private final String label;

        TabPlacement(String label) {
            this.label = label;
        }

        public final String getLabel() {
            return this.label;
        }
    }
}
