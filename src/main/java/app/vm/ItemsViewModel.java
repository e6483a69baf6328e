/*
 * Holds an editable list of home tabs and writes it back to AppPreferences. It starts from the
 * default home tab setting, exposes the list as LiveData, and derives multipleItemsFlag, which is
 * true only when more than one real tab remains once the add button and the more entry are
 * excluded. save copies the stored setting with the edited tab list, keeping its sidebar and
 * more-popup tabs, and stores selectedIndex as the calendar style. createSaveObservable runs save
 * on subscription, and FACTORY obtains the instance scoped to a ViewModelStoreOwner.
 */
package app.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.home2.HomeTab;
import app.home2.HomeTabConfig;
import app.prefs2.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ItemsViewModel extends ViewModel {
    public static final ItemsViewModelFactory FACTORY = new ItemsViewModelFactory(null);
    private final HomeTabConfig repository;
    private int selectedIndex;
    private final MutableLiveData<List<HomeTab>> itemsData;
    private List<? extends HomeTab> items;
    private final LiveData<Boolean> multipleItemsFlag;

    public ItemsViewModel() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        // repository is the currently stored setting and serves as the base that save copies,
        // while the initial tab list below comes from the default setting.
        this.repository = prefs.getHomeTabSetting();
        this.itemsData = new MutableLiveData<>();
        this.items = CollectionsKt.emptyList();
        // Recomputed from each new itemsData value while the result is observed.
        LiveData<Boolean> flag = Transformations.map(this.itemsData, ItemsViewModel::hasMultipleItems);
        Intrinsics.checkNotNullExpressionValue(flag, "map(...)");
        this.multipleItemsFlag = flag;
        HomeTabConfig tabs = prefs.getDefaultHomeTabSetting();
        this.itemsData.setValue(tabs.getHomeTabs());
        this.items = tabs.getSidebarTabs();
    }

    /**
     * For example, [ADD_BUTTON, A, MORE] passes the size check but counts one real tab, so it
     * returns false; [A, B, MORE] counts two and returns true. A null or one-element list returns
     * false at once.
     */
    private static final Boolean hasMultipleItems(List<HomeTab> list) {
        if (list == null) {
            return false;
        }
        int size = list.size();
        if (size <= 1) {
            return false;
        }
        Iterable<HomeTab> tabs = list;
        int count = 0;
        if ((!(tabs instanceof Collection)) || !((Collection<?>) tabs).isEmpty()) {
            for (HomeTab tab : tabs) {
                // the add button and the "more" entry are not counted as tabs
                if (tab != HomeTab.ADD_BUTTON && tab != HomeTab.MORE) {
                    count++;
                    // Guards against the count wrapping past Integer.MAX_VALUE.
                    if (count < 0) {
                        CollectionsKt.throwCountOverflow();
                    }
                }
            }
        }

        return count > 1;
    }

    public final void save() {
        AppPreferences prefs = AppPreferences.INSTANCE;
        HomeTabConfig current = this.repository;
        List<HomeTab> tabs = this.itemsData.getValue();
        // save requires itemsData to hold a non-null list; a null value makes this check throw.
        Intrinsics.checkNotNull(tabs);
        // Only the home tabs are replaced; the sidebar and more-popup tabs come from the stored
        // setting, not from items.
        HomeTabConfig config = current.copy(tabs, current.getSidebarTabs(), current.getMorePopupTabs());
        prefs.setHomeTabSetting(config);
        prefs.setCalendarStyle(this.selectedIndex);
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final MutableLiveData<List<HomeTab>> getItemsData() {
        return this.itemsData;
    }

    @SuppressWarnings("unchecked")
    public final List<HomeTab> getItems() {
        return (List<HomeTab>) this.items;
    }

    public final LiveData<Boolean> getMultipleItemsFlag() {
        return this.multipleItemsFlag;
    }

    public final Observable<Boolean> createSaveObservable() {
        // Nothing is saved until subscription. Each subscription saves again and emits a single
        // true without completing.
        Observable<Boolean> observable = Observable.create(emitter -> emitSaveResult(this, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "create(...)");
        return observable;
    }

    private static final void emitSaveResult(ItemsViewModel viewModel, ObservableEmitter<Boolean> emitter) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        viewModel.save();
        emitter.onNext(Boolean.TRUE);
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public static final class ItemsViewModelFactory {

        private ItemsViewModelFactory() {
        }

        public ItemsViewModelFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the owner's existing ItemsViewModel if there is one, otherwise creates one
         * through the no-argument constructor.
         */
        public final ItemsViewModel create(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(ItemsViewModel.class);
        }
    }
}
