/*
 * Backs a tools widget configuration screen that keeps a style mode and a separate alpha value for
 * each of two modes. setWidgetId loads the stored config, which sets the mode and both alphas and
 * then publishes values for the active mode. alphaData shows the active mode's alpha, and
 * spacingData comes from the preset for that mode. saveConfig writes the mode and both alphas into
 * the loaded config and persists it.
 */
package cn.cynevik.assistant.android.main.widget.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import k4.DataManager;

import m4.ToolsConfig;

import n4.ToolsPreset;

import kotlin.math.MathKt;

import o8.AccountManager;

import io.reactivex.schedulers.Schedulers;

public final class WMToolsConfigurationViewModel extends ViewModel {

    private Disposable disposable;
    private int widgetId;
    /**
     * Stays null until a config loads, and saveConfig reports false while it is null.
     */
    private ToolsConfig widgetConfig;
    private final MutableLiveData<Integer> styleModeData = new MutableLiveData<>();
    private final MutableLiveData<Float> alphaData = new MutableLiveData<>();
    private final MutableLiveData<Float> spacingData = new MutableLiveData<>();
    private float mode0Alpha;
    private float mode1Alpha;

    /**
     * Both alpha fields start from each preset's spacing value, until a loaded config replaces
     * them.
     */
    public WMToolsConfigurationViewModel() {
        ToolsPreset.Companion presets = ToolsPreset.Companion;
        mode0Alpha = presets.getMode0Preset().getSpacing();
        mode1Alpha = presets.getMode1Preset().getSpacing();
    }

    public LiveData<Integer> getStyleModeData() {
        return styleModeData;
    }

    public LiveData<Float> getAlphaData() {
        return alphaData;
    }

    public LiveData<Float> getSpacingData() {
        return spacingData;
    }


    /**
     * Acts only on an actual change, then republishes the preset spacing and the new mode's alpha.
     */
    public void setStyleMode(int styleMode) {
        Integer value = styleModeData.getValue();
        if (value == null || value != styleMode) {
            styleModeData.setValue(styleMode);
            loadPresetValues(styleMode);
        }
    }

    public void setAlpha(float alpha) {
        Integer value = styleModeData.getValue();
        // A mode that has not been set counts as 0; other modes are ignored.
        int styleMode = value == null ? 0 : value;
        switch (styleMode) {
            case 0:
                setMode0Alpha(alpha);
                break;
            case 1:
                setMode1Alpha(alpha);
                break;
        }
    }

    /**
     * Missing state gives false rather than an error. The alpha fields are written only after
     * alphaData has been published at least once.
     */
    public Single<Boolean> saveConfig() {
        return Single.<Boolean>create(emitter -> {
            if (widgetId == 0) {
                emitter.onSuccess(false);
                return;
            }
            ToolsConfig config = widgetConfig;
            if (config == null) {
                emitter.onSuccess(false);
                return;
            }
            Integer styleMode = styleModeData.getValue();
            if (styleMode != null) {
                config.setStyleMode(styleMode);
            }

            Float alpha = alphaData.getValue();
            if (alpha != null) {
                config.setMode0Alpha(mode0Alpha);
                config.setMode1Alpha(mode1Alpha);
            }
            DataManager.getToolsWidgetManager().saveWidgetConfig(config);
            emitter.onSuccess(true);
        });
    }

    public void setWidgetId(int widgetId) {
        if (widgetId == 0) return;
        this.widgetId = widgetId;
        loadWidgetConfig(widgetId);
    }

    private void loadWidgetConfig(int widgetId) {
        if (disposable != null) disposable.dispose();
        // Disposing the previous load means only the latest widget's config gets applied.
        disposable = DataManager.getToolsWidgetManager().queryWidgetConfig(AccountManager.getUserIdLong(), widgetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    widgetConfig = config;
                    styleModeData.setValue(config.getStyleMode());
                    // The alpha fields are set before loadPresetValues, because it publishes
                    // alphaData from them.
                    mode0Alpha = config.getMode0Alpha();
                    mode1Alpha = config.getMode1Alpha();

                    loadPresetValues(config.getStyleMode());
                }, throwable -> {
                    // No stored config could be loaded; the current values stay.
                });
    }

    /**
     * Spacing comes from the preset, and alpha from the stored per-mode field; modes other than 0
     * and 1 leave alphaData unchanged.
     */
    private void loadPresetValues(int styleMode) {
        ToolsPreset config = DataManager.getToolsWidgetManager().getPreset(styleMode);
        spacingData.setValue(config.getSpacing());
        switch (styleMode) {
            case 0:
                alphaData.setValue(mode0Alpha);
                break;
            case 1:
                alphaData.setValue(mode1Alpha);
                break;
        }
    }

    /**
     * Clamps the value to 0..1 and rounds it to two decimals. For example, 0.456 becomes 0.46.
     */
    private void setMode0Alpha(float alpha) {
        if (alpha == this.mode0Alpha) return;
        float newAlpha = Math.max(0f, Math.min(alpha, 1));
        this.mode0Alpha = MathKt.roundToInt(newAlpha * 100) / 100f;
        alphaData.setValue(mode0Alpha);
    }

    private void setMode1Alpha(float alpha) {
        if (alpha == this.mode1Alpha) return;
        float newAlpha = Math.max(0f, Math.min(alpha, 1));
        this.mode1Alpha = MathKt.roundToInt(newAlpha * 100) / 100f;
        alphaData.setValue(mode1Alpha);
    }

    @Override
    protected void onCleared() {
        if (disposable != null) disposable.dispose();
    }
}
