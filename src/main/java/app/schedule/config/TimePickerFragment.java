/*
 * Lets the user pick the start or end moment of a schedule, as chosen by the type stored in the
 * fragment's arguments. onActivityCreated takes a ScheduleConfigDialogViewModel, loads the
 * matching start or end time into a private Calendar, sets up the hour, minute and date wheels,
 * and then shows either those wheels or a date-only WheelTime picker, depending on the all-day
 * flag. Every picker change is written to that Calendar first and then pushed into the view
 * model's start and end times. The view fields found in initViews are used from onActivityCreated
 * on.
 */
package app.schedule.config;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.shortcuts.viewmodel.ScheduleConfigDialogViewModel;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.bigkoo.pickerview.lib.WheelViewEx;
import com.kyleduo.switchbutton.SwitchButton;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.adapter.NumericWheelAdapter;

import java.util.Calendar;

import com.bigkoo.pickerview.adapter.MonthDayProvider;
import com.bigkoo.pickerview.view.WheelTime;
import com.bigkoo.pickerview.listener.ISelectTimeCallback;

public final class TimePickerFragment extends BaseFragment {
    /**
     * Single factory holder; create is the intended way to build the fragment, so the time type
     * always arrives through the arguments bundle.
     */
    public static final Companion Companion = new Companion();

    private TextView titleView;
    private WheelViewEx monthDayWheel;
    private WheelViewEx hourWheel;
    private WheelViewEx minuteWheel;
    private SwitchButton switchAllDay;
    private ViewGroup allDayTimePicker;
    private ViewGroup defaultTimePicker;
    private View backButton;

    /**
     * Stays null until the all-day picker is first shown; syncTimePicker does nothing while it is
     * null.
     */
    private WheelTime timePicker;

    /**
     * Working copy of the chosen moment, shared by all wheels and the all-day picker. It starts at
     * the current time and keeps that value if the view model has no time for this type.
     */
    private final Calendar calendar = Calendar.getInstance();
    private ScheduleConfigDialogViewModel viewModel;

    /**
     * Passed to WheelTime as its last constructor argument.
     */
    private final int itemSpacing = 16;

    /**
     * The int value, not the enum itself, is what create stores under "time_type".
     */
    public enum TimeType {
        START_TIME(0),
        END_TIME(1);

        private final int value;

        TimeType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final TimePickerFragment create(TimeType timeType) {
            Bundle args = new Bundle();
            args.putInt("time_type", timeType.getValue());
            TimePickerFragment fragment = new TimePickerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_config_time_picker;
    }

    /**
     * A missing bundle or any stored value other than 1 falls back to START_TIME: stored 1 gives
     * END_TIME, while 0 or 5 give START_TIME.
     */
    public final TimeType getTimeType() {
        int typeValue = 0;
        Bundle args = getArguments();
        if (args != null) {
            typeValue = args.getInt("time_type", 0);
        }
        return typeValue == TimeType.END_TIME.getValue() ? TimeType.END_TIME : TimeType.START_TIME;
    }

    @Override
    protected void initViews() {
        View backView = findViewInContent(R.id.back);
        backButton = backView;

        View titleTextView = findViewInContent(R.id.tv_title);
        titleView = (TextView) titleTextView;

        View defaultPickerView = findViewInContent(R.id.time_picker_default);
        defaultTimePicker = (ViewGroup) defaultPickerView;

        View allDayPickerView = findViewInContent(R.id.time_picker_all_day);
        allDayTimePicker = (ViewGroup) allDayPickerView;

        View monthDayView = findViewInContent(R.id.wheel_month_day);
        monthDayWheel = (WheelViewEx) monthDayView;

        View hourView = findViewInContent(R.id.wheel_hour);
        hourWheel = (WheelViewEx) hourView;

        View minuteView = findViewInContent(R.id.wheel_minute);
        minuteWheel = (WheelViewEx) minuteView;

        View switchView = findViewInContent(R.id.switch_all_day);
        switchAllDay = (SwitchButton) switchView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // requireActivity throws if the fragment is not attached, so this runs only while an
        // activity is present.
        viewModel = ScheduleConfigDialogViewModel.Companion.create(requireActivity());
        Boolean isAllDay = viewModel.getAllDay().getValue();
        // An unset all-day flag is treated as false, so the hour and minute wheels are shown.
        if (isAllDay == null) {
            isAllDay = Boolean.FALSE;
        }

        updateTitle();
        // Must run before applyAllDayMode, because setupWheels and syncTimePicker position
        // themselves from the calendar.
        syncCalendarWithViewModel();
        applyAllDayMode(isAllDay.booleanValue());
        setupAllDaySwitch(isAllDay.booleanValue());

        this.backButton.setOnClickListener((v) -> onBackClicked(this, v));
    }

