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

import cp.Function1;
import cp.Function2;

import dp.DefaultConstructorMarker;
import dp.Intrinsics;
import dp.Lambda;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import lo.Schedulers;

import nr.Subscribe;

import on.s_2;

import oo.Pair;
import oo.Unit;

import org.greenrobot.eventbus.ThreadMode;

import po.CollectionsKt;

import qn.AndroidSchedulers;

import app.util.EventBusHelper;

/**
 * Keeps the user's category list in a LiveData and reloads it from the repository whenever a
 * relevant event arrives.
 */
public final class CategoryViewModel extends ViewModel {
    public static final Companion Companion = new Companion(null);

    private final ScheduleCategoryRepository repository;
    private final MutableLiveData<List<ScheduleCategoryEntity>> categories;
    private String tag;
    private boolean initialized;
    private Disposable disposable;
    public CategoryViewModel() {
        WMApplication wmApplication = WMApplication.getInstance();
        Intrinsics.e(wmApplication, "getApp(...)");
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        Intrinsics.e(daoSession, "getDaoSession(...)");
        this.repository = new ScheduleCategoryRepository(wmApplication, daoSession);
        this.tag = "";
        this.categories = new MutableLiveData<>();
        // Starts with an empty list so observers see a non-null value before the first load
        // finishes.
        this.categories.o(new ArrayList());
        reloadCategories();
        // Registered here and unregistered in onCleared; the two must stay paired.
        EventBusHelper.registerSafely(this);
    }

    private static final void onCategoriesLoaded(Function1 function, Object o) {
        function.k(o);
    }

    private static final int compareCategories(Function2 function, Object o1, Object o2) {
        return ((Number) function.t(o1, o2)).intValue();
    }

    public static final MutableLiveData categoriesOf(CategoryViewModel viewModel) {
        return viewModel.categories;
    }

    public final LiveData<List<ScheduleCategoryEntity>> getCategories() {
        return this.categories;
    }

    @SuppressLint("CheckResult")
    public final void addCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        // Fire-and-forget on a background scheduler. The call is not stored, so onCleared does not
        // cancel it.
        this.repository.showAsync(scheduleCategoryEntity, this.tag).p(Schedulers.b()).l();
    }

    /**
     * Only the first call is kept. The tag is passed with show and hide calls and compared against
     * incoming events.
     */
    public final void setTag(String tag) {
        Intrinsics.f(tag, "tag");
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.tag = tag;
    }

    @Override
    protected void onCleared() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Dispose the pending load first, so a late result is not posted after the view model is
        // cleared.
        EventBusHelper.unregisterSafely(this);
    }

    @SuppressLint("CheckResult")
    public final void updateCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.hideAsync(scheduleCategoryEntity, this.tag).p(Schedulers.b()).l();
    }

    public final void deleteCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.updateCategoryAsync(scheduleCategoryEntity).p(Schedulers.b()).l();
    }

    public final void removeCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.f(scheduleCategoryEntity, "scheduleCategoryEntity");
        this.repository.deleteObservable(scheduleCategoryEntity).p(Schedulers.b()).l();
    }

    public final void mergeCategories(ScheduleCategoryEntity target, ScheduleCategoryEntity mergeTo) {
        Intrinsics.f(target, "target");
        Intrinsics.f(mergeTo, "mergeTo");
        this.repository.mergeObservable(target, mergeTo).p(Schedulers.b()).l();
    }

    /**
     * Each category takes the sort value of the first pair with the same id. Categories with no
     * matching pair keep their old sort value.
     */
    public final void reorderCategories(List<? extends Pair<? extends ScheduleCategoryEntity, Integer>> newOrderList) {
        Intrinsics.f(newOrderList, "newOrderList");
        List<ScheduleCategoryEntity> list = this.categories.f();
        if (list != null) {
            for (ScheduleCategoryEntity scheduleCategoryEntity : list) {
                Iterator it = newOrderList.iterator();
                Pair pair = null;
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        Pair p = (Pair) next;
                        if (Intrinsics.a(scheduleCategoryEntity.getId(), ((ScheduleCategoryEntity) p.c()).getId())) {
                            pair = p;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                Pair match = pair;
                if (match != null) {
                    scheduleCategoryEntity.setCategorySort(((Number) match.d()).intValue());
                }
            }
            MutableLiveData<List<ScheduleCategoryEntity>> mutableLiveData = this.categories;
            // A sorted copy is published, ascending by categorySort. The repository still gets the
            // original list, which has the updated sort values but the old order.
            Iterable iterable = (Iterable) CollectionsKt.d0((Collection) list);
            final Function2 function2 = CategorySortComparator.instance;
            mutableLiveData.o(CollectionsKt.V(iterable, (o1, o2) -> compareCategories(function2, o1, o2)));
            this.repository.updateAllAsync(list).p(Schedulers.b()).l();
        }
    }

    public final void createCategory(String name, int color) {
        Intrinsics.f(name, "name");
        ScheduleCategoryEntity scheduleCategoryEntity = new ScheduleCategoryEntity();
        scheduleCategoryEntity.setCategoryName(name);
        ScheduleCategoryKt.setColorFromInt(scheduleCategoryEntity, color);
        scheduleCategoryEntity.setUserId(UserSession.getUserIdLong());
        this.repository.insertCategoryAsync(scheduleCategoryEntity).p(Schedulers.b()).l();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategoryChangeEvent(CategoryEvent event) {
        Intrinsics.f(event, "event");
        // Entity actions always reload. Other events reload only when their tag differs from this
        // view model's tag, so events carrying its own tag are skipped.
        if (event.isEntityAction()) {
            reloadCategories();
        } else if (!Intrinsics.a(event.getTag(), this.tag)) {
            reloadCategories();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onScheduleCategorySyncResultEvent(CheckFlag event) {
        Intrinsics.f(event, "event");
        // Reloads only when the flag value is true.
        if (event.getValue()) {
            reloadCategories();
        }
    }

    /**
     * Disposes any earlier load first, so an older, slower query cannot overwrite a newer result.
     */
    public final void reloadCategories() {
        Disposable disposable = this.disposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // The query runs on a background scheduler, and results are delivered on the Android main
        // thread before they reach the LiveData.
        s_2 observable = this.repository.listByUserAsync(UserSession.getUserIdLong()).p(Schedulers.b()).k(AndroidSchedulers.a());
        final class CategoriesCallback extends Lambda implements Function1 {
            CategoriesCallback() {
                super(1);
            }

            public final void setCategories(List<? extends ScheduleCategoryEntity> list) {
                categoriesOf(CategoryViewModel.this).o(list);
            }

            @Override
            public Object k(Object object) {
                setCategories((List) object);
                return Unit.a;
            }
        }
        Function1 function1 = new CategoriesCallback();
        this.disposable = observable.m(o -> onCategoriesLoaded(function1, o));
    }

    static final class CategorySortComparator
    extends Lambda<Integer>
    implements Function2<ScheduleCategoryEntity, ScheduleCategoryEntity, Integer> {
        public static final CategorySortComparator instance = new CategorySortComparator();

        CategorySortComparator() {
            super(2);
        }

        /**
         * Ascending by categorySort. For sorts 2 and 5 this returns -3, so 2 comes first.
         */
        @Override
        public final Integer t(ScheduleCategoryEntity o1, ScheduleCategoryEntity o2) {
            return o1.getCategorySort() - o2.getCategorySort();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
