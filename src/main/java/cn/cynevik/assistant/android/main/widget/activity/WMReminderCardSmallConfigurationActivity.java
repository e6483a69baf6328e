/*
 * Configures a small reminder-card home-screen widget: the user picks a reminder, a background
 * style or custom image, a text color and a text shadow, and sees a live preview before saving.
 * Click and list listeners only push values into WidgetReminderViewModel, and the observers
 * registered in observeViewModel redraw the preview from those values, so the view model holds all
 * preview state. onCreate must bind views and build both adapters before registering observers,
 * because the observers call into styleAdapter, textColorAdapter and the views. Confirm builds the
 * widget data on an IO thread, renders it through the provider's renderer, and finishes with
 * RESULT_OK carrying the widget id. The image picker is created lazily and released once the
 * activity finishes.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import app.goal.widget.RemindPickerAdapter;
import app.goal.widget.ReminderCardBackgroundAdapter;
import app.goal.widget.ReminderCardTextColorAdapter;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.dialog.PickerDialog;

import app.goal.cache.ImagePicker;
import app.goal.widget2.WidgetReminderViewModel;
import app.todo.widget.WidgetSettings;
import app.widget.config.BaseWidgetConfigActivity;
import app.widget.style.ReminderCardStyle;
import app.socket.SocketManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardSmallAppWidgetProvider;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import com.bumptech.glide.RequestBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.umcrash.UMCrash;

import kotlin.jvm.internal.DefaultConstructorMarker;

import image.glide.GlideApp;

import java.util.List;

import app.util.AppUtils;
import app.util.ToastUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import options.ImageOptions;

/**
 * 小卡片配置页面
 */
public final class WMReminderCardSmallConfigurationActivity extends BaseWidgetConfigActivity {

    public static final Companion companion = new Companion(null);
    private ImageView ivWallPaper;
    private TextView tvConfirm;

    private RecyclerView rvBackgroundStyle;
    private RecyclerView rvTextColor;
    private TextView tvRemindEntitySelector;
    private ImageView ivRemindEntitySelector;
    private ImageView ivImage;
    private ImageView ivSelected;
    private ImageView ivMask;
    private SwitchButton swTextShadowEnabled;
    private TextView tvTitle;
    private TextView tvDayCount;
    private TextView tvDayCountUnit;
    private TextView tvDateInfo;
    private ImageView ivBackground;
    private TextView tvEmpty;
    private View contentWrapper;
    private ImageView ivTodayMark;

    /**
     * Widget being configured, taken from getWidgetId; 0 makes updateWidget skip its broadcast.
     */
    private int appWidgetId;

    private ReminderCardBackgroundAdapter styleAdapter;
    private ReminderCardTextColorAdapter textColorAdapter;
    /**
     * Non-null only while the reminder picker is open; it is cleared on pick and on dismiss, so
     * the remind-list observer pushes list updates into a visible dialog only.
     */
    private PickerDialog<RemindEntity, RemindPickerAdapter.RemindViewHolder, RemindPickerAdapter> entityDialog;
    private ImagePicker imagePicker;
    private WidgetReminderViewModel viewModel;
    /**
     * Kept so onDestroy can dispose a save still in flight, so its callbacks do not run against a
     * destroyed activity.
     */
    private io.reactivex.disposables.Disposable saveDisposable;

