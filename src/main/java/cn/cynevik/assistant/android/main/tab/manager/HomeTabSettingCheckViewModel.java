/*
 * Records the home tab setting when the view model is created and reports whether the live setting
 * has since diverged. Callers get it through Companion.of, so one snapshot is shared per
 * ViewModelStoreOwner and lives as long as that view model.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import tabsetting.HomeTabSetting;
import homesetting.HomeCardSettings;

public final class HomeTabSettingCheckViewModel extends ViewModel {

    // snapshot of the tab setting taken when the view model is created
    private final HomeTabSetting settings = HomeTabSetting.copy$default(
            HomeCardSettings.instance.getTabSetting(),
            null,
            null,
            null,
            null,
            false,
            31,
            null
    );

    public final boolean hasChanged() {
        // The comparison uses equals against the current setting, so a setting that was changed
        // and then restored reports no change.
        return !settings.equals(HomeCardSettings.instance.getTabSetting());
    }

    public static final class Companion {
        private Companion() {
        }

        public final HomeTabSettingCheckViewModel of(ViewModelStoreOwner owner) {
            ViewModelProvider provider = new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory());
            return provider.get(HomeTabSettingCheckViewModel.class);
        }
    }

    public static final Companion Companion = new Companion();
}
