/*
 * Backs a to-do widget configuration screen. It loads the saved setting for one widget, exposes
 * each option as LiveData, reloads preview to-do items and category lists as options change, and
 * writes the edited values back when saving. setPlanId starts the flow. The loaded config fills
 * the option LiveData and then triggers the category-detail and to-do loads, while the category
 * list arrives through the PlanCategoryLoadCallback and is reprocessed with per-category counts.
 * Each background load runs on the io scheduler, delivers on the main thread and replaces its own
 * previous subscription, and EventBus category events keep the current category and the lists
 * fresh until onCleared.
 */
package app.goal.widget2;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.greenrobot.eventbus.Subscribe;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.service.TodoRemoteViewsService;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import event.CategoryDeletedEvent;
import event.CategoryUpdatedEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import layoutitem.PlanItemExtended;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import app.plan.callback.PlanCategoryLoadCallback;
import app.plan.callback.PlanPresenter;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.base.util.UserSession;

import app.state.MuteFlag;

import kotlin.Pair;

import app.util.AppUtils;
import app.util.EventBusHelper;

import app.todo.widget.TodoWidgetDataProvider;
import app.todo.widget.WidgetSettings;

import app.widget.style.TodoWidgetTheme;

/**
 * The light and dark alpha pairs live in plain fields so both survive mode switches; the alpha and
 * textAlpha LiveData only mirror whichever pair the current mode selects, and defaultAlpha and
 * defaultTextAlpha hold the theme values for comparison.
 */
public final class WidgetConfigViewModel extends ViewModel implements PlanCategoryLoadCallback {
    /**
     * One disposable per kind of load. Each load disposes its own before resubscribing, and
     * onCleared disposes all five.
     */
    private Disposable allCategoryDisposable;
    private Disposable categoryDisposable;
    private Disposable categoryListDisposable;
    private Disposable configDisposable;
    /**
     * Starts at the collect box. It is then replaced by the loaded config, by setCurrentCategory
     * and by every category-detail result.
     */
    private long currentCategoryId;
    private float darkAlpha;
    private float darkTextAlpha;
    private final Handler mainHandler;
    /**
     * Zero means no widget is bound. setPlanId ignores 0, and emitSavedConfig fails with an error
     * while planId is still 0.
     */
    private int planId;
    private final PlanPresenter syncHelper;
    private Disposable todoDisposable;
    /**
     * Holds the config object as loaded; saving mutates this same object and passes it on, rather
     * than building a new one.
     */
    private final MutableLiveData<PlanItemExtended> config = new MutableLiveData<>();
    private final MutableLiveData<List<PlanCategory>> categories = new MutableLiveData<>();
    private final MutableLiveData<Integer> mode = new MutableLiveData<>();
    private final MutableLiveData<Float> alpha = new MutableLiveData<>();
    private final MutableLiveData<Float> defaultAlpha = new MutableLiveData<>();
    private final MutableLiveData<Float> textAlpha = new MutableLiveData<>();
    private final MutableLiveData<Float> defaultTextAlpha = new MutableLiveData<>();
    private final MutableLiveData<Integer> style = new MutableLiveData<>();
    private final MutableLiveData<PlanCategory> category = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showDone = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showNotes = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showRemind = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showArchived = new MutableLiveData<>();
    private final MutableLiveData<List<TodoRemoteViewsService.ListItem>> todoItems = new MutableLiveData<>();
    private final MutableLiveData<Integer> sort = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showDate = new MutableLiveData<>();
    /**
     * The light values come from the light theme here and the dark values in the constructor,
     * until applyLoadedConfig overwrites all four.
     */
    private float lightAlpha = TodoWidgetTheme.Companion.getLightTodoWidgetTheme().getBackgroundAlpha();
    private float lightTextAlpha = TodoWidgetTheme.Companion.getLightTodoWidgetTheme().getOverlayAlpha();

    public LiveData<Boolean> getShowDate() {
        return this.showDate;
    }

    public LiveData<Integer> getModeLiveData() {
        return this.mode;
    }

    public LiveData<PlanCategory> getCategory() {
        return this.category;
    }

