/*
 * Lets the user pick a reminder type or turn reminders off, and in all-day mode also pick a time
 * of day, handing each change back to the hosting activity as its result. onCreate reads the
 * model, the all-day flag and the time from the arguments, and onViewCreated builds the list and
 * sets the switch. The switch, list-tap and time-picker callbacks each update remindModel or
 * allDayRemindTime and then call returnResult. returnResult writes both values into the activity
 * result under the same keys the arguments use. A model of type 0 means reminders are off, and
 * tapping a list item also finishes the activity.
 */
package app.repeat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker2.TimePickerDialog;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.kyleduo.switchbutton.SwitchButton;

import app.schedule.model.RemindType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import app.time.TimeUtils;
import schedule.list.RepeatAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class RemindSettingFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private View itemRemindTime;
    private TextView tvRemindTime;
    private TextView tvRemindTimeLabel;

    private SwitchButton switchRemind;
    private RepeatAdapter remindAdapter;
    /**
     * The current choice; type 0 stands for reminders off, which isRemindEnabled, setupRecycler
     * and updateEnabledState rely on.
     */
    private RemindType remindModel;

    private boolean allDayMode;
    /**
     * The reminder time for all-day mode, stored by TimeUtils.toSecondsOfDay and read back by
     * splitHoursMinutes; the default is 9 * 60 * 60 = 32400, nine hours counted in seconds.
     */
    private int allDayRemindTime;

    public static RemindSettingFragment newInstance(
            RemindType model,
            boolean allDayMode,
            int allDayRemindTime
    ) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putBoolean("all_day_mode", allDayMode);
        bundle.putInt("all_day_remind_time", allDayRemindTime);

        RemindSettingFragment fragment = new RemindSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_remind;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.switchRemind = (SwitchButton) requireViewInContent(R.id.sb_remind_enabled);
        this.recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);
        this.itemRemindTime = requireViewInContent(R.id.item_remind_time);
        this.tvRemindTime = (TextView) requireViewInContent(R.id.tv_remind_time);
        this.tvRemindTimeLabel = (TextView) requireViewInContent(R.id.tv_remind_time_label);

        // initState must run before bindListeners, so setting the switch's starting state fires no
        // listener and writes no result. It must also run before updateEnabledState, which needs
        // the adapter built in setupRecycler.
        initState();
        bindListeners();
        updateEnabledState(isRemindEnabled());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.set_remind);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.remindModel = getArguments().getParcelable("model");
            this.allDayMode = getArguments().getBoolean("all_day_mode", false);
            // Missing keys fall back to a screen that is not in all-day mode and to the 32400
            // default.
            this.allDayRemindTime = getArguments().getInt("all_day_remind_time", 9 * 60 * 60);

        } else {
            // Without arguments, the first entry of RemindType.loadAll() is used and allDayMode
            // keeps its default of false.
            this.remindModel = (RemindType) RemindType.loadAll().get(0);
            this.allDayRemindTime = 9 * 60 * 60;
        }
        // A null model from the arguments also falls back to the first loaded type, and this
        // replaces any passed-in remind time with 32400.
        if (this.remindModel == null) {
            this.remindModel = (RemindType) RemindType.loadAll().get(0);
            this.allDayRemindTime = 9 * 60 * 60;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // While reminders are off, the list stays visible but taps do nothing.
        if (!isRemindEnabled()) return;

        RemindType item = (RemindType) adapter.getItem(position);

        if (item != null) {
            this.remindModel = item;
            this.remindAdapter.setSelectedValue(item.getType());
            // The result is written before finishing, so the activity closes carrying the tapped
            // type.
            this.returnResult();
            this.requireActivity().finish();
        }
    }

    private void bindListeners() {
        this.switchRemind.setOnCheckedChangeListener(this::onSwitchChanged);
        this.itemRemindTime.setOnClickListener(this::onRemindTimeClick);
    }

    private boolean isRemindEnabled() {
        return this.remindModel.getType() != 0;
    }

    private void initState() {
        this.switchRemind.setCheckedImmediately(this.isRemindEnabled());
        this.setupRecycler();

        if (this.allDayMode) {
            Pair<Integer, Integer> hm = TimeUtils.splitHoursMinutes(this.allDayRemindTime);
            this.tvRemindTime.setText(TimeUtils.formatHourMinute(hm.first, hm.second));
            this.remindAdapter.setDescription(TimeUtils.formatHourMinute(hm.first, hm.second));
            this.itemRemindTime.setVisibility(View.VISIBLE);
        } else {
            this.itemRemindTime.setVisibility(View.GONE);
        }
    }

    private void setupRecycler() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.remindAdapter = new RepeatAdapter();
        this.remindAdapter.bindToRecyclerView(recyclerView);
        this.remindAdapter.setOnItemClickListener(this);
        // With reminders off, type 1 is highlighted so that turning the switch on picks it up
        // through getSelectedItem.
        if (this.remindModel.getType() == 0) {
            this.remindAdapter.setSelectedValue(1);
        } else {
            this.remindAdapter.setSelectedValue(this.remindModel.getType());
        }
        this.remindAdapter.replaceData(this.buildModelList());
        // Descriptions are set from the remind time in initState and onTimeSelected and are shown
        // only in all-day mode.
        this.remindAdapter.setShowDescription(this.allDayMode);
    }

    private List<RemindType> buildModelList() {
        List<RemindType> models = new ArrayList<>();

        // All-day mode offers types 1, 7, 8 and 9; otherwise types 1 through 9 appear in ascending
        // order.
        models.add(RemindType.ofType(1));

        if (!this.allDayMode) {
            models.add(RemindType.ofType(2));
            models.add(RemindType.ofType(3));
            models.add(RemindType.ofType(4));
            models.add(RemindType.ofType(5));
            models.add(RemindType.ofType(6));
        }

        models.add(RemindType.ofType(7));
        models.add(RemindType.ofType(8));
        models.add(RemindType.ofType(9));

        return models;
    }


    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Turning the switch on restores the highlighted list item, and setModel substitutes
            // type 1 if the adapter returns null; turning it off stores type 0.
            this.setModel(this.remindAdapter.getSelectedItem());
        } else {
            this.remindModel = RemindType.ofType(0);
        }
        // Every toggle rewrites the activity result, so leaving by back still delivers the latest
        // state.
        this.returnResult();
        this.updateEnabledState(isChecked);
    }

    private void onRemindTimeClick(View v) {
        this.showTimePicker();
    }

    /**
     * Time-set callback for the picker, which hands over hour and minute as strings; the Kotlin
     * Unit return type is satisfied with null.
     */
    private Unit onTimeSelected(String hour, String min) {
        int h = Integer.parseInt(hour);
        int m = Integer.parseInt(min);

        // The new time is saved and returned before the description and the row text are
        // refreshed.
        this.allDayRemindTime = TimeUtils.toSecondsOfDay(h, m);
        this.returnResult();

        String timeText = TimeUtils.formatHourMinute(h, m);
        this.remindAdapter.setDescription(timeText);
        this.tvRemindTime.setText(timeText);

        return null;
    }

    private void setModel(RemindType model) {
        if (model == null) {
            this.remindModel = RemindType.ofType(1);
        } else {
            this.remindModel = model;
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("model", this.remindModel);
        intent.putExtra("all_day_remind_time", this.allDayRemindTime);
        requireActivity().setResult(Activity.RESULT_OK, intent);
    }

    private void showTimePicker() {
        Pair<Integer, Integer> hm = TimeUtils.splitHoursMinutes(this.allDayRemindTime);
        int hour = hm.first;
        int min = hm.second;

        TimePickerDialog dialog = new TimePickerDialog();
        // Starting from millisecond 0 gives a fixed date, so only the hour and minute set next
        // carry the stored time.
        dialog.getCalendar().setTimeInMillis(0);

        dialog.getCalendar().set(Calendar.HOUR_OF_DAY, hour);
        dialog.getCalendar().set(Calendar.MINUTE, min);

        dialog.setOnTimeSetListener(this::onTimeSelected);

        dialog.show(this.requireFragmentManager(), "");
    }

    private void updateEnabledState(boolean enabled) {

        // Disabling greys out the list and stops the time row from taking clicks, and its label
        // and value drop to half opacity.
        this.remindAdapter.setEnabled(enabled);

        this.itemRemindTime.setClickable(enabled);
        this.itemRemindTime.setFocusable(enabled);

        float alpha = enabled ? 1f : 0.5f;

        tvRemindTimeLabel.setAlpha(alpha);
        tvRemindTime.setAlpha(alpha);
    }
}
