/*
 * Runs the setup screen for a reminder card home-screen widget. The user picks a reminder, a
 * background style or their own image, a text colour and a shadow switch, and a preview card shows
 * each choice. Every choice is written into WidgetConfigViewModel3. LiveData observers registered
 * in observeViewModel then redraw the preview from those values, so taps never draw the preview
 * directly. onCreate must bind the views and build both adapters before it registers the
 * observers, because the observers use them. Confirming builds the final card off the main thread,
 * pushes it to the widget, returns RESULT_OK with the widget id and finishes.
 */
package cn.cynevik.assistant.android.main.widget.activity;

import app.goal.widget.RemindPickerAdapter;
import app.goal.widget.ReminderCardBackgroundAdapter;
import app.goal.widget.ReminderCardTextColorAdapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.config.BaseWidgetConfigActivity;

import cn.cynevik.assistant.android.main.widget.BaseNoteWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardAppWidgetProvider;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.umcrash.UMCrash;

import app.picker.dialog.PickerDialog;

import image.glide.GlideApp;

import options.ImageOptions;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.goal.cache.ImagePicker;

import app.todo.widget.WidgetSettings;

import app.socket.SocketManager;

import app.widget.style.ReminderCardStyle;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.util.AppUtils;
import app.util.ToastUtils;

import app.goal.widget2.WidgetConfigViewModel3;

/**
 * 提醒卡小部件配置页面
 */
public final class WMReminderCardConfigurationActivity extends BaseWidgetConfigActivity {
    public static final Companion companion = new Companion(null);
    /**
     * Holds the screen's shared state: the reminder, the style id (alpha), the picked image uri,
     * the text colour (style), the shadow flag (showFinished) and the reminder list. It is
     * assigned in onCreate, and the checked reads below throw if they run before that.
     */
    private WidgetConfigViewModel3 mViewModel;
    /**
     * Id of the widget being configured, read from the base class in onCreate. A value of 0 makes
     * updateWidget skip its broadcast, and it is also the id returned in the result intent on
     * save.
     */
    private int appWidgetId;
    private ReminderCardBackgroundAdapter mStyleSelectorAdapter;
    private ReminderCardTextColorAdapter mTextColorAdapter;
    /**
     * Picker dialog currently open, kept so ListObserver can push a refreshed list into it. It is
     * cleared both when an item is picked and when the dialog is dismissed.
     */
    private PickerDialog<? extends RemindEntity, RemindPickerAdapter.RemindViewHolder, RemindPickerAdapter> remindEntityDialog;
    /**
     * Created on first use by openImagePicker and then reused. onStop releases and nulls it when
     * the activity is finishing; onDestroy releases it only if it is still set.
     */
    private ImagePicker imagePicker;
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
    private TextView tvType;
    private ImageView ivOptionMenu;
    private TextView tvTitle;
    private TextView tvDayCount;
    private TextView tvDayCountUnit;
    private TextView tvDateInfo;
    private ImageView ivBackground;
    private TextView tvEmpty;
    private View contentWrapper;
    private ImageView ivTodayMark;

    /**
     * Stays true until the style list has scrolled once to the stored style, or until the image
     * entry (id 100) has been selected. After that, later selections no longer move the list.
     */
    private boolean initialStyleScrollPending = true;

    /**
     * Scrolls the horizontal style list to the given entry at most once. A null style returns
     * without clearing the flag, so a later valid id can still scroll. A style missing from the
     * items clears the flag but does not scroll. Example: if the stored id is 5 on first load,
     * indexOf finds position 5 among ids 0 to 7 and the list scrolls there; a later selection of
     * id 2 leaves the list where it is.
     */
    private final void scrollToSelectedStyle(ReminderCardBackgroundAdapter.Item style) {

        if (style == null || !initialStyleScrollPending) return;

        // The flag is cleared before the lookup, so a failed lookup also uses up the single
        // scroll.
        initialStyleScrollPending = false;
        ReminderCardBackgroundAdapter reminderCardBackgroundAdapter = mStyleSelectorAdapter;
        RecyclerView recyclerView = null;
        if (reminderCardBackgroundAdapter == null) {
            // throwUninitializedPropertyAccessException always throws, so the assignment after it
            // never runs. The same guard appears before each read of a field that is set after
            // construction.
            Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
            reminderCardBackgroundAdapter = null;
        }
        List<ReminderCardBackgroundAdapter.Item> items = reminderCardBackgroundAdapter.getItems();

        int position = items.indexOf(style);
        if (position < 0) return;
        RecyclerView recyclerView2 = rvBackgroundStyle;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvBackgroundStyle");
        } else {
            recyclerView = recyclerView2;
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * Chooses how the card background is drawn. Transparent-background styles get a plain resource
     * that depends on the reminder's state; every other style goes through loadBackgroundImage.
     */
    private final void bindCardBackground(ReminderCardStyle style, RemindEntity entity) {
        if (style.isTransparentBg()) {
            bindResourceBackground(style, entity);
        } else {
            loadBackgroundImage(style);
        }
    }

    /**
     * Maps the reminder's state to one of the style's resources. No reminder, or a future one
     * (getDay() > 0), uses getAccentRes16. Today uses getBgRes20. Anything else uses
     * getSecondaryRes16, for example getDay() of 0 while not today, or -3. The today test runs
     * first, so a reminder that is today never reaches the day test.
     */
    private final void bindResourceBackground(ReminderCardStyle style, RemindEntity entity) {
        int bgRes;
        if (entity == null) {
            bgRes = style.getAccentRes16();
        } else if (entity.isToday()) {
            bgRes = style.getBgRes20();
        } else if (entity.getDay() > 0) {
            bgRes = style.getAccentRes16();
        } else {
            bgRes = style.getSecondaryRes16();
        }
        ImageView imageView = ivBackground;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBackground");
            imageView = null;
        }
        imageView.setImageResource(bgRes);
    }

