/*
 * Backs a reminder-editing form. It holds the chosen date, the lunar display flag, the repeat
 * option, the category, the count mode, the time and the reminder list, and renders each one as
 * text in the bound views. onCreate sets defaults and registers the reminder-setting launcher;
 * onViewCreated wires the listeners and draws every label; onActivityCreated subscribes to
 * EventBus until onDestroyView. Taps either open date and time pickers inline or start chooser
 * activities. Those activities report back through EventBus events tagged with this fragment's
 * description, or through the activity-result launcher, and a result updates a field and then its
 * label. Overrides can hook onInputChanged and onRemindListChanged.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.language.ThemeAttrs;
import app.reminder3.ReminderType;
import app.reminder3.RepeatOption;
import app.remind.event.ModelEvent;
import app.remind.event.ResultEvent;
import app.remind.event.SourceEvent;
import app.time.ReminderUtils;
import app.ui.widget.TimePickerDialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.notice.activity.ReminderSettingActivity;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.reminder.activity.ReminderCalcTypeActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderCateTypeActivity;
import cn.cynevik.calendar.android.reminder.activity.ReminderRepeatTypeActivity;

import com.kyleduo.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import lunar.LunarCalendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


import app.util.DateUtils;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;

import reminder.RemindDayCalculator;
import com.bigkoo.pickerview.TimePickerView;

public class ReminderInputFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.ResourceIds.reminder_content_tv)
    EditText mContentEt;
    @BindView(R.ResourceIds.reminder_date_tv)
    TextView mDateTv;
    @BindView(R.ResourceIds.lunar_switch)
    SwitchButton mLunarDateSwitch;
    /**
     * True when the date is shown as a lunar date. The lunar switch is inverted against it, so a
     * checked switch means the solar format.
     */
    boolean isLunarDate = false;
    @BindView(R.ResourceIds.reminder_cate_content_tv)
    TextView mCateTv;
    @BindView(R.ResourceIds.reminder_calc_content_tv)
    TextView mCalcTypeTv;
    @BindView(R.ResourceIds.reminder_time_content_tv)
    TextView mTimeTv;
    @BindView(R.ResourceIds.reminder_repeat_content_tv)
    TextView mRepeatTv;
    @BindView(R.ResourceIds.reminder_remind_content_tv)
    TextView mRemindTv;
    @BindView(R.ResourceIds.reminder_sticky_switch)
    SwitchButton mStickySwitch;
    @BindView(R.ResourceIds.reminder_remark_tv)
    EditText mRemarkEt;
    @BindView(R.ResourceIds.layout_delete_reminder)
    LinearLayoutCompat layoutDeleteReminder;

    /**
     * Built in onCreate from a string resource pattern in the default locale, and used only while
     * isLunarDate is false.
     */
    SimpleDateFormat dateFormat;

    /**
     * The selected day. getDate may reset its time part, and onTimeSelected overwrites it with the
     * chosen clock time.
     */
    Date date = DateUtils.now();

    protected RepeatOption repeatType;
    protected ReminderType cateType;
    /**
     * Only 0 is tested; any other code delivered in a ResultEvent shows the second label.
     */
    protected int calcType = 0; // 0-已有几天，1 已过去几天
    /**
     * Drives the time label, the reminder label, how getDate truncates, and whether the time
     * picker gets a preset time.
     */
    protected boolean allDay = true;
    /**
     * Shown only while allDay is false; set together with date in onTimeSelected.
     */
    protected Date time = new Date();
    /**
     * Time in seconds from the start of the day
     */
    protected int remindTime = 9 * 60 * 60;
    /**
     * Starts as an immutable empty list. onRemindSettingResult replaces it with a fresh ArrayList
     * copy, and onTimeSelected replaces it with whatever addPresetReminder returns.
     */
    protected List<EventReminder> remindList = Collections.emptyList();

    /**
     * Registered in onCreate because AndroidX requires result launchers to be registered before
     * the fragment is started.
     */
    private ActivityResultLauncher<Intent> remindLauncher;

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so no chooser events are delivered here
        // after this point.
        EventBusHelper.unregisterSafely(this);
        super.onDestroyView();
    }

    /**
     * When allDay is set, the time part is cut to the start of the day and the truncated value is
     * written back to date, so this getter also changes state. For example, a date at 14:30
     * becomes 00:00 of the same day; otherwise date is returned as is.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        if (allDay) {
            DateUtils.setToStartOfDay(calendar);
            date = calendar.getTime();
        }
        return date;
    }

    void updateCalcTypeText() {
        if (calcType == 0) {
            mCalcTypeTv.setText("已有几天");
        } else {
            mCalcTypeTv.setText("已过去几天");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLunarDateSwitch.setOnCheckedChangeListener(this);
        // Every edit to the content field reaches onInputChanged.
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onInputChanged();
            }
        });

        // This dereferences repeatType, cateType and dateFormat, which stay null until onCreate
        // sets them.
        refreshViews();
    }

    /**
     * Empty here. It is called after each content edit and each date text update, so an override
     * can react to any change in those inputs.
     */
    void onInputChanged() {
    }

    /**
     * Renders date either as a lunar date plus weekday or through dateFormat. When updateSwitch is
     * true, the switch is set to !isLunarDate without firing onCheckedChanged, which keeps switch
     * and flag in step without looping back here.
     */
    void updateDateText(boolean updateSwitch) {
        if (isLunarDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months start at 0, so 1 is added before conversion and 1 is taken off the
            // returned month before formatting; the fourth result element, compared with 1,
            // becomes the last formatting argument.
            int[] res = LunarCalendar.solarToLunar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            String text = RemindDayCalculator
                    .formatLunarDate(getActivity(), res[0], res[1] - 1, res[2], res[3] == 1);
            text = text + " " + DateUtils.getWeekdayName(date.getTime(), true);
            mDateTv.setText(text);
        } else {
            mDateTv.setText(dateFormat.format(date));
        }
        // Callers that react to the switch itself pass false, because the switch already shows the
        // new state.
        if (updateSwitch) {
            mLunarDateSwitch.setCheckedNoEvent(!isLunarDate);
        }
        onInputChanged();
    }

    protected void updateRemindText() {
        String text = ReminderUtils.joinLabels(allDay, remindTime, remindList);
        mRemindTv.setText(text);
    }

    void updateRepeatText() {
        mRepeatTv.setText(repeatType.getDescription());
    }

    /**
     * Redraws every label from the current fields, and through updateDateText(true) also aligns
     * the lunar switch with isLunarDate.
     */
    void refreshViews() {
        updateDateText(true);
        updateRepeatText();
        updateRemindText();
        updateCateText();
        updateCalcTypeText();
        updateTimeText();
    }

    void updateCateText() {
        mCateTv.setText(cateType.getLabel());
    }

    void updateTimeText() {
        mTimeTv.setText(allDay ? getString(cn.cynevik.android.R.string.all_day) : DateUtils.formatTimeWithSeconds(time));
    }

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reminder_frag_input;
    }

    /**
     * Swaps the date label's leading icon to match the dark or light theme. mDateTv is null when
     * no view is bound, so the icon step is skipped then. The result is true in every case.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String message) {
        super.handleFragmentResult(themeAttrs, message);
        if (mDateTv != null) {
            mDateTv.setCompoundDrawablesWithIntrinsicBounds(themeAttrs.isDarkTheme() ? R.drawable.dsm_sign_edit_cal_ondark :
                    R.drawable.dsm_sign_edit_cal, 0, 0, 0);
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button.getId() == R.ResourceIds.lunar_switch) {
            isLunarDate = !checked;
            updateDateText(false);
        }
    }

    /**
     * Hides the keyboard, then opens a dialog picker preset to the current date and lunar mode.
     * The type array shows only the year, month and day columns, and the Date handed back replaces
     * date.
     */
    @OnClick
    void onClickDate() {
        KeyboardUtils.hideSoftInput(getActivity(), mContentEt);

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(date);
        TimePickerView.Builder timePickerBuilder = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, boolean isLunar) {
                // The callback parameter shadows the field, so the outer instance is named
                // explicitly.
                ReminderInputFragment.this.date = date;
                updateDateText(false);
            }
        });

        timePickerBuilder.setContentTextSize(12).setDate(selectedDate).setLunarCalendar(isLunarDate)
                .setType(new boolean[]{true, true, true, false, false, false}).setCyclic(false)
                .setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.ok)).setTitleText("选择日期")
                .setCancelColor(0xffb2b2b2).setSubmitColor(0xff4a4a4a).setDialogMode(true).build().show();
    }

    /**
     * The three chooser screens receive this fragment's description as a tag. Their answers arrive
     * as EventBus events that the handlers below match against the same description, so other
     * subscribers of the same event types ignore them.
     */
    @OnClick
    void onCalcTypeClick() {
        ReminderCalcTypeActivity.start(getActivity(), calcType, EventBusHelper.describeObject(this));
    }

    @OnClick
    void onCateTypeClick() {
        ReminderCateTypeActivity.start(getActivity(), cateType, EventBusHelper.describeObject(this));
    }

    @OnClick
    void onClickRepeat() {
        ReminderRepeatTypeActivity.start(getActivity(), repeatType, EventBusHelper.describeObject(this));
    }

    /**
     * Passes the current date in milliseconds, allDay, remindTime and remindList to the settings
     * screen; the answer comes back through remindLauncher to handleRemindResult.
     */
    @OnClick
    void onClickRemind() {
        KeyboardUtils.hideSoftInputFromView(mContentEt);
        Intent intent = ReminderSettingActivity.newIntent(requireContext(), date.getTime(), allDay, remindTime, remindList);
        remindLauncher.launch(intent);
    }

    private void registerRemindLauncher() {
        remindLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                ReminderInputFragment.this::handleRemindResult);
    }

    /**
     * A result without data leaves every reminder field unchanged.
     */
    private void handleRemindResult(ActivityResult result) {
        Intent intent = result.getData();
        if (intent == null) {
            return;
        }
        ReminderSettingActivity.parseResult(intent, ReminderInputFragment.this::onRemindSettingResult);
    }

    /**
     * Stores the time, copies the list into a new ArrayList that becomes remindList and is passed
     * to onRemindListChanged, and then redraws the label.
     */
    private void onRemindSettingResult(int remindTime, List<? extends EventReminder> remindList) {
        this.remindTime = remindTime;
        onRemindListChanged(this.remindList = new ArrayList<>(remindList));
        updateRemindText();
    }

    protected void onRemindListChanged(List<EventReminder> remindList) {
    }

    /**
     * While allDay is set the picker gets null instead of time; the tag passed to show is empty.
     */
    @OnClick
    void onTimeClick() {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        fragment.setDate(allDay ? null : time);
        fragment.setTimeSelectedListener(ReminderInputFragment.this::onTimeSelected);
        fragment.show(requireFragmentManager(), "");
    }

    /**
     * Combines the day in date with the picked hour, minute and second and zero milliseconds, and
     * stores the result in both time and date; for example, 8, 30, 0 gives 08:30:00.000 on that
     * day. When the all-day choice flips, addPresetReminder(2, ...) updates remindList before
     * allDay takes the new value, so the reminder label drawn last reflects both changes.
     */
    private Unit onTimeSelected(Integer hour, Integer minute, Integer second, Boolean isAllDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        time = calendar.getTime();
        date = calendar.getTime();
        if (isAllDay != allDay) {
            remindList = ReminderUtils.addPresetReminder(2, remindList);
        }
        allDay = isAllDay;
        updateTimeText();
        updateRemindText();
        // Returns null to satisfy the Unit return type of the listener.
        return null;
    }

    protected int getCalcType() {
        return calcType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBusHelper.registerSafely(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormat = new SimpleDateFormat(
                getString(cn.cynevik.android.R.string.reminder_add_date_format), Locale.getDefault());
        repeatType = RepeatOption.getAllRepeatOptions().get(0);
        cateType = ReminderType.defaultType();
        registerRemindLauncher();
    }

    /**
     * Runs on the main thread so the label can be updated directly; the event's code becomes
     * calcType exactly as delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderChooseCalcTypeEvent(ResultEvent event) {
        if (EventBusHelper.matchesDescription(this, event.getMessage())) {
            calcType = event.getCode();
            updateCalcTypeText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderChooseCateTypeEvent(SourceEvent event) {
        if (EventBusHelper.matchesDescription(this, event.getTag())) {
            cateType = event.getSource();
            updateCateText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderChooseRepeatTypeEvent(ModelEvent event) {
        if (EventBusHelper.matchesDescription(this, event.getTag())) {
            repeatType = event.getModel();
            updateRepeatText();
        }
    }
}
