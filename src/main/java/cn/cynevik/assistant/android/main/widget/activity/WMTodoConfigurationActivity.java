package cn.cynevik.assistant.android.main.widget.activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.goal.widget.PlanCategoryPickerAdapter;
import app.goal.widget.TodoWidgetPreviewAdapter;
import app.goal.widget2.WidgetConfigViewModel;
import app.picker.dialog.PickerDialog;
import app.todo.widget.WidgetSettings;
import app.widget.config.BaseWidgetConfigActivity;
import app.widget.style.TodoWidgetTheme;
import app.socket.SocketManager;
import app.analytics.PlanHelper;
import app.base.util.UserSession;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;

import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.umcrash.UMCrash;

import java.util.List;
import java.util.Objects;

public final class WMTodoConfigurationActivity extends BaseWidgetConfigActivity {

    /**
     * Holds every setting being edited; observers and listeners both go through it, and reads of
     * its current values may be null before the first emission.
     */
    private WidgetConfigViewModel mViewModel;
    private TodoWidgetPreviewAdapter mPreviewAdapter;
    /**
     * Non-null only while a category picker is open, so the categories and category observers can
     * refresh it; cleared on selection and on dismiss.
     */
    private PickerDialog<? extends PlanCategory, PlanCategoryPickerAdapter.PlanCategoryViewHolder, PlanCategoryPickerAdapter> mCategoryDialog;
    /**
     * Widget being configured, taken from getWidgetId(); may be INVALID_APPWIDGET_ID, which
     * notifyWidgetUpdated checks for.
     */
    private int appWidgetId;
    /**
     * Full list of sort labels from resources; its length is the count the spinner has when all
     * options are offered.
     */
    private String[] mSortOrderArray;
    /**
     * Spinner adapter whose entries shrink to the first two labels or grow back to all three,
     * depending on the chosen category.
     */
    private ArrayAdapter<String> mSortOrderAdapter;

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        // Mode 1 checks dark, 0 checks light, any other value follows the system, matching the
        // values the rgStyle listener writes back.
        mViewModel.getModeLiveData().observe(this, mode -> {
            if (mode == null) return;
            updateWidgetBackground(mode);
            if (mode == 1) {
                rgStyle.check(cn.cynevik.android.R.id.rb_dark);
            } else if (mode == 0) {
                rgStyle.check(cn.cynevik.android.R.id.rb_light);
            } else {
                rgStyle.check(cn.cynevik.android.R.id.rb_follow_system);
            }
        });
        mViewModel.getAlpha().observe(this, alpha -> {
            if (alpha == null) return;
            // The background view takes the raw 0..1 alpha, while the seek bar and label take a
            // rounded percent.
            applyWidgetAlpha(alpha);
            // For example, an alpha of 0.456 becomes 46, which sets the bar to 46 and the label to
            // "46%".
            int alphaPercent = kotlin.math.MathKt.roundToInt(alpha * 100);
            // setProgress fires onProgressChanged, which writes alpha back to the view model;
            // skipping equal values stops that echo.
            if (alphaPercent != sbBackgroundAlpha.getProgress())
                sbBackgroundAlpha.setProgress(alphaPercent);
            tvBackgroundAlpha.setText(alphaPercent + "%");
        });
        mViewModel.getTextAlpha().observe(this, alpha -> {
            if (alpha == null) return;
            int progress = kotlin.math.MathKt.roundToInt(alpha * 100);
            if (progress != sbGroupTitleAlpha.getProgress())
                sbGroupTitleAlpha.setProgress(progress);
            tvGroupTitleAlpha.setText(progress + "%");
            // Text alpha drives both the percent label and the preview rows, not the widget
            // background.
            mPreviewAdapter.setListAlpha(lvPlanList, alpha);
        });
        mViewModel.getDefaultAlpha().observe(this, alpha -> {
            if (alpha == null) return;
            // The default alpha only places the marker dot on the bar; the bar's progress itself
            // is left alone.
            sbBackgroundAlpha.setDotProgress(kotlin.math.MathKt.roundToInt(alpha * 100));
        });
        mViewModel.getDefaultTextAlpha().observe(this, alpha -> {
            if (alpha == null) return;
            sbGroupTitleAlpha.setDotProgress(kotlin.math.MathKt.roundToInt(alpha * 100));
        });
        mViewModel.getStyle().observe(this, style -> {
            // Style 1 maps to large text; every other value shows small, mirroring the rgTextStyle
            // listener, which only writes 1 or 0.
            if (style == null) return;
            applyTextStyle(style);
            if (style == 1) {
                rgTextStyle.check(cn.cynevik.android.R.id.rb_large);
            } else {
                rgTextStyle.check(cn.cynevik.android.R.id.rb_small);
            }
        });
        // Updates both the preview header and the selector text, syncs an open picker's highlight,
        // and trims or restores the sort options.
        mViewModel.getCategory().observe(this, category -> {
            if (category == null) {
                return;
            }
            tvPlanCategoryName.setText(category.getName());
            tvPlanCategorySelector.setText(category.getName());
            if (mCategoryDialog != null) {
                mCategoryDialog.setSelectedId(category.getId());
            }
            // Objects.equals compares the ids by value, so a boxed id still matches ID_ALL_PLAN.
            updateSortOrderOptions(Objects.equals(category.getId(), PlanCateIds.ID_ALL_PLAN));
        });
        mViewModel.getShowDone().observe(this, showDone -> {
            if (showDone == null) return;
            // setCheckedImmediately flips the switch without animation; the guard keeps its change
            // listener from re-sending an unchanged value.
            if (swShowFinished.isChecked() != showDone) {
                swShowFinished.setCheckedImmediately(showDone);
            }
        });
        mViewModel.getShowNotes().observe(this, showNotes -> {
            if (showNotes == null) return;
            if (swShowTime.isChecked() != showNotes) {
                swShowTime.setCheckedImmediately(showNotes);
            }
            mPreviewAdapter.setShowTime(showNotes);
        });
        mViewModel.getShowRemind().observe(this, showRemind -> {
            if (showRemind == null) return;
            if (swShowPriority.isChecked() != showRemind) {
                swShowPriority.setCheckedImmediately(showRemind);
            }
            mPreviewAdapter.setShowBackground(showRemind);
        });
        mViewModel.getShowArchived().observe(this, showArchived -> {
            if (showArchived == null) return;
            if (swShowExpired.isChecked() != showArchived) {
                swShowExpired.setCheckedImmediately(showArchived);
            }
        });
        mViewModel.getTodoItems().observe(this, list -> {
            if (list != null) {
                mPreviewAdapter.setItems(list);
            }
        });
        // New category lists are pushed only into an open picker; a closed picker reads
        // getCategoryList() when it next opens.
        mViewModel.getCategories().observe(this, list -> {
            if (list != null && mCategoryDialog != null && mCategoryDialog.isShowing()) {
                mCategoryDialog.getAdapter().setCategories(list);
            }
        });
        mViewModel.getSort().observe(this, sort -> {
            if (sort == null) return;
            // Sort values 0, 1 and 2 select the spinner row with the same index; any other value
            // falls back to row 0.
            int selection = 0;
            switch (sort) {
                case 0:
                    selection = 0;
                    break;
                case 1:
                    selection = 1;
                    break;
                case 2:
                    selection = 2;
                    break;
            }
            spSortOrder.setSelection(selection);
        });
        // The showDate value is mirrored on the swSoundEnabled switch, which writes it back via
        // setShowDate.
        mViewModel.getShowDate().observe(this, showDate -> {
            if (showDate == null) return;
            if (showDate != swSoundEnabled.isChecked()) {
                swSoundEnabled.setCheckedImmediately(showDate);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void saveWidgetConfig() {
        // Builds the config on the io scheduler and handles the result on the main thread, where
        // widget views may be updated and the activity finished.
        mViewModel.createConfigSingle()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    // The pair from createConfigSingle supplies two arguments for the widget
                    // render; the list data is then refreshed separately by notifyListDataChanged.
                    WMTodoAppWidgetProvider.updateWidgetViews(this, appWidgetId, item.getFirst(), item.getSecond(), false);
                    WMTodoAppWidgetProvider.notifyListDataChanged(this, appWidgetId);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // The result intent carries the widget id as the configuration flow expects;
                    // the activity only finishes on success.
                    setResult(RESULT_OK, resultValue);
                    finish();
                }, throwable -> {
                    // On failure a toast is shown and the error is logged, while the activity
                    // stays open so the user can retry.
                    ToastUtils.showFailureToast(this, "保存失败");
                    UMCrash.generateCustomLog(throwable, "小部件保存失败");
                });
    }

    // Falls back to the collect box when the chosen category is not available.
    @SuppressLint("CheckResult")
    private void updatePlanCategory(long planCategoryId) {
        // The availability lookup runs on the io scheduler; the chosen id is delivered on the main
        // thread to setCurrentCategory.
        io.reactivex.Single.<Long>create(it -> {
            if (PlanHelper.isCategoryAvailable(UserSession.getUserIdLong(), planCategoryId)) {
                it.onSuccess(planCategoryId);
            } else {
                it.onSuccess(PlanCateIds.ID_COLLECT_BOX);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(planCategoryIdSelected -> mViewModel.setCurrentCategory(planCategoryIdSelected));
    }

    /**
     * Dark background when mode is 1, or when mode is neither 0 nor 1 and the system is in night
     * mode; otherwise the light background.
     */
    private void updateWidgetBackground(int mode) {
        if (mode == 1 || (mode != 0 && AppUtils.isNightModeOn())) {
            widgetBackground.setImageResource(cn.cynevik.android.R.drawable.shape_widget_bg_corner_16_dark);
        } else {
            widgetBackground.setImageResource(cn.cynevik.android.R.drawable.shape_widget_bg_corner_16);
        }
        // Icon and text theme depend on both mode and text style; a style not yet emitted counts
        // as 0.
        applyTextColors(WidgetSettings.getTodoSetting().resolveIconStyleByMode(mode, mViewModel.getStyle().getValue() != null ? mViewModel.getStyle().getValue() : 0));
    }

    private void applyTextStyle(int textStyle) {
        // Mirror of updateWidgetBackground: the current mode, defaulting to 0, is combined with
        // the new text style to pick the theme.
        int mode = mViewModel.getModeLiveData().getValue() != null ? mViewModel.getModeLiveData().getValue() : 0;
        applyTextColors(WidgetSettings.getTodoSetting().resolveIconStyleByMode(mode, textStyle));
    }

    /**
     * Applies one theme to the header text, its arrow, the add and more icons and the preview
     * rows, so they always match.
     */
    private void applyTextColors(TodoWidgetTheme theme) {
        tvPlanCategoryName.setTextColor(theme.getOnBackgroundColor());
        TextViewExtKt.setEndDrawableRes(tvPlanCategoryName, theme.getArrowIconRes());
        ivAdd.setImageResource(theme.getAddIconRes());
        ivOptionMenu.setImageResource(theme.getMoreIconRes());
        mPreviewAdapter.setTheme(theme);
    }

    // The third sort option is only offered when a single category is shown.
    private void updateSortOrderOptions(boolean isAllPlan) {
        // The adapter is full when its count equals the label array length; for three labels, "all
        // plans" removes the third, leaving two.
        if (isAllPlan && mSortOrderAdapter.getCount() == mSortOrderArray.length) {
            mSortOrderAdapter.remove(mSortOrderArray[2]);
        }
        // Adding back only when the count is short prevents duplicate entries when the category
        // changes between single categories.
        if (!isAllPlan && mSortOrderAdapter.getCount() < mSortOrderArray.length) {
            mSortOrderAdapter.add(mSortOrderArray[2]);
        }
    }

    private void bindListeners() {
        // Each tap builds a fresh picker from the current category list, highlights the current
        // category and stores it in mCategoryDialog.
        tvPlanCategorySelector.setOnClickListener(v -> {
            List<PlanCategory> list = mViewModel.getCategoryList();
            PlanCategoryPickerAdapter adapter = new PlanCategoryPickerAdapter(list);
            PickerDialog<PlanCategory, PlanCategoryPickerAdapter.PlanCategoryViewHolder, PlanCategoryPickerAdapter> dialog = new PickerDialog<>(this, "选择待办分类", adapter, (dialog1, planCategory) -> {
                dialog1.dismiss();
                // The chosen id still passes the availability check in updatePlanCategory before
                // it becomes the current category.
                updatePlanCategory(planCategory.getId());
                mCategoryDialog = null;
            });
            dialog.setSelectedId(mViewModel.getCurrentCategoryId());
            dialog.setOnDismissListener(dialog1 -> mCategoryDialog = null);
            mCategoryDialog = dialog;
            dialog.showWithLifecycle(this);
        });
        // The arrow icon just forwards to the text selector so both open the same picker.
        ivPlanCategorySelector.setOnClickListener(v -> tvPlanCategorySelector.performClick());
        rgStyle.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == cn.cynevik.android.R.id.rb_dark) {
                mViewModel.setMode(1);
            } else if (checkedId == cn.cynevik.android.R.id.rb_light) {
                mViewModel.setMode(0);
            } else {
                // Any button other than dark or light stores 2, the follow-system value checked in
                // onConfigurationChanged.
                mViewModel.setMode(2);
            }
        });
        sbBackgroundAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percent; for example 46 is stored as 0.46.
                mViewModel.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbGroupTitleAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same percent-to-fraction conversion as the background bar, applied to text
                // alpha.
                mViewModel.setTextAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rgTextStyle.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == cn.cynevik.android.R.id.rb_large) {
                // Large text is stored as 1 and anything else as 0.
                mViewModel.setStyle(1);
            } else {
                mViewModel.setStyle(0);
            }
        });
        swShowFinished.setOnCheckedChangeListener((buttonView, isChecked) -> mViewModel.setShowDone(isChecked));
        swShowTime.setOnCheckedChangeListener((buttonView, isChecked) -> mViewModel.setShowNotes(isChecked));
        swShowPriority.setOnCheckedChangeListener((buttonView, isChecked) -> mViewModel.setShowRemind(isChecked));
        swShowExpired.setOnCheckedChangeListener((buttonView, isChecked) -> mViewModel.setShowArchived(isChecked));
        // Confirm is the only path that saves; leaving any other way leaves the widget unsaved.
        tvConfirm.setOnClickListener(v -> saveWidgetConfig());
        swSoundEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> mViewModel.setShowDate(isChecked));
    }

    private ImageView ivWallPaper;
    private ImageView widgetBackground;
    private TextView tvPlanCategoryName;
    private ImageView ivAdd;
    private ImageView ivOptionMenu;
    private ListView lvPlanList;
    private TextView title;
    private TextView tvConfirm;
    private RadioGroup rgStyle;
    private SeekBarEx sbBackgroundAlpha;
    private SeekBarEx sbGroupTitleAlpha;
    private TextView tvBackgroundAlpha;
    private TextView tvGroupTitleAlpha;
    private RadioGroup rgTextStyle;
    private TextView tvPlanCategorySelector;
    private ImageView ivPlanCategorySelector;
    private SwitchButton swShowFinished;
    private SwitchButton swShowTime;
    private SwitchButton swShowPriority;
    private SwitchButton swShowExpired;
    private View itemPlanCategory;
    private Spinner spSortOrder;
    private SwitchButton swSoundEnabled;

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_wm_todo_configuration;
    }

    /**
     * Must run before any setup, listener or observer, since all of them use these fields.
     */
    private void bindViews() {
        ivWallPaper = findViewById(R.id.iv_wall_paper);
        widgetBackground = findViewById(cn.cynevik.android.R.id.background);
        tvPlanCategoryName = findViewById(R.id.tv_plan_category_name);
        ivAdd = findViewById(R.id.iv_add);
        ivOptionMenu = findViewById(R.id.iv_option_menu);
        lvPlanList = findViewById(R.id.lv_plan_list);
        title = findViewById(cn.cynevik.android.R.id.title);
        tvConfirm = findViewById(R.id.tv_confirm);
        rgStyle = findViewById(R.id.rg_style);
        sbBackgroundAlpha = findViewById(R.id.sb_background_alpha);
        sbGroupTitleAlpha = findViewById(R.id.sb_group_title_alpha);
        tvBackgroundAlpha = findViewById(R.id.tv_background_alpha);
        tvGroupTitleAlpha = findViewById(R.id.tv_group_title_alpha);
        rgTextStyle = findViewById(R.id.rg_text_style);
        tvPlanCategorySelector = findViewById(R.id.tv_plan_category_selector);
        ivPlanCategorySelector = findViewById(R.id.iv_plan_category_selector);
        swShowFinished = findViewById(R.id.sw_show_finished);
        swShowTime = findViewById(R.id.sw_show_time);
        swShowPriority = findViewById(R.id.sw_show_priority);
        swShowExpired = findViewById(R.id.sw_show_expired);
        itemPlanCategory = findViewById(R.id.item_plan_category);
        spSortOrder = findViewById(R.id.sp_sort_order);
        swSoundEnabled = findViewById(R.id.sw_sound_enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(cn.cynevik.android.R.string.todo_widget_configuration);
        SocketManager.getInstance().reconnectNow();
        // The widget id also keys the view model through setPlanId, so the settings loaded are
        // this widget's.
        appWidgetId = getWidgetId();
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(WidgetConfigViewModel.class);
        mViewModel.setPlanId(appWidgetId);
        // Loaded before setupSortOrderSpinner, which copies these labels into the adapter.
        mSortOrderArray = getResources().getStringArray(cn.cynevik.android.R.array.appwidget_todo_sort_order);
        bindViews();
        setupPlanCategoryName();
        setupSortOrderSpinner();
        setupWallpaper();
        setupPreviewList();
        bindListeners();
        observeViewModel();
        notifyWidgetUpdated();
    }

    private void notifyWidgetUpdated() {
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            BaseNoteWidgetProvider.sendOptionMenuBroadcast(this,
                    WMTodoAppWidgetProvider.class, appWidgetId);
        }
    }

    /**
     * The preview list is disabled and has no scrollbar, so it shows rows without reacting to
     * touches; an empty view covers an empty list.
     */
    private void setupPreviewList() {
        mPreviewAdapter = new TodoWidgetPreviewAdapter(this);
        lvPlanList.setEmptyView(findViewById(cn.cynevik.android.R.id.tv_empty));
        lvPlanList.setEnabled(false);
        lvPlanList.setAdapter(mPreviewAdapter);
        lvPlanList.setVerticalScrollBarEnabled(false);
    }

    private void setupPlanCategoryName() {
        // Lifts any width cap on the category name so long names are not cut short by a preset
        // maximum.
        tvPlanCategoryName.setMaxWidth(Integer.MAX_VALUE);
    }

    /**
     * Adapter starts with all labels; updateSortOrderOptions later removes or restores the third
     * as the category changes.
     */
    private void setupSortOrderSpinner() {
        mSortOrderAdapter = new ArrayAdapter<>(this, cn.cynevik.android.R.layout.item_spinner_appwidget_todo);
        mSortOrderAdapter.addAll(kotlin.collections.ArraysKt.toList(mSortOrderArray));
        mSortOrderAdapter.setDropDownViewResource(cn.cynevik.android.R.layout.item_spinner_appwidget_todo_dropdown);
        spSortOrder.setAdapter(mSortOrderAdapter);
        spSortOrder.setPopupBackgroundResource(cn.cynevik.android.R.drawable.bg_appwidget_todo_spinner);
        spSortOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 to 2 map to sort values 0 to 2; other positions change nothing.
                switch (position) {
                    case 0:
                        mViewModel.setSort(0);
                        break;
                    case 1:
                        mViewModel.setSort(1);
                        break;
                    case 2:
                        mViewModel.setSort(2);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Loads the wallpaper into the preview backdrop so the widget is shown against it.
     */
    private void setupWallpaper() {
        loadWallpaper(ivWallPaper);
    }

    /**
     * Only the background view fades; text and icons keep their own alpha.
     */
    private void applyWidgetAlpha(float alpha) {
        widgetBackground.setAlpha(alpha);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mViewModel.getMode() == 2) {
            mViewModel.reapplyStyle();
            updateWidgetBackground(2);
        }
    }
}
