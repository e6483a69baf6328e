/*
 * Backs the note widget's settings screen. It has the same mode, brightness and warmth slider
 * logic as the light settings, and it also tracks which note category (a Page) the widget shows.
 * setPageId loads a CategoryItem config that seeds the mode, the four saved values and the
 * category id, then loads the selected page, its child pages and the full category list. EventBus
 * events re-run those loads when notes or categories change, and the full list comes back through
 * the CategoryView callback getCategoriesComplete. The constructor registers for events and
 * onCleared unregisters, disposes the loads and releases the presenter.
 */
package app.goal.widget2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import event.NoteCategoryListChangedEvent;
import app.note.event.NotesRefreshEvent;
import app.note.event.PageComparator;
import app.note.event.PageListEvent;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.goal.cache.PageUtils;
import app.base.util.UserSession;
import app.events2.ValueEvent;
import app.state.LockFlag;
import app.state.NotebookSyncResultEvent;
import app.todo.widget.NoteWidgetConfig;
import app.todo.widget.WidgetSettings;
import app.widget.style.NoteStyle;
import layoutitem.CategoryItem;

import cn.cynevik.assistant.android.notes.entity.Page;

import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;

import kotlin.Pair;

import org.greenrobot.eventbus.ThreadMode;

import login.LogoutEvent;

import app.util.AppUtils;
import app.util.EventBusHelper;

import kotlin.collections.CollectionsKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.math.MathKt;

public final class NoteCategoryViewModel extends ViewModel implements CategoryView {
    /**
     * Holds the loaded config; createSaveObservable reads it back and fails while it is null.
     */
    private MutableLiveData<CategoryItem> noteConfig = new MutableLiveData<>();
    private MutableLiveData<Integer> mode = new MutableLiveData<>();
    private MutableLiveData<Float> brightness = new MutableLiveData<>();
    private MutableLiveData<Float> brightnessPreset = new MutableLiveData<>();
    private MutableLiveData<Float> warmth = new MutableLiveData<>();
    private MutableLiveData<Float> warmthPreset = new MutableLiveData<>();
    private MutableLiveData<List<Page>> categoriesLive = new MutableLiveData<>();
    private MutableLiveData<Page> pageLive = new MutableLiveData<>();
    private MutableLiveData<List<Page>> categoriesFull = new MutableLiveData<>();

    /**
     * A boxed Long starting at the all-category folder id. getNoteCategoryIdValue and
     * createSaveObservable unbox it.
     */
    private Long noteCategoryId = Page.Folder.ALL_CATEGORY_ID;

    /**
     * In this class the pairs map to the config's paddings: top and right hold savedBrightness and
     * savedWarmth, while left and bottom hold savedDayBrightness and savedDayWarmth.
     */
    private float savedBrightness;
    private float savedWarmth;
    private float savedDayBrightness;
    private float savedDayWarmth;

    private Disposable loadDisposable;
    private Disposable categoriesDisposable;
    private Disposable categoryDisposable;
    /**
     * Presenter built with this object as its CategoryView. It answers loadAllNoteCategory through
     * getCategoriesComplete.
     */
    private final NotePagePresenter categoryRepo;
    private int pageId;

    /**
     * Brightness is seeded from each NoteStyle's scaleY and warmth from its scaleX. Registering
     * here pairs with the unregister in onCleared.
     */
    public NoteCategoryViewModel() {
        categoryRepo = new NotePagePresenter(this);
        NoteStyle.Companion style = NoteStyle.Companion;
        savedBrightness = style.getLightStyle().getScaleY();
        savedWarmth = style.getLightStyle().getScaleX();
        savedDayBrightness = style.getDarkStyle().getScaleY();
        savedDayWarmth = style.getDarkStyle().getScaleX();

        EventBusHelper.registerSafely(this);
    }

    /**
     * Reloads only when the id changes; the null check keeps the unboxing comparison from failing.
     * The full category list does not depend on the selection, so it is not reloaded here.
     */
    public final void setNoteCategoryId(long categoryId) {
        if (noteCategoryId == null || categoryId != noteCategoryId) {
            noteCategoryId = categoryId;
            loadPage(noteCategoryId);
            loadCategoryPages();
        }
    }

