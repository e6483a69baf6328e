/*
 * Lets the user set up one goal check-in widget. The list starts with a preview row, a switch with
 * id 1 and a title row, and then shows one selectable row per goal. onCreate reads the widget id
 * and hands it to GoalWidgetViewModel. It then sets up the views, the adapter and the LiveData
 * observers in that order, because each step reads fields set by the step before it. Adapter
 * events reach the view model through setGoal and setChecked, and the view model's goal, day,
 * goals and checked data flow back into the adapter. Confirming builds widget data on an IO
 * thread, then updates that widget on the main thread and finishes with RESULT_OK.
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
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;

import com.umeng.umcrash.UMCrash;

import app.goal.widget2.GoalWidgetViewModel;

import app.goal.widget.GoalConfigAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

import io.reactivex.functions.Consumer;

import app.util.ToastUtils;

import app.widget.config.BaseWidgetConfigActivity;

/*
    打卡任务小部件配置页
 */
public final class WMGoalConfigurationActivity extends BaseWidgetConfigActivity {

    //<editor-fold desc="Fields">
    public static final WMGoalConfigurationActivity.Companion Companion = new WMGoalConfigurationActivity.Companion((DefaultConstructorMarker) null);
    /**
     * The view and adapter fields stay null until initViews or initRecyclerView assigns them.
     * Every read checks for null first and throws Kotlin's UninitializedPropertyAccessException
     * with the field name, so a call made out of order fails at once.
     */
    private TextView tvConfirm;
    private RecyclerView rvConfig;
    private GoalConfigAdapter mAdapter;
    private GoalWidgetViewModel mViewModel;
    /**
     * Comes from getWidgetId in onCreate. It keys the view model, picks which widget updateOne
     * redraws, and is returned to the host as the result extra.
     */
    private int appWidgetId;
    //</editor-fold>

