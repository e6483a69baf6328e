/*
 * Holds the editable settings of one plan widget and exposes them, along with the selected
 * category, a category list with counts and four plan lists, as LiveData. setWidgetId starts the
 * flow: the stored config loads first and then drives the current-category and plan-list loads,
 * while the category list comes back through the presenter callback, is filtered and then gets its
 * counts. Each background query runs on the RxJava io scheduler and publishes on the main thread,
 * and each kind of load disposes its previous subscription first, so only the newest result lands.
 * Edits are saved by subscribing to createConfigObservable, and EventBus events trigger reloads
 * until onCleared disposes everything.
 */
package app.goal.widget2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.plan.callback.PlanCategoryLoadCallback;
import app.plan.callback.PlanPresenter;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import event.CategoryDeletedEvent;
import event.CategoryUpdatedEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import layoutitem.PlanItem;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;

import app.base.util.UserSession;

import app.state.MuteFlag;

import app.widget.style.WidgetTheme;

import app.util.AppUtils;
import app.util.EventBusHelper;

import app.todo.widget.TodoWidgetDataProvider;
import app.todo.widget.WidgetSettings;

public final class PlanCategoryViewModel extends ViewModel
        implements PlanCategoryLoadCallback {
    /**
     * Main-looper handler used to move presenter callbacks onto the main thread, because
     * MutableLiveData.setValue must be called there; onCleared drops any posts still pending.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The presenter gets this ViewModel as its callback, so its category results arrive in
     * loadPlanCategorysComplete.
     */
    private final PlanPresenter presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));

    private final MutableLiveData<PlanItem> configData = new MutableLiveData<>();
    private final MutableLiveData<List<PlanCategory>> categoriesData = new MutableLiveData<>();

    private final MutableLiveData<Integer> modeData = new MutableLiveData<>();

    /**
     * lightAlphaData and progressData carry the alpha and progress of whichever theme is active,
     * light or dark, as chosen in applyStyle; lightProgressData and darkAlphaData carry the
     * resolved WidgetTheme values.
     */
    private final MutableLiveData<Float> lightAlphaData = new MutableLiveData<>();
    private final MutableLiveData<Float> lightProgressData = new MutableLiveData<>();
    private final MutableLiveData<Float> progressData = new MutableLiveData<>();
    private final MutableLiveData<Float> darkAlphaData = new MutableLiveData<>();
    private final MutableLiveData<PlanCategory> selectedCategoryData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showPlannedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showDoneData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showFiledData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showStarredData = new MutableLiveData<>();
    private final MutableLiveData<List<PlanEntity>> collectPlansData = new MutableLiveData<>();

    private final MutableLiveData<List<PlanEntity>> futurePlansData = new MutableLiveData<>();
    private final MutableLiveData<List<PlanEntity>> nextPlansData = new MutableLiveData<>();
    private final MutableLiveData<List<PlanEntity>> todayPlansData = new MutableLiveData<>();

    /**
     * Zero means no widget has been set; setWidgetId ignores zero and emitConfigWithCategory fails
     * on it.
     */
    private int widgetId;
    /**
     * The light and dark alpha and progress values are kept as plain fields for both themes at
     * once, so switching mode can publish the other theme's pair without reloading.
     */
    private float lightAlpha;
    private float lightProgress;
    private float darkAlpha;
    private float darkProgress;

    /**
     * Tracks the category being shown even before selectedCategoryData has loaded; it starts at
     * the collect box and is overwritten by the config and by each loaded category.
     */
    private long selectedCategoryId;

    /**
     * Set in onCleared so that a presenter result already posted to the handler does not start new
     * loads afterwards.
     */
    private boolean cleared;

    private Disposable configSubscription;
    private Disposable currentCategorySubscription;

    private Disposable A;
    private Disposable allCategorySubscription;
    private Disposable B;

    public PlanCategoryViewModel() {
        // Defaults come from the built-in light and dark themes until ConfigConsumer replaces them
        // with the stored values.
        lightAlpha = WidgetTheme.Companion.getLight().getBackgroundAlpha();
        lightProgress = WidgetTheme.Companion.getLight().getOverlayAlpha();
        darkAlpha = WidgetTheme.Companion.getDark().getBackgroundAlpha();
        darkProgress = WidgetTheme.Companion.getDark().getOverlayAlpha();
        selectedCategoryId = PlanCateIds.ID_COLLECT_BOX;
        // Registration here is paired with unregisterSafely in onCleared; the @Subscribe methods
        // below depend on it.
        EventBusHelper.registerSafely(this);
    }

    /**
     * Resolves an id to a category on the io thread: built-in box ids get a fixed in-memory
     * category with no database access, and any other id is looked up in the current user's
     * non-deleted categories.
     */
    private static void queryCategory(long categoryId, SingleEmitter emitter) {
        // The box ids are boxed Longs, so each is checked for null before being unboxed for the
        // comparison.
        if (PlanCateIds.ID_COLLECT_BOX != null && categoryId == PlanCateIds.ID_COLLECT_BOX) {
            emitter.onSuccess(new PlanCategory("收集箱", PlanCateIds.ID_COLLECT_BOX));
            return;
        }
        if (PlanCateIds.ID_NEXT_BOX != null && categoryId == PlanCateIds.ID_NEXT_BOX) {
            emitter.onSuccess(new PlanCategory("下一步", PlanCateIds.ID_NEXT_BOX));
            return;
        }
        if (PlanCateIds.ID_FUTURE_BOX != null && categoryId == PlanCateIds.ID_FUTURE_BOX) {
            emitter.onSuccess(new PlanCategory("将来处理", PlanCateIds.ID_FUTURE_BOX));
            return;
        }
        if (PlanCateIds.ID_START_BOX != null && categoryId == PlanCateIds.ID_START_BOX) {
            emitter.onSuccess(new PlanCategory("已收藏", PlanCateIds.ID_START_BOX));
            return;
        }
        if (PlanCateIds.ID_FILED_BOX != null && categoryId == PlanCateIds.ID_FILED_BOX) {
            emitter.onSuccess(new PlanCategory("归档", PlanCateIds.ID_FILED_BOX));
            return;
        }
        if (PlanCateIds.ID_ALL_PLAN != null && categoryId == PlanCateIds.ID_ALL_PLAN) {
            emitter.onSuccess(new PlanCategory("全部待办", PlanCateIds.ID_ALL_PLAN));
            return;
        }
        List<PlanCategory> list = WMApplication.getInstance().getDaoSession().getPlanCategoryDao().queryBuilder()
                .where(
                        PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                        PlanCategoryDao.Properties.IsDelete.eq(Boolean.FALSE),
                        PlanCategoryDao.Properties.Id.eq(categoryId)
                )
                .limit(1)
                .list();
        // If the subscription was disposed while the query ran, nothing is emitted.
        if (emitter.isDisposed()) return;
        // An id with no live row, for example a category that was deleted or belongs to another
        // user, falls back to the collect box, so the screen always gets a category.
        if (list.isEmpty()) {
            emitter.onSuccess(new PlanCategory("收集箱", PlanCateIds.ID_COLLECT_BOX));
        } else {
            emitter.onSuccess(list.get(0));
        }
    }

    /**
     * Disposes the previous plan-list load before starting a new one, so results from an older
     * category or older flags cannot overwrite newer ones.
     */
    private void loadPlanEntities(long categoryId, boolean showPlanned, boolean showFiled) {
        if (A != null) {
            A.dispose();
        }
        PlanEntitiesConsumer consumer = new PlanEntitiesConsumer();
        A = Single.create(
                        emitter -> queryPlanEntities(categoryId, showPlanned, showFiled, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> consumer.invoke((List<? extends List<? extends PlanEntity>>) result));
    }

    /**
     * Fetches the stored settings for this user and widget; the result goes to ConfigConsumer,
     * which then starts the category and plan loads.
     */
    private void loadConfig(int widgetId) {
        if (configSubscription != null) {
            configSubscription.dispose();
        }
        ConfigConsumer consumer = new ConfigConsumer();
        configSubscription = WidgetSettings.getTodoGrade4Setting()
                .fetchAsync(UserSession.getUserIdLong(), widgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(item -> consumer.invoke((PlanItem) item));
    }

    /**
     * Resets the collect list to empty so an earlier widget's plans are not shown while the new
     * config loads.
     */
    public void setWidgetId(int widgetId) {
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        collectPlansData.setValue(kotlin.collections.CollectionsKt.emptyList());
        loadConfig(widgetId);
        loadAllPlanCategory();
    }

    /**
     * The Single never emits, because refreshCategories only asks the presenter to load; the
     * result arrives later through loadPlanCategorysComplete.
     */
    private void loadAllPlanCategory() {
        if (allCategorySubscription != null) {
            allCategorySubscription.dispose();
        }
        allCategorySubscription = Single.create(emitter -> refreshCategories(this, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    // Loads up to 10 plans for each of the four list types, in order 0..3.
    private static void queryPlanEntities(long categoryId, boolean showPlanned, boolean showFiled, SingleEmitter emitter) {
        // Result indexes 0 to 3 follow the type order and are read by PlanEntitiesConsumer as
        // today, next, future and collect lists.
        List result = new ArrayList();
        int[] types = {0, 1, 2, 3};
        for (int type : types) {
            // Checked before each query, so a disposed load stops early and emits nothing.
            if (emitter.isDisposed()) return;
            result.add(WidgetSettings.getTodoGrade4Setting()
                    .queryPlans(UserSession.getUserIdLong(), categoryId, type, 10, showPlanned, showFiled));
        }
        emitter.onSuccess(result);
    }

    /**
     * Resolves the category off the main thread; CurrentCategoryConsumer then publishes it and
     * syncs selectedCategoryId.
     */
    private void loadCurrentCategory(long categoryId) {
        if (currentCategorySubscription != null) {
            currentCategorySubscription.dispose();
        }
        CurrentCategoryConsumer consumer = new CurrentCategoryConsumer();
        currentCategorySubscription = Single.create(emitter -> queryCategory(categoryId, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(category -> consumer.invoke((PlanCategory) category));
    }

    /**
     * Publishes the resolved theme values, then the active mode's alpha and progress: mode 0 uses
     * light, mode 1 uses dark and mode 2 follows the system night mode; any other mode leaves
     * those two unchanged.
     */
    private void applyStyle(int mode, int alpha) {
        WidgetTheme theme = WidgetSettings.getTodoGrade4Setting().resolveBackground(mode, alpha);
        lightProgressData.setValue(theme.getBackgroundAlpha());
        darkAlphaData.setValue(theme.getOverlayAlpha());
        switch (mode) {
            case 0:
                lightAlphaData.setValue(lightAlpha);
                progressData.setValue(lightProgress);
                break;
            case 1:
                lightAlphaData.setValue(darkAlpha);
                progressData.setValue(darkProgress);
                break;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    lightAlphaData.setValue(darkAlpha);
                    progressData.setValue(darkProgress);
                } else {
                    lightAlphaData.setValue(lightAlpha);
                    progressData.setValue(lightProgress);
                }
                break;
        }
    }

    /**
     * Runs on the io thread; the emitter is never completed, and the results come through the
     * presenter callback.
     */
    private static void refreshCategories(PlanCategoryViewModel vm, SingleEmitter emitter) {
        vm.presenter.getAllCategorysAndCollected(true);
    }

    /**
     * The equality check compares the raw input with the stored value, not the clamped one. Input
     * is clamped to [0, 1]; for example, 1.7 becomes 1 and -0.2 becomes 0. It is then scaled by
     * 100, passed through kotlin.math.MathKt.roundToInt and divided by 100.
     */
    private void setLightAlpha(float alpha) {
        if (alpha == lightAlpha) return;
        float clamped = Math.max(0f, Math.min(alpha, 1f));
        lightAlpha = kotlin.math.MathKt.roundToInt(clamped * 100) / 100f;
        // Publishes to lightAlphaData, which holds the active theme's alpha; setDarkAlpha writes
        // to the same LiveData.
        lightAlphaData.setValue(lightAlpha);
    }

    /**
     * Same clamping and rounding as setLightAlpha, for example 0.456 becomes 46 and then 0.46,
     * published through progressData.
     */
    private void setLightProgress(float progress) {
        if (progress == lightProgress) return;
        float clamped = Math.max(0f, Math.min(progress, 1f));
        lightProgress = kotlin.math.MathKt.roundToInt(clamped * 100) / 100f;
        progressData.setValue(lightProgress);
    }

    /**
     * Only reached when dark is active, so the value goes to lightAlphaData, the LiveData holding
     * the active alpha.
     */
    private void setDarkAlpha(float alpha) {
        if (alpha == darkAlpha) return;
        float clamped = Math.max(0f, Math.min(alpha, 1f));
        darkAlpha = kotlin.math.MathKt.roundToInt(clamped * 100) / 100f;
        lightAlphaData.setValue(darkAlpha);
    }

    /**
     * Rounds the same way, for example 1.2 clamps to 1 and stays 1.0, and publishes through
     * progressData, which holds the active progress.
     */
    private void setDarkProgress(float progress) {
        if (progress == darkProgress) return;
        float clamped = Math.max(0f, Math.min(progress, 1f));
        darkProgress = kotlin.math.MathKt.roundToInt(clamped * 100) / 100f;
        progressData.setValue(darkProgress);
    }

    /**
     * Drops the filed box from the presenter's list; Objects.equals also covers categories whose
     * id is null, and the remaining ones go on to get their counts.
     */
    private static void filterOutFiledBox(List<? extends PlanCategory> list, PlanCategoryViewModel vm) {
        Collection filtered = new ArrayList();
        for (Object item : list) {
            if (!Objects.equals(((PlanCategory) item).getId(), PlanCateIds.ID_FILED_BOX)) {
                filtered.add(item);
            }
        }
        vm.postCategories(kotlin.collections.CollectionsKt.toMutableList(filtered));
    }

    /**
     * Copies the current LiveData state into the stored config, saves it and emits the config with
     * the selected category's name; it fails with an error if no widget id is set or the config
     * has not loaded yet.
     */
    private static void emitConfigWithCategory(PlanCategoryViewModel vm, SingleEmitter emitter) {
        if (vm.widgetId == 0) {
            emitter.onError(new IllegalArgumentException("无效的小部件ID"));
            return;
        }
        PlanItem config = vm.configData.getValue();
        if (config == null) {
            emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
            return;
        }
        // Field mapping mirrors ConfigConsumer: mode to sortOrder, alpha values to offsetX and
        // width, progress values to offsetY and height.
        Integer mode = vm.modeData.getValue();
        if (mode != null) {
            config.setSortOrder(mode);
        }
        // The alpha fields are only written once applyStyle or a setter has published a value, so
        // an untouched screen keeps the stored numbers.
        if (vm.lightAlphaData.getValue() != null) {
            config.setOffsetX(vm.lightAlpha);
            config.setWidth(vm.darkAlpha);
        }
        if (vm.progressData.getValue() != null) {
            config.setOffsetY(vm.lightProgress);
            config.setHeight(vm.darkProgress);
        }
        PlanCategory cat = vm.selectedCategoryData.getValue();
        if (cat != null) {
            config.setCategoryId(cat.getId());
        }
        // Flag mapping also mirrors ConfigConsumer: showPlanned to showTitle, showDone to
        // showTime, showFiled to showBadge and showStarred to showIcon; a flag still null keeps
        // its stored value.
        Boolean showTitle = vm.showPlannedData.getValue();
        if (showTitle != null) {
            config.setShowTitle(showTitle);
        }
        Boolean showTime = vm.showDoneData.getValue();
        if (showTime != null) {
            config.setShowTime(showTime);
        }
        Boolean showBadge = vm.showFiledData.getValue();
        if (showBadge != null) {
            config.setShowBadge(showBadge);
        }
        Boolean showIcon = vm.showStarredData.getValue();
        if (showIcon != null) {
            config.setShowIcon(showIcon);
        }
        // Saved before emitting, so subscribers see the config that was stored.
        WidgetSettings.getTodoGrade4Setting().updateSetting(config);
        PlanCategory currentCat = vm.selectedCategoryData.getValue();
        String catName = currentCat != null ? currentCat.getName() : null;
        // A missing category or a null name falls back to a fixed label.
        if (catName == null) {
            catName = "未知";
        }
        emitter.onSuccess(new Pair<>(config, catName));
    }

    /**
     * Only mode 2 depends on the system night mode, so it is the only mode whose values can change
     * without a call to setMode.
     */
    public void reapplyStyle() {
        if (getMode() == 2) {
            applyStyle(2, 0);
        }
    }

    public LiveData<Float> getLightAlphaLiveData() {
        return lightAlphaData;
    }

    public LiveData<Float> getLightProgressLiveData() {
        return lightProgressData;
    }

    public LiveData<Float> getDarkAlphaLiveData() {
        return darkAlphaData;
    }

    public LiveData<Float> getProgressLiveData() {
        return progressData;
    }

    /**
     * Loads per-category counts for the list using the current planned and filed flags, defaulting
     * both to true before the config loads, and publishes the result through CategoriesConsumer.
     */
    private void postCategories(List<? extends PlanCategory> list) {
        // Disposes the previous count load so a result computed with older flags cannot land after
        // a newer one.
        if (B != null) {
            B.dispose();
        }
        TodoWidgetDataProvider provider = WidgetSettings.getTodoSetting();
        long userId = UserSession.getUserIdLong();
        Boolean showTitle = showPlannedData.getValue();
        Boolean showBadge = showFiledData.getValue();
        Object showTitleVal = showTitle != null ? showTitle : true;
        Object showBadgeVal = showBadge != null ? showBadge : true;
        CategoriesConsumer consumer = new CategoriesConsumer();
        B = provider.loadCategoryCountsWithFlags(userId, list, (Boolean) showTitleVal, (Boolean) showBadgeVal, 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(categories -> consumer.invoke((List<? extends PlanCategory>) categories));
    }

    @Override
    public void loadPlanCategorysComplete(List<? extends PlanCategory> list) {
        // The presenter may call back off the main thread, so the work is posted to the main
        // looper before any LiveData is touched.
        mainHandler.post(() -> {
            if (!cleared) filterOutFiledBox(list, this);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCateSyncEvent(MuteFlag muteFlag) {
        // Only a true flag reloads the current category and the category list.
        if (muteFlag.getValue()) {
            loadCurrentCategory(selectedCategoryId);
            loadAllPlanCategory();
        }
    }

    @Override
    protected void onCleared() {
        // Set first so that anything still queued sees it; the pending handler posts are removed
        // and every subscription is disposed.
        cleared = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (configSubscription != null) {
            configSubscription.dispose();
        }
        if (currentCategorySubscription != null) {
            currentCategorySubscription.dispose();
        }
        if (A != null) {
            A.dispose();
        }
        if (allCategorySubscription != null) {
            allCategorySubscription.dispose();
        }
        if (B != null) {
            B.dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCategoryDeleteEvent(CategoryDeletedEvent event) {
        // If the deleted category is the one shown, the screen switches to the collect box, which
        // also reloads its plans.
        if (event.getCategoryId() == selectedCategoryId) {
            selectCategory(PlanCateIds.ID_COLLECT_BOX);
        } else if ((PlanCateIds.ID_COLLECT_BOX != null && selectedCategoryId == PlanCateIds.ID_COLLECT_BOX)
                || (PlanCateIds.ID_ALL_PLAN != null && selectedCategoryId == PlanCateIds.ID_ALL_PLAN)) {
            loadPlanEntities(selectedCategoryId,
                    showPlannedData.getValue() != null ? showPlannedData.getValue() : true,
                    showFiledData.getValue() != null ? showFiledData.getValue() : true);
        }
        // The category list is reloaded in every case so the deleted entry disappears.
        loadAllPlanCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCategoryUpdateEvent(CategoryUpdatedEvent event) {
        // A null id never matches; otherwise the shown category is reloaded to pick up its new
        // data.
        Long id = event.getCategory().getId();
        if (id != null && id == selectedCategoryId) {
            loadCurrentCategory(selectedCategoryId);
        }
        loadAllPlanCategory();
    }

    /**
     * With no mode loaded, the light alpha is edited; mode 2 edits the theme matching the current
     * night mode, and modes outside 0 to 2 are ignored.
     */
    public void setAlpha(float alpha) {
        int mode = modeData.getValue() != null ? modeData.getValue() : 0;
        switch (mode) {
            case 0:
                setLightAlpha(alpha);
                break;
            case 1:
                setDarkAlpha(alpha);
                break;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setDarkAlpha(alpha);
                } else {
                    setLightAlpha(alpha);
                }
                break;
        }
    }

    /**
     * Chooses the theme to edit the same way as setAlpha.
     */
    public void setProgress(float progress) {
        int mode = modeData.getValue() != null ? modeData.getValue() : 0;
        switch (mode) {
            case 0:
                setLightProgress(progress);
                break;
            case 1:
                setDarkProgress(progress);
                break;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setDarkProgress(progress);
                } else {
                    setLightProgress(progress);
                }
                break;
        }
    }

    public long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    /**
     * Selecting the id already shown does nothing; otherwise it reloads the category and its
     * plans, with both flags defaulting to true if unset.
     */
    public void selectCategory(long categoryId) {
        if (selectedCategoryId == categoryId) return;
        selectedCategoryId = categoryId;
        loadCurrentCategory(categoryId);
        loadPlanEntities(categoryId,
                showPlannedData.getValue() != null ? showPlannedData.getValue() : true,
                showFiledData.getValue() != null ? showFiledData.getValue() : true);
    }

    /**
     * Objects.equals compares against a possibly null Boolean, so the first call always goes
     * through.
     */
    public void setShowFiled(boolean showFiled) {
        if (Objects.equals(showFiled, showFiledData.getValue())) return;
        showFiledData.setValue(showFiled);
        // Plans are reloaded only after the config has loaded; before that ConfigConsumer will
        // load them with the stored flags.
        PlanItem config = configData.getValue();
        if (config != null) {
            PlanCategory category = selectedCategoryData.getValue();
            Long categoryId = category != null ? category.getId() : null;
            if (categoryId == null) {
                categoryId = PlanCateIds.ID_COLLECT_BOX;
            }
            loadPlanEntities(categoryId,
                    showPlannedData.getValue() != null ? showPlannedData.getValue() : true,
                    showFiled);
        }
        // Category counts depend on this flag, so the current list is recounted.
        List<PlanCategory> categories = categoriesData.getValue();
        if (categories != null) {
            postCategories(categories);
        }
    }

    /**
     * Setting the current mode again is a no-op; a new mode publishes that theme's values through
     * applyStyle.
     */
    public void setMode(int mode) {
        Integer current = modeData.getValue();
        if (current != null && mode == current) return;
        modeData.setValue(mode);
        applyStyle(mode, 0);
    }

    public LiveData<List<PlanCategory>> getCategoriesLiveData() {
        return categoriesData;
    }

    /**
     * Returns the value from kotlin.collections.CollectionsKt.emptyList() instead of null before categories load.
     */
    public List<PlanCategory> getCategoryList() {
        List<PlanCategory> list = categoriesData.getValue();
        return list != null ? list : (List) kotlin.collections.CollectionsKt.emptyList();
    }

    public LiveData<Boolean> getShowFiledLiveData() {
        return showFiledData;
    }

    public LiveData<Boolean> getShowPlannedLiveData() {
        return showPlannedData;
    }

    /**
     * Works like setShowFiled, with the planned flag taking the place of the filed one in both the
     * plan reload and the recount.
     */
    public void setShowPlanned(boolean showPlanned) {
        if (Objects.equals(showPlanned, showPlannedData.getValue())) return;
        showPlannedData.setValue(showPlanned);
        PlanItem config = configData.getValue();
        if (config != null) {
            PlanCategory category = selectedCategoryData.getValue();
            Long categoryId = category != null ? category.getId() : null;
            if (categoryId == null) {
                categoryId = PlanCateIds.ID_COLLECT_BOX;
            }
            loadPlanEntities(categoryId,
                    showPlanned,
                    showFiledData.getValue() != null ? showFiledData.getValue() : true);
        }
        List<PlanCategory> categories = categoriesData.getValue();
        if (categories != null) {
            postCategories(categories);
        }
    }

    /**
     * Only records the flag; it is saved through emitConfigWithCategory and starts no reload.
     */
    public void setShowDone(boolean showDone) {
        if (Objects.equals(showDone, showDoneData.getValue())) return;
        showDoneData.setValue(showDone);
    }

    public void setShowStarred(boolean showStarred) {
        if (Objects.equals(showStarred, showStarredData.getValue())) return;
        showStarredData.setValue(showStarred);
    }

    /**
     * Defaults to 0, the light mode, until a config or setMode supplies a value.
     */
    public int getMode() {
        Integer mode = modeData.getValue();
        return mode != null ? mode : 0;
    }

    public LiveData<Integer> getModeLiveData() {
        return modeData;
    }

    public LiveData<List<PlanEntity>> getCollectPlansLiveData() {
        return collectPlansData;
    }

    public LiveData<List<PlanEntity>> getFuturePlansLiveData() {
        return futurePlansData;
    }

    public LiveData<List<PlanEntity>> getNextPlansLiveData() {
        return nextPlansData;
    }

    public LiveData<List<PlanEntity>> getTodayPlansLiveData() {
        return todayPlansData;
    }

    public LiveData<Boolean> getShowDoneLiveData() {
        return showDoneData;
    }

    public LiveData<Boolean> getShowStarredLiveData() {
        return showStarredData;
    }

    /**
     * The direct setters store a value with no clamping, rounding or LiveData update;
     * ConfigConsumer uses them so stored values load exactly and are published once, by
     * applyStyle.
     */
    private void setDarkProgressDirect(float progress) {
        darkProgress = progress;
    }

    public LiveData<PlanCategory> getSelectedCategoryLiveData() {
        return selectedCategoryData;
    }

    private void setLightProgressDirect(float progress) {
        lightProgress = progress;
    }

    private void setLightAlphaDirect(float alpha) {
        lightAlpha = alpha;
    }

    private void setDarkAlphaDirect(float alpha) {
        darkAlpha = alpha;
    }

    /**
     * Single.create is lazy, so nothing is read or saved until the caller subscribes, and it runs
     * on the thread the caller chooses.
     */
    public Single<Pair<PlanItem, String>> createConfigObservable() {
        Single observable = Single.create(emitter -> emitConfigWithCategory(this, emitter));
        return observable;
    }

    /**
     * Applies a loaded config: it publishes the config and flags, stores the theme values, makes
     * the config's category current, publishes the active style and then starts the category and
     * plan loads.
     */
    private final class ConfigConsumer {
        public final void invoke(PlanItem item) {
            configData.setValue(item);
            modeData.setValue(item.getSortOrder());
            setLightAlphaDirect(item.getOffsetX());
            setLightProgressDirect(item.getOffsetY());
            setDarkAlphaDirect(item.getWidth());
            setDarkProgressDirect(item.getHeight());
            showPlannedData.setValue(item.isShowTitle());
            showDoneData.setValue(item.isShowTime());
            showFiledData.setValue(item.isShowBadge());
            // Set directly rather than through selectCategory, so a later selectCategory with the
            // same id is a no-op.
            selectedCategoryId = item.getCategoryId();
            showStarredData.setValue(item.isShowIcon());
            applyStyle(item.getSortOrder(), item.getColorIndex());
            loadCurrentCategory(item.getCategoryId());
            loadPlanEntities(item.getCategoryId(),
                    item.isShowTitle(),
                    item.isShowBadge());
        }
    }

    /**
     * Replaces selectedCategoryId with the loaded category's id, which differs from the requested
     * id when queryCategory fell back to the collect box.
     */
    private final class CurrentCategoryConsumer {
        public final void invoke(PlanCategory category) {
            selectedCategoryData.setValue(category);
            selectedCategoryId = category.getId();
        }
    }

    private final class CategoriesConsumer {
        public final void invoke(List<? extends PlanCategory> categories) {
            categoriesData.setValue((List<PlanCategory>) categories);
        }
    }

    /**
     * Indexes match the type order 0 to 3 used in queryPlanEntities.
     */
    private final class PlanEntitiesConsumer {
        public final void invoke(List<? extends List<? extends PlanEntity>> planLists) {
            todayPlansData.setValue((List<PlanEntity>) planLists.get(0));
            nextPlansData.setValue((List<PlanEntity>) planLists.get(1));
            futurePlansData.setValue((List<PlanEntity>) planLists.get(2));
            collectPlansData.setValue((List<PlanEntity>) planLists.get(3));
        }
    }
}
