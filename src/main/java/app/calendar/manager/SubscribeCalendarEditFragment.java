/*
 * Edits an existing subscribed .ics calendar: its name, URL, color and sync frequency. onCreate
 * loads the calendar named by the "url" argument through SubscribeCalendarViewModel. Once a view
 * exists, observeViewModel binds the view model's calendar, color and sync-frequency LiveData to
 * the widgets. Color and frequency choices go straight into the view model, while the name and URL
 * stay only in their EditTexts until the save button checks them against the stored calendar.
 * Discarding, saving, deleting and the not-found case each end by finishing the host activity.
 */
package app.calendar.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import adapter.SelectorAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import app.calendar.SubscribeCalendarViewModel;
import app.dialog3.CustomAlertDialog;
import app.schedule.model.ThemeColors;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.SyncFreqSelectorActivity;
import cn.cynevik.calendar.android.bind.setting.SubscribeCalendar;
import cn.cynevik.calendar.android.calendar.view.ColorSelectorView;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.util.ToastUtils;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

public final class SubscribeCalendarEditFragment extends BaseFragment {

    public static final class Companion {

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private EditText calendarNameInput;
    private RoundedColorView colorView;
    private View colorViewWrapper;
    private View colorDivider;
    private ColorSelectorView colorSelectorView;
    private EditText urlInput;
    private View itemSyncFreq;
    private TextView tvSyncFreq;
    private TextView tvDelete;
    private ViewGroup transitionRoot;
    private SubscribeCalendarViewModel viewModel;

    /**
     * Every toggle of the color selector reuses this one transition, so the show and hide
     * animations both run for the 180 ms set in onCreate.
     */
    private final AutoTransition autoTransition = new AutoTransition();

    /**
     * Levels are minutes (720 is 12 hours, 10080 a week), and -1 is the first option. Label lookup
     * and the selector screen both use this list and match by level, taking the first entry that
     * matches.
     */
    private final List<SelectorAdapter.Item> syncFreqOptions = CollectionsKt.listOf(
            new SelectorAdapter.Item("从不", -1, null, 4, null),
            new SelectorAdapter.Item("12小时", 720, null, 4, null),
            new SelectorAdapter.Item("24小时", 1440, "推荐"),
            new SelectorAdapter.Item("48小时", 2880, null, 4, null),
            new SelectorAdapter.Item("72小时", 4320, null, 4, null),
            new SelectorAdapter.Item("128小时", 7680, null, 4, null),
            new SelectorAdapter.Item("一周", 10080, null, 4, null)
    );

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_calendar_edit;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitleText("编辑.ics日历");
        calendarNameInput = (EditText) requireViewInContent(R.id.et_calendar_name);
        colorView = (RoundedColorView) requireViewInContent(R.id.color_view);
        colorViewWrapper = requireViewInContent(R.id.color_view_wrapper);
        colorDivider = requireViewInContent(R.id.color_divider);
        colorSelectorView = (ColorSelectorView) requireViewInContent(R.id.color_selector_view);
        urlInput = (EditText) requireViewInContent(R.id.et_url);
        itemSyncFreq = requireViewInContent(R.id.item_sync_freq);
        tvSyncFreq = (TextView) requireViewInContent(R.id.tv_sync_freq);
        transitionRoot = (ViewGroup) requireViewInContent(R.id.transition_root);
        tvDelete = (TextView) requireViewInContent(R.id.tv_delete);
        // Listeners are bound only after the views they attach to have been looked up above.
        bindClickListeners();
    }

    @Override
    protected void onBackClick() {
        // With unsaved edits, back navigation shows a discard prompt whose confirm button finishes
        // the activity; otherwise the base class handles it.
        if (hasUnsavedChanges()) {
            confirmDiscardChanges();
        } else {
            super.onBackClick();
        }
    }

