/*
 * Backs a widget configuration screen by keeping the editable settings in LiveData: style mode,
 * per-mode alpha and spacing, three boolean flags and a selected category, plus a category list
 * and four plan groups. Calling setWidgetId starts the flow by loading the stored config and
 * asking the presenter for categories. When the config arrives it fills the LiveData and then
 * loads presets, resolves the selected category and queries the groups. Category results return
 * through loadPlanCategorysComplete, which runs loadTasks to publish categoriesData. Each async
 * load disposes its previous subscription first, so an older result cannot overwrite a newer one.
 * saveWidgetConfigSingle writes the current values back into the loaded config and persists it.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;

import kotlin.Pair;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.state.MuteFlag;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import k4.DataManager;

import m4.TodoGrade4Config;

import n4.RichToolbar;

import kotlin.math.MathKt;

import o8.AccountManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import r9.PlanCategoryLocalSource;
import r9.RichEditorController;

import t9.BaseFragment2;
import t9.Plan;
import t9.PlanCateIds;

import u9.PlanCategoryDeleteEvent;
import u9.PlanCategoryUpdateEvent;

import w9.PlanCategoryListener;
import w9.PlanCategoryPresenter;

import app.util.EventBusHelper;

import io.reactivex.schedulers.Schedulers;

public final class WMTodoGrade4ConfigurationViewModel extends ViewModel implements PlanCategoryListener {

    /**
     * Zero means no widget: setWidgetId ignores it and the save Single fails with an error.
     */
    private int widgetId;
    private Disposable configDisposable;
    private final MutableLiveData<TodoGrade4Config> configData = new MutableLiveData<>();

    private Disposable planCategoryDisposable;
    private long selectedCategoryId;
    private final MutableLiveData<BaseFragment2> selectedCategoryData = new MutableLiveData<>();

    private Disposable groupsDisposable;

    private Disposable allCategoryDisposable;
    private final MutableLiveData<List<BaseFragment2>> categoriesData = new MutableLiveData<>();

    private Disposable tasksDisposable;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean cleared;
    /**
     * The presenter gets this object as its listener, so category loads it starts come back
     * through loadPlanCategorysComplete.
     */
    private final PlanCategoryPresenter presenter = new PlanCategoryPresenter(this, new RichEditorController(new PlanCategoryLocalSource()));

    private final MutableLiveData<List<Plan>> fourthGroupData = new MutableLiveData<>();
    private final MutableLiveData<List<Plan>> thirdGroupData = new MutableLiveData<>();
    private final MutableLiveData<List<Plan>> secondGroupData = new MutableLiveData<>();
    private final MutableLiveData<List<Plan>> firstGroupData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> flagTwoData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> flagThreeData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> flagOneData = new MutableLiveData<>();
    private final MutableLiveData<Float> extraFloatData = new MutableLiveData<>();
    private final MutableLiveData<Float> progressData = new MutableLiveData<>();
    private final MutableLiveData<Float> spacingData = new MutableLiveData<>();
    private final MutableLiveData<Float> alphaData = new MutableLiveData<>();
    private final MutableLiveData<Integer> styleModeData = new MutableLiveData<>();
    /**
     * Each mode keeps its own alpha and spacing, so switching style mode brings back that mode's
     * values; alphaData and spacingData only mirror the active mode.
     */
    private float mode0Alpha;
    private float mode0Spacing;
    private float mode1Alpha;
    private float mode1Spacing;

    /**
     * Seeds the per-mode values from the defaults so they are valid before any config loads, and
     * defaults the selection to the collect box. It registers on the event bus here, and onCleared
     * unregisters.
     */
    public WMTodoGrade4ConfigurationViewModel() {
        RichToolbar.Companion defaults = RichToolbar.Companion;
        mode0Alpha = defaults.getMode0Defaults().getAlpha();
        mode0Spacing = defaults.getMode0Defaults().getSpacing();
        mode1Alpha = defaults.getMode1Defaults().getAlpha();
        mode1Spacing = defaults.getMode1Defaults().getSpacing();
        selectedCategoryId = PlanCateIds.ID_COLLECT_BOX;
        EventBusHelper.register(this);
    }

    public void setWidgetId(int widgetId) {
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        // Observers of the fourth group get a non-null empty list before the first reloadGroups
        // result arrives.
        fourthGroupData.setValue(CollectionsKt.emptyList());
        loadWidgetConfig(widgetId);
        loadAllPlanCategory();
    }

    public LiveData<Integer> getStyleModeData() {
        return styleModeData;
    }

    public LiveData<Float> getAlphaStartData() {
        return alphaData;
    }

    public LiveData<Float> getSpacingData() {
        return spacingData;
    }

    public LiveData<Float> getProgressData() {
        return progressData;
    }

    public LiveData<Float> getExtraFloatData() {
        return extraFloatData;
    }

    public LiveData<BaseFragment2> getSelectedCategoryData() {
        return selectedCategoryData;
    }

    public LiveData<Boolean> getFlagOneData() {
        return flagOneData;
    }

    public LiveData<Boolean> getFlagTwoData() {
        return flagTwoData;
    }

    public LiveData<Boolean> getFlagThreeData() {
        return flagThreeData;
    }

    public LiveData<List<Plan>> getFirstGroupData() {
        return firstGroupData;
    }

    public LiveData<List<Plan>> getSecondGroupData() {
        return secondGroupData;
    }

    public LiveData<List<Plan>> getThirdGroupData() {
        return thirdGroupData;
    }

    public LiveData<List<Plan>> getFourthGroupData() {
        return fourthGroupData;
    }

    public LiveData<List<BaseFragment2>> getCategoriesData() {
        return categoriesData;
    }

    /**
     * Returns an empty list instead of null before the first category load finishes.
     */
    public List<BaseFragment2> getCategoryList() {
        List<BaseFragment2> categories = categoriesData.getValue();
        return categories == null ? CollectionsKt.emptyList() : categories;
    }

    /**
     * Acts only on an actual change. It reloads presets with preset index 0, which also
     * republishes alpha and spacing from the new mode's stored fields.
     */
    public void setStyleMode(int styleMode) {
        Integer current = styleModeData.getValue();
        if (current == null || styleMode != current) {
            styleModeData.setValue(styleMode);
            loadPresetValues(styleMode, 0);
        }
    }

    public void setAlpha(float alpha) {
        Integer value = styleModeData.getValue();
        // A mode that has not been set counts as 0; modes other than 0 and 1 change nothing.
        int styleMode = value == null ? 0 : value;
        switch (styleMode) {
            case 0:
                setMode0Alpha(alpha);
                break;
            case 1:
                setMode1Alpha(alpha);
                break;
        }
    }

    public void setSpacing(float spacing) {
        Integer value = styleModeData.getValue();
        int styleMode = value == null ? 0 : value;
        switch (styleMode) {
            case 0:
                setMode0Spacing(spacing);
                break;
            case 1:
                setMode1Spacing(spacing);
                break;
        }
    }

    /**
     * If the value is unchanged, nothing happens. Groups reload only after a config has loaded;
     * until a category has been resolved they use the collect box id, and the other flag defaults
     * to true. The task query also reruns over the current category list with the new flags.
     */
    public void setFlagOne(boolean flag) {
        if (Objects.equals(flag, flagOneData.getValue())) return;
        flagOneData.setValue(flag);

        if (configData.getValue() != null) {
            BaseFragment2 value = selectedCategoryData.getValue();
            Long categoryId = value == null ? null : value.getId();
            if (categoryId == null) categoryId = PlanCateIds.ID_COLLECT_BOX;
            Boolean flagTwo = flagTwoData.getValue();
            if (flagTwo == null) flagTwo = true;
            reloadGroups(categoryId, flag, flagTwo);
        }
        List<BaseFragment2> categories = categoriesData.getValue();
        if (categories != null) {
            loadTasks(categories);
        }
    }

    public void setFlagTwo(boolean flag) {
        if (Objects.equals(flag, flagTwoData.getValue())) return;
        flagTwoData.setValue(flag);

        if (configData.getValue() != null) {
            BaseFragment2 value = selectedCategoryData.getValue();
            Long categoryId = value == null ? null : value.getId();
            if (categoryId == null) categoryId = PlanCateIds.ID_COLLECT_BOX;
            Boolean flagOne = flagOneData.getValue();
            if (flagOne == null) flagOne = true;
            reloadGroups(categoryId, flagOne, flag);
        }
        List<BaseFragment2> categories = categoriesData.getValue();
        if (categories != null) {
            loadTasks(categories);
        }

    }

    public void setFlagThree(boolean flag) {
        if (Objects.equals(flag, flagThreeData.getValue())) return;
        flagThreeData.setValue(flag);
    }

    /**
     * Updates the id at once and then resolves the category object in the background. Unlike the
     * flag setters, the groups reload whether or not a config has loaded.
     */
    public void setSelectedCategoryId(long categoryId) {
        if (selectedCategoryId == categoryId) return;
        selectedCategoryId = categoryId;
        loadPlanCategory(categoryId);
        Boolean flagOne = flagOneData.getValue();
        if (flagOne == null) flagOne = true;
        Boolean flagTwo = flagTwoData.getValue();
        if (flagTwo == null) flagTwo = true;
        reloadGroups(categoryId, flagOne, flagTwo);
    }

    public long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public Single<Pair<TodoGrade4Config, String>> saveWidgetConfigSingle() {
        // The body runs on subscription, on whatever scheduler the caller picks. An exception
        // thrown inside it, including one from the save call, reaches onError.
        return Single.create(emitter -> {
            if (widgetId == 0) {
                emitter.onError(new IllegalArgumentException("无效的小部件ID"));
                return;
            }

            // The loaded config object is changed in place, so configData ends up holding the
            // saved values too.
            TodoGrade4Config config = configData.getValue();
            if (config == null) {
                emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
                return;
            }

            Integer styleMode = styleModeData.getValue();
            if (styleMode != null) {
                config.setStyleMode(styleMode);
            }

            // The published alpha only acts as a gate here. Both stored per-mode fields are
            // written, not the displayed value. Spacing below works the same way.
            Float alpha = alphaData.getValue();
            if (alpha != null) {
                config.setMode0Alpha(mode0Alpha);
                config.setMode1Alpha(mode1Alpha);
            }

            Float spacing = spacingData.getValue();
            if (spacing != null) {
                config.setMode0Spacing(mode0Spacing);
                config.setMode1Spacing(mode1Spacing);
            }

            BaseFragment2 selectedCategory = selectedCategoryData.getValue();
            if (selectedCategory != null) {
                // When no category has been resolved yet, the config keeps the category id it
                // already had.
                config.setSelectedCategoryId(selectedCategory.getId());
            }

            Boolean flag = flagOneData.getValue();
            if (flag != null) {
                config.setFlagOne(flag);
            }

            flag = flagThreeData.getValue();
            if (flag != null) {
                config.setFlagThree(flag);
            }

            flag = flagTwoData.getValue();
            if (flag != null) {
                config.setFlagTwo(flag);
            }

            DataManager.getTodoWidgetManager().saveWidgetConfig(config);

            // The emitted pair holds the saved config and the selected category's name. If no
            // category is resolved or its name is null, a fixed placeholder string is used.
            BaseFragment2 value = selectedCategoryData.getValue();
            String categoryName = "未知";
            if (value != null) {
                categoryName = value.getName();
                if (categoryName == null) {
                    categoryName = "未知";
                }
            }
            emitter.onSuccess(new Pair<>(config, categoryName));
        });
    }

    @Override
    public void loadPlanCategorysComplete(List<? extends BaseFragment2> categoryList) {
        // The callback moves to the main looper, so the cleared check and the replacing of
        // tasksDisposable happen on the same thread as onCleared. Runnables still queued are
        // dropped in onCleared.
        mainHandler.post(() -> {
            if (cleared) return;
            List<BaseFragment2> filtered = new ArrayList<>();
            for (BaseFragment2 category : categoryList) {
                // The archive category is left out of the list shown to the user.
                if (!Objects.equals(category.getId(), PlanCateIds.ID_ARCHIVE)) {
                    filtered.add(category);
                }
            }

            List<BaseFragment2> result = CollectionsKt.toList(filtered);
            loadTasks(result);
        });
    }

    private void loadTasks(List<? extends BaseFragment2> categoryList) {
        // Disposing the previous query means a slower result computed with old flags cannot
        // replace categoriesData after a newer request.
        if (tasksDisposable != null) tasksDisposable.dispose();

        Boolean flagOne = flagOneData.getValue();
        if (flagOne == null) flagOne = true;
        Boolean flagTwo = flagTwoData.getValue();
        if (flagTwo == null) flagTwo = true;

        // The query's result replaces categoriesData entirely. Flags that have not been set yet
        // are passed as true.
        tasksDisposable = DataManager.getTaskManager().queryTasks(AccountManager.getUserIdLong(), categoryList, flagOne, flagTwo, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoriesData::setValue);
    }

    private void loadAllPlanCategory() {
        if (allCategoryDisposable != null) allCategoryDisposable.dispose();
        // This Single never emits. It only runs presenter.loadCategories(true) on the io
        // scheduler, and the results arrive through loadPlanCategorysComplete.
        allCategoryDisposable = Single.<Boolean>create(emitter -> {
                    presenter.loadCategories(true);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void loadPlanCategory(long cateId) {
        if (planCategoryDisposable != null) planCategoryDisposable.dispose();
        planCategoryDisposable = Single.<BaseFragment2>create(emitter -> {
                    // Built-in ids resolve to categories with fixed names, with no database query.
                    // Each boxed constant is checked for null before it is unboxed for the
                    // comparison.
                    Long categoryId = PlanCateIds.ID_COLLECT_BOX;
                    if (categoryId != null && cateId == categoryId) {
                        emitter.onSuccess(new BaseFragment2("收集箱", categoryId));
                        return;
                    }
                    categoryId = PlanCateIds.ID_NEXT_STEP;
                    if (categoryId != null && cateId == categoryId) {
                        emitter.onSuccess(new BaseFragment2("下一步", categoryId));
                        return;
                    }

                    categoryId = PlanCateIds.ID_FUTURE;
                    if (categoryId != null && cateId == categoryId) {
                        emitter.onSuccess(new BaseFragment2("将来处理", categoryId));
                        return;
                    }

                    categoryId = PlanCateIds.ID_FAVORITE;
                    if (categoryId != null && cateId == categoryId) {
                        emitter.onSuccess(new BaseFragment2("已收藏", categoryId));
                        return;
                    }

                    categoryId = PlanCateIds.ID_ARCHIVE;
                    if (categoryId != null && cateId == categoryId) {
                        emitter.onSuccess(new BaseFragment2("归档", categoryId));
                        return;
                    }

                    categoryId = PlanCateIds.ID_ALL_TODO;
                    if (categoryId != null && cateId == categoryId) {
                        emitter.onSuccess(new BaseFragment2("全部待办", categoryId));
                        return;
                    }

                    // For any other id, the query looks for at most one category that belongs to
                    // the current user, is not deleted, and has this id.
                    List<? extends BaseFragment2> list = WMApplication.getInstance().getDaoSession().getPlanCategoryDao().queryBuilder()
                            .where(PlanCategoryDao.Properties.User_id.eq(AccountManager.getUserId()),
                                    PlanCategoryDao.Properties.IsDelete.eq(false),
                                    PlanCategoryDao.Properties.Id.eq(cateId)).limit(1).list();
                    // A lookup that was replaced while querying emits nothing.
                    if (emitter.isDisposed()) return;
                    // An unknown or deleted id, for example 42 with no matching row, falls back to
                    // the collect box category. selectedCategoryId is left unchanged.
                    if (list.isEmpty()) {
                        emitter.onSuccess(new BaseFragment2("收集箱", PlanCateIds.ID_COLLECT_BOX));
                    } else {
                        emitter.onSuccess(list.get(0));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cate -> {
                    selectedCategoryData.setValue(cate);
                });
    }

    private void reloadGroups(long categoryId, boolean flagOne, boolean flagTwo) {
        if (groupsDisposable != null) groupsDisposable.dispose();
        // Runs the four group queries one after another on the io scheduler, using positions 0 to
        // 3. The result at index i feeds group i+1.
        groupsDisposable = Single.<List<List<Plan>>>create(emitter -> {
                    List<List<Plan>> list = new ArrayList<>();
                    int[] groupPositions = {0, 1, 2, 3};
                    for (int groupPosition : groupPositions) {
                        // The disposed check runs between queries, so a replaced reload stops
                        // early instead of finishing all four.
                        if (emitter.isDisposed()) return;
                        List<Plan> data = DataManager.getTodoWidgetManager().queryPlans(AccountManager.getUserIdLong(), categoryId, groupPosition,
                                10, flagOne, flagTwo);
                        list.add(data);
                    }
                    emitter.onSuccess(list);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    firstGroupData.setValue(list.get(0));
                    secondGroupData.setValue(list.get(1));
                    thirdGroupData.setValue(list.get(2));
                    fourthGroupData.setValue(list.get(3));
                });
    }

    private void loadWidgetConfig(int widgetId) {
        if (configDisposable != null) configDisposable.dispose();
        configDisposable = DataManager.getTodoWidgetManager().queryWidgetConfig(AccountManager.getUserIdLong(), widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // The per-mode fields are assigned before loadPresetValues, because that
                    // method publishes alphaData and spacingData from them.
                    configData.setValue(config);
                    styleModeData.setValue(config.getStyleMode());
                    mode0Alpha = config.getMode0Alpha();
                    mode0Spacing = config.getMode0Spacing();
                    mode1Alpha = config.getMode1Alpha();
                    mode1Spacing = config.getMode1Spacing();
                    flagOneData.setValue(config.getFlagOne());
                    flagThreeData.setValue(config.getFlagThree());
                    flagTwoData.setValue(config.getFlagTwo());
                    // Writes the field directly, which skips setSelectedCategoryId's equality
                    // check and its separate reload.
                    selectedCategoryId = config.getSelectedCategoryId();
                    int presetType = config.getPresetIndex();
                    // Uses the preset index stored in the config; a change of style mode through
                    // setStyleMode always uses index 0.
                    loadPresetValues(config.getStyleMode(), presetType);
                    loadPlanCategory(config.getSelectedCategoryId());
                    reloadGroups(config.getSelectedCategoryId(), config.getFlagOne(), config.getFlagTwo());
                });
    }

    private void loadPresetValues(int styleMode, int presetType) {
        // progressData and extraFloatData come from the preset. alphaData and spacingData come
        // from the stored per-mode fields, and stay as they are for modes other than 0 and 1.
        RichToolbar config = DataManager.getTodoWidgetManager().getPresetConfig(styleMode, presetType);
        progressData.setValue(config.getAlpha());
        extraFloatData.setValue(config.getSpacing());
        switch (styleMode) {
            case 0:
                alphaData.setValue(mode0Alpha);
                spacingData.setValue(mode0Spacing);
                break;
            case 1:
                alphaData.setValue(mode1Alpha);
                spacingData.setValue(mode1Spacing);
                break;
        }
    }

    /**
     * Clamps the value to 0..1 and rounds it to two decimals. For example, 0.456 becomes 45.6,
     * which rounds to 46 and gives 0.46; 1.3 becomes 1.0 and -0.2 becomes 0.
     */
    private void setMode0Alpha(float alpha) {
        if (alpha == this.mode0Alpha) return;
        float newAlpha = Math.max(0f, Math.min(alpha, 1));
        this.mode0Alpha = MathKt.roundToInt(newAlpha * 100) / 100f;
        alphaData.setValue(mode0Alpha);
    }

    /**
     * Same clamping and two-decimal rounding as mode 0, applied to mode 1's alpha.
     */
    private void setMode1Alpha(float alpha) {
        if (alpha == this.mode1Alpha) return;
        float newAlpha = Math.max(0f, Math.min(alpha, 1));
        this.mode1Alpha = MathKt.roundToInt(newAlpha * 100) / 100f;
        alphaData.setValue(mode1Alpha);
    }

    /**
     * Spacing is clamped to 0..1 and rounded to two decimals in the same way as alpha.
     */
    private void setMode0Spacing(float spacing) {
        if (spacing == this.mode0Spacing) return;
        float newSpacing = Math.max(0f, Math.min(spacing, 1));
        this.mode0Spacing = MathKt.roundToInt(newSpacing * 100) / 100f;
        spacingData.setValue(mode0Spacing);
    }

    private void setMode1Spacing(float spacing) {
        if (spacing == this.mode1Spacing) return;
        float newSpacing = Math.max(0f, Math.min(spacing, 1));
        this.mode1Spacing = MathKt.roundToInt(newSpacing * 100) / 100f;
        spacingData.setValue(mode1Spacing);
    }

    @Override
    protected void onCleared() {
        // The flag is set first so that a runnable already running or queued returns early. Next,
        // the queued runnables are removed and every subscription is disposed.
        cleared = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (configDisposable != null) configDisposable.dispose();
        if (planCategoryDisposable != null) planCategoryDisposable.dispose();
        if (groupsDisposable != null) groupsDisposable.dispose();
        if (allCategoryDisposable != null) allCategoryDisposable.dispose();
        if (tasksDisposable != null) tasksDisposable.dispose();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCateSyncEvent(MuteFlag event) {
        // Only a sync that finished refreshes the resolved selection and the category list.
        if (event.isSynced()) {
            loadPlanCategory(selectedCategoryId);
            loadAllPlanCategory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCategoryDeleteEvent(PlanCategoryDeleteEvent event) {
        // A deleted selection falls back to the collect box
        if (event.getCategoryId() == selectedCategoryId) {
            Long cateId = PlanCateIds.ID_COLLECT_BOX;
            setSelectedCategoryId(cateId);
        } else {
            Long cateId = PlanCateIds.ID_COLLECT_BOX;
            Long allTodoId = PlanCateIds.ID_ALL_TODO;
            if (cateId != null && selectedCategoryId == cateId || allTodoId != null && selectedCategoryId == allTodoId) {
                Boolean flagOne = flagOneData.getValue();
                if (flagOne == null) flagOne = true;
                Boolean flagTwo = flagTwoData.getValue();
                if (flagTwo == null) flagTwo = true;
                reloadGroups(selectedCategoryId, flagOne, flagTwo);
            } else {
                loadAllPlanCategory();
                return;
            }
        }
        loadAllPlanCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCategoryUpdateEvent(PlanCategoryUpdateEvent event) {
        Long id = event.getPlanCategory().getId();
        // The id is checked for null before unboxing. The resolved selection refreshes only when
        // the updated category is the selected one, while the list always reloads.
        if (id != null && id == selectedCategoryId) {
            loadPlanCategory(selectedCategoryId);
        }
        loadAllPlanCategory();
    }
}
