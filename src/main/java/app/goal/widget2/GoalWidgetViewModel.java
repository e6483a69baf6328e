/*
 * Backs a goal widget's settings screen through a chain of loads: it reads the stored settings for
 * a widget id, then loads the configured goal along with the full goal list, then finds or creates
 * the day record for that goal. Each step does its blocking work on the io scheduler and publishes
 * results to LiveData on the main thread. Each step needs the previous step's result, so a later
 * step only starts from an earlier one's callback. User choices come in through setGoal and
 * setChecked. createWidgetDataObservable writes those choices back into the stored settings and
 * builds the data the widget provider shows.
 */
package app.goal.widget2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.events2.ValueEvent;
import app.goal.presenter.GoalRepository;
import app.state.GoalItemSyncResultEvent;
import app.todo.widget.WidgetSettings;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.main.widget.WMGoalAppWidgetProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;

import layoutitem.DurationItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.EventBusHelper;

public final class GoalWidgetViewModel extends ViewModel {

    private final MutableLiveData<Goal> goalLiveData = new MutableLiveData<>();
    private final MutableLiveData<GoalDay> dayLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<Goal>> goalsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> checkedLiveData = new MutableLiveData<>();

    private final GoalRepository repository = new GoalRepository();

    /**
     * Zero means no widget has been set yet. setWidgetId ignores zero, and
     * createWidgetDataObservable fails while the id stays zero.
     */
    private int widgetId;
    /**
     * Null until the asynchronous settings load finishes. createWidgetDataObservable later changes
     * this same object in place and saves it.
     */
    private DurationItem widgetConfig;

    /**
     * Each field holds the newest load for its step. Starting a new load disposes the old one, so
     * a slower, earlier result can never overwrite a newer one.
     */
    private Disposable configSubscription;
    private Disposable goalSubscription;
    private Disposable daySubscription;

    /**
     * The instance registers on the event bus here and is unregistered only in onCleared.
     */
    public GoalWidgetViewModel() {
        EventBusHelper.registerSafely(this);
    }

    public LiveData<Goal> getGoal() {
        return goalLiveData;
    }

    public LiveData<GoalDay> getDay() {
        return dayLiveData;
    }

    public LiveData<List<Goal>> getGoals() {
        return goalsLiveData;
    }

    public LiveData<Boolean> getChecked() {
        return checkedLiveData;
    }

    /**
     * A zero id returns at once and keeps the previous id and its loads. Any other id, for example
     * 7, is stored and starts the settings load for widget 7.
     */
    public void setWidgetId(int widgetId) {
        if (widgetId == 0) {
            return;
        }
        this.widgetId = widgetId;
        loadWidgetConfig(widgetId);
    }