    @Override
    protected void onRightClick(View view) {
        // Both fields are trimmed before validation, so input made only of whitespace counts as
        // empty and gets the matching toast.
        Editable text = calendarNameInput.getText();
        String name = text != null ? StringsKt.trim(text.toString()).toString() : null;
        Editable urlText = urlInput.getText();
        String url = urlText != null ? StringsKt.trim(urlText.toString()).toString() : null;
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getContext(), "请输入日历名称");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getContext(), "请输入订阅地址");
            return;
        }
        // Color and frequency come from the view model, which the selector callbacks keep current.
        // The URL is validated but not passed on, so only a change of name, color or frequency
        // leads to a save.
        final int color = viewModel.getColor();
        final int syncFreq = viewModel.getSyncFreq();
        if (viewModel.isModifiedFields(name, color, syncFreq)) {
            // Saving finishes the activity only when edit calls back, through finishAfterSave;
            // when nothing changed, the activity finishes at once.
            viewModel.edit(name, color, syncFreq, () -> finishAfterSave(this));
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns Unit because it backs the Kotlin callback given to edit. getActivity is null-checked
     * because the fragment may have detached before the save completed.
     */
    private static Unit finishAfterSave(SubscribeCalendarEditFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches the one used in onSyncFreqClick. 1440 (the recommended 24-hour
        // option) is passed as the default.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            viewModel.setSyncFreq(SyncFreqSelectorActivity.launcher.getResultMinute(intent, 1440));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.autoTransition.setDuration(180L);
        // The view model is fetched before any view exists so the load can start early; its
        // results reach the widgets only through LiveData.
        ViewModel activityViewModel = getViewModel(SubscribeCalendarViewModel.class);
        this.viewModel = (SubscribeCalendarViewModel) activityViewModel;
        fetchSubscribeCalendar();
        // Observers are attached to each new view lifecycle owner, so they go away with the view
        // and are added again if it is recreated. A calendar loaded before the view existed is
        // still delivered, because LiveData hands its latest value to a new active observer.
        getViewLifecycleOwnerLiveData().observe(this, owner -> observeViewModel(owner));
    }

    @Override
    public boolean useCustomTitle() {
        // With unsaved edits, the discard prompt is shown and true is returned; otherwise the base
        // class decides.
        if (hasUnsavedChanges()) {
            confirmDiscardChanges();
            return true;
        }
        return super.useCustomTitle();
    }

    private final void fetchSubscribeCalendar() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments nothing is loaded, and a missing "url" key loads with an empty
            // string. The callback shows the not-found dialog only when found is false.
            String url = bundle.getString("url", "");
            viewModel.load(url, found -> onCalendarLoaded(this, found));
        }
    }

    private static Unit onCalendarLoaded(SubscribeCalendarEditFragment fragment, boolean found) {
        if (!found) {
            fragment.showCalendarNotFoundDialog();
        }
        return Unit.INSTANCE;
    }

    private final boolean hasUnsavedChanges() {
        Editable text = calendarNameInput.getText();
        // Unlike onRightClick, the name here is not trimmed and the color is read from the
        // selector view rather than from the view model.
        String name = text != null ? text.toString() : "";
        int selectedColor = colorSelectorView.getSelectedColor();
        int syncFreq = viewModel.getSyncFreq();
        return viewModel.isModifiedFields(name, selectedColor, syncFreq);
    }

    private final void observeViewModel(LifecycleOwner owner) {
        // All three observers skip null values, so an empty LiveData leaves the current widget
        // contents as they are.
        viewModel.getCalendarLiveData().observe(owner, calendar -> {
            if (calendar != null) {
                bindCalendar(calendar);
            }
        });
        viewModel.getSyncFreqLiveData().observe(owner, syncFreq -> {
            if (syncFreq == null) {
                return;
            }
            tvSyncFreq.setText(getSyncFreqLabel(syncFreq.intValue()));
        });
        viewModel.getColorLiveData().observe(owner, color -> {
            if (color == null) {
                return;
            }
            colorView.setBackgroundColor(color);
        });
    }

    private final void bindCalendar(SubscribeCalendar subscribeCalendar) {
        calendarNameInput.setText(subscribeCalendar.getName());
        urlInput.setText(subscribeCalendar.getUrl());
        colorView.setBackgroundColor(subscribeCalendar.getColor());
        // The selector is set by the theme-color index of the stored color, while colorView is
        // painted with the color value itself.
        colorSelectorView.setSelectedColorType(ThemeColors.indexOfThemeColor(subscribeCalendar.getColor()));
        tvSyncFreq.setText(getSyncFreqLabel(subscribeCalendar.getSyncFreq()));
    }

    private final String getSyncFreqLabel(int minutes) {
        Object item;
        // Linear scan for the first option whose level equals minutes. For example, 2880 yields
        // the 48-hour label, while a value such as 60 matches nothing and falls back to the label
        // of the -1 option.
        Iterator<SelectorAdapter.Item> it = this.syncFreqOptions.iterator();
        while (true) {
            if (!it.hasNext()) {
                item = null;
                break;
            }
            item = it.next();
            if (((SelectorAdapter.Item) item).getLevel() == minutes) {
                break;
            }
        }
        SelectorAdapter.Item match = (SelectorAdapter.Item) item;
        String title = match != null ? match.getTitle() : null;
        return title == null ? "从不" : title;
    }

    private final void bindClickListeners() {
        itemSyncFreq.setOnClickListener(v -> onSyncFreqClick(this, v));
        colorViewWrapper.setOnClickListener(v -> onColorClick(this, v));
        colorSelectorView.setCallback((v, color, colorIndex) -> onColorSelected(this, v, color, colorIndex));
        tvDelete.setOnClickListener(v -> confirmDeleteCalendar());
    }

    private static final void onSyncFreqClick(SubscribeCalendarEditFragment fragment, View view) {
        List<SelectorAdapter.Item> options = fragment.syncFreqOptions;
        // Position of the current sync frequency in the options, or -1 if none matches
        Iterator<SelectorAdapter.Item> iterator = options.iterator();
        // For example, a current frequency of 1440 stops at position 2, the third option. A value
        // that matches nothing ends at -1, the same default the selector screen uses when no
        // position is given.
        int position = 0;
        while (true) {
            if (!iterator.hasNext()) {
                position = -1;
                break;
            }
            if (iterator.next().getLevel() == fragment.viewModel.getSyncFreq()) {
                break;
            }
            position++;
        }
        // Request code 1 is the code onActivityResult checks before reading the chosen minutes.
        SyncFreqSelectorActivity.launcher.startForResult(fragment, 1, options, position);
    }

    private static final void onColorClick(SubscribeCalendarEditFragment fragment, View view) {
        // The transition must begin before the visibility change so that the layout change below
        // is animated.
        TransitionManager.beginDelayedTransition(fragment.transitionRoot, fragment.autoTransition);
        // The selector opens when hidden and closes otherwise.
        if (fragment.colorSelectorView.getVisibility() == View.GONE) {
            fragment.showColorSelector();
        } else {
            fragment.hideColorSelector();
        }
    }

    private static final void onColorSelected(SubscribeCalendarEditFragment fragment, View view, int color, int colorIndex) {
        // Only the view model is updated; the colorLiveData observer then repaints colorView.
        fragment.viewModel.setColor(color);
    }

    private final void showColorSelector() {
        colorDivider.setVisibility(View.VISIBLE);
        colorSelectorView.setVisibility(View.VISIBLE);
    }

    private final void hideColorSelector() {
        colorDivider.setVisibility(View.GONE);
        colorSelectorView.setVisibility(View.GONE);
    }

    private final void confirmDeleteCalendar() {
        CustomAlertDialog.newBuilder(requireContext()).setMessageText("是否删除日历？").setPositiveColor(R.color.red7)
                .setPositiveButton("确定", (dialog, which) -> onConfirmDelete(this, dialog, which)).show();
    }

    private static final void onConfirmDelete(SubscribeCalendarEditFragment fragment, DialogInterface dialogInterface, int which) {
        // The confirmation dialog is dismissed, and the activity finished, only when delete
        // invokes DeleteConfirmAction.
        fragment.viewModel.delete(new DeleteConfirmAction(dialogInterface, fragment));
    }

    private final void confirmDiscardChanges() {
        CustomAlertDialog.newBuilder(requireContext()).setMessageText("是否放弃修改？").setPositiveColor(R.color.red7)
                .setPositiveButton("确定", (dialog, which) -> onConfirmDiscard(this, dialog, which)).show();
    }

    private static final void onConfirmDiscard(SubscribeCalendarEditFragment fragment, DialogInterface dialogInterface, int which) {
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // finishing window.
        dialogInterface.dismiss();
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private final void showCalendarNotFoundDialog() {
        // The activity is captured here so the close handler finishes this same activity without
        // calling getActivity again.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        CustomAlertDialog dialog = CustomAlertDialog.newBuilder(activity).setMessageText("日历未找到！").setOneButton(true)
                .setPositiveColor(R.color.red)
                .setPositiveButton("关闭", (dialogInterface, which) -> closeNotFoundDialog(activity, dialogInterface, which));
        // Both ways of cancelling are turned off, so the only way out is the close button, which
        // finishes the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static final void closeNotFoundDialog(FragmentActivity activity, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
