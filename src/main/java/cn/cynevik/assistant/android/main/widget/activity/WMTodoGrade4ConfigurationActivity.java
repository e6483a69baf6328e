package cn.cynevik.assistant.android.main.widget.activity;

import app.goal.widget.PlanCategoryPickerAdapter;
import app.goal.widget.TodoGrade4WidgetPreviewAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.picker.dialog.PickerDialog;
import app.socket.SocketManager;
import app.todo.widget.WidgetSettings;
import app.widget.style.WidgetTheme;
import app.goal.widget2.PlanCategoryViewModel;
import app.base.util.UserSession;
import app.view.util.TextViewExtKt;
import app.widget.config.BaseWidgetConfigActivity;
import app.analytics.PlanHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.umcrash.UMCrash;

import java.util.List;

public final class WMTodoGrade4ConfigurationActivity extends BaseWidgetConfigActivity {
    private ImageView ivWallPaper;
    private ImageView ivBackground;
    private ImageView ivLevelBar3;
    private ImageView ivLevelBar2;
    private ImageView ivLevelBar1;
    private ImageView ivLevelBar0;
    /**
     * Group background images, one per list; applyStyle gives all four the same resource and the
     * progress observer gives all four the same alpha.
     */
    private ImageView ivGroupBackgroundLevel3;
    private ImageView ivGroupBackgroundLevel2;
    private ImageView ivGroupBackgroundLevel1;
    private ImageView ivGroupBackgroundLevel0;
    private TextView tvPlanCategoryName;
    private ImageView ivAdd;
    private ImageView ivOptionMenu;
    private TextView tvTitleLevel3;
    private TextView tvTitleLevel2;
    private TextView tvTitleLevel1;
    private TextView tvTitleLevel0;
    private ListView lvLevel3;
    private ListView lvLevel2;
    private ListView lvLevel1;
    private ListView lvLevel0;
    private TextView title;
    private TextView tvConfirm;
    private RadioGroup rgStyle;
    private SeekBarEx sbBackgroundAlpha;
    private SeekBarEx sbGroupBackgroundAlpha;
    private TextView tvBackgroundAlpha;
    private TextView tvGroupBackgroundAlpha;
    private TextView tvPlanCategorySelector;
    private ImageView ivPlanCategorySelector;
    private SwitchButton swShowFinished;
    private SwitchButton swShowTime;
    private SwitchButton swShowExpired;
    private View itemPlanCategory;
    private SwitchButton swSoundEnabled;

    /**
     * One preview adapter per list: level 3 shows collect-box plans, level 2 future, level 1 next
     * and level 0 today, as wired in observeViewModel.
     */
    private TodoGrade4WidgetPreviewAdapter level3Adapter;
    private TodoGrade4WidgetPreviewAdapter level2Adapter;
    private TodoGrade4WidgetPreviewAdapter level1Adapter;
    private TodoGrade4WidgetPreviewAdapter level0Adapter;
    /**
     * Taken from getWidgetId() in onCreate and passed to the view model, the widget provider and
     * the result intent; pinWidget skips its update when it equals INVALID_APPWIDGET_ID.
     */
    private int appWidgetId;
    private PlanCategoryViewModel viewModel;
    /**
     * The picker that is currently open, or null; observers use it to move the selection mark and
     * refresh the list while it is on screen, and both the select and dismiss paths clear it.
     */
    private PickerDialog<? extends PlanCategory, PlanCategoryPickerAdapter.PlanCategoryViewHolder, PlanCategoryPickerAdapter> categoryDialog;