    /**
     * Lets the style list auto-scroll only once, for the first style id that matches a list item,
     * so later taps do not move the list; the custom image style 100 clears it without scrolling.
     */
    private boolean styleScrollPending = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.reminder_card_configuration_small);
        SocketManager.getInstance().reconnectNow();
        appWidgetId = getWidgetId();
        // The provider is scoped to this activity, so the same view model instance is returned
        // after a configuration change instead of a fresh one.
        WidgetReminderViewModel vm = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(WidgetReminderViewModel.class);
        viewModel = vm;
        // The widget id goes to the view model before any observer is registered, so the values
        // the observers first receive belong to this widget.
        vm.setWidgetId(appWidgetId);
        // Order matters: views must exist before the adapters attach to them, and both adapters
        // must exist before observeViewModel, whose callbacks call setItems, select and getItems
        // on them.
        bindViews();
        setupWallpaper();
        setupStyleList();
        setupTextColorList();
        bindClickListeners();
        observeViewModel();
        updateWidget();
    }

    private void setupWallpaper() {
        loadWallpaper(ivWallPaper);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The picker is released only when finishing; a plain stop also happens while the picker's
        // own screen is open, and the picker must survive that to receive onActivityResult.
        if (isFinishing()) {
            if (imagePicker != null) {
                imagePicker.release();
            }
            // Nulling it stops onDestroy from releasing the same picker a second time.
            imagePicker = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        // Covers destruction without an earlier finishing onStop, where the picker is still held.
        if (imagePicker != null) {
            imagePicker.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result arrives here, and forwarding it is how the chosen image path reaches
        // the callback set in openImagePicker.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("CheckResult")
    private void saveConfig() {
        // The view model assembles setting, reminder and bitmap off the main thread; the widget is
        // drawn and the result set only on the main thread. On error the activity stays open with
        // a toast, so the user can press confirm again.
        saveDisposable = viewModel.createWidgetDataObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    WMReminderCardSmallAppWidgetProvider.renderer.updateAppWidget(
                            this,
                            appWidgetId,
                            data.getSetting(),
                            data.getEntity(),
                            data.getBitmap(),
                            false
                    );
                    // RESULT_OK with EXTRA_APPWIDGET_ID is the standard answer an app-widget
                    // configuration activity gives its host so the widget gets placed.
                    Intent intent = new Intent();
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    setResult(RESULT_OK, intent);
                    finish();
                }, e -> {
                    ToastUtils.showFailureToast(this, "保存失败");
                    UMCrash.generateCustomLog(e, "小部件保存失败");
                });
    }

    private void updateWidget() {
        if (appWidgetId != 0) {
            BaseNoteWidgetProvider.sendOptionMenuBroadcast(this, WMReminderCardSmallAppWidgetProvider.class, appWidgetId);
        }
    }

    private void bindViews() {
        ivWallPaper = findViewById(R.id.iv_wall_paper);
        tvConfirm = findViewById(R.id.tv_confirm);
        rvBackgroundStyle = findViewById(R.id.rv_background_style);
        rvTextColor = findViewById(R.id.rv_text_color);
        tvRemindEntitySelector = findViewById(R.id.tv_remind_entity_selector);
        ivRemindEntitySelector = findViewById(R.id.iv_remind_entity_selector);
        ivImage = findViewById(R.id.iv_image);
        ivSelected = findViewById(R.id.iv_selected);
        ivMask = findViewById(R.id.iv_mask);
        swTextShadowEnabled = findViewById(R.id.sw_text_shadow_enabled);
        tvTitle = findViewById(R.id.tv_title);
        tvDayCount = findViewById(R.id.tv_day_count);
        tvDayCountUnit = findViewById(R.id.tv_day_count_unit);
        tvDateInfo = findViewById(R.id.tv_date_info);
        ivBackground = findViewById(R.id.iv_background);
        tvEmpty = findViewById(R.id.tv_empty);
        contentWrapper = findViewById(R.id.content_wrapper);
        ivTodayMark = findViewById(R.id.iv_today_mark);
    }

    private void setupStyleList() {
        // The reminder is usually not loaded yet, which gives the null-reminder icons; the remind
        // observer rebuilds the items when a reminder arrives.
        RemindEntity selectedEntity = viewModel.getRemind().getValue();
        styleAdapter = new ReminderCardBackgroundAdapter(buildStyleItems(selectedEntity), null);
        styleAdapter.setListener(item -> {
            if (item == null) {
                return;
            }
            // The chosen style id is stored as the view model's alpha value; the alpha observer
            // then moves the selection and redraws the preview, while applyStyle resets text color
            // and shadow to that style's defaults.
            viewModel.setAlpha(item.getId());
            applyStyle(WidgetSettings.getReminderCardSetting().themeForStyle(item.getId()));
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBackgroundStyle.setLayoutManager(layoutManager);
        rvBackgroundStyle.setAdapter(styleAdapter);
    }

    private void setupTextColorList() {
        textColorAdapter = new ReminderCardTextColorAdapter(buildTextColorItems(), null);
        textColorAdapter.setListener(item -> {
            if (item == null) {
                return;
            }
            // Item ids are the color ints themselves (see buildTextColorItems), so the id is
            // stored directly as the text color.
            viewModel.setThemeMode(item.getId());
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTextColor.setLayoutManager(layoutManager);
        rvTextColor.setAdapter(textColorAdapter);
    }

    private void bindClickListeners() {
        tvConfirm.setOnClickListener(view -> saveConfig());
        tvRemindEntitySelector.setOnClickListener(view -> showEntityPicker());
        ivRemindEntitySelector.setOnClickListener(view -> tvRemindEntitySelector.performClick());
        // Three cases: no custom image yet opens the picker; custom image already active (style
        // 100) opens the picker to replace it; an image exists but another style is active
        // switches back to it without reopening the picker.
        ivImage.setOnClickListener(view -> {
            if (TextUtils.isEmpty(viewModel.getUri().getValue())) {
                openImagePicker();
                return;
            }
            if (viewModel.getAlphaValue() == 100) {
                openImagePicker();
                return;
            }
            viewModel.setAlpha(100);
            applyStyle(ReminderCardStyle.Companion.getNoneCard());
        });
        swTextShadowEnabled.setOnCheckedChangeListener((button, checked) -> viewModel.setChecked(checked));
    }

    private void observeViewModel() {
        // Alpha values are style ids: 0 to 7 are list items and 100 is the custom image.
        viewModel.getAlpha().observe(this, styleId -> {
            if (styleId == null) {
                return;
            }
            onStyleSelected(styleId);
            ReminderCardStyle style = WidgetSettings.getReminderCardSetting().themeForStyle(styleId);
            applyPreview(style, viewModel.getRemind().getValue());
            // The today mark shows only on a non-transparent style with a reminder whose isToday
            // is true.
            ivTodayMark.setVisibility(style.isTransparentBg() || viewModel.getRemind().getValue() == null
                    || !viewModel.getRemind().getValue().isToday() ? View.GONE : View.VISIBLE);
        });

        viewModel.getRemind().observe(this, entity -> {
            // Items are rebuilt because the default item's icon depends on the reminder's day; the
            // style is then re-derived from the current alpha value so the preview matches the new
            // reminder.
            styleAdapter.setItems(buildStyleItems(entity));
            ReminderCardStyle style = WidgetSettings.getReminderCardSetting().themeForStyle(viewModel.getAlphaValue());
            applyPreview(style, entity);

            // With no reminder the preview shows its empty state, and the date line falls back to
            // the current time.
            if (entity == null) {
                tvEmpty.setVisibility(View.VISIBLE);
                contentWrapper.setVisibility(View.GONE);
                ivTodayMark.setVisibility(View.GONE);
                tvRemindEntitySelector.setText("选择提醒日");
                tvDateInfo.setText(WMReminderCardSmallAppWidgetProvider.renderer.formatDate(
                        System.currentTimeMillis()));
                return;
            }

            tvEmpty.setVisibility(View.GONE);
            contentWrapper.setVisibility(View.VISIBLE);
            tvRemindEntitySelector.setText(entity.getContent());
            tvTitle.setText(entity.getContentWithSuffixInToday());
            tvDayCount.setText(entity.getDayNumStr());
            tvDateInfo.setText(WMReminderCardSmallAppWidgetProvider.renderer.formatDate(
                    entity.getTargetMs()));
            ivTodayMark.setVisibility(style.isTransparentBg() || !entity.isToday() ? View.GONE : View.VISIBLE);
        });

        viewModel.getUri().observe(this, path -> {
            // An empty path shows the placeholder thumbnail; otherwise Glide loads the file
            // cropped with 8dp corners and shows the error drawable if loading fails.
            if (TextUtils.isEmpty(path)) {
                ivImage.setImageResource(R.drawable.ic_appwidget_reminder_card_image_placeholder);
                return;
            }
            RequestBuilder<?> transaction = GlideApp.with(this)
                    .load(path)
                    .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(8.0F)));
            transaction.error(R.drawable.ic_appwidget_reminder_card_image_error).into(ivImage);
        });

        viewModel.getRemindList().observe(this, list -> {
            // List updates only matter while the picker is showing; otherwise the next
            // showEntityPicker reads the current list itself.
            if (list == null || entityDialog == null || !entityDialog.isShowing()) {
                return;
            }
            entityDialog.getAdapter().setReminders(list);
        });

        viewModel.getChecked().observe(this, text -> {
            // A null value counts as shadow on; the switch is updated only when it differs, so an
            // unchanged value does not touch it.
            boolean shadowEnabled = text == null ? true : text;
            if (shadowEnabled != swTextShadowEnabled.isChecked()) {
                swTextShadowEnabled.setCheckedImmediately(shadowEnabled);
            }
            setTextShadow(shadowEnabled);
        });

        viewModel.getThemeMode().observe(this, textColor -> {
            if (textColor == null) {
                return;
            }
            tvTitle.setTextColor(textColor);
            tvDayCount.setTextColor(textColor);
            tvDayCountUnit.setTextColor(textColor);
            tvDateInfo.setTextColor(textColor);
            tvEmpty.setTextColor(textColor);
            // Matches by color; if no item has this color, select receives null.
            ReminderCardTextColorAdapter.Item selected = null;
            for (ReminderCardTextColorAdapter.Item item : textColorAdapter.getItems()) {
                if (item.getId() == textColor) {
                    selected = item;
                    break;
                }
            }
            textColorAdapter.select(selected);
        });
    }

    private List<ReminderCardBackgroundAdapter.Item> buildStyleItems(@Nullable RemindEntity entity) {
        // Picks the default item's icon by reminder state, for example no reminder gives blue,
        // isToday purple, getDay() of 3 blue, and getDay() of -2 orange; applyPlainBackground
        // follows the same branches.
        int defaultIcon;
        if (entity == null) {
            defaultIcon = R.drawable.shape_widget_bg_corner_8_blue;
        } else if (entity.isToday()) {
            defaultIcon = R.drawable.shape_widget_bg_corner_8_purple;
        } else if (entity.getDay() > 0) {
            defaultIcon = R.drawable.shape_widget_bg_corner_8_blue;
        } else {
            defaultIcon = R.drawable.shape_widget_bg_corner_8_orange;
        }
        // Ids 0 to 7 are what setAlpha stores and themeForStyle resolves, and onStyleSelected
        // finds items by these ids.
        return kotlin.collections.CollectionsKt.listOf(
                new ReminderCardBackgroundAdapter.Item(0, defaultIcon, 0, false, "默认", Color.WHITE),
                new ReminderCardBackgroundAdapter.Item(1, R.drawable.shape_widget_bg_corner_8_light_reminder_card,
                        Color.parseColor("#2A2A2A"), false, "浅色", Color.parseColor("#2A2A2A")),
                new ReminderCardBackgroundAdapter.Item(2, R.drawable.shape_widget_bg_corner_8_dark_reminder_card, 0,
                        false, "深色", Color.WHITE),
                new ReminderCardBackgroundAdapter.Item(3, R.drawable.bg_appwidget_remind_card_cat, 0, true, "", Color.WHITE),
                new ReminderCardBackgroundAdapter.Item(4, R.drawable.bg_appwidget_remind_card_love, 0, true, "", Color.WHITE),
                new ReminderCardBackgroundAdapter.Item(5, R.drawable.bg_appwidget_remind_card_starry_sky, 0, true,
                        "", Color.WHITE),
                new ReminderCardBackgroundAdapter.Item(6, R.drawable.bg_appwidget_remind_card_sunrise, 0, true, "",
                        Color.WHITE),
                new ReminderCardBackgroundAdapter.Item(7, R.drawable.bg_appwidget_remind_card_red_flower, 0, true,
                        "", Color.WHITE));
    }

    private List<ReminderCardTextColorAdapter.Item> buildTextColorItems() {
        return kotlin.collections.CollectionsKt.listOf(
                new ReminderCardTextColorAdapter.Item(Color.WHITE,
                        R.drawable.shape_reminder_card_text_color_preview_white, Color.parseColor("#2A2A2A")),
                new ReminderCardTextColorAdapter.Item(Color.parseColor("#2A2A2A"),
                        R.drawable.shape_reminder_card_text_color_preview_black, 0));
    }

    private void onStyleSelected(int styleId) {
        // 100 is the custom image style, which has no entry in the style list
        if (styleId == 100) {
            styleAdapter.clearSelection();
            setMaskVisible(true);
            styleScrollPending = false;
            return;
        }
        // An id not found leaves item null; select then receives null and scrollToStyle returns
        // without using up the pending scroll.
        ReminderCardBackgroundAdapter.Item item = null;
        for (ReminderCardBackgroundAdapter.Item value : styleAdapter.getItems()) {
            if (value.getId() == styleId) {
                item = value;
                break;
            }
        }
        setMaskVisible(false);
        styleAdapter.select(item);
        scrollToStyle(item);
    }

    private void scrollToStyle(@Nullable ReminderCardBackgroundAdapter.Item item) {
        if (item == null || !styleScrollPending) {
            return;
        }
        styleScrollPending = false;
        // indexOf relies on item coming from this same items list; a negative position is ignored.
        int position = styleAdapter.getItems().indexOf(item);
        if (position >= 0) {
            rvBackgroundStyle.scrollToPosition(position);
        }
    }

    private void openImagePicker() {
        if (imagePicker == null) {
            // Created once and reused; the callback ignores a limited result or an empty list and
            // takes only the first path, then resets text color and shadow to the none card's
            // values.
            imagePicker = new ImagePicker(this, 1, 1, null, null,
                    (imagePaths, limited, limit, fromCamera) -> {
                        if (limited || imagePaths.isEmpty()) {
                            return;
                        }
                        viewModel.setBackgroundUri((String) imagePaths.get(0));
                        applyStyle(ReminderCardStyle.Companion.getNoneCard());
                    });
        }
        if (imagePicker != null) {
            imagePicker.launchFromActivity(this);
        }
    }

    /**
     * The style's isBorderless flag becomes the shadow switch value, so picking a style also
     * resets the shadow.
     */
    private void applyStyle(@NonNull ReminderCardStyle style) {
        viewModel.setThemeMode(style.getTextColor());
        viewModel.setChecked(style.isBorderless());
    }

    private void applyPreview(@NonNull ReminderCardStyle style, @Nullable RemindEntity entity) {
        // Transparent styles draw a plain drawable chosen by reminder state; all others go through
        // image loading.
        if (style.isTransparentBg()) {
            applyPlainBackground(style, entity);
            return;
        }
        loadBackgroundImage(style);
    }

    private void applyPlainBackground(@NonNull ReminderCardStyle style, @Nullable RemindEntity entity) {
        int bgResId;
        // Same branches as buildStyleItems: no reminder or a positive day uses the accent
        // drawable, today uses bgRes20, and anything else uses the secondary drawable.
        if (entity == null) {
            bgResId = style.getAccentRes20();
        } else if (entity.isToday()) {
            bgResId = style.getBgRes20();
        } else if (entity.getDay() > 0) {
            bgResId = style.getAccentRes20();
        } else {
            bgResId = style.getSecondaryRes20();
        }
        ivBackground.setImageResource(bgResId);
    }

    private void loadBackgroundImage(@NonNull ReminderCardStyle style) {
        // Styles without an image background set bgRes20 directly; the none card loads the user's
        // file; the rest load bgRes20 through Glide with 20dp corners and fall back to
        // getCornerRadius20 on error.
        if (!style.isImageBackground()) {
            ivBackground.setImageResource(style.getBgRes20());
            return;
        }
        if (style.equals(ReminderCardStyle.Companion.getNoneCard())) {
            loadCustomImage();
            return;
        }

        RequestBuilder<?> transaction = GlideApp.with(this)
                .load(style.getBgRes20())
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(20.0F)))
                .apply(ImageOptions.defaults());
        transaction.error(style.getCornerRadius20()).into(ivBackground);
    }

    private void loadCustomImage() {
        String path = viewModel.getUri().getValue();
        if (TextUtils.isEmpty(path)) {
            // Clearing first cancels any pending Glide load into ivBackground, so a late result
            // cannot overwrite the fallback drawable.
            GlideApp.with(this).clear(ivBackground);
            ivBackground.setImageResource(ReminderCardStyle.Companion.getNoneCard().getCornerRadius20());
            return;
        }
        RequestBuilder<?> transaction = GlideApp.with(this)
                .load(path)
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(20.0F)))
                .apply(ImageOptions.defaults());
        transaction.error(ReminderCardStyle.Companion.getNoneCard().getCornerRadius20()).into(ivBackground);
    }

    private void setMaskVisible(boolean visible) {
        // Selected marker and mask over the image thumbnail show only while the custom image style
        // is active.
        if (visible) {
            ivSelected.setVisibility(View.VISIBLE);
            ivMask.setVisibility(View.VISIBLE);
            return;
        }
        ivSelected.setVisibility(View.GONE);
        ivMask.setVisibility(View.GONE);
    }

    private void setTextShadow(boolean visible) {
        // Off uses radius 0 and color 0, which removes the shadow; on gives radius 4, offset 3
        // right and 5 down, and a 20% black (#33000000) shadow on all five text views.
        float radius = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;
        int color = 0;
        if (visible) {
            radius = 4.0F;
            dx = 3.0F;
            dy = 5.0F;
            color = Color.parseColor("#33000000");
        }
        tvTitle.setShadowLayer(radius, dx, dy, color);
        tvDayCount.setShadowLayer(radius, dx, dy, color);
        tvDayCountUnit.setShadowLayer(radius, dx, dy, color);
        tvDateInfo.setShadowLayer(radius, dx, dy, color);
        tvEmpty.setShadowLayer(radius, dx, dy, color);
    }

    private void showEntityPicker() {
        // The adapter gets a snapshot of the current list; while the dialog shows, the remind-list
        // observer pushes later lists into it.
        RemindPickerAdapter adapter = new RemindPickerAdapter(viewModel.getRemindListValue());
        PickerDialog.ItemPickListener<RemindEntity> listener = (dialog, item) -> {
            dialog.dismiss();
            viewModel.setRemind(item);
            entityDialog = null;
        };
        PickerDialog<RemindEntity, RemindPickerAdapter.RemindViewHolder, RemindPickerAdapter> dialog =
                new PickerDialog<>(this, "选择提醒日", adapter, listener);
        dialog.setBottomStyle(true);
        dialog.setEmptyText("暂无提醒日");
        RemindEntity selectedEntity = viewModel.getRemind().getValue();
        if (selectedEntity != null) {
            // Pre-selects the current reminder so the list shows which one is in use.
            dialog.setSelectedId(selectedEntity.getId().longValue());
        }
        // Dismissing without a pick also clears entityDialog, so no update reaches a closed
        // dialog.
        dialog.setOnDismissListener(di -> entityDialog = null);
        entityDialog = dialog;
        dialog.showWithLifecycle(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reminder_card_small_configuration;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The static companion field is built through this constructor, which only delegates to
         * the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
