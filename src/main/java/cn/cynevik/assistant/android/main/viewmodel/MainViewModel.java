/*
 * Holds main screen tab state: the active tab setting read once at construction, the index of the
 * first real tab, the selected tab, and a badge total built from the plan, note and message
 * counts. Each count setter stores its value and, when the matching tab is visible, recomputes the
 * badge from all three counts, so hidden tabs contribute nothing. setSettings only swaps the
 * reference, and the default index and badge keep their values until a later count update.
 */
package cn.cynevik.assistant.android.main.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.Iterator;

import cn.cynevik.assistant.android.main.tab.HomeTab;
import homesetting.HomeCardSettings;
import tabsetting.HomeTabSetting;

public final class MainViewModel extends ViewModel {
    public static final Companion Companion = new Companion();
    private final MutableLiveData<Integer> badge = new MutableLiveData<>();
    private int defaultIndex;
    private int messageCount;
    private int noteCount;
    private int planCount;
    private HomeTabSetting settings = HomeCardSettings.instance.getActiveTabSetting();
    private final MutableLiveData<HomeTab> selectedTab = new MutableLiveData<>();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each call with the same owner returns the same instance, because ViewModelProvider keeps
         * it in the owner's store.
         */
        public final MainViewModel of(ViewModelStoreOwner owner) {
            ViewModelProvider provider = new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory());
            return provider.get(MainViewModel.class);
        }
    }

    public MainViewModel() {
        // index of the first tab that is neither MORE nor the add button, -1 if there is none
        Iterable<HomeTab> tabs = settings.getTabs();
        // Example: tabs MORE, PLAN, NOTE stop the loop at PLAN with index 1. A list holding only
        // MORE and ADD_BUTTON, or an empty list, runs off the end and yields -1.
        int index = 0;

        Iterator<HomeTab> iterator = tabs.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            HomeTab tab = iterator.next();
            if (tab != HomeTab.MORE && tab != HomeTab.ADD_BUTTON) {
                break;
            }
            index++;
        }
        defaultIndex = index;
    }

    private final void updateBadge() {
        // Only the counts whose tabs are visible are summed: with plan 3, note 2, message 5 and
        // only PLAN and MESSAGE visible, the badge becomes 8.
        int value = settings.getVisibleTabs().contains(HomeTab.PLAN) ? 0 + planCount : 0;
        int value2 = settings.getVisibleTabs().contains(HomeTab.NOTE) ? value + noteCount : value;
        if (settings.getVisibleTabs().contains(HomeTab.MESSAGE)) {
            value2 = value2 + messageCount;
        }
        badge.setValue(value2);
    }

    public final void setPlanCount(int value) {
        planCount = value;
        // A count for a hidden tab is still stored but leaves the badge alone. It is counted only
        // after the tab becomes visible and a setter for a visible tab triggers a recompute.
        if (settings.getVisibleTabs().contains(HomeTab.PLAN)) {
            updateBadge();
        }
    }

    public final void setDefaultIndex(int i) {
        defaultIndex = i;
    }

    public final HomeTabSetting getSettings() {
        return settings;
    }

    public final int getMessageCount() {
        return messageCount;
    }

    public final LiveData<Integer> getBadge() {
        return badge;
    }

    public final int getNoteCount() {
        return noteCount;
    }

    public final int getPlanCount() {
        return planCount;
    }

    public final int getDefaultIndex() {
        return defaultIndex;
    }

    public final HomeTab getCurrentTab() {
        return settings.getDefaultTab();
    }

    public final MutableLiveData<HomeTab> getSelectedTab() {
        return selectedTab;
    }

    public final boolean isCustomized() {
        return settings.isCustomized();
    }

    public final boolean isSelected(HomeTab homeTabId) {
        HomeTab value = selectedTab.getValue();
        // With no selection yet, nothing counts as selected, even when the argument is null.
        if (value == null) {
            return false;
        }
        return value == homeTabId;
    }

    public final void setSettings(HomeTabSetting homeTabSetting) {
        settings = homeTabSetting;
    }

    public final void setMessageCount(int value) {
        messageCount = value;
        if (settings.getVisibleTabs().contains(HomeTab.MESSAGE)) {
            updateBadge();
        }
    }

    public final void setNoteCount(int value) {
        noteCount = value;
        if (settings.getVisibleTabs().contains(HomeTab.NOTE)) {
            updateBadge();
        }
    }

    public static final MainViewModel of(ViewModelStoreOwner owner) {
        return Companion.of(owner);
    }
}
