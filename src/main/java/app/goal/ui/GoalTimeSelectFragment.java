/*
 * Lets the user pick a time of day and a repeat mode for a goal, then posts the choice as a
 * RepeatConfig event and finishes the activity. A TimeModeAdapter in the RecyclerView holds the
 * selected mode. Choosing mode 3 or 5 opens a week or month picker whose listener writes back
 * weekDay or monthDay. The time picker's listener writes the hour and minute text views directly,
 * and those views are the only store of the time: they are parsed back to integers when the picker
 * reopens and when OK is pressed. Earlier choices are restored from a Goal kept in the saved
 * instance bundle.
 */
package app.goal.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.goal.RepeatConfig;
import app.goal.theme.BaseToolbarFragment;
import app.goal2.RepeatProperty;
import app.goals.adapter.TimeModeAdapter;
import app.picker2.MonthPickerDialog;
import app.picker2.TimePickerDialog;
import app.picker2.WeekPickerDialog;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.Calendar;

import kotlin.Unit;

public final class GoalTimeSelectFragment extends BaseToolbarFragment {

    private TextView hourView;
    private TextView minuteView;
    private RecyclerView timeRecycler;

    /**
     * Kept in Calendar.DAY_OF_WEEK numbering (1 for Sunday to 7 for Saturday), as the fallback and
     * the conversion in onRightClick assume; 0 means not yet chosen.
     */
    private int weekDay;
    /**
     * Day of the month; 0 means none chosen, and onRightClick then falls back to today's date.
     */
    private int monthDay;
    public TimeModeAdapter adapter;
    private LinearLayout timeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goal_select_time_layout;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setTitleTextRes(R.string.goal_time_title);
        setTitleRightTextRes(R.string.ok);
        FragmentActivity fragmentActivity = requireActivity();
        // Only modes 3 and 5 open a picker; any other mode only changes the adapter's selection.
        adapter = new TimeModeAdapter(fragmentActivity, mode -> {
            switch (mode) {
                case 3:
                    WeekPickerDialog weekPickerDialog = new WeekPickerDialog();
                    weekPickerDialog.setSelectedDay(weekDay);
                    weekPickerDialog.setOnDaySelectedListener(new RepeatDayListener(this));
                    weekPickerDialog.show(requireFragmentManager(), "");
                    break;
                case 5:
                    MonthPickerDialog monthPickerDialog = new MonthPickerDialog();
                    // The picker is given one less than the stored day, so day 15 is passed as 14.
                    monthPickerDialog.setSelectedMonth(monthDay - 1);
                    monthPickerDialog.setOnMonthSelectedListener(new MonthDayListener(this));
                    monthPickerDialog.show(requireFragmentManager(), "");
                    break;
            }
            return Unit.INSTANCE;
        });
        if (savedInstanceState != null) {
            Goal goal = savedInstanceState.getParcelable("model_goal");
            if (goal != null) {
                RepeatProperty repeatProperty = goal.toRepeatProperty();
                int hour = repeatProperty.getHour();
                int minute = repeatProperty.getMinute();
                monthDay = repeatProperty.getDay();
                weekDay = repeatProperty.getCalendarWeekDay();
                // Pads to two digits, so 7 shows as "07" and 12 stays "12"; the text is later
                // parsed back with Integer.parseInt.
                hourView.setText(hour < 10 ? "0" + hour : String.valueOf(hour));
                minuteView.setText(minute < 10 ? "0" + minute : String.valueOf(minute));

                int mode = -1;
                // Goal repeat modes 0 to 3 map to the same adapter positions, mode 5 maps to
                // position 4, and any other mode leaves -1 as the selection.
                switch (goal.getRepeatMode()) {
                    case 0:
                        mode = 0;
                        break;
                    case 1:
                        mode = 1;
                        break;
                    case 2:
                        mode = 2;
                        break;
                    case 3:
                        mode = 3;
                        break;
                    case 5:
                        mode = 4;
                        break;
                }
                adapter.setSelectedPosition(mode);
            }
        }
        timeRecycler.setAdapter(adapter);
        timeLayout.setOnClickListener(v -> {
            TimePickerDialog picker = new TimePickerDialog();
            // Resetting the calendar to time zero first means only the hour and minute set next
            // come from this screen.
            picker.getCalendar().setTimeInMillis(0);
            picker.getCalendar().set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourView.getText().toString()));
            picker.getCalendar().set(Calendar.MINUTE, Integer.parseInt(minuteView.getText().toString()));
            picker.setOnTimeSetListener(new TimeSetListener(this));
            picker.show(requireFragmentManager(), "");
        });
    }

    public final void setAdapter(TimeModeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hourView = (TextView) findViewByIdNoNull(R.id.tv_hour);
        minuteView = (TextView) findViewByIdNoNull(R.id.tv_min);
        timeRecycler = (RecyclerView) findViewByIdNoNull(R.id.time_recycler);
        // initContent writes to these views, so they must be bound here before it runs.
        timeLayout = (LinearLayout) findViewByIdNoNull(R.id.ll_time);
    }

    /**
     * initContent reads the goal from the saved state when there is one, so it is kept there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the goal from the fragment arguments; with no arguments a null is stored and
        // initContent skips the restore.
        outState.putParcelable("model_goal", getArguments() == null ? null : getArguments().getParcelable("model_goal"));
    }

    @Override
    protected void onRightClick(View view) {
        int hour = Integer.parseInt(hourView.getText().toString());
        int minute = Integer.parseInt(minuteView.getText().toString());

        RepeatProperty repeatProperty = new RepeatProperty();
        repeatProperty.setHour(hour);
        repeatProperty.setMinute(minute);

        // Today's date at the chosen hour and minute, with seconds and milliseconds zeroed,
        // supplies both the fallback day values and the event timestamp.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, hour);
        instance.set(Calendar.MINUTE, minute);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        switch (adapter.getRepeatCount()) {
            case 3:
                // In weekly mode an unpicked weekday defaults to today's day of the week; the
                // monthly case below defaults to today's day of the month in the same way.
                if (weekDay == 0) {
                    weekDay = instance.get(Calendar.DAY_OF_WEEK);
                }
                break;
            case 5:
                if (monthDay == 0) {
                    monthDay = instance.get(Calendar.DAY_OF_MONTH);
                }
                break;
        }
        // Converts Sunday-first numbering to Monday-first: Sunday 1 becomes 7, Monday 2 becomes 1,
        // Wednesday 4 becomes 3.
        repeatProperty.setWeek(weekDay == 1 ? 7 : weekDay - 1);
        repeatProperty.setDay(monthDay);

        // Repeat count 0 sends 0 as the time; any other count sends the timestamp built above.
        ResourceExtKt.postEvent(new RepeatConfig(adapter.getRepeatCount(), adapter.getRepeatCount() == 0 ? 0 : instance.getTimeInMillis(), repeatProperty));
        Activity it = getActivity();
        if (it != null) {
            it.finish();
        }
    }

    /**
     * Static accessor that lets TimeSetListener reach the private hour view; the minute accessor
     * below serves it the same way.
     */
    public static final TextView getHourView(GoalTimeSelectFragment fragment) {
        return fragment.hourView;
    }

    public static final TextView getMinuteView(GoalTimeSelectFragment fragment) {
        return fragment.minuteView;
    }

    public final int getMonthDay() {
        return monthDay;
    }

    public final int getWeekDay() {
        return weekDay;
    }

    public final TimeModeAdapter getAdapter() {
        return adapter;
    }

    public final void setMonthDay(int monthDay) {
        this.monthDay = monthDay;
    }

    public final void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
