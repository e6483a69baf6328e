/*
 * Edits one plan: its content, remark, priority level, category, date and time, repeat mode and
 * reminders. onCreate registers the reminder result launcher, and onActivityCreated joins the
 * event bus and wires the listeners; the listeners use the views that initViews binds. Date picks
 * flow from showDatePicker into applyDateTime, which keeps calendar, notifyTime, allDay and
 * reminders in step and shows or hides the repeat and alert rows. Repeat and category choices
 * return as bus events filtered by this fragment's tag, and reminder choices return as an activity
 * result that is handed to the onRemindersChanged hook. bindPlanEntity fills every field from an
 * existing plan.
 */
package plan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.analytics.PlanHelper;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.notice.activity.ReminderSettingActivity;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.activity.PlanMoveCategoryActivity;
import cn.cynevik.calendar.android.plan.activity.PlanRepeatActivity;
import cn.cynevik.calendar.android.plan.component.CommonSettingView;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import plan.event.CategoryMovedEvent;
import plan.event.RepeatChangeEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import ui.timepicker.TimePickerDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;

public class PlanDetailFragment extends BaseFragment {
    protected TextView deleteBtn;
    protected EditText etContent;
    protected EditText etContentCopy;
    private CommonSettingView csDate;
    private CommonSettingView csRepeat;
    private CommonSettingView csAlert;
    protected EditText etRemark;
    protected RadioGroup rgLevel;
    /**
     * Holds the chosen date. applyDateTime zeroes its seconds and milliseconds, and for all-day
     * plans also its hour and minute.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Index into the plan_repeat_item string array. 0 selects the first entry, which is also what
     * the row shows after the date is cleared.
     */
    private int repeatMode = 0;
    private boolean allDay = false;
    private View llCate;
    protected TextView tvCate;
    /**
     * Starts as the collect box category until setCategory or a CategoryMovedEvent replaces it.
     */
    private PlanCategory category = new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_collect), PlanCateIds.ID_COLLECT_BOX);
    /**
     * Starts at 60*60*9 = 32400, the same value restored when the date is cleared or a default
     * reminder is set up.
     */
    private int remindTime = 60 * 60 * 9;
    private List<? extends EventReminder> reminders = CollectionsKt.emptyList();

    /**
     * Null means no date is set. isDateUnset and the reminder picker intent both depend on this.
     */
    private Long notifyTime;

    protected View divider1;
    protected View divider2;

    private ActivityResultLauncher<Intent> pickReminderLauncher;

    /**
     * The dialog opens at the current calendar value and all-day flag. Its callback passes the
     * result straight to applyDateTime.
     */
    private void showDatePicker() {
        TimePickerDialog dialog = new TimePickerDialog(requireContext(), calendar.getTimeInMillis(), allDay,
                (timeMillis, cleared, isAllDay) -> {
                    applyDateTime(timeMillis, cleared, isAllDay);
                });
        dialog.showForOwner(this);
    }

    /**
     * Empty hook that receives the reminders parsed from the reminder setting screen. Subclasses
     * decide whether to store them.
     */
    protected void onRemindersChanged(int alertIndex, List<? extends EventReminder> newReminders) {
    }

    /**
     * Empty hook that lets subclasses adjust a freshly built default reminder before it is stored
     * in reminders.
     */
    protected void configureReminder(EventReminder reminder) {
    }

    protected final void applyDateTime(long timeMillis, boolean cleared, boolean isAllDay) {
        // Read before any state changes, so only a move from no date to a date seeds a default
        // reminder further down.
        boolean wasUnset = isDateUnset();
        // Clearing hides the repeat and alert rows and resets remindTime, repeatMode, notifyTime,
        // allDay and reminders to their starting values.
        if (cleared) {
            csDate.updateSecondTitle(getString(R.string.plan_date_not_set));
            TextViewExtKt.hide(csRepeat);
            TextViewExtKt.hide(csAlert);
            TextViewExtKt.hide(getDivider1());
            TextViewExtKt.hide(getDivider2());
            csRepeat.updateSecondTitle(ResourceExtKt.getStringArray2(R.array.plan_repeat_item)[0]);
            csAlert.updateSecondTitle(ResourceExtKt.getStringArray2(R.array.plan_alarm_time)[0]);
            remindTime = 60 * 60 * 9;
            repeatMode = 0;
            notifyTime = null;
            allDay = false;
            reminders = CollectionsKt.emptyList();
            refreshAlertSummary();
        } else {
            // Truncates to whole minutes. For example, 10:30:45.123 becomes 10:30:00.000, so
            // notifyTime is always minute-aligned.
            calendar.setTimeInMillis(timeMillis);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            boolean previousAllDay = this.allDay;
            this.allDay = isAllDay;
            // The preset reminder is added only when the all-day flag actually flips, not on every
            // pick.
            if (previousAllDay != isAllDay) {
                reminders = ReminderUtils.addPresetReminder(4, reminders);
            }
            // An all-day plan is pinned to midnight of the chosen day, and the title then shows
            // the date alone.
            if (isAllDay) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            }
            // Taken after truncation, so it matches exactly what the date row displays.
            notifyTime = calendar.getTimeInMillis();
            String datePart = DateUtils.formatCalendarDateTime(calendar, false, true);
            String timePart = DateUtils.formatHourMinute(calendar);
            if (isAllDay) {
                csDate.updateSecondTitle(datePart);
            } else {
                csDate.updateSecondTitle(datePart + " " + timePart);
            }
            csDate.setSecondTitleColor(ResourceExtKt.getColor(R.color.colorPrimary));
            TextViewExtKt.show(csRepeat);
            TextViewExtKt.show(csAlert);
            TextViewExtKt.show(getDivider1());
            TextViewExtKt.show(getDivider2());
            // Seeds a default reminder only on the first transition from unset. Changing an
            // already-set date keeps the current reminders.
            if (wasUnset) {
                initDefaultReminder();
            }
            refreshAlertSummary();
        }
    }

    private void launchReminderPicker() {
        // Sends 0L as the time when no date is set, because the intent needs a primitive value.
        pickReminderLauncher.launch(
                ReminderSettingActivity.Companion.createIntent(
                        requireContext(),
                        notifyTime != null ? notifyTime : 0L,
                        allDay,
                        remindTime,
                        reminders,
                        5));
    }

    private void onReminderResult(ActivityResult result) {
        // Cancelled or failed results are ignored. Only an OK result with data reaches
        // onRemindersChanged.
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if (data != null) {
            ReminderSettingActivity.Companion.parseResult(data, this::onRemindersChanged);
        }
    }

    private void initDefaultReminder() {
        // remindTime is reset even when reminders already exist. A new reminder is built only for
        // an empty list: module 4, a zero-length trigger duration, and the preset and enabled
        // flags set.
        remindTime = 60 * 60 * 9;
        if (reminders.isEmpty()) {
            EventReminder reminder = new EventReminder();
            reminder.setModuleId(4);
            ReminderUtils.setTriggerDuration(reminder, new IsoDuration(false, 0, 0, 0, 0, 0, 0, 0));
            ReminderUtils.setPresetFlag(reminder, true);
            ReminderUtils.setEnabledFlag(reminder, true);
            configureReminder(reminder);
            reminders = CollectionsKt.listOf(reminder);
            refreshAlertSummary();
        }
    }

    public void setupListeners() {
        // Caps the content length at 256 and keeps line breaks out of the content
        etContent.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // An empty field accepts any input unchanged and skips the length check below,
                    // so text set into an empty field is never truncated.
                    if (dest != null && dest.length() == 0) {
                        return source;
                    }
                    // Counts the whole current text plus the source end index, not just the
                    // replaced range. For example, 250 existing characters plus a 7-character
                    // paste gives 257 > 256, so the whole paste is rejected by returning "".
                    if (getEtContent().getText().length() + end > 256) {
                        return "";
                    }
                    // A source made of exactly one newline or carriage return is swapped for the
                    // dest text it would replace, so the line break never lands. A longer paste
                    // that contains breaks still passes.
                    if (source.toString().contentEquals("\n") || source.toString().contentEquals("\r")) {
                        return dest.subSequence(dstart, dend);
                    }
                    return source;
                }
        });

        csDate.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInputFromView(getEtContent());
            // Waits 100 ms after hiding the keyboard before opening the dialog.
            csDate.postDelayed(this::showDatePicker, 100);
        });
        csRepeat.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInputFromView(getEtContent());
            // The tag built from this fragment lets onReceivePlanRepeatEvent recognise the reply
            // meant for it.
            PlanRepeatActivity.Launcher.start$default(PlanRepeatActivity.launcher, getActivity(), repeatMode, false, EventBusHelper.genTag(this), 4, null);
        });
        csAlert.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInputFromView(getEtContent());
            launchReminderPicker();
        });
        llCate.setOnClickListener(v -> {
            // Passes the current category id so the chooser knows the present selection. The reply
            // comes back as a tagged CategoryMovedEvent.
            PlanMoveCategoryActivity.Launcher.start$default(PlanMoveCategoryActivity.launcher, requireActivity(), new ArrayList<>(), category.getId().longValue(), false, false, EventBusHelper.genTag(this), 24, null);
        });
    }

    /**
     * Shows the OK text on the right of the title bar. Its click goes to onRightClick, which is
     * empty here and left to subclasses.
     */
    public final void setupActionBar() {
        setTitleRightTextRes(R.string.ok);
        showRightText();
    }

    @Override
    protected void onRightClick(View view) {
    }

    @Override
    protected void onBackClick() {
        KeyboardUtils.hideSoftInputFromView(getEtContent());
        super.onBackClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onPlanCategoryChooseEvent(CategoryMovedEvent event) {
        // Other fragments on the bus receive the same events, so only events whose tag matches
        // this instance are applied.
        if (EventBusHelper.matchesDescription(this, event.getTag())) {
            setCategory(event.getCategory());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceivePlanRepeatEvent(RepeatChangeEvent event) {
        if (EventBusHelper.matchesDescription(this, event.getTag())) {
            this.repeatMode = event.getRepeatMode();
            // repeatMode is used directly as an array index, so it must lie within
            // plan_repeat_item's bounds or this line throws.
            csRepeat.updateSecondTitle(ResourceExtKt.getStringArray2(R.array.plan_repeat_item)[repeatMode]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; without it the bus keeps a reference to
        // this fragment.
        ResourceExtKt.unregisterEventBus(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_operate_detail_layoutv2;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers with the bus. onDestroy unregisters it.
        ResourceExtKt.registerEventBus(this);
        setupActionBar();
        setupListeners();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the launcher in onCreate because AndroidX requires registerForActivityResult
        // to be called before the fragment starts.
        registerResultLauncher();
    }

    private void registerResultLauncher() {
        pickReminderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onReminderResult);
    }

    /**
     * Replaces the stored category and redraws its label: the category's box icon at the start and
     * an arrow at the end.
     */
    public final void setCategory(PlanCategory category) {
        this.category = category;
        tvCate.setCompoundDrawablesRelativeWithIntrinsicBounds(
                PlanHelper.getBoxIcon(category.getId(), category.getIcon_type()),
                0,
                R.drawable.ic_right_arrow,
                0
        );
        tvCate.setText(category.getName());
    }

    protected final TextView getTvCate() {
        return tvCate;
    }

    protected final void setTvCate(TextView textView) {
        tvCate = textView;
    }

    protected final RadioGroup getRgLevel() {
        return rgLevel;
    }

    protected final void setRgLevel(RadioGroup radioGroup) {
        rgLevel = radioGroup;
    }

    protected final EditText getEtRemark() {
        return etRemark;
    }

    protected final void setEtRemark(EditText editText) {
        etRemark = editText;
    }

    protected final EditText getEtContent() {
        return etContent;
    }

    protected final void setEtContent(EditText editText) {
        etContent = editText;
    }

    protected final View getDivider1() {
        return divider1;
    }

    protected final void setDivider1(View view) {
        divider1 = view;
    }

    protected final View getDivider2() {
        return divider2;
    }

    protected final void setDivider2(View view) {
        divider2 = view;
    }

    protected final int getRemindTime() {
        return remindTime;
    }

    public final boolean isAllDay() {
        return allDay;
    }

    protected final List<EventReminder> getReminders() {
        // Unchecked cast of the stored list reference. Callers get the same list object that this
        // fragment holds.
        return (List<EventReminder>) reminders;
    }

    protected final void setReminders(List<? extends EventReminder> list) {
        reminders = list;
    }

    /**
     * Overridable test of whether a date is set. applyDateTime relies on it to decide whether to
     * seed a default reminder.
     */
    protected boolean isDateUnset() {
        return notifyTime == null;
    }

    protected final void setRemindTime(int i) {
        remindTime = i;
    }

    protected final void refreshAlertSummary() {
        // Rebuilds the alert row text from allDay, remindTime and reminders. It is called after
        // each of these changes.
        csAlert.updateSecondTitle(ReminderUtils.joinLabels(allDay, remindTime, reminders));
    }

    public final PlanCategory getCategory() {
        return category;
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    public final Long getNotifyTime() {
        return notifyTime;
    }

    public final void bindPlanEntity(PlanEntity planEntity) {
        // Puts the cursor after the loaded content.
        getEtContent().setText(ResourceExtKt.toEditable(planEntity.getContent()));
        getEtContent().setSelection(getEtContent().getText().length());
        // A null or blank remark leaves the remark field as it is.
        if (planEntity.getRemark() != null && !StringsKt.isBlank(planEntity.getRemark())) {
            getEtRemark().setText(ResourceExtKt.toEditable(planEntity.getRemark()));
        }
        csAlert.setChecked(planEntity.hasSetDateTime());
        // The date, repeat and alert rows are shown only when the plan has a date. Otherwise the
        // date row shows the not-set text and notifyTime becomes null.
        if (planEntity.hasSetDateTime()) {
            TextViewExtKt.show(csAlert);
            TextViewExtKt.show(getDivider1());
            TextViewExtKt.show(getDivider2());
            TextViewExtKt.show(csRepeat);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(planEntity.getNotifyTime());
            String datePart = DateUtils.formatCalendarDateTime(cal, false, true);
            String timePart = DateUtils.formatHourMinute(cal);
            if (planEntity.isAllDay()) {
                csDate.updateSecondTitle(datePart);
            } else {
                csDate.updateSecondTitle(datePart + " " + timePart);
            }
            notifyTime = planEntity.getNotifyTime();
        } else {
            csDate.updateSecondTitle(ResourceExtKt.getStringRes(R.string.plan_date_not_set));
            notifyTime = null;
        }
        allDay = planEntity.isAllDay();
        // Levels 3, 2 and 1 select their own buttons. Any other value, such as 0 or 5, selects
        // level0.
        rgLevel.check(
                switch (planEntity.getLevel()) {
                    case 3 -> R.id.level3;
                    case 2 -> R.id.level2;
                    case 1 -> R.id.level1;
                    default -> R.id.level0;
                }
        );
        remindTime = planEntity.getRemindTime();
        // Runs after allDay and remindTime are set, so the summary reflects the loaded plan.
        refreshAlertSummary();
        repeatMode = planEntity.getRepeatMode();
        // Uses the plan's repeat mode as an array index, with the same bounds rule as
        // onReceivePlanRepeatEvent.
        csRepeat.updateSecondTitle(ResourceExtKt.getStringArray2(R.array.plan_repeat_item)[planEntity.getRepeatMode()]);
    }

    protected final TextView getDeleteBtn() {
        return deleteBtn;
    }

    protected final void setDeleteBtn(TextView textView) {
        deleteBtn = textView;
    }

    protected final EditText getEtContentCopy() {
        return etContentCopy;
    }

    protected final void setEtContentCopy(EditText etContent2) {
        etContentCopy = etContent2;
    }

    @Override
    protected void initViews() {
        // requireNonNull makes a missing et_content view fail here at once. et_content is looked
        // up again below for etContentCopy, so both fields refer to the same view.
        View findViewInContent = findViewInContent(R.id.et_content);
        Objects.requireNonNull(findViewInContent);
        setEtContent((EditText) findViewInContent);
        setDeleteBtn((TextView) findViewByIdNoNull(R.id.delete_btn));
        this.csDate = (CommonSettingView) findViewByIdNoNull(R.id.cs_date);
        this.csRepeat = (CommonSettingView) findViewByIdNoNull(R.id.cs_repeat);
        this.csAlert = (CommonSettingView) findViewByIdNoNull(R.id.cs_alert);
        this.llCate = findViewByIdNoNull(R.id.ll_cate);
        setDivider1(findViewByIdNoNull(R.id.divider1));
        setDivider2(findViewByIdNoNull(R.id.divider2));
        setTvCate((TextView) findViewByIdNoNull(R.id.tv_cate));
        setEtRemark((EditText) findViewByIdNoNull(R.id.et_remark));
        setEtContentCopy((EditText) findViewByIdNoNull(R.id.et_content));
        setRgLevel((RadioGroup) findViewByIdNoNull(R.id.rg_level));
    }
}
