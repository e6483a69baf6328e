/*
 * Configuration screen for the calendar-today home-screen widget: it draws a live preview
 * (wallpaper, today's date, a themed background and a read-only arrangement list) and saves the
 * chosen settings when the user confirms. User input goes one way into WidgetConfigViewModel2
 * (theme mode from the radio group, background alpha from the seek bar), and LiveData observers
 * carry the resulting values back into the preview views. Confirming saves off the main thread,
 * then updates and refreshes the widget and returns RESULT_OK with the widget id.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.goal.widget.CalendarTodayWidgetPreviewAdapter;
import app.goal.widget2.WidgetConfigViewModel2;
import app.model8.DayItem;
import app.todo.widget.WidgetSettings;
import app.widget.config.BaseWidgetConfigActivity;
import app.widget.style.CheckItemTheme;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;

import com.umeng.umcrash.UMCrash;

import kotlin.math.MathKt;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.DateUtils;
import app.util.ToastUtils;

import java.util.Calendar;
import java.util.List;

public final class WMCalendarTodayConfigurationActivity extends BaseWidgetConfigActivity {

    private ImageView wallPaperView;
    private ImageView backgroundView;
    private TextView confirmView;
    private RadioGroup styleGroup;
    private SeekBarEx alphaSeekBar;
    private TextView alphaText;
    private TextView weekText;
    private TextView dayText;
    private TextView monthText;
    private TextView lunarText;
    private TextView emptyText;
    private ListView arrangementList;

    /**
     * Created in setupArrangementList; applyStyle and onArrangementChanged both use it, so it must
     * exist before any observer runs.
     */
    private CalendarTodayWidgetPreviewAdapter adapter;
    /**
     * Id of the widget instance being configured, taken from the base class and reused for the
     * view model, the widget update calls and the result intent.
     */
    private int appWidgetId;
    private WidgetConfigViewModel2 viewModel;

    @Override
    protected int getLayoutId() {
        // Layout resource handed to the base class, which inflates it before the findViewById
        // calls in bindViews.
        return R.layout.activity_wm_calendar_today_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.calendar_today_widget_configuration);
        appWidgetId = getWidgetId();
        // The widget id is set right after creation so the view model knows which instance it
        // loads and saves.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(WidgetConfigViewModel2.class);
        viewModel.setWidgetId(appWidgetId);
        bindViews();
        loadWallPaper();
        bindDate();
        setupArrangementList();
        bindListeners();
        // Observers are registered last because their callbacks write to the bound views and the
        // adapter, which the earlier steps create.
        observeViewModel();
    }

    private void bindViews() {
        wallPaperView = findViewById(R.id.iv_wall_paper);
        backgroundView = findViewById(R.id.iv_background);
        confirmView = findViewById(R.id.tv_confirm);
        styleGroup = findViewById(R.id.rg_style);
        alphaSeekBar = findViewById(R.id.sb_background_alpha);
        alphaText = findViewById(R.id.tv_background_alpha);
        weekText = findViewById(R.id.tv_week);
        dayText = findViewById(R.id.tv_day);
        monthText = findViewById(R.id.tv_month);
        lunarText = findViewById(R.id.tv_lunar);
        emptyText = findViewById(R.id.tv_empty);
        arrangementList = findViewById(R.id.lv_today_arrangement);
    }

    @SuppressLint("SetTextI18n")
    private void bindDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the shown month; March yields 2 + 1 = 3,
        // displayed as "3月".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String week = DateUtils.getWeekdayName(calendar.getTimeInMillis(), false);
        weekText.setText(week);
        dayText.setText(String.valueOf(day));
        monthText.setText(month + "月");
    }

    private void setupArrangementList() {
        adapter = new CalendarTodayWidgetPreviewAdapter();
        arrangementList.setEmptyView(emptyText);
        arrangementList.setAdapter(adapter);
        // The list is only a preview, so it is disabled and its scroll bar hidden; when the
        // adapter has no items the empty view is shown instead.
        arrangementList.setEnabled(false);
        arrangementList.setVerticalScrollBarEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        //主题模式
        viewModel.getModeLive().observe(this, this::onThemeModeChanged);
        //背景透明度
        viewModel.getAlphaLive().observe(this, this::onBackgroundAlphaChanged);
        //透明度变化
        viewModel.getSizeLive().observe(this, this::onDotProgressChanged);
        //日程数据
        viewModel.getDataLive().observe(this, this::onArrangementChanged);
    }

    private void onArrangementChanged(List<? extends DayItem> arrangements) {
        if (arrangements != null) {
            adapter.setItems(arrangements);
        }
    }

    private void onDotProgressChanged(Float aFloat) {
        if (aFloat != null) {
            // The size value is a fraction scaled to a whole-number dot position; 0.5 becomes 50.
            alphaSeekBar.setDotProgress(MathKt.roundToInt(aFloat * 100));
        }
    }

    private void onBackgroundAlphaChanged(Float aFloat) {
        if (aFloat != null) {
            backgroundView.setAlpha(aFloat);
            // The stored alpha is a 0–1 fraction while the seek bar and label use 0–100; 0.35
            // becomes 35 and the label reads "35%".
            int alpha = MathKt.roundToInt(aFloat * 100);
            // Only moves the seek bar when it differs, since a value coming from the view model
            // usually originated from that same bar.
            if (alpha != alphaSeekBar.getProgress()) {
                alphaSeekBar.setProgress(alpha);
            }
            alphaText.setText(alpha + "%");
        }
    }

    private void onThemeModeChanged(Integer theme) {
        if (theme != null) {
            applyStyle(theme);
            // Mode 1 selects dark and 0 light; any other value selects follow-system. Checking a
            // button also fires the radio group listener, which sets the same mode back on the
            // view model.
            if (theme == 1) {
                styleGroup.check(R.id.rb_dark);
            } else if (theme == 0) {
                styleGroup.check(R.id.rb_light);
            } else {
                styleGroup.check(R.id.rb_follow_system);
            }
        }
    }

    @SuppressLint("CheckResult")
    private void saveWidgetConfig() {
        // Saving runs on the IO scheduler and the result is handled on the main thread, because
        // the widget update and finish touch the UI.
        viewModel.saveConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(layoutItem -> {
                    // The widget is updated with the saved layout item and then refreshed; the
                    // result intent carries the widget id, and the activity closes only after this
                    // succeeds.
                    WMCalendarTodayAppWidgetProvider.Companion.updateWidget(this, appWidgetId, layoutItem);
                    WMCalendarTodayAppWidgetProvider.Companion.refreshWidget(this, appWidgetId);
                    Intent intent = new Intent();
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, throwable -> {
                    // On failure the activity stays open with a failure toast so the user can try
                    // again, and the error is sent to the crash log.
                    ToastUtils.showFailureToast(this, "保存失败");
                    UMCrash.generateCustomLog(throwable, "小部件保存失败");
                });
    }

    private void applyStyle(int mode) {
        // Colors and background come from the style matching the mode, and the same theme is
        // passed to the adapter so list rows match the header.
        CheckItemTheme theme = WidgetSettings.getCalendarTodaySetting().getStyleByMode(mode);
        backgroundView.setImageResource(theme.getBackgroundRes());
        weekText.setTextColor(theme.getHintColor());
        dayText.setTextColor(theme.getTitleColor());
        monthText.setTextColor(theme.getSubtitleColor());
        lunarText.setTextColor(theme.getSubtitleColor());
        adapter.setTheme(theme);
    }

    private void bindListeners() {
        confirmView.setOnClickListener(v -> saveWidgetConfig());
        styleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // 1: dark, 0: light, 2: follow system
            if (checkedId == R.id.rb_dark) {
                viewModel.setMode(1);
            } else if (checkedId == R.id.rb_light) {
                viewModel.setMode(0);
            } else {
                viewModel.setMode(2);
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0–100 is turned into a fraction; 80 becomes 0.8f. Programmatic changes
                // also pass through here.
                viewModel.setAlpha(progress / 100f);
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
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mode 2 follows the system theme, so re-apply it when the configuration changes
        if (viewModel.getMode() == 2) {
            viewModel.refreshMode();
            // The style is applied straight after the refresh, using whatever mode the view model
            // then reports.
            applyStyle(viewModel.getMode());
        }
    }

    private void loadWallPaper() {
        // Delegates to the base class helper, which draws into the wallpaper view behind the
        // preview.
        loadWallpaper(wallPaperView);
    }
}
