/*
 * Keeps the goal-category screen's state in LiveData: the loaded list of key/category pairs, the
 * selected category and that category's content text. A GoalPresenter created with this ViewModel
 * as its callback delivers the list to onCategoryMapLoaded, which selects the first entry when
 * nothing is selected yet. EventBus handlers run on the main thread. They reload statistics,
 * refresh the content from updated categories and, after a successful sync, look the selected
 * category up again on an IO thread. The constructor registers with EventBus, and onCleared
 * unregisters, releases the presenter and disposes any pending lookup.
 */
package app.goals.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.goal.CategoryHolder;
import app.goal.CategoryState;
import app.goal.GoalCategoryList;
import app.goal.presenter.GoalRepository;
import app.goal2.GoalResources;
import app.goals.CategoryMapCallback;
import app.goals.GoalActions;
import app.goals.GoalCategoryListener;
import app.goals.GoalPresenter;
import app.state.SyncChangedEvent;
import app.view.util.ResourceExtKt;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.EventBusHelper;

import java.util.Iterator;
import java.util.List;

public final class GoalCategoryViewModel extends ViewModel implements CategoryMapCallback, GoalCategoryListener {
    public static final Factory Factory = new Factory(null);
    /**
     * Latest selected-category lookup. It is null until subscribeSelectedCategory first runs, is
     * replaced on each run and is disposed in onCleared.
     */
    private Disposable disposable;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the instance held in owner's ViewModelStore, created through the no-argument
         * constructor on first request, so one owner gets one ViewModel until it is cleared.
         */
        public final GoalCategoryViewModel create(ViewModelStoreOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            return new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory()).get(GoalCategoryViewModel.class);
        }
    }

    /**
     * presenter is already set here because field initializers run before the constructor body,
     * even though its declaration comes further down.
     */
    public GoalCategoryViewModel() {
        this.presenter.loadStatistics();
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onCleared() {
        // Unregistering before release keeps event handlers from reaching a released presenter,
        // and disposing stops a late lookup result from writing to this ViewModel.
        EventBusHelper.unregisterSafely(this);
        this.presenter.release();
        if (this.disposable != null) {
            Disposable disposable = this.disposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalCateRemoveEvent(CategoryState event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.presenter.loadStatistics();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalCateUpdateEvent(GoalCategoryList event) {
        GoalCategory selectedItem;
        Intrinsics.checkNotNullParameter(event, "event");
        this.presenter.loadStatistics();
        Iterator<GoalCategory> iter = event.getCategories().iterator();
        while (true) {
            if (!iter.hasNext()) {
                selectedItem = null;
                break;
            }
            selectedItem = iter.next();
            GoalCategory it = selectedItem;
            Long l = it.getId();
            // With no selection the compared id is null, so only a category whose own id is null
            // could match.
            GoalCategory value = getSelectedCategory().getValue();

            if (Intrinsics.areEqual(l, value != null ? value.getId() : null)) {
                break;
            }
        }
        GoalCategory goalCategory = selectedItem;
        if (goalCategory != null) {
            this.selectedContent.setValue(goalCategory.getContent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalCateAddEvent(CategoryHolder event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.presenter.loadStatistics();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGoalCategorySyncResultEvent(SyncChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            this.presenter.loadStatistics();
            subscribeSelectedCategory();
        }
    }

    private final void subscribeSelectedCategory() {
        // Disposing first keeps an older lookup from overwriting a newer result.
        if (this.disposable != null) {
            Disposable disposable = this.disposable;
            if (disposable != null) {
                disposable.dispose();
            }
        }
        final GoalCategory value = this.selectedCategory.getValue();
        if (value != null) {
            Observable<GoalCategory> subscribeOn = Observable.<GoalCategory>create((item) -> {
                // Runs on the IO scheduler. getId() is unboxed here, so a null id throws, and
                // Observable.create routes that to the error handler just as it does a missing
                // category.
                GoalCategory value2 = GoalCategoryViewModel.this.presenter.findCategory(value.getId().longValue());
                if (value2 != null) {
                    item.onNext(value2);
                } else {
                    item.onError(new IllegalArgumentException("未找到打卡分类"));
                }
            }).subscribeOn(Schedulers.io());
            Observable<GoalCategory> observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());


            this.disposable = observeOn.subscribe((GoalCategory it) -> {
                GoalCategoryViewModel.this.selectedContent.setValue(it.getContent());
            }, (Throwable throwable) -> {
                // Fall back to the built-in category with id -7
                GoalCategory category = GoalResources.INSTANCE.getCategoryById(-7L);
                // Throws NullPointerException if GoalResources has no such category, rather than
                // selecting null.
                Intrinsics.checkNotNull(category);
                GoalCategoryViewModel.this.selectCategory(category);
            });
        }
    }

    private final GoalPresenter presenter = new GoalPresenter(this, new GoalRepository());
    private final MutableLiveData<List<Pair<Long, GoalCategory>>> categories = new MutableLiveData<>();
    private final MutableLiveData<GoalCategory> selectedCategory = new MutableLiveData<>();

    /**
     * Can change while selectedCategory keeps the same object, because selectCategory, the update
     * handler and the lookup all set it.
     */
    private final MutableLiveData<String> selectedContent = new MutableLiveData<>();

    public final LiveData<List<Pair<Long, GoalCategory>>> getCategories() {
        return this.categories;
    }

    public final LiveData<GoalCategory> getSelectedCategory() {
        return this.selectedCategory;
    }

    public final LiveData<String> getSelectedContent() {

        return this.selectedContent;
    }



    /**
     * The posted CategoryHolder is the event type that onGoalCateAddEvent handles, which reloads
     * statistics.
     */
    public final void saveCategory(GoalCategory category) {

        Intrinsics.checkNotNullParameter(category, "category");
        GoalActions.Companion.saveCategory$default(this.presenter, category, 0, 2, null);
        ResourceExtKt.postEvent(new CategoryHolder(category));
    }

    @Override
    public void onCategorySelected(GoalCategory category, int dayCount) {
        Intrinsics.checkNotNullParameter(category, "category");
        this.presenter.loadStatistics();
    }

    @Override
    public void onCategoryMapLoaded(List<? extends Pair<Long, ? extends GoalCategory>> cates) {
        Intrinsics.checkNotNullParameter(cates, "cates");
        categories.setValue((List) cates);
        GoalCategory value = this.selectedCategory.getValue();
        if (value == null && (!cates.isEmpty())) {
            selectCategory(cates.get(0).getSecond());
        }
    }



    /**
     * The category is set before its content, so observers of selectedCategory run while
     * selectedContent still holds the previous text. setValue requires the main thread.
     */
    public final void selectCategory(GoalCategory goalCategory) {
        Intrinsics.checkNotNullParameter(goalCategory, "goalCategory");
        this.selectedCategory.setValue(goalCategory);
        this.selectedContent.setValue(goalCategory.getContent());
    }

}
