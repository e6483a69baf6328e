/*
 * Shows the schedule settings held in a view model (category, start time and end time) and sends
 * taps on each row to the host activity's picker screens. onCreate gets the view model from the
 * activity. Each time a view lifecycle owner appears, onCreate subscribes the row updaters to the
 * category, time and all-day values. initViews looks up the views and attaches the click handlers.
 * The observers are tied to the view lifecycle, so they stop when the view is destroyed and are
 * registered again for a new view.
 */
package app.schedule.config;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.schedule.category.ScheduleCategoryKt;
import app.schedule.model.ThemeColors;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.shortcuts.activity.ScheduleConfigDialogActivity;
import cn.cynevik.assistant.android.shortcuts.viewmodel.ScheduleConfigDialogViewModel;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Locale;

import startup.Bootstrap;
import startup.Startup;

public final class ScheduleConfigDetailFragment extends BaseFragment {
    private TextView tvCancel;
    private TextView tvOk;

    private View rowCalendar;
    private RoundedColorView calendarColor;
    private TextView tvCalendar;

    private View rowStartTime;
    private TextView tvStartTime;

    private View rowEndTime;
    private TextView tvEndTime;

    /**
     * Formats year, month, day and 24-hour time using the device's default locale; the all-day
     * pattern below replaces the time with a fixed all-day label.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private final SimpleDateFormat allDayFormat = new SimpleDateFormat("yyyy年MM月dd日 全天", Locale.getDefault());

    private ScheduleConfigDialogViewModel viewModel;

    private void bindClicks() {
        tvCancel.setOnClickListener(v -> Bootstrap.starter.start());
        tvOk.setOnClickListener(v -> Startup.launcher.launch());

        rowCalendar.setOnClickListener(v -> {
            // Row taps do nothing when the host activity is not a ScheduleConfigDialogActivity.
            if (getActivity() instanceof ScheduleConfigDialogActivity) {
                ((ScheduleConfigDialogActivity) getActivity()).showCategoryFragment();
            }
        });

        rowStartTime.setOnClickListener(v -> {
            if (getActivity() instanceof ScheduleConfigDialogActivity) {
                ((ScheduleConfigDialogActivity) getActivity()).showStartTimeFragment();
            }
        });

        rowEndTime.setOnClickListener(v -> {
            if (getActivity() instanceof ScheduleConfigDialogActivity) {
                ((ScheduleConfigDialogActivity) getActivity()).showEndTimeFragment();
            }
        });
    }

    private void observeViewModel(LifecycleOwner owner) {
        // Once a value has been set, LiveData delivers it when the owner becomes active, so the
        // rows are filled on display without a separate first update.
        viewModel.getScheduleCategory().observe(owner, entity -> updateCalendarRow());
        viewModel.getStartTime().observe(owner, t -> updateStartTimeText());
        viewModel.getEndTime().observe(owner, t -> updateEndTimeText());
        // The all-day flag decides which format applies, so both time texts are redrawn when it
        // changes.
        viewModel.getAllDay().observe(owner, allDay -> {
            updateStartTimeText();
            updateEndTimeText();
        });
    }

    private void updateCalendarRow() {
        ScheduleCategoryEntity entity = (ScheduleCategoryEntity) viewModel.getScheduleCategory().getValue();
        if (entity == null) {
            // With no category chosen, the row falls back to the colour from
            // ThemeColors.getThemeColor(0) and a fixed placeholder label.
            calendarColor.setBackgroundColor(ThemeColors.getThemeColor(0));
            tvCalendar.setText("日历");
        } else {
            calendarColor.setBackgroundColor(ScheduleCategoryKt.toColorInt(entity));
            tvCalendar.setText(entity.getCategoryName());
        }
    }

    private void updateStartTimeText() {
        Boolean allDay = (Boolean) viewModel.getAllDay().getValue();
        // A null all-day value counts as false. The start time must be non-null here, because
        // SimpleDateFormat.format throws IllegalArgumentException for null.
        if (allDay != null ? allDay.booleanValue() : false) {
            tvStartTime.setText(allDayFormat.format(viewModel.getStartTime().getValue()));
        } else {
            tvStartTime.setText(dateTimeFormat.format(viewModel.getStartTime().getValue()));
        }
    }

    private void updateEndTimeText() {
        Boolean allDay = (Boolean) viewModel.getAllDay().getValue();
        // Uses the same rule as the start time: null all-day counts as false, and the end time
        // must be non-null when this is called.
        if (allDay != null ? allDay.booleanValue() : false) {
            tvEndTime.setText(allDayFormat.format(viewModel.getEndTime().getValue()));
        } else {
            tvEndTime.setText(dateTimeFormat.format(viewModel.getEndTime().getValue()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_config_detail;
    }

    @Override
    protected void initViews() {
        tvCancel = (TextView) findViewInContent(R.id.tv_cancel);
        Intrinsics.checkNotNull(tvCancel);
        tvOk = (TextView) findViewInContent(R.id.tv_ok);
        Intrinsics.checkNotNull(tvOk);
        rowCalendar = findViewInContent(R.id.row_calendar);
        Intrinsics.checkNotNull(rowCalendar);
        calendarColor = (RoundedColorView) findViewInContent(R.id.calendar_color);
        Intrinsics.checkNotNull(calendarColor);
        tvCalendar = (TextView) findViewInContent(R.id.tv_calendar);
        Intrinsics.checkNotNull(tvCalendar);
        rowStartTime = findViewInContent(R.id.row_start_time);
        Intrinsics.checkNotNull(rowStartTime);
        tvStartTime = (TextView) findViewInContent(R.id.tv_start_time);
        Intrinsics.checkNotNull(tvStartTime);
        rowEndTime = findViewInContent(R.id.row_end_time);
        Intrinsics.checkNotNull(rowEndTime);
        tvEndTime = (TextView) findViewInContent(R.id.tv_end_time);
        Intrinsics.checkNotNull(tvEndTime);
        bindClicks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScheduleConfigDialogViewModel.Companion companion = ScheduleConfigDialogViewModel.Companion;
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
        viewModel = companion.create(activity);
        // Observing the view lifecycle owner instead of the fragment stops the view-model
        // observers from outliving each view that is created.
        getViewLifecycleOwnerLiveData().observe(this, owner -> {
            Intrinsics.checkNotNull(owner);
            observeViewModel(owner);
        });
    }
}
