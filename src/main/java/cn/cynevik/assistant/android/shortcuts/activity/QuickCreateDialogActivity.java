/*
 * Hosts a small top-anchored window where the user types one line and files it as a note, a
 * schedule entry or a plan item, picked from a popup menu. The activity acts as the view for
 * QuickCreateViewModel. It feeds typed text, voice requests and picker results into the view
 * model's LiveData and methods, and redraws the type label, category label, color swatch and time
 * text when those values change. The view model calls back through the QuickCreateView methods to
 * underline detected dates, move the cursor, insert text, show toasts and close the window.
 * bindViews must run before anything that reads the view fields.
 */
package cn.cynevik.assistant.android.shortcuts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import app.base.util.UserSession;
import app.base.BaseWindowActivity;
import app.schedule.category.ScheduleCategoryKt;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.dialog.BaseBottomDialog;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.shortcuts.viewmodel.QuickCreateViewModel;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import com.airbnb.lottie.LottieAnimationView;

import app.dialog3.CustomAlertDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.picker.BasePickerDialog;
import app.picker.NoteCategoryPickerDialog;
import app.picker.PlanCategoryPickerDialog;

import editor.spans.UnderlineSpan2;

import app.schedule.model.ThemeColors;

import ui.timepicker.TimePickerDialog;

import app.util.AppUtils;
import app.util.DateUtils;
import app.util.KeyboardUtils;
import app.util.NetworkUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

/**
 * The QuickCreateView methods near the end of the class are the only route by which the view model
 * reaches the screen. PermissionHost lets the voice permission helper work against this activity.
 */
public final class QuickCreateDialogActivity extends BaseWindowActivity implements QuickCreateViewModel.QuickCreateView, PermissionHelper.PermissionHost {

    /**
     * Static holder whose class has no members besides its constructors, so this instance carries
     * no state.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned once in onCreate from QuickCreateViewModel.Companion. Every read below throws an
     * uninitialized-property exception while it is still null, so click listeners, posted
     * runnables and observers all depend on onCreate having finished.
     */
    private QuickCreateViewModel viewModel;
    private ConstraintLayout rootLayout;
    private TextView typeText;
    private TextView categoryText;
    /**
     * The color swatch for the chosen schedule category. It is made visible for schedules and
     * hidden for plans by the switch methods.
     */
    private RoundedColorView colorView;
    /**
     * Tapping this container opens the schedule configuration window or the plan time picker,
     * depending on the current type. It is hidden while a note is being created.
     */
    private View timeSelector;
    private TextView timeText;
    private View voiceInput;
    private LottieAnimationView lottieVoice;
    private ImageView voiceIcon;
    private EditText inputEdit;
    private TextView cancelText;
    private TextView okText;
    /**
     * Wraps this activity with the popup menu style so menus built from it pick up that theme
     * instead of the activity's own.
     */
    private ContextThemeWrapper themeWrapper;
    /**
     * Holds the most recently opened note picker so showNoteCategories can push the list that the
     * view model loads after the dialog is shown. It is replaced each time the picker opens.
     */
    private NoteCategoryPickerDialog noteDialog;
    /**
     * Holds the plan picker in the same way, so showPlanCategories has a target when the view
     * model's category list arrives.
     */
    private PlanCategoryPickerDialog planDialog;
    /**
     * Month and day in the device's default locale and time zone. For example, a time on 15 March
     * formats as "03月15日". It is shared by both time-text methods.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    /**
     * 24-hour time, so 21:05 formats as "21:05". It is combined with dateFormat to build each time
     * label.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Built in initVoicePermission before any view is bound. Both the voice button and
     * onRequestPermissionsResult read it, and an uninitialized-property exception is thrown if
     * either runs first.
     */
    private PermissionHelper<Activity> voicePermission;

    /**
     * The three kinds of item this window can create. The current value lives in the view model
     * and decides which widgets are visible and which observers redraw.
     */
    public enum CreateType {
        NOTE,
        SCHEDULE,
        PLAN
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dialog_quick_create;
    }

