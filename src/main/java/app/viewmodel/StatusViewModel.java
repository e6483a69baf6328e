/*
 * Records the home tab setting when the view model is first created. hasChanged reports whether
 * the stored preference now differs from that snapshot, using equals. The factory fetches the
 * model through a ViewModelProvider, so the same owner gets the same instance back and the
 * snapshot survives while that owner's store keeps it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class StatusViewModel extends ViewModel {

    public static final Factory factory = new Factory();
    private final HomeTabConfig state;

    public final boolean hasChanged() {
        // Intrinsics.areEqual is equals that also accepts null. The result is true whenever the
        // current setting is not equal to the snapshot.
        return !Intrinsics.areEqual(state, AppPreferences.INSTANCE.getHomeTabSetting());
    }

    public static final class Factory {
        public final StatusViewModel create(ViewModelStoreOwner owner) {
            // NewInstanceFactory builds the model with the no-argument constructor. For an owner
            // that already holds a StatusViewModel, get returns the existing one and its original
            // snapshot.
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(StatusViewModel.class);
        }

        private Factory() {
        }
    }


    // Keeps a copy of the home tab setting as it was when this view model was created
    public StatusViewModel() {
        HomeTabConfig setting = AppPreferences.INSTANCE.getHomeTabSetting();
        // copy is called with the setting's own three tab lists, giving a separate HomeTabConfig
        // that is compared against the live one later.
        state = setting.copy(setting.getHomeTabs(), setting.getSidebarTabs(), setting.getMorePopupTabs());
    }
}
