/*
 * Lets the user subscribe to a calendar by its ics URL. The screen collects a name, a color, the
 * URL and a sync interval, rejects a URL already among the saved subscriptions, and hands the bind
 * to the application's data sync manager on an io thread. Color and interval are held in a
 * ReminderSettingsViewModel obtained from the host activity. The palette and the interval picker
 * write into its two LiveData values, and observers redraw the swatch and the interval label.
 * BindCallback turns the sync manager's events into a progress dialog and toasts; on one event it
 * persists the subscription and opens the calendar manager.
 */
package app.calendar.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.calendar.ReminderSettingsViewModel;
import app.dialog3.CustomAlertDialog;
import app.error.CodedException;
import app.event2.EventPoster;
import app.prefs2.AppPreferences;
import app.schedule.event.RefreshEvent;
import app.subscribe.IcsSyncManager;
import app.util.ToastUtils;
import adapter.SelectorAdapter;
import error.AlreadyBoundException;
import error.SyncBusyException;
import error.UnsupportedFormatException;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;
import cn.cynevik.calendar.android.bind.activity.SyncFreqSelectorActivity;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendarSetting;
import cn.cynevik.calendar.android.calendar.view.ColorSelectorView;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;
import cn.cynevik.calendar.android.schedule.view.ThemeColorSetView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import androidx.transition.AutoTransition;

import java.util.Iterator;
import java.util.List;

/**
 * The view fields are filled in onViewCreated. pendingCalendar and progressDialog carry state
 * between the asynchronous bind, its callbacks and the cancel path.
 */
public final class SubscribeIcsAddFragment extends BaseFragment {