    @Override
    protected int getWindowGravity() {
        // With the width forced to MATCH_PARENT in adjustWindowParams, the window is a full-width
        // strip at the top of the screen.
        return Gravity.TOP;
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams layoutParams) {
        // The window spans the full width and sits at the top as getWindowGravity returns.
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Number planCategoryId;
        super.onCreate(bundle);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // A touch outside the window closes it through the overridden finish, which also hides the
        // keyboard.
        setFinishOnTouchOutside(true);
        // When no user is signed in, a blocking dialog is shown, but onCreate still continues. The
        // views and view model are set up behind the dialog, and its only button finishes the
        // activity.
        if (!UserSession.isLoggedIn()) {
            showLoginRequiredDialog();
        }
        initVoicePermission();
        bindViews();
        // Focus is requested 100 ms later through requestInputFocus. By then the view model set up
        // further down this method already exists.
        initInputFocus();
        bindListeners();
        QuickCreateViewModel.Factory companion = QuickCreateViewModel.Companion;
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
        QuickCreateViewModel createdModel = companion.create(application, this);
        this.viewModel = createdModel;
        QuickCreateViewModel quickCreateViewModel = null;
        if (createdModel == null) {
            // If the factory returns null, this throws and creation stops, so the activity never
            // runs without a view model.
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            createdModel = null;
        }
        // Registers this activity as the callback target for highlighting, cursor moves, toasts
        // and dismissal.
        createdModel.setView(this);
        this.themeWrapper = new ContextThemeWrapper(this, R.style.QuickCreatePopupMenuStyle);
        observeViewModel();
        applyIntentCreateType();
        QuickCreateViewModel quickCreateViewModel2 = this.viewModel;
        if (quickCreateViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel = quickCreateViewModel2;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The long extra "plan_category_id" picks the starting plan category. When it is
            // missing, or there is no intent, PlanCateIds.ID_COLLECT_BOX is used instead.
            Number defaultCategoryId = PlanCateIds.ID_COLLECT_BOX;
            Intrinsics.checkNotNullExpressionValue(defaultCategoryId, "ID_COLLECT_BOX");
            planCategoryId = Long.valueOf(intent.getLongExtra("plan_category_id", defaultCategoryId.longValue()));
        } else {
            planCategoryId = PlanCateIds.ID_COLLECT_BOX;
        }
        Intrinsics.checkNotNull(planCategoryId);
        // Passes the id to the view model. Any resulting change to the plan category LiveData then
        // reaches updatePlanLabel through the observer registered above.
        quickCreateViewModel.setPlanCategory(planCategoryId.longValue());
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap. Its single button both dismisses
     * it and finishes this activity, so the window cannot be used without signing in first.
     */
    private final void showLoginRequiredDialog() {
        CustomAlertDialog alertDialog = CustomAlertDialog.newBuilder(this)
                .setDialogTitle("提示")
                .setMessageText("您尚未登录，请登录后使用！")
                .setGravity(17)
                .setOneButton(true)
                .setPositiveButton("关闭", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
        alertDialog.setCancelable(false);
        alertDialog.makeNonDismissable();
        alertDialog.show();
    }

    /**
     * Looks up each widget from the layout and stores it in its field. Every lookup is checked for
     * null, so a layout missing any of these ids fails here at once instead of at the first tap.
     * It must run before initInputFocus, bindListeners and every switch or update method, because
     * all of them read these fields.
     */
    private final void bindViews() {
        View rootView = findViewById(R.id.root);
        Intrinsics.checkNotNull(rootView);
        rootLayout = (ConstraintLayout) rootView;
        View tvTypeView = findViewById(R.id.tv_type);
        Intrinsics.checkNotNull(tvTypeView);
        typeText = (TextView) tvTypeView;
        View tvCategoryView = findViewById(R.id.tv_category);
        Intrinsics.checkNotNull(tvCategoryView);
        categoryText = (TextView) tvCategoryView;
        View foundColorView = findViewById(R.id.color_view);
        Intrinsics.checkNotNull(foundColorView);
        colorView = (RoundedColorView) foundColorView;
        View timeSelectorView = findViewById(R.id.time_selector);
        Intrinsics.checkNotNull(timeSelectorView);
        timeSelector = timeSelectorView;
        View tvTimeView = findViewById(R.id.tv_time);
        Intrinsics.checkNotNull(tvTimeView);
        timeText = (TextView) tvTimeView;
        View etInputView = findViewById(R.id.et_input);
        Intrinsics.checkNotNull(etInputView);
        inputEdit = (EditText) etInputView;
        View voiceInputView = findViewById(R.id.voice_input);
        Intrinsics.checkNotNull(voiceInputView);
        voiceInput = voiceInputView;
        View lottieVoiceView = findViewById(R.id.lottie_voice);
        Intrinsics.checkNotNull(lottieVoiceView);
        lottieVoice = (LottieAnimationView) lottieVoiceView;
        View ivVoiceView = findViewById(R.id.iv_voice);
        Intrinsics.checkNotNullExpressionValue(ivVoiceView, "findViewById(...)");
        voiceIcon = (ImageView) ivVoiceView;
        View tvCancelView = findViewById(R.id.tv_cancel);
        Intrinsics.checkNotNull(tvCancelView);
        cancelText = (TextView) tvCancelView;
        View tvOkView = findViewById(R.id.tv_ok);
        Intrinsics.checkNotNull(tvOkView);
        okText = (TextView) tvOkView;
    }

    private final void initVoicePermission() {
        // The helper asks for the record-audio permission with request code 1, using the given
        // prompt texts and rationale. The callback runs once the permission is available. Voice
        // input starts only when a network connection is present; otherwise a network-disconnected
        // toast is shown and nothing else changes.
        voicePermission = new PermissionHelper<>(
                this, 
                "android.permission.RECORD_AUDIO", 
                1, 
                "语音输入需要录音权限，是否授予示例助手录音权限？", 
                "无录音权限", 
                new PermissionHelper.PermissionRationale("示例助手将会用到您的录音权限", "用于语音输入。"), 
                null, 
                (permission, requestCode) -> {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        startVoiceInput();
                    } else {
                        ToastUtils.showToastRes(this, R.string.network_disconnect);
                    }
                }, 
                64, 
                null
        );
    }

    private final void initInputFocus() {
        requestInputFocus();
    }

    /**
     * Focus is deferred by 100 ms through the input's own message queue. It is reused after every
     * picker closes, so the keyboard comes back once a dialog goes away.
     */
    private final void requestInputFocus() {
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        editText.postDelayed(() -> focusInput(), 100L);
    }

    /**
     * Requests focus first and then asks KeyboardUtils to show the soft keyboard for the same
     * field, so typing can begin without a tap.
     */
    private final void focusInput() {
        View editText = inputEdit;
        EditText editText2 = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        editText.requestFocus();
        EditText editText3 = inputEdit;
        if (editText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
        } else {
            editText2 = editText3;
        }
        KeyboardUtils.focusAndShowSoftInput(editText2);
    }

    // "create_type" 1 switches to a schedule, 2 to a plan
    private final void applyIntentCreateType() {
        // The int extra "create_type" defaults to 0. A missing intent, 0, or any value other than
        // 1 or 2 leaves the view model's initial type in place.
        Intent intent = getIntent();
        Integer createType;
        if (intent != null) {
            createType = intent.getIntExtra("create_type", 0);
        } else {
            createType = null;
        }
        if (createType == null || createType.intValue() != 1) {
            if (createType != null && createType.intValue() == 2) {
                switchToPlanType();
            }
            return;
        }
        switchToScheduleType();
    }

    /**
     * Subscribes one observer to each relevant LiveData, tied to this activity's lifecycle so none
     * fire after it is destroyed. Several sources share one redraw method: schedule start, end and
     * all-day all call updateScheduleTimeText, and plan no-start, start and all-day all call
     * updatePlanTimeText. Each redraw re-reads all related values itself, so it does not matter
     * which one changed or in what order.
     */
    private final void observeViewModel() {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        QuickCreateViewModel quickCreateViewModel2 = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        // Each nested class adapts a typed handler to Kotlin's Function1, casting the raw LiveData
        // value and returning Unit. The lambda passed to observe just forwards to it.
        final class PageObserver extends Lambda implements Function1 {
            PageObserver() {
                super(1);
            }
            public final void handle(Page page) {
                // Note category changes are ignored unless the current type is NOTE;
                // updateNoteLabel checks that itself.
                updateNoteLabel(page);
            }

            @Override
            public Object invoke(Object value) {
                handle((Page) value);
                return Unit.INSTANCE;
            }
        }
        Function1 pageListener = new PageObserver();
        quickCreateViewModel.getNoteCategory().observe(this, o -> pageListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel3 = viewModel;
        if (quickCreateViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel3 = null;
        }
        final class ScheduleCategoryObserver extends Lambda implements Function1 {
            ScheduleCategoryObserver() {
                super(1);
            }

            public final void handle(ScheduleCategoryEntity category) {
                // The handler passes the category, or null, straight to updateScheduleColor, which
                // falls back to the theme color when it is null.
                updateScheduleColor(category);
            }

            @Override
            public Object invoke(Object value) {
                handle((ScheduleCategoryEntity) value);
                return Unit.INSTANCE;
            }
        }
        Function1 scheduleCategoryListener = new ScheduleCategoryObserver();
        quickCreateViewModel3.getScheduleCategory().observe(this, o -> scheduleCategoryListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel4 = viewModel;
        if (quickCreateViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel4 = null;
        }
        final class PlanCategoryObserver extends Lambda implements Function1 {
            PlanCategoryObserver() {
                super(1);
            }

            public final void handle(PlanCategory category) {
                updatePlanLabel(category);
            }

            @Override
            public Object invoke(Object value) {
                handle((PlanCategory) value);
                return Unit.INSTANCE;
            }
        }
        Function1 planCategoryListener = new PlanCategoryObserver();
        quickCreateViewModel4.getPlanCategory().observe(this, o -> planCategoryListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel5 = viewModel;
        if (quickCreateViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel5 = null;
        }
        final class ScheduleStartObserver extends Lambda implements Function1 {
            ScheduleStartObserver() {
                super(1);
            }

            public final void handle(Long time) {
                // The emitted time is not used; the redraw reads start, end and all-day from the
                // view model directly.
                updateScheduleTimeText();
            }

            @Override
            public Object invoke(Object value) {
                handle((Long) value);
                return Unit.INSTANCE;
            }
        }
        Function1 scheduleStartListener = new ScheduleStartObserver();
        quickCreateViewModel5.getScheduleStartTime().observe(this, o -> scheduleStartListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel6 = viewModel;
        if (quickCreateViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel6 = null;
        }
        final class ScheduleEndObserver extends Lambda implements Function1 {
            ScheduleEndObserver() {
                super(1);
            }

            public final void handle(Long time) {
                updateScheduleTimeText();
            }

            @Override
            public Object invoke(Object value) {
                handle((Long) value);
                return Unit.INSTANCE;
            }
        }
        Function1 scheduleEndListener = new ScheduleEndObserver();
        quickCreateViewModel6.getScheduleEndTime().observe(this, o -> scheduleEndListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel7 = viewModel;
        if (quickCreateViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel7 = null;
        }
        final class ScheduleAllDayObserver extends Lambda implements Function1 {
            ScheduleAllDayObserver() {
                super(1);
            }

            public final void handle(Boolean allDay) {
                updateScheduleTimeText();
            }

            @Override
            public Object invoke(Object value) {
                handle((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        Function1 scheduleAllDayListener = new ScheduleAllDayObserver();
        quickCreateViewModel7.getScheduleAllDay().observe(this, o -> scheduleAllDayListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel8 = viewModel;
        if (quickCreateViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel8 = null;
        }
        final class PlanNoStartObserver extends Lambda implements Function1 {
            PlanNoStartObserver() {
                super(1);
            }

            public final void handle(Boolean noStart) {
                // A change to the no-start flag can flip the label between the unset text and a
                // date, so the whole plan label is rebuilt.
                updatePlanTimeText();
            }

            @Override
            public Object invoke(Object value) {
                handle((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        Function1 planNoStartListener = new PlanNoStartObserver();
        quickCreateViewModel8.getPlanNoStartTime().observe(this, o -> planNoStartListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel9 = viewModel;
        if (quickCreateViewModel9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel9 = null;
        }
        final class PlanStartObserver extends Lambda implements Function1 {
            PlanStartObserver() {
                super(1);
            }

            public final void handle(Long time) {
                updatePlanTimeText();
            }

            @Override
            public Object invoke(Object value) {
                handle((Long) value);
                return Unit.INSTANCE;
            }
        }
        Function1 planStartListener = new PlanStartObserver();
        quickCreateViewModel9.getPlanStartTime().observe(this, o -> planStartListener.invoke(o));
        QuickCreateViewModel quickCreateViewModel10 = viewModel;
        if (quickCreateViewModel10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel2 = quickCreateViewModel10;
        }
        final class PlanAllDayObserver extends Lambda implements Function1 {
            PlanAllDayObserver() {
                super(1);
            }

            public final void handle(Boolean allDay) {
                updatePlanTimeText();
            }

            @Override
            public Object invoke(Object value) {
                handle((Boolean) value);
                return Unit.INSTANCE;
            }
        }
        Function1 planAllDayListener = new PlanAllDayObserver();
        quickCreateViewModel2.getPlanAllDay().observe(this, o -> planAllDayListener.invoke(o));
    }

    @SuppressLint("SetTextI18n")
    private final void updateNoteLabel(Page page) {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        TextView textView = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() != CreateType.NOTE) {
            return;
        }
        if (page == null) {
            TextView textView2 = categoryText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            } else {
                textView = textView2;
            }
            textView.setVisibility(View.GONE);
            return;
        }
        View view = categoryText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            view = null;
        }
        view.setVisibility(View.VISIBLE);
        // Length is counted in UTF-16 code units, the same unit that substring uses on the next
        // lines.
        if (page.getName().length() > 4) {
            TextView textView3 = categoryText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            } else {
                textView = textView3;
            }
            String name2 = page.getName();
            Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
            String substring = name2.substring(0, 4);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            textView.setText(substring + "...");
            return;
        }
        TextView textView4 = categoryText;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
        } else {
            textView = textView4;
        }
        textView.setText(page.getName());
    }

    /**
     * Does nothing outside SCHEDULE mode. A null category paints the swatch with the theme color
     * at index 0; otherwise the category's own color is used, converted by
     * ScheduleCategoryKt.toColorInt.
     */
    private final void updateScheduleColor(ScheduleCategoryEntity scheduleCategory) {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        RoundedColorView roundedColorView = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() != CreateType.SCHEDULE) {
            return;
        }
        RoundedColorView roundedColorView2 = colorView;
        if (roundedColorView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorView");
        } else {
            roundedColorView = roundedColorView2;
        }
        roundedColorView.setBackgroundColor(scheduleCategory != null ? ScheduleCategoryKt.toColorInt(scheduleCategory) : ThemeColors.getThemeColor(0));
    }

    @SuppressLint("SetTextI18n")
    private final void updatePlanLabel(PlanCategory planCategory) {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        TextView textView = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() != CreateType.PLAN) {
            return;
        }
        if (planCategory == null) {
            TextView textView2 = categoryText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            } else {
                textView = textView2;
            }
            textView.setVisibility(View.GONE);
            return;
        }
        View view = categoryText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            view = null;
        }
        view.setVisibility(View.VISIBLE);
        if (planCategory.getName().length() > 4) {
            TextView textView3 = categoryText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            } else {
                textView = textView3;
            }
            String name2 = planCategory.getName();
            Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
            String substring = name2.substring(0, 4);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            textView.setText(substring + "...");
            return;
        }
        TextView textView4 = categoryText;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
        } else {
            textView = textView4;
        }
        textView.setText(planCategory.getName());
    }

    @SuppressLint("SetTextI18n")
    private final void updatePlanTimeText() {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        TextView textView = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() != CreateType.PLAN) {
            return;
        }
        QuickCreateViewModel quickCreateViewModel2 = viewModel;
        if (quickCreateViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel2 = null;
        }
        // areEqual treats a null flag the same as false, so an unset value falls through to the
        // date display instead of throwing.
        if (Intrinsics.areEqual(quickCreateViewModel2.getPlanNoStartTime().getValue(), true)) {
            TextView textView2 = timeText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTime");
            } else {
                textView = textView2;
            }
            textView.setText("未设置");
            return;
        }
        QuickCreateViewModel quickCreateViewModel3 = viewModel;
        if (quickCreateViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel3 = null;
        }
        Object startTimeValue = quickCreateViewModel3.getPlanStartTime().getValue();
        // Throws if the plan start time has no value. The view model must give it a value before
        // any plan redraw reaches this line.
        Intrinsics.checkNotNull(startTimeValue);
        long startTime = ((Number) startTimeValue).longValue();
        QuickCreateViewModel quickCreateViewModel4 = viewModel;
        if (quickCreateViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel4 = null;
        }
        Object allDayValue = quickCreateViewModel4.getPlanAllDay().getValue();
        Intrinsics.checkNotNull(allDayValue);
        boolean allDay = ((Boolean) allDayValue).booleanValue();
        if (allDay) {
            TextView textView3 = timeText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTime");
            } else {
                textView = textView3;
            }
            textView.setText(this.dateFormat.format(Long.valueOf(startTime)) + " 全天");
            return;
        }
        TextView textView4 = timeText;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTime");
        } else {
            textView = textView4;
        }
        textView.setText(this.dateFormat.format(Long.valueOf(startTime)) + " " + this.timeFormat.format(Long.valueOf(startTime)));
    }

    @SuppressLint("SetTextI18n")
    private final void updateScheduleTimeText() {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        TextView textView = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() != CreateType.SCHEDULE) {
            return;
        }
        QuickCreateViewModel quickCreateViewModel2 = viewModel;
        if (quickCreateViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel2 = null;
        }
        Object startTimeValue = quickCreateViewModel2.getScheduleStartTime().getValue();
        Intrinsics.checkNotNull(startTimeValue);
        long startTime = ((Number) startTimeValue).longValue();
        QuickCreateViewModel quickCreateViewModel3 = viewModel;
        if (quickCreateViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel3 = null;
        }
        Object allDayValue = quickCreateViewModel3.getScheduleAllDay().getValue();
        Intrinsics.checkNotNull(allDayValue);
        boolean allDay = ((Boolean) allDayValue).booleanValue();
        if (allDay) {
            TextView textView2 = timeText;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTime");
            } else {
                textView = textView2;
            }
            textView.setText(this.dateFormat.format(Long.valueOf(startTime)) + " 全天");
            return;
        }
        QuickCreateViewModel quickCreateViewModel4 = viewModel;
        if (quickCreateViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel4 = null;
        }
        Object endTimeValue = quickCreateViewModel4.getScheduleEndTime().getValue();
        Intrinsics.checkNotNull(endTimeValue);
        long endTime = ((Number) endTimeValue).longValue();
        // Example: start 15 March 09:00 and end 15 March 10:30 give "03月15日 09:00~10:30". If the
        // end were 16 March 08:00, the next branch would give "03月15日 09:00~03月16日 08:00".
        if (DateUtils.isSameDay(startTime, endTime)) {
            TextView textView3 = timeText;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTime");
            } else {
                textView = textView3;
            }
            textView.setText(this.dateFormat.format(Long.valueOf(startTime)) + " " + this.timeFormat.format(Long.valueOf(startTime)) + "~" + this.timeFormat.format(Long.valueOf(endTime)));
            return;
        }
        TextView textView4 = timeText;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTime");
        } else {
            textView = textView4;
        }
        textView.setText(this.dateFormat.format(Long.valueOf(startTime)) + " " + this.timeFormat.format(Long.valueOf(startTime)) + "~" + this.dateFormat.format(Long.valueOf(endTime)) + " " + this.timeFormat.format(Long.valueOf(endTime)));
    }

    /**
     * Wires every control in the window. Each listener reads the view model when it fires, not
     * when it is attached. This is why the listeners can be set up in onCreate before the view
     * model exists.
     */
    private final void bindListeners() {
        View view = typeText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
            view = null;
        }
        view.setOnClickListener(v -> showTypeMenu());
        View view2 = voiceInput;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("voiceInput");
            view2 = null;
        }
        // The same button toggles voice input. While the view model reports voice input started, a
        // tap stops it. Otherwise the permission helper is asked to make sure recording is
        // allowed, and its granted callback starts input.
        view2.setOnClickListener(v -> {
            QuickCreateViewModel quickCreateViewModel = this.viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            if (quickCreateViewModel.isVoiceInputStarted()) {
                stopVoiceInput();
            } else {
                PermissionHelper<Activity> permissionHelper = voicePermission;
                if (permissionHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mVoiceInputPermissionHelper");
                    permissionHelper = null;
                }
                permissionHelper.ensurePermission();
            }
        });
        View view3 = inputEdit;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            view3 = null;
        }
        // Returning true consumes the key event. While the view model reports voice input in
        // progress, key events sent to the field are swallowed so typing cannot disturb the text
        // being filled in by voice.
        view3.setOnKeyListener((v, keyCode, event) -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            return quickCreateViewModel.getVoiceInputting();
        });
        TextView textView = inputEdit;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            textView = null;
        }
        textView.addTextChangedListener(new TextWatcher() {

            @Override 
            public void afterTextChanged(Editable editable) {
            }

            @Override 
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // For schedule and plan types, every edit re-runs date detection on the full text. The
            // view model may respond through highlightRange or clearHighlights. Notes never
            // trigger detection, so they never get date underlines.
            @Override 
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                QuickCreateViewModel quickCreateViewModel = viewModel;
                if (quickCreateViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    quickCreateViewModel = null;
                }
                if (quickCreateViewModel.getCreateType() != CreateType.NOTE) {
                    QuickCreateViewModel quickCreateViewModel2 = viewModel;
                    if (quickCreateViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        quickCreateViewModel2 = null;
                    }
                    quickCreateViewModel2.detectDateText(charSequence);
                }
            }
        });
        View view4 = cancelText;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCancel");
            view4 = null;
        }
        // Cancel simply closes the window through the overridden finish, which hides the keyboard
        // first.
        view4.setOnClickListener(v -> finish());
        View view5 = okText;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvOk");
            view5 = null;
        }
        // An empty field only shows a prompt toast and keeps the window open. Any non-empty text,
        // even whitespace only, is handed to commitCreate. Whether the window then closes is up to
        // the view model, which can call dismissDialog.
        view5.setOnClickListener(v -> {
            EditText editText = inputEdit;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etInput");
                editText = null;
            }
            if (TextUtils.isEmpty(editText.getText())) {
                ToastUtils.showToast(this, "请输入内容");
            } else {
                QuickCreateViewModel quickCreateViewModel = viewModel;
                if (quickCreateViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    quickCreateViewModel = null;
                }
                quickCreateViewModel.commitCreate();
            }
        });
        View view6 = categoryText;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            view6 = null;
        }
        // The category label opens the note picker in NOTE mode and the plan picker in PLAN mode.
        // In SCHEDULE mode the tap does nothing; that mode hides the label anyway.
        view6.setOnClickListener(v -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            if (quickCreateViewModel.getCreateType() == CreateType.NOTE) {
                showNoteCategoryPicker();
                return;
            }
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            if (quickCreateViewModel2.getCreateType() == CreateType.PLAN) {
                showPlanCategoryPicker();
            }
        });
        View view7 = timeSelector;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeSelector");
            view7 = null;
        }
        // The time area opens the schedule configuration window in SCHEDULE mode and the plan time
        // picker in PLAN mode. In NOTE mode the area is hidden, and a tap would do nothing.
        view7.setOnClickListener(v -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            if (quickCreateViewModel.getCreateType() == CreateType.SCHEDULE) {
                openScheduleConfig();
                return;
            }
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            if (quickCreateViewModel2.getCreateType() == CreateType.PLAN) {
                openPlanTimePicker();
            }
        });
    }

    /**
     * Builds a fresh popup on each call, sized 184 by 150 dp and dismissed by an outside touch.
     * The current type's checkmark is made visible. Each item closes the popup before switching,
     * and switching to the type already shown returns early in the switch method.
     */
    private final void showTypeMenu() {
        LayoutInflater from = LayoutInflater.from(this);
        ConstraintLayout constraintLayout = rootLayout;
        View view = null;
        if (constraintLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("root");
            constraintLayout = null;
        }
        // Inflated against the root layout only for layout parameters; passing false keeps it out
        // of that hierarchy, since the PopupWindow hosts it.
        View inflate = from.inflate(R.layout.popup_window_quick_create_menu, constraintLayout, false);
        PopupWindow popupWindow = new PopupWindow(inflate, AppUtils.dpToPx(184.0f), AppUtils.dpToPx(150.0f));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        View itemNoteView = inflate.findViewById(R.id.item_note);
        Intrinsics.checkNotNullExpressionValue(itemNoteView, "findViewById(...)");
        View itemNoteSelectedView = inflate.findViewById(R.id.item_note_selected);
        Intrinsics.checkNotNullExpressionValue(itemNoteSelectedView, "findViewById(...)");
        ImageView imageView = (ImageView) itemNoteSelectedView;
        View itemScheduleView = inflate.findViewById(R.id.item_schedule);
        Intrinsics.checkNotNullExpressionValue(itemScheduleView, "findViewById(...)");
        View itemScheduleSelectedView = inflate.findViewById(R.id.item_schedule_selected);
        Intrinsics.checkNotNullExpressionValue(itemScheduleSelectedView, "findViewById(...)");
        ImageView imageView2 = (ImageView) itemScheduleSelectedView;
        View itemPlanView = inflate.findViewById(R.id.item_plan);
        Intrinsics.checkNotNullExpressionValue(itemPlanView, "findViewById(...)");
        View itemPlanSelectedView = inflate.findViewById(R.id.item_plan_selected);
        Intrinsics.checkNotNullExpressionValue(itemPlanSelectedView, "findViewById(...)");
        ImageView imageView3 = (ImageView) itemPlanSelectedView;
        QuickCreateViewModel quickCreateViewModel = viewModel;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        switch (quickCreateViewModel.getCreateType()) {
            case NOTE:
                imageView.setVisibility(View.VISIBLE);
                break;
            case SCHEDULE:
                imageView2.setVisibility(View.VISIBLE);
                break;
            case PLAN:
                imageView3.setVisibility(View.VISIBLE);
                break;
        }
        itemNoteView.setOnClickListener((v) -> {
            popupWindow.dismiss();
            switchToNoteType();
        });
        itemScheduleView.setOnClickListener((v) -> {
            popupWindow.dismiss();
            switchToScheduleType();
        });
        itemPlanView.setOnClickListener((v) -> {
            popupWindow.dismiss();
            switchToPlanType();
        });
        popupWindow.setAnimationStyle(R.style.QuickCreateMenuTransition);
        TextView textView = typeText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
            textView = null;
        }
        // showAsDropDown places the popup below the anchor's bottom-left corner. The x offset of
        // minus 8 dp shifts it left. The y offset of minus the label height minus 8 dp lifts it so
        // its top sits 8 dp above the label's top edge, covering the label. For example, with a 40
        // px label and 8 dp equal to 16 px, the y offset is -56 px.
        int dpToPx = -AppUtils.dpToPx(8.0f);
        View view2 = typeText;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
        } else {
            view = view2;
        }
        popupWindow.showAsDropDown(textView, dpToPx, -(view.getHeight() + AppUtils.dpToPx(8.0f)));
    }

    /**
     * Returns early if the type is already NOTE. Otherwise it records the new type, relabels the
     * type button, shows the category label, hides the time area and removes any date underlines,
     * since notes do not detect dates. The label is then redrawn directly. The note category
     * LiveData did not change, so its observer will not fire on its own.
     */
    private final void switchToNoteType() {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        QuickCreateViewModel quickCreateViewModel2 = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() == CreateType.NOTE) {
            return;
        }
        QuickCreateViewModel quickCreateViewModel3 = viewModel;
        if (quickCreateViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel3 = null;
        }
        quickCreateViewModel3.setCreateType(CreateType.NOTE);
        TextView textView = typeText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
            textView = null;
        }
        textView.setText("笔记");
        View view = categoryText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            view = null;
        }
        view.setVisibility(View.VISIBLE);
        View view2 = timeSelector;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeSelector");
            view2 = null;
        }
        view2.setVisibility(View.GONE);
        removeDateSpans();
        QuickCreateViewModel quickCreateViewModel4 = viewModel;
        if (quickCreateViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel2 = quickCreateViewModel4;
        }
        updateNoteLabel((Page) quickCreateViewModel2.getNoteCategory().getValue());
    }

    /**
     * Returns early if already SCHEDULE. It hides the category label, shows the time area and
     * color swatch, then re-runs date detection on the current text so a date typed in another
     * mode applies to the schedule. The color and time text are redrawn directly, because
     * switching types does not change any schedule LiveData and so no observer would fire.
     */
    private final void switchToScheduleType() {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        QuickCreateViewModel quickCreateViewModel2 = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() == CreateType.SCHEDULE) {
            return;
        }
        QuickCreateViewModel quickCreateViewModel3 = viewModel;
        if (quickCreateViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel3 = null;
        }
        quickCreateViewModel3.setCreateType(CreateType.SCHEDULE);
        TextView textView = typeText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
            textView = null;
        }
        textView.setText("日程");
        View view = categoryText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            view = null;
        }
        view.setVisibility(View.GONE);
        View view2 = timeSelector;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeSelector");
            view2 = null;
        }
        view2.setVisibility(View.VISIBLE);
        View view3 = colorView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorView");
            view3 = null;
        }
        view3.setVisibility(View.VISIBLE);
        QuickCreateViewModel quickCreateViewModel4 = viewModel;
        if (quickCreateViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel2 = quickCreateViewModel4;
        }
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        quickCreateViewModel2.detectDateText(editText.getText().toString());
        updateScheduleColor((ScheduleCategoryEntity) quickCreateViewModel2.getScheduleCategory().getValue());
        updateScheduleTimeText();
    }

    /**
     * Same pattern as switchToScheduleType, but the color swatch is hidden because plans have no
     * color. The plan label and plan time text are redrawn directly after detection is re-run on
     * the current text. The category label is hidden here, although updatePlanLabel makes it
     * visible again whenever the plan category is non-null.
     */
    private final void switchToPlanType() {
        QuickCreateViewModel quickCreateViewModel = viewModel;
        QuickCreateViewModel quickCreateViewModel2 = null;
        if (quickCreateViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel = null;
        }
        if (quickCreateViewModel.getCreateType() == CreateType.PLAN) {
            return;
        }
        QuickCreateViewModel quickCreateViewModel3 = viewModel;
        if (quickCreateViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel3 = null;
        }
        quickCreateViewModel3.setCreateType(CreateType.PLAN);
        TextView textView = typeText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvType");
            textView = null;
        }
        textView.setText("待办");
        View view = categoryText;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCategory");
            view = null;
        }
        view.setVisibility(View.GONE);
        View view2 = timeSelector;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeSelector");
            view2 = null;
        }
        view2.setVisibility(View.VISIBLE);
        View view3 = colorView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorView");
            view3 = null;
        }
        view3.setVisibility(View.GONE);
        QuickCreateViewModel quickCreateViewModel4 = viewModel;
        if (quickCreateViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickCreateViewModel4 = null;
        }
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        quickCreateViewModel4.detectDateText(editText.getText().toString());
        QuickCreateViewModel quickCreateViewModel5 = viewModel;
        if (quickCreateViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel2 = quickCreateViewModel5;
        }
        updatePlanLabel((PlanCategory) quickCreateViewModel2.getPlanCategory().getValue());
        updatePlanTimeText();
    }

    // Removes the highlight spans added by highlightRange
    private final void removeDateSpans() {
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        Spanned spanned = editText.getText();
        EditText editText2 = inputEdit;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText2 = null;
        }
        // All spans over the whole text are fetched and only UnderlineSpan2 instances are removed.
        // Spans of other types, such as ones the keyboard attaches while composing, are left in
        // place. Empty text gives an empty array and nothing happens.
        Object[] spans = spanned.getSpans(0, editText2.getText().length(), Object.class);
        Intrinsics.checkNotNull(spans);
        for (Object span : spans) {
            if (span instanceof UnderlineSpan2) {
                EditText editText3 = inputEdit;
                if (editText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etInput");
                    editText3 = null;
                }
                editText3.getText().removeSpan(span);
            }
        }
    }

    /**
     * Reached only from the permission callback after a network check. It swaps the static
     * microphone icon for the animation, starts it, and then tells the view model to begin
     * recognition. The view model's started flag is what the voice button reads to decide between
     * start and stop.
     */
    private final void startVoiceInput() {
        ImageView imageView = voiceIcon;
        QuickCreateViewModel quickCreateViewModel = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivVoice");
            imageView = null;
        }
        imageView.setVisibility(View.GONE);
        View view = lottieVoice;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lottieVoice");
            view = null;
        }
        view.setVisibility(View.VISIBLE);
        LottieAnimationView lottieAnimationView = lottieVoice;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lottieVoice");
            lottieAnimationView = null;
        }
        lottieAnimationView.playAnimation();
        QuickCreateViewModel quickCreateViewModel2 = viewModel;
        if (quickCreateViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel = quickCreateViewModel2;
        }
        quickCreateViewModel.startAi();
    }

    /**
     * The exact reverse of startVoiceInput. It restores the icon, hides and cancels the animation,
     * and asks the view model to stop recognition.
     */
    private final void stopVoiceInput() {
        ImageView imageView = voiceIcon;
        QuickCreateViewModel quickCreateViewModel = null;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivVoice");
            imageView = null;
        }
        imageView.setVisibility(View.VISIBLE);
        View view = lottieVoice;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lottieVoice");
            view = null;
        }
        view.setVisibility(View.GONE);
        LottieAnimationView lottieAnimationView = lottieVoice;
        if (lottieAnimationView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lottieVoice");
            lottieAnimationView = null;
        }
        lottieAnimationView.cancelAnimation();
        QuickCreateViewModel quickCreateViewModel2 = viewModel;
        if (quickCreateViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickCreateViewModel = quickCreateViewModel2;
        }
        quickCreateViewModel.stopAi();
    }

    /**
     * Hides the keyboard, then opens the picker 100 ms later from the input's message queue. A
     * note category must already be selected, or the null check throws. Picking a page writes the
     * note category LiveData, which redraws the label through its observer. The category list is
     * requested only after the dialog is stored and shown, because the view model delivers it
     * through showNoteCategories, which fills noteDialog. Closing the picker refocuses the input.
     */
    private final void showNoteCategoryPicker() {
        EditText editText = inputEdit;
        View view = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        KeyboardUtils.hideSoftInputFromView(editText);
        View editText2 = inputEdit;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
        } else {
            view = editText2;
        }
        view.postDelayed(() -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            Page page = (Page) quickCreateViewModel.getNoteCategory().getValue();
            Intrinsics.checkNotNull(page);
            noteDialog = NoteCategoryPickerDialog.FACTORY.create(
                    this, 
                    page,
                    it -> {
                        QuickCreateViewModel selectedModel = viewModel;
                        if (selectedModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                            selectedModel = null;
                        }
                        selectedModel.getNoteCategory().setValue(it);
                    }
            );
            if (noteDialog != null) {
                noteDialog.setOnDismissListener(dialog -> requestInputFocus());
            }
            BaseBottomDialog baseBottomDialog = noteDialog;
            if (baseBottomDialog != null) {
                baseBottomDialog.showForOwner(this);
            }
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            quickCreateViewModel2.getAllNoteCategory();
        }, 100L);
    }

    /**
     * Works like showNoteCategoryPicker for plan categories. The current plan category must be
     * non-null. A selection writes the plan category LiveData, and getAllPlanCategory is called
     * after the dialog is stored, so showPlanCategories can fill it.
     */
    private final void showPlanCategoryPicker() {
        EditText editText = inputEdit;
        View view = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        KeyboardUtils.hideSoftInputFromView(editText);
        View editText2 = inputEdit;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
        } else {
            view = editText2;
        }
        view.postDelayed(() -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            PlanCategory planCategory = (PlanCategory) quickCreateViewModel.getPlanCategory().getValue();
            Intrinsics.checkNotNull(planCategory);
            planDialog = new PlanCategoryPickerDialog(this, planCategory, it -> {
                QuickCreateViewModel selectedModel = viewModel;
                if (selectedModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    selectedModel = null;
                }
                selectedModel.getPlanCategory().setValue(it);
            });
            planDialog.setOnDismissListener(dialog -> requestInputFocus());
            BaseBottomDialog baseBottomDialog = planDialog;
            if (baseBottomDialog != null) {
                baseBottomDialog.showForOwner(this);
            }
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            quickCreateViewModel2.getAllPlanCategory();
        }, 100L);
    }

    /**
     * Collects the current schedule settings and launches ScheduleConfigDialogActivity with
     * request code 3, which onActivityResult matches. With no category selected the id passed is
     * 0, and a missing all-day value is sent as false. Start and end times must both be set, or
     * the null checks throw before launch.
     */
    private final void openScheduleConfig() {
        EditText editText = inputEdit;
        View view = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        KeyboardUtils.hideSoftInputFromView(editText);
        View editText2 = inputEdit;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
        } else {
            view = editText2;
        }
        view.postDelayed(() -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            ScheduleCategoryEntity scheduleCategoryEntity = (ScheduleCategoryEntity) quickCreateViewModel.getScheduleCategory().getValue();
            Long id = scheduleCategoryEntity != null ? scheduleCategoryEntity.getId() : null;
            long categoryId = id == null ? 0L : id.longValue();
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            Object startTimeValue = quickCreateViewModel2.getScheduleStartTime().getValue();
            Intrinsics.checkNotNull(startTimeValue);
            long startTime = ((Number) startTimeValue).longValue();
            QuickCreateViewModel quickCreateViewModel3 = viewModel;
            if (quickCreateViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel3 = null;
            }
            Object endTimeValue = quickCreateViewModel3.getScheduleEndTime().getValue();
            Intrinsics.checkNotNull(endTimeValue);
            long endTime = ((Number) endTimeValue).longValue();
            QuickCreateViewModel quickCreateViewModel4 = viewModel;
            if (quickCreateViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel4 = null;
            }
            Boolean allDayValue = (Boolean) quickCreateViewModel4.getScheduleAllDay().getValue();
            if (allDayValue == null) {
                allDayValue = false;
            }
            boolean allDay = allDayValue.booleanValue();
            startActivityForResult(
                    ScheduleConfigDialogActivity.companion.createIntent(
                            this,
                    categoryId,
                    startTime,
                    endTime,
                    allDay
            ), 3);
        }, 100L);
    }

    /**
     * Opens the plan time picker seeded with the current start time and all-day flag, both of
     * which must be non-null. The picker is shown 100 ms after the keyboard is hidden, and closing
     * it refocuses the input.
     */
    private final void openPlanTimePicker() {
        EditText editText = inputEdit;
        View view = null;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        KeyboardUtils.hideSoftInputFromView(editText);
        View editText2 = inputEdit;
        if (editText2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
        } else {
            view = editText2;
        }
        view.postDelayed(() -> {
            QuickCreateViewModel quickCreateViewModel = viewModel;
            if (quickCreateViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            }
            Object startTimeValue = quickCreateViewModel.getPlanStartTime().getValue();
            Intrinsics.checkNotNull(startTimeValue);
            long startTime = ((Number) startTimeValue).longValue();
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            Object allDayValue = quickCreateViewModel2.getPlanAllDay().getValue();
            Intrinsics.checkNotNull(allDayValue);
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, startTime, ((Boolean) allDayValue).booleanValue(), (startDate, noStartTime, allDay) -> {
                QuickCreateViewModel quickCreateViewModel6 = viewModel;
                if (quickCreateViewModel6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    quickCreateViewModel6 = null;
                }
                // Writing the three LiveData values triggers updatePlanTimeText up to three times;
                // each run reads the full current state, so the final label reflects all three.
                quickCreateViewModel6.getPlanStartTime().setValue(startDate);
                QuickCreateViewModel quickCreateViewModel7 = viewModel;
                if (quickCreateViewModel7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    quickCreateViewModel7 = null;
                }
                quickCreateViewModel7.getPlanNoStartTime().setValue(noStartTime);
                // A plan with no start time cannot be all-day, so the flag is forced to false
                // whatever the picker reported.
                if (noStartTime) {
                    QuickCreateViewModel quickCreateViewModel8 = viewModel;
                    if (quickCreateViewModel8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        quickCreateViewModel8 = null;
                    }
                    quickCreateViewModel8.getPlanAllDay().setValue(false);
                } else {
                    QuickCreateViewModel quickCreateViewModel9 = viewModel;
                    if (quickCreateViewModel9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        quickCreateViewModel9 = null;
                    }
                    quickCreateViewModel9.getPlanAllDay().setValue(allDay);
                }
                QuickCreateViewModel quickCreateViewModel10 = viewModel;
                if (quickCreateViewModel10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    quickCreateViewModel10 = null;
                }
                // After a manual time choice, plan date detection is switched off and the existing
                // underlines are removed, so later typing cannot override what the user picked.
                quickCreateViewModel10.setDisableDetectPlanText(true);
                removeDateSpans();
            });
            timePickerDialog.setOnDismissListener(dialog -> requestInputFocus());
            timePickerDialog.showForOwner(this);
        }, 100L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        QuickCreateViewModel quickCreateViewModel;
        super.onActivityResult(requestCode, resultCode, intent);
        // 3 is the request code used by openScheduleConfig. A cancelled result leaves every
        // schedule value as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 3 && intent != null) {
            QuickCreateViewModel quickCreateViewModel2 = viewModel;
            if (quickCreateViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel2 = null;
            }
            // A missing category id reads as 0. When findScheduleCategory returns null for the id,
            // the current category is kept rather than cleared.
            ScheduleCategoryEntity findScheduleCategory = quickCreateViewModel2.findScheduleCategory(intent.getLongExtra("schedule_category_id", 0L));
            if (findScheduleCategory != null) {
                QuickCreateViewModel quickCreateViewModel3 = viewModel;
                if (quickCreateViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    quickCreateViewModel3 = null;
                }
                quickCreateViewModel3.getScheduleCategory().setValue(findScheduleCategory);
            }
            QuickCreateViewModel quickCreateViewModel4 = viewModel;
            if (quickCreateViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel4 = null;
            }
            MutableLiveData<Long> scheduleStartTime = quickCreateViewModel4.getScheduleStartTime();
            QuickCreateViewModel quickCreateViewModel5 = viewModel;
            if (quickCreateViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel5 = null;
            }
            Object currentStartTime = quickCreateViewModel5.getScheduleStartTime().getValue();
            Intrinsics.checkNotNull(currentStartTime);
            // Missing start or end extras fall back to the current values, which therefore must be
            // non-null here. A missing all-day extra, however, resets the flag to false.
            scheduleStartTime.setValue(Long.valueOf(intent.getLongExtra("start_time", ((Number) currentStartTime).longValue())));
            QuickCreateViewModel quickCreateViewModel6 = viewModel;
            if (quickCreateViewModel6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel6 = null;
            }
            MutableLiveData<Long> scheduleEndTime = quickCreateViewModel6.getScheduleEndTime();
            QuickCreateViewModel quickCreateViewModel7 = viewModel;
            if (quickCreateViewModel7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel7 = null;
            }
            Object currentEndTime = quickCreateViewModel7.getScheduleEndTime().getValue();
            Intrinsics.checkNotNull(currentEndTime);
            scheduleEndTime.setValue(Long.valueOf(intent.getLongExtra("end_time", ((Number) currentEndTime).longValue())));
            QuickCreateViewModel quickCreateViewModel8 = viewModel;
            if (quickCreateViewModel8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel8 = null;
            }
            quickCreateViewModel8.getScheduleAllDay().setValue(Boolean.valueOf(intent.getBooleanExtra("all_day", false)));
            // When the other window reports the time as set, schedule date detection is switched
            // off and the existing underlines are removed. When it is false, detection is switched
            // back on.
            boolean booleanExtra = intent.getBooleanExtra("time_installed", false);
            QuickCreateViewModel quickCreateViewModel9 = viewModel;
            if (quickCreateViewModel9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickCreateViewModel = null;
            } else {
                quickCreateViewModel = quickCreateViewModel9;
            }
            quickCreateViewModel.setDisableDetectScheduleText(booleanExtra);
            if (booleanExtra) {
                removeDateSpans();
            }
        }
    }

    @Override
    public void finish() {
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        KeyboardUtils.hideSoftInputFromView(editText);
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in_500, R.anim.anim_fade_out_500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper<Activity> permissionHelper = voicePermission;
        if (permissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVoiceInputPermissionHelper");
            permissionHelper = null;
        }
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showErrorResId(int resId) {
        ToastUtils.showFailureToastRes(this, resId);
    }

    @Override
    public void showErrorMessage(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        ToastUtils.showFailureToast(this, message);
    }

    @Override
    public void highlightRange(int start, int end) {
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        int length = editText.getText().length();
        boolean valid = start >= 0 && start < length;
        if (valid && end >= 0 && end < length) {
            EditText editText2 = inputEdit;
            if (editText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etInput");
                editText2 = null;
            }
            // Text typed at the start of the range joins the underline, and text typed at its end
            // does not.
            editText2.getText().setSpan(new UnderlineSpan2(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void clearHighlights() {
        removeDateSpans();
    }

    @Override
    public int getCursorPosition() {
        TextView editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        return editText.getSelectionEnd();
    }

    @Override
    public void showNoteCategories(List<? extends Page> allNoteCategory) {
        Intrinsics.checkNotNullParameter(allNoteCategory, "allNoteCategory");
        BasePickerDialog basePickerDialog = noteDialog;
        if (basePickerDialog != null) {
            basePickerDialog.setData(allNoteCategory);
        }
    }

    @Override
    public void showToast(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        ToastUtils.showSuccessToast(this, message);
    }

    @Override
    public String getInputText() {
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        return editText.getText().toString();
    }

    @Override
    public Activity getHostFragment() {
        return this;
    }

    @Override
    public void setCursorPosition(int position) {
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        editText.setSelection(position);
    }

    @Override
    public void insertText(int position, String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        EditText editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        editText.getText().insert(position, text);
    }

    @Override
    public void dismissDialog() {
        finish();
    }

    @Override
    public void setInputText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView editText = inputEdit;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etInput");
            editText = null;
        }
        editText.setText(text);
    }

    @Override
    public void showPlanCategories(List<? extends PlanCategory> allPlanCategory) {
        Intrinsics.checkNotNullParameter(allPlanCategory, "allPlanCategory");
        BasePickerDialog basePickerDialog = planDialog;
        if (basePickerDialog != null) {
            basePickerDialog.setData(allPlanCategory);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one, so
         * Companion can be built from the static field above.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
