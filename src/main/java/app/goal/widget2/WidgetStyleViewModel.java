/*
 * Backs the style screen of a tools widget, with a mode and a single background slider. Starting
 * values come from the background alpha of the light and dark toolbar icon themes; setConfigId
 * then loads the stored item asynchronously and replaces them with its alpha and scale. Mode 0
 * edits the light value, 1 the dark value, and 2 picks between them by the system night mode; the
 * alpha LiveData shows the value being edited, while strength shows the mode's theme background
 * alpha. createSaveObservable writes mode and both values back, emitting false when no item is
 * loaded.
 */
package app.goal.widget2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import layoutitem.WidgetItem;

import app.widget.style.ToolbarIconTheme;

import io.reactivex.disposables.Disposable;

import io.reactivex.Single;

import io.reactivex.SingleEmitter;

import app.util.AppUtils;

import app.base.util.UserSession;

import app.todo.widget.WidgetSettings;

public final class WidgetStyleViewModel extends ViewModel {

    private final MutableLiveData<Integer> mode = new MutableLiveData<>();

    private final MutableLiveData<Float> alpha = new MutableLiveData<>();
    private final MutableLiveData<Float> strength = new MutableLiveData<>();
    /**
     * Working values for the light and dark cases, saved into the item's alpha and scale
     * respectively.
     */
    private float defaultAlpha;
    private float defaultStrength;
    private int configId;
    private WidgetItem config;
    private Disposable disposable;

    public WidgetStyleViewModel() {
        ToolbarIconTheme defaultTheme1 = ToolbarIconTheme.Companion.getOnLightToolbarIconTheme();
        defaultAlpha = defaultTheme1.getBackgroundAlpha();
        ToolbarIconTheme defaultTheme = ToolbarIconTheme.Companion.getOnDarkToolbarIconTheme();
        defaultStrength = defaultTheme.getBackgroundAlpha();
    }

    private final void loadConfig(int configId) {
        if (disposable != null) {
            disposable.dispose();
        }
        // Cleared first so a save issued during a reload emits false instead of writing the
        // previous item.
        this.config = null;
        Single<WidgetItem> observable = WidgetSettings.getToolsSetting()
                .fetchAsync(UserSession.getUserIdLong(), configId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        this.disposable = observable.subscribe(config -> {
            WidgetStyleViewModel.this.config = config;
            mode.setValue(config.getSortOrder());
            // Stored values replace the theme defaults before applyModeValues publishes them.
            defaultAlpha = config.getAlpha();
            defaultStrength = config.getScale();
            applyModeValues(config.getSortOrder());
        }, throwable -> {
            // A failed fetch leaves the item unset, so a save emits false.
        });
    }

    private static void saveConfig(WidgetStyleViewModel _this, SingleEmitter<Boolean> emitter) {
        // Missing id or item yields false rather than an error.
        if (_this.configId == 0) {
            emitter.onSuccess(false);
            return;
        }
        WidgetItem config = _this.config;
        if (config == null) {
            emitter.onSuccess(false);
            return;
        }
        Integer modeValue = _this.mode.getValue();
        if (modeValue != null) {
            config.setSortOrder(modeValue);
        }
        Float alphaValue = _this.alpha.getValue();
        // Both working values are written together, only after alpha has received a value from
        // loading, a mode change or the slider.
        if (alphaValue != null) {
            config.setAlpha(_this.defaultAlpha);
            config.setScale(_this.defaultStrength);
        }
        WidgetSettings.getToolsSetting().updateSetting(config);
        emitter.onSuccess(true);
    }

    private final void setAlpha(float value) {
        if (value == defaultAlpha) return;
        // Clamped to 0..1 and rounded to two decimals: 0.456 becomes 45.6, rounds to 46, giving
        // 0.46; 1.3 becomes 1.0.
        float value1 = Math.max(0f, Math.min(value, 1f));
        defaultAlpha = kotlin.math.MathKt.roundToInt(value1 * 100) / 100f;
        alpha.setValue(defaultAlpha);
    }

    private final void setStrength(float value) {
        if (value == defaultStrength) return;
        float value1 = Math.max(0f, Math.min(value, 1f));
        defaultStrength = kotlin.math.MathKt.roundToInt(value1 * 100) / 100f;
        alpha.setValue(defaultStrength);
    }

    private final void applyModeValues(int mode) {
        ToolbarIconTheme theme = WidgetSettings.getToolsSetting().getIconTheme(mode);
        // Reflects the theme for the mode, independent of the stored values.
        strength.setValue(theme.getBackgroundAlpha());
        // Modes other than 0, 1 and 2 leave alpha unchanged.
        switch (mode) {
            // mode 2 follows the system night mode
            case 2:
                if (AppUtils.isNightModeOn()) {
                    alpha.setValue(defaultStrength);
                } else {
                    alpha.setValue(defaultAlpha);
                }
                break;
            case 1:
                alpha.setValue(defaultStrength);
                break;
            case 0:
                alpha.setValue(defaultAlpha);
                break;
        }
    }

    public final void refreshAdvanced() {
        // Re-reads the night mode so mode 2 shows the matching value after the system theme
        // changes.
        if (getCurrentMode() == 2) {
            applyModeValues(2);
        }
    }

    public final void setConfigId(int id) {
        if (id == 0) return;
        configId = id;
        loadConfig(id);
    }

    public final void onSliderChanged(float value) {
        // A null mode is treated as 0, matching getCurrentMode.
        int type = mode.getValue() == null ? 0 : mode.getValue();
        switch (type) {
            case 2:
                if (AppUtils.isNightModeOn()) {
                    setStrength(value);
                } else {
                    setAlpha(value);
                }
                break;
            case 1:
                setStrength(value);
                break;
            case 0:
                setAlpha(value);
                break;
        }
    }

    public final void setMode(int value) {
        Integer current = mode.getValue();
        // Reselecting the current mode is a no-op, so applyModeValues runs only on a real change.
        if (current != null && current == value) return;
        mode.setValue(value);
        applyModeValues(value);
    }

    public final int getCurrentMode() {
        return mode.getValue() == null ? 0 : mode.getValue();
    }

    public final Single<Boolean> createSaveObservable() {
        return Single.create(emitter -> saveConfig(WidgetStyleViewModel.this, emitter));
    }


    public final LiveData<Integer> getMode() {
        return mode;
    }

    public final LiveData<Float> getAlpha() {
        return alpha;
    }

    public final LiveData<Float> getStrength() {
        return strength;
    }

    @Override
    protected void onCleared() {
        // Stops a pending fetch from writing into a cleared model.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
