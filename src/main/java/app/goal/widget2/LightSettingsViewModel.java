/*
 * Holds the editable state of a widget's light settings screen as LiveData: a mode, a brightness
 * slider and a warmth slider with their preset values, and an auto flag. setConfigId starts an
 * asynchronous load of an ItemAnimation whose fields seed two pairs of saved slider values.
 * setMode and applyPreset then decide which pair the sliders show, and slider edits are routed by
 * mode into one pair, clamped to 0..1 and rounded to two decimals. createSaveObservable writes the
 * mode, both pairs and the flag back into the loaded config and passes it to the calendar setting
 * store, so it needs a non-zero id and a finished load.
 */
package app.goal.widget2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.todo.widget.WidgetSettings;
import app.widget.style.ToolbarColorTheme;

import cn.cynevik.assistant.android.main.WMApplication;

import io.reactivex.disposables.Disposable;

import layoutitem.ItemAnimation;

import io.reactivex.Observable;

import kotlin.math.MathKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.AppUtils;

import app.base.util.UserSession;

public final class LightSettingsViewModel extends ViewModel {
    private final MutableLiveData<Integer> mode = new MutableLiveData<>();
    private final MutableLiveData<Float> brightness = new MutableLiveData<>();
    private final MutableLiveData<Float> warmth = new MutableLiveData<>();
    private final MutableLiveData<Float> presetBrightness = new MutableLiveData<>();
    private final MutableLiveData<Float> presetWarmth = new MutableLiveData<>();
    private final MutableLiveData<Boolean> autoEnabled = new MutableLiveData<>();

    private ItemAnimation config;
    private int configId;

    /**
     * Two pairs that outlive mode switches: savedBrightness/savedWarmth serve mode 0 and mode 2
     * outside night mode, and the savedDay pair serves mode 1 and mode 2 in night mode, so
     * switching modes brings back earlier edits.
     */
    private float savedBrightness;
    private float savedWarmth;
    private float savedDayBrightness;
    private float savedDayWarmth;

    private Disposable loadDisposable;

    /**
     * Seeds the pairs from the alphas of the light-toolbar and dark-toolbar themes, so the sliders
     * have values before a config load replaces them.
     */
    public LightSettingsViewModel() {
        ToolbarColorTheme.Companion companion = ToolbarColorTheme.Companion;
        ToolbarColorTheme defaultTheme = companion.getOnLightToolbarColorTheme();
        savedBrightness = defaultTheme.getBackgroundAlpha();
        savedWarmth = defaultTheme.getPressedAlpha();
        ToolbarColorTheme dayTheme = companion.getOnDarkToolbarColorTheme();
        savedDayBrightness = dayTheme.getBackgroundAlpha();
        savedDayWarmth = dayTheme.getPressedAlpha();
    }

    public final LiveData<Float> getBrightnessLive() {
        return brightness;
    }

    public final LiveData<Float> getWarmthLive() {
        return warmth;
    }

    public final LiveData<Float> getPresetBrightnessLive() {
        return presetBrightness;
    }

    public final LiveData<Float> getPresetWarmthLive() {
        return presetWarmth;
    }

    public final LiveData<Boolean> getAutoEnabledLive() {
        return autoEnabled;
    }

    public final LiveData<Integer> getModeLive() {
        return mode;
    }

    /**
     * A mode that was never set counts as 0.
     */
    public final int getMode() {
        Integer value = mode.getValue();
        return value != null ? value : 0;
    }

    /**
     * Zero is ignored. Any other id is kept for saving and starts a fresh load, even if it equals
     * the current id.
     */
    public final void setConfigId(int id) {
        if (id == 0) {
            return;
        }
        configId = id;
        loadConfig(id);
    }

