/*
 * Shows a dialog-style picker of note categories and either returns the chosen category id to the
 * caller or saves it as a home-screen widget's category. onCreate binds the picker view, builds
 * the adapter with an empty list and the intent's preselected id, reads the widget id and asks the
 * presenter to load categories. The presenter answers through getCategoriesComplete, which renames
 * the all-category page, adds a favourites folder if none is present, sorts the list and hands it
 * to the adapter. Several event-bus events trigger the same reload. Cleanup runs from onPause when
 * finishing and again from onDestroy.
 */
package cn.cynevik.assistant.android.main.widget.activity.picker;

import app.base.BaseWindowActivity;
import app.base.util.UserSession;
import app.dialog3.CustomAlertDialog;
import app.event.IntEvent;
import app.events2.ValueEvent;
import app.goal.cache.PageUtils;
import app.goal.widget.NoteCategoryPickerAdapter;
import app.language.ThemeAttrs;
import event.NoteCategoryListChangedEvent;
import app.note.event.PageComparator;
import app.note.event.PageListEvent;
import app.notes.mvp.CategoryView;
import app.notes.mvp.NotePagePresenter;
import app.state.NotebookSyncResultEvent;
import layoutitem.CategoryItem;
import app.todo.widget.WidgetSettings;
import app.util.EventBusHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.PickerDialogView;
import cn.cynevik.assistant.android.notes.entity.Page;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import kotlin.collections.CollectionsKt;

public final class NoteCategoryPickerDialogActivity extends BaseWindowActivity implements CategoryView {

    /**
     * Assigned in bindViews; setupPicker dereferences it, so bindViews must run first.
     */
    private PickerDialogView pickerView;
    private NoteCategoryPickerAdapter pickerAdapter;
    private int appWidgetId;

    /**
     * Built with this activity as its CategoryView, so load results come back through
     * getCategoriesComplete; released in finishOnce.
     */
    private final NotePagePresenter presenter = new NotePagePresenter(this);
    /**
     * Starts empty so setupPicker can build the adapter before any load has finished.
     */
    private List<? extends Page> noteCategories = CollectionsKt.emptyList();

    /**
     * Can run twice for one activity: from onPause when it is finishing, then from onDestroy.
     */
    private final void finishOnce() {
        presenter.release();
        EventBusHelper.unregisterSafely(this);
    }

