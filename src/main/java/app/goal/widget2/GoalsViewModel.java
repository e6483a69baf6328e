/*
 * Backs the goal-list widget configuration screen by loading a widget's stored settings, the goals
 * and their day records on an IO thread and publishing them through LiveData on the main thread.
 * Calling setWidgetId starts the chain: loadWidgetConfig stores the NoteItem and hide-completed
 * flag, then loadGoalsAndDays fetches goals for the parsed IDs, then loadGoalDays fetches their
 * days. Each loader disposes its previous subscription before starting, so only the latest request
 * can write its results. Event-bus notifications rerun loadGoalsAndDays with the currently shown
 * goal IDs. createWidgetConfigObservable writes the edited goals and flag back into the NoteItem
 * and persists it.
 */
package app.goal.widget2;

import android.appwidget.AppWidgetManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.EventBusHelper;

import app.events2.ValueEvent;

import app.state.GoalItemSyncResultEvent;

import layoutitem.NoteItem;
import app.todo.widget.WidgetSettings;

import app.base.util.UserSession;

import app.goal.presenter.GoalRepository;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ViewModel for the goal list widget configuration.
 */
public final class GoalsViewModel extends ViewModel {
    /**
     * Modifiable {@link Goal} List
     */
    private final MutableLiveData<List<Goal>> goalsData = new MutableLiveData<>();
    /**
     * Modifiable {@link GoalDay} List
     */
    private final MutableLiveData<List<GoalDay>> goalDaysData = new MutableLiveData<>();

    /**
     * Receives the first list from loadGoalsAndDays, which is every goal the repository returns,
     * and is exposed through getSelectedGoals.
     */
    private final MutableLiveData<List<Goal>> selectedGoalsData = new MutableLiveData<>();

    /**
     * Seeded from the stored item's isVisible value and written back into it by saveWidgetConfig.
     */
    private final MutableLiveData<Boolean> hideCompletedData = new MutableLiveData<>();
    private final GoalRepository goalSource;
    /**
     * Stays null until loadWidgetConfig delivers, and saveWidgetConfig refuses to save before
     * then.
     */
    private NoteItem widgetConfig;
    private Disposable goalsSyncDisposable;
    public GoalsViewModel() {
        goalSource = new GoalRepository();
        EventBusHelper.registerSafely(this);
    }

    /**
     * Fails the emitter when no valid widget ID was set (goalId still 0) or the stored config has
     * not loaded yet; otherwise it copies the current goal IDs and flag into the item, persists
     * it, then emits that one item.
     */
    private static void saveWidgetConfig(@NonNull GoalsViewModel vm, @NonNull ObservableEmitter<NoteItem> emitter) {
        if (vm.goalId == 0) {
            emitter.onError(new IllegalArgumentException("无效的小部件 ID"));
            return;
        }
        NoteItem item = vm.widgetConfig;
        if (item == null) {
            emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
            return;
        }
        // A null goal list leaves the item's stored ID list as it was rather than clearing it.
        List<Goal> goals = vm.goalsData.getValue();
        if (goals != null) {
            List<Long> goalIds = new ArrayList<>(goals.size());
            for (Goal g : goals) {
                goalIds.add(g.getId());
            }
            item.setTitle(WidgetSettings.getGoalListSetting().joinGoalIds(goalIds));
        }
        Boolean hideCompleted = vm.hideCompletedData.getValue();
        if (hideCompleted != null) {
            item.setVisible(hideCompleted);
        }
        // Persisting happens before onNext so a subscriber that reacts to the item sees the saved
        // state.
        WidgetSettings.getGoalListSetting().updateSetting(item);
        emitter.onNext(item);
    }

    /**
     * Publishes the list as given, then reloads day records for the same IDs in the same order.
     */
    private void updateGoals(@NonNull List<? extends Goal> goals) {
        goalsData.setValue((List<Goal>) goals);
        List<Long> goalIds = new ArrayList<>(goals.size());
        for (Goal g : goals) {
            goalIds.add(g.getId());
        }
        loadGoalDays(goalIds);
    }

