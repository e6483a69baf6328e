/*
 * Backs the calendar widget configuration screen, where each type (0 or 1) has its own pair of
 * adjustable values. setWidgetId loads the stored config on an IO thread and delivers it on the
 * main thread to onConfigLoaded, which caches both pairs and publishes the pair for the current
 * type. For types 0 and 1, first and second show the selected type's cached pair, while third and
 * fourth show the repository's value for that type. setType swaps which pair is shown without
 * losing the other pair. save writes the selected type and both pairs back to the repository, and
 * reports success only after a config has loaded.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.disposables.Disposable;

import widgetconfig.CalendarWidgetConfig;

import widgetstyle.CalendarValue;

import kotlin.math.MathKt;

import widgets.WidgetRepository;

import account.AccountManager;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class WMCalendarConfigurationViewModel extends ViewModel {
    /**
     * Zero means no widget has been set, which makes save report false.
     */
    private int widgetId;
    private CalendarWidgetConfig config;
    private final MutableLiveData<Integer> type = new MutableLiveData<>();
    private final MutableLiveData<Float> firstValue = new MutableLiveData<>();
    private final MutableLiveData<Float> secondValue = new MutableLiveData<>();
    private final MutableLiveData<Float> thirdValue = new MutableLiveData<>();
    private final MutableLiveData<Float> fourthValue = new MutableLiveData<>();
    /**
     * The per-type values start at the repository defaults and are overwritten when the stored
     * config arrives, so edits made before loading finishes are replaced.
     */
    private float zeroTypeFirst = CalendarValue.Companion.getTypeZeroDefault().getFirstValue();
    private float zeroTypeSecond = CalendarValue.Companion.getTypeZeroDefault().getSecondValue();
    private float oneTypeFirst = CalendarValue.Companion.getTypeOneDefault().getFirstValue();
    private float oneTypeSecond = CalendarValue.Companion.getTypeOneDefault().getSecondValue();
    private Disposable disposable;

    private void applyZeroTypeFirst(float f) {
        if (f == zeroTypeFirst) {
            return;
        }
        // Clamps to 0..1 and rounds to two decimals: 0.456 becomes 0.46, 1.7 becomes 1.0 and -0.2
        // becomes 0. The early return compares the raw input with the stored rounded value, so
        // only an exact repeat is skipped.
        zeroTypeFirst = MathKt.roundToInt(Math.max(0, Math.min(f, 1.0f)) * 100) / 100f;
        firstValue.setValue(zeroTypeFirst);
    }

    private void applyZeroTypeSecond(float f) {
        if (f == zeroTypeSecond) {
            return;
        }
        zeroTypeSecond = MathKt.roundToInt(Math.max(0, Math.min(f, 1.0f)) * 100) / 100f;
        secondValue.setValue(zeroTypeSecond);
    }

    private void applyOneTypeFirst(float f) {
        if (f == oneTypeFirst) {
            return;
        }
        oneTypeFirst = MathKt.roundToInt(Math.max(0, Math.min(f, 1.0f)) * 100) / 100f;
        firstValue.setValue(oneTypeFirst);
    }

    private void applyOneTypeSecond(float f) {
        if (f == oneTypeSecond) {
            return;
        }
        oneTypeSecond = MathKt.roundToInt(Math.max(0, Math.min(f, 1.0f)) * 100) / 100f;
        secondValue.setValue(oneTypeSecond);
    }

    private void loadConfig(int configType) {
        // thirdValue and fourthValue come from the repository for the given type, unlike first and
        // second, which come from the values cached in this view model.
        CalendarValue value = WidgetRepository.calendar().getValue(configType);
        thirdValue.setValue(value.getFirstValue());
        fourthValue.setValue(value.getSecondValue());
        // Types other than 0 and 1 leave first and second unchanged, and setPrimaryValue and
        // setSecondaryValue ignore them as well.
        switch (configType) {
            case 0:
                firstValue.setValue(zeroTypeFirst);
                secondValue.setValue(zeroTypeSecond);
                break;
            case 1:
                firstValue.setValue(oneTypeFirst);
                secondValue.setValue(oneTypeSecond);
                break;
        }
    }

    private static void onConfigLoaded(WMCalendarConfigurationViewModel vm, CalendarWidgetConfig config) {
        vm.config = config;
        vm.type.setValue(config.getType());
        vm.zeroTypeFirst = config.getZeroTypeFirst();
        vm.oneTypeFirst = config.getOneTypeFirst();
        vm.zeroTypeSecond = config.getZeroTypeSecond();
        vm.oneTypeSecond = config.getOneTypeSecond();
        // The per-type values are assigned before loadConfig runs, so it publishes the loaded
        // values rather than the defaults.
        vm.loadConfig(config.getType());
    }

    private void subscribeConfig(int widgetId) {
        Disposable disposable = this.disposable;
        // Disposing the earlier subscription keeps a stale load for a previous widget id from
        // overwriting the newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        // Load errors are swallowed and config stays null, so a later save emits false.
        this.disposable = WidgetRepository.calendar()
                .loadConfig(AccountManager.getUserId(), widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> WMCalendarConfigurationViewModel.onConfigLoaded(this, config),
                        throwable -> { });
    }

    public LiveData<Float> getFirstValue() {
        return firstValue;
    }

    public LiveData<Float> getThirdValue() {
        return thirdValue;
    }

    public LiveData<Float> getFourthValue() {
        return fourthValue;
    }

    public LiveData<Float> getSecondValue() {
        return secondValue;
    }

    public LiveData<Integer> getType() {
        return type;
    }

    private static void saveConfig(WMCalendarConfigurationViewModel vm, SingleEmitter<Boolean> emitter) {
        if (vm.widgetId == 0) {
            emitter.onSuccess(false);
            return;
        }
        CalendarWidgetConfig config = vm.config;
        if (config == null) {
            emitter.onSuccess(false);
            return;
        }
        Integer type = vm.type.getValue();
        if (type != null) {
            config.setType(type);
        }
        Float first = vm.firstValue.getValue();
        // Both pairs are written whenever the shown value exists, so edits to either type are
        // persisted along with the selected type.
        if (first != null) {
            config.setZeroTypeFirst(vm.zeroTypeFirst);
            config.setOneTypeFirst(vm.oneTypeFirst);
        }
        Float second = vm.secondValue.getValue();
        if (second != null) {
            config.setZeroTypeSecond(vm.zeroTypeSecond);
            config.setOneTypeSecond(vm.oneTypeSecond);
        }
        WidgetRepository.calendar().save(config);
        emitter.onSuccess(true);
    }

    public Single<Boolean> save() {
        // saveConfig runs when the Single is subscribed, on the subscribing thread, and writes the
        // config again on each subscription.
        return Single.create(emitter -> WMCalendarConfigurationViewModel.saveConfig(this, emitter));
    }

    @Override
    protected void onCleared() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setWidgetId(int widgetId) {
        // Zero is ignored, so the previous widget id and its loaded config stay in place.
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        subscribeConfig(widgetId);
    }

    public void setPrimaryValue(float value) {
        Integer typeValue = type.getValue();
        // An unset type is treated as type 0.
        switch (typeValue == null ? 0 : typeValue) {
            case 0:
                applyZeroTypeFirst(value);
                break;
            case 1:
                applyOneTypeFirst(value);
                break;
        }
    }

    public void setSecondaryValue(float value) {
        Integer typeValue = type.getValue();
        switch (typeValue == null ? 0 : typeValue) {
            case 0:
                applyZeroTypeSecond(value);
                break;
            case 1:
                applyOneTypeSecond(value);
                break;
        }
    }

    public void setType(int value) {
        Integer typeValue = type.getValue();
        // Selecting the current type again returns without republishing any values.
        if (typeValue != null && typeValue == value) return;
        type.setValue(value);
        loadConfig(value);
    }

}
