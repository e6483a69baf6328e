/*
 * Lets the user configure one note home-screen widget, identified by the id from getWidgetId. The
 * user picks a style mode, background and title-bar transparency, and a note category, and a live
 * preview shows each choice. Controls only write into NoteCategoryViewModel, and the LiveData
 * observers push values back into the preview views, seek bars and labels, so every change goes
 * control, then view model, then observer, then preview. onCreate binds views and creates the
 * preview adapter before it registers observers, because the observers touch both. Confirm saves
 * through an Rx stream off the main thread, updates and refreshes the widget, then finishes with
 * RESULT_OK.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import app.goal.widget.NoteCategoryPickerAdapter;
import app.goal.widget.NoteWidgetPreviewAdapter;
import app.goal.widget2.NoteCategoryViewModel;
import app.picker.dialog.PickerDialog;
import app.socket.SocketManager;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.view.util.TextViewExtKt;
import app.widget.style.NoteStyle;
import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.widget.config.BaseWidgetConfigActivity;
import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMNoteAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.view.SeekBarEx;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.android.R;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.umeng.umcrash.UMCrash;

import java.util.List;

public final class WMNoteConfigurationActivity extends BaseWidgetConfigActivity {
    private ImageView ivWallPaper;
    private ImageView backgroundView;
    private ImageView titleBarBackground;
    private TextView tvNoteCategoryName;
    private ImageView ivAdd;
    private ImageView ivOptionMenu;
    private ListView lvNoteList;
    private ImageView ivNoteCategorySelector;
    private TextView tvNoteCategorySelector;
    private TextView tvTitleBarAlpha;
    private SeekBarEx sbTitleBarAlpha;
    private TextView tvBackgroundAlpha;
    private SeekBarEx sbBackgroundAlpha;
    private TextView tvConfirm;
    private TextView titleView;
    private RadioGroup rgStyle;
    /**
     * Widget being configured; it is also handed to the view model as its page id and returned in
     * the result intent.
     */
    private int appWidgetId;

    private NoteCategoryViewModel mViewModel;
    private NoteWidgetPreviewAdapter mPreviewAdapter;
    /**
     * Open category picker, or null; observers use it to keep the picker's selection and list
     * current, and both the pick and dismiss paths clear it so observers skip when no picker is
     * showing.
     */
    private PickerDialog<? extends Page, NoteCategoryPickerAdapter.NoteCategoryViewHolder, NoteCategoryPickerAdapter> categoryDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wm_note_configuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.note_widget_configuration);
        SocketManager.getInstance().reconnectNow();
        appWidgetId = getWidgetId();
        // NewInstanceFactory builds the view model with its no-argument constructor; it is scoped
        // to this activity, so it is retained across configuration changes.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(NoteCategoryViewModel.class);
        mViewModel.setPageId(appWidgetId);
        // bindViews must run first because every later step dereferences the bound views, and
        // initNoteList must precede observeViewModel because the observers call mPreviewAdapter.
        bindViews();
        bindWallPaper();
        initNoteList();
        bindListeners();
        observeViewModel();
        BaseNoteWidgetProvider.notifyWidgetUpdate(this, WMNoteAppWidgetProvider.class, appWidgetId);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only mode 2 depends on the system theme, so a day/night switch must re-read presets and
        // repaint; modes 0 and 1 look the same either way.
        if (mViewModel.getMode() == 2) {
            mViewModel.refreshPreset();
            applyNoteStyle(2);
        }
    }

    private void bindListeners() {
        // Maps rb_dark to 1, rb_light to 0 and any other id to 2; the mode observer checks buttons
        // by the inverse mapping, so the two must stay in step.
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
                // Float division turns progress into a fraction, for example 65 becomes 0.65,
                // which the brightness observer applies as the background image's alpha.
                mViewModel.setBrightness(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sbTitleBarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same conversion as the background bar, but stored through setWarmth, whose
                // observer drives the title bar background's alpha.
                mViewModel.setWarmth(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tvConfirm.setOnClickListener(v -> saveWidgetConfig());
        tvNoteCategorySelector.setOnClickListener(v -> {
            // A new adapter and picker are built on every click from the view model's current
            // categories, so a closed picker never holds stale data.
            List<Page> categories = mViewModel.getCategories();
            NoteCategoryPickerAdapter adapter = new NoteCategoryPickerAdapter(categories);
            PickerDialog.ItemPickListener<Page> listener = (dialog, noteCategory) -> {
                dialog.dismiss();
                // A category with a null id is saved as 0, matching how the page observer passes
                // the selected id to the picker.
                saveSelectedCategory(noteCategory.getId() == null ? 0 : noteCategory.getId());
                categoryDialog = null;
            };
            PickerDialog<Page, NoteCategoryPickerAdapter.NoteCategoryViewHolder, NoteCategoryPickerAdapter> dialog =
                    new PickerDialog<>(this, "选择笔记分类", adapter, listener);
            dialog.setSelectedId(mViewModel.getNoteCategoryIdValue());
            // Dismissing by back or outside touch also clears the reference, so observers stop
            // writing into a closed dialog.
            dialog.setOnDismissListener(d -> categoryDialog = null);
            categoryDialog = dialog;
            dialog.showWithLifecycle(this);
        });
        // The arrow icon forwards to the text's click handler so both open the same picker.
        ivNoteCategorySelector.setOnClickListener(v -> tvNoteCategorySelector.performClick());
    }

    @SuppressLint("CheckResult")
    private void saveWidgetConfig() {
        // The save runs on the io scheduler and its result is handled on the main thread, because
        // updating the widget and finishing touch the UI.
        mViewModel
                .createSaveObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        categoryInfoPair -> {
                            WMNoteAppWidgetProvider.updateAppWidget(
                                    WMNoteConfigurationActivity.this,
                                    appWidgetId,
                                    categoryInfoPair.getFirst(),
                                    categoryInfoPair.getSecond(),
                                    false
                            );
                            WMNoteAppWidgetProvider.refreshAppWidget(WMNoteConfigurationActivity.this, appWidgetId);
                            // A configuration activity must return RESULT_OK with
                            // EXTRA_APPWIDGET_ID for the widget to be kept by the launcher.
                            Intent result = new Intent();
                            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            setResult(RESULT_OK, result);
                            finish();
                        },
                        throwable -> {
                            // On failure the activity stays open with its settings intact, so the
                            // user can press confirm again.
                            ToastUtils.show(WMNoteConfigurationActivity.this, "保存失败");
                            UMCrash.generateCustomLog(throwable, "小部件保存失败");
                        }
                );
    }

    // Falls back to the "all" category when the picked one does not exist for the current user.
    @SuppressLint("CheckResult")
    private void saveSelectedCategory(long selectedPageId) {
        io.reactivex.Single
                .<Long>create(emitter -> {
                    // The visibility check for the current user runs on the io scheduler, and only
                    // the resulting id is set on the view model on the main thread.
                    if (WidgetSettings.getNoteSetting().isPageVisible(UserSession.getUserIdLong(), selectedPageId)) {
                        emitter.onSuccess(selectedPageId);
                    } else {
                        emitter.onSuccess(Page.Folder.ALL_CATEGORY_ID);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        id -> mViewModel.setNoteCategoryId(id)
                );
    }

    @SuppressLint("SetTextI18n")
    private void observeViewModel() {
        // This stream carries the style mode, not a page id; it repaints the preview and checks
        // the matching radio button.
        mViewModel.getPageIdLiveData().observe(this, mode -> {
            if (mode == null) return;
            applyNoteStyle(mode);
            if (mode == 1) rgStyle.check(R.id.rb_dark);
            else if (mode == 0) rgStyle.check(R.id.rb_light);
            else rgStyle.check(R.id.rb_follow_system);
        });
        mViewModel.getBrightnessLive().observe(this, brightness -> {
            if (brightness == null) return;
            // The brightness fraction is used directly as the background alpha; the label and bar
            // use it rounded to a whole percent, for example 0.654 becomes 65.
            backgroundView.setAlpha(brightness);
            int percent = kotlin.math.MathKt.roundToInt(brightness * 100);
            // Setting progress only when it differs avoids a round trip through onProgressChanged,
            // which would overwrite 0.654 with 0.65 in the view model.
            if (percent != sbBackgroundAlpha.getProgress()) {
                sbBackgroundAlpha.setProgress(percent);
            }
            tvBackgroundAlpha.setText(percent + "%");
        });
        mViewModel.getWarmthLive().observe(this, f -> {
            if (f == null) return;
            // Same handling as brightness, applied to the title bar background, its seek bar and
            // its label.
            titleBarBackground.setAlpha(f);
            int percent = kotlin.math.MathKt.roundToInt(f * 100);
            if (percent != sbTitleBarAlpha.getProgress()) {
                sbTitleBarAlpha.setProgress(percent);
            }
            tvTitleBarAlpha.setText(percent + "%");
        });
        // Preset values appear as a dot marker on each seek bar; this stream marks the background
        // bar and the next one marks the title bar bar.
        mViewModel.getWarmthPresetLiveData().observe(this, f -> {
            if (f == null) return;
            sbBackgroundAlpha.setDotProgress(kotlin.math.MathKt.roundToInt(f * 100));
        });
        mViewModel.getWarmthPresetLive().observe(this, f -> {
            if (f == null) return;
            sbTitleBarAlpha.setDotProgress(kotlin.math.MathKt.roundToInt(f * 100));
        });
        mViewModel.getCategoriesLive().observe(this, notes -> {
            if (notes == null) return;
            // The preview list shows these notes, and when the list is empty the tv_empty view
            // shows instead.
            mPreviewAdapter.setNotes(notes);
        });
        mViewModel.getPageLive().observe(this, notebook -> {
            if (notebook == null) return;
            // The category name appears both in the preview header and on the selector text.
            tvNoteCategoryName.setText(notebook.getName());
            tvNoteCategorySelector.setText(notebook.getName());
            if (categoryDialog != null) {
                Long id = notebook.getId();
                categoryDialog.setSelectedId(id == null ? 0 : id);
            }
        });
        mViewModel.getCategoriesFullLive().observe(this, categories -> {
            if (categories == null) return;
            // The open picker's list is refreshed only while it is showing; a closed picker is
            // rebuilt from getCategories on the next click.
            if (categoryDialog == null || !categoryDialog.isShowing()) return;
            ((NoteCategoryPickerAdapter) categoryDialog.getAdapter())
                    .setCategories(categories);
        });
    }

    private void bindViews() {
        ivWallPaper = findViewById(R.id.iv_wall_paper);
        backgroundView = findViewById(R.id.background);
        titleBarBackground = findViewById(R.id.title_bar_background);
        ivAdd = findViewById(R.id.iv_add);
        ivOptionMenu = findViewById(R.id.iv_option_menu);
        tvNoteCategoryName = findViewById(R.id.tv_note_category_name);
        lvNoteList = findViewById(R.id.lv_note_list);
        titleView = findViewById(cn.cynevik.android.R.id.title);
        tvConfirm = findViewById(R.id.tv_confirm);
        rgStyle = findViewById(R.id.rg_style);
        sbBackgroundAlpha = findViewById(R.id.sb_background_alpha);
        tvBackgroundAlpha = findViewById(R.id.tv_background_alpha);
        sbTitleBarAlpha = findViewById(R.id.sb_title_bar_alpha);
        tvTitleBarAlpha = findViewById(R.id.tv_title_bar_alpha);
        tvNoteCategorySelector = findViewById(R.id.tv_note_category_selector);
        ivNoteCategorySelector = findViewById(R.id.iv_note_category_selector);
    }

    private void bindWallPaper() {
        loadWallpaper(ivWallPaper);
    }

    private void initNoteList() {
        mPreviewAdapter = new NoteWidgetPreviewAdapter(this);
        lvNoteList.setEmptyView(findViewById(R.id.tv_empty));
        lvNoteList.setAdapter(mPreviewAdapter);
        lvNoteList.setVerticalScrollBarEnabled(false);
    }

    // mode: 0 = light, 1 = dark, otherwise follows the system theme
    private void applyNoteStyle(int mode) {
        // For example, mode 0 always gives the light backgrounds, mode 1 always dark, and mode 2
        // dark only while AppUtils.isDarkMode() is true.
        boolean useDarkBgStyle = mode != 0 && (mode == 1 || AppUtils.isDarkMode());
        backgroundView.setImageResource(useDarkBgStyle ?
                R.drawable.bg_appwidget_note_background_dark : R.drawable.bg_appwidget_note_background
        );
        titleBarBackground.setImageResource(useDarkBgStyle ?
                R.drawable.bg_appwidget_note_title_bar_dark : R.drawable.bg_appwidget_note_title_bar
        );
        // The NoteStyle for the mode supplies the text colour and the palette used across the
        // preview.
        applyColorScheme(mode, WidgetSettings.getNoteSetting().themeForType(mode));
    }

    private void applyColorScheme(int mode, NoteStyle style) {
        // One text colour serves the header text and, as a tint list, both header icons, so they
        // always match.
        ColorStateList stateList = ColorStateList.valueOf(style.getTextColor());
        tvNoteCategoryName.setTextColor(style.getTextColor());
        ivAdd.setImageTintList(stateList);
        ivOptionMenu.setImageTintList(stateList);
        // The light arrow is chosen exactly when applyNoteStyle picks the light backgrounds; for
        // example, mode 2 in light system mode gives ic_appwidget_arrow_down.
        TextViewExtKt.setEndDrawableRes(
                tvNoteCategoryName,
                mode == 0 || (mode != 1 && !AppUtils.isDarkMode()) ?
                        R.drawable.ic_appwidget_arrow_down : R.drawable.ic_appwidget_arrow_down_dark
        );
        // Passing the style to the preview adapter recolours the note rows to match the header.
        mPreviewAdapter.setPalette(style);
    }
}