    /**
     * 在后台线程重新查询全部目标和按 ID 选中的目标
     */
    private void loadGoalsAndDays(List<Long> goalIdList) {
        // Cancelling the earlier request keeps a slower, older result from overwriting a newer
        // one.
        if (goalsSyncDisposable != null) {
            goalsSyncDisposable.dispose();
        }
        goalsSyncDisposable = Observable.<Pair<List<Goal>, List<Goal>>>create(
                emitter -> queryGoalsAndDays(this, goalIdList, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(pair -> {
                List<Goal> allGoals = pair.getFirst();
                List<Goal> selectedGoals = pair.getSecond();
                // The pair's first list (every goal) goes to selectedGoalsData and the second
                // (goals found by ID) goes to goalsData.
                selectedGoalsData.setValue(allGoals);
                goalsData.setValue(selectedGoals);

                // 获取选中目标的日期数据
                if (!selectedGoals.isEmpty()) {
                    // Days are requested for the original ID list; when no goal was found by ID,
                    // an empty day list is published without a query.
                    loadGoalDays(goalIdList);
                } else {
                    goalDaysData.setValue(Collections.emptyList());
                }
            });
    }

    /**
     * Runs on the IO scheduler, so blockingFirst waits for the repository's first emission there;
     * the isDisposed check drops the result if the request was cancelled meanwhile.
     */
    private static void queryGoalsAndDays(@NonNull final GoalsViewModel vm,
                                         @NonNull final List<Long> goalIdList,
                                         @NonNull final ObservableEmitter<Pair<List<Goal>, List<Goal>>> it) {
        // 查询所有 goals
        List<Goal> allGoals = vm.goalSource.getAllGoals().blockingFirst();

        // 按 ID 查询选中的目标
        List<Goal> selectedGoals = WidgetSettings.getGoalListSetting().loadGoals(goalIdList);

        if (it.isDisposed()) return;
        it.onNext(new Pair<>(allGoals, selectedGoals));
    }

    /**
     * Id of the widget being configured
     */
    private int goalId;

    /**
     * INVALID_APPWIDGET_ID is ignored, leaving goalId and any loaded config untouched.
     */
    public void setWidgetId(int widgetId) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;
        goalId = widgetId;
        loadWidgetConfig(widgetId);
    }

    private Disposable widgetDisposable;

    /**
     * Fetches the stored item for the signed-in user and this widget, then chains into
     * loadGoalsAndDays with the goal IDs parsed from it.
     */
    private void loadWidgetConfig(int widgetId) {
        if (widgetDisposable != null) {
            widgetDisposable.dispose();
        }
        widgetDisposable = WidgetSettings.getGoalListSetting()
            .fetchAsync(UserSession.getUserIdLong(), widgetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(widgetItem -> {
                widgetConfig = widgetItem;
                hideCompletedData.setValue(widgetItem.isVisible());
                loadGoalsAndDays(WidgetSettings.getGoalListSetting().parseGoalIds(widgetItem));
            });
    }

    public LiveData<List<Goal>> getSelectedGoals() {
        return selectedGoalsData;
    }

    private Disposable dayDisposable;

    /**
     * Any error from the query publishes an empty list, so observers get a value instead of the
     * last stale one.
     */
    private void loadGoalDays(List<Long> goalIds) {
        if (dayDisposable != null) {
            dayDisposable.dispose();
        }
        dayDisposable = Observable.<List<GoalDay>>create(emitter ->
                queryGoalDays(goalIds, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(goalDaysData::setValue,
                error -> goalDaysData.setValue(Collections.emptyList()));
    }

    /**
     * Days are computed relative to the current clock at the moment the query runs.
     */
    private static void queryGoalDays(List<Long> goalIds, ObservableEmitter<List<GoalDay>> it) {
        List<GoalDay> result = WidgetSettings.getGoalListSetting()
            .loadDaysForGoals(goalIds, System.currentTimeMillis());
        it.onNext(result);
    }

    public LiveData<List<Goal>> getGoals() {
        return goalsData;
    }

    public LiveData<List<GoalDay>> getGoalDays() {
        return goalDaysData;
    }

    public LiveData<Boolean> getHideCompleted() {
        return hideCompletedData;
    }

    /**
     * Skips the update when the new list has the same size and the same IDs in the same positions;
     * for example current [3, 7] and new [7, 3] differ at index 0, so the update still happens. A
     * null current list or a size change always updates.
     */
    public void setGoalList(@NonNull List<? extends Goal> goalList) {
        // 检查数据是否真的发生了变化
        List<Goal> currentGoals = goalsData.getValue();
        if (currentGoals != null && goalList.size() == currentGoals.size()) {
            // 快速比较：如果所有目标的 ID 都相同，则认为数据未变化
            boolean dataChanged = false;
            for (int i = 0; i < goalList.size(); i++) {
                if (!Objects.equals(goalList.get(i).getId(), currentGoals.get(i).getId())) {
                    dataChanged = true;
                    break;
                }
            }
            // 如果数据没有变化，不触发更新
            if (!dataChanged) {
                return;
            }
        }

        updateGoals(goalList);
    }

    /**
     * Nothing runs until subscription; saveWidgetConfig then runs on the subscribing thread and
     * touches LiveData values, so callers choose the scheduler.
     */
    public Observable<NoteItem> createWidgetConfigObservable() {
        return Observable.create(emitter -> saveWidgetConfig(GoalsViewModel.this, emitter));
    }

    /**
     * Returning early on an equal value avoids notifying observers with an unchanged flag; a null
     * current value never counts as equal.
     */
    public void setHideCompleted(boolean hideCompleted) {
        Boolean currentValue = hideCompletedData.getValue();
        if (Objects.equals(currentValue, hideCompleted)) {
            return;
        }
        hideCompletedData.setValue(hideCompleted);
    }

    /**
     * Unregisters from the event bus and cancels all three in-flight loads so no callback writes
     * to LiveData after the ViewModel is gone.
     */
    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
        if (widgetDisposable != null) {
            widgetDisposable.dispose();
        }
        if (goalsSyncDisposable != null) {
            goalsSyncDisposable.dispose();
        }
        if (dayDisposable != null) {
            dayDisposable.dispose();
        }
    }

    /**
     * Reacts only to events whose index is 5; with no goal list loaded yet there are no IDs to
     * refresh, so it does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(@NonNull ValueEvent event) {
        if (event.getIndex() != 5) return;

        List<Goal> currentGoals = goalsData.getValue();
        if (currentGoals != null) {
            List<Long> goalIds = new ArrayList<>(currentGoals.size());
            for (Goal g : currentGoals) {
                goalIds.add(g.getId());
            }
            // 在后台线程重新查询 goals 和 goal days 数据
            loadGoalsAndDays(goalIds);
        }
    }

    /**
     * 监听目标项同步结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoalItemSyncResultEvent(@NonNull GoalItemSyncResultEvent event) {
        // Any sync-result event refreshes the goals and days for the IDs currently shown, skipped
        // while the goal list is still null.
        List<Goal> currentGoals = goalsData.getValue();
        if (currentGoals != null) {
            List<Long> goalIds = new ArrayList<>(currentGoals.size());
            for (Goal g : currentGoals) {
                goalIds.add(g.getId());
            }
            loadGoalsAndDays(goalIds);
        }
    }

}
