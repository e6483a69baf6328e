/*
 * Holds the appearance settings of a schedule widget while it is being configured, and exposes
 * mode, alpha, size and the next schedule entry as LiveData. setScheduleId starts an async fetch
 * of the stored ItemStyle on the io scheduler and handles it on the main thread. There it seeds
 * the mode and the day and night alphas, applies the mode and then loads the next schedule.
 * setMode and setAlpha change the in-memory state, and saveConfig writes the mode and both alphas
 * back into the fetched config, so it only saves after a load has succeeded.
 */
package app.goal.widget2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import kotlin.math.MathKt;
import app.todo.widget.WidgetSettings;
import app.util.AppUtils;
import app.widget.style.CardTheme;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import io.reactivex.disposables.Disposable;

import layoutitem.ItemStyle;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class SmallWidgetViewModel extends ViewModel {
    private final MutableLiveData<Integer> modeLive = new MutableLiveData<>();
    private final MutableLiveData<ScheduleEntity> entityLive = new MutableLiveData<>();
    private final MutableLiveData<Float> alphaLive = new MutableLiveData<>();
    private final MutableLiveData<Float> sizeLive = new MutableLiveData<>();
    /**
     * Zero means no widget has been bound: setScheduleId ignores zero, and saveConfig emits false
     * while this is still zero.
     */
    private int scheduleId;
    private Disposable loadDisposable;
    /**
     * Day and night alphas start from the card themes and are replaced by the stored values once
     * the config loads; saveConfig persists both, whatever the current mode.
     */
    private float dayAlpha;
    private float nightAlpha;
    /**
     * Null until loadConfig succeeds; saveConfig emits false while it is null.
     */
    private ItemStyle config;
    private Disposable nextDisposable;

    public SmallWidgetViewModel() {
        dayAlpha = CardTheme.Companion.getLightCardTheme().getCardAlpha();
        nightAlpha = CardTheme.Companion.getWhiteCardTheme().getCardAlpha();
    }

    public LiveData<Float> getAlphaLive() {
        return alphaLive;
    }

    public LiveData<Float> getSizeLive() {
        return sizeLive;
    }

    public LiveData<ScheduleEntity> getEntityLive() {
        return entityLive;
    }

    public LiveData<Integer> getModeLive() {
        return modeLive;
    }

    /**
     * Before any mode is set, mode 0 (day) is reported.
     */
    public int getMode() {
        Integer mode = modeLive.getValue();
        return mode == null ? 0 : mode;
    }

    /**
     * Only mode 2 depends on the system night flag, so only that mode needs re-applying when that
     * flag may have changed.
     */
    public void refreshMode() {
        Integer mode = modeLive.getValue();
        if (mode != null && mode == 2) {
            applyMode(2);
        }
    }

    public void setScheduleId(int scheduleId) {
        if (scheduleId == 0) return;
        this.scheduleId = scheduleId;
        loadConfig(scheduleId);
    }

    @Override
    protected void onCleared() {
        // Disposing both chains stops their callbacks from touching LiveData after the ViewModel
        // is gone.
        if (this.loadDisposable != null) this.loadDisposable.dispose();
        if (nextDisposable != null) nextDisposable.dispose();
    }

    private void loadNextSchedule() {
        // Dropping a pending lookup keeps an older result from overwriting a newer one.
        if (nextDisposable != null) nextDisposable.dispose();
        nextDisposable = Observable.<ScheduleEntity>create(emitter -> {
            ScheduleEntity entity = WidgetSettings.getCalendarSchSetting().getNextSchedule();
            // The lookup blocks on the io thread, so disposal may have happened meanwhile; nothing
            // is emitted then.
            if (emitter.isDisposed()) return;
            if (entity != null) {
                emitter.onNext(entity);
            } else {
                // A missing next schedule goes through the error path, like a failed lookup, and
                // both end with entityLive set to null.
                emitter.onError(new Exception("No next schedule"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entityLive::setValue, (error) -> {
                    entityLive.setValue(null);
                });
    }

    private void loadConfig(int scheduleId) {
        if (loadDisposable != null) loadDisposable.dispose();
        // The fetch runs on io, and results are observed on the main thread because
        // LiveData.setValue must be called there.
        loadDisposable = WidgetSettings.getCalendarSchSetting().fetchAsync(UserSession.getUserIdLong(), scheduleId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    this.config = config;
                    modeLive.setValue(config.getSortOrder());
                    // The stored alpha field holds the day alpha and the scale field holds the
                    // night alpha; saveConfig writes them back the same way.
                    dayAlpha = config.getAlpha();
                    nightAlpha = config.getScale();
                    applyMode(config.getSortOrder());
                    // The next schedule is fetched only after a successful config load.
                    loadNextSchedule();
                }, error -> {
                    // A failed fetch leaves the theme defaults in effect.
                    applyMode(getMode());
                });
    }

    public void setMode(int mode) {
        Integer lastMode = modeLive.getValue();
        // Re-selecting the current mode emits nothing.
        if (lastMode == null || lastMode != mode) {
            modeLive.setValue(mode);
            applyMode(mode);
        }
    }


    /**
     * A null mode counts as day mode; values other than 0, 1 and 2 are ignored.
     */
    public void setAlpha(float alpha) {
        Integer mode = modeLive.getValue();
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

    private void applyAlpha(float alpha) {
        if (AppUtils.isNightMode(WMApplication.getInstance())) {
            setNightAlpha(alpha);
        } else {
            setDayAlpha(alpha);
        }
    }

    private void setDayAlpha(float alpha) {
        // The check uses the raw input, so 0.504 against a stored 0.5 still goes through and
        // stores 0.5 again.
        if (alpha == dayAlpha) return;
        // The input is clamped to 0..1 and rounded to two decimals: 1.3 becomes 1.0, and 0.456
        // becomes 45.6, rounds to 46, and gives 0.46.
        this.dayAlpha = MathKt.roundToInt(Math.max(0, Math.min(alpha, 1)) * 100) / 100.f;
        alphaLive.setValue(this.dayAlpha);
    }

    private void setNightAlpha(float alpha) {
        if (alpha == nightAlpha) return;
        this.nightAlpha = MathKt.roundToInt(Math.max(0, Math.min(alpha, 1)) * 100) / 100.f;
        alphaLive.setValue(this.nightAlpha);
    }

    // Mode 0 uses the day alpha, 1 the night alpha, 2 follows the system night mode.
    private void applyMode(int mode) {
        CardTheme cardTheme = WidgetSettings.getCalendarSchSetting().getStyleByMode(mode);
        // sizeLive receives the card alpha of the style chosen for this mode.
        sizeLive.setValue(cardTheme.getCardAlpha());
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

    /**
     * The body runs only on subscription, on the subscriber's thread, and emits a single flag:
     * false when no id or config is held, otherwise true after the update.
     */
    public Observable<Boolean> saveConfig() {
        return Observable.create(emitter -> {
            if (scheduleId == 0) {
                emitter.onNext(false);
                return;
            }
            ItemStyle config = this.config;
            if (config == null) {
                emitter.onNext(false);
                return;
            }
            Integer mode = modeLive.getValue();
            if (mode != null) config.setSortOrder(mode);
            // alphaLive is non-null once applyMode or a setter has run, and a successful load
            // always calls applyMode.
            if (alphaLive.getValue() != null) {
                config.setAlpha(dayAlpha);
                config.setScale(nightAlpha);
            }
            WidgetSettings.getCalendarSchSetting().updateSetting(config);
            emitter.onNext(true);
        });
    }
}