    //<editor-fold desc="method">
    private final void initRecyclerView() {
        // The adapter has to exist before observeViewModel runs, because every observer reads
        // mAdapter.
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

        GoalConfigAdapter configAdapter = this.mAdapter;
        if (configAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        configList.setAdapter(configAdapter);
    }

    /**
     * Registers four observers tied to this activity's lifecycle. LiveData delivers values only
     * while the activity is at least started, and it replays the latest value when the activity
     * becomes active. So after a rotation the adapter receives the current goal, day, goal list
     * and switch state again. mViewModel and mAdapter must already be set.
     */
    private final void observeViewModel() {
        GoalWidgetViewModel goalViewModel = this.mViewModel;
        if (goalViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData goalData = goalViewModel.getGoal();
        // Each anonymous Function1 implements invoke by calling accept and returning
        // Unit.INSTANCE. The lambda given to observe reaches it through deliverGoal.
        Function1<Goal, Unit> goalObserver = new Function1<Goal, Unit>() {
            public void accept(Goal goal) {
                GoalConfigAdapter configAdapter = WMGoalConfigurationActivity.this.mAdapter;
                if (configAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }
                // The goal is passed on as emitted, including null.
                configAdapter.selectGoal(goal);
            }

            @Override
            public Unit invoke(Goal goal) {
                this.accept(goal);
                return Unit.INSTANCE;
            }
        };
        goalData.observe(this, value -> deliverGoal(goalObserver, value));
        GoalWidgetViewModel dayViewModel = this.mViewModel;
        if (dayViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData goalDayData = dayViewModel.getDay();
        Function1<GoalDay, Unit> goalDayObserver = new Function1<GoalDay, Unit>() {
            public void accept(GoalDay goalDay) {
                GoalConfigAdapter configAdapter = WMGoalConfigurationActivity.this.mAdapter;
                if (configAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                // Refreshes the preview row with the emitted GoalDay, null included.
                configAdapter.updatePreview(goalDay);
            }

            @Override
            public Unit invoke(GoalDay goalDay) {
                this.accept(goalDay);
                return Unit.INSTANCE;
            }
        };
        goalDayData.observe(this, value -> deliverGoalDay(goalDayObserver, value));
        GoalWidgetViewModel goalsViewModel = this.mViewModel;
        if (goalsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData goalsData = goalsViewModel.getGoals();
        Function1<List, Unit> goalsObserver = new Function1<List, Unit>() {
            public void accept(List goals) {
                GoalConfigAdapter configAdapter = WMGoalConfigurationActivity.this.mAdapter;
                if (configAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }

                // A null or empty list becomes an empty list through toAdapterItems, which clears
                // the goal rows.
                configAdapter.setSelectorItems(WMGoalConfigurationActivity.this.toAdapterItems(goals));
            }

            @Override
            public Unit invoke(List goals) {
                this.accept(goals);
                return Unit.INSTANCE;
            }
        };
        goalsData.observe(this, value -> deliverGoals(goalsObserver, value));
        GoalWidgetViewModel soundViewModel = this.mViewModel;
        if (soundViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        LiveData soundData = soundViewModel.getChecked();
        Function1<Boolean, Unit> soundObserver = new Function1<Boolean, Unit>() {
            public void accept(Boolean enabled) {
                // A null value is ignored, so the switch keeps whatever state it last showed.
                if (enabled != null) {
                    GoalConfigAdapter configAdapter = WMGoalConfigurationActivity.this.mAdapter;
                    if (configAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    }

                    // Id 1 matches the SwitchItem built in createMenuItems. Any other id would not
                    // match that row.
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
        GoalWidgetViewModel goalViewModel = this.mViewModel;
        if (goalViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }

        // createWidgetDataObservable runs on Schedulers.io. Results come back on the main thread
        // because the handlers show a toast, set the result and finish the activity.
        Observable saveObservable = goalViewModel.createWidgetDataObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        Function1<WMGoalAppWidgetProvider.WidgetData, Unit> onSuccess = new Function1<WMGoalAppWidgetProvider.WidgetData, Unit>() {
            @Override
            public Unit invoke(WMGoalAppWidgetProvider.WidgetData data) {
                this.accept(data);
                return Unit.INSTANCE;
            }

            // Refresh the widget, then hand its id back to the widget host
            public final void accept(WMGoalAppWidgetProvider.WidgetData data) {
                Context applicationContext = WMGoalConfigurationActivity.this.getApplicationContext();
                // Redraws only the widget with appWidgetId, using the setting and goal day carried
                // in the emitted data.
                WMGoalAppWidgetProvider.Companion.updateOne(applicationContext, WMGoalConfigurationActivity.this.appWidgetId, data.getSetting(), data.getGoalDay());
                Intent intent = new Intent();
                // "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, which the
                // widget host reads together with RESULT_OK to learn which widget was configured.
                intent.putExtra("appWidgetId", WMGoalConfigurationActivity.this.appWidgetId);
                WMGoalConfigurationActivity.this.setResult(RESULT_OK, intent);
                WMGoalConfigurationActivity.this.finish();
            }
        };
        Consumer successConsumer = value -> deliverSaveResult(onSuccess, value);
        Function1<Throwable, Unit> onError = new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable err) {
                this.accept(err);
                return Unit.INSTANCE;
            }

            public final void accept(Throwable err) {
                // On failure the activity stays open, so the user can press confirm again.
                ToastUtils.showFailureToast(WMGoalConfigurationActivity.this, "保存失败");
                UMCrash.generateCustomLog(err, "小部件保存失败");
            }
        };
        // Each handler is reached through a static deliver helper, which keeps the raw Consumer
        // values typed as Object.
        saveObservable.subscribe(successConsumer, value -> deliverSaveError(onError, value));
    }

    /**
     * Wraps each goal in a SelectorItem, keeping the list order. For example, goals [a, b, c]
     * become three items in that order.
     */
    private final List<GoalConfigAdapter.SelectorItem> toAdapterItems(List<? extends Goal> goals) {
        if (goals != null && !goals.isEmpty()) {
            // collectionSizeOrDefault returns the size for any Collection and 10 otherwise. A
            // three-goal list therefore gets capacity 3.
            ArrayList<GoalConfigAdapter.SelectorItem> items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(goals, 10));
            for (Goal goal : goals) {
                items.add(new GoalConfigAdapter.SelectorItem(goal));
            }
            return items;
        }

        return CollectionsKt.emptyList();
    }

    /**
     * Each deliver helper passes the untyped value to the Function1. A value of an unexpected type
     * fails with ClassCastException inside the typed accept.
     */
    private static final void deliverSaveResult(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverSaveError(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverGoal(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverGoalDay(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverGoals(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void deliverSoundEnabled(Function1 function, Object value) {
        function.invoke(value);
    }

    private static final void onConfirmClick(WMGoalConfigurationActivity activity, View view) {
        activity.saveConfiguration();
    }

    /**
     * The switch starts unchecked and the preview starts with no day. The observers on getChecked
     * and getDay later set their real state.
     */
    private final List<GoalConfigAdapter.Item> createMenuItems() {
        return kotlin.collections.CollectionsKt.listOf(new GoalConfigAdapter.Item[]{new GoalConfigAdapter.PreviewItem(null), new GoalConfigAdapter.SwitchItem(1, "音效", false), new GoalConfigAdapter.TitleItem("选择打卡项目")});
    }

    /**
     * Each listener forwards to a static handler that receives this activity explicitly.
     */
    private final GoalConfigAdapter createAdapter() {
        GoalConfigAdapter configAdapter = new GoalConfigAdapter(this.createMenuItems());
        WMGoalConfigurationActivity that = this;
        // Hands the preview ImageView to loadWallpaper from the base class.
        configAdapter.setPreviewListener(imageView -> onPreviewImage(that, imageView));
        configAdapter.setSelectorListener(target -> onGoalSelected(that, target));
        configAdapter.setSwitchListener((switchItem, checked) -> onSwitchChanged(that, switchItem, checked));
        return configAdapter;
    }

    private static final void onPreviewImage(WMGoalConfigurationActivity activity, ImageView imageView) {
        activity.loadWallpaper(imageView);
    }

    private static final void onGoalSelected(WMGoalConfigurationActivity activity, GoalConfigAdapter.SelectorItem target) {
        // A null selection is ignored, and the view model's goal is left as it was.
        if (target != null) {
            GoalWidgetViewModel goalViewModel = activity.mViewModel;
            if (goalViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            goalViewModel.setGoal(target.getGoal());
        }

    }

    private static final void onSwitchChanged(WMGoalConfigurationActivity activity, GoalConfigAdapter.SwitchItem switchItem, boolean checked) {
        // Switch 1 is the sound effect item
        if (switchItem.getId() == 1) {
            GoalWidgetViewModel goalViewModel = activity.mViewModel;
            if (goalViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            }

            goalViewModel.setChecked(checked);
        }

    }

    /**
     * Must run before bindConfirmClick and initRecyclerView, which both read the fields assigned
     * here. The casts fail if the layout's ids point to other view types.
     */
    private final void initViews() {
        View view = this.findViewById(R.id.tv_confirm);
        this.tvConfirm = (TextView) view;
        view = this.findViewById(R.id.rv_config);
        this.rvConfig = (RecyclerView) view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goal_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.goal_configuration);
        this.appWidgetId = this.getWidgetId();
        // NewInstanceFactory builds the view model with its no-argument constructor.
        // ViewModelProvider returns the same instance to this activity across configuration
        // changes.
        GoalWidgetViewModel goalViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(GoalWidgetViewModel.class);
        this.mViewModel = goalViewModel;
        // The id is set before any observer is attached.
        goalViewModel.setWidgetId(this.appWidgetId);
        this.initViews();
        this.bindConfirmClick();
        this.initRecyclerView();
        // Runs last because the observers read both mAdapter and mViewModel.
        this.observeViewModel();
    }

    /**
     * Pressing confirm starts saveConfiguration. Each press starts a new save.
     */
    private final void bindConfirmClick() {
        TextView confirmView = this.tvConfirm;
        if (confirmView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
        }

        WMGoalConfigurationActivity that = this;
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