    /**
     * Only the value for this fragment's type is read. A null value leaves the calendar unchanged.
     */
    private void syncCalendarWithViewModel() {
        TimeType type = getTimeType();
        switch (type) {
            case START_TIME:

                Long startTime = this.viewModel.getStartTime().getValue();
                if (startTime != null) {
                    long timeMillis = startTime.longValue();
                    calendar.setTimeInMillis(timeMillis);
                }
                break;
            case END_TIME:

                Long endTime = this.viewModel.getEndTime().getValue();
                if (endTime != null) {
                    long timeMillis = endTime.longValue();
                    calendar.setTimeInMillis(timeMillis);
                }
                break;
        }
    }

    /**
     * Each wheel is positioned from the calendar and then given its listener, and each listener
     * reports back through onTimeChanged.
     */
    private void setupWheels() {
        WheelViewEx monthDayWheel = this.monthDayWheel;

        monthDayWheel.setAdapter(new ArrayWheelAdapter<>(new MonthDayProvider()));
        monthDayWheel.setCurrentItem(1073741823);
        monthDayWheel.setTime(calendar.getTimeInMillis());
        monthDayWheel.setOnTimeSelectedListener((timeMillis) -> { 
            onDateSelected(this, timeMillis); 
        });

        WheelViewEx hourWheel = this.hourWheel;
        // The range starts at 0, so an item index equals the hour or minute: at 14:30 the hour
        // wheel sits on item 14 and the minute wheel on item 30.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        hourWheel.setOnItemSelectedListener2((index) -> { 
            onHourSelected(this, index); 
        });