    public LiveData<Integer> getSort() {
        return this.sort;
    }

    public LiveData<Boolean> getShowNotes() {
        return this.showNotes;
    }

    public LiveData<Boolean> getShowRemind() {
        return this.showRemind;
    }

    public LiveData<Boolean> getShowDone() {
        return this.showDone;
    }

    public LiveData<Boolean> getShowArchived() {
        return this.showArchived;
    }

    public LiveData<List<TodoRemoteViewsService.ListItem>> getTodoItems() {
        return this.todoItems;
    }

    public WidgetConfigViewModel() {
        // Used to move presenter callbacks onto the main thread before they touch the disposables
        // and LiveData.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.syncHelper = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
        this.currentCategoryId = PlanCateIds.ID_COLLECT_BOX.longValue();
        this.darkAlpha = TodoWidgetTheme.Companion.getDarkTodoWidgetTheme().getBackgroundAlpha();
        this.darkTextAlpha = TodoWidgetTheme.Companion.getDarkTodoWidgetTheme().getOverlayAlpha();
        // Paired with unregisterSafely in onCleared, so the bus stops delivering events once the
        // view model is cleared.
        EventBusHelper.registerSafely(this);
    }

    public LiveData<Float> getAlpha() {
        return this.alpha;
    }

    public LiveData<Float> getDefaultAlpha() {
        return this.defaultAlpha;
    }

    public LiveData<Float> getDefaultTextAlpha() {
        return this.defaultTextAlpha;
    }

    public LiveData<Float> getTextAlpha() {
        return this.textAlpha;
    }

    public LiveData<List<PlanCategory>> getCategories() {
        return this.categories;
    }

    public LiveData<Integer> getStyle() {
        return this.style;
    }

    public long getCurrentCategoryId() {
        return this.currentCategoryId;
    }

    /**
     * Returns an empty list rather than null until the first category list is delivered.
     */
    public final List<PlanCategory> getCategoryList() {
        List<PlanCategory> value = getCategories().getValue();
        return value != null ? value : Collections.emptyList();
    }

    public int getMode() {
        Integer value = getModeLiveData().getValue();
        // Falls back to mode 0, the light branch, before a config has loaded.
        return value != null ? value.intValue() : 0;
    }

    /**
     * Only a real change re-resolves the theme. applyWidgetStyle then republishes the stored light
     * or dark pair, so a value adjusted in one mode survives a switch and reappears when the user
     * switches back.
     */
    public final void setMode(int mode) {
        Integer current = this.mode.getValue();
        if (current == null || mode != current.intValue()) {
            this.mode.setValue(Integer.valueOf(mode));
            Integer currentStyle = this.style.getValue();
            applyWidgetStyle(mode, currentStyle != null ? currentStyle.intValue() : 0);
        }
    }

    /**
     * Unlike setMode, this does not recompute defaultAlpha and defaultTextAlpha; they keep the
     * previous style's values until setMode or reapplyStyle runs.
     */
    public final void setStyle(int style) {
        Integer current = this.style.getValue();
        if (current == null || style != current.intValue()) {
            this.style.setValue(Integer.valueOf(style));
        }
    }

    public final void reapplyStyle() {
        // Only mode 2 depends on the current night-mode state, so only it can give a different
        // result when re-resolved; modes 0 and 1 would publish the same values again.
        if (getMode() == 2) {
            Integer currentStyle = this.style.getValue();
            applyWidgetStyle(2, currentStyle != null ? currentStyle.intValue() : 0);
        }
    }

