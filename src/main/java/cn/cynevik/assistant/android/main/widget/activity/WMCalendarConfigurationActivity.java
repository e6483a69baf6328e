/*
 * Lets the user configure a calendar home-screen widget on a live preview: it shows today's solar
 * and lunar date, a style choice, two opacity sliders and an image toggle. User input flows one
 * way into LightSettingsViewModel through listeners, and the view model's LiveData flows back to
 * restyle the preview and re-sync the controls, so the view model is the single shared state.
 * onCreate must look up the widget id before the view model is configured, and bind views before
 * anything touches them. Confirming saves asynchronously, returns the widget id as the result,
 * refreshes the widgets and closes the screen.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.widget.config.BaseWidgetConfigActivity;


import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.WMCalendarAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.umcrash.UMCrash;

import lunar.LunarCalendar;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ToastUtils;

import app.goal.widget2.LightSettingsViewModel;

import app.todo.widget.WidgetSettings;

import app.widget.style.ToolbarColorTheme;

import java.util.Calendar;

public final class WMCalendarConfigurationActivity extends BaseWidgetConfigActivity {

    /**
     * Id of the widget being configured, from the base class; passed to the view model as its
     * config id and echoed back in the result intent.
     */
    private int appWidgetId;
    private LightSettingsViewModel mViewModel;

    // Views
    private ImageView ivWallPaper;
    private ImageView ivBackground;
    private ImageView ivImage;
    private TextView tvConfirm;
    private RadioGroup rgStyle;
    private SeekBarEx sbBackgroundAlpha;
    private SeekBarEx sbImageAlpha;
    private TextView tvBackgroundAlpha;
    private TextView tvImageAlpha;
    private com.kyleduo.switchbutton.SwitchButton swShowImage;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvDay;
    private TextView tvLunarInfo;
    private TextView tvMonthInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wm_calendar_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.calendar_widget_configuration);

        // The id is needed before initViewModel, which hands it to the view model, so this call
        // must come first.
        appWidgetId = getWidgetId();
        initViewModel();
        // Every later step dereferences the view fields, so views are looked up before the date,
        // listeners and observers are bound.
        bindViews();
        bindWallpaper();
        bindDate();
        bindListeners();
        observeViewModel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Style 2 follows the system theme, so it has to be re-applied
        if (mViewModel.getMode() == 2) {
            // Presets are refreshed before restyling so the slider dots match the new system
            // theme.
            mViewModel.refreshPreset();
            applyStyle(mViewModel.getMode());
        }

    }

    private void initViewModel() {
        // NewInstanceFactory builds the view model with its no-argument constructor; the provider
        // keeps the same instance across recreation of this activity.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(LightSettingsViewModel.class);
        mViewModel.setConfigId(appWidgetId);

    }

    private void bindViews() {
        ivWallPaper = findViewById(R.id.iv_wall_paper);
        ivBackground = findViewById(R.id.iv_background);
        ivImage = findViewById(R.id.iv_animal);
        tvConfirm = findViewById(R.id.tv_confirm);
        rgStyle = findViewById(R.id.rg_style);
        sbBackgroundAlpha = findViewById(R.id.sb_background_alpha);
        sbImageAlpha = findViewById(R.id.sb_image_alpha);
        tvBackgroundAlpha = findViewById(R.id.tv_background_alpha);
        tvImageAlpha = findViewById(R.id.tv_image_alpha);
        swShowImage = findViewById(R.id.sw_show_image);
        tvWeek = findViewById(R.id.tv_week);
        tvMonth = findViewById(R.id.tv_month);
        tvDay = findViewById(R.id.tv_day);
        tvLunarInfo = findViewById(R.id.tv_lunar_info);
        tvMonthInfo = findViewById(R.id.tv_month_info);
    }

    private void bindWallpaper() {
        loadWallpaper(ivWallPaper);
    }

    @SuppressLint("SetTextI18n")
    private void bindDate() {
        final Calendar nowCalendar = Calendar.getInstance();
        final int year = nowCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January comes back as 0 and is shown as 1.
        final int month = nowCalendar.get(Calendar.MONTH) + 1;
        final int day = nowCalendar.get(Calendar.DAY_OF_MONTH);
        final String weekday = DateUtils.getWeekdayName(nowCalendar.getTimeInMillis(), false);

        final LunarCalendar lunarCalendar = new LunarCalendar();
        final String lunarDay = lunarCalendar.getLunarDayText(year, month, day);
        // Converts the solar date; the first element is the lunar year
        final int[] ymdInt = LunarCalendar.solarToLunar(year, month, day);
        final String lunarMonthInfo = lunarCalendar.getGanZhiYear(ymdInt[0]);
        final String animalInfo = lunarCalendar.getAnimal(ymdInt[0]);

        tvWeek.setText(weekday);
        tvMonth.setText(month + "月");
        tvDay.setText(String.valueOf(day));
        tvLunarInfo.setText(lunarDay);
        tvMonthInfo.setText(lunarMonthInfo + animalInfo + "年");

        // The animal text chosen above also picks the preview image, so the label and the icon
        // always name the same year.
        ivImage.setImageResource(WidgetSettings.getCalendarSetting().getAnimalIcon(animalInfo));
    }

    private void bindListeners() {
        tvConfirm.setOnClickListener(v -> saveWidgetConfig());
        // Any checked id other than dark or light, including the follow-system button, maps to
        // mode 2.
        rgStyle.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_dark) {
                mViewModel.setMode(1);
            } else if (checkedId == R.id.rb_light) {
                mViewModel.setMode(0);
            } else {
                mViewModel.setMode(2);
            }
        });

        sbBackgroundAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress 0 to 100 becomes a fraction, e.g. 75 gives 0.75, which the
                // observer then applies as the background alpha.
                mViewModel.setBrightness(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sbImageAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same scaling as above, but this slider drives the preview image alpha.
                mViewModel.setWarmth(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The switch controls whether the preview image is shown at all; the observer applies the
        // visibility.
        swShowImage.setOnCheckedChangeListener((buttonView, isChecked) -> mViewModel.setAutoEnabled(isChecked));
    }

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        mViewModel.getModeLive().observe(this, mode -> {
            if (mode != null) {
                // The style is applied first, then the radio button is checked to match, which
                // covers modes set by the view model rather than by a click.
                applyStyle(mode);
                if (mode == 1) {
                    rgStyle.check(R.id.rb_dark);
                } else if (mode == 0) {
                    rgStyle.check(R.id.rb_light);
                } else {
                    rgStyle.check(R.id.rb_follow_system);
                }
            }
        });

        mViewModel.getBrightnessLive().observe(this, brightness -> {
            if (brightness != null) {
                ivBackground.setAlpha(brightness);
                int currentProgress = Math.round(brightness * 100);
                // The equality check stops a loop: setProgress fires onProgressChanged, which
                // calls setBrightness again. With 0.456, progress becomes round(45.6) = 46 and the
                // stored value 0.46; on the next pass round(46.0) equals 46, so the loop stops.
                if (currentProgress != sbBackgroundAlpha.getProgress()) {
                    sbBackgroundAlpha.setProgress(currentProgress);
                }
                tvBackgroundAlpha.setText(currentProgress + "%");
            }
        });

        mViewModel.getWarmthLive().observe(this, warmth -> {
            if (warmth != null) {
                ivImage.setAlpha(warmth);

                // Same rounding and loop guard as the background slider, applied to the image
                // alpha.
                int currentProgress = Math.round(warmth * 100);
                if (currentProgress != sbImageAlpha.getProgress()) {
                    sbImageAlpha.setProgress(currentProgress);
                }
                tvImageAlpha.setText(currentProgress + "%");
            }
        });

        mViewModel.getPresetBrightnessLive().observe(this, presetBrightness -> {
            if (presetBrightness != null) {
                // The dot marks the preset value on the slider, e.g. a preset of 0.3 puts it at
                // 30, without moving the user's current progress.
                sbBackgroundAlpha.setDotProgress(Math.round(presetBrightness * 100));
            }
        });

        mViewModel.getPresetWarmthLive().observe(this, presetWarmth -> {
            if (presetWarmth != null) {
                sbImageAlpha.setDotProgress(Math.round(presetWarmth * 100));
            }
        });

        mViewModel.getAutoEnabledLive().observe(this, show -> {
            if (show != null) {
                // Setting the switch only when it differs avoids re-entering the listener;
                // setCheckedImmediately skips the toggle animation.
                if (show != swShowImage.isChecked()) {
                    swShowImage.setCheckedImmediately(show);
                }
                ivImage.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void saveWidgetConfig() {
        // Saving runs on the io scheduler and the result is handled on the main thread, because
        // the handlers update the activity and its views.
        mViewModel.createSaveObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    Intent resultValue = new Intent();
                    // The launching host expects the widget id back with RESULT_OK; without it the
                    // host does not treat configuration as complete.
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(Activity.RESULT_OK, resultValue);
                    // Widgets are told to redraw before finish so the saved settings show at once.
                    WMCalendarAppWidgetProvider.updateWidgets();
                    finish();
                }, throwable -> {
                    // On failure the activity stays open so the user can retry, and the error is
                    // logged to the crash service.
                    ToastUtils.showFailureToast(WMCalendarConfigurationActivity.this, "保存失败");
                    UMCrash.generateCustomLog(throwable, "小部件保存失败");
                });
    }

    private void applyStyle(int mode) {
        // The dark background is used for mode 1, or for any mode other than 0 while the system is
        // in night mode, so mode 2 follows the system theme.
        ivBackground.setImageResource((mode == 1 || (mode != 0 && AppUtils.isNightMode(this))) ?
                R.drawable.shape_widget_bg_corner_20_dark : R.drawable.shape_widget_bg_corner_20);
        // The per-mode theme supplies the text colours; the two lunar lines share the hint colour.
        ToolbarColorTheme currentTheme = WidgetSettings.getCalendarSetting().getStyleByMode(mode);
        tvWeek.setTextColor(currentTheme.getDividerColor());
        tvMonth.setTextColor(currentTheme.getTextColor());
        tvDay.setTextColor(currentTheme.getIconColor());
        tvLunarInfo.setTextColor(currentTheme.getHintColor());
        tvMonthInfo.setTextColor(currentTheme.getHintColor());
    }

}