    private void loadWidgetConfig(int widgetId) {
        if (configSubscription != null) {
            configSubscription.dispose();
        }
        // setValue must run on the main thread, so the callback is observed there. The stored
        // duration value is then passed on as the id of the goal to load.
        configSubscription = WidgetSettings.getGoalSetting()
                .fetchAsync(UserSession.getUserIdLong(), widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    this.widgetConfig = item;
                    checkedLiveData.setValue(item.isVisible());
                    loadGoalAndList(item.getDuration());
                });
    }

    private void loadGoalAndList(long durationId) {
        if (goalSubscription != null) {
            goalSubscription.dispose();
        }
        // Both reads block, so they run together in one emission on the io scheduler. They arrive
        // as one pair, which lets the list and the goal be published in the same callback.
        goalSubscription = Observable.<Pair<Goal, List<Goal>>>create(emitter -> {
                    Goal goal = repository.getGoalSync(durationId);
                    List<Goal> goals = repository.getAllGoals().blockingFirst();
                    // Skips the emission if the subscription was disposed while the blocking reads
                    // were running.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new Pair<>(goal, goals));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Goal goal = result.getFirst();
                    List<Goal> goals = result.getSecond();
                    // The list is published before the goal. A null goal clears the day instead of
                    // loading one.
                    goalsLiveData.setValue(goals);
                    goalLiveData.setValue(goal);
                    if (goal != null) {
                        loadGoalDay(goal.getId());
                    } else {
                        dayLiveData.setValue(null);
                    }
                });
    }

    private void loadGoalDay(long goalId) {
        if (daySubscription != null) {
            daySubscription.dispose();
        }
        daySubscription = Observable.<GoalDay>create(emitter -> {
                    // Uses the current time, so the record is the one for the moment this load
                    // runs. A null result is turned into an error.
                    GoalDay day = repository.findOrCreateDay(goalId, System.currentTimeMillis());
                    if (day == null) {
                        emitter.onError(new IllegalArgumentException("没有找到打卡日期"));
                        return;
                    }
                    emitter.onNext(day);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dayLiveData::setValue, throwable -> dayLiveData.setValue(null));
    }

    /**
     * goal must not be null. Choosing a goal with the same id as the one shown does nothing.
     * Otherwise the goal is published and its day reloaded, while the goal list is left as it is.
     */
    public void setGoal(Goal goal) {
        if (Objects.equals(goal.getId(), goalLiveData.getValue() != null ? goalLiveData.getValue().getId() : null)) {
            return;
        }
        goalLiveData.setValue(goal);
        loadGoalDay(goal.getId());
    }

    /**
     * Publishes only a changed value, so repeating the current state does not notify observers
     * again.
     */
    public void setChecked(boolean checked) {
        if (Objects.equals(checkedLiveData.getValue(), checked)) {
            return;
        }
        checkedLiveData.setValue(checked);
    }

    @Override
    protected void onCleared() {
        EventBusHelper.unregisterSafely(this);
        if (configSubscription != null) {
            configSubscription.dispose();
        }
        if (goalSubscription != null) {
            goalSubscription.dispose();
        }
        if (daySubscription != null) {
            daySubscription.dispose();
        }
    }

    /**
     * The observable has no scheduler of its own, so its blocking save and day lookup run on
     * whatever scheduler the caller subscribes on. It errors when the widget id is zero or the
     * settings have not loaded. Otherwise it copies the chosen goal id and the checked state into
     * the loaded settings, saves them, and emits them together with the day.
     */
    public Observable<WMGoalAppWidgetProvider.WidgetData> createWidgetDataObservable() {
        return Observable.create(emitter -> {
            if (widgetId == 0) {
                emitter.onError(new IllegalArgumentException("无效的小部件 ID"));
                return;
            }
            DurationItem config = widgetConfig;
            if (config == null) {
                emitter.onError(new IllegalArgumentException("没有找到小部件配置"));
                return;
            }
            Goal goal = goalLiveData.getValue();
            if (goal != null) {
                config.setDuration(goal.getId());
            }
            Boolean checked = checkedLiveData.getValue();
            if (checked != null) {
                config.setVisible(checked);
            }
            WidgetSettings.getGoalSetting().updateSetting(config);
            // Reads the duration after the update above, so it uses the newly chosen goal's id
            // whenever a goal is set.
            GoalDay day = repository.findOrCreateDay(config.getDuration(), System.currentTimeMillis());
            emitter.onNext(new WMGoalAppWidgetProvider.WidgetData(config, day));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChangeEvent(ValueEvent event) {
        // Events with any index other than 5 are ignored. A matching event reloads the goal, the
        // list and the day, but only once a goal has been loaded.
        if (event.getIndex() != 5) {
            return;
        }
        Goal goal = goalLiveData.getValue();
        if (goal != null) {
            loadGoalAndList(goal.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoalItemSyncResultEvent(GoalItemSyncResultEvent event) {
        Goal goal = goalLiveData.getValue();
        if (goal != null) {
            loadGoalAndList(goal.getId());
        }
    }
}
