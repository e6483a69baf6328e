/*
 * Backs a guide screen that edits the home tab list and the selected tab index. The constructor
 * reads the stored settings and the current card's tabs, and hasMultipleTabs is derived from
 * homeTabs so it follows each new list. saveTabs writes a copy of the settings read at
 * construction with the edited tabs and stores selectedIndex separately; saveObservable wraps that
 * in a Single that emits true after saving. Companion.get returns the instance kept by the given
 * owner.
 */
package cn.cynevik.assistant.android.guide.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import cn.cynevik.assistant.android.main.tab.HomeTab;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import homecard.HomeCardSettings;

import hometab.HomeTabSetting;

public final class GuideViewModel extends ViewModel {

    private final HomeTabSetting settings;
    private final MutableLiveData<List<HomeTab>> homeTabs;
    private final LiveData<Boolean> hasMultipleTabs;
    private int selectedIndex;


    public GuideViewModel() {
        settings = HomeCardSettings.INSTANCE.getSettings();
        homeTabs = new MutableLiveData<>();
        hasMultipleTabs = Transformations.map(homeTabs, list -> isMultipleTabs(list)
        );
        // Seeding homeTabs here gives observers of both LiveData a value as soon as they
        // subscribe.
        homeTabs.setValue(HomeCardSettings.INSTANCE.getCurrentCard().getList());
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final MutableLiveData<List<HomeTab>> getHomeTabs() {
        return homeTabs;
    }

    public final LiveData<Boolean> getHasMultipleTabs() {
        return hasMultipleTabs;
    }

    public final void saveTabs() {
        List<HomeTab> tabs = homeTabs.getValue();
        // Fails when homeTabs holds null instead of saving an empty list.
        Intrinsics.checkNotNull(tabs);
        // The settings object captured in the constructor is the base for the copy, with the
        // edited tab list passed in.
        HomeCardSettings.INSTANCE.saveSettings(HomeTabSetting.copy(
                settings,
                tabs,
                null,
                null,
                null,
                false,
                30,
                null
        ));
        HomeCardSettings.INSTANCE.saveSelectedIndex(selectedIndex);
    }

    public final Single<Boolean> saveObservable() {
        GuideViewModel viewModel = this;
        // The save runs on subscription, on whatever scheduler the caller picks; an exception from
        // saveTabs reaches onError through Single.create.
        Single<Boolean> single = Single.create(emitter -> saveAndNotify(viewModel, emitter));
        return single;
    }

    public final void setSelectedIndex(int value) {
        selectedIndex = value;
    }

    public static final class Companion {
        private Companion() {
        }

        public final GuideViewModel get(ViewModelStoreOwner owner) {
            ViewModel viewModel = (new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())).get(GuideViewModel.class);
            return (GuideViewModel) viewModel;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    private static final void saveAndNotify(GuideViewModel model, SingleEmitter it) {
        model.saveTabs();
        it.onSuccess(Boolean.TRUE);
    }

    // True when more than one tab besides the add button and the "more" entry is present.
    private static final Boolean isMultipleTabs(List list) {
        // A null list or one with at most one entry is false at once. For example, one ordinary
        // tab plus ADD_BUTTON and MORE counts 1 and gives false, while two ordinary tabs give
        // true.
        if (list == null) {
            return false;
        } else if (list.size() <= 1) {
            return false;
        } else {
            int count = 0;

            for (Iterator it = list.iterator(); it.hasNext(); ) {
                Object element = it.next();
                HomeTab item = (HomeTab) element;
                boolean valid = item != HomeTab.ADD_BUTTON && item != HomeTab.MORE;

                // The negative check guards against count wrapping past Integer.MAX_VALUE.
                if (valid && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
            return count > 1;
        }
    }

}