    // Mode 0 uses the light values, 1 the dark ones, 2 follows the system night mode.
    private final void applyWidgetStyle(int mode, int style) {
        // The defaults come from the theme for this mode and style and do not depend on the user's
        // stored alphas.
        TodoWidgetTheme theme = WidgetSettings.getTodoSetting().resolveIconStyleByMode(mode, style);
        this.defaultAlpha.setValue(Float.valueOf(theme.getBackgroundAlpha()));
        this.defaultTextAlpha.setValue(Float.valueOf(theme.getOverlayAlpha()));
        switch (mode) {
            case 0:
                this.alpha.setValue(Float.valueOf(this.lightAlpha));
                this.textAlpha.setValue(Float.valueOf(this.lightTextAlpha));
                return;
            case 1:
                this.alpha.setValue(Float.valueOf(this.darkAlpha));
                this.textAlpha.setValue(Float.valueOf(this.darkTextAlpha));
                return;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    this.alpha.setValue(Float.valueOf(this.darkAlpha));
                    this.textAlpha.setValue(Float.valueOf(this.darkTextAlpha));
                    return;
                }
                this.alpha.setValue(Float.valueOf(this.lightAlpha));
                this.textAlpha.setValue(Float.valueOf(this.lightTextAlpha));
                return;
            default:
                return;
        }
    }

    public final void setPlanId(int id) {
        // A nonzero id clears the preview list first, so items of an earlier widget are not shown
        // while the new config loads.
        if (id != 0) {
            this.planId = id;
            this.todoItems.setValue(Collections.emptyList());
            // The config load and the category-list load run independently. The to-dos and
            // category detail follow only once the config arrives.
            loadConfig(id);
            loadAllPlanCategory();
        }
    }

    public final void setAlpha(float alpha) {
        // Routes the slider value to the pair the current mode shows; for example, mode 2 with
        // night mode on writes darkAlpha. A mode outside 0 to 2 drops the value.
        switch (getMode()) {
            case 0:
                setLightAlpha(alpha);
                return;
            case 1:
                setDarkAlpha(alpha);
                return;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setDarkAlpha(alpha);
                    return;
                } else {
                    setLightAlpha(alpha);
                    return;
                }
            default:
                return;
        }
    }

    public final void setTextAlpha(float alpha) {
        // Same routing as setAlpha, applied to the text overlay pair.
        switch (getMode()) {
            case 0:
                setLightTextAlpha(alpha);
                return;
            case 1:
                setDarkTextAlpha(alpha);
                return;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setDarkTextAlpha(alpha);
                    return;
                } else {
                    setLightTextAlpha(alpha);
                    return;
                }
            default:
                return;
        }
    }

    // The alpha setters clamp to [0, 1] and round to two decimals.
    private final void setLightAlpha(float alpha) {
        // The three-way compare reduces to alpha != lightAlpha. Input 0.456 differs from a stored
        // 0.46, so it is clamped, rounded by Math.round(45.6) = 46 to 0.46 and posted again. Input
        // 1.7 clamps to 1.0.
        if (!((alpha > this.lightAlpha ? 1 : (alpha == this.lightAlpha ? 0 : -1)) == 0)) {
            this.lightAlpha = Math.round(Math.max(0.0f, Math.min(alpha, 1.0f)) * 100) / 100.0f;
            this.alpha.setValue(Float.valueOf(this.lightAlpha));
        }
    }

    private final void setDarkAlpha(float alpha) {
        // Same clamp and rounding as setLightAlpha; the result is published only if the dark pair
        // is the one on display.
        if (!((alpha > this.darkAlpha ? 1 : (alpha == this.darkAlpha ? 0 : -1)) == 0)) {
            this.darkAlpha = Math.round(Math.max(0.0f, Math.min(alpha, 1.0f)) * 100) / 100.0f;
            this.alpha.setValue(Float.valueOf(this.darkAlpha));
        }
    }

    private final void setLightTextAlpha(float alpha) {
        if (!((alpha > this.lightTextAlpha ? 1 : (alpha == this.lightTextAlpha ? 0 : -1)) == 0)) {
            this.lightTextAlpha = Math.round(Math.max(0.0f, Math.min(alpha, 1.0f)) * 100) / 100.0f;
            this.textAlpha.setValue(Float.valueOf(this.lightTextAlpha));
        }
    }

    private final void setDarkTextAlpha(float alpha) {
        if (!((alpha > this.darkTextAlpha ? 1 : (alpha == this.darkTextAlpha ? 0 : -1)) == 0)) {
            this.darkTextAlpha = Math.round(Math.max(0.0f, Math.min(alpha, 1.0f)) * 100) / 100.0f;
            this.textAlpha.setValue(Float.valueOf(this.darkTextAlpha));
        }
    }

    private final void loadConfig(final int planId) {
        Disposable it = this.configDisposable;
        if (it != null) {
            it.dispose();
        }
        // Fetches the setting for the signed-in user and this plan. The result is applied on the
        // main thread by applyLoadedConfig.
        this.configDisposable = WidgetSettings.getTodoSetting().fetchAsync(UserSession.getUserIdLong(), planId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::applyLoadedConfig);
    }

    private void applyLoadedConfig(PlanItemExtended it) {
        this.config.setValue(it);
        // The setting stores the mode in sortOrder, the light alphas in offsetX and offsetY, the
        // dark alphas in width and height, the style in colorIndex and the sort in level.
        // emitSavedConfig writes back to the same fields.
        this.mode.setValue(it.getSortOrder());
        this.lightAlpha = it.getOffsetX();
        this.lightTextAlpha = it.getOffsetY();
        this.darkAlpha = it.getWidth();
        this.darkTextAlpha = it.getHeight();
        this.style.setValue(it.getColorIndex());
        // showDone, showNotes, showRemind and showArchived are kept in the title, time, icon and
        // badge flags.
        this.showDone.setValue(it.isShowTitle());
        this.showNotes.setValue(it.isShowTime());
        this.showRemind.setValue(it.isShowIcon());
        this.showArchived.setValue(it.isShowBadge());
        this.currentCategoryId = it.getCategoryId();
        this.sort.setValue(it.getLevel());
        this.showDate.setValue(it.isShowDate());
        // The plain alpha fields are set before this call so that it publishes the loaded alphas
        // rather than the theme values from construction.
        applyWidgetStyle(it.getSortOrder(), it.getColorIndex());
        loadCategoryDetail(it.getCategoryId());
        // Uses the loaded values directly rather than reading them back from the LiveData.
        loadTodos(it.getCategoryId(), it.isShowTitle(), it.isShowBadge(), it.getLevel());
    }

    private final void loadCategoryDetail(final long categoryId) {
        Disposable it = this.categoryDisposable;
        if (it != null) {
            it.dispose();
        }
        // Each emission sets both the category and currentCategoryId. An id that resolves to the
        // fallback collect box therefore moves currentCategoryId to the collect-box id as well.
        this.categoryDisposable = Observable.<PlanCategory>create(emitter -> emitCategoryDetail(categoryId, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(category -> {
            this.category.setValue(category);
            this.currentCategoryId = category.getId().longValue();
        });
    }

    // Built-in boxes are created locally; other ids are read from the database.
    private static void emitCategoryDetail(long categoryId, ObservableEmitter<PlanCategory> emitter) {
        // Each built-in id is checked in turn; a null constant skips its own check.
        Long collectBoxId = PlanCateIds.ID_COLLECT_BOX;
        if (collectBoxId == null || categoryId != collectBoxId.longValue()) {
            Long nextBoxId = PlanCateIds.ID_NEXT_BOX;
            if (nextBoxId == null || categoryId != nextBoxId.longValue()) {
                Long futureBoxId = PlanCateIds.ID_FUTURE_BOX;
                if (futureBoxId == null || categoryId != futureBoxId.longValue()) {
                    Long startBoxId = PlanCateIds.ID_START_BOX;
                    if (startBoxId == null || categoryId != startBoxId.longValue()) {
                        Long filedBoxId = PlanCateIds.ID_FILED_BOX;
                        if (filedBoxId == null || categoryId != filedBoxId.longValue()) {
                            Long allPlanId = PlanCateIds.ID_ALL_PLAN;
                            if (allPlanId == null || categoryId != allPlanId.longValue()) {
                                // Queries at most one non-deleted category of the current user
                                // with this id.
                                QueryBuilder<PlanCategory> queryBuilder = WMApplication.getInstance().getDaoSession().getPlanCategoryDao().queryBuilder();
                                List<PlanCategory> list = queryBuilder.where(
                                        PlanCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                                        PlanCategoryDao.Properties.IsDelete.eq(Boolean.FALSE),
                                        PlanCategoryDao.Properties.Id.eq(categoryId)).limit(1).list();
                                // If the subscription was disposed during the query, nothing is
                                // emitted.
                                if (!emitter.isDisposed()) {
                                    // An unknown or deleted id falls back to a collect-box
                                    // category, so the screen still gets a category to show.
                                    if (list.isEmpty()) {
                                        emitter.onNext(new PlanCategory("收集箱", collectBoxId));
                                        return;
                                    } else {
                                        emitter.onNext(list.get(0));
                                        return;
                                    }
                                }
                                return;
                            }
                            emitter.onNext(new PlanCategory("全部待办", allPlanId));
                            return;
                        }
                        emitter.onNext(new PlanCategory("归档", filedBoxId));
                        return;
                    }
                    emitter.onNext(new PlanCategory("已收藏", startBoxId));
                    return;
                }
                emitter.onNext(new PlanCategory("将来处理", futureBoxId));
                return;
            }
            emitter.onNext(new PlanCategory("下一步", nextBoxId));
            return;
        }
        emitter.onNext(new PlanCategory("收集箱", collectBoxId));
    }

    private final void loadCategories(final List<? extends PlanCategory> planCategories) {
        Disposable it = this.categoryListDisposable;
        if (it != null) {
            it.dispose();
        }

        // Unset options default to showing done and archived items with sort 0, the same defaults
        // the other reloads use.
        TodoWidgetDataProvider provider = WidgetSettings.getTodoSetting();
        Boolean done = this.showDone.getValue();
        boolean showDoneValue = done != null ? done.booleanValue() : true;
        Boolean archived = this.showArchived.getValue();
        boolean showArchivedValue = archived != null ? archived.booleanValue() : true;
        Integer sortValue = this.sort.getValue();
        // The provider returns the given categories with counts computed under the current flags;
        // the result replaces the whole category list.
        this.categoryListDisposable = provider.loadCategoryCountsWithFlags(UserSession.getUserIdLong(), planCategories, showDoneValue, showArchivedValue, sortValue != null ? sortValue.intValue() : 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> this.categories.setValue((List<PlanCategory>) list));
    }

    private final void loadTodos(long categoryId, boolean showDone, boolean showArchived, int sort) {
        Disposable it = this.todoDisposable;
        if (it != null) {
            it.dispose();
        }
        // Because the previous subscription is disposed first, a slower earlier query cannot
        // overwrite a newer list.
        this.todoDisposable = Observable.<List<TodoRemoteViewsService.ListItem>>create(emitter -> emitTodos(categoryId, showDone, showArchived, sort, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> this.todoItems.setValue(list));
    }

    private static void emitTodos(long categoryId, boolean showDone, boolean showArchived, int sort, ObservableEmitter<List<TodoRemoteViewsService.ListItem>> emitter) {
        // Passes the fixed argument 10 as given. The query runs on the io thread, and its result
        // is dropped if the subscription was disposed meanwhile.
        List<TodoRemoteViewsService.ListItem> list = WidgetSettings.getTodoSetting().queryWidgetItems(UserSession.getUserIdLong(), 10, categoryId, showDone, showArchived, sort);
        if (!emitter.isDisposed()) {
            emitter.onNext(list);
        }
    }

    public final Observable<Pair<PlanItemExtended, String>> createConfigSingle() {
        // Nothing is read or saved until a caller subscribes. No scheduler is applied here, so the
        // subscriber chooses the thread the save runs on.
        Observable<Pair<PlanItemExtended, String>> observable = Observable.create(emitter -> emitSavedConfig(this, emitter));
        return observable;
    }

    // Writes the edited values into the loaded config, saves it and emits it with the category name.
    private static void emitSavedConfig(WidgetConfigViewModel viewModel, ObservableEmitter<Pair<PlanItemExtended, String>> emitter) {
        // planId 0 means setPlanId has not accepted an id.
        if (viewModel.planId == 0) {
            emitter.onError(new IllegalArgumentException("无效的小部件ID"));
            return;
        }
        PlanItemExtended config = viewModel.config.getValue();
        if (config == null) {
            // Fails when the config load has not delivered yet.
            emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
            return;
        }
        Integer mode = viewModel.mode.getValue();
        if (mode != null) {
            config.setSortOrder(mode);
        }
        Float alpha = viewModel.alpha.getValue();
        // A non-null alpha only gates the write. Both stored pairs are saved rather than the
        // single displayed value, so edits made while in the other mode are kept.
        if (alpha != null) {
            config.setOffsetX(viewModel.lightAlpha);
            config.setWidth(viewModel.darkAlpha);
        }
        Float textAlpha = viewModel.textAlpha.getValue();
        if (textAlpha != null) {
            config.setOffsetY(viewModel.lightTextAlpha);
            config.setHeight(viewModel.darkTextAlpha);
        }
        Integer style = viewModel.style.getValue();
        if (style != null) {
            config.setColorIndex(style);
        }
        PlanCategory category = viewModel.category.getValue();
        if (category != null) {
            // The saved category comes from the resolved category LiveData, not from
            // currentCategoryId.
            config.setCategoryId(category.getId().longValue());
        }
        Boolean showDone = viewModel.showDone.getValue();
        if (showDone != null) {
            config.setShowTitle(showDone);
        }
        Boolean showNotes = viewModel.showNotes.getValue();
        if (showNotes != null) {
            config.setShowTime(showNotes);
        }
        Boolean showRemind = viewModel.showRemind.getValue();
        if (showRemind != null) {
            config.setShowIcon(showRemind);
        }
        Boolean showArchived = viewModel.showArchived.getValue();
        if (showArchived != null) {
            config.setShowBadge(showArchived);
        }
        Integer sort = viewModel.sort.getValue();
        if (sort != null) {
            config.setLevel(sort);
        }
        Boolean showDate2 = viewModel.showDate.getValue();
        if (showDate2 != null) {
            config.setShowDate(showDate2);
        }
        // Persists the mutated config before emitting it, so a subscriber sees the values that
        // were saved.
        WidgetSettings.getTodoSetting().updateSetting(config);
        PlanCategory category2 = viewModel.category.getValue();
        String name = category2 != null ? category2.getName() : null;
        // When no category is resolved or it has no name, a fixed fallback label is paired with
        // the config instead of null.
        emitter.onNext(new Pair<>(config, name == null ? "未知" : name));
    }

    private final void loadAllPlanCategory() {
        Disposable it = this.allCategoryDisposable;
        if (it != null) {
            it.dispose();
        }
        // Subscribed without handlers because the emitter never emits. The request only runs on
        // io, and its results come back through loadPlanCategorysComplete.
        this.allCategoryDisposable = Observable.create(emitter -> requestAllCategories(this, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    // The result arrives through loadPlanCategorysComplete.
    private static void requestAllCategories(WidgetConfigViewModel viewModel, ObservableEmitter<?> emitter) {
        viewModel.syncHelper.getAllCategorysAndCollected(true);
    }

    @Override // app.plan.callback.PlanCategoryLoadCallback
    public void loadPlanCategorysComplete(List<? extends PlanCategory> cates) {
        // Posting keeps the disposable swap and the LiveData reads in loadCategories on the main
        // thread, whatever thread the presenter calls back on.
        this.mainHandler.post(() -> filterAndLoadCategories(cates, this));
    }

    // The filed box is not offered as a widget category.
    private static void filterAndLoadCategories(List<? extends PlanCategory> cates, WidgetConfigViewModel viewModel) {
        Collection<PlanCategory> filtered = new ArrayList<>();
        for (PlanCategory element : cates) {
            // Boxed ids are compared with Objects.equals, so a null id or a null constant does not
            // throw.
            if (!Objects.equals(element.getId(), PlanCateIds.ID_FILED_BOX)) {
                filtered.add(element);
            }
        }
        // Passes a fresh copy, so loadCategories never holds the presenter's list.
        viewModel.loadCategories(new ArrayList<>(filtered));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCateSyncEvent(MuteFlag event) {
        // Only a true flag reloads the current category's detail and the category list.
        if (event.getValue()) {
            loadCategoryDetail(this.currentCategoryId);
            loadAllPlanCategory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryDeleteEvent(CategoryDeletedEvent event) {
        long cateId = event.getCategoryId();
        long curCateId = this.currentCategoryId;
        // Deleting the current category switches to the collect box, and setCurrentCategory
        // reloads its detail and to-dos. If the current category already is the collect box,
        // setCurrentCategory returns without reloading.
        if (cateId == curCateId) {
            setCurrentCategory(PlanCateIds.ID_COLLECT_BOX.longValue());
        } else {
            Long collectBoxId = PlanCateIds.ID_COLLECT_BOX;
            Long allPlanId = PlanCateIds.ID_ALL_PLAN;
            // When the current view is the collect box or the all-plan view, only its to-dos are
            // reloaded with the current flags; other views are left unchanged.
            if ((collectBoxId != null && curCateId == collectBoxId.longValue()) || (allPlanId != null && this.currentCategoryId == allPlanId.longValue())) {
                long categoryId = this.currentCategoryId;
                Boolean done = this.showDone.getValue();
                boolean showDoneValue = done != null ? done.booleanValue() : true;
                Boolean archived = this.showArchived.getValue();
                boolean showArchivedValue = archived != null ? archived.booleanValue() : true;
                Integer sortValue = this.sort.getValue();
                loadTodos(categoryId, showDoneValue, showArchivedValue, sortValue != null ? sortValue.intValue() : 0);
            }
        }
        // The category list is fetched again after any delete.
        loadAllPlanCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryUpdateEvent(CategoryUpdatedEvent event) {
        Long cateId = event.getCategory().getId();
        long curCateId = this.currentCategoryId;
        // An update to the current category refreshes its detail; an event with a null id never
        // matches.
        if (cateId != null && cateId.longValue() == curCateId) {
            loadCategoryDetail(this.currentCategoryId);
        }
        loadAllPlanCategory();
    }

    @Override // androidx.lifecycle.ViewModel
    protected void onCleared() {
        // Disposes every pending load so no result reaches LiveData after clearing, then leaves
        // the event bus.
        Disposable configDisposable = this.configDisposable;
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        Disposable categoryDisposable = this.categoryDisposable;
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        Disposable todoDisposable = this.todoDisposable;
        if (todoDisposable != null) {
            todoDisposable.dispose();
        }
        Disposable allCategoryDisposable = this.allCategoryDisposable;
        if (allCategoryDisposable != null) {
            allCategoryDisposable.dispose();
        }
        Disposable categoryListDisposable = this.categoryListDisposable;
        if (categoryListDisposable != null) {
            categoryListDisposable.dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    public final void setCurrentCategory(long id) {
        // The same id does nothing, so choosing the already selected category causes no reload.
        if (this.currentCategoryId == id) {
            return;
        }
        this.currentCategoryId = id;
        Long allPlanId = PlanCateIds.ID_ALL_PLAN;
        // The all-plan view does not keep sort 2. For example, a stored sort of 2 becomes 0 here,
        // before the to-do query below reads it.
        if (allPlanId != null && id == allPlanId.longValue()) {
            Integer value = this.sort.getValue();
            if (value != null) {
                if (value.intValue() == 2) {
                    this.sort.setValue(0);
                }
            }
        }
        loadCategoryDetail(id);
        Boolean done = this.showDone.getValue();
        boolean showDoneValue = done != null ? done.booleanValue() : true;
        Boolean archived = this.showArchived.getValue();
        boolean showArchivedValue = archived != null ? archived.booleanValue() : true;
        Integer sortValue = this.sort.getValue();
        // Reads sort after the possible reset above, so the query uses 0 rather than 2 for the
        // all-plan view.
        loadTodos(id, showDoneValue, showArchivedValue, sortValue != null ? sortValue.intValue() : 0);
    }

    public final void setShowDone(boolean showDone) {
        if (Objects.equals(Boolean.valueOf(showDone), this.showDone.getValue())) {
            return;
        }
        this.showDone.setValue(Boolean.valueOf(showDone));
        PlanItemExtended drawerItem = this.config.getValue();
        // To-dos are reloaded only after a config has loaded; before that, only the flag changes.
        if (drawerItem != null) {
            PlanCategory planCategory = this.category.getValue();
            Long value = planCategory != null ? planCategory.getId() : null;
            // The category id comes from the resolved category and falls back to the collect box
            // when none is set.
            if (value == null) {
                value = PlanCateIds.ID_COLLECT_BOX;
            }
            long categoryId = value.longValue();
            Boolean archived = this.showArchived.getValue();
            if (archived == null) {
                archived = Boolean.TRUE;
            }
            boolean showArchived = archived.booleanValue();
            Integer sortValue = this.sort.getValue();
            if (sortValue == null) {
                sortValue = 0;
            }
            // Uses the new flag from the argument together with the other options read from
            // LiveData.
            loadTodos(categoryId, showDone, showArchived, sortValue.intValue());
        }
        List<PlanCategory> categoryList = getCategories().getValue();
        if (categoryList != null) {
            // Category counts depend on this flag, so the existing list is recomputed rather than
            // fetched again.
            loadCategories(categoryList);
        }
    }

    public final void setShowRemind(boolean showRemind) {
        // Display-only flag: nothing is reloaded, and the value only reaches the config on save.
        if (Objects.equals(Boolean.valueOf(showRemind), this.showRemind.getValue())) {
            return;
        }
        this.showRemind.setValue(Boolean.valueOf(showRemind));
    }

    public final void setShowNotes(boolean showNotes) {
        if (Objects.equals(Boolean.valueOf(showNotes), this.showNotes.getValue())) {
            return;
        }
        this.showNotes.setValue(Boolean.valueOf(showNotes));
    }

    public final void setShowArchived(boolean showArchived) {
        if (Objects.equals(Boolean.valueOf(showArchived), this.showArchived.getValue())) {
            return;
        }
        this.showArchived.setValue(Boolean.valueOf(showArchived));
        PlanItemExtended drawerItem = this.config.getValue();
        // Mirrors setShowDone: the to-dos reload only once a config exists, and the counts are
        // recomputed for the existing list.
        if (drawerItem != null) {
            PlanCategory planCategory = this.category.getValue();
            Long value = planCategory != null ? planCategory.getId() : null;
            if (value == null) {
                value = PlanCateIds.ID_COLLECT_BOX;
            }
            long categoryId = value.longValue();
            Boolean done = this.showDone.getValue();
            if (done == null) {
                done = Boolean.TRUE;
            }
            boolean showDone = done.booleanValue();
            Integer sortValue = this.sort.getValue();
            if (sortValue == null) {
                sortValue = 0;
            }
            loadTodos(categoryId, showDone, showArchived, sortValue.intValue());
        }
        List<PlanCategory> categoryList = getCategories().getValue();
        if (categoryList != null) {
            loadCategories(categoryList);
        }
    }

    public final void setShowDate(boolean showDate) {
        if (Objects.equals(Boolean.valueOf(showDate), this.showDate.getValue())) {
            return;
        }
        this.showDate.setValue(Boolean.valueOf(showDate));
    }

    public final void setSort(int sort) {
        Integer value = this.sort.getValue();
        // Reloads the to-dos even before a config has loaded, unlike setShowDone and
        // setShowArchived. The category list is not recomputed here.
        if (value == null || sort != value.intValue()) {
            this.sort.setValue(Integer.valueOf(sort));
            PlanCategory planCategory = this.category.getValue();
            Long value2 = planCategory != null ? planCategory.getId() : null;
            if (value2 == null) {
                value2 = PlanCateIds.ID_COLLECT_BOX;
            }
            long categoryId = value2.longValue();
            Boolean done = this.showDone.getValue();
            boolean showDoneValue = done != null ? done.booleanValue() : true;
            Boolean archived = this.showArchived.getValue();
            loadTodos(categoryId, showDoneValue, archived != null ? archived.booleanValue() : true, sort);
        }
    }
}