        WheelViewEx minuteWheel = this.minuteWheel;
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        minuteWheel.setOnItemSelectedListener2((index) -> { 
            onMinuteSelected(this, index); 
        });
    }

    /**
     * The date wheel supplies a full timestamp. The hour and minute are then put back from their
     * wheels, so changing the day keeps the chosen time of day: a new date with wheels on 9 and 45
     * gives that date at 09:45.
     */
    private static void onDateSelected(TimePickerFragment fragment, long timeMillis) {
        fragment.calendar.setTimeInMillis(timeMillis);
        // The hour wheel runs 0..23, so its item index is the hour itself.
        fragment.calendar.set(Calendar.HOUR_OF_DAY, fragment.hourWheel.getCurrentItem());
        // The minute wheel runs 0..59, so its index is the minute.
        fragment.calendar.set(Calendar.MINUTE, fragment.minuteWheel.getCurrentItem());
        fragment.onTimeChanged(fragment.calendar.getTimeInMillis());
    }

    /**
     * Only the hour field changes, and the date and minute in the calendar are kept. The hour is
     * read from the wheel's current item, not from the index argument.
     */
    private static void onHourSelected(TimePickerFragment fragment, int index) {
        fragment.calendar.set(Calendar.HOUR_OF_DAY, fragment.hourWheel.getCurrentItem());
        fragment.onTimeChanged(fragment.calendar.getTimeInMillis());
    }

    private static void onMinuteSelected(TimePickerFragment fragment, int index) {
        fragment.calendar.set(Calendar.MINUTE, fragment.minuteWheel.getCurrentItem());
        fragment.onTimeChanged(fragment.calendar.getTimeInMillis());
    }

    private void setupAllDaySwitch(boolean defaultValue) {
        // The checked state is set before the listener is attached, so the initial value does not
        // trigger onAllDayChanged.
        this.switchAllDay.setChecked(defaultValue);

        this.switchAllDay.setOnCheckedChangeListener((buttonView, isChecked) -> { 
            onAllDayChanged(this, buttonView, isChecked); 
        });
    }

    /**
     * The new flag is always written to the view model. The pickers are swapped only when it
     * differs from the previous stored value, with null counting as false: stored null and checked
     * false writes false and swaps nothing.
     */
    private static void onAllDayChanged(TimePickerFragment fragment, CompoundButton buttonView, boolean checked) {

        Boolean allDayValue = fragment.viewModel.getAllDay().getValue();
        boolean currentAllDay = allDayValue == null ? Boolean.FALSE : allDayValue;
        fragment.viewModel.getAllDay().setValue(checked);

        if (currentAllDay == checked) return;

        if (checked) {
            fragment.showAllDayPicker();
        } else {
            fragment.showDefaultPicker();
        }
    }

    /**
     * The wheels are set up even in all-day mode, so switching back to the default picker later
     * finds them ready.
     */
    private void applyAllDayMode(boolean allDay) {
        setupWheels();
        if (allDay) {
            showAllDayPicker();
        } else {
            showDefaultPicker();
        }
    }

    private void showAllDayPicker() {
        // Only one of the two pickers is shown at a time.
        this.defaultTimePicker.setVisibility(View.GONE);
        
        this.allDayTimePicker.setVisibility(View.VISIBLE);
        
        // Built lazily. initTimePicker already syncs the picker, so on the first show it is synced
        // twice.
        if (this.timePicker == null) {
            initTimePicker();
        }
        syncTimePicker();
    }

    private void showDefaultPicker() {
        this.defaultTimePicker.setVisibility(View.VISIBLE);
        
        this.allDayTimePicker.setVisibility(View.GONE);
        syncWheels();
    }

    /**
     * Builds the WheelTime inside the all-day container with a six-flag array in which only the
     * first three flags are enabled.
     */
    private void initTimePicker() {
        ViewGroup allDayPicker = this.allDayTimePicker;
        
        boolean[] components = {true, true, true, false, false, false};
        WheelTime picker = new WheelTime(allDayPicker, components, Gravity.CENTER, itemSpacing);
        
        this.timePicker = picker;
        picker.setLunarMode(false);
        // Called after timePicker is assigned, because syncTimePicker returns early while the
        // field is null.
        syncTimePicker();
        
        picker.setCyclic(true);
        picker.setCenterLabel(Boolean.FALSE);
        // Follows the same path as onTimeChanged: the calendar is updated first, so syncWheels
        // later shows the chosen date on the default wheels.
        picker.setSelectChangeCallback(new ISelectTimeCallback() {
            @Override
            public void onTimeChanged(long millis) {
                calendar.setTimeInMillis(millis);
                TimeType type = getTimeType();
                switch (type) {
                    case START_TIME:
                        applyStartTime(millis);
                        break;
                    case END_TIME:
                        applyEndTime(millis);
                        break;
                }
            }

            @Override
            public void onTextChanged(String value) {
            }
        });
    }

    /**
     * Copies the calendar's fields, from year down to second, into the picker.
     */
    private void syncTimePicker() {
        WheelTime picker = this.timePicker;
        if (picker != null) {
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based (January is 0), and it is passed on unchanged.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            
            picker.setPicker(year, month, day, hour, minute, second);
        }
    }

    /**
     * Puts the default wheels back in line with the calendar, which the all-day picker may have
     * changed.
     */
    private void syncWheels() {
        this.monthDayWheel.setTime(calendar.getTimeInMillis());
        
        this.hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        
        this.minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * The title text depends only on the time type and is set once, from onActivityCreated.
     */
    private void updateTitle() {
        TimeType type = getTimeType();
        switch (type) {
            case START_TIME:
                this.titleView.setText("开始时间");
                break;
            case END_TIME:
                this.titleView.setText("结束时间");
                break;
        }
    }

    /**
     * Routes a timestamp from the default wheels to the view model field for this fragment's type.
     */
    private void onTimeChanged(long timeMillis) {
        TimeType type = getTimeType();
        switch (type) {
            case START_TIME:
                applyStartTime(timeMillis);
                break;
            case END_TIME:
                applyEndTime(timeMillis);
                break;
        }
    }

    // Moves the end time along so that the duration stays the same.
    private void applyStartTime(long timeMillis) {
        // The duration is taken before the start is overwritten: start 10:00 and end 11:30 give 90
        // minutes, so a new start of 14:00 moves the end to 15:30.
        long endTime = this.viewModel.getEndTime().getValue();
        
        long startTime = this.viewModel.getStartTime().getValue();
        
        long duration = endTime - startTime;
        
        this.viewModel.getStartTime().setValue(timeMillis);
        
        this.viewModel.getEndTime().setValue(timeMillis + duration);
        
        // Set after every applied change, whether it came from the start or the end picker.
        this.viewModel.setTimeInstalled(true);
    }

    // An end time before the start time pulls the start time back to it.
    private void applyEndTime(long timeMillis) {
        // With start 10:00, choosing an end of 09:00 moves the start to 09:00 and sets the end to
        // 09:00, which leaves a zero duration.
        long startTime = this.viewModel.getStartTime().getValue();
        
        if (timeMillis < startTime) {
            this.viewModel.getStartTime().setValue(timeMillis);
        }
        
        this.viewModel.getEndTime().setValue(timeMillis);
        
        this.viewModel.setTimeInstalled(true);
    }

    /**
     * Pops the back stack only while the fragment is attached; a detached fragment ignores the
     * click.
     */
    private static void onBackClicked(TimePickerFragment fragment, View it) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                supportFragmentManager.popBackStack();
            }
        }
    }
}