    public final LiveData<Float> getBrightnessLive() {
        return brightness;
    }

    public final LiveData<Float> getWarmthLive() {
        return warmth;
    }

    public final LiveData<Float> getWarmthPresetLive() {
        return warmthPreset;
    }

    public final LiveData<Page> getPageLive() {
        return pageLive;
    }

    public final LiveData<List<Page>> getCategoriesLive() {
        return categoriesLive;
    }

    public final LiveData<Float> getWarmthPresetLiveData() {
        return warmthPreset;
    }

    /**
     * Returns the mode LiveData, the same one getMode reads.
     */
    public final LiveData<Integer> getPageIdLiveData() {
        return mode;
    }

    public final long getNoteCategoryIdValue() {
        return noteCategoryId;
    }

    /**
     * Before getCategoriesComplete has run, this returns an empty list instead of null.
     */
    public final List<Page> getCategories() {
        List<Page> categories = getCategoriesFullLive().getValue();
        if (categories != null) {
            return categories;
        }
        return CollectionsKt.emptyList();
    }

    public final LiveData<List<Page>> getCategoriesFullLive() {
        return categoriesFull;
    }

    /**
     * A mode that was never set counts as 0.
     */
    public final int getMode() {
        Integer value = mode.getValue();
        return value != null ? value : 0;
    }

    /**
     * Mode 2 is the only mode whose slider values depend on the system night mode, so it is the
     * only one re-applied.
     */
    public final void refreshPreset() {
        if (getMode() == 2) {
            applyPreset(2);
        }
    }

    /**
     * Zero is ignored. Any other id is kept for saving and starts a fresh config load.
     */
    public final void setPageId(int pageId) {
        if (pageId == 0) {
            return;
        }
        this.pageId = pageId;
        loadNoteConfig(pageId);
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        categoryRepo.release();
    }

