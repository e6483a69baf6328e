/*
 * Backs a note-widget settings screen: it loads one widget's saved config, holds the edited style
 * and category selection, and writes them back on save. Call setNoteId first; it loads the config,
 * and that load seeds the style fields and starts the category and note-list queries that fill the
 * LiveData the screen observes. Each setter clamps and rounds values into the field set for the
 * current type. EventBus events re-run the same queries. createSaveResult copies the held values
 * into the loaded config and persists it.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;

import d8.ScheduleChangeEvent;

import f5.AttachmentHost;
import f5.BaseFragment2;

import app.state.LockFlag;
import app.state.NotebookSyncResultEvent;

import g5.NoteCategoryChangeEvent;
import g5.NoteCategoryDeleteEvent;
import event.NoteCategoryListChangedEvent;
import g5.NoteSyncUtil;

import io.reactivex.disposables.Disposable;

import j5.NoteLoadPresenter;
import j5.NoteLoadView;

import j7.RefreshDataEvent;

import java.util.List;
import java.util.Objects;

import k4.NoteManager;

import l5.SecurityUtil;

import m4.NoteConfig;

import n4.WidgetStyle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import o8.AccountManager;

import app.util.EventBusHelper;

public final class WMNoteConfigurationViewModel extends ViewModel implements NoteLoadView {

    /**
     * Stays null until loadNote succeeds; createSaveResult mutates and saves this same object, so
     * it must be present before saving.
     */
    private MutableLiveData<NoteConfig> noteConfigLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> typeLiveData = new MutableLiveData<>();
    private MutableLiveData<Float> opacityLiveData = new MutableLiveData<>();
    private MutableLiveData<Float> topSpacingLiveData = new MutableLiveData<>();
    private MutableLiveData<Float> shadowLiveData = new MutableLiveData<>();
    private MutableLiveData<Float> spacingLiveData = new MutableLiveData<>();
    private MutableLiveData<List<AttachmentHost>> categoryListLiveData = new MutableLiveData<>();
    private MutableLiveData<BaseFragment2> categoryLiveData = new MutableLiveData<>();
    private MutableLiveData<List<BaseFragment2>> categoriesLiveData = new MutableLiveData<>();
    /**
     * Each of the three loads keeps its Disposable so a new request can cancel the previous one.
     * onCleared cancels all of them.
     */
    private Disposable noteLoadDisposable;
    private Disposable categoriesDisposable;
    private Disposable categoryNotesDisposable;
    /**
     * The chosen category. It starts at the default id and is replaced with the stored one only if
     * that category still exists.
     */
    private Long noteCategoryId = BaseFragment2.NOTE_CATEGORY_ID;

    private int noteId;
    private final NoteLoadPresenter categoryLoader = new NoteLoadPresenter(this);

    /**
     * Values for both types are kept side by side, so switching type and back keeps the edits made
     * under each.
     */
    private float defaultOpacity;
    private float defaultSpacing;
    private float customOpacity;
    private float customSpacing;

    /**
     * Seeds all four values from the WidgetStyle presets. A successful loadNote overwrites them.
     * The EventBus registration here is paired with the unregister in onCleared.
     */
    public WMNoteConfigurationViewModel() {
        WidgetStyle.Companion companion = WidgetStyle.Companion;
        defaultOpacity = companion.getDefaultStyle().getOpacity();
        defaultSpacing = companion.getDefaultStyle().getSpacing();
        customOpacity = companion.getCustomStyle().getOpacity();
        customSpacing = companion.getCustomStyle().getSpacing();

        EventBusHelper.register(this);
    }

    public void setNoteId(int noteId) {
        // Zero means no widget id. It leaves noteId at 0, which makes createSaveResult fail.
        if (noteId == 0) return;
        this.noteId = noteId;
        loadNote(noteId);
    }

    public void setType(int type) {
        Integer i = typeLiveData.getValue();
        // Setting the same type again does nothing. A new type also republishes opacity and shadow
        // from the fields for that type.
        if (i != null && type == i) return;
        typeLiveData.setValue(type);
        applyTypeConfig(type);
    }

    public void setOpacity(float opacity) {
        Integer value = typeLiveData.getValue();
        // A missing type counts as 0. Types other than 0 and 1 drop the value.
        int type = value == null ? 0 : value;
        switch (type) {
            case 0:
                setDefaultOpacity(opacity);
                break;
            case 1:
                setCustomOpacity(opacity);
                break;
        }
    }

    public void setSpacing(float spacing) {
        Integer value = typeLiveData.getValue();
        int type = value == null ? 0 : value;
        switch (type) {
            case 0:
                setDefaultSpacing(spacing);
                break;
            case 1:
                setCustomSpacing(spacing);
                break;
        }
    }

    private void setDefaultOpacity(float opacity) {
        // The check compares the raw input with the stored rounded value. Example: 0.456 is not
        // equal to 0.46, so it clamps to [0, 1], computes roundToInt(45.6) = 46 and stores 0.46.
        // An input of 1.7 clamps to 1.0.
        if (opacity == defaultOpacity) return;
        opacity = Math.max(0, Math.min(opacity, 1.0f));
        defaultOpacity = kotlin.math.MathKt.roundToInt(opacity * 100) / 100f;
        opacityLiveData.setValue(defaultOpacity);
    }

    private void setCustomOpacity(float opacity) {
        if (opacity == customOpacity) return;
        opacity = Math.max(0, Math.min(opacity, 1.0f));
        customOpacity = kotlin.math.MathKt.roundToInt(opacity * 100) / 100f;
        opacityLiveData.setValue(customOpacity);
    }

    /**
     * Spacing uses the same clamp and two-decimal rounding as opacity, but the result is published
     * on shadowLiveData. spacingLiveData is set only from the style in applyTypeConfig.
     */
    private void setDefaultSpacing(float spacing) {
        if (spacing == defaultSpacing) return;
        spacing = Math.max(0, Math.min(spacing, 1.0f));
        defaultSpacing = kotlin.math.MathKt.roundToInt(spacing * 100) / 100f;
        shadowLiveData.setValue(defaultSpacing);
    }

    private void setCustomSpacing(float spacing) {
        if (spacing == customSpacing) return;
        spacing = Math.max(0, Math.min(spacing, 1.0f));
        customSpacing = kotlin.math.MathKt.roundToInt(spacing * 100) / 100f;
        shadowLiveData.setValue(customSpacing);
    }

    public LiveData<Integer> getTypeLiveData() {
        return typeLiveData;
    }

    public LiveData<Float> getOpacityLiveData() {
        return opacityLiveData;
    }

    public LiveData<Float> getShadowLiveData() {
        return shadowLiveData;
    }

    public LiveData<Float> getSpacingLiveData() {
        return spacingLiveData;
    }

    /**
     * Returns the same LiveData object as getSpacingLiveData.
     */
    public LiveData<Float> getSpacingLiveDataCopy() {
        return spacingLiveData;
    }

    public LiveData<List<AttachmentHost>> getCategoryListLiveData() {
        return categoryListLiveData;
    }

    public LiveData<BaseFragment2> getCategoryLiveData() {
        return categoryLiveData;
    }

    public LiveData<List<BaseFragment2>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    private void loadNote(int noteId) {
        // Cancelling the earlier request keeps a slow response for an older id from overwriting a
        // newer one.
        if (noteLoadDisposable != null) {
            noteLoadDisposable.dispose();
        }
        noteLoadDisposable = NoteManager.getRepository()
                .getWidgetConfig(AccountManager.getUserId(), noteId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    noteConfigLiveData.setValue(config);
                    typeLiveData.setValue(config.getType());
                    // The fields must be set before applyTypeConfig, which publishes them.
                    defaultOpacity = config.getDefaultOpacity();
                    defaultSpacing = config.getDefaultSpacing();
                    customOpacity = config.getCustomOpacity();
                    customSpacing = config.getCustomSpacing();
                    // If the stored category no longer exists, the default id is used instead.
                    noteCategoryId = NoteManager.getRepository().hasCategory(AccountManager.getUserId(), config.getCategoryId()) ?
                            Long.valueOf(config.getCategoryId()) : BaseFragment2.NOTE_CATEGORY_ID;
                    applyTypeConfig(config.getType());

                    loadNotesByCategory(noteCategoryId);
                    loadNoteList();
                    loadAllNoteCategory();
                }, throwable -> {
                    // The config stays unset, so createSaveResult reports it as missing.
                });
    }

    public long getNoteCategoryIdValue() {
        return noteCategoryId;
    }

    public void setNoteCategoryId(long noteCategoryId) {
        // Comparing with the unboxed value reloads only on a real change. The field is assigned
        // before loadNoteList, which reads the field rather than taking a parameter.
        if (this.noteCategoryId == null || noteCategoryId != this.noteCategoryId) {
            this.noteCategoryId = noteCategoryId;
            loadNotesByCategory(noteCategoryId);
            loadNoteList();
        }
    }

    // Type 0 uses the default style values, type 1 the custom ones
    private void applyTypeConfig(int type) {
        // Style-level values go to topSpacingLiveData and spacingLiveData. The per-type edited
        // values go to opacityLiveData and shadowLiveData.
        WidgetStyle style = NoteManager.getRepository().getStyle(type);
        topSpacingLiveData.setValue(style.getOpacity());
        spacingLiveData.setValue(style.getSpacing());
        switch (type) {
            case 0:
                opacityLiveData.setValue(defaultOpacity);
                shadowLiveData.setValue(defaultSpacing);
                break;
            case 1:
                opacityLiveData.setValue(customOpacity);
                shadowLiveData.setValue(customSpacing);
                break;
        }
    }

    /**
     * The loaded category feeds categoryLiveData, whose name createSaveResult returns with the
     * saved config.
     */
    private void loadNotesByCategory(long noteCategoryId) {
        if (categoryNotesDisposable != null) {
            categoryNotesDisposable.dispose();
        }
        categoryNotesDisposable = NoteManager.getRepository()
                .getCategory(AccountManager.getUserId(), noteCategoryId, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(categoryLiveData::setValue);
    }

    /**
     * Queries notes for the current noteCategoryId field and publishes them on
     * categoryListLiveData.
     */
    private void loadNoteList() {
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
        categoriesDisposable = NoteManager.getRepository()
                .getNotes(AccountManager.getUserId(), noteCategoryId, 6)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(categoryListLiveData::setValue);
    }

    private void loadAllNoteCategory() {
        // The presenter was built with this view model as its NoteLoadView.
        categoryLoader.loadCategories(AccountManager.getAccountId(), false);
    }

    // Names the default category and makes sure the favorites entry is present
    @Override
    public void getCategoriesComplete(List<BaseFragment2> categories) {
        // The entry with the default id gets a fixed display name.
        BaseFragment2 first = null;
        for (BaseFragment2 category : categories) {
            if (Objects.equals(category.getId(), BaseFragment2.NOTE_CATEGORY_ID)) {
                first = category;
                break;
            }
        }
        if (first != null) {
            first.setName("笔记");
        }
        BaseFragment2 fav = null;
        for (BaseFragment2 category : categories) {
            if (Objects.equals(category.getId(), BaseFragment2.FAV_CATEGORY_ID)) {
                fav = category;
                break;
            }
        }
        // The favorites entry goes at index 1 when the list already has two or more entries;
        // otherwise it is appended. For example, with one entry it lands at index 1, and with none
        // at index 0. The list passed in is modified in place, so it must be mutable.
        if (fav == null) {
            if (categories.size() > 1) {
                categories.add(1, BaseFragment2.fav());
            } else {
                categories.add(BaseFragment2.fav());
            }
        }
        SecurityUtil.processCategories(categories);
        categoriesLiveData.setValue(categories);
    }

    @Override
    public void getCompleteCategoriesComplete(List<BaseFragment2> categories) {
        // ignore
    }

    /**
     * Returns an empty list until the first category load has been published.
     */
    public List<BaseFragment2> getCategories() {
        List<BaseFragment2> value = getCategoriesLiveData().getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public Single<Pair<NoteConfig, String>> createSaveResult() {
        // The body runs on each subscription, on the subscriber's thread, and includes repository
        // reads and the save.
        return Single.create(emitter -> {
            if (noteId == 0) {
                emitter.onError(new IllegalStateException("无效的小组件 ID"));
                return;
            }
            NoteConfig config = noteConfigLiveData.getValue();
            if (config == null) {
                emitter.onError(new IllegalStateException("没有找到小部件配置"));
                return;
            }
            Integer type = typeLiveData.getValue();
            // Each setting is written only if its LiveData has a value. Both the default and the
            // custom fields are written, whichever type is active.
            if (type != null) {
                config.setType(type);
            }
            Float margin = shadowLiveData.getValue();
            if (margin != null) {
                config.setDefaultSpacing(defaultSpacing);
                config.setCustomSpacing(customSpacing);
            }

            Float opacity = opacityLiveData.getValue();
            if (opacity != null) {
                config.setDefaultOpacity(defaultOpacity);
                config.setCustomOpacity(customOpacity);
            }

            // The category is checked again at save time, so a category removed since selection is
            // saved as the default id.
            long id = NoteManager.getRepository().hasCategory(AccountManager.getUserId(), noteCategoryId) ?
                    noteCategoryId : BaseFragment2.NOTE_CATEGORY_ID;
            config.setCategoryId(id);

            NoteManager.getRepository().saveWidgetConfig(config);

            // Falls back to a fixed name when no category has been loaded or it has no name.
            BaseFragment2 category = categoryLiveData.getValue();
            String name = category == null ? null : category.getName();
            String categoryName = name == null ? "未知" : name;

            emitter.onSuccess(new Pair<>(config, categoryName));
        });
    }

    @Override
    protected void onCleared() {
        // Unregistering keeps the bus from holding and calling this view model after it is
        // cleared.
        EventBusHelper.unregister(this);

        if (noteLoadDisposable != null) {
            noteLoadDisposable.dispose();
        }
        if (categoriesDisposable != null) {
            categoriesDisposable.dispose();
        }
        if (categoryNotesDisposable != null) {
            categoryNotesDisposable.dispose();
        }
        categoryLoader.destroy();
    }

    /*****************************************************************************************************************
     *  EventBus
     *****************************************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(ScheduleChangeEvent event) {
        // Only events whose type is 6 trigger a reload.
        if (event.getType() == 6) {
            loadNoteList();
            loadAllNoteCategory();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryChangeEvent(NoteCategoryChangeEvent event) {
        // A category change refreshes the selected category, the category list and the notes.
        loadNotesByCategory(noteCategoryId);
        loadAllNoteCategory();
        loadNoteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryDeleteEvent(NoteCategoryDeleteEvent event) {
        // Deletion leaves the selected category's own entry untouched. If that category is gone,
        // the fallback in createSaveResult handles it at save time.
        loadAllNoteCategory();
        loadNoteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteCategoryListChangedEvent(NoteCategoryListChangedEvent NoteCategoryListChangedEvent) {
        loadNotesByCategory(noteCategoryId);
        loadAllNoteCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEntitySyncResultEvent(LockFlag event) {
        // A failed sync leaves the list as it is.
        if (event.isSuccess()) {
            loadNoteList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteListUpdateEvent(NoteSyncUtil event) {
        loadNoteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotebookSyncResultEvent(NotebookSyncResultEvent event) {
        // A successful notebook sync reloads all three views.
        if (event.isSuccess()) {
            loadNotesByCategory(noteCategoryId);
            loadAllNoteCategory();
            loadNoteList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDataEvent(RefreshDataEvent event) {
        loadNoteList();
    }

}