    @Override
    protected void onCleared() {
        // Cancels a pending load so its callback cannot write LiveData after the ViewModel is
        // gone.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * The work runs on each subscription, on whatever scheduler the caller subscribes on. It emits
     * false without writing when no id was set or the load has not delivered yet, and emits true
     * after updateSetting.
     */
    public final Observable<Boolean> createSaveObservable() {
        return Observable.create(emitter -> {
            if (configId == 0) {
                emitter.onNext(false);
                return;
            }
            ItemAnimation animation = config;
            if (animation == null) {
                emitter.onNext(false);
                return;
            }
            Integer modeValue = mode.getValue();
            if (modeValue != null) {
                animation.setSortOrder(modeValue);
            }
            // The slider LiveData only serves as a check that values exist; both saved pairs are
            // written, so edits made under either mode are kept in one save.
            Float brightnessValue = brightness.getValue();
            if (brightnessValue != null) {
                animation.setAlpha(savedBrightness);
                animation.setRotation(savedDayBrightness);
            }
            Float warmthValue = warmth.getValue();
            if (warmthValue != null) {
                animation.setTranslation(savedWarmth);
                animation.setScale(savedDayWarmth);
            }
            Boolean autoValue = autoEnabled.getValue();
            if (autoValue != null) {
                animation.setVisible(autoValue);
            }
            WidgetSettings.getCalendarSetting().updateSetting(animation);
            emitter.onNext(true);
        });
    }

    /**
     * Boolean.valueOf(enabled).equals(null) is false, so the first call always sets the value;
     * later calls with an unchanged value do not notify observers again.
     */
    public final void setAutoEnabled(boolean enabled) {
        Boolean current = autoEnabled.getValue();
        if (Boolean.valueOf(enabled).equals(current)) {
            return;
        }
        autoEnabled.setValue(enabled);
    }

    /**
     * Mode 1 edits the savedDay pair, mode 0 edits the default pair, and mode 2 picks between them
     * by the system night mode at call time. A null mode counts as 0, and any other mode value
     * drops the edit.
     */
    public final void setBrightness(float value) {
        Integer modeValue = mode.getValue();
        int modeInt = modeValue != null ? modeValue : 0;
        switch (modeInt) {
            case 1:
                setDayBrightness(value);
                break;
            case 2:
                applyBrightness(value);
                break;
            case 0:
                setDefaultBrightness(value);
                break;
        }
    }

    /**
     * Routes the same way as setBrightness, but for warmth.
     */
    public final void setWarmth(float value) {
        Integer modeValue = mode.getValue();
        int modeInt = modeValue != null ? modeValue : 0;
        switch (modeInt) {
            case 1:
                setDayWarmth(value);
                break;
            case 2:
                applyWarmth(value);
                break;
            case 0:
                setDefaultWarmth(value);
                break;
        }
    }

    /**
     * Mode 2 is the only mode whose slider values depend on outside state, so it is the only one
     * re-applied.
     */
    public final void refreshPreset() {
        Integer modeValue = mode.getValue();
        if (modeValue != null && modeValue == 2) {
            applyPreset(2);
        }
    }

    /**
     * An equal value returns early, so the sliders are not reset to their saved values; a new
     * value also refreshes the presets.
     */
    public final void setMode(int value) {
        Integer current = mode.getValue();
        if (current != null && current == value) {
            return;
        }
        mode.setValue(value);
        applyPreset(value);
    }

    /**
     * Publishes the store's style for the mode as preset values, then points the sliders at the
     * matching saved pair. For example, mode 2 with night mode on shows savedDayBrightness and
     * savedDayWarmth. Any other mode updates only the presets.
     */
    private void applyPreset(int type) {
        ToolbarColorTheme theme = WidgetSettings.getCalendarSetting().getStyleByMode(type);
        presetBrightness.setValue(theme.getBackgroundAlpha());
        presetWarmth.setValue(theme.getPressedAlpha());

        // Mode 2 follows the system night mode.
        switch (type) {
            case 1:
                brightness.setValue(savedDayBrightness);
                warmth.setValue(savedDayWarmth);
                break;
            case 2:
                if (AppUtils.isNightMode(WMApplication.getInstance())) {
                    brightness.setValue(savedDayBrightness);
                    warmth.setValue(savedDayWarmth);
                } else {
                    brightness.setValue(savedBrightness);
                    warmth.setValue(savedWarmth);
                }
                break;
            case 0:
                brightness.setValue(savedBrightness);
                warmth.setValue(savedWarmth);
                break;
        }
    }

    /**
     * Disposes any earlier load so an older result cannot overwrite a newer id. The fetch runs on
     * the io scheduler and delivers on the main thread, where setValue is allowed.
     */
    private void loadConfig(int id) {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        loadDisposable = WidgetSettings.getCalendarSetting()
                .fetchAsync(UserSession.getUserIdLong(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(animation -> {
                    // The saved pairs are filled before applyPreset so the sliders show the loaded
                    // values rather than the constructor's theme defaults. The mode is set
                    // directly, bypassing setMode's equality check.
                    config = animation;
                    mode.setValue(animation.getSortOrder());
                    savedBrightness = animation.getAlpha();
                    savedDayBrightness = animation.getRotation();
                    savedWarmth = animation.getTranslation();
                    savedDayWarmth = animation.getScale();
                    autoEnabled.setValue(animation.isVisible());
                    applyPreset(animation.getSortOrder());
                }, throwable -> {
                    // Keeps the current values when the config cannot be loaded.
                });
    }

    private void applyBrightness(float value) {
        if (AppUtils.isNightMode(WMApplication.getInstance())) {
            setDayBrightness(value);
        } else {
            setDefaultBrightness(value);
        }
    }

    private void applyWarmth(float value) {
        if (AppUtils.isNightMode(WMApplication.getInstance())) {
            setDayWarmth(value);
        } else {
            setDefaultWarmth(value);
        }
    }

    /**
     * The early return compares the raw input before clamping. The value is then clamped to 0..1
     * and rounded to hundredths: 1.3 becomes 1.0, and 0.456 gives roundToInt(45.6) = 46, so 0.46.
     */
    private void setDayBrightness(float value) {
        if (value == savedDayBrightness) {
            return;
        }
        savedDayBrightness = Math.max(0, Math.min(value, 1));
        savedDayBrightness = MathKt.roundToInt(savedDayBrightness * 100) / 100f;
        brightness.setValue(savedDayBrightness);
    }

    /**
     * Same clamp and rounding as setDayBrightness, applied to savedDayWarmth.
     */
    private void setDayWarmth(float value) {
        if (value == savedDayWarmth) {
            return;
        }
        savedDayWarmth = Math.max(0, Math.min(value, 1));
        savedDayWarmth = MathKt.roundToInt(savedDayWarmth * 100) / 100f;
        warmth.setValue(savedDayWarmth);
    }

    /**
     * Same clamp and rounding, applied to the default brightness used by mode 0.
     */
    private void setDefaultBrightness(float value) {
        if (value == savedBrightness) {
            return;
        }
        savedBrightness = Math.max(0, Math.min(value, 1));
        savedBrightness = MathKt.roundToInt(savedBrightness * 100) / 100f;
        brightness.setValue(savedBrightness);
    }

    /**
     * Same clamp and rounding, applied to the default warmth used by mode 0.
     */
    private void setDefaultWarmth(float value) {
        if (value == savedWarmth) {
            return;
        }
        savedWarmth = Math.max(0, Math.min(value, 1));
        savedWarmth = MathKt.roundToInt(savedWarmth * 100) / 100f;
        warmth.setValue(savedWarmth);
    }
}
