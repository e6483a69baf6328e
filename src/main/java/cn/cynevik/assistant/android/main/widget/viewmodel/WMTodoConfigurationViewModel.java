/*
 * Backs a to-do widget's settings screen: it loads a saved widget config, exposes each setting
 * through its own LiveData for the UI to edit, and turns the edited values back into a saved
 * config through createConfigSingle. setWidgetId starts the work by subscribing to the stored
 * config and loading the category list, and most later setters reload the item preview by calling
 * loadItems with the current category, visibility flags and sort order. Every background request
 * runs on the RxJava io scheduler and publishes on the main thread, and each kind of request keeps
 * one Disposable so that a new request cancels the previous one. Event-bus events for category
 * sync, deletion and update trigger the same reloads, and onCleared disposes all requests and
 * unregisters from the bus.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.service.TodoRemoteViewsService;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import repository.PlanRepositoryProvider;

import entity.WidgetConfigEntity;

import style.WidgetStyle;

import account.AccountManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import datasource.PlanCategoryDataSource;
import datasource.PlanCategoryStore;

import plancategory.PlanCategoryIds;
import plancategory.PlanCategoryModel;

import categoryevent.PlanCategoryDeleteEvent;
import categoryevent.PlanCategoryUpdateEvent;

import loader.PlanCategoryLoadListener;
import loader.PlanCategoryLoader;

import app.util.EventBusHelper;

import app.state.MuteFlag;

public final class WMTodoConfigurationViewModel extends ViewModel implements PlanCategoryLoadListener {

    /**
     * Used by loadPlanCategorysComplete to move the loader's callback onto the main thread, where
     * the Disposable fields and the LiveData reads in loadTodoList are also handled by every other
     * caller.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One Disposable per kind of request; each load method disposes the old one before starting
     * again, so only the latest request can publish its result.
     */
    private Disposable configDisposable;
    private Disposable selectedCategoryDisposable;
    private Disposable itemsDisposable;
    private Disposable allCategoriesDisposable;
    private Disposable todoListDisposable;

    private final PlanCategoryLoader categoryLoader;

    /**
     * Stays 0 until setWidgetId receives a non-zero id; createConfigSingle fails while it is 0.
     */
    private int widgetId;
    private final MutableLiveData<WidgetConfigEntity> widgetConfigLive = new MutableLiveData<>();
    private final MutableLiveData<List<PlanCategoryModel>> categoriesLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> modeLive = new MutableLiveData<>();
    private final MutableLiveData<Float> primaryAlphaLive = new MutableLiveData<>();
    private final MutableLiveData<Float> topPaddingLive = new MutableLiveData<>();
    private final MutableLiveData<Float> secondaryAlphaLive = new MutableLiveData<>();
    private final MutableLiveData<Float> bottomPaddingLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> layoutLive = new MutableLiveData<>();
    private final MutableLiveData<PlanCategoryModel> selectedCategoryLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> completedVisibleLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> overdueVisibleLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> reminderVisibleLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pendingVisibleLive = new MutableLiveData<>();
    private final MutableLiveData<List<TodoRemoteViewsService.TodoItem>> itemsLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> sortOrderLive = new MutableLiveData<>();
    /**
     * The four alpha values below hold the normal-mode and alternate-mode settings separately,
     * while primaryAlphaLive and secondaryAlphaLive show only the pair for the current mode. They
     * start from the default and alternate styles and are overwritten when the saved config
     * arrives.
     */
    private float primaryAlpha = WidgetStyle.Companion.defaultStyle().getPrimaryAlpha();
    private float secondaryAlpha = WidgetStyle.Companion.defaultStyle().getSecondaryAlpha();
    private float altPrimaryAlpha = WidgetStyle.Companion.alternateStyle().getPrimaryAlpha();
    private float altSecondaryAlpha = WidgetStyle.Companion.alternateStyle().getSecondaryAlpha();
    /**
     * Tracked apart from selectedCategoryLive because the LiveData is filled asynchronously, while
     * this id is updated at once and is compared by the event handlers.
     */
    private long selectedCategoryId = PlanCategoryIds.ID_COLLECT_BOX;

    public WMTodoConfigurationViewModel() {
        // The loader reports back through loadPlanCategorysComplete, because this view model is
        // passed in as its listener.
        categoryLoader = new PlanCategoryLoader(this, new PlanCategoryStore(new PlanCategoryDataSource()));
        // Registration lets the @Subscribe handlers receive events; onCleared unregisters to
        // balance it.
        EventBusHelper.register(this);
    }

    public final LiveData<Float> getSecondaryAlphaLive() {
        return secondaryAlphaLive;
    }

    public final LiveData<PlanCategoryModel> getSelectedCategoryLive() {
        return selectedCategoryLive;
    }

    public final long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public final LiveData<List<PlanCategoryModel>> getCategoriesLive() {
        return categoriesLive;
    }

    public final LiveData<Integer> getLayoutLive() {
        return layoutLive;
    }

    /**
     * Never returns null. Before any categories are loaded it returns CollectionsKt.emptyList().
     */
    public final List<PlanCategoryModel> getCategories() {
        List<PlanCategoryModel> cates = categoriesLive.getValue();
        return cates == null ? CollectionsKt.emptyList() : cates;
    }

    public final LiveData<Boolean> getCompletedVisibleLive() {
        return completedVisibleLive;
    }

    public final LiveData<Boolean> getReminderVisibleLive() {
        return reminderVisibleLive;
    }

    public final LiveData<List<TodoRemoteViewsService.TodoItem>> getItemsLive() {
        return itemsLive;
    }

    public final LiveData<Boolean> getOverdueVisibleLive() {
        return overdueVisibleLive;
    }

    public final LiveData<Boolean> getPendingVisibleLive() {
        return pendingVisibleLive;
    }

    public final LiveData<Integer> getSortOrderLive() {
        return sortOrderLive;
    }

    public final LiveData<Float> getBottomPaddingLive() {
        return bottomPaddingLive;
    }

    public final LiveData<Integer> getModeLive() {
        return modeLive;
    }

    public final LiveData<Float> getPrimaryAlphaLive() {
        return primaryAlphaLive;
    }

    public final LiveData<Float> getTopPaddingLive() {
        return topPaddingLive;
    }

    /**
     * Writes the edited values into the widget config, saves it and emits it together with the
     * name of the selected category.
     */
    public final Single<kotlin.Pair<WidgetConfigEntity, String>> createConfigSingle() {
        // No subscribeOn is applied here, so the checks and saveWidgetConfig run on whatever
        // scheduler the caller subscribes on.
        return Single.create(emitter -> {
            // Fails when setWidgetId was never given a non-zero id.
            if (widgetId == 0) {
                emitter.onError(new IllegalArgumentException("无效的小部件ID"));
                return;
            }
            final WidgetConfigEntity config = widgetConfigLive.getValue();
            // Fails when subscribeConfig has not delivered the stored config yet.
            if (config == null) {
                emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
                return;
            }
            // Each LiveData is copied into the config only when it holds a value, so a setting
            // that was never loaded or edited keeps what the config already had.
            final Integer mode = modeLive.getValue();
            if (mode != null) {
                config.setMode(mode);
            }
            // The LiveData value is only used as a sign that alphas are set; the saved numbers
            // come from the fields, so both the normal and the alternate pair are written together
            // whatever the current mode is.
            if (primaryAlphaLive.getValue() != null) {
                config.setPrimaryAlpha(primaryAlpha);
                config.setAltPrimaryAlpha(altPrimaryAlpha);
            }
            if (secondaryAlphaLive.getValue() != null) {
                config.setSecondaryAlpha(secondaryAlpha);
                config.setAltSecondaryAlpha(altSecondaryAlpha);
            }
            final Integer layout = layoutLive.getValue();
            if (layout != null) {
                config.setLayout(layout);
            }
            final PlanCategoryModel cate = selectedCategoryLive.getValue();
            if (cate != null) {
                config.setCategoryId(cate.getId());
            }
            final Boolean completedVisible = completedVisibleLive.getValue();
            if (completedVisible != null) {
                config.setCompletedVisible(completedVisible);
            }
            final Boolean overdueVisible = overdueVisibleLive.getValue();
            if (overdueVisible != null) {
                config.setOverdueVisible(overdueVisible);
            }
            final Boolean reminderVisible = reminderVisibleLive.getValue();
            if (reminderVisible != null) {
                config.setReminderVisible(reminderVisible);
            }
            final Boolean pendingVisible = pendingVisibleLive.getValue();
            if (pendingVisible != null) {
                config.setPendingVisible(pendingVisible);
            }
            final Integer sortOrder = sortOrderLive.getValue();
            if (sortOrder != null) {
                config.setSortOrder(sortOrder);
            }
            // The same config object held by widgetConfigLive is changed in place before it is
            // saved.
            PlanRepositoryProvider.getRepository().saveWidgetConfig(config);
            final PlanCategoryModel category = selectedCategoryLive.getValue();
            // A fixed fallback name is emitted when no category has been loaded or the model has
            // no name.
            final String cateName = category != null ? category.getName() : null;
            emitter.onSuccess(new kotlin.Pair<>(config, cateName != null ? cateName : "未知"));
        });
    }

    public final void setLayout(int layout) {
        final Integer oldValue = layoutLive.getValue();
        // Returns early when the value is unchanged, so observers are not notified again. Changing
        // the layout alone does not recompute padding; only setMode and a loaded config call
        // applyPaddingAndAlpha.
        if (oldValue != null && layout == oldValue) {
            return;
        }
        layoutLive.setValue(layout);
    }

    public final void setMode(int mode) {
        final Integer oldValue = modeLive.getValue();
        if (oldValue != null && mode == oldValue) {
            return;
        }
        modeLive.setValue(mode);
        final Integer layout = layoutLive.getValue();
        // A layout not yet loaded is passed as 0 when the style is looked up.
        applyPaddingAndAlpha(mode, layout != null ? layout : 0);
    }

    public final void setPrimaryAlpha(float value) {
        final Integer mode = modeLive.getValue();
        // A mode not yet loaded counts as 0; 0 edits the normal pair, 1 edits the alternate pair,
        // and any other mode ignores the value.
        switch (mode != null ? mode : 0) {
            case 0:
                updatePrimaryAlpha(value);
                break;
            case 1:
                updateAltPrimaryAlpha(value);
                break;
            default:
                break;
        }
    }

    public final void setSecondaryAlpha(float value) {
        final Integer mode = modeLive.getValue();
        switch (mode != null ? mode : 0) {
            case 0:
                updateSecondaryAlpha(value);
                break;
            case 1:
                updateAltSecondaryAlpha(value);
                break;
            default:
                break;
        }
    }

    public final void setSelectedCategoryId(long id) {
        // Returns early for the same id, so no reload happens.
        if (selectedCategoryId == id) {
            return;
        }
        selectedCategoryId = id;
        // Selecting the all-to-do category resets sort order 2 to 0, which runs before the items
        // are loaded below so the reset order is the one used; with ID_ALL_TODO null this step is
        // skipped.
        if (PlanCategoryIds.ID_ALL_TODO != null && id == PlanCategoryIds.ID_ALL_TODO) {
            Integer sortOrder = sortOrderLive.getValue();
            if (sortOrder != null && sortOrder == 2) {
                sortOrderLive.setValue(0);
            }
        }
        loadSelectedCategory(id);
        final Boolean completedVisible = completedVisibleLive.getValue();
        final Boolean pendingVisible = pendingVisibleLive.getValue();
        final Integer sortOrder = sortOrderLive.getValue();
        // Unloaded flags count as visible and an unloaded sort order counts as 0.
        loadItems(id,
                completedVisible != null ? completedVisible : true,
                pendingVisible != null ? pendingVisible : true,
                sortOrder != null ? sortOrder : 0);
    }

    public final void setCompletedVisible(boolean visible) {
        // The boolean is boxed before the comparison, so a LiveData with no value never matches
        // and the first call always publishes.
        if (Objects.equals(visible, completedVisibleLive.getValue())) {
            return;
        }
        completedVisibleLive.setValue(visible);
        // The item preview reloads only after the config has loaded; the category is read from the
        // loaded model, falling back to the collect box while it is still null.
        if (widgetConfigLive.getValue() != null) {
            final PlanCategoryModel cate = selectedCategoryLive.getValue();
            final Long cateId = cate != null ? cate.getId() : null;
            final Boolean pendingVisible = pendingVisibleLive.getValue();
            final Integer sortOrder = sortOrderLive.getValue();
            loadItems(cateId != null ? cateId : PlanCategoryIds.ID_COLLECT_BOX,
                    visible,
                    pendingVisible != null ? pendingVisible : true,
                    sortOrder != null ? sortOrder : 0);
        }
        // The category list is rebuilt too, because loadTodoList passes the same visibility flags
        // to the repository.
        List<PlanCategoryModel> cates = categoriesLive.getValue();
        if (cates != null) {
            loadTodoList(cates);
        }
    }

    public final void setPendingVisible(boolean visible) {
        if (Objects.equals(visible, pendingVisibleLive.getValue())) {
            return;
        }
        pendingVisibleLive.setValue(visible);
        // Mirrors setCompletedVisible, with the new pending flag and the stored completed flag.
        if (widgetConfigLive.getValue() != null) {
            final PlanCategoryModel cate = selectedCategoryLive.getValue();
            final Long cateId = cate != null ? cate.getId() : null;
            final Boolean completedVisible = completedVisibleLive.getValue();
            final Integer sortOrder = sortOrderLive.getValue();
            loadItems(cateId != null ? cateId : PlanCategoryIds.ID_COLLECT_BOX,
                    completedVisible != null ? completedVisible : true,
                    visible,
                    sortOrder != null ? sortOrder : 0);
        }
        List<PlanCategoryModel> cates = categoriesLive.getValue();
        if (cates != null) {
            loadTodoList(cates);
        }
    }

    /**
     * Only the LiveData changes; no list is reloaded, and the value reaches storage only through
     * createConfigSingle.
     */
    public final void setOverdueVisible(boolean visible) {
        if (Objects.equals(visible, overdueVisibleLive.getValue())) {
            return;
        }
        overdueVisibleLive.setValue(visible);
    }

    public final void setReminderVisible(boolean visible) {
        if (Objects.equals(visible, reminderVisibleLive.getValue())) {
            return;
        }
        reminderVisibleLive.setValue(visible);
    }

    public final void setSortOrder(int sortOrder) {
        final Integer old = sortOrderLive.getValue();
        if (old != null && sortOrder == old) {
            return;
        }
        sortOrderLive.setValue(sortOrder);
        // Unlike the visibility setters, this reloads items even before the config has loaded; the
        // category falls back to the collect box while the selected model is null.
        final PlanCategoryModel cate = selectedCategoryLive.getValue();
        final Long cateId = cate != null ? cate.getId() : null;
        final Boolean completedVisible = completedVisibleLive.getValue();
        final Boolean pendingVisible = pendingVisibleLive.getValue();
        loadItems(cateId != null ? cateId : PlanCategoryIds.ID_COLLECT_BOX,
                completedVisible != null ? completedVisible : true,
                pendingVisible != null ? pendingVisible : true,
                sortOrder);
    }

    public final void setWidgetId(int widgetId) {
        // An id of 0 is ignored, leaving any earlier widget's state in place.
        if (widgetId == 0) {
            return;
        }
        this.widgetId = widgetId;
        // The preview is cleared before the new widget's items load, so items of an earlier widget
        // are not shown meanwhile.
        itemsLive.setValue(CollectionsKt.emptyList());
        subscribeConfig(widgetId);
        loadAllPlanCategory();
    }

    private void subscribeConfig(int widgetId) {
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        // Every config the repository emits overwrites all edited values in this view model,
        // replacing what the user set since.
        configDisposable = PlanRepositoryProvider.getRepository()
                .getWidgetConfig(AccountManager.getUserId(), widgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    widgetConfigLive.setValue(config);
                    modeLive.setValue(config.getMode());
                    primaryAlpha = config.getPrimaryAlpha();
                    secondaryAlpha = config.getSecondaryAlpha();
                    altPrimaryAlpha = config.getAltPrimaryAlpha();
                    altSecondaryAlpha = config.getAltSecondaryAlpha();
                    layoutLive.setValue(config.getLayout());
                    completedVisibleLive.setValue(config.getCompletedVisible());
                    overdueVisibleLive.setValue(config.getOverdueVisible());
                    reminderVisibleLive.setValue(config.getReminderVisible());
                    pendingVisibleLive.setValue(config.getPendingVisible());
                    // The field is set directly, so the sort-order reset done by
                    // setSelectedCategoryId for the all-to-do category does not run here.
                    selectedCategoryId = config.getCategoryId();
                    sortOrderLive.setValue(config.getSortOrder());
                    // Runs after the four alpha fields are set, so the alpha LiveData shows the
                    // loaded values for the config's mode.
                    applyPaddingAndAlpha(config.getMode(), config.getLayout());
                    loadSelectedCategory(config.getCategoryId());
                    // The loaded config values are passed straight in, so this first load does not
                    // depend on the LiveData set above.
                    loadItems(config.getCategoryId(), config.getCompletedVisible(), config.getPendingVisible(), config.getSortOrder());
                });
    }

    private void loadItems(long cateId, boolean completedVisible, boolean pendingVisible, int sortOrder) {
        if (itemsDisposable != null) {
            itemsDisposable.dispose();
        }
        itemsDisposable = Single.<List<TodoRemoteViewsService.TodoItem>>create(it -> {
            // The item count is fixed at 10 for the preview.
            final List<TodoRemoteViewsService.TodoItem> list = PlanRepositoryProvider.getRepository().getTodoItems(AccountManager.getUserId(), 10, cateId, completedVisible, pendingVisible, sortOrder);
            // The repository call is blocking; when a newer loadItems call has disposed this one
            // meanwhile, the result is dropped.
            if (it.isDisposed()) {
                return;
            }
            it.onSuccess(list);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> itemsLive.setValue(list));
    }

    private void loadSelectedCategory(long cateId) {
        if (selectedCategoryDisposable != null) {
            selectedCategoryDisposable.dispose();
        }
        // Built-in categories are created in place, any other one is read from the database
        selectedCategoryDisposable = Single.<PlanCategoryModel>create(emitter -> {
            if ((PlanCategoryIds.ID_COLLECT_BOX != null && cateId == PlanCategoryIds.ID_COLLECT_BOX)) {
                emitter.onSuccess(new PlanCategoryModel("收集箱", PlanCategoryIds.ID_COLLECT_BOX));
            } else if ((PlanCategoryIds.ID_NEXT_STEP != null && cateId == PlanCategoryIds.ID_NEXT_STEP)) {
                emitter.onSuccess(new PlanCategoryModel("下一步", PlanCategoryIds.ID_NEXT_STEP));
            } else if ((PlanCategoryIds.ID_SOMEDAY != null && cateId == PlanCategoryIds.ID_SOMEDAY)) {
                emitter.onSuccess(new PlanCategoryModel("将来处理", PlanCategoryIds.ID_SOMEDAY));
            } else if ((PlanCategoryIds.ID_STARRED != null && cateId == PlanCategoryIds.ID_STARRED)) {
                emitter.onSuccess(new PlanCategoryModel("已收藏", PlanCategoryIds.ID_STARRED));
            } else if ((PlanCategoryIds.ID_ARCHIVED != null && cateId == PlanCategoryIds.ID_ARCHIVED)) {
                emitter.onSuccess(new PlanCategoryModel("归档", PlanCategoryIds.ID_ARCHIVED));
            } else if ((PlanCategoryIds.ID_ALL_TODO != null && cateId == PlanCategoryIds.ID_ALL_TODO)) {
                emitter.onSuccess(new PlanCategoryModel("全部待办", PlanCategoryIds.ID_ALL_TODO));
            } else {
                final List<PlanCategoryModel> cate = WMApplication.getInstance().getDaoSession().getPlanCategoryDao()
                        .queryBuilder()
                        .where(PlanCategoryDao.Properties.User_id.eq(AccountManager.getCurrentUserId()),
                                PlanCategoryDao.Properties.IsDelete.eq(false),
                                PlanCategoryDao.Properties.Id.eq(cateId))
                        .limit(1)
                        .list();
                // The database read is done by then, but a disposed request emits nothing.
                if ((emitter.isDisposed())) {
                    return;
                }
                // An id with no matching undeleted category of the current user falls back to a
                // collect box model, while selectedCategoryId keeps the old id.
                if (cate.isEmpty()) {
                    emitter.onSuccess(new PlanCategoryModel("收集箱", PlanCategoryIds.ID_COLLECT_BOX));
                    return;
                }
                emitter.onSuccess(cate.get(0));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(cate -> {
                    selectedCategoryLive.setValue(cate);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCateSyncEvent(MuteFlag event) {
        // Failed events are ignored; a successful one reloads both the selected category's model
        // and the full list.
        if (event.isSuccess()) {
            loadSelectedCategory(selectedCategoryId);
            loadAllPlanCategory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryDeleteEvent(PlanCategoryDeleteEvent event) {
        final long id = event.getCategoryId();
        // When the selected category was deleted, the selection moves to the collect box, which
        // also reloads the model and the items.
        if (id == selectedCategoryId) {
            setSelectedCategoryId(PlanCategoryIds.ID_COLLECT_BOX);
        } else if ((PlanCategoryIds.ID_COLLECT_BOX != null && selectedCategoryId == PlanCategoryIds.ID_COLLECT_BOX)
                || (PlanCategoryIds.ID_ALL_TODO != null && selectedCategoryId == PlanCategoryIds.ID_ALL_TODO)) {
            final Boolean completedVisible = completedVisibleLive.getValue();
            final Boolean pendingVisible = pendingVisibleLive.getValue();
            final Integer sortOrder = sortOrderLive.getValue();
            loadItems(selectedCategoryId,
                    completedVisible != null ? completedVisible : true,
                    pendingVisible != null ? pendingVisible : true,
                    sortOrder != null ? sortOrder : 0);
        }
        loadAllPlanCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryUpdateEvent(PlanCategoryUpdateEvent event) {
        final Long id = event.getCategory().getId();
        // The id is a Long and is null-checked before being unboxed against the selected id.
        if (id != null && id == selectedCategoryId) {
            loadSelectedCategory(selectedCategoryId);
        }
        loadAllPlanCategory();
    }

    private void loadAllPlanCategory() {
        if (allCategoriesDisposable != null) {
            allCategoriesDisposable.dispose();
        }
        // The Single never calls its emitter; it only runs requestCategoryLoad on the io
        // scheduler, and the result comes back through loadPlanCategorysComplete. The Disposable
        // serves as a gate, since disposing it makes that callback drop its result.
        allCategoriesDisposable = Single.create(it -> requestCategoryLoad(this, it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void loadTodoList(List<? extends PlanCategoryModel> cates) {
        if (todoListDisposable != null) {
            todoListDisposable.dispose();
        }
        // The list uses the current flags and sort order, with unloaded values counting as visible
        // and 0.
        final Boolean completedVisible = completedVisibleLive.getValue();
        final Boolean pendingVisible = pendingVisibleLive.getValue();
        final Integer sortOrder = sortOrderLive.getValue();
        todoListDisposable = PlanRepositoryProvider.getRepository().getPlanCategories(AccountManager.getUserId(),
                        cates,
                        completedVisible != null ? completedVisible : true,
                        pendingVisible != null ? pendingVisible : true,
                        sortOrder != null ? sortOrder : 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // The repository's result, not the list passed in, is published as the
                    // categories.
                    categoriesLive.setValue(loaded);
                });
    }

    /**
     * The emitter is not used, so the Single built in loadAllPlanCategory neither succeeds nor
     * fails.
     */
    private static void requestCategoryLoad(WMTodoConfigurationViewModel viewModel, SingleEmitter<Object> it) {
        viewModel.categoryLoader.loadPlanCategories(true);
    }

    @Override
    public void loadPlanCategorysComplete(List<? extends PlanCategoryModel> cates) {
        // The callback may arrive on any thread, so the work is posted to the main thread.
        mainHandler.post(() -> {
            // Results are dropped once a later loadAllPlanCategory or onCleared has disposed the
            // request; a missing Disposable still lets them through.
            if (allCategoriesDisposable == null || !allCategoriesDisposable.isDisposed()) {
                filterCategories(cates, this);
            }
        });
    }

    // The archive category is left out of the list
    private static void filterCategories(List<? extends PlanCategoryModel> cates, WMTodoConfigurationViewModel viewModel) {
        // Categories are copied into a new list, so the loader's list is not changed.
        Collection<PlanCategoryModel> collection = new ArrayList<>();
        for (PlanCategoryModel cate : cates) {
            // Objects.equals compares the boxed ids by value, so a category with a null id is
            // kept.
            if (!Objects.equals(cate.getId(), PlanCategoryIds.ID_ARCHIVED)) {
                collection.add(cate);
            }
        }
        // The filtered list is not published directly; loadTodoList sends it to the repository
        // first.
        viewModel.loadTodoList(CollectionsKt.toMutableList(collection));
    }

    private void applyPaddingAndAlpha(int mode, int layout) {
        // The top and bottom padding LiveData take the primary and secondary values of the style
        // looked up for this mode and layout.
        final WidgetStyle style = PlanRepositoryProvider.getRepository()
                .getWidgetStyle(mode, layout);
        topPaddingLive.setValue(style.getPrimaryAlpha());
        bottomPaddingLive.setValue(style.getSecondaryAlpha());
        // Mode 0 shows the normal pair and mode 1 the alternate pair; any other mode leaves both
        // alpha LiveData unchanged.
        switch (mode) {
            case 0:
                primaryAlphaLive.setValue(primaryAlpha);
                secondaryAlphaLive.setValue(secondaryAlpha);
                break;
            case 1:
                primaryAlphaLive.setValue(altPrimaryAlpha);
                secondaryAlphaLive.setValue(altSecondaryAlpha);
                break;
            default:
                break;
        }
    }

    private void updatePrimaryAlpha(float alpha) {
        // The raw input is compared with the stored value before clamping. Example: 1.5 is clamped
        // to 1.0, scaled to 100 for kotlin.math.MathKt.roundToInt, and the result is divided by 100.
        if (alpha == primaryAlpha) {
            return;
        }
        final float ceil = kotlin.math.MathKt.roundToInt(Math.max(0.0F, Math.min(alpha, 1.0F)) * 100) / 100.0F;
        primaryAlpha = ceil;
        primaryAlphaLive.setValue(ceil);
    }

    private void updateSecondaryAlpha(float alpha) {
        if (alpha == secondaryAlpha) {
            return;
        }
        // Clamps to 0..1 and rounds to two decimals; for example 0.456 gives 45.6, rounds to 46
        // and becomes 0.46, and -0.2 is clamped to 0.0.
        final float ceil = kotlin.math.MathKt.roundToInt(Math.max(0.0F, Math.min(alpha, 1.0F)) * 100) / 100.0F;
        secondaryAlpha = ceil;
        secondaryAlphaLive.setValue(ceil);
    }

    /**
     * Saves the alternate value but publishes through secondaryAlphaLive, which the normal mode
     * also uses; setSecondaryAlpha calls this only when the mode is 1.
     */
    private void updateAltSecondaryAlpha(float alpha) {
        if (alpha == altSecondaryAlpha) {
            return;
        }
        final float ceil = kotlin.math.MathKt.roundToInt(Math.max(0.0F, Math.min(alpha, 1.0F)) * 100) / 100.0F;
        altSecondaryAlpha = ceil;
        secondaryAlphaLive.setValue(ceil);
    }

    /**
     * Same clamp and rounding as the other alpha methods, but it stores into the alternate field
     * and publishes through primaryAlphaLive, which the normal mode shares.
     */
    private void updateAltPrimaryAlpha(float alpha) {
        if (alpha == altPrimaryAlpha) {
            return;
        }
        final float ceil = kotlin.math.MathKt.roundToInt(Math.max(0.0F, Math.min(alpha, 1.0F)) * 100) / 100.0F;
        altPrimaryAlpha = ceil;
        primaryAlphaLive.setValue(ceil);
    }

    @Override
    protected void onCleared() {
        // Each of the five requests is disposed so that no pending result is published after the
        // view model is gone.
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        if (selectedCategoryDisposable != null) {
            selectedCategoryDisposable.dispose();
        }
        if (itemsDisposable != null) {
            itemsDisposable.dispose();
        }
        if (allCategoriesDisposable != null) {
            allCategoriesDisposable.dispose();
        }
        if (todoListDisposable != null) {
            todoListDisposable.dispose();
        }
        // Balances the registration done in the constructor.
        EventBusHelper.unregister(this);
    }
}
