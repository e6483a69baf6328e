/*
 * Configuration screen for a calendar-schedule home-screen widget: it previews today's date and
 * the widget's schedule entry, lets the user choose a light, dark or follow-system style and a
 * background opacity, and saves the result. Settings flow one way: the radio group and seek bar
 * write into SmallWidgetViewModel, and LiveData observers repaint the preview from it, so the view
 * model holds the shared state. Views must be bound before the date is shown and the observers are
 * registered, because both read the view fields. Saving runs the view model's save off the main
 * thread, then returns the widget id as an OK result, refreshes the widgets and closes.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.widget.config.BaseWidgetConfigActivity;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;

import com.umeng.umcrash.UMCrash;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

import kotlin.math.MathKt;

import app.todo.widget.WidgetSettings;

import app.widget.style.CardTheme;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.ToastUtils;

import app.goal.widget2.SmallWidgetViewModel;

public final class WMCalendarSchConfigurationActivity extends BaseWidgetConfigActivity {

    private ImageView ivWallPaper;
    private ImageView ivBackground;
    private TextView tvConfirm;
    private RadioGroup rgStyle;
    private SeekBarEx sbBackgroundAlpha;
    private TextView tvBackgroundAlpha;
    private TextView tvWeek;
    private TextView tvMonth;
    private TextView tvDay;
    private ViewGroup llSchContent;
    private TextView tvEmpty;
    private ImageView ivSchColor;
    private TextView tvSchTitle;
    private TextView tvSchTime;

    /**
     * Set once in onCreate. It is passed to the view model as its schedule id and returned in the
     * result intent on save.
     */
    private int appWidgetId;
    private SmallWidgetViewModel mViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wm_calendar_sch_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.calendar_sch_widget_configuration);
        appWidgetId = getWidgetId();
        // The activity is the owner, so this view model lives as long as the activity and is
        // created through its no-argument constructor.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(SmallWidgetViewModel.class);
        mViewModel.setScheduleId(appWidgetId);
        // Must precede showDate and observeViewModel, which dereference the bound views and would
        // otherwise hit null fields.
        bindViews();
        setWallPaper();
        showDate();
        setListeners();
        observeViewModel();
    }

    private void setWallPaper() {
        loadWallpaper(ivWallPaper);
    }

    private void bindViews() {
        ivWallPaper = findViewById(R.id.iv_wall_paper);
        ivBackground = findViewById(R.id.iv_background);
        tvConfirm = findViewById(R.id.tv_confirm);
        rgStyle = findViewById(R.id.rg_style);
        sbBackgroundAlpha = findViewById(R.id.sb_background_alpha);
        tvBackgroundAlpha = findViewById(R.id.tv_background_alpha);
        tvWeek = findViewById(R.id.tv_week);
        tvMonth = findViewById(R.id.tv_month);
        tvDay = findViewById(R.id.tv_day);
        llSchContent = findViewById(R.id.ll_sch_content);
        tvEmpty = findViewById(R.id.tv_empty);
        ivSchColor = findViewById(R.id.iv_sch_color);
        tvSchTitle = findViewById(R.id.tv_sch_title);
        tvSchTime = findViewById(R.id.tv_sch_time);
    }

    @SuppressLint("SetTextI18n")
    private void showDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March yields 2 and shows as "3月".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String week = DateUtils.getWeekText(calendar.getTimeInMillis(), false);
        tvWeek.setText(week);
        tvMonth.setText(month + "月");
        tvDay.setText(String.valueOf(day));
    }

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        // style mode: 1 = dark, 0 = light, anything else follows the system
        mViewModel.getModeLive().observe(this, mode -> {
            if (mode != null) {
                applyStyle(mode);
                // Checking a button fires the radio group's listener in setListeners, which writes
                // the mode back; any value other than 0 or 1 selects follow-system and is written
                // back as 2.
                if (mode == 1) {
                    rgStyle.check(R.id.rb_dark);
                } else if (mode == 0) {
                    rgStyle.check(R.id.rb_light);
                } else {
                    rgStyle.check(R.id.rb_follow_system);
                }
            }
        });
        mViewModel.getAlphaLive().observe(this, alpha -> {
            if (alpha != null) {
                ivBackground.setAlpha(alpha);
                // An alpha of 0.35 becomes 35. The seek bar is only moved when its position
                // differs, because setProgress triggers onProgressChanged, which writes the alpha
                // back to the view model.
                int progress = MathKt.roundToInt(alpha * 100);
                if (progress != sbBackgroundAlpha.getProgress()) {
                    sbBackgroundAlpha.setProgress(progress);
                }
                tvBackgroundAlpha.setText(progress + "%");
            }
        });
        // The value from getSizeLive is scaled to a percentage in the same way and only moves the
        // seek bar's dot marker, not its progress.
        mViewModel.getSizeLive().observe(this, alpha -> {
            if (alpha != null) {
                sbBackgroundAlpha.setDotProgress(MathKt.roundToInt(alpha * 100));
            }
        });
        mViewModel.getEntityLive().observe(this, entity -> {
            // With no entity, the schedule block is hidden and the empty hint is shown in its
            // place.
            if (entity == null) {
                llSchContent.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                return;
            }
            llSchContent.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            ivSchColor.setBackgroundColor(entity.getColorValue());
            tvSchTitle.setText(entity.getContent());
            tvSchTime.setText(DateUtils.formatDateTime(entity.getStartTimeSplit(), true, false, true));
        });
    }

    private void applyStyle(int mode) {
        int bgResId;
        // The dark background is used for mode 1, or for any mode other than 0 when the system is
        // in night mode. For example, mode 2 at night gives the dark shape.
        if (mode == 1 || (mode != 0 && AppUtils.isNightMode(WMCalendarSchConfigurationActivity.this))) {
            bgResId = R.drawable.shape_widget_bg_corner_20_dark;
        } else {
            bgResId = R.drawable.shape_widget_bg_corner_20;
        }
        ivBackground.setImageResource(bgResId);
        // Text colours come from the widget settings for this mode, separately from the background
        // chosen above.
        CardTheme theme = WidgetSettings.getCalendarSchSetting().getStyleByMode(mode);
        tvWeek.setTextColor(theme.getDividerColor());
        tvMonth.setTextColor(theme.getTitleColor());
        tvDay.setTextColor(theme.getSubtitleColor());
        tvEmpty.setTextColor(theme.getHintColor());
        tvSchTitle.setTextColor(theme.getSubtitleColor());
        tvSchTime.setTextColor(theme.getHintColor());
    }

    private void setListeners() {
        tvConfirm.setOnClickListener(view -> save());
        rgStyle.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb_dark) {
                mViewModel.setMode(1);
            } else if (checkedId == R.id.rb_light) {
                mViewModel.setMode(0);
            } else {
                // Any other checked id, including follow-system, stores mode 2.
                mViewModel.setMode(2);
            }
        });
        sbBackgroundAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to alpha, so 60 becomes 0.6f. This also runs for
                // programmatic changes made by the alpha observer.
                mViewModel.setAlpha(progress / (float) 100);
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
        // Only follow-system mode depends on the system night setting. So only mode 2 needs its
        // mode refreshed and its style re-applied when the configuration changes.
        if (mViewModel.getMode() == 2) {
            mViewModel.refreshMode();
            applyStyle(mViewModel.getMode());
        }
    }

    @SuppressLint("CheckResult")
    private void save() {
        // Saving runs on the IO scheduler, and both callbacks are delivered on the main thread
        // because they touch the UI and finish the activity.
        mViewModel.saveConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The widget host expects the configured widget id in an OK result. Without
                    // it, the widget placement is not confirmed.
                    Intent intent = new Intent();
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(RESULT_OK, intent);
                    WMCalendarSchAppWidgetProvider.refreshWidgets();
                    finish();
                }, throwable -> {
                    // On failure the activity stays open so the user can retry, and the error is
                    // recorded as a custom crash log.
                    ToastUtils.show(WMCalendarSchConfigurationActivity.this, "保存失败");
                    UMCrash.generateCustomLog(throwable, "小部件保存失败");
                });
    }

}
