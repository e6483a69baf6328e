/*
 * Configuration screen for the tools home-screen widget: the user picks a light, dark or
 * follow-system style and a background opacity, and sees a preview drawn over the wallpaper.
 * onCreate resolves the widget id, ties a WidgetStyleViewModel to it, binds views, loads the
 * wallpaper, installs input listeners and then observes the view model. Radio and slider input
 * goes into the view model, and its mode, alpha and strength data drive the preview. Confirming
 * saves through the view model off the main thread, then returns the widget id as the result,
 * broadcasts a widget update and closes.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMToolsAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;

import com.umeng.umcrash.UMCrash;

import app.widget.style.ToolbarIconTheme;

import app.goal.widget2.WidgetStyleViewModel;

import app.util.AppUtils;
import app.util.ToastUtils;

import app.view.util.TextViewExtKt;

import app.widget.config.BaseWidgetConfigActivity;

import app.socket.SocketManager;

import app.todo.widget.WidgetSettings;

public final class WMToolsConfigurationActivity extends BaseWidgetConfigActivity {

    /**
     * Id of the widget being configured; it keys the view model's settings and is sent back in the
     * result intent.
     */
    private int appWidgetId;
    private WidgetStyleViewModel viewModel;

    private ImageView wallPaperImage;
    private ImageView backgroundImage;
    private TextView confirmText;

    private RadioGroup styleGroup;
    private SeekBarEx backgroundAlphaBar;
    private TextView backgroundAlphaText;

    private TextView toolsTitleText;
    private ImageView voiceIcon;
    private ImageView optionMenuIcon;
    private TextView addNoteText;
    private TextView addScheduleText;
    private TextView addTodoText;
    private TextView voiceShorthandText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wm_tools_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tools_widget_configuration);
        SocketManager.getInstance().reconnectNow();
        appWidgetId = getWidgetId();

        // The activity is the owner, so the view model is retained across configuration changes.
        // NewInstanceFactory builds it through its no-argument constructor.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(WidgetStyleViewModel.class);
        viewModel.setConfigId(appWidgetId);

        bindViews();
        setupWallPaper();
        setupListeners();
        // This must run after bindViews because the observers write to the bound views. Because
        // the listeners already exist, styleGroup.check in the mode observer also fires the
        // checked-change listener, which passes the mode back to the view model.
        observeViewModel();
        BaseNoteWidgetProvider.sendOptionMenuBroadcast(this, WMToolsAppWidgetProvider.class, appWidgetId);
    }

    private void setupWallPaper() {
        loadWallpaper(wallPaperImage);
    }

    private void bindViews() {
        wallPaperImage = findViewById(R.id.iv_wall_paper);
        backgroundImage = findViewById(R.id.iv_background);
        confirmText = findViewById(R.id.tv_confirm);
        styleGroup = findViewById(R.id.rg_style);
        backgroundAlphaBar = findViewById(R.id.sb_background_alpha);
        backgroundAlphaText = findViewById(R.id.tv_background_alpha);

        toolsTitleText = findViewById(R.id.tv_tools_title);
        voiceIcon = findViewById(R.id.iv_voice);
        optionMenuIcon = findViewById(R.id.iv_option_menu);
        addNoteText = findViewById(R.id.tv_add_note);
        addScheduleText = findViewById(R.id.tv_add_sch);
        addTodoText = findViewById(R.id.tv_add_todo);
        voiceShorthandText = findViewById(R.id.tv_voice_shorthand);
    }

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        // The preview is restyled first, then the radio button matching the mode is checked; any
        // value other than 1 or 0 selects follow-system.
        viewModel.getMode().observe(this, mode -> {
            if (mode != null) {
                applyStyle(mode);
                if (mode == 1) {
                    styleGroup.check(R.id.rb_dark);
                } else if (mode == 0) {
                    styleGroup.check(R.id.rb_light);
                } else {
                    styleGroup.check(R.id.rb_follow_system);
                }
            }
        });
        viewModel.getAlpha().observe(this, alpha -> {
            if (alpha != null) {
                backgroundImage.setAlpha(alpha);
                // Alpha in 0–1 maps to a percentage, e.g. 0.456 × 100 = 45.6, which rounds to 46.
                // The bar is moved only when it differs, so an update that came from dragging the
                // bar does not set it again.
                int alphaInt = kotlin.math.MathKt.roundToInt(alpha * 100);
                if (alphaInt != backgroundAlphaBar.getProgress()) {
                    backgroundAlphaBar.setProgress(alphaInt);
                }
                backgroundAlphaText.setText(alphaInt + "%");
            }
        });
        // Strength is shown as a dot marker on the same 0–100 bar, separate from its progress.
        viewModel.getStrength().observe(this, alpha -> {
            if (alpha != null) {
                backgroundAlphaBar.setDotProgress(kotlin.math.MathKt.roundToInt(alpha * 100));
            }
        });
    }

    // nightMode: 1 = dark, 0 = light, anything else follows the system
    private void applyStyle(int nightMode) {
        ToolbarIconTheme toolbarIconTheme = WidgetSettings.getToolsSetting().getIconTheme(nightMode);
        // The dark background is chosen for mode 1, or for any mode other than 0 when the system
        // is dark. For example, mode 2 on a dark system gets the dark shape, and mode 0 is always
        // light.
        backgroundImage.setImageResource((nightMode == 1
                || (nightMode != 0 && AppUtils.isSystemDarkMode()))
                ? R.drawable.shape_widget_bg_corner_20_dark : R.drawable.shape_widget_bg_corner_20);

        toolsTitleText.setTextColor(toolbarIconTheme.getTextColor());
        // One tint built from the theme's text color is shared by both toolbar icons.
        ColorStateList colorStateList = ColorStateList.valueOf(toolbarIconTheme.getTextColor());
        voiceIcon.setImageTintList(colorStateList);
        optionMenuIcon.setImageTintList(colorStateList);
        TextViewExtKt.setTopDrawableRes(addNoteText, toolbarIconTheme.getNoteIconRes());
        TextViewExtKt.setTopDrawableRes(addScheduleText, toolbarIconTheme.getScheduleIconRes());
        TextViewExtKt.setTopDrawableRes(addTodoText, toolbarIconTheme.getTodoIconRes());
        TextViewExtKt.setTopDrawableRes(voiceShorthandText, toolbarIconTheme.getVoiceIconRes());
        addNoteText.setTextColor(toolbarIconTheme.getTextColor());
        addScheduleText.setTextColor(toolbarIconTheme.getTextColor());
        addTodoText.setTextColor(toolbarIconTheme.getTextColor());
        voiceShorthandText.setTextColor(toolbarIconTheme.getTextColor());
    }

    private void setupListeners() {
        confirmText.setOnClickListener(v -> saveConfiguration());

        // Any id other than dark or light maps to mode 2, including -1, which RadioGroup reports
        // when the check is cleared.
        styleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_dark) {
                viewModel.setMode(1);
            } else if (checkedId == R.id.rb_light) {
                viewModel.setMode(0);
            } else {
                viewModel.setMode(2);
            }
        });

        backgroundAlphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 is scaled to 0–1, e.g. 46 becomes 0.46. This also fires for
                // programmatic setProgress calls because fromUser is ignored.
                viewModel.onSliderChanged(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only follow-system mode depends on the system theme, so only then are the view model's
        // values refreshed and the preview restyled.
        if (viewModel.getCurrentMode() == 2) {
            viewModel.refreshAdvanced();
            applyStyle(2);
        }
    }

    @SuppressLint("CheckResult")
    private void saveConfiguration() {
        // The save runs on the IO scheduler, and its outcome is delivered on the main thread
        // because both branches touch the activity. On failure a toast is shown, a custom crash
        // log is recorded, and the screen stays open.
        viewModel.createSaveObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    // A configuration activity reports success to the widget host with RESULT_OK
                    // and EXTRA_APPWIDGET_ID.
                    setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
                    WMToolsAppWidgetProvider.sendUpdateBroadcast();
                    finish();
                }, t -> {
                    ToastUtils.show(WMToolsConfigurationActivity.this, "保存失败");
                    UMCrash.generateCustomLog(t, "小部件保存失败");
                });
    }
}
