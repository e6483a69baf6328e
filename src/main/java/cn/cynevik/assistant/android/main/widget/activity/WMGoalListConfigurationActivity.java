/*
 * Lets the user set up a goal list widget. The list starts with a preview row, a switch with id 1
 * and a title row, and then shows one selectable row per goal. onCreate reads the widget id and
 * hands it to GoalsViewModel. It then sets up the views, the adapter and four LiveData observers,
 * and finally sends an option menu broadcast for an existing widget. The adapter sends the chosen
 * goal list to setGoalList and the switch state to setHideCompleted. The view model's goal lists,
 * preview days and hide-completed flag flow back into the adapter. Confirming builds a NoteItem on
 * an IO thread, then redraws the widget and its option menu on the main thread and finishes with
 * RESULT_OK.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMGoalListAppWidgetProvider;

import com.umeng.umcrash.UMCrash;

import app.goal.widget2.GoalsViewModel;

import app.goal.widget.GoalListConfigAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import layoutitem.NoteItem;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import app.util.ToastUtils;

import app.widget.config.BaseWidgetConfigActivity;

/*
    目标列表小部件设置页
 */
public final class WMGoalListConfigurationActivity extends BaseWidgetConfigActivity {

    //<editor-fold desc="Fields">
    public static final WMGoalListConfigurationActivity.Companion Companion = new WMGoalListConfigurationActivity.Companion((DefaultConstructorMarker) null);
    /**
     * The view and adapter fields stay null until initViews or initRecyclerView assigns them.
     * Every read checks for null and throws Kotlin's UninitializedPropertyAccessException with the
     * field name.
     */
    private TextView tvConfirm;
    private RecyclerView rvConfig;
    private GoalListConfigAdapter mAdapter;
    private GoalsViewModel mViewModel;
    /**
     * Comes from getWidgetId in onCreate. It keys the view model and is the target of updateOne,
     * updateOptionMenu, the broadcast and the result extra.
     */
    private int appWidgetId;

    //</editor-fold>

    //<editor-fold desc="method">
    private final void bindWidget() {
        // 0 is the value AppWidgetManager uses for an invalid id. In that case no broadcast is
        // sent.
        int widgetId = this.appWidgetId;
        // Only for a widget that is already placed
        if (widgetId != 0) {
            // Targets WMGoalListAppWidgetProvider with this one widget id.
            BaseNoteWidgetProvider.sendOptionMenuBroadcast(this, WMGoalListAppWidgetProvider.class, widgetId);
        }

    }

