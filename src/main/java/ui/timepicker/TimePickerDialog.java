/*
 * Bottom dialog for picking a date and time, or a date alone in all-day mode, plus a flag taken
 * from the no-start-time switch. One Calendar holds the selection: the month-day, hour and minute
 * wheels or the all-day WheelTime write into it, and each write redraws the header text and
 * unchecks the no-start-time switch. onCreate must find the views first, then draw the text, build
 * the pickers and bind listeners, since each later step reads those view fields. OK reports the
 * calendar's milliseconds, the no-start-time flag and the all-day flag to the listener and
 * dismisses; Cancel only dismisses.
 */
package ui.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.dialog.BaseBottomDialog;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.lib.WheelViewEx;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.bigkoo.pickerview.adapter.MonthDayProvider;

import com.bigkoo.pickerview.listener.ISelectTimeCallback;
import com.bigkoo.pickerview.view.WheelTime;

import kotlin.jvm.internal.Intrinsics;

import app.util.DateUtils;

public final class TimePickerDialog extends BaseBottomDialog {

    /**
     * Receives the picked time in milliseconds; allDayChecked carries the no-start-time switch
     * state and allDay the mode that was showing.
     */
    public interface OnTimeSelectedListener {
        void onSelected(long timeMillis, boolean allDayChecked, boolean allDay);
    }

    private final OnTimeSelectedListener listener;
    /**
     * Passed to WheelTime when the all-day picker is built.
     */
    private final int maxHourMinuteSteps;
    /**
     * The single selection state; every wheel callback writes into it and updateTimeText reads
     * from it.
     */
    private final Calendar calendar;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat timeFormat;

    private TextView tvCancel;
    private TextView tvOk;
    private TextView tvTime;
    private ViewGroup timePickerDefault;
    private ViewGroup timePickerAllDay;
    private WheelViewEx wheelMonthDay;
    private WheelViewEx wheelHour;
    private WheelViewEx wheelMinute;
    private TextView tvLabelNoStartTime;
    private SwitchButton switchNoStartTime;
    private SwitchButton switchAllDay;
    private WheelTime allDayPicker;

    /**
     * Current mode; it starts from the constructor argument and then follows the all-day switch.
     */
    private boolean allDay;
    /**
     * Mirrors the no-start-time switch. It starts false, and any wheel or all-day picker change
     * unchecks that switch, which clears it again.
     */
    private boolean allDayChecked;

    /**
     * Only stores values; views are not found until onCreate, so nothing here touches a view. The
     * calendar starts at timeMillis.
     */
    public TimePickerDialog(Context context, long timeMillis, boolean allDay, OnTimeSelectedListener listener) {
        super(context);
        this.allDay = allDay;
        this.listener = listener;

        maxHourMinuteSteps = 16;

        Calendar sharedCalendar = Calendar.getInstance();
        sharedCalendar.setTimeInMillis(timeMillis);
        calendar = sharedCalendar;

        // Both formats use the default locale; the time is 24-hour HH:mm.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        dateFormat = dateFormatter;

        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeFormat = timeFormatter;
    }

    @SuppressLint("SetTextI18n")
    private final void updateTimeText() {
        long currentTime = calendar.getTimeInMillis();
        String weekday = DateUtils.getWeekdayName(currentTime, true);
        TextView targetTextView;
        String formattedText;
        if (allDay) {
            targetTextView = tvTime;
            if (targetTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTime");
                targetTextView = null;
            }
            formattedText = dateFormat.format(Long.valueOf(currentTime)) + " " + weekday;
        } else {
            targetTextView = tvTime;
            if (targetTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTime");
                targetTextView = null;
            }
            formattedText = dateFormat.format(Long.valueOf(currentTime)) + " " + weekday + " " + timeFormat.format(Long.valueOf(currentTime));
        }
        targetTextView.setText(formattedText);
    }

    /**
     * The wheels are set up even when the dialog starts in all-day mode, so a later switch to
     * default mode only needs syncWheels.
     */
    private final void initTimeMode() {
        initWheels();
        if (allDay) {
            showAllDayPicker();
        } else {
            showDefaultPicker();
        }
    }