    /**
     * A selected item reaches selectCategory through CallbackAdapter; the lambda returns Unit
     * because Function1 must return a value. Cancel ends with RESULT_CANCELED.
     */
    private final void setupPicker() {
        pickerAdapter = new NoteCategoryPickerAdapter(noteCategories);
        // Uses the intent's id, or -2000 when the extra is absent, until a loaded list can confirm
        // it.
        pickerAdapter.setSelectedId(readCategoryId());
        pickerAdapter.setSelectionListener(new CallbackAdapter(page -> {
            selectCategory((Page) page);
            return Unit.INSTANCE;
        }));
        pickerView.setTitle("选择笔记分类");
        pickerView.setPickerAdapter(pickerAdapter);
        pickerView.setOnCancelClickListener(() -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    // True when no category in the list has the given id.
    private final boolean containsCategory(List<? extends Page> categories, long categoryId) {
        Iterator<? extends Page> iterator = categories.iterator();
        boolean matches;
        // Only the -1 case matters: it marks that the iterator ran out without a match. Example:
        // ids [5, 7] with categoryId 7 stops at idx 1 and returns false; with categoryId 9 idx
        // becomes -1 and the method returns true.
        int idx = 0;

        while (true) {
            if (iterator.hasNext()) {
                Long id = iterator.next().getId();
                // A page with a null id never matches.
                if (id != null && categoryId == id) {
                    matches = true;
                } else {
                    matches = false;
                }

                if (matches) {
                    break;
                }

                ++idx;
                continue;
            }

            idx = -1;
            break;
        }

        if (idx == -1) {
            return true;
        }

        return false;
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_appwidget_picker_dialog;
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null) {
            // The dialog spans the full window width.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void getCategoriesComplete(List<Page> noteCategoryList) {
        Intrinsics.checkNotNullParameter(noteCategoryList, "noteCategoryList");

        // inboxCategory is never assigned anything but null; the second search uses it as its "not
        // found" result.
        Object inboxCategory;
        Iterator iterator = noteCategoryList.iterator();

        Object allCategory;
        // Finds the first page whose id equals ALL_CATEGORY_ID; allCategory is left null when
        // there is none.
        while(true) {
            inboxCategory = null;
            if (!iterator.hasNext()) {
                allCategory = null;
                break;
            }

            allCategory = iterator.next();
            if (Intrinsics.areEqual(((Page) allCategory).getId(), Page.Folder.ALL_CATEGORY_ID)) {
                break;
            }
        }

        if (allCategory != null) {
            ((Page) allCategory).setName("笔记");
        }

        Page fav;
        iterator = noteCategoryList.iterator();
        Object favCategory;
        // Finds the first page with FAV_CATEGORY_ID; running out of pages leaves favCategory null.
        do {
            if (!iterator.hasNext()) {
                favCategory = inboxCategory;
                break;
            }

            favCategory = iterator.next();
        } while (!Intrinsics.areEqual(((Page) favCategory).getId(), Page.Folder.FAV_CATEGORY_ID));

        // The list is changed in place, so it must be modifiable or add throws
        // UnsupportedOperationException. With two or more pages the folder goes in at index 1;
        // with one page it is appended, which also lands at index 1; with an empty list add(1,
        // ...) would throw IndexOutOfBoundsException, so appending is required.
        if (favCategory == null) {
            if (noteCategoryList.size() > 1) {
                fav = Page.Folder.fav();
                Intrinsics.checkNotNullExpressionValue(fav, "fav(...)");
                noteCategoryList.add(1, fav);
            } else {
                fav = Page.Folder.fav();
                Intrinsics.checkNotNullExpressionValue(fav, "fav(...)");
                noteCategoryList.add(fav);
            }
        }

        // Sorting runs after the insertion, so PageUtils.sortPages decides where the added
        // favourites folder finally sits.
        PageUtils.sortPages(noteCategoryList);
        noteCategories = noteCategoryList;
        // An intent id not found in the loaded list, including the -2000 default unless a page
        // carries that id, falls back to the all-category selection.
        if (containsCategory(noteCategoryList, readCategoryId())) {
            pickerAdapter.setSelectedId(Page.Folder.ALL_CATEGORY_ID);
        }

        pickerAdapter.setCategories(noteCategoryList);

    }

    @SuppressLint("CheckResult")
    private final void selectCategory(Page noteCategory) {
        // Widget id 0 means no widget is being edited: the chosen id is returned synchronously and
        // widget settings are left untouched.
        if (appWidgetId == 0) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra("select_note_category_id", noteCategory.getId());
            setResult(RESULT_OK, dataIntent);
            finish();
            return;
        }
        // Reading and saving the widget setting happens on the io scheduler; the result, widget
        // refresh and finish run on the main thread once the save has emitted.
        io.reactivex.Single.create(emitter ->  {
                CategoryItem widgetSetting = WidgetSettings.getNoteSetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
                // Stores the page id (0 when null) only if that id is visible for the widget;
                // otherwise it stores ALL_CATEGORY_ID. Example: a page with a null id is checked
                // as id 0.
                widgetSetting.setCategoryId(WidgetSettings.getNoteSetting().isPageVisible(UserSession.getUserIdLong(), noteCategory.getId() != null ? noteCategory.getId() : 0L) ? (noteCategory.getId() != null ? noteCategory.getId() : 0L) : Page.Folder.ALL_CATEGORY_ID);
                WidgetSettings.getNoteSetting().updateSetting(widgetSetting);
                emitter.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("select_note_category_id", noteCategory.getId());
            setResult(RESULT_OK, returnIntent);
            if (appWidgetId != 0) {
                WMNoteAppWidgetProvider.updateWidget(appWidgetId);
            }
            finish();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAppWidgetDeleteEvent(IntEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // A zero value is ignored, so an event carrying 0 never matches a picker started without a
        // widget; only the removal of the widget this picker edits opens the alert.
        if (event.getValue() != 0 && event.getValue() == appWidgetId) {
            // The dialog cannot be dismissed, so the only way out is the button, which cancels
            // and finishes.
            CustomAlertDialog.newBuilder(this).setOneButton(true).setMessageText("桌面小组件已被移除！").setGravity(Gravity.CENTER).makeNonDismissable().setPositiveColor(cn.cynevik.android.R.color.red8).setPositiveButton("退出", (dialog, which) -> {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }).show();
        }
    }

    @Override
    protected void applyTheme() {
        setTheme(ThemeAttrs.getDialogStyleRes(21));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Touching outside finishes without calling setResult, so the caller sees Android's
        // default RESULT_CANCELED.
        setFinishOnTouchOutside(true);
        bindViews();
        setupPicker();
        // Read before any selection can happen, since selectCategory branches on it.
        appWidgetId = readAppWidgetId();
        refreshCategories();
        // Registration comes after the first load request; events posted before this point are not
        // received.
        EventBusHelper.registerSafely(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onDataChangeEvent(ValueEvent valueEvent) {
        Intrinsics.checkNotNullParameter(valueEvent, "event");
        if (valueEvent.getIndex() == 6) {
            refreshCategories();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishOnce();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryChangeEvent(PageComparator event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryDeleteEvent(PageListEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNoteCategoryListChangedEvent(NoteCategoryListChangedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        refreshCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNotebookSyncResultEvent(NotebookSyncResultEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Reloads the categories for every sync result.
        refreshCategories();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops event-driven reloads on a picker that is already closing; onDestroy
        // repeats the call.
        if (isFinishing()) {
            finishOnce();
        }
    }

    private final void bindViews() {
        View foundPickerView = findViewById(cn.cynevik.android.R.id.picker_view);
        Intrinsics.checkNotNullExpressionValue(foundPickerView, "findViewById(...)");
        pickerView = (PickerDialogView) foundPickerView;
    }

    private final int readAppWidgetId() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 0, which selectCategory treats as the non-widget mode.
            return intent.getIntExtra("appWidgetId", 0);
        } else {
            return 0;
        }
    }

    private final long readCategoryId() {
        Intent intent = getIntent();
        if (intent != null) {
            // -2000 is only a default that getCategoriesComplete replaces with the all-category id
            // when no page matches.
            return intent.getLongExtra("note_category_id", -2000L);
        } else {
            return -2000L;
        }
    }

    private final void refreshCategories() {
        // Results arrive asynchronously through getCategoriesComplete, which replaces the
        // adapter's list on each reload.
        presenter.loadCategoriesWithAllFolder(UserSession.getAppToken(), false);
    }

    @Override
    public void getCompleteCategoriesComplete(List<Page> list) {}

    /**
     * Static factory for the launch intent, reachable through intentFactory or createIntent; the
     * marker constructor is its only public constructor.
     */
    public static final class IntentBuilder {
        public final Intent buildIntent(Context context, long categoryId, int appWidgetId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, NoteCategoryPickerDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the picker start from a non-activity context such as a
            // widget provider.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Extra names must match those read in readCategoryId and readAppWidgetId.
            intent.putExtra("note_category_id", categoryId);
            intent.putExtra("appWidgetId", appWidgetId);
            return intent;
        }

        private IntentBuilder() {}

        public IntentBuilder(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final IntentBuilder intentFactory = new IntentBuilder(null);

    /**
     * Pass appWidgetId 0 to get the chosen id back as a result without changing any widget
     * setting.
     */
    public static final Intent createIntent(Context context, long categoryId, int appWidgetId) {
        return intentFactory.buildIntent(context, categoryId, appWidgetId);
    }
}
