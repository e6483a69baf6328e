/*
 * Holds an editable copy of the home tab layout: the tabs in the bottom bar, the tabs in the more
 * list, the tabs beside the calendar, the current tab and an edit-mode flag, each in its own
 * MutableLiveData. The constructor loads these from HomeCardSettings and keeps a snapshot of them
 * for change detection. Each public mutation edits the lists, reruns refreshAvailableLists to
 * rebuild the derived pick lists, then calls updateSetting so homeSettingLiveData mirrors the
 * lists as a new HomeTabSetting. While only the add methods move tabs, a tab sits in at most one
 * of the three lists, because each add first takes it out of the other two. saveSetting writes the
 * mirrored setting back, and restoreSetting reloads the saved one.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.collections.CollectionsKt;
import cn.cynevik.assistant.android.main.tab.HomeTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import v4.HomeCardSettings;
import z3.HomeTabSetting;

public final class HomeTabManagerViewModel extends ViewModel {

    public static final class Companion {

        private Companion() {
        }

        public final List<HomeTab> getAllTabs() {
            return HomeTabManagerViewModel.allTabs;
        }

        public final List<HomeTab> getSelectableTabs() {
            return HomeTabManagerViewModel.selectableTabs;
        }

        public final List<HomeTab> getPinnedTabs() {
            return HomeTabManagerViewModel.pinnedTabs;
        }

        /**
         * Obtains the instance through a ViewModelProvider scoped to the owner, so repeated calls
         * with the same owner return the same view model. NewInstanceFactory builds it with the
         * no-argument constructor, which reads the current setting at that moment.
         */
        public final HomeTabManagerViewModel create(ViewModelStoreOwner viewModelStoreOwner) {
            Intrinsics.checkNotNullParameter(viewModelStoreOwner, "owner");
            ViewModel viewModel = new ViewModelProvider(viewModelStoreOwner, new ViewModelProvider.NewInstanceFactory()).get(HomeTabManagerViewModel.class);
            Intrinsics.checkNotNullExpressionValue(viewModel, "provider.get(T::class.java)");
            return (HomeTabManagerViewModel) viewModel;
        }
    }

    /**
     * Where a tab currently sits, as reported by getTabPlacement. Each constant carries a
     * user-facing label, and NONE means the tab is in no list.
     */
    public enum TabPlacement {
        NONE("none"),
        HOME("底部导航栏"),
        MORE("更多导航栏"),
        TODAY("日历左侧导航栏");

        private final String label;

        private TabPlacement(String str) {
            this.label = str;
        }

        public final String getLabel() {
            return this.label;
        }
    }

    public static final Companion Companion = new Companion();
    /**
     * Every tab that can appear in the bar, twelve entries including MORE and ADD_BUTTON. Its
     * order sets the result order of refreshAvailableTabs and getTabsNotInHome.
     */
    private static final List<HomeTab> allTabs = CollectionsKt.listOf(new HomeTab[]{HomeTab.TODAY, HomeTab.PLAN, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE, HomeTab.MORE, HomeTab.ADD_BUTTON});
    /**
     * The three available lists are cleared and refilled by refreshAvailableLists; each holds
     * candidate tabs that are not placed in any of the home, more or today lists.
     */
    private final List<HomeTab> availableMoreTabs = new ArrayList();
    private final List<HomeTab> availableTabs = new ArrayList();
    private final List<HomeTab> availableTodayTabs = new ArrayList();
    /**
     * The selected tab. removeFromHome reassigns it when the selected tab leaves the bar, and
     * addToHome sets it when the bar gains its first default tab.
     */
    private final MutableLiveData<HomeTab> currentTab = new MutableLiveData<>();
    /**
     * Holds the same five tabs as pinnedTabs. It is used to detect whether the bar holds any
     * default tab, and it gives the order of selectedHomeTabs.
     */
    private final List<HomeTab> defaultHomeTabs = CollectionsKt.listOf(new HomeTab[]{HomeTab.TODAY, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE});
    /**
     * Snapshot of the setting taken in the constructor. isSettingChanged and saveSetting compare
     * homeSettingLiveData against it, and restoreSetting does not replace it.
     */
    private final HomeTabSetting defaultSetting;
    private final MutableLiveData<Boolean> editModeLiveData = new MutableLiveData<>();
    /**
     * Edit-mode value at construction, the baseline for isEditModeChanged.
     */
    private final boolean initialEditMode;
    /**
     * Mirror of the three lists, the current tab and the edit mode as one HomeTabSetting, replaced
     * by updateSetting after each change.
     */
    private final MutableLiveData<HomeTabSetting> homeSettingLiveData = new MutableLiveData<>();
    /**
     * Several methods change this list in place and only then call setValue to notify observers. A
     * list obtained from getValue can therefore change underneath whoever holds it.
     */
    private final MutableLiveData<List<HomeTab>> homeTabs = new MutableLiveData<>();
    private final MutableLiveData<List<HomeTab>> moreTabs = new MutableLiveData<>();
    private final MutableLiveData<List<HomeTab>> todayTabs = new MutableLiveData<>();
    private final List<HomeTab> selectedHomeTabs = new ArrayList();
    /**
     * Nine tabs that may go into the more list; TODAY, MORE and ADD_BUTTON are left out.
     */
    private static final List<HomeTab> selectableTabs = CollectionsKt.listOf(new HomeTab[]{HomeTab.PLAN, HomeTab.NOTE, HomeTab.MESSAGE, HomeTab.GOAL, HomeTab.AIM, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE});
    /**
     * The only tabs addToToday accepts, and the ones removeFromHome prefers when it picks a new
     * current tab.
     */
    private static final List<HomeTab> pinnedTabs = CollectionsKt.listOf(new HomeTab[]{HomeTab.TODAY, HomeTab.CALENDAR, HomeTab.SCHEDULE, HomeTab.REMINDER, HomeTab.SUBSCRIBE});

    /**
     * Lists are copied with toMutableList, so edits here do not alter the lists held by the loaded
     * setting object.
     */
    public HomeTabManagerViewModel() {
        HomeTabSetting setting = HomeCardSettings.instance.getSetting();
        this.homeSettingLiveData.setValue(setting);
        this.homeTabs.setValue(CollectionsKt.toMutableList(setting.getHomeTabs()));
        this.moreTabs.setValue(CollectionsKt.toMutableList(setting.getMoreTabs()));
        this.todayTabs.setValue(CollectionsKt.toMutableList(setting.getTodayTabs()));
        this.currentTab.setValue(setting.getCurrentTab());
        boolean editMode = setting.isEditMode();
        this.editModeLiveData.setValue(Boolean.valueOf(editMode));
        // The snapshot is taken after all values are published, and only isSettingChanged and
        // saveSetting read it.
        this.defaultSetting = HomeTabSetting.copy$default(setting, null, null, null, null, false, 31, null);
        this.initialEditMode = editMode;
        refreshAvailableLists();
    }

    /**
     * Returns true when the tab is not in the bar or is the only one there, and false when the bar
     * has more than three tabs. With exactly three or two tabs it returns the result of
     * isRemovableFromThree or isRemovableFromTwo. Example: bar [TODAY, ADD_BUTTON, MORE] and tab
     * TODAY gives two fixed entries, so isRemovableFromThree is true and removal is refused. Bar
     * [TODAY, PLAN, MORE] and tab PLAN gives one fixed entry, so it returns false and PLAN may go.
     */
    public final boolean cannotRemoveFromHome(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        if (!isHomeTab(homeTabId)) {
            return true;
        }
        if (homeTabCount() > 1) {
            return homeTabCount() <= 3 ? homeTabCount() == 3 ? isRemovableFromThree(homeTabId) : homeTabCount() == 2 && isRemovableFromTwo(homeTabId) : false;
        }
        return true;
    }

    /**
     * Counts bar entries that are neither ADD_BUTTON nor MORE. For [TODAY, PLAN, MORE] it returns
     * 2; an empty or unset bar gives 0.
     */
    public final int countRemovableHomeTabs() {
        List<HomeTab> homeTabs2 = getHomeTabsOrEmpty();
        int i = 0;
        if (homeTabs2.isEmpty()) {
            return 0;
        }
        Iterator<HomeTab> it = homeTabs2.iterator();
        while (it.hasNext()) {
            if (isRemovableTab(it.next())) {
                i++;
            }
        }
        return i;
    }

    /**
     * Tabs that addToMore refuses to take out of the bar.
     */
    public final boolean isAlwaysInHome(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        return CollectionsKt.listOf(new HomeTab[]{HomeTab.TODAY, HomeTab.ADD_BUTTON, HomeTab.MORE}).contains(homeTabId);
    }

    /**
     * ADD_BUTTON and MORE are the fixed entries counted by the isRemovableFrom helpers.
     */
    private final boolean isFixedTab(HomeTab homeTabId) {
        return homeTabId == HomeTab.ADD_BUTTON || homeTabId == HomeTab.MORE;
    }

    /**
     * An unset list counts as containing no tab.
     */
    private final boolean isHomeTab(HomeTab homeTabId) {
        List<HomeTab> value = this.homeTabs.getValue();
        return value != null && value.contains(homeTabId);
    }

    public final boolean isNotPinned(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        return !pinnedTabs.contains(homeTabId);
    }

    /**
     * The order of the four refreshes does not matter, since each one reads only the three
     * LiveData lists. Callers run this after every list change so the derived lists stay in step.
     */
    private final void refreshAvailableLists() {
        refreshAvailableTabs();
        refreshAvailableMoreTabs();
        refreshAvailableTodayTabs();
        refreshSelectedHomeTabs();
    }

    /**
     * Candidates for the more list are the selectableTabs entries found in none of the three
     * lists, kept in selectableTabs order.
     */
    private final void refreshAvailableMoreTabs() {
        this.availableMoreTabs.clear();
        List<HomeTab> list = this.availableMoreTabs;
        Iterable<HomeTab> iterable = selectableTabs;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            HomeTab homeTab = (HomeTab) obj;
            List<HomeTab> value = this.homeTabs.getValue();
            if (!(value != null && value.contains(homeTab))) {
                List<HomeTab> value2 = this.moreTabs.getValue();
                if (!(value2 != null && value2.contains(homeTab))) {
                    List<HomeTab> value3 = this.todayTabs.getValue();
                    if (!(value3 != null && value3.contains(homeTab))) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        list.addAll((List) arrayList);
    }

    /**
     * Applies the same placement filter to allTabs.
     */
    private final void refreshAvailableTabs() {
        this.availableTabs.clear();
        List<HomeTab> list = this.availableTabs;
        Iterable<HomeTab> iterable = allTabs;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            HomeTab homeTab = (HomeTab) obj;
            List<HomeTab> value = this.homeTabs.getValue();
            if (!(value != null && value.contains(homeTab))) {
                List<HomeTab> value2 = this.moreTabs.getValue();
                if (!(value2 != null && value2.contains(homeTab))) {
                    List<HomeTab> value3 = this.todayTabs.getValue();
                    if (!(value3 != null && value3.contains(homeTab))) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        list.addAll((List) arrayList);
        // MORE is dropped while the more list is set and empty; an unset more list keeps MORE
        // among the candidates.
        List<HomeTab> value = this.moreTabs.getValue();
        if (value != null && value.isEmpty()) {
            this.availableTabs.remove(HomeTab.MORE);
        }
    }

    /**
     * Applies the same placement filter to pinnedTabs.
     */
    private final void refreshAvailableTodayTabs() {
        this.availableTodayTabs.clear();
        List<HomeTab> list = this.availableTodayTabs;
        Iterable<HomeTab> iterable = pinnedTabs;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            HomeTab homeTab = (HomeTab) obj;
            List<HomeTab> value = this.homeTabs.getValue();
            if (!(value != null && value.contains(homeTab))) {
                List<HomeTab> value2 = this.moreTabs.getValue();
                if (!(value2 != null && value2.contains(homeTab))) {
                    List<HomeTab> value3 = this.todayTabs.getValue();
                    if (!(value3 != null && value3.contains(homeTab))) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        list.addAll((List) arrayList);
    }

    /**
     * Collects the default tabs present in the bar, in defaultHomeTabs order rather than bar
     * order. For bar [PLAN, SCHEDULE, TODAY] it yields [TODAY, SCHEDULE].
     */
    private final void refreshSelectedHomeTabs() {
        this.selectedHomeTabs.clear();
        List<HomeTab> list = this.selectedHomeTabs;
        Iterable<HomeTab> iterable = this.defaultHomeTabs;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            HomeTab homeTab = (HomeTab) obj;
            List<HomeTab> value = this.homeTabs.getValue();
            if (value != null && value.contains(homeTab)) {
                arrayList.add(obj);
            }
        }
        list.addAll((List) arrayList);
    }

    /**
     * True only when the tab is not fixed and the bar holds at least two fixed entries. Zero or
     * one fixed entry, or a fixed tab argument, gives false.
     */
    private final boolean isRemovableFromThree(HomeTab homeTabId) {
        int i;
        Iterable<HomeTab> value = this.homeTabs.getValue();
        if (value == null) {
            i = 0;
        } else {
            i = 0;
            for (HomeTab homeTab : value) {
                if (isFixedTab(homeTab)) {
                    i++;
                }
            }
        }
        if (i == 0 || isFixedTab(homeTabId)) {
            return false;
        }
        return i != 1;
    }

    /**
     * True when the bar holds at least one fixed entry and the tab itself is not fixed. For
     * [TODAY, MORE] it is true for TODAY and false for MORE.
     */
    private final boolean isRemovableFromTwo(HomeTab homeTabId) {
        int i;
        Iterable<HomeTab> value = this.homeTabs.getValue();
        if (value == null) {
            i = 0;
        } else {
            i = 0;
            for (HomeTab homeTab : value) {
                if (isFixedTab(homeTab)) {
                    i++;
                }
            }
        }
        return i != 0 && !isFixedTab(homeTabId);
    }

    /**
     * getHomeTabsOrEmpty returns the live list when one is set, so the removal mutates it in place
     * before it is published. If the removed tab was current, the first remaining pinned tab in
     * bar order becomes current, with TODAY as the fallback. For example, removing current PLAN
     * from [PLAN, CALENDAR, ADD_BUTTON, MORE] selects CALENDAR. Callers must run
     * refreshAvailableLists and updateSetting afterwards.
     */
    private final void removeFromHome(HomeTab homeTabId) {
        List<HomeTab> homeTabs2 = getHomeTabsOrEmpty();
        homeTabs2.remove(homeTabId);
        if (homeTabId == this.currentTab.getValue()) {
            MutableLiveData<HomeTab> currentTabData = this.currentTab;
            HomeTab homeTab = null;
            Iterator<HomeTab> it = homeTabs2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                HomeTab next = it.next();
                if (pinnedTabs.contains(next)) {
                    homeTab = next;
                    break;
                }
            }
            HomeTab nextTab = homeTab == null ? HomeTab.TODAY : homeTab;
            currentTabData.setValue(nextTab);
        }
        // currentTab is published before the list, so observers of currentTab hear about the
        // change first.
        this.homeTabs.setValue(homeTabs2);
    }

    /**
     * Builds a fresh HomeTabSetting each time, so equality checks against defaultSetting see the
     * current state. Unset lists become empty and an unset edit mode becomes true, while
     * currentTab is passed on even when null.
     */
    private final void updateSetting() {
        MutableLiveData<HomeTabSetting> settingData = this.homeSettingLiveData;
        List<HomeTab> value = this.homeTabs.getValue();
        if (value == null) {
            value = CollectionsKt.emptyList();
        }
        List<HomeTab> value2 = this.moreTabs.getValue();
        if (value2 == null) {
            value2 = CollectionsKt.emptyList();
        }
        List<HomeTab> value3 = this.todayTabs.getValue();
        if (value3 == null) {
            value3 = CollectionsKt.emptyList();
        }
        Boolean value4 = this.editModeLiveData.getValue();
        if (value4 == null) {
            value4 = Boolean.TRUE;
        }
        settingData.setValue(new HomeTabSetting(value, value2, value3, this.currentTab.getValue(), value4));
    }

    /**
     * Returns false when the bar already has five tabs or already contains the tab. Otherwise it
     * takes the tab out of the more and today lists and places it in the bar.
     */
    public final boolean addToHome(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        if (isHomeFull()) {
            return false;
        }
        List<HomeTab> value = this.homeTabs.getValue();
        // When the bar list is unset, a new list is created here and published further down.
        if (value == null) {
            value = new ArrayList();
        }
        List<HomeTab> list = value;
        if (list.contains(homeTabId)) {
            return false;
        }
        List<HomeTab> value2 = this.moreTabs.getValue();
        if (value2 != null && value2.contains(homeTabId)) {
            value2.remove(homeTabId);
            this.moreTabs.setValue(value2);
        }
        List<HomeTab> value3 = this.todayTabs.getValue();
        if (value3 != null && value3.contains(homeTabId)) {
            value3.remove(homeTabId);
            this.todayTabs.setValue(value3);
        }
        // Without any default tab in the bar, the added default tab becomes the current one
        boolean hasDefaultTab = false;
        // This scan runs before the tab is inserted, so it measures the bar as it was.
        Iterator<HomeTab> it = list.iterator();
        while (it.hasNext()) {
            if (defaultHomeTabs.contains(it.next())) {
                hasDefaultTab = true;
                break;
            }
        }
        boolean noDefaultTab = !hasDefaultTab;
        // ADD_BUTTON goes to the middle index size/2 once the bar has two or more tabs. For
        // [TODAY, PLAN, NOTE, MORE] it lands at index 2, giving [TODAY, PLAN, ADD_BUTTON, NOTE,
        // MORE]; every other tab is appended.
        if (homeTabId == HomeTab.ADD_BUTTON && list.size() > 1) {
            list.add(list.size() / 2, homeTabId);
        } else {
            list.add(homeTabId);
        }
        this.homeTabs.setValue(list);
        if (noDefaultTab && defaultHomeTabs.contains(homeTabId)) {
            this.currentTab.setValue(homeTabId);
        }
        refreshAvailableLists();
        updateSetting();
        return true;
    }

    /**
     * Refuses TODAY, ADD_BUTTON, MORE and tabs already in the more list. A tab taken from the bar
     * goes through removeFromHome directly, so cannotRemoveFromHome is not consulted here.
     */
    public final boolean addToMore(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        if (isAlwaysInHome(homeTabId)) {
            return false;
        }
        List<HomeTab> value = this.moreTabs.getValue();
        if (value == null) {
            value = new ArrayList();
        }
        if (value.contains(homeTabId)) {
            return false;
        }
        List<HomeTab> value2 = this.homeTabs.getValue();
        if (value2 != null && value2.contains(homeTabId)) {
            removeFromHome(homeTabId);
        }
        List<HomeTab> value3 = this.todayTabs.getValue();
        if (value3 != null && value3.contains(homeTabId)) {
            value3.remove(homeTabId);
            this.todayTabs.setValue(value3);
        }
        value.add(homeTabId);
        this.moreTabs.setValue(value);
        refreshAvailableLists();
        updateSetting();
        return true;
    }

    /**
     * Accepts only pinned tabs that are not already in the today list. Like addToMore, it pulls
     * the tab from the bar through removeFromHome without consulting cannotRemoveFromHome, and it
     * also takes the tab out of the more list.
     */
    public final boolean addToToday(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        if (isNotPinned(homeTabId)) {
            return false;
        }
        List<HomeTab> value = this.todayTabs.getValue();
        if (value == null) {
            value = new ArrayList();
        }
        if (value.contains(homeTabId)) {
            return false;
        }
        List<HomeTab> value2 = this.homeTabs.getValue();
        if (value2 != null && value2.contains(homeTabId)) {
            removeFromHome(homeTabId);
        }
        List<HomeTab> value3 = this.moreTabs.getValue();
        if (value3 != null && value3.contains(homeTabId)) {
            value3.remove(homeTabId);
            this.moreTabs.setValue(value3);
        }
        value.add(homeTabId);
        this.todayTabs.setValue(value);
        refreshAvailableLists();
        updateSetting();
        return true;
    }

    private final int homeTabCount() {
        List<HomeTab> value = this.homeTabs.getValue();
        return value == null ? 0 : value.size();
    }

    public final LiveData<HomeTabSetting> getHomeSetting() {
        return this.homeSettingLiveData;
    }

    /**
     * Throws if the setting LiveData holds no value; the constructor sets one.
     */
    public final HomeTabSetting getHomeSettingValue() {
        HomeTabSetting value = this.homeSettingLiveData.getValue();
        Intrinsics.checkNotNull(value);
        Intrinsics.checkNotNullExpressionValue(value, "mHomeTabSetting.value!!");
        return value;
    }

    /**
     * Returns the live list itself when it is set, so changes made to it reach observers only on a
     * later setValue. When unset it returns a new detached list, whereas the more and today
     * variants return an immutable empty list.
     */
    public final List<HomeTab> getHomeTabsOrEmpty() {
        List<HomeTab> value = this.homeTabs.getValue();
        return value == null ? new ArrayList() : value;
    }

    public final List<HomeTab> getMoreTabsOrEmpty() {
        List<HomeTab> value = this.moreTabs.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final List<HomeTab> getTodayTabsOrEmpty() {
        List<HomeTab> value = this.todayTabs.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final List<HomeTab> getSelectedHomeTabs() {
        return this.selectedHomeTabs;
    }

    /**
     * Returns the tabs from allTabs that are not in the bar, in allTabs order, as a new mutable
     * list. Unlike refreshAvailableTabs, it ignores the more and today lists.
     */
    public final List<HomeTab> getTabsNotInHome() {
        List<HomeTab> value = this.homeTabs.getValue();
        if (value == null) {
            value = CollectionsKt.emptyList();
        }
        Collection<HomeTab> arrayList = new ArrayList<>();
        for (HomeTab homeTab : allTabs) {
            if (!value.contains(homeTab)) {
                arrayList.add(homeTab);
            }
        }
        return CollectionsKt.toMutableList(arrayList);
    }

    /**
     * Offers the selectableTabs entries not yet in the more list. With bar [PLAN, MORE] there is
     * one removable entry, so PLAN is left out; with bar [PLAN, NOTE, MORE] both PLAN and NOTE
     * stay eligible.
     */
    public final List<HomeTab> getAddableMoreTabs() {
        List<HomeTab> value = this.moreTabs.getValue();
        if (value == null) {
            value = CollectionsKt.emptyList();
        }
        Iterable<HomeTab> iterable = selectableTabs;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            HomeTab homeTab = (HomeTab) obj;
            if (!value.contains(homeTab)) {
                // A home tab may only move away while another removable tab stays in the bar
                if (countRemovableHomeTabs() > 1) {
                    arrayList.add(obj);
                } else {
                    List<HomeTab> value2 = this.homeTabs.getValue();
                    if (!(value2 != null && value2.contains(homeTab))) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        return (List) arrayList;
    }

    /**
     * Applies the same rule as getAddableMoreTabs, over pinnedTabs and the today list.
     */
    public final List<HomeTab> getAddableTodayTabs() {
        List<HomeTab> value = this.todayTabs.getValue();
        if (value == null) {
            value = CollectionsKt.emptyList();
        }
        Iterable<HomeTab> iterable = pinnedTabs;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            HomeTab homeTab = (HomeTab) obj;
            if (!value.contains(homeTab)) {
                // A home tab may only move away while another removable tab stays in the bar
                if (countRemovableHomeTabs() > 1) {
                    arrayList.add(obj);
                } else {
                    List<HomeTab> value2 = this.homeTabs.getValue();
                    if (!(value2 != null && value2.contains(homeTab))) {
                        arrayList.add(obj);
                    }
                }
            }
        }
        return (List) arrayList;
    }

    public final LiveData<Boolean> getEditModeLiveData() {
        return this.editModeLiveData;
    }

    public final LiveData<HomeTab> getCurrentTabLiveData() {
        return this.currentTab;
    }

    /**
     * The mapping is the identity. Each call builds a new mapped LiveData, so an observer should
     * keep the one it received.
     */
    public final LiveData<List<HomeTab>> getHomeTabsLiveData() {
        LiveData<List<HomeTab>> data = Transformations.map(this.homeTabs, list -> passThroughHome(list));
        Intrinsics.checkNotNullExpressionValue(data, "map(mHomeTabs) {\n       …  return@map it\n        }");
        return data;
    }

    public final LiveData<List<HomeTab>> getMoreTabsLiveData() {
        LiveData<List<HomeTab>> data = Transformations.map(this.moreTabs, list -> passThroughMore(list));
        Intrinsics.checkNotNullExpressionValue(data, "map(mMoreTabs) {\n       …  return@map it\n        }");
        return data;
    }

    public final LiveData<List<HomeTab>> getTodayTabsLiveData() {
        LiveData<List<HomeTab>> data = Transformations.map(this.todayTabs, list -> passThroughToday(list));
        Intrinsics.checkNotNullExpressionValue(data, "map(mTodayTabs) {\n      …  return@map it\n        }");
        return data;
    }

    /**
     * Checks the bar, then the more list, then the today list, and returns the first match. A tab
     * placed in more than one list therefore reports the earliest of these.
     */
    public final TabPlacement getTabPlacement(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        List<HomeTab> value = this.homeTabs.getValue();
        if (value != null && value.contains(homeTabId)) {
            return TabPlacement.HOME;
        }
        List<HomeTab> value2 = this.moreTabs.getValue();
        if (value2 != null && value2.contains(homeTabId)) {
            return TabPlacement.MORE;
        }
        List<HomeTab> value3 = this.todayTabs.getValue();
        if (value3 != null && value3.contains(homeTabId)) {
            return TabPlacement.TODAY;
        }
        return TabPlacement.NONE;
    }

    /**
     * Compares against the constructor's value; an unset current value counts as unchanged.
     */
    public final boolean isEditModeChanged() {
        Boolean value = this.editModeLiveData.getValue();
        if (value == null) {
            return false;
        }
        return !Intrinsics.areEqual(this.initialEditMode, value);
    }

    /**
     * Five is the bar capacity that addToHome enforces.
     */
    public final boolean isHomeFull() {
        return homeTabCount() >= 5;
    }

    /**
     * Applies the same test as isFixedTab, negated and public.
     */
    public final boolean isRemovableTab(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        return (homeTabId == HomeTab.ADD_BUTTON || homeTabId == HomeTab.MORE) ? false : true;
    }

    /**
     * Compares against the constructor snapshot with equals. After restoreSetting this still
     * reports a change whenever the saved setting differs from that snapshot.
     */
    public final boolean isSettingChanged() {
        HomeTabSetting value = this.homeSettingLiveData.getValue();
        if (value == null) {
            return false;
        }
        return !Intrinsics.areEqual(this.defaultSetting, value);
    }

    /**
     * The list is changed in place before tryRemoveFromHome(MORE) runs, so if that removal
     * succeeds, its refresh already sees the empty list. MORE stays in the bar when
     * cannotRemoveFromHome refuses. An unset more list leaves everything untouched.
     */
    public final void removeFromMore(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        List<HomeTab> value = this.moreTabs.getValue();
        if (value != null) {
            value.remove(homeTabId);
            if (value.isEmpty()) {
                tryRemoveFromHome(HomeTab.MORE);
            }
            this.moreTabs.setValue(value);
            refreshAvailableLists();
            updateSetting();
        }
    }

    /**
     * An unset today list leaves everything untouched; otherwise the derived lists and the mirror
     * are rebuilt.
     */
    public final void removeFromToday(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        List<HomeTab> value = this.todayTabs.getValue();
        if (value != null) {
            value.remove(homeTabId);
            this.todayTabs.setValue(value);
            refreshAvailableLists();
            updateSetting();
        }
    }

    /**
     * Reloads every value from the saved setting, using fresh mutable list copies.
     * homeSettingLiveData is set directly rather than through updateSetting, and defaultSetting
     * and initialEditMode keep their constructor values.
     */
    public final void restoreSetting() {
        HomeTabSetting savedSetting = HomeCardSettings.instance.getSavedSetting();
        this.homeSettingLiveData.setValue(savedSetting);
        this.homeTabs.setValue(CollectionsKt.toMutableList(savedSetting.getHomeTabs()));
        this.moreTabs.setValue(CollectionsKt.toMutableList(savedSetting.getMoreTabs()));
        this.todayTabs.setValue(CollectionsKt.toMutableList(savedSetting.getTodayTabs()));
        this.currentTab.setValue(savedSetting.getCurrentTab());
        this.editModeLiveData.setValue(Boolean.valueOf(savedSetting.isEditMode()));
        refreshAvailableLists();
    }

    /**
     * Writes only when the current setting differs from the constructor snapshot, so an unchanged
     * layout is not written.
     */
    public final void saveSetting() {
        HomeTabSetting value = this.homeSettingLiveData.getValue();
        if (value != null && !Intrinsics.areEqual(this.defaultSetting, value)) {
            HomeCardSettings.instance.saveSetting(value);
        }
    }

    /**
     * Ignores tabs that are not in the bar and the tab that is already current, so updateSetting
     * runs only on a real change.
     */
    public final void setCurrentTab(HomeTab homeTabId) {
        List<HomeTab> value = this.homeTabs.getValue();
        boolean z = false;
        if (value != null && CollectionsKt.contains(value, homeTabId)) {
            z = true;
        }
        if (z && homeTabId != this.currentTab.getValue()) {
            this.currentTab.setValue(homeTabId);
            updateSetting();
        }
    }

    /**
     * Publishes and mirrors the value only when it differs from the current one.
     */
    public final void setEditMode(boolean value) {
        if (!Intrinsics.areEqual(Boolean.valueOf(value), this.editModeLiveData.getValue())) {
            this.editModeLiveData.setValue(Boolean.valueOf(value));
            updateSetting();
        }
    }

    /**
     * Stores a copy of the given list and mirrors it, but does not rerun refreshAvailableLists.
     * The derived lists keep their old contents until a later change refreshes them.
     */
    public final void setHomeTabs(List<? extends HomeTab> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.homeTabs.setValue(CollectionsKt.toMutableList(value));
        updateSetting();
    }

    /**
     * Works like setHomeTabs, for the more list; setTodayTabs does the same for the today list.
     */
    public final void setMoreTabs(List<? extends HomeTab> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.moreTabs.setValue(CollectionsKt.toMutableList(value));
        updateSetting();
    }

    public final void setTodayTabs(List<? extends HomeTab> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.todayTabs.setValue(CollectionsKt.toMutableList(value));
        updateSetting();
    }

    /**
     * Returns false and changes nothing when cannotRemoveFromHome refuses. Otherwise it removes
     * the tab, rebuilds the derived lists and mirrors the setting.
     */
    public final boolean tryRemoveFromHome(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "tabId");
        if (cannotRemoveFromHome(homeTabId)) {
            return false;
        }
        removeFromHome(homeTabId);
        refreshAvailableLists();
        updateSetting();
        return true;
    }

    /**
     * Identity function for getHomeTabsLiveData; the two below serve the more and today getters.
     */
    private static final List<HomeTab> passThroughHome(List<HomeTab> it) { return it; }

    private static final List<HomeTab> passThroughMore(List<HomeTab> it) { return it; }

    private static final List<HomeTab> passThroughToday(List<HomeTab> it) { return it; }
}
