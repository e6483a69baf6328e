/*
 * Backs the today widget configuration screen and also receives preview items as an ItemsCallback.
 * setWidgetId loads the stored config on an IO thread. onConfigLoaded then runs on the main
 * thread: it caches the per-type values, publishes the selected type's value with the repository
 * value, and asks ItemsRefreshHelper to load items for the current time. The helper reports back
 * through onItemsLoaded or onError, which feed the items LiveData. save emits the stored config
 * itself or fails with an IllegalStateException, rather than emitting a boolean.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.disposables.Disposable;

import java.util.List;

import widgetconfig.TodayWidgetConfig;

import widgetstyle.TodayValue;

import kotlin.math.MathKt;

import widgets.WidgetRepository;

import today.TodayItem;

import account.AccountManager;

import todayloader.ItemsCallback;
import todayloader.ItemsRefreshHelper;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class WMCalendarTodayConfigurationViewModel extends ViewModel implements ItemsCallback {
    private int widgetId;
    private TodayWidgetConfig config;
    private Disposable loadDisposable;

    private final MutableLiveData<Integer> type = new MutableLiveData<>();
    private final MutableLiveData<Float> firstValue = new MutableLiveData<>();
    private final MutableLiveData<Float> secondValue = new MutableLiveData<>();
    private final MutableLiveData<List<TodayItem>> itemsLive = new MutableLiveData<>();

    /**
     * Both values start at the repository defaults for each type, and onConfigLoaded overwrites
     * them.
     */
    private float zeroTypeFirst = TodayValue.Companion.getTypeZeroDefault().getValue();
    private float oneTypeFirst = TodayValue.Companion.getTypeOneDefault().getValue();

    /**
     * The helper is created with this view model as its callback and is released in onCleared.
     */
    private final ItemsRefreshHelper refreshHelper = new ItemsRefreshHelper(this);

    private static void onConfigLoaded(WMCalendarTodayConfigurationViewModel vm, TodayWidgetConfig config) {
        vm.config = config;
        vm.type.setValue(config.getType());
        vm.zeroTypeFirst = config.getZeroTypeValue();
        vm.oneTypeFirst = config.getOneTypeValue();

        vm.loadConfig(config.getType());
        // Items are refreshed only after a config has loaded, so the items LiveData stays unset
        // until then.
        vm.refreshWidget();
    }

    private void refreshWidget() {
        refreshHelper.load(System.currentTimeMillis());
    }

    private static void saveConfig(WMCalendarTodayConfigurationViewModel vm, SingleEmitter<TodayWidgetConfig> emitter) {
        // A missing widget id or an unloaded config fails the Single instead of emitting a value,
        // so subscribers see these cases through onError.
        if (vm.widgetId == 0) {
            emitter.onError(new IllegalStateException("无效的小部件ID"));
            return;
        }
        TodayWidgetConfig config = vm.config;
        if (config == null) {
            emitter.onError(new IllegalStateException("没有找到小部件配置"));
            return;
        }
        Integer type = vm.type.getValue();
        if (type != null) {
            config.setType(type);
        }
        Float value = vm.firstValue.getValue();
        // Both type values are written whenever the shown value exists, so switching types before
        // saving keeps both edits.
        if (value != null) {
            config.setZeroTypeValue(vm.zeroTypeFirst);
            config.setOneTypeValue(vm.oneTypeFirst);
        }
        WidgetRepository.today().save(config);
        emitter.onSuccess(config);
    }

    private void applyZeroTypeFirst(float value) {
        if (value == zeroTypeFirst) return;

        // Clamped to 0..1 and rounded to two places, so 0.999 becomes 1.0 and 0.004 becomes 0.
        zeroTypeFirst = MathKt.roundToInt(Math.max(0.f, Math.min(value, 1.f)) * 100) / 100f;

        firstValue.setValue(zeroTypeFirst);
    }

    private void applyOneTypeFirst(float value) {
        if (value == oneTypeFirst) return;

        oneTypeFirst = MathKt.roundToInt(Math.max(0.f, Math.min(value, 1.f)) * 100) / 100f;

        firstValue.setValue(oneTypeFirst);
    }

    private void loadConfig(int configType) {
        TodayValue todayValue = WidgetRepository.today().getValue(configType);
        // secondValue shows the repository's value for the type, not the cached edit.
        secondValue.setValue(todayValue.getValue());

        // Types other than 0 and 1 keep the previous firstValue.
        switch (configType) {
            case 0:
                firstValue.setValue(zeroTypeFirst);
                break;
            case 1:
                firstValue.setValue(oneTypeFirst);
                break;
        }
    }

    private void subscribeConfig(int widgetId) {
        Disposable disposable = this.loadDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Load errors are ignored, so config stays null and save fails with an
        // IllegalStateException.
        this.loadDisposable = WidgetRepository.today()
                .loadConfig(AccountManager.getUserId(), widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> WMCalendarTodayConfigurationViewModel.onConfigLoaded(this, config),
                        throwable -> { });
    }

    public LiveData<Float> getFirstValue() {
        return firstValue;
    }

    public LiveData<Float> getSecondValue() {
        return secondValue;
    }

    public LiveData<Integer> getType() {
        return type;
    }

    public LiveData<List<TodayItem>> getItems() {
        return itemsLive;
    }

    public Single<TodayWidgetConfig> save() {
        return Single.create(emitter -> WMCalendarTodayConfigurationViewModel.saveConfig(this, emitter));
    }

    @Override
    protected void onCleared() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        // The helper holds this view model as its callback, so it is released along with the load
        // subscription.
        refreshHelper.release();
    }

    public void setType(int value) {
        Integer typeValue = type.getValue();
        if (typeValue != null && typeValue == value) return;
        type.setValue(value);
        loadConfig(value);
    }

    public void setWidgetId(int widgetId) {
        // Zero is ignored, keeping any earlier widget id and config.
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        subscribeConfig(widgetId);
    }

    public void setPrimaryValue(float value) {
        Integer typeValue = type.getValue();
        // An unset type edits the type 0 value, and types other than 0 and 1 are ignored.
        switch (typeValue == null ? 0 : typeValue) {
            case 0:
                applyZeroTypeFirst(value);
                break;
            case 1:
                applyOneTypeFirst(value);
                break;
        }
    }

    // region ItemsCallback
    @Override
    public void onError(Throwable e) {
        // A failed item load shows an empty list rather than leaving older items in place.
        itemsLive.setValue(CollectionsKt.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemsLoaded(List<? extends TodayItem> items, long timeInMillis) {
        // The unchecked cast lets the wildcard list be stored in the LiveData as is.
        itemsLive.setValue((List<TodayItem>) items);
    }
    // endregion
}