    /**
     * Pushes the calendar back into the three wheels, since the all-day picker may have changed it
     * while they were hidden.
     */
    private final void syncWheels() {
        WheelView targetWheelView;
        WheelView targetWheelViewHour;
        WheelView targetWheelViewMinute;
        targetWheelView = wheelMonthDay;
        if (targetWheelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("monthDayWheel");
            targetWheelView = null;
        }
        targetWheelView.setTime(calendar.getTimeInMillis());
        targetWheelViewHour = wheelHour;
        if (targetWheelViewHour == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hourWheel");
            targetWheelViewHour = null;
        }
        targetWheelViewHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        targetWheelViewMinute = wheelMinute;

        if (targetWheelViewMinute == null) {
            Intrinsics.throwUninitializedPropertyAccessException("minuteWheel");
            targetWheelViewMinute = null;
        }
        targetWheelViewMinute.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * Each wheel starts from the calendar and reports changes back through its own handler.
     */
    private final void initWheels() {
        WheelView dayWheel;
        dayWheel = wheelMonthDay;
        if (dayWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("monthDayWheel");
            dayWheel = null;
        }

        dayWheel.setAdapter(new com.bigkoo.pickerview.adapter.ArrayWheelAdapter<>(new MonthDayProvider()));
        dayWheel.setCurrentItem(1073741823);
        dayWheel.setTime(calendar.getTimeInMillis());
        dayWheel.setOnTimeSelectedListener(timeMillis -> onTimeSelected(this, timeMillis));

        WheelViewEx hourWheel;
        hourWheel = wheelHour;
        if (hourWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hourWheel");
            hourWheel = null;
        }

        // Hour items 0 to 23 and minute items 0 to 59 equal Calendar HOUR_OF_DAY and MINUTE
        // values, so setCurrentItem takes the calendar value directly and the handlers write
        // getCurrentItem back unchanged.
        hourWheel.setAdapter(new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 23));
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        hourWheel.setOnItemSelectedListener2(index -> onHourChanged(this, index));

        WheelViewEx minuteWheel;
        minuteWheel = wheelMinute;

        if (minuteWheel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("minuteWheel");
            minuteWheel = null;
        }
        minuteWheel.setAdapter(new com.bigkoo.pickerview.adapter.NumericWheelAdapter(0, 59));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        minuteWheel.setOnItemSelectedListener2(index -> onMinuteChanged(this, index));
    }

    /**
     * Built on the first switch into all-day mode and then reused. The WheelTime lays out in the
     * all-day container with only its first three wheels enabled.
     */
    private final void initAllDayPicker() {
        // Read before construction; the value itself is not used.
        Object pickerCompanion = WheelTime.dateFormat;
        ViewGroup targetContainer;
        targetContainer = timePickerAllDay;

        if (targetContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timePickerAllDay");
            targetContainer = null;
        }
        boolean[] defaultMode = new boolean[]{true, true, true, false, false, false};
        ViewGroup parent = targetContainer;
        int currentMinute = 17;
        int maxMinuteSteps = maxHourMinuteSteps;
        WheelTime picker = new WheelTime(parent, defaultMode, currentMinute, maxMinuteSteps);
        allDayPicker = picker;
        picker.setLunarMode(false);
        // Loaded from the calendar before the change callback is attached.
        updateAllDayPicker();
        picker.setCyclic(true);
        picker.setCenterLabel(Boolean.FALSE);
        picker.setSelectChangeCallback(new ISelectTimeCallback() {
            @Override
            public void onTimeChanged(long timeMillis) {
                // Replaces the whole calendar with the picked value, then redraws the header.
                Calendar calendar2 = TimePickerDialog.this.calendar;
                calendar2.setTimeInMillis(timeMillis);
                TimePickerDialog.this.updateTimeText();

                SwitchButton switchButton;
                switchButton = TimePickerDialog.this.switchNoStartTime;
                if (switchButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
                    switchButton = null;
                }

                // Any date change clears the no-start-time switch, whose listener then sets
                // allDayChecked to false.
                switchButton.setChecked(false);
            }

            @Override
            public void onTextChanged(String key) {
            }
        });
    }

    /**
     * Does nothing until the all-day picker exists; showAllDayPicker calls it on every switch so
     * the picker reflects wheel changes made in default mode. Calendar MONTH is zero-based and
     * passed as is.
     */
    private final void updateAllDayPicker() {
        WheelTime targetPicker = allDayPicker;
        if (targetPicker != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            targetPicker.setPicker(year, month, day, hour, minute, second);
        }
    }

    /**
     * Shows the wheels, hides the all-day picker and resyncs the wheels from the calendar.
     */
    private final void showDefaultPicker() {
        View targetView;
        targetView = timePickerDefault;
        ViewGroup targetViewGroup = (ViewGroup) targetView;
        if (targetViewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timePickerDefault");
            targetViewGroup = null;
        }

        targetViewGroup.setVisibility(View.VISIBLE);

        ViewGroup allDayView;
        allDayView = timePickerAllDay;

        if (allDayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timePickerAllDay");
            allDayView = null;
        }

        allDayView.setVisibility(View.GONE);
        syncWheels();
    }