    /**
     * The subscribe result is not kept, which is why the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private void saveConfiguration() {
        // The configuration is built on the IO scheduler and the widget is touched only back on
        // the main thread; the pair's first and second values go straight to updateWidget.
        viewModel.createConfigObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    WMTodoGrade4AppWidgetProvider.updateWidget(this, appWidgetId, it.getFirst(), it.getSecond(),
                            false);
                    // Every list of this widget instance is refreshed after the main update, so
                    // the new category and filters show at once.
                    WMTodoGrade4AppWidgetProvider.notifyAllLevels(this, appWidgetId);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // The result intent must carry the same widget id or the host does not accept
                    // the configuration; finish() follows only on success.
                    setResult(RESULT_OK, resultValue);
                    finish();
                }, throwable -> {
                    // On failure the screen stays open with the current settings, so the user can
                    // press confirm again; the error is also sent to the crash log.
                    ToastUtils.show(this, "保存失败");
                    UMCrash.generateCustomLog(throwable, "小部件保存失败");
                });
    }

    /**
     * The availability check runs on the IO scheduler and selectCategory on the main thread, so
     * the view model only ever sees an id that passed the check or the collect-box id.
     */
    @SuppressLint("CheckResult")
    private void applyPlanCategory(long defCateId) {
        // Falls back to the collect box when the chosen category does not exist
        io.reactivex.Single.<Long>create(it -> {
            if (PlanHelper.isCategoryAvailable(UserSession.getUserIdLong(), defCateId)) {
                it.onSuccess(defCateId);
            } else {
                it.onSuccess(PlanCateIds.ID_COLLECT_BOX);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> viewModel.selectCategory(it));
    }

    private void applyStyle(int mode) {
        WidgetTheme theme = WidgetSettings.getTodoGrade4Setting().resolveBackground(mode, 0);
        ivBackground.setImageResource(theme.getBackgroundRes());
        ivGroupBackgroundLevel3.setImageResource(theme.getGroupBackgroundRes());
        ivGroupBackgroundLevel2.setImageResource(theme.getGroupBackgroundRes());
        ivGroupBackgroundLevel1.setImageResource(theme.getGroupBackgroundRes());
        ivGroupBackgroundLevel0.setImageResource(theme.getGroupBackgroundRes());
        // setImageAlpha takes an integer opacity, unlike the float setAlpha used for backgrounds,
        // so the theme's opacity value is applied as it stands.
        ivLevelBar3.setImageAlpha(theme.getOpacity());
        ivLevelBar2.setImageAlpha(theme.getOpacity());
        ivLevelBar1.setImageAlpha(theme.getOpacity());
        ivLevelBar0.setImageAlpha(theme.getOpacity());
        tvTitleLevel3.setTextColor(theme.getTitleColor());
        tvTitleLevel2.setTextColor(theme.getTitleColor());
        tvTitleLevel1.setTextColor(theme.getTitleColor());
        tvTitleLevel0.setTextColor(theme.getTitleColor());

        // The category name takes the theme's divider colour and arrow icon rather than the title
        // colour.
        tvPlanCategoryName.setTextColor(theme.getDividerColor());
        TextViewExtKt.setEndDrawableRes(tvPlanCategoryName, theme.getArrowIconRes());

        ivAdd.setImageResource(theme.getAddIconRes());
        ivOptionMenu.setImageResource(theme.getMoreIconRes());

        // Adapters get the theme so preview rows match the restyled headers; this needs setupLists
        // to have run first.
        level3Adapter.setPalette(theme);
        level2Adapter.setPalette(theme);
        level1Adapter.setPalette(theme);
        level0Adapter.setPalette(theme);
    }

    /**
     * Every control only forwards its value to the view model; the preview itself is redrawn by
     * the observers in observeViewModel, not here.
     */
    private void bindListeners() {
        tvPlanCategorySelector.setOnClickListener(v -> showCategoryDialog(this, v));
        // The icon beside the category selector replays a click on the text, so both open the same
        // dialog through showCategoryDialog.
        ivPlanCategorySelector.setOnClickListener(v -> onSelectorClicked(this, v));
        rgStyle.setOnCheckedChangeListener((group, checkedId) -> onStyleChanged(this, group, checkedId));
        sbBackgroundAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percentage turned into a fraction, e.g. 37 becomes 0.37f; the
                // light-alpha observer turns it back into 37 and leaves the bar alone when it
                // already shows that value.
                viewModel.setAlpha((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbGroupBackgroundAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same percentage-to-fraction mapping as the background bar, but fed to
                // setProgress, which the progress observer uses for the group backgrounds.
                viewModel.setProgress((float) progress / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each switch goes to a view model setter with a different name: finished to
        // setShowPlanned, time to setShowDone, expired to setShowFiled and sound to
        // setShowStarred.
        swShowFinished.setOnCheckedChangeListener((buttonView, isChecked) -> onShowFinishedChanged(this, buttonView, isChecked));
        swShowTime.setOnCheckedChangeListener((buttonView, isChecked) -> onShowTimeChanged(this, buttonView, isChecked));
        swShowExpired.setOnCheckedChangeListener((buttonView, isChecked) -> onShowExpiredChanged(this, buttonView, isChecked));
        tvConfirm.setOnClickListener(v -> onConfirmClicked(this, v));
        swSoundEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> onSoundChanged(this, buttonView, isChecked));
    }

    /**
     * Builds the picker from the category list held when it opens and marks the current selection;
     * if categories load later, the categories observer refreshes the adapter while the dialog is
     * showing.
     */
    private static void showCategoryDialog(WMTodoGrade4ConfigurationActivity activity, View v) {
        List<PlanCategory> categories = activity.viewModel.getCategoryList();
        PlanCategoryPickerAdapter pickerAdapter = new PlanCategoryPickerAdapter(categories);
        PickerDialog<PlanCategory, PlanCategoryPickerAdapter.PlanCategoryViewHolder, PlanCategoryPickerAdapter> pickerDialog = new PickerDialog<>(activity, "选择待办分类", pickerAdapter, (dialog, planCategory) -> onCategorySelected(activity, dialog, planCategory));
        pickerDialog.setSelectedId(activity.viewModel.getSelectedCategoryId());
        pickerDialog.setOnDismissListener(dialog -> onDialogDismissed(activity, dialog));
        // Saved before showing so the selected-category and categories observers can reach the
        // open dialog.
        activity.categoryDialog = pickerDialog;
        pickerDialog.showWithLifecycle(activity);
    }

    /**
     * Closing first and then applying the choice means the selection runs through the availability
     * check, so a vanished category turns into the collect box.
     */
    private static void onCategorySelected(WMTodoGrade4ConfigurationActivity activity, Dialog dialog, PlanCategory planCategory) {
        dialog.dismiss();
        activity.applyPlanCategory(planCategory.getId());
        activity.categoryDialog = null;
    }

    private static void onDialogDismissed(WMTodoGrade4ConfigurationActivity activity, DialogInterface dialog) {
        activity.categoryDialog = null;
    }

    /**
     * Delegates to the text selector's click listener so the icon and text stay one entry point.
     */
    private static void onSelectorClicked(WMTodoGrade4ConfigurationActivity activity, View v) {
        activity.tvPlanCategorySelector.performClick();
    }

    /**
     * Any id other than rb_dark or rb_light, including rb_follow_system, maps to mode 2.
     */
    private static void onStyleChanged(WMTodoGrade4ConfigurationActivity activity, RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_dark) {
            activity.viewModel.setMode(1);
        } else if (checkedId == R.id.rb_light) {
            activity.viewModel.setMode(0);
        } else {
            activity.viewModel.setMode(2);
        }
    }

    private static void onShowFinishedChanged(WMTodoGrade4ConfigurationActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.viewModel.setShowPlanned(isChecked);
    }

    private static void onShowTimeChanged(WMTodoGrade4ConfigurationActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.viewModel.setShowDone(isChecked);
    }

    private static void onShowExpiredChanged(WMTodoGrade4ConfigurationActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.viewModel.setShowFiled(isChecked);
    }

    private static void onConfirmClicked(WMTodoGrade4ConfigurationActivity activity, View v) {
        activity.saveConfiguration();
    }

    private static void onSoundChanged(WMTodoGrade4ConfigurationActivity activity, CompoundButton buttonView, boolean isChecked) {
        activity.viewModel.setShowStarred(isChecked);
    }

    /**
     * All lookups use ids from the app's R class; every later setup step dereferences these
     * fields, so this must run first in onCreate.
     */
    private void bindViews() {
        ivWallPaper = findViewById(cn.cynevik.android.R.id.iv_wall_paper);
        ivBackground = findViewById(cn.cynevik.android.R.id.iv_background);
        ivLevelBar3 = findViewById(cn.cynevik.android.R.id.iv_level_bar3);
        ivLevelBar2 = findViewById(cn.cynevik.android.R.id.iv_level_bar2);
        ivLevelBar1 = findViewById(cn.cynevik.android.R.id.iv_level_bar1);
        ivLevelBar0 = findViewById(cn.cynevik.android.R.id.iv_level_bar0);
        ivGroupBackgroundLevel3 = findViewById(cn.cynevik.android.R.id.iv_group_background_level3);
        ivGroupBackgroundLevel2 = findViewById(cn.cynevik.android.R.id.iv_group_background_level2);
        ivGroupBackgroundLevel1 = findViewById(cn.cynevik.android.R.id.iv_group_background_level1);
        ivGroupBackgroundLevel0 = findViewById(cn.cynevik.android.R.id.iv_group_background_level0);
        tvPlanCategoryName = findViewById(cn.cynevik.android.R.id.tv_plan_category_name);
        ivAdd = findViewById(cn.cynevik.android.R.id.iv_add);
        ivOptionMenu = findViewById(cn.cynevik.android.R.id.iv_option_menu);
        tvTitleLevel3 = findViewById(cn.cynevik.android.R.id.tv_title_level3);
        tvTitleLevel2 = findViewById(cn.cynevik.android.R.id.tv_title_level2);
        tvTitleLevel1 = findViewById(cn.cynevik.android.R.id.tv_title_level1);
        tvTitleLevel0 = findViewById(cn.cynevik.android.R.id.tv_title_level0);
        lvLevel3 = findViewById(cn.cynevik.android.R.id.lv_level_3);
        lvLevel2 = findViewById(cn.cynevik.android.R.id.lv_level_2);
        lvLevel1 = findViewById(cn.cynevik.android.R.id.lv_level_1);
        lvLevel0 = findViewById(cn.cynevik.android.R.id.lv_level_0);
        title = findViewById(cn.cynevik.android.R.id.title);
        tvConfirm = findViewById(cn.cynevik.android.R.id.tv_confirm);
        rgStyle = findViewById(cn.cynevik.android.R.id.rg_style);
        sbBackgroundAlpha = findViewById(cn.cynevik.android.R.id.sb_background_alpha);
        sbGroupBackgroundAlpha = findViewById(cn.cynevik.android.R.id.sb_group_background_alpha);
        tvBackgroundAlpha = findViewById(cn.cynevik.android.R.id.tv_background_alpha);
        tvGroupBackgroundAlpha = findViewById(cn.cynevik.android.R.id.tv_group_background_alpha);
        tvPlanCategorySelector = findViewById(cn.cynevik.android.R.id.tv_plan_category_selector);
        ivPlanCategorySelector = findViewById(cn.cynevik.android.R.id.iv_plan_category_selector);
        swShowFinished = findViewById(cn.cynevik.android.R.id.sw_show_finished);
        swShowTime = findViewById(cn.cynevik.android.R.id.sw_show_time);
        swShowExpired = findViewById(cn.cynevik.android.R.id.sw_show_expired);
        itemPlanCategory = findViewById(cn.cynevik.android.R.id.item_plan_category);
        swSoundEnabled = findViewById(cn.cynevik.android.R.id.sw_sound_enabled);
    }

    /**
     * Asks the base provider to refresh this widget right after setup, while the user is still
     * configuring it.
     */
    private void pinWidget() {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            BaseNoteWidgetProvider.notifyWidgetUpdate(this, WMTodoGrade4AppWidgetProvider.class, appWidgetId);
        }
    }

    /**
     * Creates the four adapters before observers attach, since several observers call into them at
     * once.
     */
    private void setupLists() {
        level3Adapter = new TodoGrade4WidgetPreviewAdapter(this);
        level2Adapter = new TodoGrade4WidgetPreviewAdapter(this);
        level1Adapter = new TodoGrade4WidgetPreviewAdapter(this);
        level0Adapter = new TodoGrade4WidgetPreviewAdapter(this);
        bindListView(lvLevel3, level3Adapter, cn.cynevik.android.R.id.tv_empty_level3);
        bindListView(lvLevel2, level2Adapter, cn.cynevik.android.R.id.tv_empty_level2);
        bindListView(lvLevel1, level1Adapter, cn.cynevik.android.R.id.tv_empty_level1);
        bindListView(lvLevel0, level0Adapter, cn.cynevik.android.R.id.tv_empty_level0);
    }

    /**
     * The preview list is disabled and its scroll bar hidden so it cannot be touched or scrolled;
     * the empty view is shown when the adapter has no rows.
     */
    private void bindListView(ListView listView, TodoGrade4WidgetPreviewAdapter adapter, int emptyViewId) {
        listView.setEmptyView(findViewById(emptyViewId));
        listView.setEnabled(false);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        viewModel.getModeLiveData().observe(this, mode -> {
            if (mode == null) {
                return;
            }
            applyStyle(mode);
            // Mapping back from mode to radio id mirrors onStyleChanged; checking the button that
            // is already checked fires no new change event.
            if (mode == 1) {
                rgStyle.check(R.id.rb_dark);
            } else if (mode == 0) {
                rgStyle.check(R.id.rb_light);
            } else {
                rgStyle.check(R.id.rb_follow_system);
            }
        });
        viewModel.getLightAlphaLiveData().observe(this, alpha -> {
            if (alpha == null) {
                return;
            }
            applyBackgroundAlpha(alpha);
            // The fraction is rounded, not truncated, back to a percentage so a float just under a
            // whole number keeps its point; 0.37 gives 37 for both the bar and the label.
            int progressValue = kotlin.math.MathKt.roundToInt(alpha * 100);
            // Setting progress only when it differs stops the bar re-firing onProgressChanged with
            // the value the user just dragged to.
            if (progressValue != sbBackgroundAlpha.getProgress()) {
                sbBackgroundAlpha.setProgress(progressValue);
            }
            tvBackgroundAlpha.setText(progressValue + "%");
        });
        viewModel.getProgressLiveData().observe(this, alpha -> {
            if (alpha == null) {
                return;
            }
            int progressValue = kotlin.math.MathKt.roundToInt(alpha * 100);
            if (progressValue != sbGroupBackgroundAlpha.getProgress()) {
                sbGroupBackgroundAlpha.setProgress(progressValue);
            }
            tvGroupBackgroundAlpha.setText(progressValue + "%");
            // Group alpha is applied to the images as a float, while the theme opacity in
            // applyStyle goes to the level bars.
            ivGroupBackgroundLevel3.setAlpha(alpha);
            ivGroupBackgroundLevel2.setAlpha(alpha);
            ivGroupBackgroundLevel1.setAlpha(alpha);
            ivGroupBackgroundLevel0.setAlpha(alpha);
        });
        // The light progress value only moves the marker dot on the background bar, scaled to a
        // percentage the same way.
        viewModel.getLightProgressLiveData().observe(this, dot -> {
            if (dot == null) {
                return;
            }
            sbBackgroundAlpha.setDotProgress(kotlin.math.MathKt.roundToInt(dot * 100));
        });
        // The dark alpha value only moves the marker dot on the group-background bar.
        viewModel.getDarkAlphaLiveData().observe(this, dot -> {
            if (dot == null) {
                return;
            }
            sbGroupBackgroundAlpha.setDotProgress(kotlin.math.MathKt.roundToInt(dot * 100));
        });
        viewModel.getSelectedCategoryLiveData().observe(this, planCategory -> {
            if (planCategory == null) {
                return;
            }
            tvPlanCategoryName.setText(planCategory.getName());
            tvPlanCategorySelector.setText(planCategory.getName());
            // Keeps the check mark in an open picker in line with the choice, including a
            // collect-box fallback.
            if (categoryDialog != null) {
                categoryDialog.setSelectedId(planCategory.getId());
            }
        });
        viewModel.getShowPlannedLiveData().observe(this, isShowFinished -> {
            if (isShowFinished == null) {
                return;
            }
            // Switches are set without animation and only when their state differs, so a value the
            // user just toggled is not pushed back onto the switch.
            if (swShowFinished.isChecked() != (boolean) isShowFinished) {
                swShowFinished.setCheckedImmediately(isShowFinished);
            }
        });
        viewModel.getShowDoneLiveData().observe(this, isShowTime -> {
            if (isShowTime == null) {
                return;
            }
            if (swShowTime.isChecked() != (boolean) isShowTime) {
                swShowTime.setCheckedImmediately(isShowTime);
            }
            // The show-done flag also changes how each preview row is drawn, so all four adapters
            // get it.
            level3Adapter.setShowTime(isShowTime);
            level2Adapter.setShowTime(isShowTime);
            level1Adapter.setShowTime(isShowTime);
            level0Adapter.setShowTime(isShowTime);
        });
        viewModel.getShowFiledLiveData().observe(this, isShowExpired -> {
            if (isShowExpired == null) {
                return;
            }
            if (swShowExpired.isChecked() != (boolean) isShowExpired) {
                swShowExpired.setCheckedImmediately(isShowExpired);
            }
        });
        viewModel.getCollectPlansLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            level3Adapter.setPlans(it);
        });
        viewModel.getFuturePlansLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            level2Adapter.setPlans(it);
        });
        viewModel.getNextPlansLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            level1Adapter.setPlans(it);
        });
        viewModel.getTodayPlansLiveData().observe(this, it -> {
            if (it == null) {
                return;
            }
            level0Adapter.setPlans(it);
        });
        viewModel.getCategoriesLiveData().observe(this, planCategories -> {
            if (planCategories == null) {
                return;
            }
            // An open picker gets the new list in place; a closed one reads getCategoryList when
            // it opens next.
            if (categoryDialog != null && categoryDialog.isShowing()) {
                categoryDialog.getAdapter().setCategories(planCategories);
            }
        });
        viewModel.getShowStarredLiveData().observe(this, isSoundEnabled -> {
            if (isSoundEnabled == null) {
                return;
            }
            if (isSoundEnabled != swSoundEnabled.isChecked()) {
                swSoundEnabled.setCheckedImmediately(isSoundEnabled);
            }
        });
    }

    /**
     * Modes 0 and 1 ignore a configuration change; only mode 2 depends on the system night
     * setting.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Style 2 follows the system theme, so it must be re-applied
        if (viewModel.getMode() == 2) {
            // The view model re-applies its style before the preview is redrawn with mode 2.
            viewModel.reapplyStyle();
            applyStyle(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.todo_grade4_widget_configuration);
        // Asks the socket manager to reconnect at once when the configuration screen opens.
        SocketManager.getInstance().reconnectNow();
        appWidgetId = getWidgetId();
        // NewInstanceFactory builds the view model with its no-argument constructor; it is scoped
        // to this activity, so it keeps its state across rotation.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(PlanCategoryViewModel.class);
        // The widget id must reach the view model before any observer reads data for this widget.
        viewModel.setWidgetId(appWidgetId);
        bindViews();
        // The remaining steps run in dependency order: name width and wallpaper, adapters,
        // listeners, observers, then the first widget refresh.
        configureCategoryName();
        configureWallpaper();
        setupLists();
        bindListeners();
        observeViewModel();
        pinWidget();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wm_todo_grade4_configuration;
    }

    /**
     * Only the outer preview background takes this alpha; group backgrounds are set from the
     * progress observer.
     */
    private void applyBackgroundAlpha(float alpha) {
        ivBackground.setAlpha(alpha);
    }

    private void configureCategoryName() {
        // Integer.MAX_VALUE removes any width cap on the category name in the preview header.
        tvPlanCategoryName.setMaxWidth(Integer.MAX_VALUE);
    }

    private void configureWallpaper() {
        // Hands the preview's wallpaper view to the base class loader so the preview sits on the
        // user's wallpaper.
        loadWallpaper(ivWallPaper);
    }
}
