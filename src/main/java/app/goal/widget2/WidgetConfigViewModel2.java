/*
 * Holds the appearance settings of a today-agenda widget and the agenda items to preview, all
 * exposed as LiveData. setWidgetId fetches the stored ItemLayout on io and handles it on the main
 * thread, where it seeds the mode and the day and night alphas, applies the mode and asks the
 * SearchPresenter for today's agenda. The presenter reports back through the PlanListCallback
 * methods: onPlansLoaded fills dataLive and onError puts in an empty list. saveConfig copies the
 * mode and both alphas into the fetched config, persists it and emits that config, so it fails
 * until a load has succeeded.
 */
package app.goal.widget2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import kotlin.math.MathKt;
import app.model8.DayItem;
import app.search.PlanListCallback;
import app.search.SearchPresenter;
import app.todo.widget.WidgetSettings;
import app.util.AppUtils;
import app.widget.style.CheckItemTheme;

import cn.cynevik.assistant.android.main.WMApplication;

import io.reactivex.disposables.Disposable;

import layoutitem.ItemLayout;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public final class WidgetConfigViewModel2 extends ViewModel implements PlanListCallback {
    private final MutableLiveData<Integer> modeLive = new MutableLiveData<>();
    private final MutableLiveData<Float> alphaLive = new MutableLiveData<>();
    private final MutableLiveData<Float> sizeLive = new MutableLiveData<>();
    private final MutableLiveData<List<DayItem>> dataLive = new MutableLiveData<>();
    /**
     * Created with this ViewModel as its callback and released in onCleared.
     */
    private final SearchPresenter repository;
    /**
     * Zero means unbound; setWidgetId ignores zero, and saveConfig fails while it is zero.
     */
    private int widgetId;
    private Disposable loadDisposable;
    private float dayAlpha;
    private float nightAlpha;
    private ItemLayout config;

    public WidgetConfigViewModel2() {
        dayAlpha = CheckItemTheme.Companion.getLightCheckItemTheme().getBackgroundAlpha();
        nightAlpha = CheckItemTheme.Companion.getDarkCheckItemTheme().getBackgroundAlpha();
        repository = new SearchPresenter(this);
    }

    public LiveData<Float> getAlphaLive() {
        return alphaLive;
    }

    public LiveData<Float> getSizeLive() {
        return sizeLive;
    }

    public LiveData<Integer> getModeLive() {
        return modeLive;
    }

    /**
     * Before any mode is set, mode 0 is reported.
     */
    public int getMode() {
        Integer mode = modeLive.getValue();
        return mode == null ? 0 : mode;
    }

    public LiveData<List<DayItem>> getDataLive() {
        return dataLive;
    }

    public void refreshMode() {
        Integer mode = modeLive.getValue();
        // Only mode 2 reads the system night flag, so only it is re-applied.
        if (mode != null && mode == 2) {
            applyMode(2);
        }
    }

    public void setWidgetId(int widgetId) {
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        loadConfig(widgetId);
    }

    @Override
    protected void onCleared() {
        if (this.loadDisposable != null) this.loadDisposable.dispose();
        repository.release();
    }

    private void loadConfig(int widgetId) {
        if (loadDisposable != null) loadDisposable.dispose();
        // fetchAsync runs on io, and the result is handled on the main thread, where setValue is
        // allowed.
        this.loadDisposable = WidgetSettings.getCalendarTodaySetting().fetchAsync(UserSession.getUserIdLong(), widgetId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    this.config = config;
                    modeLive.setValue(config.getSortOrder());
                    // The alpha field stores the day alpha and scale the night alpha, matching
                    // saveConfig.
                    dayAlpha = config.getAlpha();
                    nightAlpha = config.getScale();
                    applyMode(config.getSortOrder());
                    // The agenda is requested only after the config loads.
                    touchUpdateTime();
                }, this::onError);
    }

    public void setMode(int mode) {
        Integer lastMode = modeLive.getValue();
        // Selecting the mode already set emits nothing.
        if (lastMode == null || lastMode != mode) {
            modeLive.setValue(mode);
            applyMode(mode);
        }
    }

    // Mode 0 uses the day alpha, 1 the night alpha, 2 follows the system night mode.
    private void applyMode(int mode) {
        CheckItemTheme theme = WidgetSettings.getCalendarTodaySetting().getStyleByMode(mode);
        // sizeLive receives the background alpha of the theme for this mode.
        sizeLive.setValue(theme.getBackgroundAlpha());
        switch (mode) {
            case 0:
                alphaLive.setValue(dayAlpha);
                break;
            case 1:
                alphaLive.setValue(nightAlpha);
                break;
            case 2:
                if (AppUtils.isNightMode(WMApplication.getInstance())) {
                    alphaLive.setValue(nightAlpha);
                } else {
                    alphaLive.setValue(dayAlpha);
                }
                break;
        }
    }

    public void setAlpha(float alpha) {
        Integer mode = modeLive.getValue();
        // A null mode is treated as 0; unknown modes do nothing.
        if (mode == null) mode = 0;
        switch (mode) {
            case 0:
                setDayAlpha(alpha);
                break;
            case 1:
                setNightAlpha(alpha);
                break;
            case 2:
                applyAlpha(alpha);
                break;
        }
    }

    /**
     * Picks the night or day alpha from the current system night flag.
     */
    public void applyAlpha(float alpha) {
        if (AppUtils.isNightMode(WMApplication.getInstance())) {
            setNightAlpha(alpha);
        } else {
            setDayAlpha(alpha);
        }
    }

    private void setDayAlpha(float alpha) {
        // Equality is checked against the raw input before clamping, so out-of-range values always
        // pass.
        if (alpha == dayAlpha) return;
        // Clamped to 0..1, then rounded to hundredths: 0.456 gives 45.6, which rounds to 46,
        // giving 0.46; -0.2 gives 0.0.
        this.dayAlpha = MathKt.roundToInt(Math.max(0, Math.min(alpha, 1)) * 100) / 100.f;
        alphaLive.setValue(this.dayAlpha);
    }

    private void setNightAlpha(float alpha) {
        if (alpha == nightAlpha) return;
        this.nightAlpha = MathKt.roundToInt(Math.max(0, Math.min(alpha, 1)) * 100) / 100.f;
        alphaLive.setValue(this.nightAlpha);
    }

    @Override
    public void onError(Throwable e) {
        dataLive.setValue(Collections.emptyList());
    }

    @Override
    public void onPlansLoaded(List<? extends DayItem> data, long selectTime) {
        // The cast from List<? extends DayItem> is unchecked, and the list is published as
        // received.
        dataLive.setValue((List<DayItem>) data);
    }

    private void touchUpdateTime() {
        // The current time selects today's agenda; the selectTime reported back is not used.
        repository.loadAgendaForDay(System.currentTimeMillis());
    }

    /**
     * The body runs on subscription on the caller's thread; a missing id or config ends in an
     * IllegalStateException, otherwise the updated config is emitted.
     */
    public Observable<ItemLayout> saveConfig() {
        return Observable.create(emitter -> {
            if (widgetId == 0) {
                emitter.onError(new IllegalStateException("无效的小部件ID"));
                return;
            }
            ItemLayout config = this.config;
            if (config == null) {
                emitter.onError(new IllegalStateException("没有找到小部件配置"));
                return;
            }
            Integer mode = modeLive.getValue();
            if (mode != null) config.setSortOrder(mode);
            // Alphas are written only once alphaLive has a value, which a successful load ensures
            // through applyMode.
            if (alphaLive.getValue() != null) {
                config.setAlpha(dayAlpha);
                config.setScale(nightAlpha);
            }
            WidgetSettings.getCalendarTodaySetting().updateSetting(config);
            emitter.onNext(config);
        });
    }
}