    private final void showAllDayPicker() {
        View targetView;
        targetView = timePickerDefault;
        ViewGroup targetViewGroup = (ViewGroup) targetView;
        if (targetViewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timePickerDefault");
            targetViewGroup = null;
        }
        targetViewGroup.setVisibility(View.GONE);
        ViewGroup allDayView;
        allDayView = timePickerAllDay;

        if (allDayView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timePickerAllDay");
            allDayView = null;
        }
        allDayView.setVisibility(View.VISIBLE);
        // Created once; later switches only reload its values.
        if (allDayPicker == null) {
            initAllDayPicker();
        }
        updateAllDayPicker();
    }

    /**
     * The initial checked state is allDay && !allDayChecked; allDayChecked is still false here, so
     * it equals allDay. Setting it before the listener is attached keeps onAllDayChecked from
     * running at startup.
     */
    private final void bindAllDaySwitch() {
        SwitchButton allDaySwitch;
        allDaySwitch = switchAllDay;
        if (allDaySwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchAllDay");
            allDaySwitch = null;
        }
        allDaySwitch.setChecked(allDay && !allDayChecked);
        allDaySwitch = switchAllDay;
        if (allDaySwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchAllDay");
            allDaySwitch = null;
        }
        allDaySwitch.setOnCheckedChangeListener((button, isAllDay) -> onAllDayChecked(this, button, isAllDay));
    }

    /**
     * Tapping the label toggles the switch, and the switch listener stores the new state in
     * allDayChecked.
     */
    private final void bindNoStartTime() {
        TextView labelView;
        labelView = tvLabelNoStartTime;
        if (labelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLabelNoStartTime");
            labelView = null;
        }
        labelView.setOnClickListener(view -> onLabelClick(this, view));

        SwitchButton switchView;
        switchView = switchNoStartTime;
        if (switchView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            switchView = null;
        }

        switchView.setOnCheckedChangeListener((button, isChecked) -> onNoStartChecked(this, button, isChecked));
    }

    private final void bindButtons() {
        TextView cancelView = this.tvCancel;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCancel");
            cancelView = null;
        }
        cancelView.setOnClickListener(view -> onCancelClick(this, view));

