/*
 * ViewModel tracking home-screen tab state: the current tab index, the selected tab and an unread
 * flag as LiveData, and a badge total for tabs placed in the tab configuration's more popup. The
 * config starts from the default home-tab setting in AppPreferences, and the constructor derives
 * the starting index from it. The three count setters store their number and, when that tab sits
 * in the popup, recompute the badge by summing the popup tabs' counts. Instances are obtained per
 * ViewModelStoreOwner through obtain and the nested factory.
 */
package app.viewmodel2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;

import java.util.Iterator;

public final class HomeTabViewModel extends ViewModel {

    public static final HomeTabViewModelFactory factory = new HomeTabViewModelFactory(null);

    private int currentIndex;
    private final MutableLiveData<Integer> badgeCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasUnread = new MutableLiveData<>(Boolean.FALSE);
    private int messageCount;
    private int noteCount;
    private int planCount;
    private final MutableLiveData<HomeTab> selectedTab = new MutableLiveData<>();
    private HomeTabConfig tabConfig = AppPreferences.INSTANCE.getDefaultHomeTabSetting();

    public HomeTabViewModel() {
        // index of the first tab that is neither MORE nor ADD_BUTTON, or -1
        Iterator<HomeTab> it = tabConfig.resolveHomeTabs().iterator();
        // Example: resolved tabs MORE, ADD_BUTTON, PLAN give index 2; a list made only of MORE and
        // ADD_BUTTON entries, or an empty one, gives -1.
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            HomeTab tab = it.next();
            if (tab != HomeTab.MORE && tab != HomeTab.ADD_BUTTON) {
                break;
            }
            i++;
        }
        currentIndex = i;
    }

    /**
     * Each of PLAN, NOTE and MESSAGE adds its count only if the popup contains it. Example: a
     * popup holding PLAN and MESSAGE with plan 2, note 5, message 3 gives 5. setValue requires the
     * main thread.
     */
    private final void updateBadgeCount() {
        int total = 0;
        if (tabConfig.getMorePopupTabs().contains(HomeTab.PLAN)) {
            total += planCount;
        }
        if (tabConfig.getMorePopupTabs().contains(HomeTab.NOTE)) {
            total += noteCount;
        }
        if (tabConfig.getMorePopupTabs().contains(HomeTab.MESSAGE)) {
            total += messageCount;
        }
        badgeCount.setValue(total);
    }

    public final HomeTab getFirstTab() {
        if (hasTabs()) {
            return tabConfig.getSidebarTabs().get(0);
        }
        return null;
    }

    public final boolean hasTabs() {
        return tabConfig.containsSidebarInHome();
    }

    /**
     * Returns false while no tab has been selected; otherwise compares the selected tab to the
     * argument by reference.
     */
    public final boolean isSelected(HomeTab homeTabId) {
        Intrinsics.checkNotNullParameter(homeTabId, "homeTabId");
        HomeTab tab = selectedTab.getValue();
        if (tab == null) {
            return false;
        }
        return tab == homeTabId;
    }

    public static final HomeTabViewModel obtain(ViewModelStoreOwner owner) {
        return factory.create(owner);
    }

    public final void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public final void setMessageCount(int count) {
        messageCount = count;
        // A count for a tab outside the popup is stored but the badge is left as is, since that
        // tab adds nothing to the total.
        if (tabConfig.getMorePopupTabs().contains(HomeTab.MESSAGE)) {
            updateBadgeCount();
        }
    }

    public final void setNoteCount(int count) {
        noteCount = count;
        if (tabConfig.getMorePopupTabs().contains(HomeTab.NOTE)) {
            updateBadgeCount();
        }
    }

    public final void setPlanCount(int count) {
        planCount = count;
        if (tabConfig.getMorePopupTabs().contains(HomeTab.PLAN)) {
            updateBadgeCount();
        }
    }

    /**
     * Replacing the config recomputes neither currentIndex nor the badge; the badge reflects the
     * new popup only after the next count setter for a tab in it.
     */
    public final void setTabConfig(HomeTabConfig tabConfig) {
        Intrinsics.checkNotNullParameter(tabConfig, "<set-?>");
        this.tabConfig = tabConfig;
    }

    public static final class HomeTabViewModelFactory {
        private HomeTabViewModelFactory() {
        }

        public HomeTabViewModelFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final HomeTabViewModel create(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            return (HomeTabViewModel) new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(HomeTabViewModel.class);
        }
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final LiveData<Integer> getBadgeCount() {
        return this.badgeCount;
    }

    public final MutableLiveData<Boolean> getHasUnread() {
        return this.hasUnread;
    }

    public final int getMessageCount() {
        return this.messageCount;
    }

    public final int getNoteCount() {
        return this.noteCount;
    }

    public final int getPlanCount() {
        return this.planCount;
    }

    public final MutableLiveData<HomeTab> getSelectedTab() {
        return this.selectedTab;
    }

    public final HomeTabConfig getTabConfig() {
        return this.tabConfig;
    }
}