    /**
     * The adapter has to exist before observeViewModel runs, because every observer reads
     * mAdapter.
     */
    private final void initRecyclerView() {
        this.mAdapter = this.createAdapter();
        RecyclerView recyclerView = this.rvConfig;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvConfig");
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView configList = this.rvConfig;
        if (configList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvConfig");
        }

        GoalListConfigAdapter configAdapter = this.mAdapter;
        if (configAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        configList.setAdapter(configAdapter);
    }

    /**
     * Registers four lifecycle-bound observers. LiveData replays the latest value when the
     * activity becomes active, so the adapter is filled again after a rotation. mViewModel must
     * already be set.
     */
    private final void observeViewModel() {
        GoalsViewModel selectedViewModel = this.mViewModel;
        if (selectedViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        // Observers first fire once the activity is started, after onCreate has finished setting
        // mAdapter.
        // The view model keeps the widget's chosen goals in getGoals and every goal in
        // getSelectedGoals: the chosen ones are ticked, and every goal is a row to pick.
        LiveData selectedGoalsData = selectedViewModel.getGoals();
        Function1<List, Unit> selectedGoalsObserver = new Function1<List, Unit>() {
            public void accept(List goals) {
                GoalListConfigAdapter configAdapter = WMGoalListConfigurationActivity.this.mAdapter;
                if (configAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                // A null list is replaced with an empty one, so the adapter always receives a
                // list.
                configAdapter.setSelectedGoals(goals == null ? CollectionsKt.emptyList() : goals);
            }

            @Override
            public Unit invoke(List goals) {
                this.accept(goals);
                return Unit.INSTANCE;
            }
        };
        selectedGoalsData.observe(this, value -> deliverSelectedGoals(selectedGoalsObserver, value));
        GoalsViewModel daysViewModel = this.mViewModel;
        if (daysViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData goalDaysData = daysViewModel.getGoalDays();
        Function1<List, Unit> goalDaysObserver = new Function1<List, Unit>() {
            public void accept(List goalDays) {
                GoalListConfigAdapter configAdapter = WMGoalListConfigurationActivity.this.mAdapter;
                if (configAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                // Null becomes an empty list. For example, no emitted days leaves the preview with
                // no rows.
                configAdapter.setPreviewDays(goalDays == null ? CollectionsKt.emptyList() : goalDays);
            }

            @Override
            public Unit invoke(List goalDays) {
                this.accept(goalDays);
                return Unit.INSTANCE;
            }
        };
        goalDaysData.observe(this, value -> deliverGoalDays(goalDaysObserver, value));
        GoalsViewModel goalsViewModel = this.mViewModel;
        if (goalsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData goalsData = goalsViewModel.getSelectedGoals();
        Function1<List, Unit> goalsObserver = new Function1<List, Unit>() {
            public void accept(List goals) {
                GoalListConfigAdapter configAdapter = WMGoalListConfigurationActivity.this.mAdapter;
                if (configAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                // Null or empty becomes an empty selector list through toAdapterItems.
                configAdapter.setSelectorItems(WMGoalListConfigurationActivity.this.toAdapterItems(goals));
            }

            @Override
            public Unit invoke(List goals) {
                this.accept(goals);
                return Unit.INSTANCE;
            }
        };
        goalsData.observe(this, value -> deliverGoals(goalsObserver, value));
        GoalsViewModel soundViewModel = this.mViewModel;
        if (soundViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData soundData = soundViewModel.getHideCompleted();
        Function1<Boolean, Unit> soundObserver = new Function1<Boolean, Unit>() {
            public void accept(Boolean enabled) {
                // A null flag is ignored, so the switch keeps whatever state it last showed.
                if (enabled != null) {
                    GoalListConfigAdapter configAdapter = WMGoalListConfigurationActivity.this.mAdapter;
                    if (configAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    }

                    // Id 1 matches the SwitchItem built in createMenuItems.
                    configAdapter.setSwitchChecked(1, enabled);
                }
            }

            @Override
            public Unit invoke(Boolean enabled) {
                this.accept(enabled);
                return Unit.INSTANCE;
            }
        };
        soundData.observe(this, value -> deliverSoundEnabled(soundObserver, value));
    }

    /**
     * The Disposable returned by subscribe is not kept, and the CheckResult lint warning is
     * suppressed for that reason.
     */
    @SuppressLint({"CheckResult"})
    private final void saveConfiguration() {
        GoalsViewModel goalsViewModel = this.mViewModel;
        if (goalsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        // createWidgetConfigObservable runs on Schedulers.io. The NoteItem or error comes back on
        // the main thread, where the handlers touch the widget, the toast and the activity.
        Observable saveObservable = goalsViewModel.createWidgetConfigObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Function1<NoteItem, Unit> onSuccess = new Function1<NoteItem, Unit>() {
            // Refresh the widget, then hand its id back to the widget host
            public void accept(NoteItem data) {
                Context applicationContext = WMGoalListConfigurationActivity.this.getApplicationContext();
                // Redraws this widget from the emitted NoteItem, with false as the last argument.
                WMGoalListAppWidgetProvider.Companion.updateOne(applicationContext, WMGoalListConfigurationActivity.this.appWidgetId, data, false);
                // The option menu is refreshed after the content update, for the same widget id.
                WMGoalListAppWidgetProvider.Companion.updateOptionMenu(WMGoalListConfigurationActivity.this, WMGoalListConfigurationActivity.this.appWidgetId);
                Intent intent = new Intent();
                // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID. The host
                // reads it with RESULT_OK to accept the configured widget.
                intent.putExtra("appWidgetId", WMGoalListConfigurationActivity.this.appWidgetId);
                WMGoalListConfigurationActivity.this.setResult(RESULT_OK, intent);
                WMGoalListConfigurationActivity.this.finish();
            }

            @Override
            public Unit invoke(NoteItem data) {
                this.accept(data);
                return Unit.INSTANCE;
            }
        };
        Consumer successConsumer = value -> deliverSaveResult(onSuccess, value);
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            public void accept(Throwable err) {
                // On failure the activity stays open for another attempt, and the error is logged
                // through UMCrash.
                ToastUtils.showFailureToast(WMGoalListConfigurationActivity.this, "保存失败");
                UMCrash.generateCustomLog(err, "小部件保存失败");
            }

            @Override
            public Unit invoke(Throwable err) {
                this.accept(err);
                return Unit.INSTANCE;
            }
        };
        // Success and error each pass through a static deliver helper that forwards the untyped
        // value.
        saveObservable.subscribe(successConsumer, value -> deliverSaveError(onError, value));
    }

    /**
     * Wraps each goal in a SelectorItem, keeping the list order. For example, goals [a, b] give
     * two items.
     */
    private final List<GoalListConfigAdapter.SelectorItem> toAdapterItems(List<? extends Goal> goals) {
        if (goals != null && !goals.isEmpty()) {
            // collectionSizeOrDefault uses the size for any Collection and 10 otherwise. A
            // two-goal list therefore gets capacity 2.
            ArrayList<GoalListConfigAdapter.SelectorItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(goals, 10));
            for (Goal goal : goals) {
                items.add(new GoalListConfigAdapter.SelectorItem(goal));
            }
            return items;
        }

        return CollectionsKt.emptyList();
    }

    /**
     * The value reaches the Function1 untyped. A value of an unexpected type fails with
     * ClassCastException in the typed accept.
     */
    private static final void deliverSaveResult(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverSaveError(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverSelectedGoals(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverGoalDays(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverGoals(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverSoundEnabled(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void onConfirmClick(WMGoalListConfigurationActivity activity, View view) {
        activity.saveConfiguration();
    }

    /**
     * The preview starts empty and the switch starts unchecked. The getGoalDays and
     * getHideCompleted observers replace both states.
     */
    private final List<GoalListConfigAdapter.ConfigItem> createMenuItems() {
        return kotlin.collections.CollectionsKt.listOf(new GoalListConfigAdapter.ConfigItem[]{new GoalListConfigAdapter.PreviewItem(CollectionsKt.emptyList()), new GoalListConfigAdapter.SwitchItem(1, "音效", false), new GoalListConfigAdapter.TitleItem("选择打卡项目")});
    }

    /**
     * Unlike the single-goal screen, this adapter also takes the activity as its first argument.
     * Each listener forwards to a static handler that receives the activity explicitly.
     */
    private final GoalListConfigAdapter createAdapter() {
        GoalListConfigAdapter configAdapter = new GoalListConfigAdapter(this, this.createMenuItems());
        WMGoalListConfigurationActivity that = this;
        // Hands the preview ImageView to loadWallpaper from the base class.
        configAdapter.setPreviewListener(imageView -> onPreviewImage(that, imageView));
        configAdapter.setGoalsListener(list -> onGoalListSelected(that, list));
        configAdapter.setSwitchListener((switchItem, checked) -> onSwitchChanged(that, switchItem, checked));
        return configAdapter;
    }

    private static final void onPreviewImage(WMGoalListConfigurationActivity activity, ImageView imageView) {
        activity.loadWallpaper(imageView);
    }

    /**
     * The list from the adapter goes to setGoalList unchanged, with no null check here.
     */
    private static final void onGoalListSelected(WMGoalListConfigurationActivity activity, List list) {
        GoalsViewModel goalsViewModel = activity.mViewModel;
        if (goalsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        goalsViewModel.setGoalList(list);
    }

    private static final void onSwitchChanged(WMGoalListConfigurationActivity activity, GoalListConfigAdapter.SwitchItem switchItem, boolean checked) {
        // Switch 1 is the sound effect item
        if (switchItem.getId() == 1) {
            GoalsViewModel goalsViewModel = activity.mViewModel;
            if (goalsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            goalsViewModel.setHideCompleted(checked);
        }

    }

    /**
     * Must run before bindConfirmClick and initRecyclerView, which read the fields assigned here.
     * The casts fail if the layout's ids point to other view types.
     */
    private final void initViews() {
        View view = this.findViewById(R.id.tv_confirm);
        this.tvConfirm = (TextView) view;
        view = this.findViewById(R.id.rv_config);
        this.rvConfig = (RecyclerView) view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goal_list_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.goal_list_configuration);
        this.appWidgetId = this.getWidgetId();

        // NewInstanceFactory builds GoalsViewModel with its no-argument constructor. The provider
        // keeps the same instance across configuration changes.
        GoalsViewModel goalsViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(GoalsViewModel.class);
        this.mViewModel = goalsViewModel;
        // The id is set before observers attach or the broadcast goes out.
        goalsViewModel.setWidgetId(this.appWidgetId);
        this.initViews();
        this.bindConfirmClick();
        this.initRecyclerView();
        this.observeViewModel();
        // Runs after the observers are registered, as the last step of setup.
        this.bindWidget();
    }

    /**
     * Pressing confirm starts saveConfiguration. Each press starts a new save.
     */
    private final void bindConfirmClick() {
        TextView confirmView = this.tvConfirm;
        if (confirmView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
        }

        WMGoalListConfigurationActivity that = this;
        confirmView.setOnClickListener(view -> onConfirmClick(that, view));
    }
    //</editor-fold>

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only calls the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