        TextView okView = this.tvOk;
        if (okView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvOk");
            okView = null;
        }
        okView.setOnClickListener(view -> onOkClick(this, view));
    }

    /**
     * checkNotNull throws if an id is absent from the layout, so a missing view fails here in
     * onCreate rather than on first use.
     */
    private final void findViews() {
        View cancelView = findViewById(R.id.tv_cancel);
        Intrinsics.checkNotNull(cancelView);
        tvCancel = (TextView) cancelView;

        View okView = findViewById(R.id.tv_ok);
        Intrinsics.checkNotNull(okView);
        tvOk = (TextView) okView;

        View timeTextView = findViewById(R.id.tv_time);
        Intrinsics.checkNotNull(timeTextView);
        tvTime = (TextView) timeTextView;

        View defaultContainer = findViewById(R.id.time_picker_default);
        Intrinsics.checkNotNull(defaultContainer);
        timePickerDefault = (ViewGroup) defaultContainer;

        View allDayContainer = findViewById(R.id.time_picker_all_day);
        Intrinsics.checkNotNull(allDayContainer);
        timePickerAllDay = (ViewGroup) allDayContainer;

        View dayWheelView = findViewById(R.id.wheel_month_day);
        Intrinsics.checkNotNull(dayWheelView);
        wheelMonthDay = (WheelViewEx) dayWheelView;

        View hourWheelView = findViewById(R.id.wheel_hour);
        Intrinsics.checkNotNull(hourWheelView);
        wheelHour = (WheelViewEx) hourWheelView;

        View minuteWheelView = findViewById(R.id.wheel_minute);
        Intrinsics.checkNotNull(minuteWheelView);
        wheelMinute = (WheelViewEx) minuteWheelView;

        View noStartLabelView = findViewById(R.id.tv_label_no_start_time);
        Intrinsics.checkNotNull(noStartLabelView);
        tvLabelNoStartTime = (TextView) noStartLabelView;

        View noStartSwitchView = findViewById(R.id.switch_no_start_time);
        Intrinsics.checkNotNull(noStartSwitchView);
        switchNoStartTime = (SwitchButton) noStartSwitchView;

        View allDaySwitchView = findViewById(R.id.switch_all_day);
        Intrinsics.checkNotNull(allDaySwitchView);
        switchAllDay = (SwitchButton) allDaySwitchView;
    }

    /**
     * findViews sets every field the later steps read; updateTimeText needs tvTime, initTimeMode
     * needs the wheels and containers, and listeners are bound last so the initial states set
     * above do not trigger them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        updateTimeText();
        initTimeMode();
        bindAllDaySwitch();
        bindNoStartTime();
        bindButtons();
    }

    /**
     * Changing mode clears the no-start-time switch, swaps the visible picker (each one reloads
     * from the calendar) and redraws the header in the new format.
     */
    private static final void onAllDayChecked(TimePickerDialog dialog, CompoundButton button, boolean isAllDay) {
        dialog.allDay = isAllDay;
        SwitchButton switchButton;
        switchButton = dialog.switchNoStartTime;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            switchButton = null;
        }
        switchButton.setChecked(false);
        if (isAllDay) {
            dialog.showAllDayPicker();
        } else {
            dialog.showDefaultPicker();
        }
        dialog.updateTimeText();
    }

    /**
     * Reads the switch's current state and sets its inverse, so each tap on the label flips it.
     */
    private static final void onLabelClick(TimePickerDialog dialog, View view) {
        SwitchButton switchButton;
        switchButton = dialog.switchNoStartTime;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            switchButton = null;
        }
        SwitchButton currentSwitch = dialog.switchNoStartTime;
        if (currentSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            currentSwitch = null;
        }
        switchButton.setChecked(!currentSwitch.isChecked());
    }

    private static final void onNoStartChecked(TimePickerDialog dialog, CompoundButton button, boolean isChecked) {
        dialog.allDayChecked = isChecked;
    }

    /**
     * Reads the wheel's current item rather than the index argument; a minute wheel at 45 sets
     * MINUTE to 45 and keeps the date and hour.
     */
    private static final void onMinuteChanged(TimePickerDialog dialog, int index) {
        Calendar calendarTime;
        calendarTime = dialog.calendar;
        WheelView wheelViewTime;
        wheelViewTime = dialog.wheelMinute;
        if (wheelViewTime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("minuteWheel");
            wheelViewTime = null;
        }
        calendarTime.set(Calendar.MINUTE, wheelViewTime.getCurrentItem());
        dialog.updateTimeText();
        SwitchButton switchButton;
        switchButton = dialog.switchNoStartTime;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            switchButton = null;
        }
        switchButton.setChecked(false);
    }

    private static final void onCancelClick(TimePickerDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * allDayChecked is passed before allDay, matching the listener's parameter order.
     */
    private static final void onOkClick(TimePickerDialog dialog, View v) {
        dialog.listener.onSelected(dialog.calendar.getTimeInMillis(), dialog.allDayChecked, dialog.allDay);
        dialog.dismiss();
    }

    /**
     * The month-day wheel supplies a moment in milliseconds; its hour and minute are then
     * overwritten from the hour and minute wheels, so the date, seconds and milliseconds come from
     * timeMillis and the time of day from the wheels.
     */
    private static final void onTimeSelected(TimePickerDialog dialog, long timeMillis) {
        Calendar calendarTime;
        calendarTime = dialog.calendar;
        Calendar targetCalendar;

        targetCalendar = calendarTime;
        targetCalendar.setTimeInMillis(timeMillis);

        Calendar hourCalendar;
        WheelView hourWheelView;
        hourWheelView = dialog.wheelHour;
        Calendar minuteCalendar;
        WheelView minuteWheelView;

        if (hourWheelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hourWheel");
            hourWheelView = null;
        }

        hourCalendar = targetCalendar;

        hourCalendar.set(Calendar.HOUR_OF_DAY, hourWheelView.getCurrentItem());

        minuteCalendar = targetCalendar;
        minuteWheelView = dialog.wheelMinute;

        if (minuteWheelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("minuteWheel");
            minuteWheelView = null;
        }

        minuteCalendar.set(Calendar.MINUTE, minuteWheelView.getCurrentItem());
        dialog.updateTimeText();

        SwitchButton switchButton;
        switchButton = dialog.switchNoStartTime;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            switchButton = null;
        }

        switchButton.setChecked(false);
    }

    /**
     * Same as onMinuteChanged, but writes HOUR_OF_DAY from the hour wheel's current item.
     */
    private static final void onHourChanged(TimePickerDialog dialog, int index) {
        Calendar calendarTime;
        calendarTime = dialog.calendar;
        WheelView wheelViewTime;
        wheelViewTime = dialog.wheelHour;
        if (wheelViewTime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hourWheel");
            wheelViewTime = null;
        }

        calendarTime.set(Calendar.HOUR_OF_DAY, wheelViewTime.getCurrentItem());
        dialog.updateTimeText();
        SwitchButton switchButton;
        switchButton = dialog.switchNoStartTime;

        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchNoStartTime");
            switchButton = null;
        }

        switchButton.setChecked(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plan_time_picker;
    }

}
