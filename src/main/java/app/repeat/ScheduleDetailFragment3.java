/*
 * Shows one schedule entity read-only: its content, location and remark, a date line or a
 * start/end pair, and a time view placed on the entity's day alongside the events that overlap it.
 * onCreate pulls the entity from the "schedule" argument and clears its split times for cross-day
 * copies. initViews looks up the views and calls bindEntity, which fills the text and asks
 * SchedulePresenter for that day's events. The presenter answers through showOverlapping, which
 * passes the events at the entity's split start to the time view.
 */
package app.repeat;

import reminder.RemindDayCalculator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.view.DetailTimeViewV2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

import agenda2.AgendaIndex;

import app.schedule.model.ThemeColors;
import app.schedule2.OverlapView;
import app.schedule2.SchedulePresenter;
import app.util.CalendarUtils;
import app.util.DateUtils;
import lunar.LunarCalendar;

public final class ScheduleDetailFragment3 extends BaseFragment implements OverlapView {

    public static final Companion Companion = new Companion(null);

    private TextView contentView5, locationView, date1View, date2View, remarkView;
    private DetailTimeViewV2 detailTimeView;
    private ScheduleEntity scheduleEntity;
    private final SchedulePresenter schedulePresenter = new SchedulePresenter(this);

    /**
     * A Kotlin-style companion holder; its public constructor taking DefaultConstructorMarker only
     * delegates to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The entity travels in the arguments under "schedule". onCreate reads it back from that
         * key, so the two keys must match.
         */
        public final ScheduleDetailFragment3 newInstance(ScheduleEntity scheduleEntity) {
            // A null entity throws here instead of being stored in the arguments.
            Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
            ScheduleDetailFragment3 fragment = new ScheduleDetailFragment3();
            Bundle bundle = new Bundle();
            bundle.putParcelable("schedule", scheduleEntity);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private String formatLunarDate(long millis) {
        // The date fields are read in the GMT+8 calendar from CalendarUtils, not in the device's
        // zone.
        Calendar calendar = CalendarUtils.getGmt8Calendar();
        calendar.setTimeInMillis(millis);
        // Calendar months count from 0, so one is added for solarToLunar, and the returned month
        // is moved back by one for formatLunarDate. The fourth element compared with 1 becomes
        // formatLunarDate's last argument. For example, a March date has MONTH 2 and is passed as
        // 3.
        int[] lunar = LunarCalendar.solarToLunar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        return RemindDayCalculator.formatLunarDate(requireActivity(), lunar[0], lunar[1] - 1, lunar[2], lunar[3] == 1);
    }

    private void splitCrossDayTime(ScheduleEntity entity) {
        // A null entity is skipped. Split times are set to -1 only for an entity marked cross-day
        // that is not the original, so originals and single-day entities keep their split range
        // for the time view and the overlap lookup.
        if (entity == null) return;
//      处理跨天
        if (entity.isCrossDay() && !entity.isCrossDayOriginal()) {
            entity.setStartTimeSplit(-1);
            entity.setEndTimeSplit(-1);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindEntity(ScheduleEntity entity) {
        contentView5.setText(entity.getContent());
        locationView.setText(entity.getLocation());
        // A null or empty location hides the row.
        locationView.setVisibility(TextUtils.isEmpty(entity.getLocation()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(entity.getRemark())) {
            remarkView.setVisibility(View.GONE);
            remarkView.setText("");
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(entity.getRemark());
        }

        long startMs = entity.getStartTimeMs();
        long endMs = entity.getEndTimeMs();

        // A start and end on the same day give a single line. Otherwise date2View shows the end,
        // and both lines get 开始：/结束： prefixes with no lunar form.
        if (DateUtils.isSameDay(entity.getStartTimeMs(), entity.getEndTimeMs())) {
            // 同一天
            String ymd;
            if (entity.isLunar()) {
                // 农历显示
                ymd = formatLunarDate(startMs) + " " + DateUtils.getWeekdayName(startMs, true);
            } else {
                ymd = DateUtils.formatYearMonthDay(new Date(startMs)) + " " + DateUtils.getWeekdayName(startMs, true);
            }
            String time;
            if (entity.getAllDay()) {
                // All-day entries show 全天 instead of a start~end range.
                time = "全天";
            } else {
                time = DateUtils.formatTime(new Date(startMs)) + "~" + DateUtils.formatTime(new Date(endMs));
            }
            date1View.setText(ymd + " " + time);
            date2View.setVisibility(View.GONE);
        } else {
            if (entity.getAllDay()) {
                date1View.setText("开始：" + DateUtils.formatYearMonthDay(new Date(startMs)) + " " + DateUtils.getWeekdayName(startMs, true));
                date2View.setText("结束：" + DateUtils.formatYearMonthDay(new Date(endMs)) + " " + DateUtils.getWeekdayName(endMs, true));
            } else {
                date1View.setText("开始：" + DateUtils.formatYearMonthDay(new Date(startMs)) + " " + DateUtils.getWeekdayName(startMs, true) + " " + DateUtils.formatTime(new Date(startMs)));
                date2View.setText("结束：" + DateUtils.formatYearMonthDay(new Date(endMs)) + " " + DateUtils.getWeekdayName(endMs, true) + " " + DateUtils.formatTime(new Date(endMs)));
            }
            date2View.setVisibility(View.VISIBLE);
        }

        // The time view is driven by the split times rather than startMs and endMs, so a cleared
        // split of -1 reaches it as is.
        detailTimeView.setDisplayRange(
                entity.getStartTimeSplit(),
                entity.getEndTimeSplit(),
                entity.getContent(),
                entity.getAllDay()
        );

        detailTimeView.setEventColor(ThemeColors.getThemeColor(entity.getColor()));


        // The day bounds use the device's default zone, unlike the GMT+8 calendar in
        // formatLunarDate, and are converted from milliseconds to seconds for the presenter.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(entity.getStartTimeSplit());
        DateUtils.setToStartOfDay(calendar);
        long startDay = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long endDay = calendar.getTimeInMillis();
        schedulePresenter.loadOverlapping(entity.getUser_id(), startDay / 1000, endDay / 1000, entity);

    }

    @Override
    public void showOverlapping(AgendaIndex wrapper) {
        if (scheduleEntity != null) {
            // Only the events at the entity's split start reach the time view, and nothing is set
            // when no entity was given.
            detailTimeView.setEvents(wrapper.getEventsAt(scheduleEntity.getStartTimeSplit()));
        }
    }

    @Override
    public void showOverlapError(Throwable throwable) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe_calendar_schedule_detail;
    }

    @Override
    protected void initViews() {
        contentView5 = (TextView) findViewInContent(R.id.tv_content);
        // Each lookup is checked, so a layout without the view fails here rather than later in
        // bindEntity.
        Intrinsics.checkNotNull(contentView5);
        locationView = (TextView) findViewInContent(R.id.tv_location);
        Intrinsics.checkNotNull(locationView);
        date1View = (TextView) findViewInContent(R.id.tv_date1);
        Intrinsics.checkNotNull(date1View);
        date2View = (TextView) findViewInContent(R.id.tv_date2);
        Intrinsics.checkNotNull(date2View);
        detailTimeView = (DetailTimeViewV2) findViewInContent(R.id.time_view);
        Intrinsics.checkNotNull(detailTimeView);
        remarkView = (TextView) findViewInContent(R.id.tv_remark);
        Intrinsics.checkNotNull(remarkView);

        // Without a "schedule" argument, the views stay empty and no overlap lookup runs.
        if (scheduleEntity != null) {
            bindEntity(scheduleEntity);
        }
        hideRightText();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.schedule_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // A missing arguments bundle leaves scheduleEntity null, which both splitCrossDayTime and
        // initViews tolerate.
        scheduleEntity = (arguments != null) ? arguments.getParcelable("schedule") : null;
        splitCrossDayTime(scheduleEntity);
    }

}
