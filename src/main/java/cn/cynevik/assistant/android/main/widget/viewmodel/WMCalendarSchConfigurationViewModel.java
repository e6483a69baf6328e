/*
 * Backs the schedule widget configuration screen with one adjustable value per type, 0 and 1.
 * setWidgetId loads the stored config on an IO thread. onConfigLoaded then runs on the main
 * thread: it caches both per-type values, publishes the selected type's value next to the
 * repository's schedule value, and starts a separate lookup of the next schedule for preview.
 * setPrimaryValue edits the selected type's value, and setType switches which cached value is
 * shown. save copies the type and both values into the config and stores it, and onCleared
 * disposes both subscriptions.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.disposables.Disposable;

import schedule.NextSchedule;

import widgetconfig.ScheduleWidgetConfig;

import widgetstyle.ScheduleValue;

import kotlin.math.MathKt;

import widgets.WidgetRepository;

import account.AccountManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class WMCalendarSchConfigurationViewModel extends ViewModel {
    private int widgetId;
    private ScheduleWidgetConfig config;
    /**
     * Separate disposables let a new config load and the next-schedule lookup be cancelled
     * independently.
     */
    private Disposable loadDisposable;
    private Disposable nextDisposable;

    private final MutableLiveData<Integer> type = new MutableLiveData<>();
    private final MutableLiveData<Float> valueLive = new MutableLiveData<>();
    private final MutableLiveData<Float> scheduleLive = new MutableLiveData<>();
    private final MutableLiveData<NextSchedule> nextScheduleLive = new MutableLiveData<>();

    /**
     * These defaults apply until a stored config arrives and replaces them.
     */
    private float zeroTypeValue = ScheduleValue.Companion.getTypeZeroDefault().getValue();
    private float oneTypeValue = ScheduleValue.Companion.getTypeOneDefault().getValue();

    private static void onConfigLoaded(WMCalendarSchConfigurationViewModel vm, ScheduleWidgetConfig config) {
        vm.config = config;
        vm.type.setValue(config.getType());
        vm.zeroTypeValue = config.getZeroTypeValue();
        vm.oneTypeValue = config.getOneTypeValue();
        vm.loadValue(config.getType());
        // The next-schedule lookup starts only after a config has loaded, and it restarts on each
        // load.
        vm.subscribeNext();
    }

    private static void saveConfig(WMCalendarSchConfigurationViewModel vm, SingleEmitter<Boolean> emitter) {
        // Emits false rather than failing when no widget id is set or the config has not loaded,
        // including when the load errored.
        if (vm.widgetId == 0) {
            emitter.onSuccess(false);
            return;
        }
        ScheduleWidgetConfig config = vm.config;
        if (config == null) {
            emitter.onSuccess(false);
            return;
        }
        Integer type = vm.type.getValue();
        if (type != null) {
            config.setType(type);
        }
        Float value = vm.valueLive.getValue();
        // Both type values are written only once the shown value exists, which loadValue or an
        // edit supplies.
        if (value != null) {
            config.setZeroTypeValue(vm.zeroTypeValue);
            config.setOneTypeValue(vm.oneTypeValue);
        }
        WidgetRepository.schedule().save(config);
        emitter.onSuccess(true);
    }

    private void applyZeroTypeValue(float value) {
        if (value == zeroTypeValue) return;
        // Clamps and rounds to two decimals: 0.456 becomes 0.46, values above 1 become 1 and
        // negatives become 0.
        zeroTypeValue = MathKt.roundToInt(Math.max(0, Math.min(value, 1.0f)) * 100) / 100f;
        valueLive.setValue(zeroTypeValue);
    }

    private void applyOneTypeValue(float value) {
        if (value == oneTypeValue) return;
        oneTypeValue = MathKt.roundToInt(Math.max(0, Math.min(value, 1.0f)) * 100) / 100f;
        valueLive.setValue(oneTypeValue);
    }

    private void loadValue(int configType) {
        ScheduleValue value = WidgetRepository.schedule().getValue(configType);
        // scheduleLive carries the repository value for the type, independent of the user's cached
        // edits.
        scheduleLive.setValue(value.getValue());
        switch (configType) {
            // Types other than 0 and 1 leave valueLive as it was.
            case 0:
                valueLive.setValue(zeroTypeValue);
                break;
            case 1:
                valueLive.setValue(oneTypeValue);
                break;
        }
    }

    private void subscribeNext() {
        if (nextDisposable != null) {
            nextDisposable.dispose();
        }
        nextDisposable = Single.create(WMCalendarSchConfigurationViewModel::fetchNext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        schedule -> WMCalendarSchConfigurationViewModel.onNextLoaded(this, schedule),
                        e -> WMCalendarSchConfigurationViewModel.onNextError(this, e)
                );
    }

    private static void fetchNext(SingleEmitter<NextSchedule> it) {
        NextSchedule next = WidgetRepository.schedule().getNextSchedule();
        // A lookup that was disposed while the repository call ran emits nothing.
        if (it.isDisposed()) return;
        // A missing next schedule is signalled as an error, so onNextError clears the preview to
        // null.
        if (next == null) {
            it.onError(new Exception("No next schedule"));
        } else {
            it.onSuccess(next);
        }
    }

    private static void onNextLoaded(WMCalendarSchConfigurationViewModel vm, NextSchedule schedule) {
        vm.nextScheduleLive.setValue(schedule);
    }

    private static void onNextError(WMCalendarSchConfigurationViewModel vm, Throwable throwable) {
        // Any failure, including having no upcoming schedule, shows as a null preview.
        vm.nextScheduleLive.setValue(null);
    }

    private void subscribeConfig(int widgetId) {
        Disposable disposable = this.loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Load errors are ignored, so config stays null and the type and values keep their
        // defaults.
        this.loadDisposable = WidgetRepository.schedule()
                .loadConfig(AccountManager.getUserId(), widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> WMCalendarSchConfigurationViewModel.onConfigLoaded(this, config), e -> { });
    }

    public LiveData<Float> getValue() {
        return valueLive;
    }

    public LiveData<Float> getScheduleValue() {
        return scheduleLive;
    }

    public LiveData<NextSchedule> getNextSchedule() {
        return nextScheduleLive;
    }

    public LiveData<Integer> getType() {
        return type;
    }

    public Single<Boolean> save() {
        return Single.create(emitter -> WMCalendarSchConfigurationViewModel.saveConfig(this, emitter));
    }

    @Override
    protected void onCleared() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (nextDisposable != null) {
            nextDisposable.dispose();
        }
    }

    public void setWidgetId(int widgetId) {
        // Zero is ignored, leaving any earlier widget id and its loaded config in place.
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        subscribeConfig(widgetId);
    }

    public void setPrimaryValue(float value) {
        Integer typeValue = type.getValue();
        // An unset type edits the type 0 value.
        switch (typeValue == null ? 0 : typeValue) {
            case 0:
                applyZeroTypeValue(value);
                break;
            case 1:
                applyOneTypeValue(value);
                break;
        }
    }

    public void setType(int value) {
        Integer typeValue = type.getValue();
        // Re-selecting the current type does nothing.
        if (typeValue != null && typeValue == value) return;
        type.setValue(value);
        loadValue(value);
    }

}
