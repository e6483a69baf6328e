/*
 * Keeps the signed-in user's schedule categories in a LiveData list for the UI and passes every
 * edit to ScheduleCategoryRepository on the io scheduler. Construction starts one load and
 * registers with EventBus, and onCleared cancels that load and unregisters. Apart from
 * reorderCategories, edits do not change the cached list themselves: change and sync events
 * handled on the main thread call reloadCategories, which replaces the LiveData value. The tag
 * fixed by setTag is sent with show and hide calls and compared with incoming event tags to decide
 * whether to reload.
 */
package app.schedule3;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.schedule.category.ScheduleCategoryKt;
import app.schedule.category.ScheduleCategoryRepository;
import app.schedule.event.CategoryEvent;
import app.dao2.DaoSession2;
import app.state.CheckFlag;
import app.base.util.UserSession;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;

import kotlin.Pair;
import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.collections.CollectionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.EventBusHelper;

public final class CategoryViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);

    private final ScheduleCategoryRepository repository;
    /**
     * Seeded with an empty list in the constructor, so readers see an empty list until the first
     * query returns.
     */
    private final MutableLiveData<List<ScheduleCategoryEntity>> categories;
    /**
     * Empty until setTag runs; passed to showAsync and hideAsync and matched against CategoryEvent
     * tags.
     */
    private String tag;
    private boolean initialized;
    /**
     * The latest list query; replaced on each reload and disposed first, so only the newest query
     * can write the LiveData.
     */
    private Disposable disposable;
    /**
     * The repository and LiveData are set up before the first reload, and EventBus registration
     * comes last because its handlers call reloadCategories.
     */
    public CategoryViewModel() {
        WMApplication wmApplication = WMApplication.getInstance();
        Intrinsics.checkNotNullExpressionValue(wmApplication, "getApp(...)");
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        Intrinsics.checkNotNullExpressionValue(daoSession, "getDaoSession(...)");
        this.repository = new ScheduleCategoryRepository(wmApplication, daoSession);
        this.tag = "";
        this.categories = new MutableLiveData<>();
        this.categories.setValue(new ArrayList());
        reloadCategories();
        EventBusHelper.registerSafely(this);
    }

    /**
     * Adapts a Kotlin Function1 into the Rx consumer used in reloadCategories.
     */
    private static final void onCategoriesLoaded(Function1 function, Object o) {
        function.invoke(o);
    }

    /**
     * Adapts a Function2 that returns a Number into an int Comparator result for sortedWith.
     */
    private static final int compareCategories(Function2 function, Object o1, Object o2) {
        return ((Number) function.invoke(o1, o2)).intValue();
    }

    /**
     * Static accessor so the local callback class in reloadCategories can write the private
     * LiveData.
     */
    public static final MutableLiveData categoriesOf(CategoryViewModel viewModel) {
        return viewModel.categories;
    }

    public final LiveData<List<ScheduleCategoryEntity>> getCategories() {
        return this.categories;
    }

    /**
     * Starts the show on the io scheduler without keeping the subscription, so onCleared does not
     * cancel it. The cached list updates only when a later event triggers a reload.
     */
    @SuppressLint("CheckResult")
    public final void showCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.showAsync(scheduleCategoryEntity, this.tag).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Only the first call counts: setTag("a") then setTag("b") leaves the tag as "a".
     */
    public final void setTag(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.tag = tag;
    }

    /**
     * Stops any pending list query so its callback cannot write after the model is cleared, then
     * removes the EventBus subscription made in the constructor.
     */
    @Override
    protected void onCleared() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    /**
     * Same fire-and-forget pattern as showCategory, using hideAsync with the current tag.
     */
    @SuppressLint("CheckResult")
    public final void hideCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.hideAsync(scheduleCategoryEntity, this.tag).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Writes the edited entity in the background; the cached list is not changed here.
     */
    public final void saveCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.updateCategoryAsync(scheduleCategoryEntity).subscribeOn(Schedulers.io()).subscribe();
    }

    public final void removeCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.deleteObservable(scheduleCategoryEntity).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Passes both entities to mergeObservable in the given order and does not wait for the result.
     */
    public final void mergeCategories(ScheduleCategoryEntity target, ScheduleCategoryEntity mergeTo) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(mergeTo, "mergeTo");
        this.repository.mergeObservable(target, mergeTo).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Gives each cached category the sort value paired with the same id in newOrderList, publishes
     * a copy sorted by that value, and persists the entities. Example: cached [A sort 0, B sort 1]
     * and pairs [(B,0),(A,1)] give B 0 and A 1, and the LiveData becomes [B, A]. Does nothing if
     * the LiveData holds null.
     */
    public final void reorderCategories(List<? extends Pair<? extends ScheduleCategoryEntity, Integer>> newOrderList) {
        Intrinsics.checkNotNullParameter(newOrderList, "newOrderList");
        List<ScheduleCategoryEntity> list = this.categories.getValue();
        if (list != null) {
            for (ScheduleCategoryEntity scheduleCategoryEntity : list) {
                Iterator it = newOrderList.iterator();
                Pair pair = null;
                // Linear search for the first pair whose entity id equals this category's id;
                // areEqual also treats two null ids as equal.
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        Pair p = (Pair) next;
                        if (Intrinsics.areEqual(scheduleCategoryEntity.getId(), ((ScheduleCategoryEntity) p.getFirst()).getId())) {
                            pair = p;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                Pair match = pair;
                // Categories with no pair keep their current categorySort.
                if (match != null) {
                    scheduleCategoryEntity.setCategorySort(((Number) match.getSecond()).intValue());
                }
            }
            MutableLiveData<List<ScheduleCategoryEntity>> mutableLiveData = this.categories;
            // Sorting works on a copy, so the list passed to updateAllAsync keeps its old order;
            // its entities still carry the new sort values because they were changed in place.
            Iterable iterable = (Iterable) CollectionsKt.toMutableList((Collection) list);
            final Function2 function2 = CategorySortComparator.instance;
            mutableLiveData.setValue(CollectionsKt.sortedWith(iterable, (o1, o2) -> compareCategories(function2, o1, o2)));
            this.repository.updateAllAsync(list).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Builds a new entity with the name, the color converted by setColorFromInt and the current
     * user id, then inserts it in the background; it appears in the list only after a reload.
     */
    public final void createCategory(String name, int color) {
        Intrinsics.checkNotNullParameter(name, "name");
        ScheduleCategoryEntity scheduleCategoryEntity = new ScheduleCategoryEntity();
        scheduleCategoryEntity.setCategoryName(name);
        ScheduleCategoryKt.setColorFromInt(scheduleCategoryEntity, color);
        scheduleCategoryEntity.setUserId(UserSession.getUserIdLong());
        this.repository.insertCategoryAsync(scheduleCategoryEntity).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Reloads on entity actions. Other events reload only when their tag differs from this model's
     * tag, so a non-entity event carrying the same tag (for example "list" against "list") is
     * skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategoryChangeEvent(CategoryEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.isEntityAction()) {
            reloadCategories();
        } else if (!Intrinsics.areEqual(event.getTag(), this.tag)) {
            reloadCategories();
        }
    }

    /**
     * Reloads only when the sync flag's value is true; false results leave the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategorySyncResultEvent(CheckFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            reloadCategories();
        }
    }

    /**
     * Disposes the previous query so a slower, older result cannot overwrite a newer one. It then
     * queries by the current user id on io and delivers the result on the main thread, where
     * LiveData.setValue is allowed.
     */
    public final void reloadCategories() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        Single observable = this.repository.listByUserAsync(UserSession.getUserIdLong()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Arity-1 callback that writes the loaded list into the LiveData through categoriesOf.
        final class CategoriesCallback extends Lambda implements Function1 {
            CategoriesCallback() {
                super(1);
            }

            public final void setCategories(List<? extends ScheduleCategoryEntity> list) {
                categoriesOf(CategoryViewModel.this).setValue(list);
            }

            @Override
            public Object invoke(Object object) {
                setCategories((List) object);
                return Unit.INSTANCE;
            }
        }
        Function1 function1 = new CategoriesCallback();
        // Stores the subscription so the next reload or onCleared can cancel it.
        this.disposable = observable.subscribe(o -> onCategoriesLoaded(function1, o));
    }

    /**
     * Orders categories by ascending categorySort using a subtraction: sort values 3 and 5 give
     * -2, so the category with 3 comes first.
     */
    static final class CategorySortComparator
    extends Lambda<Integer>
    implements Function2<ScheduleCategoryEntity, ScheduleCategoryEntity, Integer> {
        public static final CategorySortComparator instance = new CategorySortComparator();

        CategorySortComparator() {
            super(2);
        }

        @Override
        public final Integer invoke(ScheduleCategoryEntity o1, ScheduleCategoryEntity o2) {
            return o1.getCategorySort() - o2.getCategorySort();
        }
    }

    /**
     * Has no members; the constructor that takes a DefaultConstructorMarker only calls the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
