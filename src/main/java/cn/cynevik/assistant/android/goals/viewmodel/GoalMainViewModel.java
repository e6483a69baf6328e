/*
 * Holds goal categories for a screen and tracks the selected one. The constructor builds a
 * presenter with this object as its view and change listener and loads categories at once;
 * onCategoriesLoaded pushes the list into LiveData, and every category update reloads it.
 * Companion.get fetches the instance kept by the given owner's store, creating it through
 * NewInstanceFactory on first use.
 */
package cn.cynevik.assistant.android.goals.viewmodel;

import kotlin.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import goaldata.CategoryModel;

import goalentity.Category;

import goalevent.CategoryEvent;

import goalpresenter.CategoryChangeListener;
import goalpresenter.CategoryPresenter;
import goalpresenter.CategoryPresenterImpl;
import goalpresenter.CategoryView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import bus.EventBus;

import java.util.List;

public final class GoalMainViewModel extends ViewModel implements CategoryView, CategoryChangeListener {

    private final CategoryPresenterImpl repository;
    private final MutableLiveData<List<Pair<Long, Category>>> categoriesLiveData = new MutableLiveData<>();
    private final MutableLiveData<Category> selectedCategory = new MutableLiveData<>();

    public GoalMainViewModel() {
        repository = new CategoryPresenterImpl(this, new CategoryModel());
        repository.loadCategories();
    }


    public final void selectCategory(Category category) {
        // The presenter is told first, then observers of selectedCategory, then bus subscribers
        // through a CategoryEvent.
        CategoryPresenter.DefaultImpls.selectCategory(repository, category, 0, 2, null);
        selectedCategory.setValue(category);
        EventBus.post(new CategoryEvent(category));
    }

    public final LiveData<List<Pair<Long, Category>>> getCategories() {
        return categoriesLiveData;
    }

    @Override
    public void onCategoryUpdated(Category category, int updateType) {
        repository.loadCategories();
    }

    @Override
    public void onCategoriesLoaded(List<? extends Pair<Long, ? extends Category>> list) {
        // setValue must run on the main thread, so the presenter has to deliver loaded lists
        // there.
        categoriesLiveData.setValue((List<Pair<Long, Category>>) list);
    }

    public final MutableLiveData<Category> getSelectedCategory() {
        return selectedCategory;
    }

    public static final class Companion {
        private Companion() {
        }

        public final GoalMainViewModel get(ViewModelStoreOwner owner) {
            ViewModel viewModel = (new ViewModelProvider(owner, new ViewModelProvider.NewInstanceFactory())).get(GoalMainViewModel.class);
            return (GoalMainViewModel) viewModel;
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