    /**
     * Handles three cases. An image style other than the default loads its getBgRes20 resource
     * through Glide, centre-cropped with 16 dp rounded corners, with getCornerRadius16 as the
     * error drawable. The default style, when it is an image style, hands off to the user's picked
     * image. A non-image style sets getBgRes20 on the view directly.
     */
    private final void loadBackgroundImage(ReminderCardStyle style) {
        if (style.isImageBackground()) {
            // Only the default style reads the view model's picked image; other image styles
            // always use their bundled resource.
            if (!Intrinsics.areEqual(style, ReminderCardStyle.Companion.getDefaultStyle())) {
                RequestBuilder transform = GlideApp.with(this)
                        .load(style.getBgRes20())
                        .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(16f)))
                        .apply(ImageOptions.defaultOptions()).error(style.getCornerRadius16());
                ImageView imageView = ivBackground;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivBackground");
                    imageView = null;
                }
                transform.into(imageView);
                return;
            }
            loadBackgroundFromViewModel();
            return;
        }
        ImageView imageView2 = ivBackground;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBackground");
            imageView2 = null;
        }
        imageView2.setImageResource(style.getBgRes20());
    }

    /**
     * Shows a stored style id in the picker. Id 100 is the value onImageClicked stores for the
     * image entry: the list loses its selection, the image's selected mark and mask appear, and no
     * scroll happens. Any other id is searched for linearly among the current items. An id with no
     * match gives null, which is passed to select and scrollToSelectedStyle as it is, and the
     * image mark is hidden either way.
     */
    private final void onStyleIdSelected(int id) {
        if (id == 100) {
            ReminderCardBackgroundAdapter reminderCardBackgroundAdapter = mStyleSelectorAdapter;
            if (reminderCardBackgroundAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
                reminderCardBackgroundAdapter = null;
            }
            reminderCardBackgroundAdapter.clearSelection();
            setSelectedVisible(true);
            // Clearing the flag here stops a later list id from scrolling the list when the screen
            // first opened on the image entry.
            initialStyleScrollPending = false;
            return;
        }
        ReminderCardBackgroundAdapter reminderCardBackgroundAdapter2 = mStyleSelectorAdapter;
        if (reminderCardBackgroundAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
            reminderCardBackgroundAdapter2 = null;
        }
        // The search walks the list rebuilt most recently by CardObserver, so it finds the current
        // Item objects rather than those from setupStyleList.
        Iterator it = reminderCardBackgroundAdapter2.getItems().iterator();
        Object found = null;
        while (it.hasNext()) {
            Object element = it.next();
            if (((ReminderCardBackgroundAdapter.Item) element).getId() == id) {
                found = element;
                break;
            }
        }
        ReminderCardBackgroundAdapter.Item item = (ReminderCardBackgroundAdapter.Item) found;
        setSelectedVisible(false);
        ReminderCardBackgroundAdapter reminderCardBackgroundAdapter3 = mStyleSelectorAdapter;
        if (reminderCardBackgroundAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
            reminderCardBackgroundAdapter3 = null;
        }
        reminderCardBackgroundAdapter3.select(item);
        scrollToSelectedStyle(item);
    }

    /**
     * Wires the five inputs: confirm, the reminder selector text, its icon, the image thumbnail
     * and the shadow switch. Each listener forwards to a static helper that takes the activity. It
     * must run after bindViews, since every view field is read here.
     */
    private final void setupClickListeners() {
        TextView textView = this.tvConfirm;
        SwitchButton shadowSwitch = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvConfirm");
            textView = null;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                WMReminderCardConfigurationActivity.onConfirmClicked(WMReminderCardConfigurationActivity.this, view);
            }
        });

        View view = this.tvRemindEntitySelector;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvRemindEntitySelector");
            view = null;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                WMReminderCardConfigurationActivity.onRemindEntitySelectorClicked(WMReminderCardConfigurationActivity.this, view2);
            }
        });

        ImageView imageView2 = this.ivRemindEntitySelector;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivRemindEntitySelector");
            imageView2 = null;
        }
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                WMReminderCardConfigurationActivity.onRemindEntitySelectorIconClicked(WMReminderCardConfigurationActivity.this, view2);
            }
        });

        ImageView imageView3 = this.ivImage;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivImage");
            imageView3 = null;
        }
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                WMReminderCardConfigurationActivity.onImageClicked(WMReminderCardConfigurationActivity.this, view2);
            }
        });

        SwitchButton switchButton = this.swTextShadowEnabled;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swTextShadowEnabled");
        } else {
            shadowSwitch = switchButton;
        }
        // The switch only writes the flag into the view model. ShadowObserver draws or removes the
        // shadows when that value changes, and the same path handles flags set by
        // applyBackgroundStyle.
        shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                WMReminderCardConfigurationActivity.onTextShadowCheckedChanged(WMReminderCardConfigurationActivity.this, compoundButton, isChecked);
            }
        });
    }

    /**
     * Confirm starts the asynchronous save; the screen finishes only when that save succeeds.
     */
    private static final void onConfirmClicked(WMReminderCardConfigurationActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.saveWidgetConfig();
    }

    private static final void onRemindEntitySelectorClicked(WMReminderCardConfigurationActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showRemindEntityPicker();
    }

    /**
     * The icon reuses the selector text's click handler through performClick, so both open the
     * same picker.
     */
    private static final void onRemindEntitySelectorIconClicked(WMReminderCardConfigurationActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        TextView textView = activity.tvRemindEntitySelector;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvRemindEntitySelector");
            textView = null;
        }
        textView.performClick();
    }

    /**
     * A tap on the image thumbnail has three outcomes. With no picked image, or when the image
     * entry (id 100) is already selected, it opens the picker to choose a new image. Otherwise it
     * selects the existing image by storing 100 and applying the default style's text colour and
     * shadow flag. Example: with an image picked and stored id 4, the first tap switches the card
     * to the image and a second tap opens the picker.
     */
    private static final void onImageClicked(WMReminderCardConfigurationActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        WidgetConfigViewModel3 widgetConfigViewModel3 = activity.mViewModel;
        WidgetConfigViewModel3 widgetConfigViewModel32 = null;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        String backgroundUri = (String) widgetConfigViewModel3.getBackgroundUriData().getValue();
        // TextUtils.isEmpty treats both null and "" as no image.
        if (TextUtils.isEmpty(backgroundUri)) {
            activity.openImagePicker();
            return;
        }
        WidgetConfigViewModel3 widgetConfigViewModel33 = activity.mViewModel;
        if (widgetConfigViewModel33 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel33 = null;
        }
        if (widgetConfigViewModel33.getAlpha() == 100) {
            activity.openImagePicker();
            return;
        }
        WidgetConfigViewModel3 widgetConfigViewModel34 = activity.mViewModel;
        if (widgetConfigViewModel34 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            widgetConfigViewModel32 = widgetConfigViewModel34;
        }
        // Storing 100 triggers the style observer, which marks the image entry and redraws the
        // background for themeForStyle(100).
        widgetConfigViewModel32.setAlpha(100);
        activity.applyBackgroundStyle(ReminderCardStyle.Companion.getDefaultStyle());
    }

    /**
     * Stores the switch state as the showFinished flag; ShadowObserver reads it back to draw or
     * remove the text shadows.
     */
    private static final void onTextShadowCheckedChanged(WMReminderCardConfigurationActivity activity, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        WidgetConfigViewModel3 widgetConfigViewModel3 = activity.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        widgetConfigViewModel3.setShowFinished(isChecked);
    }

    /**
     * Builds the fixed eight style entries with ids 0 to 7. These are the ids stored through
     * setAlpha and passed to themeForStyle. Only entry 0 depends on the reminder: blue with no
     * reminder or a future one, purple for today, orange otherwise, tested in the same order as
     * bindResourceBackground. Entries 0 to 2 pass false and a label, while entries 3 to 7 pass
     * true and an empty label. CardObserver rebuilds the list on each reminder change, so entry
     * 0's colour follows the reminder.
     */
    private final List<ReminderCardBackgroundAdapter.Item> buildStyleItems(RemindEntity entity) {
        ReminderCardBackgroundAdapter.Item[] itemArr = new ReminderCardBackgroundAdapter.Item[8];
        int defaultBgRes = cn.cynevik.android.R.drawable.shape_widget_bg_corner_8_blue;
        if (entity != null) {
            if (entity.isToday()) {
                defaultBgRes = cn.cynevik.android.R.drawable.shape_widget_bg_corner_8_purple;
            } else if (entity.getDay() > 0) {
                defaultBgRes = cn.cynevik.android.R.drawable.shape_widget_bg_corner_8_blue;
            } else {
                defaultBgRes = cn.cynevik.android.R.drawable.shape_widget_bg_corner_8_orange;
            }
        }
        // Entry 1 is the only one that passes #2A2A2A in both colour arguments; every other entry
        // passes 0 and Color.WHITE.
        itemArr[0] = new ReminderCardBackgroundAdapter.Item(0, defaultBgRes, 0, false, "默认", Color.WHITE);
        itemArr[1] = new ReminderCardBackgroundAdapter.Item(1, cn.cynevik.android.R.drawable.shape_widget_bg_corner_8_light_reminder_card, Color.parseColor("#2A2A2A"), false, "浅色", Color.parseColor("#2A2A2A"));
        itemArr[2] = new ReminderCardBackgroundAdapter.Item(2, cn.cynevik.android.R.drawable.shape_widget_bg_corner_8_dark_reminder_card, 0, false, "深色", Color.WHITE);
        itemArr[3] = new ReminderCardBackgroundAdapter.Item(3, cn.cynevik.android.R.drawable.bg_appwidget_remind_card_cat, 0, true, "", Color.WHITE);
        itemArr[4] = new ReminderCardBackgroundAdapter.Item(4, cn.cynevik.android.R.drawable.bg_appwidget_remind_card_love, 0, true, "", Color.WHITE);
        itemArr[5] = new ReminderCardBackgroundAdapter.Item(5, cn.cynevik.android.R.drawable.bg_appwidget_remind_card_starry_sky, 0, true, "", Color.WHITE);
        itemArr[6] = new ReminderCardBackgroundAdapter.Item(6, cn.cynevik.android.R.drawable.bg_appwidget_remind_card_sunrise, 0, true, "", Color.WHITE);
        itemArr[7] = new ReminderCardBackgroundAdapter.Item(7, cn.cynevik.android.R.drawable.bg_appwidget_remind_card_red_flower, 0, true, "", Color.WHITE);
        return CollectionsKt.listOf(itemArr);
    }

    /**
     * Two text colour choices whose ids are the colour ints themselves: -1 is Color.WHITE
     * (0xFFFFFFFF read as a signed int), and the other is #2A2A2A. setStyle receives the id and
     * ColorObserver applies it with setTextColor, so any new entry must use its ARGB value as its
     * id. The last argument is #2A2A2A for the white entry and 0 for the dark one.
     */
    private final List<ReminderCardTextColorAdapter.Item> buildTextColorItems() {
        ReminderCardTextColorAdapter.Item[] itemArr = new ReminderCardTextColorAdapter.Item[2];
        itemArr[0] = new ReminderCardTextColorAdapter.Item(-1, cn.cynevik.android.R.drawable.shape_reminder_card_text_color_preview_white, Color.parseColor("#2A2A2A"));
        itemArr[1] = new ReminderCardTextColorAdapter.Item(Color.parseColor("#2A2A2A"), cn.cynevik.android.R.drawable.shape_reminder_card_text_color_preview_black, 0);
        return CollectionsKt.listOf(itemArr);
    }

    /**
     * Looks up every preview and control view. Each result is checked non-null, so a layout that
     * lacks one of these ids fails here with an exception instead of later. This must run before
     * any setup method, since all of them read these fields.
     */
    private final void bindViews() {
        View ivWallPaperView = findViewById(cn.cynevik.android.R.id.iv_wall_paper);
        Intrinsics.checkNotNullExpressionValue(ivWallPaperView, "findViewById(...)");
        ivWallPaper = (ImageView) ivWallPaperView;
        View tvConfirmView = findViewById(cn.cynevik.android.R.id.tv_confirm);
        Intrinsics.checkNotNullExpressionValue(tvConfirmView, "findViewById(...)");
        tvConfirm = (TextView) tvConfirmView;
        View rvBackgroundStyleView = findViewById(cn.cynevik.android.R.id.rv_background_style);
        Intrinsics.checkNotNullExpressionValue(rvBackgroundStyleView, "findViewById(...)");
        rvBackgroundStyle = (RecyclerView) rvBackgroundStyleView;
        View rvTextColorView = findViewById(cn.cynevik.android.R.id.rv_text_color);
        Intrinsics.checkNotNullExpressionValue(rvTextColorView, "findViewById(...)");
        rvTextColor = (RecyclerView) rvTextColorView;
        View tvRemindEntitySelectorView = findViewById(cn.cynevik.android.R.id.tv_remind_entity_selector);
        Intrinsics.checkNotNullExpressionValue(tvRemindEntitySelectorView, "findViewById(...)");
        tvRemindEntitySelector = (TextView) tvRemindEntitySelectorView;
        View ivRemindEntitySelectorView = findViewById(cn.cynevik.android.R.id.iv_remind_entity_selector);
        Intrinsics.checkNotNullExpressionValue(ivRemindEntitySelectorView, "findViewById(...)");
        ivRemindEntitySelector = (ImageView) ivRemindEntitySelectorView;
        View ivImageView = findViewById(cn.cynevik.android.R.id.iv_image);
        Intrinsics.checkNotNullExpressionValue(ivImageView, "findViewById(...)");
        ivImage = (ImageView) ivImageView;
        View ivSelectedView = findViewById(cn.cynevik.android.R.id.iv_selected);
        Intrinsics.checkNotNullExpressionValue(ivSelectedView, "findViewById(...)");
        ivSelected = (ImageView) ivSelectedView;
        View ivMaskView = findViewById(cn.cynevik.android.R.id.iv_mask);
        Intrinsics.checkNotNullExpressionValue(ivMaskView, "findViewById(...)");
        ivMask = (ImageView) ivMaskView;
        View swTextShadowEnabledView = findViewById(cn.cynevik.android.R.id.sw_text_shadow_enabled);
        Intrinsics.checkNotNullExpressionValue(swTextShadowEnabledView, "findViewById(...)");
        swTextShadowEnabled = (SwitchButton) swTextShadowEnabledView;
        View tvTypeView = findViewById(cn.cynevik.android.R.id.tv_type);
        Intrinsics.checkNotNullExpressionValue(tvTypeView, "findViewById(...)");
        tvType = (TextView) tvTypeView;
        View ivOptionMenuView = findViewById(cn.cynevik.android.R.id.iv_option_menu);
        Intrinsics.checkNotNullExpressionValue(ivOptionMenuView, "findViewById(...)");
        ivOptionMenu = (ImageView) ivOptionMenuView;
        View tvTitleView = findViewById(cn.cynevik.android.R.id.tv_title);
        Intrinsics.checkNotNullExpressionValue(tvTitleView, "findViewById(...)");
        tvTitle = (TextView) tvTitleView;
        View tvDayCountView = findViewById(cn.cynevik.android.R.id.tv_day_count);
        Intrinsics.checkNotNullExpressionValue(tvDayCountView, "findViewById(...)");
        tvDayCount = (TextView) tvDayCountView;
        View tvDayCountUnitView = findViewById(cn.cynevik.android.R.id.tv_day_count_unit);
        Intrinsics.checkNotNullExpressionValue(tvDayCountUnitView, "findViewById(...)");
        tvDayCountUnit = (TextView) tvDayCountUnitView;
        View tvDateInfoView = findViewById(cn.cynevik.android.R.id.tv_date_info);
        Intrinsics.checkNotNullExpressionValue(tvDateInfoView, "findViewById(...)");
        tvDateInfo = (TextView) tvDateInfoView;
        View ivBackgroundView = findViewById(cn.cynevik.android.R.id.iv_background);
        Intrinsics.checkNotNullExpressionValue(ivBackgroundView, "findViewById(...)");
        ivBackground = (ImageView) ivBackgroundView;
        View tvEmptyView = findViewById(cn.cynevik.android.R.id.tv_empty);
        Intrinsics.checkNotNullExpressionValue(tvEmptyView, "findViewById(...)");
        tvEmpty = (TextView) tvEmptyView;
        View contentWrapperView = findViewById(cn.cynevik.android.R.id.content_wrapper);
        Intrinsics.checkNotNullExpressionValue(contentWrapperView, "findViewById(...)");
        contentWrapper = contentWrapperView;
        View ivTodayMarkView = findViewById(cn.cynevik.android.R.id.iv_today_mark);
        Intrinsics.checkNotNullExpressionValue(ivTodayMarkView, "findViewById(...)");
        ivTodayMark = (ImageView) ivTodayMarkView;
    }

    /**
     * Sends the option-menu broadcast for this widget through BaseNoteWidgetProvider when an id is
     * known. Id 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so nothing is sent in that case.
     */
    private final void updateWidget() {
        if (appWidgetId != 0) {
            BaseNoteWidgetProvider.sendOptionMenuBroadcast(this, WMReminderCardAppWidgetProvider.class, appWidgetId);
        }
    }

    /**
     * Creates the style adapter from the reminder currently held and lays it out horizontally. The
     * reminder may still be null here, in which case entry 0 starts blue until CardObserver
     * rebuilds the list. A tap stores the entry's id through setAlpha and then applies that
     * theme's text colour and shadow flag. The preview itself updates through the alpha, style and
     * showFinished observers.
     */
    private final void setupStyleList() {
        WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        List<ReminderCardBackgroundAdapter.Item> items = buildStyleItems((RemindEntity) widgetConfigViewModel3.getEntityData().getValue());
        this.mStyleSelectorAdapter = new ReminderCardBackgroundAdapter(items, null);
        ReminderCardBackgroundAdapter reminderCardBackgroundAdapter = this.mStyleSelectorAdapter;
        if (reminderCardBackgroundAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
            reminderCardBackgroundAdapter = null;
        }
        reminderCardBackgroundAdapter.setListener(new ReminderCardBackgroundAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(ReminderCardBackgroundAdapter.Item item) {
                WidgetConfigViewModel3 widgetConfigViewModel32;
                if (item == null) {
                    return;
                }
                widgetConfigViewModel32 = WMReminderCardConfigurationActivity.this.mViewModel;
                if (widgetConfigViewModel32 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    widgetConfigViewModel32 = null;
                }
                // The entry id is the value stored, and themeForStyle maps that same id to a
                // ReminderCardStyle both here and in the observers.
                widgetConfigViewModel32.setAlpha(item.getId());
                WMReminderCardConfigurationActivity.this.applyBackgroundStyle(WidgetSettings.getReminderCardSetting().themeForStyle(item.getId()));
            }
        });
        RecyclerView recyclerView = rvBackgroundStyle;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvBackgroundStyle");
            recyclerView = null;
        }
        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView recyclerView2 = rvBackgroundStyle;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvBackgroundStyle");
            recyclerView2 = null;
        }
        ReminderCardBackgroundAdapter reminderCardBackgroundAdapter2 = this.mStyleSelectorAdapter;
        if (reminderCardBackgroundAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
            reminderCardBackgroundAdapter2 = null;
        }
        recyclerView2.setAdapter(reminderCardBackgroundAdapter2);
    }

    /**
     * Built the same way as the style list. A tap stores the colour int through setStyle, and
     * ColorObserver then recolours the card and moves the selection.
     */
    private final void setupTextColorList() {
        List<ReminderCardTextColorAdapter.Item> items = buildTextColorItems();
        this.mTextColorAdapter = new ReminderCardTextColorAdapter(items, null);
        ReminderCardTextColorAdapter reminderCardTextColorAdapter = this.mTextColorAdapter;
        if (reminderCardTextColorAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextColorAdapter");
            reminderCardTextColorAdapter = null;
        }
        reminderCardTextColorAdapter.setListener(new ReminderCardTextColorAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(ReminderCardTextColorAdapter.Item item) {
                WidgetConfigViewModel3 widgetConfigViewModel3;
                if (item == null) {
                    return;
                }
                widgetConfigViewModel3 = WMReminderCardConfigurationActivity.this.mViewModel;
                if (widgetConfigViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    widgetConfigViewModel3 = null;
                }
                widgetConfigViewModel3.setStyle(item.getId());
            }
        });
        RecyclerView recyclerView = rvTextColor;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTextColor");
            recyclerView = null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView recyclerView2 = rvTextColor;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvTextColor");
            recyclerView2 = null;
        }
        ReminderCardTextColorAdapter reminderCardTextColorAdapter2 = this.mTextColorAdapter;
        if (reminderCardTextColorAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextColorAdapter");
            reminderCardTextColorAdapter2 = null;
        }
        recyclerView2.setAdapter(reminderCardTextColorAdapter2);
    }

    /**
     * Draws the user's picked image as the card background. With no uri, Glide's pending request
     * on the view is cleared first, so an earlier load cannot finish on top of the fallback; then
     * the default style's getCornerRadius16 resource is shown. With a uri, the image is
     * centre-cropped with 16 dp corners and falls back to the same resource on error.
     */
    private final void loadBackgroundFromViewModel() {
        WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        String backgroundUri = (String) widgetConfigViewModel3.getBackgroundUriData().getValue();
        ImageView imageView = null;
        if (TextUtils.isEmpty(backgroundUri)) {
            RequestManager with = GlideApp.with(this);
            ImageView imageView2 = ivBackground;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivBackground");
                imageView2 = null;
            }
            with.clear(imageView2);
            ImageView imageView3 = ivBackground;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivBackground");
            } else {
                imageView = imageView3;
            }
            imageView.setImageResource(ReminderCardStyle.Companion.getDefaultStyle().getCornerRadius16());
            return;
        }
        RequestBuilder transform = GlideApp.with(this)
                .load(backgroundUri)
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(16f)))
                .apply(ImageOptions.defaultOptions())
                .error(ReminderCardStyle.Companion.getDefaultStyle().getCornerRadius16());
        ImageView imageView4 = ivBackground;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivBackground");
        } else {
            imageView = imageView4;
        }
        transform.into(imageView);
    }

    /**
     * Registers six lifecycle-bound observers, one for each LiveData in the view model. Each is a
     * Lambda subclass wrapped in an Observer that forwards through a static notify helper.
     * LiveData delivers the current value to a new observer once the activity is started, so these
     * same callbacks also paint the first preview. They read both adapters, so setupStyleList and
     * setupTextColorList must run first.
     */
    private final void observeViewModel() {
        WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        LiveData alphaData = widgetConfigViewModel3.getAlphaData();
        final class TodayMarkObserver extends Lambda implements Function1 {
            TodayMarkObserver() {
                super(1);
            }

            /**
             * Runs for every stored style id. It marks the id in the list, redraws the card
             * background for the current reminder, and shows the today mark only for
             * non-transparent styles when the reminder is today.
             */
            public final void onChanged(Integer it) {
                if (it == null) {
                    return;
                }
                WMReminderCardConfigurationActivity.this.onStyleIdSelected(it);
                ReminderCardStyle style = WidgetSettings.getReminderCardSetting().themeForStyle(it);
                // The reminder is read at call time, so a redraw triggered by a style change still
                // uses the latest reminder.
                WMReminderCardConfigurationActivity.this.bindCardBackground(style, (RemindEntity) WMReminderCardConfigurationActivity.this.mViewModel.getEntityData().getValue());
                ImageView imageView = WMReminderCardConfigurationActivity.this.ivTodayMark;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivTodayMark");
                    imageView = null;
                }
                imageView.setVisibility(!style.isTransparentBg() && ((RemindEntity) WMReminderCardConfigurationActivity.this.mViewModel.getEntityData().getValue()) != null && ((RemindEntity) WMReminderCardConfigurationActivity.this.mViewModel.getEntityData().getValue()).isToday() ? View.VISIBLE : View.GONE);
            }

            @Override
            public Object invoke(Object value) {
                // invoke is the Function1 entry point called by the notify helper; it casts the
                // raw LiveData value and returns Unit, as does each observer below.
                onChanged((Integer) value);
                return Unit.INSTANCE;
            }
        }
        Function1 todayMarkObserver = new TodayMarkObserver();
        alphaData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                WMReminderCardConfigurationActivity.notifyAlphaObserver(todayMarkObserver, value);
            }
        });
        WidgetConfigViewModel3 widgetConfigViewModel32 = this.mViewModel;
        if (widgetConfigViewModel32 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel32 = null;
        }
        LiveData entityData = widgetConfigViewModel32.getEntityData();
        // Handles each reminder change. It rebuilds the style items so entry 0's colour follows
        // the reminder, redraws the background for the stored style, and then shows either the
        // empty state or the reminder's text, day count and date.
        final class CardObserver extends Lambda implements Function1 {
            CardObserver() {
                super(1);
            }

            public final void onChanged(RemindEntity entity) {
                ReminderCardBackgroundAdapter reminderCardBackgroundAdapter = WMReminderCardConfigurationActivity.this.mStyleSelectorAdapter;
                if (reminderCardBackgroundAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mStyleSelectorAdapter");
                    reminderCardBackgroundAdapter = null;
                }
                // setItems swaps in new Item objects; later lookups in onStyleIdSelected and
                // scrollToSelectedStyle search this new list.
                reminderCardBackgroundAdapter.setItems(WMReminderCardConfigurationActivity.this.buildStyleItems(entity));
                // The style comes from the stored id through themeForStyle, not from the list's
                // selection.
                ReminderCardStyle style = WidgetSettings.getReminderCardSetting().themeForStyle(WMReminderCardConfigurationActivity.this.mViewModel.getAlpha());
                WMReminderCardConfigurationActivity.this.bindCardBackground(style, entity);
                // Empty state: the content block and today mark are hidden, the selector shows the
                // prompt text, and the date line shows the current time formatted by the
                // provider's renderer.
                if (entity == null) {
                    TextView textView = WMReminderCardConfigurationActivity.this.tvEmpty;
                    TextView view = null;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                        textView = null;
                    }
                    textView.setVisibility(View.VISIBLE);
                    View view2 = WMReminderCardConfigurationActivity.this.contentWrapper;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("contentWrapper");
                        view2 = null;
                    }
                    view2.setVisibility(View.GONE);
                    ImageView imageView = WMReminderCardConfigurationActivity.this.ivTodayMark;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivTodayMark");
                        imageView = null;
                    }
                    imageView.setVisibility(View.GONE);
                    TextView textView2 = WMReminderCardConfigurationActivity.this.tvRemindEntitySelector;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvRemindEntitySelector");
                        textView2 = null;
                    }
                    textView2.setText("选择提醒日");
                    TextView textView3 = WMReminderCardConfigurationActivity.this.tvDateInfo;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvDateInfo");
                    } else {
                        view = textView3;
                    }
                    view.setText(WMReminderCardAppWidgetProvider.renderer.formatDate(System.currentTimeMillis()));
                    return;
                }
                TextView textView4 = WMReminderCardConfigurationActivity.this.tvEmpty;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                    textView4 = null;
                }
                textView4.setVisibility(View.GONE);
                View view3 = WMReminderCardConfigurationActivity.this.contentWrapper;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentWrapper");
                    view3 = null;
                }
                view3.setVisibility(View.VISIBLE);
                TextView textView5 = WMReminderCardConfigurationActivity.this.tvRemindEntitySelector;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvRemindEntitySelector");
                    textView5 = null;
                }
                // The selector shows the plain content, while the card title uses
                // getContentWithSuffixInToday.
                textView5.setText(entity.getContent());
                TextView textView6 = WMReminderCardConfigurationActivity.this.tvTitle;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                    textView6 = null;
                }
                textView6.setText(entity.getContentWithSuffixInToday());
                TextView textView7 = WMReminderCardConfigurationActivity.this.tvDayCount;
                if (textView7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDayCount");
                    textView7 = null;
                }
                textView7.setText(entity.getDayNumStr());
                TextView textView8 = WMReminderCardConfigurationActivity.this.tvDateInfo;
                if (textView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDateInfo");
                    textView8 = null;
                }
                // The date line uses the renderer held by WMReminderCardAppWidgetProvider, the
                // same object saveWidgetConfig uses to update the widget.
                textView8.setText(WMReminderCardAppWidgetProvider.renderer.formatDate(entity.getTargetMs()));
                ImageView imageView2 = WMReminderCardConfigurationActivity.this.ivTodayMark;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivTodayMark");
                    imageView2 = null;
                }
                // Same today-mark rule as the style observer. The two must stay in step, because
                // whichever runs last decides the mark.
                imageView2.setVisibility(!style.isTransparentBg() && entity.isToday() ? View.VISIBLE : View.GONE);
            }

            @Override
            public Object invoke(Object value) {
                onChanged((RemindEntity) value);
                return Unit.INSTANCE;
            }
        }
        Function1 cardObserver = new CardObserver();
        entityData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                WMReminderCardConfigurationActivity.notifyEntityObserver(cardObserver, value);
            }
        });
        WidgetConfigViewModel3 widgetConfigViewModel33 = this.mViewModel;
        if (widgetConfigViewModel33 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel33 = null;
        }
        LiveData backgroundUriData = widgetConfigViewModel33.getBackgroundUriData();
        // Updates only the small image thumbnail: a placeholder when no image is picked, otherwise
        // the file with 8 dp corners and an error drawable. This observer does not redraw the card
        // background.
        final class ImageObserver extends Lambda implements Function1 {
            ImageObserver() {
                super(1);
            }

            public final void onChanged(String uri) {
                if (TextUtils.isEmpty(uri)) {
                    ImageView imageView = WMReminderCardConfigurationActivity.this.ivImage;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivImage");
                        imageView = null;
                    }
                    imageView.setImageResource(cn.cynevik.android.R.drawable.ic_appwidget_reminder_card_image_placeholder);
                    return;
                }
                RequestBuilder transform = GlideApp.with(WMReminderCardConfigurationActivity.this).load(uri).transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(8.0f))).error(cn.cynevik.android.R.drawable.ic_appwidget_reminder_card_image_error);
                ImageView imageView2 = WMReminderCardConfigurationActivity.this.ivImage;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivImage");
                    imageView2 = null;
                }
                transform.into(imageView2);
            }

            @Override
            public Object invoke(Object value) {
                onChanged((String) value);
                return Unit.INSTANCE;
            }
        }
        Function1 imageObserver = new ImageObserver();
        backgroundUriData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                WMReminderCardConfigurationActivity.notifyImageObserver(imageObserver, value);
            }
        });
        WidgetConfigViewModel3 widgetConfigViewModel34 = this.mViewModel;
        if (widgetConfigViewModel34 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel34 = null;
        }
        LiveData reminderListData = widgetConfigViewModel34.getReminderListData();
        // Pushes a new reminder list into the picker only while it is open. A closed or absent
        // picker is skipped, since the next showRemindEntityPicker reads getReminderList again. A
        // null list is ignored.
        final class ListObserver extends Lambda implements Function1 {
            ListObserver() {
                super(1);
            }

            public final void onChanged(List<? extends RemindEntity> list) {
                if (list == null) {
                    return;
                }
                PickerDialog pickerDialog = WMReminderCardConfigurationActivity.this.remindEntityDialog;
                if (pickerDialog != null && pickerDialog.isShowing()) {
                    RemindPickerAdapter adapter = (RemindPickerAdapter) pickerDialog.getAdapter();
                    adapter.setReminders(list);
                }
            }

            @Override
            public Object invoke(Object value) {
                onChanged((List) value);
                return Unit.INSTANCE;
            }
        }
        Function1 listObserver = new ListObserver();
        reminderListData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                WMReminderCardConfigurationActivity.notifyListObserver(listObserver, value);
            }
        });
        WidgetConfigViewModel3 widgetConfigViewModel35 = this.mViewModel;
        if (widgetConfigViewModel35 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel35 = null;
        }
        LiveData showFinishedData = widgetConfigViewModel35.getShowFinishedData();
        // Null is read as true. The switch is set with setCheckedImmediately only when its state
        // differs, which keeps it in step with values from applyBackgroundStyle. The shadows are
        // applied on every call.
        final class ShadowObserver extends Lambda implements Function1 {
            ShadowObserver() {
                super(1);
            }

            public final void onChanged(Boolean it) {
                boolean showFinished = it == null ? true : it.booleanValue();
                SwitchButton switchButton = WMReminderCardConfigurationActivity.this.swTextShadowEnabled;
                if (switchButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swTextShadowEnabled");
                    switchButton = null;
                }
                if (showFinished != switchButton.isChecked()) {
                    SwitchButton switchButton2 = WMReminderCardConfigurationActivity.this.swTextShadowEnabled;
                    if (switchButton2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swTextShadowEnabled");
                        switchButton2 = null;
                    }
                    switchButton2.setCheckedImmediately(showFinished);
                }
                WMReminderCardConfigurationActivity.this.applyTextShadow(showFinished);
            }

            @Override
            public Object invoke(Object value) {
                onChanged((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        Function1 shadowObserver = new ShadowObserver();
        showFinishedData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                WMReminderCardConfigurationActivity.notifyShadowObserver(shadowObserver, value);
            }
        });
        WidgetConfigViewModel3 widgetConfigViewModel36 = this.mViewModel;
        if (widgetConfigViewModel36 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel36 = null;
        }
        LiveData styleData = widgetConfigViewModel36.getStyleData();
        // Applies the text colour int to the six text views and tints the option icon. It then
        // selects the colour entry whose id equals that int; a theme colour not in the two-entry
        // list yields null, which is passed to select unchanged.
        final class ColorObserver extends Lambda implements Function1 {
            ColorObserver() {
                super(1);
            }

            public final void onChanged(Integer it) {
                if (it == null) {
                    return;
                }
                TextView textView = WMReminderCardConfigurationActivity.this.tvType;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvType");
                    textView = null;
                }
                textView.setTextColor(it.intValue());
                TextView textView2 = WMReminderCardConfigurationActivity.this.tvTitle;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                    textView2 = null;
                }
                textView2.setTextColor(it.intValue());
                TextView textView3 = WMReminderCardConfigurationActivity.this.tvDayCount;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDayCount");
                    textView3 = null;
                }
                textView3.setTextColor(it.intValue());
                TextView textView4 = WMReminderCardConfigurationActivity.this.tvDayCountUnit;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDayCountUnit");
                    textView4 = null;
                }
                textView4.setTextColor(it.intValue());
                TextView textView5 = WMReminderCardConfigurationActivity.this.tvDateInfo;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvDateInfo");
                    textView5 = null;
                }
                textView5.setTextColor(it.intValue());
                TextView textView6 = WMReminderCardConfigurationActivity.this.tvEmpty;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                    textView6 = null;
                }
                textView6.setTextColor(it.intValue());
                ImageView imageView = WMReminderCardConfigurationActivity.this.ivOptionMenu;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ivOptionMenu");
                    imageView = null;
                }
                imageView.setColorFilter(it.intValue());
                ReminderCardTextColorAdapter reminderCardTextColorAdapter = WMReminderCardConfigurationActivity.this.mTextColorAdapter;
                if (reminderCardTextColorAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextColorAdapter");
                    reminderCardTextColorAdapter = null;
                }
                WMReminderCardConfigurationActivity wMReminderCardConfigurationActivity = WMReminderCardConfigurationActivity.this;
                Iterator items = wMReminderCardConfigurationActivity.mTextColorAdapter.getItems().iterator();
                Object item = null;

                while (true) {
                    if (items.hasNext()) {
                        Object it2 = items.next();
                        if (((ReminderCardTextColorAdapter.Item) it2).getId() == it.intValue()) {
                            item = it2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                reminderCardTextColorAdapter.select((ReminderCardTextColorAdapter.Item) item);
            }

            @Override
            public Object invoke(Object value) {
                onChanged((Integer) value);
                return Unit.INSTANCE;
            }
        }
        Function1 colorObserver = new ColorObserver();
        styleData.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                WMReminderCardConfigurationActivity.notifyColorObserver(colorObserver, value);
            }
        });
    }

    /**
     * Each notify helper checks that the lambda is non-null and forwards the raw value; the Lambda
     * subclass does the cast.
     */
    private static final void notifyAlphaObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void notifyEntityObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void notifyImageObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void notifyListObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void notifyShadowObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void notifyColorObserver(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Creates the picker once, with a callback into onImagesPicked, and launches it from this
     * activity. The result comes back through onActivityResult, which forwards it to the same
     * instance, so the field must still be set when the result arrives.
     */
    private final void openImagePicker() {
        if (this.imagePicker == null) {
            this.imagePicker = new ImagePicker(this, 1, 1, null, null, new ImagePicker.PathsCallback() {
                @Override
                public void onPathsSelected(List<String> list, boolean isOriginal, int originalFileSize, boolean success) {
                    WMReminderCardConfigurationActivity.this.onImagesPicked(list, isOriginal, originalFileSize, success);
                }
            });
        }
        ImagePicker imagePicker = this.imagePicker;
        if (imagePicker != null) {
            imagePicker.launchFromActivity(this);
        }
    }

    /**
     * Accepts only a result that is not original and not empty, and keeps just the first path.
     * Storing the path updates the thumbnail through ImageObserver. applyBackgroundStyle then sets
     * the default style's text colour and shadow flag. This method does not call setAlpha.
     */
    private final void onImagesPicked(List<String> imagePaths, boolean isOriginal, int originalFileSize, boolean success) {
        Intrinsics.checkNotNullParameter(imagePaths, "imagePaths");
        if (!isOriginal && !imagePaths.isEmpty()) {
            WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
            if (widgetConfigViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                widgetConfigViewModel3 = null;
            }
            widgetConfigViewModel3.setBackgroundUri((String) imagePaths.get(0));
            applyBackgroundStyle(ReminderCardStyle.Companion.getDefaultStyle());
        }
    }

    /**
     * Copies a theme's defaults into the view model: its text colour becomes the stored text
     * colour, and isBorderless becomes the shadow flag. Both reach the preview through
     * ColorObserver and ShadowObserver, which also move the colour selection and the switch.
     * Example: tapping style 1 sets the colour that themeForStyle(1) returns, replacing any
     * earlier colour pick.
     */
    private final void applyBackgroundStyle(ReminderCardStyle style) {
        WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
        WidgetConfigViewModel3 widgetConfigViewModel32 = null;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        widgetConfigViewModel3.setStyle(style.getTextColor());
        WidgetConfigViewModel3 widgetConfigViewModel33 = this.mViewModel;
        if (widgetConfigViewModel33 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            widgetConfigViewModel32 = widgetConfigViewModel33;
        }
        widgetConfigViewModel32.setShowFinished(style.isBorderless());
    }

    /**
     * Builds the final card on the io scheduler and handles the result on the main thread, since
     * the success path touches views and the widget. On success the widget is redrawn with the
     * returned setting, reminder and bitmap, and the activity finishes with RESULT_OK. On failure
     * a toast is shown, the error is logged to UMCrash, and the screen stays open.
     */
    @SuppressLint("CheckResult")
    private final void saveWidgetConfig() {
        WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        io.reactivex.Single createPreviewObservable = widgetConfigViewModel3.createPreviewObservable();
        io.reactivex.Single subscribedOn = createPreviewObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io());
        // observeOn must follow subscribeOn here so that only the work runs on io, while both
        // callbacks run on the main thread.
        io.reactivex.Single observedOn = subscribedOn.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        final class SaveSuccessObserver extends Lambda implements Function1 {

            SaveSuccessObserver() {
                super(1);
            }

            public final void onChanged(WMReminderCardAppWidgetProvider.CardSetting dto) {
                WMReminderCardAppWidgetProvider.renderer.updateWidget(WMReminderCardConfigurationActivity.this, appWidgetId, dto.getSetting(), dto.getEntity(), dto.getBitmap(), false);
                WMReminderCardConfigurationActivity activity = WMReminderCardConfigurationActivity.this;
                Intent intent = new Intent();
                // The widget host reads the id from the "appWidgetId" extra
                // (AppWidgetManager.EXTRA_APPWIDGET_ID). Without it and a result of RESULT_OK, the
                // placement counts as cancelled.
                intent.putExtra("appWidgetId", appWidgetId);
                activity.setResult(RESULT_OK, intent);
                WMReminderCardConfigurationActivity.this.finish();
            }

            @Override
            public Object invoke(Object value) {
                onChanged((WMReminderCardAppWidgetProvider.CardSetting) value);
                return Unit.INSTANCE;
            }
        }
        Function1 saveSuccessObserver = new SaveSuccessObserver();
        // The success consumer and the error callback each go through a static notify helper, in
        // the same way as the LiveData observers.
        io.reactivex.functions.Consumer consumer = value -> WMReminderCardConfigurationActivity.notifySaveSuccess(saveSuccessObserver, value);
        final class SaveErrorObserver extends Lambda implements Function1 {

            SaveErrorObserver() {
                super(1);
            }

            public final void onError(Throwable throwable) {
                ToastUtils.showFailureToast(WMReminderCardConfigurationActivity.this, "保存失败");
                UMCrash.generateCustomLog(throwable, "小部件保存失败");
            }

            @Override
            public Object invoke(Object value) {
                onError((Throwable) value);
                return Unit.INSTANCE;
            }
        }
        Function1 saveErrorObserver = new SaveErrorObserver();
        // Subscribing starts the work; nothing happens until this call.
        observedOn.subscribe(consumer, value -> WMReminderCardConfigurationActivity.notifySaveError(saveErrorObserver, value));
    }

    private static final void notifySaveSuccess(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    private static final void notifySaveError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        function.invoke(value);
    }

    /**
     * Shows or hides the selected mark and the mask together; the two are toggled only here.
     */
    private final void setSelectedVisible(boolean visible) {
        if (visible) {
            ImageView imageView = ivSelected;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivSelected");
                imageView = null;
            }
            imageView.setVisibility(View.VISIBLE);
            ImageView imageView2 = ivMask;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivMask");
                imageView2 = null;
            }
            imageView2.setVisibility(View.VISIBLE);
            return;
        }
        ImageView imageView3 = ivSelected;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivSelected");
            imageView3 = null;
        }
        imageView3.setVisibility(View.GONE);
        ImageView imageView4 = ivMask;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivMask");
            imageView4 = null;
        }
        imageView4.setVisibility(View.GONE);
    }

    /**
     * When enabled, the shadow has radius 4, an offset of 3 right and 5 down, and translucent
     * black (#33000000). When disabled, all values are zero, and a zero radius removes the shadow
     * layer. The same six text views get the shadow as those ColorObserver recolours, so a new
     * text view on the card needs adding to both.
     */
    private final void applyTextShadow(boolean enabled) {
        float radius;
        float dx;
        float dy;
        int color;
        if (enabled) {
            radius = 4.0f;
            dx = 3.0f;
            dy = 5.0f;
            color = Color.parseColor("#33000000");
        } else {
            radius = 0.0f;
            dx = 0.0f;
            dy = 0.0f;
            color = 0;
        }
        TextView[] textViewArr = new TextView[6];
        TextView textView = this.tvType;
        TextView textView2 = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
            textView = null;
        }
        textViewArr[0] = textView;
        TextView textView3 = this.tvTitle;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
            textView3 = null;
        }
        textViewArr[1] = textView3;
        TextView textView4 = this.tvDayCount;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDayCount");
            textView4 = null;
        }
        textViewArr[2] = textView4;
        TextView textView5 = this.tvDayCountUnit;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDayCountUnit");
            textView5 = null;
        }
        textViewArr[3] = textView5;
        TextView textView6 = this.tvDateInfo;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDateInfo");
            textView6 = null;
        }
        textViewArr[4] = textView6;
        TextView textView7 = this.tvEmpty;
        if (textView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
        } else {
            textView2 = textView7;
        }
        textViewArr[5] = textView2;
        // The six views are wrapped in a list only to apply identical shadow values in one loop.
        Iterator it = CollectionsKt.listOf(textViewArr).iterator();
        while (it.hasNext()) {
            TextView textView8 = (TextView) it.next();
            textView8.setShadowLayer(radius, dx, dy, color);
        }
    }

    /**
     * Builds a new picker each time from the view model's current reminder list and marks the
     * reminder already shown as selected by its id. The dialog is kept in remindEntityDialog so
     * ListObserver can refresh it while it is open.
     */
    private final void showRemindEntityPicker() {
        WidgetConfigViewModel3 widgetConfigViewModel3 = this.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        List remindList = widgetConfigViewModel3.getReminderList();
        RemindPickerAdapter adapter = new RemindPickerAdapter(remindList);
        PickerDialog.ItemPickListener<RemindEntity> listener = new PickerDialog.ItemPickListener<RemindEntity>() {
            @Override
            public final void onItemPicked(Dialog dialog, RemindEntity remindEntity) {
                WMReminderCardConfigurationActivity.onRemindEntityPicked(WMReminderCardConfigurationActivity.this, dialog, remindEntity);
            }
        };
        PickerDialog newDialog = new PickerDialog(this, "选择提醒日", adapter, listener);
        newDialog.setBottomStyle(true);
        newDialog.setEmptyText("暂无提醒日");
        WidgetConfigViewModel3 widgetConfigViewModel32 = this.mViewModel;
        if (widgetConfigViewModel32 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel32 = null;
        }
        RemindEntity selectedEntity = (RemindEntity) widgetConfigViewModel32.getEntityData().getValue();
        if (selectedEntity != null) {
            // getId is checked non-null, so a reminder without an id throws here before the dialog
            // opens.
            Number id = selectedEntity.getId();
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            newDialog.setSelectedId(id.longValue());
        }
        newDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public final void onDismiss(DialogInterface dialogInterface) {
                WMReminderCardConfigurationActivity.onRemindEntityPickerDismissed(WMReminderCardConfigurationActivity.this, dialogInterface);
            }
        });
        this.remindEntityDialog = newDialog;
        // The field is set before showing, so a list update that arrives once the dialog is
        // visible finds it.
        newDialog.showWithLifecycle(this);
    }

    /**
     * Dismisses the dialog, then stores the reminder, which lets CardObserver redraw the preview.
     * The field is cleared here and in the dismiss listener, so either path leaves it null.
     */
    private static final void onRemindEntityPicked(WMReminderCardConfigurationActivity activity, Dialog dialog, RemindEntity remindEntity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        Intrinsics.checkNotNullParameter(remindEntity, "remindEntity");
        dialog.dismiss();
        WidgetConfigViewModel3 widgetConfigViewModel3 = activity.mViewModel;
        if (widgetConfigViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            widgetConfigViewModel3 = null;
        }
        widgetConfigViewModel3.setRemindEntity(remindEntity);
        activity.remindEntityDialog = null;
    }

    private static final void onRemindEntityPickerDismissed(WMReminderCardConfigurationActivity activity, DialogInterface it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.remindEntityDialog = null;
    }

    /**
     * Forwards results to the picker created in openImagePicker. A result that arrives after
     * onStop has released and nulled it on finishing is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker imagePicker = this.imagePicker;
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters here. The widget id and view model come first, because setupStyleList reads
     * the view model. bindViews comes before every setup call that reads view fields. Both
     * adapters exist before observeViewModel, whose first callbacks use them. The view model is
     * scoped to this activity through NewInstanceFactory, so it needs a no-argument constructor
     * and survives configuration changes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(cn.cynevik.android.R.string.reminder_card_configuration);
        SocketManager.getInstance().reconnectNow();
        this.appWidgetId = getWidgetId();
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        this.mViewModel = viewModelProvider.get(WidgetConfigViewModel3.class);
        WidgetConfigViewModel3 viewModel = this.mViewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            viewModel = null;
        }
        viewModel.setWidgetId(this.appWidgetId);
        bindViews();
        setupWallPaper();
        setupStyleList();
        setupTextColorList();
        setupClickListeners();
        observeViewModel();
        // Runs last, once the screen is fully wired; with an id of 0 it does nothing.
        updateWidget();
    }

    /**
     * Releases the picker if onStop did not already release and null it, for example on a destroy
     * for a configuration change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImagePicker imagePicker = this.imagePicker;
        if (imagePicker != null) {
            imagePicker.release();
        }
    }

    /**
     * When finishing, the picker is released and dropped early, so onDestroy finds null and does
     * not release it a second time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            ImagePicker tempImagePicker = this.imagePicker;
            if (tempImagePicker != null) {
                tempImagePicker.release();
            }
            this.imagePicker = null;
        }
    }

    /**
     * Loads the wallpaper into ivWallPaper through the base class's loadWallpaper.
     */
    private final void setupWallPaper() {
        ImageView imageView = ivWallPaper;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivWallPaper");
            imageView = null;
        }
        loadWallpaper(imageView);
    }

    /**
     * Layout resource for this screen; every id looked up in bindViews must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_reminder_card_configuration;
    }


    /**
     * Has no members. The public constructor takes only a marker argument and calls the private
     * one, which is how the static companion field is created.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
