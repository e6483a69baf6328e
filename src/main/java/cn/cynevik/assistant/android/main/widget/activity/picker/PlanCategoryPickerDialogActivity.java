/*
 * Shows a dialog-styled picker of plan categories and returns the chosen category id to the
 * caller, or writes it into a home-screen widget's settings when launched with a widget id. On
 * create it builds the picker adapter with the intent's category preselected, then runs the
 * presenter's category query on an io thread. Lists that arrive through loadPlanCategorysComplete
 * lose the filed box, get their per-category counts loaded, and then fill the adapter on the main
 * thread. Event-bus messages about category edits or sync repeat that reload, and a removal event
 * for this widget forces the dialog closed. The presenter, both subscriptions and the event-bus
 * registration are released in finishOnce.
 */
package cn.cynevik.assistant.android.main.widget.activity.picker;

import app.goal.widget.PlanCategoryPickerAdapter;
import app.base.BaseWindowActivity;
import app.plan.callback.PlanCategoryLoadCallback;
import app.plan.callback.PlanPresenter;
import app.dialog3.CustomAlertDialog;
import app.event.IntEvent;
import app.analytics.PlanHelper;
import layoutitem.PlanItem;
import layoutitem.PlanItemExtended;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import event.CategoryDeletedEvent;
import event.CategoryUpdatedEvent;
import app.base2.BasePresenter;
import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.state.MuteFlag;
import app.language.ThemeAttrs;
import app.util.EventBusHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.PickerDialogView;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PlanCategoryPickerDialogActivity extends BaseWindowActivity implements PlanCategoryLoadCallback {

    /**
     * The widget whose settings a pick updates. The value 0, which is the default when the intent
     * lacks the extra, means there is no widget, so a pick is only returned as an activity result.
     */
    private int appWidgetId;
    private PlanPresenter mPlanPresenter;
    private PlanCategoryPickerAdapter mPickerAdapter;
    /**
     * Latest list delivered by the count load. It starts as an empty list rather than null.
     */
    private List<? extends PlanCategory> categories = CollectionsKt.emptyList();
    /**
     * categoriesDisp and refreshDisp hold the in-flight count load and reload, so each new request
     * can dispose the previous one and finishOnce can dispose both.
     */
    private Disposable categoriesDisp;
    private Disposable refreshDisp;
    private PickerDialogView pickerView;

    private void findPickerView() {
        pickerView = findViewById(cn.cynevik.android.R.id.picker_view);
    }

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        /**
         * The extra keys written here are the same keys that readAppWidgetId, readPlanCategoryId
         * and the widget-type checks read back, so they must stay in step. Pass appWidgetId 0 for
         * a plain result-returning pick, and widgetType 0 or 1 to choose which widget settings and
         * refresh broadcast apply.
         */
        public final Intent buildIntent(Context context, long categoryId, int appWidgetId, int widgetType) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, PlanCategoryPickerDialogActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-activity context such as a widget click.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("plan_category_id", categoryId);
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("appwidget_type", widgetType);
            return intent;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    protected void applyTheme() {
        setTheme(ThemeAttrs.getDialogStyleRes(21));
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_appwidget_picker_dialog;
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams != null) {
            // The dialog window spans the full screen width.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the window finishes the activity without setResult, so the caller gets
        // Android's default RESULT_CANCELED.
        setFinishOnTouchOutside(true);
        // Order matters here: initPicker uses pickerView, and reloadCategories runs through
        // mPlanPresenter, so both must be set before the reload starts.
        findPickerView();
        initPicker();
        appWidgetId = readAppWidgetId();
        mPlanPresenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
        reloadCategories();
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleans up as soon as the activity is finishing, so disposed loads no longer deliver to a
        // closing dialog. finishOnce can therefore run twice, here and again in onDestroy.
        if (isFinishing()) {
            finishOnce();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishOnce();
    }

    /**
     * Has no run-once flag: each call releases the presenter, disposes both subscriptions and
     * unregisters from the event bus again. It throws if it is called before onCreate has set
     * mPlanPresenter.
     */
    private void finishOnce() {
        BasePresenter basePresenter = mPlanPresenter;
        if (basePresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlanPresenter");
            basePresenter = null;
        }
        basePresenter.release();
        Disposable disposable = refreshDisp;
        if (disposable != null) {
            disposable.dispose();
        }
        Disposable disposable2 = categoriesDisp;
        if (disposable2 != null) {
            disposable2.dispose();
        }
        EventBusHelper.unregisterSafely(this);
    }

    private int readAppWidgetId() {
        Intent intent = getIntent();
        // Falls back to 0, meaning no widget, when the intent or the extra is missing.
        return intent != null ? intent.getIntExtra("appWidgetId", 0) : 0;
    }

    private long readPlanCategoryId() {
        Intent intent = getIntent();
        // -2000 is the fallback when the extra is missing. Unless some category carries that id,
        // the count load then moves the selection to the collect box.
        return intent != null ? intent.getLongExtra("plan_category_id", -2000L) : -2000L;
    }

    private void loadCategories(List<? extends PlanCategory> filteredCategories) {
        // Disposes any earlier count load, so only the result for the newest filtered list reaches
        // the adapter.
        Disposable disposable = categoriesDisp;
        if (disposable != null) {
            disposable.dispose();
        }
        // Counts are loaded for the current user and widget on an io thread and delivered on the
        // main thread, where the adapter is updated.
        Single observeOn = WidgetSettings.getTodoSetting().loadCategoryCounts(UserSession.getUserIdLong(), filteredCategories, appWidgetId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        final class categoriesLoadHandler extends Lambda implements Function1 {
            public final void handle(List list) {
                categories = list;
                // Checks the intent's id against filteredCategories, not the adapter's current
                // selection, so every reload applies the check again. For example, intent id 42
                // with loaded ids [1, 7] resets the selection to the collect box, while intent id
                // 7 is kept.
                if (PlanCategoryPickerDialogActivity.isCategoryMissing(PlanCategoryPickerDialogActivity.this, filteredCategories, PlanCategoryPickerDialogActivity.getPlanCategoryId(PlanCategoryPickerDialogActivity.this))) {
                    PickerDialogView.PickerAdapter pickerAdapter = PlanCategoryPickerDialogActivity.getPickerAdapter(PlanCategoryPickerDialogActivity.this);
                    if(pickerAdapter == null){
                        Intrinsics.throwUninitializedPropertyAccessException("mPickerAdapter");
                        pickerAdapter = null;
                    }
                    Number collectBoxId = PlanCateIds.ID_COLLECT_BOX;
                    Intrinsics.checkNotNullExpressionValue(collectBoxId, "ID_COLLECT_BOX");
                    pickerAdapter.setSelectedId(collectBoxId.longValue());
                }
                // The list is handed over only after any change to the selected id, so the adapter
                // receives both together.
                PlanCategoryPickerAdapter pickerAdapter2 = PlanCategoryPickerDialogActivity.getPickerAdapter(PlanCategoryPickerDialogActivity.this);
                if (pickerAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPickerAdapter");
                    pickerAdapter2 = null;
                }
                pickerAdapter2.setCategories(list);
            }

            categoriesLoadHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                handle((List) value);
                return Unit.INSTANCE;
            }
        }
        Function1 loadHandler = new categoriesLoadHandler();
        // Keeps the Disposable in categoriesDisp. Each emitted list reaches the local handler
        // through invokeOnLoaded.
        categoriesDisp = observeOn.subscribe(value -> invokeOnLoaded(loadHandler, value));
    }

    private void initPicker() {
        mPickerAdapter = new PlanCategoryPickerAdapter();
        // The category id from the intent is marked as selected before any category has loaded.
        mPickerAdapter.setSelectedId(readPlanCategoryId());
        PickerDialogView.PickerAdapter pickerAdapter = mPickerAdapter;
        if (pickerAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPickerAdapter");
            pickerAdapter = null;
        }
        final class categoryPickedhandler extends Lambda implements Function1 {
            public final void handle(PlanCategory it) {
                Intrinsics.checkNotNullParameter(it, "it");
                onCategoryPicked(PlanCategoryPickerDialogActivity.this, it);
            }

            categoryPickedhandler() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                handle((PlanCategory) value);
                return Unit.INSTANCE;
            }
        }
        categoryPickedhandler pickedHandler = new categoryPickedhandler();
        // A pick travels through ItemSelectedListenerAdapter, the local handler and
        // onCategoryPicked to selectCategory. The handler throws on a null category.
        pickerAdapter.setSelectionListener(new ItemSelectedListenerAdapter(pickedHandler));
        pickerView.setTitle("\u9009\u62e9\u5f85\u529e\u5206\u7c7b");
        PickerDialogView pickerDialogView = pickerView;
        PickerDialogView pickerDialogView2 = null;
        if (pickerDialogView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pickerView");
            pickerDialogView = null;
        }
        pickerDialogView.setPickerAdapter(mPickerAdapter);
        PickerDialogView pickerDialogView3 = pickerView;
        if (pickerDialogView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pickerView");
        } else {
            pickerDialogView2 = pickerDialogView3;
        }
        // Cancel closes the dialog with RESULT_CANCELED and no data.
        pickerDialogView2.setOnCancelClickListener(() -> finishCancelled(PlanCategoryPickerDialogActivity.this)
        );
    }

    @SuppressLint({"CheckResult"})
    private void selectCategory(PlanCategory planCategory) {
        // Without a widget, the pick is returned at once to the calling activity under
        // select_plan_category_id, and no setting is written.
        if (appWidgetId == 0) {
            Intent intent = new Intent();
            Number id = planCategory.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            intent.putExtra("select_plan_category_id", id.longValue());
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // With a widget, the settings write runs on an io thread in selectCategoryAsync, and the
        // handler below runs on the main thread once TRUE is emitted.
        Single observeOn = Single.create(emitter -> selectCategoryAsync(PlanCategoryPickerDialogActivity.this, planCategory, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        final class compeleteHandler extends Lambda implements Function1 {
            public final void handle(Boolean saved) {
                Activity activity = PlanCategoryPickerDialogActivity.this;
                Intent intent = new Intent();
                Number id = planCategory.getId();
                Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                intent.putExtra("select_plan_category_id", id.longValue());
                // The result is set before finish so that the caller still receives the chosen id.
                activity.setResult(Activity.RESULT_OK, intent);
                Integer widgetType = null;
                if (PlanCategoryPickerDialogActivity.getAppWidgetId(PlanCategoryPickerDialogActivity.this) != 0) {
                    Intent launchIntent = PlanCategoryPickerDialogActivity.this.getIntent();
                    if (launchIntent != null) {
                        widgetType = launchIntent.getIntExtra("appwidget_type", -1);
                    }
                    // Widget type 0 refreshes through WMTodoAppWidgetProvider and type 1 through
                    // WMTodoGrade4AppWidgetProvider. A missing intent, a missing extra (read as
                    // -1) or any other value sends no broadcast, but the result is still set.
                    if (widgetType != null && widgetType.intValue() == 0) {
                        WMTodoAppWidgetProvider.sendRefreshBroadcast(PlanCategoryPickerDialogActivity.getAppWidgetId(PlanCategoryPickerDialogActivity.this));
                    } else if (widgetType != null && widgetType.intValue() == 1) {
                        WMTodoGrade4AppWidgetProvider.sendRefreshBroadcast(PlanCategoryPickerDialogActivity.getAppWidgetId(PlanCategoryPickerDialogActivity.this));
                    }
                }
                PlanCategoryPickerDialogActivity.this.finish();
            }

            compeleteHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                handle((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        compeleteHandler compeleteHandler = new compeleteHandler();
        // This Disposable is not stored, so finishOnce does not dispose this chain.
        observeOn.subscribe(value -> invokeOnSelect(compeleteHandler, value));
    }

    private void assignWidget(long cateId) {
        // Gets or creates this user's setting for the widget. A category that is not available for
        // the user falls back to the collect box before the setting is saved.
        PlanItemExtended itemForWidget = WidgetSettings.getTodoSetting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
        if (!PlanHelper.isCategoryAvailable(UserSession.getUserIdLong(), cateId)) {
            Number ID_COLLECT_BOX = PlanCateIds.ID_COLLECT_BOX;
            Intrinsics.checkNotNull(ID_COLLECT_BOX);
            cateId = ID_COLLECT_BOX.longValue();
        }
        itemForWidget.setCategoryId(cateId);
        WidgetSettings.getTodoSetting().updateSetting(itemForWidget);
    }

    private void assignGrade4Widget(long cateId) {
        // Same flow as assignWidget, but on the getTodoGrade4Setting store, whose entries are
        // PlanItem rather than PlanItemExtended.
        PlanItem itemForWidget = WidgetSettings.getTodoGrade4Setting().getOrCreate(UserSession.getUserIdLong(), appWidgetId);
        if (!PlanHelper.isCategoryAvailable(UserSession.getUserIdLong(), cateId)) {
            Number ID_COLLECT_BOX = PlanCateIds.ID_COLLECT_BOX;
            Intrinsics.checkNotNull(ID_COLLECT_BOX);
            cateId = ID_COLLECT_BOX.longValue();
        }
        itemForWidget.setCategoryId(cateId);
        WidgetSettings.getTodoGrade4Setting().updateSetting(itemForWidget);
    }

    @Override
    public void loadPlanCategorysComplete(List<? extends PlanCategory> cates) {
        Intrinsics.checkNotNullParameter(cates, "cates");
        // runOnUiThread runs the block at once when already on the main thread and posts it there
        // otherwise, so filtering and loadCategories always start on the main thread.
        runOnUiThread(() -> applyFilteredCategories(cates, PlanCategoryPickerDialogActivity.this));
    }

    private void reloadCategories() {
        // Disposes an earlier reload, so only the newest reload's subscription is held.
        Disposable disposable = refreshDisp;
        if (disposable != null) {
            disposable.dispose();
        }
        // refreshInBackground never signals the emitter, so subscribe() receives no value. The
        // chain only moves the presenter call onto an io thread.
        refreshDisp = Single.create(emitter -> refreshInBackground(PlanCategoryPickerDialogActivity.this, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    // True when no category in the list has the given id.
    private boolean isCategoryIdMissing(List<? extends PlanCategory> list, long categoryId) {
        // Walks the list the way indexOf would, leaving index at -1 only when the iterator runs
        // out; null ids never match. For example, ids [5, null, 9] with categoryId 9 stop at index
        // 2 and return false, while categoryId 3 returns true. An empty list always returns true.
        Iterator<? extends PlanCategory> it = list.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            Long id = it.next().getId();
            if (id != null && id == categoryId) {
                break;
            }
            index++;
        }
        return index == -1;
    }

    /**
     * Handlers run on the main thread (ThreadMode.MAIN). Any category edit or deletion reloads the
     * whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryUpdateEvent(CategoryUpdatedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        reloadCategories();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryDeleteEvent(CategoryDeletedEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        reloadCategories();
    }

    /**
     * Sync events trigger a reload only when their flag is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCateSyncEvent(MuteFlag event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue()) {
            reloadCategories();
        }
    }

    /**
     * Only the removal of this widget counts. The nonzero check keeps a picker opened with
     * appWidgetId 0 from reacting to events that carry 0. The alert cannot be dismissed, so its
     * single button, which finishes with RESULT_CANCELED, is the only way out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAppWidgetDeleteEvent(IntEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getValue() != 0 && event.getValue() == appWidgetId) {
            CustomAlertDialog.newBuilder(this).setOneButton(true).setMessageText("\u684c\u9762\u5c0f\u7ec4\u4ef6\u5df2\u88ab\u79fb\u9664\uff01").setGravity(Gravity.CENTER).makeNonDismissable().setPositiveColor(cn.cynevik.android.R.color.red8).setPositiveButton("\u9000\u51fa", (arg1, arg2) -> finishAfterDismiss(PlanCategoryPickerDialogActivity.this, arg1, arg2)).show();
        }
    }

    /**
     * Drops the filed box by comparing each id with Intrinsics.areEqual, which treats two nulls as
     * equal and uses equals otherwise. The survivors go to loadCategories as a new list.
     */
    private static final void applyFilteredCategories(List list, PlanCategoryPickerDialogActivity planCategoryPickerDialogActivity) {
        Intrinsics.checkNotNullParameter(list, "$cates");
        Intrinsics.checkNotNullParameter(planCategoryPickerDialogActivity, "this$0");
        Iterable iterable = list;
        Collection accumulator = new ArrayList();
        for (Object tempObj : iterable) {
            if (!Intrinsics.areEqual(((PlanCategory) tempObj).getId(), PlanCateIds.ID_FILED_BOX)) {
                accumulator.add(tempObj);
            }
        }
        planCategoryPickerDialogActivity.loadCategories(CollectionsKt.toList(accumulator));
    }

    /**
     * Bridges the Rx consumer lambda to the Kotlin Function1. invokeOnSelect does the same for the
     * selection chain.
     */
    private static final void invokeOnLoaded(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    private static final void finishCancelled(PlanCategoryPickerDialogActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * Entry point that the picker's local handler calls; it forwards to selectCategory.
     */
    public static final void onCategoryPicked(PlanCategoryPickerDialogActivity activity, PlanCategory planCategory) {
        activity.selectCategory(planCategory);
    }

    /**
     * Runs on an io thread. Widget type 0 writes the assignWidget setting and type 1 the
     * assignGrade4Widget one. For any other or missing type nothing is written, yet TRUE is still
     * emitted, so the dialog still sets its result and finishes.
     */
    private static final void selectCategoryAsync(PlanCategoryPickerDialogActivity activity, PlanCategory planCategory, SingleEmitter emitter) {
        Integer widgetType = null;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(planCategory, "$planCategory");
        Intrinsics.checkNotNullParameter(emitter, "it");
        Intent intent = activity.getIntent();
        if (intent != null) {
            widgetType = intent.getIntExtra("appwidget_type", -1);
        }
        if (widgetType != null && widgetType.intValue() == 0) {
            Number id = planCategory.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            activity.assignWidget(id.longValue());
        } else if (widgetType != null && widgetType.intValue() == 1) {
            Number id2 = planCategory.getId();
            Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
            activity.assignGrade4Widget(id2.longValue());
        }
        emitter.onSuccess(Boolean.TRUE);
    }

    private static final void invokeOnSelect(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    /**
     * Runs on an io thread. It passes true to getAllCategorysAndCollected and never calls the
     * emitter.
     */
    private static final void refreshInBackground(PlanCategoryPickerDialogActivity activity, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(emitter, "it");
        PlanPresenter planPresenter = activity.mPlanPresenter;
        if (planPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlanPresenter");
            planPresenter = null;
        }
        planPresenter.getAllCategorysAndCollected(true);
    }

    /**
     * Dismisses the alert before setting the cancelled result and finishing.
     */
    private static final void finishAfterDismiss(PlanCategoryPickerDialogActivity planCategoryPickerDialogActivity, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(planCategoryPickerDialogActivity, "this$0");
        dialogInterface.dismiss();
        planCategoryPickerDialogActivity.setResult(Activity.RESULT_CANCELED);
        planCategoryPickerDialogActivity.finish();
    }

    /**
     * These static accessors let the local handler classes reach the activity's state.
     * getPlanCategoryId reads the intent again on each call.
     */
    public static final int getAppWidgetId(PlanCategoryPickerDialogActivity activity) {
        return activity.appWidgetId;
    }

    public static final PlanCategoryPickerAdapter getPickerAdapter(PlanCategoryPickerDialogActivity activity) {
        return activity.mPickerAdapter;
    }

    public static final long getPlanCategoryId(PlanCategoryPickerDialogActivity activity) {
        return activity.readPlanCategoryId();
    }

    public static final boolean isCategoryMissing(PlanCategoryPickerDialogActivity activity, List list, long categoryId) {
        return activity.isCategoryIdMissing(list, categoryId);
    }

    public static final void setCategories(PlanCategoryPickerDialogActivity activity, List list) {
        activity.categories = list;
    }

    /**
     * Static shortcut to companion.buildIntent with the same arguments.
     */
    public static final Intent createIntent(Context context, long planCategoryId, int appWidgetId, int widgetType) {
        return companion.buildIntent(context, planCategoryId, appWidgetId, widgetType);
    }
}