    /**
     * Companion holds no members. Its public constructor only delegates to the private one and
     * ignores the marker argument.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Each view field starts null and is assigned in onViewCreated. Every access checks the field
     * and throws an uninitialized-property exception if it is used before that.
     */
    private EditText etCalendarName;
    private RoundedColorView colorView;
    private View colorViewWrapper;
    private View colorDivider;
    private ColorSelectorView colorSelectorView;
    private EditText etUrl;
    private View itemSyncFreq;
    private TextView tvSyncFreq;
    private ViewGroup transitionRoot;
    /**
     * The one transition used for every palette toggle; onCreate sets its duration to 180 ms.
     */
    private final AutoTransition autoTransition = new AutoTransition();
    /**
     * Interval choices, each pairing a label with a minute count: -1 means never sync, 720 is 12
     * hours, 1440 is 24 hours (the entry with an extra tag), and so on up to 10080 for a week.
     * List order is both the order shown in the picker and the source of the preselected index.
     * findSyncFreqLabel maps minutes back to labels through this list and takes the first match.
     */
    private final List<SelectorAdapter.Item> syncFreqOptions = CollectionsKt.listOf(new SelectorAdapter.Item("从不", -1, null, 4, null), new SelectorAdapter.Item("12小时", 720, null, 4, null), new SelectorAdapter.Item("24小时", 1440, "推荐"), new SelectorAdapter.Item("48小时", 2880, null, 4, null), new SelectorAdapter.Item("72小时", 4320, null, 4, null), new SelectorAdapter.Item("128小时", 7680, null, 4, null), new SelectorAdapter.Item("一周", 10080, null, 4, null));
    /**
     * Set in onCreate from getActivityViewModel, so it is tied to the host activity rather than to
     * this fragment's view.
     */
    private ReminderSettingsViewModel viewModel;
    /**
     * Assigned by showBindingDialog. The bind callbacks dismiss it when present, and only the
     * cancel callback resets it to null.
     */
    private CustomAlertDialog progressDialog;
    /**
     * The record passed to the sync manager by bindCalendar. cancelBinding uses it to cancel the
     * matching listener and then clears it, so a second cancel only clears it again.
     */
    private SubscribeIcsCalendar pendingCalendar;

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_subscribe_calendar_add;
    }

    /**
     * Connects the interval row to the picker activity, the swatch wrapper to the palette toggle,
     * and the palette's selection callback to the view model. It must run after the view fields
     * are bound in onViewCreated.
     */
    private final void bindListeners() {
        View syncFreqItem = this.itemSyncFreq;
        ThemeColorSetView themeColorSetView = null;
        if (syncFreqItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemSyncFreq");
            syncFreqItem = null;
        }
        // Opens the frequency picker with the current value preselected. The request code 1 here
        // must match the one checked in onActivityResult, or the chosen value is dropped.
        syncFreqItem.setOnClickListener(v -> {
            Intrinsics.checkNotNullParameter(SubscribeIcsAddFragment.this, "this$0");
            SyncFreqSelectorActivity.Launcher launcher = SyncFreqSelectorActivity.launcher;
            SubscribeIcsAddFragment fragment = SubscribeIcsAddFragment.this;
            List<SelectorAdapter.Item> list = fragment.syncFreqOptions;
            // Linear search for the option whose minutes equal the view model's current interval.
            // For example, a stored 1440 stops at index 2. If the loop runs out, index becomes -1
            // and the picker gets no matching preselection.
            Iterator<SelectorAdapter.Item> it = list.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else {
                    int level = it.next().getLevel();
                    ReminderSettingsViewModel reminderSettingsViewModel = fragment.viewModel;
                    if (reminderSettingsViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                        reminderSettingsViewModel = null;
                    }
                    if (level == reminderSettingsViewModel.getAllDayReminder()) {
                        break;
                    } else {
                        index++;
                    }
                }
            }
            launcher.startForResult(fragment, 1, list, index);
        });
        View wrapper = this.colorViewWrapper;
        if (wrapper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorViewWrapper");
            wrapper = null;
        }
        wrapper.setOnClickListener(v -> {
            Intrinsics.checkNotNullParameter(SubscribeIcsAddFragment.this, "this$0");
            ViewGroup viewGroup = SubscribeIcsAddFragment.this.transitionRoot;
            if (viewGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("transitionRoot");
                viewGroup = null;
            }
            // beginDelayedTransition has to be called before the visibility changes below, so that
            // AutoTransition animates the palette and divider appearing or disappearing.
            androidx.transition.TransitionManager.beginDelayedTransition(viewGroup, SubscribeIcsAddFragment.this.autoTransition);
            View selector = SubscribeIcsAddFragment.this.colorSelectorView;
            if (selector == null) {
                Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
                selector = null;
            }
            // A hidden palette is shown and a visible one is hidden.
            if (selector.getVisibility() == View.GONE) {
                SubscribeIcsAddFragment.this.showColorSelector();
            } else {
                SubscribeIcsAddFragment.this.hideColorSelector();
            }
        });
        ThemeColorSetView currentSelector = this.colorSelectorView;
        if (currentSelector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
        } else {
            themeColorSetView = currentSelector;
        }
        // Each palette pick writes the color int into reminderData, and ColorObserver repaints the
        // swatch. Only the LiveData changes here; nothing is stored until the right button is
        // pressed.
        themeColorSetView.setCallback((selector, color, position) -> {
            Intrinsics.checkNotNullParameter(SubscribeIcsAddFragment.this, "this$0");
            ReminderSettingsViewModel reminderSettingsViewModel = SubscribeIcsAddFragment.this.viewModel;
            if (reminderSettingsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                reminderSettingsViewModel = null;
            }
            reminderSettingsViewModel.getReminderData().setValue(Integer.valueOf(color));
        });
    }

    /**
     * The divider and the palette are always shown or hidden together.
     */
    private final void showColorSelector() {
        View divider = this.colorDivider;
        View selectorView = null;
        if (divider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorDivider");
            divider = null;
        }
        divider.setVisibility(View.VISIBLE);
        View current = this.colorSelectorView;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
        } else {
            selectorView = current;
        }
        selectorView.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showColorSelector.
     */
    private final void hideColorSelector() {
        View divider = this.colorDivider;
        View selectorView = null;
        if (divider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorDivider");
            divider = null;
        }
        divider.setVisibility(View.GONE);
        View current = this.colorSelectorView;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
        } else {
            selectorView = current;
        }
        selectorView.setVisibility(View.GONE);
    }

    /**
     * Handles the title bar's right button. It reads and trims both fields, reports an empty name
     * before an empty URL so at most one failure toast shows, then builds a SubscribeCalendar and
     * binds it unless its URL is already subscribed.
     */
    @Override
    protected void onRightClick(View view) {
        String name;
        String url;
        ReminderSettingsViewModel reminderModel;
        ReminderSettingsViewModel syncModel = null;
        EditText nameEdit = this.etCalendarName;
        if (nameEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etCalendarName");
            nameEdit = null;
        }
        Editable nameText = nameEdit.getText();
        // A null Editable gives a null name, which TextUtils.isEmpty treats as empty. Otherwise
        // surrounding whitespace is removed, so a name of only spaces becomes empty and is
        // rejected.
        if (nameText == null || (name = nameText.toString()) == null) {
            name = null;
        } else {
            name = StringsKt.trim(name).toString();
        }
        EditText urlEdit = this.etUrl;
        if (urlEdit == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etUrl");
            urlEdit = null;
        }
        Editable urlText = urlEdit.getText();
        if (urlText == null || (url = urlText.toString()) == null) {
            url = null;
        } else {
            url = StringsKt.trim(url).toString();
        }
        // Both checks run on the values after StringsKt.trim, not on the raw field text.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showFailureToast(getContext(), "请输入日历名称");
        } else if (TextUtils.isEmpty(url)) {
            ToastUtils.showFailureToast(getContext(), "请输入订阅地址");
        } else {
            Intrinsics.checkNotNull(name);
            ReminderSettingsViewModel currentModel = this.viewModel;
            if (currentModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                reminderModel = null;
            } else {
                reminderModel = currentModel;
            }
            Intrinsics.checkNotNull(url);
            ReminderSettingsViewModel nextModel = this.viewModel;
            if (nextModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            } else {
                syncModel = nextModel;
            }
            // Arguments in order: the trimmed name, the view model's getReminder value, the
            // trimmed URL, and the interval minutes from getAllDayReminder.
            SubscribeCalendar subscribeCalendar = new SubscribeCalendar(name, reminderModel.getReminder(), url, syncModel.getAllDayReminder());
            // The duplicate check happens before any work is handed to the sync manager. It
            // compares whole strings exactly, so the same address with a trailing slash counts as
            // a different URL.
            if (isCalendarSubscribed(subscribeCalendar.getUrl())) {
                ToastUtils.showToast(getContext(), "日历已绑定，请勿重复绑定");
                return;
            }
            bindCalendar(subscribeCalendar);
        }
    }

    /**
     * Scans the stored subscriptions and stops at the first whose URL equals url. An empty list
     * returns false.
     */
    private final boolean isCalendarSubscribed(String url) {
        Iterator<SubscribeCalendar> iterator = AppPreferences.INSTANCE.getSubscribeCalendarSetting().getSubscribeCalendars().iterator();
        SubscribeCalendar found = null;
        while (iterator.hasNext()) {
            SubscribeCalendar next = iterator.next();
            if (Intrinsics.areEqual(next.getUrl(), url)) {
                found = next;
                break;
            }
        }
        return found != null;
    }

    // Binding runs on a background thread; progress and results arrive through BindCallback.
    private final void bindCalendar(final SubscribeCalendar subscribeCalendar) {
        // Only the user id and the URL go on the record given to the sync manager. Name, color and
        // interval stay in subscribeCalendar until saveCalendar stores them.
        final SubscribeIcsCalendar subscribeIcsCalendar = new SubscribeIcsCalendar();
        subscribeIcsCalendar.setUserId(UserSession.getUserIdLong());
        subscribeIcsCalendar.setUrl(subscribeCalendar.getUrl());
        // Stored before the bind is started, so the cancel button can reach the record while the
        // bind is still running.
        this.pendingCalendar = subscribeIcsCalendar;
        // The Single exists only to run the bind call on an io thread instead of the main thread.
        // Results come back through the BindCallback passed in, not through the Single.
        io.reactivex.Single.create(emitter -> {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "$icsCalendar");
            Intrinsics.checkNotNullParameter(this, "this$0");
            Intrinsics.checkNotNullParameter(subscribeCalendar, "$subscribeCalendar");
            Intrinsics.checkNotNullParameter(emitter, "it");
            WMApplication.getInstance().getDataSyncManager().bind(subscribeIcsCalendar, new BindCallback(this, subscribeCalendar));
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Receives the sync manager's events for one bind. It holds the fragment whose dialog and
     * context it uses and the SubscribeCalendar to persist on success.
     */
    public final class BindCallback implements IcsSyncManager.SyncListener {
        final SubscribeIcsAddFragment fragment;
        final SubscribeCalendar calendar;
        BindCallback(SubscribeIcsAddFragment fragment, SubscribeCalendar calendar) {
            this.fragment = fragment;
            this.calendar = calendar;
        }
        @Override
        public void onBindError(SubscribeIcsCalendar subscribeIcsCalendar, Exception exception) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Intrinsics.checkNotNullParameter(exception, "exception");
            CustomAlertDialog customAlertDialog = fragment.progressDialog;
            if (customAlertDialog != null) {
                customAlertDialog.dismiss();
            }
            // AlreadyBoundException gets the same duplicate message onRightClick shows,
            // SyncBusyException gets an in-progress message, and any other exception gets a
            // generic refusal message.
            String msg = exception instanceof AlreadyBoundException ? "日历已绑定，请勿重复绑定" :
                    exception instanceof SyncBusyException ? "正在处理中" :
                            "绑定被拒绝";
            ToastUtils.showToast(fragment.getContext(), msg);
        }
        @Override
        public void onBindStarted(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            CustomAlertDialog customAlertDialog = fragment.progressDialog;
            if (customAlertDialog != null) {
                customAlertDialog.dismiss();
            }
            ToastUtils.showSuccessToast(fragment.getContext(), "绑定成功");
            fragment.saveCalendar(calendar);
        }
        @Override
        public void onBindDone(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            fragment.showBindingDialog();
        }
        @Override
        public void onBindFailed(SubscribeIcsCalendar subscribeIcsCalendar, Exception exception) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
            Intrinsics.checkNotNullParameter(exception, "exception");
            CustomAlertDialog customAlertDialog = fragment.progressDialog;
            if (customAlertDialog != null) {
                customAlertDialog.dismiss();
            }
            // UnsupportedFormatException has its own message. A CodedException appends its code,
            // so a code of 404 shows the network-error prefix followed by 404. Anything else gets
            // a generic failure message.
            String msg = exception instanceof UnsupportedFormatException ? "不支持的格式" :
                    exception instanceof CodedException ? "网络错误：" + ((CodedException) exception).getCode() :
                            "绑定失败";
            ToastUtils.showFailureToast(fragment.getContext(), msg);
        }
        @Override
        public void onBindCancelled(SubscribeIcsCalendar subscribeIcsCalendar) {
            Intrinsics.checkNotNullParameter(subscribeIcsCalendar, "subscribeIcsCalendar");
        }
    }

    /**
     * Builds a one-button dialog marked non-dismissable, with a red positive button that calls
     * cancelBinding. The dialog is kept in progressDialog so that the bind callbacks and the
     * cancel callback can dismiss it.
     */
    private final void showBindingDialog() {
        (this.progressDialog = CustomAlertDialog.newBuilder(requireContext())
                .setMessageText("正在绑定...")
                .setOneButton(true)
                .makeNonDismissable()
                .setPositiveColor(cn.cynevik.android.R.color.red7)
                .setPositiveButton("取消", (dialog, which) -> {
                    Intrinsics.checkNotNullParameter(this, "this$0");
                    cancelBinding();
                }))
                .show();
    }

    /**
     * Asks the sync manager to cancel the listener for the pending record. That callback dismisses
     * and clears the dialog and shows a cancelled toast. pendingCalendar is cleared here whether
     * or not a record was pending.
     */
    private final void cancelBinding() {
        SubscribeIcsCalendar subscribeIcsCalendar = this.pendingCalendar;
        if (subscribeIcsCalendar != null) {
            WMApplication.getInstance().getDataSyncManager().cancelListener(subscribeIcsCalendar, subscription -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                Intrinsics.checkNotNullParameter(subscription, "it");
                CustomAlertDialog customAlertDialog = progressDialog;
                if (customAlertDialog != null) {
                    customAlertDialog.dismiss();
                }
                progressDialog = null;
                ToastUtils.showToast(getContext(), "绑定已取消");
            });
        }
        this.pendingCalendar = null;
    }

    @SuppressLint("CheckResult")
    private final void saveCalendar(final SubscribeCalendar subscribeCalendar) {
        io.reactivex.Single.create(emitter -> {
            Intrinsics.checkNotNullParameter(subscribeCalendar, "$subscribeCalendar");
            Intrinsics.checkNotNullParameter(emitter, "it");
            SubscribeCalendarSetting subscribeCalendarSetting = AppPreferences.INSTANCE.getSubscribeCalendarSetting();
            subscribeCalendarSetting.add(subscribeCalendar);
            subscribeCalendarSetting.setHide(subscribeCalendar, false);
            subscribeCalendarSetting.saveChanges();
            emitter.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(saved -> {
            // Posted on the main thread only after the save emitted success, so listeners see the
            // new subscription already stored.
            EventPoster.poster.post();
            RefreshEvent.instance.post();
            this.startCalendarManager();
        });
    }

    /**
     * getActivity() may return null when detached. In that case the manager still starts but this
     * screen is not finished.
     */
    private final void startCalendarManager() {
        Intent intent = new Intent(requireContext(), CalendarManagerActivity.class);
        requireContext().startActivity(intent);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1 is the picker request code from bindListeners. If the intent carries no minute, 1440
        // (24 h) is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ReminderSettingsViewModel reminderSettingsViewModel = this.viewModel;
            if (reminderSettingsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                reminderSettingsViewModel = null;
            }
            // The chosen interval goes into allDayReminderData. SyncFreqObserver updates the label
            // from it, and the next onRightClick reads it through getAllDayReminder.
            reminderSettingsViewModel.getAllDayReminderData().setValue(Integer.valueOf(SyncFreqSelectorActivity.launcher.getResultMinute(intent, 1440)));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setTitleText("新ics日历");
        View nameInput = findViewByIdNoNull(cn.cynevik.android.R.id.et_calendar_name);
        Intrinsics.checkNotNullExpressionValue(nameInput, "findViewByIdNoNull(...)");
        this.etCalendarName = (EditText) nameInput;
        View colorSwatch = findViewByIdNoNull(cn.cynevik.android.R.id.color_view);
        Intrinsics.checkNotNullExpressionValue(colorSwatch, "findViewByIdNoNull(...)");
        this.colorView = (RoundedColorView) colorSwatch;
        View colorWrapper = findViewByIdNoNull(cn.cynevik.android.R.id.color_view_wrapper);
        Intrinsics.checkNotNullExpressionValue(colorWrapper, "findViewByIdNoNull(...)");
        this.colorViewWrapper = colorWrapper;
        View divider = findViewByIdNoNull(cn.cynevik.android.R.id.color_divider);
        Intrinsics.checkNotNullExpressionValue(divider, "findViewByIdNoNull(...)");
        this.colorDivider = divider;
        View selector = findViewByIdNoNull(cn.cynevik.android.R.id.color_selector_view);
        Intrinsics.checkNotNullExpressionValue(selector, "findViewByIdNoNull(...)");
        this.colorSelectorView = (ColorSelectorView) selector;
        View urlInput = findViewByIdNoNull(cn.cynevik.android.R.id.et_url);
        Intrinsics.checkNotNullExpressionValue(urlInput, "findViewByIdNoNull(...)");
        this.etUrl = (EditText) urlInput;
        View syncFreqItem = findViewByIdNoNull(cn.cynevik.android.R.id.item_sync_freq);
        Intrinsics.checkNotNullExpressionValue(syncFreqItem, "findViewByIdNoNull(...)");
        this.itemSyncFreq = syncFreqItem;
        View syncFreqText = findViewByIdNoNull(cn.cynevik.android.R.id.tv_sync_freq);
        Intrinsics.checkNotNullExpressionValue(syncFreqText, "findViewByIdNoNull(...)");
        this.tvSyncFreq = (TextView) syncFreqText;
        View root = findViewByIdNoNull(cn.cynevik.android.R.id.transition_root);
        Intrinsics.checkNotNullExpressionValue(root, "findViewByIdNoNull(...)");
        this.transitionRoot = (ViewGroup) root;
        EditText editText = this.etCalendarName;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etCalendarName");
            editText = null;
        }
        editText.requestFocus();
        bindListeners();
        observeViewModel();
    }

    @SuppressLint("SetTextI18n")
    private final void observeViewModel() {
        ReminderSettingsViewModel reminderModel = this.viewModel;
        ReminderSettingsViewModel syncModel = null;
        if (reminderModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            reminderModel = null;
        }
        LiveData<Integer> reminderData = reminderModel.getReminderData();
        Function1 colorObserver = new ColorObserver();
        reminderData.observe(this, value -> colorObserver.invoke(value));
        ReminderSettingsViewModel currentModel = this.viewModel;
        if (currentModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            syncModel = currentModel;
        }
        LiveData<Integer> allDayReminderData = syncModel.getAllDayReminderData();
        Function1 syncFreqObserver = new SyncFreqObserver();
        allDayReminderData.observe(this, value -> syncFreqObserver.invoke(value));
    }

    /**
     * Returns the label of the first option whose minutes equal the argument. A value not in the
     * list, such as 60, falls back to the same text as the -1 option.
     */
    private final String findSyncFreqLabel(int minutes) {
        String title;
        SelectorAdapter.Item next;
        Iterator<SelectorAdapter.Item> iterator = this.syncFreqOptions.iterator();
        while (true) {
            if (iterator.hasNext()) {
                next = iterator.next();
                if (next.getLevel() == minutes) {
                    break;
                }
            } else {
                next = null;
                break;
            }
        }
        SelectorAdapter.Item item = next;
        if (item == null || (title = item.getTitle()) == null) {
            return "从不";
        }
        return title;
    }

    /**
     * Observer for reminderData that paints the color int directly onto the swatch background. A
     * null value fails checkNotNull and throws.
     */
    public final class ColorObserver extends Lambda implements Function1 {
        ColorObserver() {
            super(1);
        }
        public final void applyColor(Integer num) {
            RoundedColorView view = colorView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("colorView");
                view = null;
            }
            Intrinsics.checkNotNull(num);
            view.setBackgroundColor(num.intValue());
        }
        @Override
        public Object invoke(Object obj) {
            applyColor((Integer) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Observer for allDayReminderData that shows the label for an interval in minutes; for
     * example, 2880 shows the 48-hour label. A null value fails checkNotNull.
     */
    public final class SyncFreqObserver extends Lambda implements Function1 {
        SyncFreqObserver() {
            super(1);
        }
        public final void applySyncFreq(Integer num) {
            TextView textView = tvSyncFreq;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvSyncFreq");
                textView = null;
            }
            Intrinsics.checkNotNull(num);
            textView.setText(findSyncFreqLabel(num.intValue()));
        }
        @Override
        public Object invoke(Object obj) {
            applySyncFreq((Integer) obj);
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.autoTransition.setDuration(180L);
        ViewModel activityViewModel = getActivityViewModel(ReminderSettingsViewModel.class);
        Intrinsics.checkNotNullExpressionValue(activityViewModel, "getActivityViewModel(...)");
        this.viewModel = (ReminderSettingsViewModel) activityViewModel;
    }
}