    /**
     * Only events with index 6 trigger a reload; all other indices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(ValueEvent event) {
        if (event.getIndex() == 6) {
            loadCategoryPages();
            loadAllNoteCategory();
        }
    }

    /**
     * Refreshes the selected page as well as both lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryChangeEvent(PageComparator event) {
        loadPage(noteCategoryId);
        loadAllNoteCategory();
        loadCategoryPages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryDeleteEvent(PageListEvent event) {
        loadAllNoteCategory();
        loadCategoryPages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryListChangedEvent(NoteCategoryListChangedEvent event) {
        loadPage(noteCategoryId);
        loadAllNoteCategory();
    }

    /**
     * Reloads only when the event's value is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteEntitySyncResultEvent(LockFlag event) {
        if (event.getValue()) {
            loadCategoryPages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteListUpdateEvent(NotesRefreshEvent event) {
        loadCategoryPages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotebookSyncResultEvent(NotebookSyncResultEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRefreshDataEvent(LogoutEvent event) {
        loadCategoryPages();
    }

    /**
     * Mode 1 edits the savedDay pair, mode 0 edits the default pair, and mode 2 picks between them
     * by the system night mode at call time. A null mode counts as 0, and other values drop the
     * edit.
     */
    public final void setBrightness(float value) {
        Integer modeValue = mode.getValue();
        int modeInt = modeValue != null ? modeValue : 0;
        switch (modeInt) {
            case 1:
                setDayBrightness(value);
                break;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setDayBrightness(value);
                } else {
                    setDefaultBrightnessValue(value);
                }
                break;
            case 0:
                setDefaultBrightnessValue(value);
                break;
        }
    }

    /**
     * Routes the same way as setBrightness, but for warmth.
     */
    public final void setWarmth(float value) {
        Integer modeValue = mode.getValue();
        int modeInt = modeValue != null ? modeValue : 0;
        switch (modeInt) {
            case 1:
                setDayWarmth(value);
                break;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setDayWarmth(value);
                } else {
                    setDefaultWarmth(value);
                }
                break;
            case 0:
                setDefaultWarmth(value);
                break;
        }
    }

    /**
     * An equal value returns early, so the sliders are not reset to their saved values.
     */
    public final void setMode(int value) {
        Integer current = mode.getValue();
        if (current != null && value == current) {
            return;
        }
        mode.setValue(value);
        applyPreset(value);
    }

    /**
     * Disposes the previous lookup so a slower earlier result cannot overwrite a newer selection.
     * On success, noteCategoryId takes the returned page's id.
     */
    private void loadPage(long id) {
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        categoryDisposable = WidgetSettings.getNoteSetting().findPageObservable(UserSession.getUserIdLong(), id, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    pageLive.setValue(page);
                    noteCategoryId = page.getId();
                });
    }

    /**
     * Reads noteCategoryId at call time, so it must run after the id is updated. The constant 6 is
     * passed to the query unchanged.
     */
    private void loadCategoryPages() {
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
        categoriesDisposable = WidgetSettings.getNoteSetting().queryPagesObservable(UserSession.getUserIdLong(), noteCategoryId, 6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pages -> categoriesLive.setValue(pages));
    }

    /**
     * Replaces any running config load. The fetch runs on io and delivers on the main thread.
     */
    private void loadNoteConfig(int id) {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = WidgetSettings.getNoteSetting()
                .fetchAsync(UserSession.getUserIdLong(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    noteConfig.setValue(item);
                    mode.setValue(item.getSortOrder());
                    // The saved pairs are filled before applyPreset so the sliders show the loaded
                    // values.
                    savedBrightness = item.getPaddingTop();
                    savedWarmth = item.getPaddingRight();
                    savedDayBrightness = item.getPaddingLeft();
                    savedDayWarmth = item.getPaddingBottom();
                    // A stored category that is no longer visible falls back to the all-category
                    // folder. The three loads below then use this resolved id.
                    NoteWidgetConfig config = WidgetSettings.getNoteSetting();
                    boolean visible = config.isPageVisible(UserSession.getUserIdLong(), item.getCategoryId());
                    noteCategoryId = visible ? Long.valueOf(item.getCategoryId()) : Page.Folder.ALL_CATEGORY_ID;
                    applyPreset(item.getSortOrder());
                    loadPage(noteCategoryId);
                    loadCategoryPages();
                    loadAllNoteCategory();
                });
    }

    /**
     * Publishes the note style for the mode as preset values, then points the sliders at the
     * matching saved pair. Mode 2 checks the system night mode when called.
     */
    private void applyPreset(int type) {
        NoteStyle theme = WidgetSettings.getNoteSetting().themeForType(type);
        brightnessPreset.setValue(theme.getScaleY());
        warmthPreset.setValue(theme.getScaleX());

        // Mode 2 follows the system night mode.
        switch (type) {
            case 1:
                brightness.setValue(savedDayBrightness);
                warmth.setValue(savedDayWarmth);
                break;
            case 2:
                if (AppUtils.isNightModeOn()) {
                    brightness.setValue(savedDayBrightness);
                    warmth.setValue(savedDayWarmth);
                } else {
                    brightness.setValue(savedBrightness);
                    warmth.setValue(savedWarmth);
                }
                break;
            case 0:
                brightness.setValue(savedBrightness);
                warmth.setValue(savedWarmth);
                break;
        }
    }

    /**
     * Clamps to 0..1 and rounds to hundredths, for example -0.2 becomes 0.0 and 0.333 becomes
     * 0.33. The early return compares the raw input before clamping.
     */
    private void setDayWarmth(float value) {
        if (value == savedDayWarmth) {
            return;
        }
        savedDayWarmth = Math.max(0, Math.min(value, 1));
        savedDayWarmth = MathKt.roundToInt(savedDayWarmth * 100) / 100f;
        warmth.setValue(savedDayWarmth);
    }

    /**
     * Same clamp and rounding, applied to savedDayBrightness.
     */
    private void setDayBrightness(float value) {
        if (value == savedDayBrightness) {
            return;
        }
        savedDayBrightness = Math.max(0, Math.min(value, 1));
        savedDayBrightness = MathKt.roundToInt(savedDayBrightness * 100) / 100f;
        brightness.setValue(savedDayBrightness);
    }

    /**
     * Same clamp and rounding, applied to the default brightness used by mode 0.
     */
    private void setDefaultBrightnessValue(float value) {
        if (value == savedBrightness) {
            return;
        }
        savedBrightness = Math.max(0, Math.min(value, 1));
        savedBrightness = MathKt.roundToInt(savedBrightness * 100) / 100f;
        brightness.setValue(savedBrightness);
    }

    /**
     * Same clamp and rounding, applied to the default warmth used by mode 0.
     */
    private void setDefaultWarmth(float value) {
        if (value == savedWarmth) {
            return;
        }
        savedWarmth = Math.max(0, Math.min(value, 1));
        savedWarmth = MathKt.roundToInt(savedWarmth * 100) / 100f;
        warmth.setValue(savedWarmth);
    }

    /**
     * Fire-and-forget; the result arrives later through getCategoriesComplete.
     */
    private void loadAllNoteCategory() {
        categoryRepo.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> list) {
    }

    /**
     * Changes the received list in place, so the list must be mutable or add throws. The
     * all-category entry is renamed with a fixed label. When no favourites folder exists, one is
     * inserted at index 1, or appended when the list has at most one entry. For example, [all, a,
     * b] becomes [all, fav, a, b]. The list is then sorted and published.
     */
    @Override
    public void getCategoriesComplete(List<Page> list) {
        Collection<Page> collection = list;
        Object found = null;
        Iterator<Page> allIterator = collection.iterator();
        while (allIterator.hasNext()) {
            Object element = allIterator.next();
            Page it = (Page) element;
            if (Objects.equals(it.getId(), Page.Folder.ALL_CATEGORY_ID)) {
                found = element;
                break;
            }
        }
        Page allCategory = (Page) found;
        if (allCategory != null) {
            allCategory.setName("笔记");
        }

        found = null;
        Iterator<Page> favIterator = collection.iterator();
        while (favIterator.hasNext()) {
            Object element = favIterator.next();
            Page it = (Page) element;
            if (Objects.equals(it.getId(), Page.Folder.FAV_CATEGORY_ID)) {
                found = element;
                break;
            }
        }
        boolean need_fav_folder = found == null;
        if (need_fav_folder) {
            if (list.size() > 1) {
                list.add(1, Page.Folder.fav());
            } else {
                list.add(Page.Folder.fav());
            }
        }

        PageUtils.sortPages(list);
        categoriesFull.setValue(list);
    }

    /**
     * Unlike the light settings version, a missing id or config goes to onError with an
     * IllegalStateException. On success it emits the updated config paired with a display name.
     */
    public final Observable<Pair<CategoryItem, String>> createSaveObservable() {
        return Observable.create(emitter -> {
            if (pageId == 0) {
                emitter.onError(new IllegalStateException("无效的小组件 ID"));
                return;
            }

            CategoryItem animation = noteConfig.getValue();
            if (animation == null) {
                emitter.onError(new IllegalStateException("没有找到小部件配置"));
                return;
            }
            Integer modeValue = mode.getValue();
            if (modeValue != null) {
                animation.setSortOrder(modeValue);
            }
            // The slider values only serve as checks that values exist; the saved pairs for both
            // modes are written.
            Float warmthValue = warmth.getValue();
            if (warmthValue != null) {
                animation.setPaddingRight(savedWarmth);
                animation.setPaddingBottom(savedDayWarmth);
            }
            Float brightnessValue = brightness.getValue();
            if (brightnessValue != null) {
                animation.setPaddingTop(savedBrightness);
                animation.setPaddingLeft(savedDayBrightness);
            }
            // Visibility is checked again at save time, so a category hidden after loading is
            // stored as the all-category folder.
            long id = noteCategoryId;
            if (WidgetSettings.getNoteSetting().isPageVisible(UserSession.getUserIdLong(), id)) {
                animation.setCategoryId(noteCategoryId);
            } else {
                animation.setCategoryId(Page.Folder.ALL_CATEGORY_ID);
            }
            WidgetSettings.getNoteSetting().updateSetting(animation);
            // Uses the loaded page's name, or a fixed fallback label when no page or name is
            // available.
            Page category = pageLive.getValue();
            String id2 = category != null ? category.getName() : null;
            if (id2 == null) {
                id2 = "未知";
            }
            emitter.onNext(new Pair<>(animation, id2));
        });
    }
}
