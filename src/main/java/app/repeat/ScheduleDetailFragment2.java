/*
 * Shows one schedule from the device calendar in detail and deletes it there, after the
 * WRITE_CALENDAR permission has been granted. Companion.newInstance parcels the schedule into the
 * arguments. onCreate reads it back, clears the split range of a cross-day copy and builds the
 * PermissionHelper. initViews binds the schedule and starts the SchedulePresenter overlap query,
 * whose result arrives in showOverlapping. Tapping delete goes through ensurePermission. The grant
 * callback opens a confirmation dialog, and confirming runs ScheduleEventHelper.deleteEvent on the
 * io thread. DeleteResultCallback handles the result on the main thread: it shows a toast and
 * closes the page only when the delete succeeded.
 */
package app.repeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import agenda2.AgendaIndex;
import app.dialog3.CustomAlertDialog;
import app.schedule.model.ThemeColors;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.view.DetailTimeViewV2;
import syscalendar.ScheduleEventHelper;
import java.util.Calendar;
import java.util.Date;
import app.schedule2.OverlapView;
import app.schedule2.SchedulePresenter;
import lunar.LunarCalendar;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import reminder.RemindDayCalculator;
import app.util.CalendarUtils;
import app.util.DateUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

/**
 * Implements PermissionHost so that PermissionHelper can reach this fragment through
 * getHostFragment.
 */
public final class ScheduleDetailFragment2 extends BaseFragment implements OverlapView, PermissionHelper.PermissionHost {
    public static final Companion Companion = new Companion(null);
    private DetailTimeViewV2 timeView;
    private TextView contentView;
    private TextView locationView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView remarkView;
    /**
     * Assigned in onCreate. onRightClick and onRequestPermissionsResult both throw if it is still
     * unset when they run.
     */
    private PermissionHelper<Fragment> calendarPermissionHelper;
    /**
     * Null when the arguments carried no schedule. Binding and showOverlapping then do nothing,
     * and checkDeletable reports success without deleting.
     */
    private ScheduleEntity schedule;
    /**
     * Built with this fragment as its OverlapView, which is how the events found by
     * loadOverlapping can reach showOverlapping.
     */
    private final SchedulePresenter presenter = new SchedulePresenter(this);

    public static final class Companion {
        public final ScheduleDetailFragment2 newInstance(ScheduleEntity scheduleEntity) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
            ScheduleDetailFragment2 fragment = new ScheduleDetailFragment2();
            Bundle bundle = new Bundle();
            // The key "schedule" must match the one onCreate reads back; an entity stored under
            // another key leaves the page unbound.
            bundle.putParcelable("schedule", scheduleEntity);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        /**
         * The marker is ignored. This constructor delegates to the private one and is what the
         * static Companion field is built with.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    // Deleting needs the calendar permission; the helper asks for it first
    @Override
    protected void onRightClick(View view) {
        PermissionHelper<Fragment> permissionHelper = this.calendarPermissionHelper;
        if (permissionHelper == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mCalendarPermissionHelper2");
            permissionHelper = null;
        }
        // The confirmation dialog is opened only by the grant callback registered in
        // requestCalendarPermission, never directly from here.
        permissionHelper.ensurePermission();
    }

    @Override
    protected void initViews() {
        View findViewInContent = findViewInContent(R.id.tv_content);
        kotlin.jvm.internal.Intrinsics.checkNotNull(findViewInContent);
        this.contentView = (TextView) findViewInContent;

        View findViewInContent2 = findViewInContent(R.id.tv_location);
        kotlin.jvm.internal.Intrinsics.checkNotNull(findViewInContent2);
        this.locationView = (TextView) findViewInContent2;

        View findViewInContent3 = findViewInContent(R.id.tv_date1);
        kotlin.jvm.internal.Intrinsics.checkNotNull(findViewInContent3);
        this.startDateView = (TextView) findViewInContent3;

        View findViewInContent4 = findViewInContent(R.id.tv_date2);
        kotlin.jvm.internal.Intrinsics.checkNotNull(findViewInContent4);
        this.endDateView = (TextView) findViewInContent4;

        View findViewInContent5 = findViewInContent(R.id.time_view);
        kotlin.jvm.internal.Intrinsics.checkNotNull(findViewInContent5);
        this.timeView = (DetailTimeViewV2) findViewInContent5;

        View findViewInContent6 = findViewInContent(R.id.tv_remark);
        kotlin.jvm.internal.Intrinsics.checkNotNull(findViewInContent6);
        this.remarkView = (TextView) findViewInContent6;

        ScheduleEntity scheduleEntity = this.schedule;
        if (scheduleEntity != null) {
            bindSchedule(scheduleEntity);
        }

        hideRightText();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(R.string.schedule_detail);
        setTitleRightText("删除");
        showRightText();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        this.schedule = arguments != null ? (ScheduleEntity) arguments.getParcelable("schedule") : null;
        ScheduleEntity scheduleEntity = this.schedule;
        if (scheduleEntity != null) {
            fixCrossDaySplit(scheduleEntity);
        }
        requestCalendarPermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_android_schedule_detail;
    }

    @SuppressLint({"CheckResult"})
    private final void deleteSchedule() {
        Single.create(emitter -> checkDeletable(this, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> invokeConsumer(new DeleteResultCallback(), o));
    }

    /**
     * isAllDeleted starts as true, so a null schedule reports success and closes the page without
     * touching the calendar. Otherwise the result is the boolean that deleteEvent returns for the
     * schedule's id.
     */
    private static final void checkDeletable(ScheduleDetailFragment2 this$0, SingleEmitter emitter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(emitter, "emitter");
        ScheduleEntity scheduleEntity = this$0.schedule;
        boolean isAllDeleted = true;
        if (scheduleEntity != null) {
            // requireContext is called on the io thread and throws if the fragment has been
            // detached by the time the task runs.
            Context requireContext = this$0.requireContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext(...)");
            Number id = scheduleEntity.getId();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            isAllDeleted = ScheduleEventHelper.deleteEvent(requireContext, id.longValue());
        }
        emitter.onSuccess(Boolean.valueOf(isAllDeleted));
    }

    /**
     * Adapts the subscribe consumer to the Function1 callback. The value passed in is the Boolean
     * emitted by checkDeletable.
     */
    private static final void invokeConsumer(kotlin.jvm.functions.Function1 callback, Object value) {
        callback.invoke(value);
    }

    @SuppressLint("SetTextI18n")
    private final void bindSchedule(ScheduleEntity scheduleEntity) {
        TextView textView = this.contentView;
        DetailTimeViewV2 eventColorView = null;
        if (textView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvContent");
            textView = null;
        }
        textView.setText(scheduleEntity.getContent());
        TextView textView3 = this.locationView;
        if (textView3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvLocation");
            textView3 = null;
        }
        textView3.setText(scheduleEntity.getLocation());
        TextView textView4 = this.locationView;
        if (textView4 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvLocation");
            textView4 = null;
        }
        // The text is set even when empty, so the hidden view holds the empty value.
        textView4.setVisibility(TextUtils.isEmpty(scheduleEntity.getLocation()) ? View.GONE : View.VISIBLE);
        // An empty remark is hidden and also cleared, so the view never keeps text from an earlier
        // bind.
        if (TextUtils.isEmpty(scheduleEntity.getRemark())) {
            TextView textView5 = this.remarkView;
            if (textView5 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvRemark");
                textView5 = null;
            }
            textView5.setVisibility(View.GONE);
            TextView textView6 = this.remarkView;
            if (textView6 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvRemark");
                textView6 = null;
            }
            textView6.setText("");
        } else {
            TextView textView7 = this.remarkView;
            if (textView7 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvRemark");
                textView7 = null;
            }
            textView7.setVisibility(View.VISIBLE);
            TextView textView8 = this.remarkView;
            if (textView8 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvRemark");
                textView8 = null;
            }
            textView8.setText(scheduleEntity.getRemark());
        }
        long startTimeMs = scheduleEntity.getStartTimeMs();
        long endTimeMs = scheduleEntity.getEndTimeMs();
        // A start and end on the same day give one combined line: a lunar or Gregorian date with
        // the weekday, then the all-day text or "start~end". The end view is hidden.
        if (DateUtils.isSameDay(scheduleEntity.getStartTimeMs(), scheduleEntity.getEndTimeMs())) {
            StringBuilder sb = new StringBuilder();
            sb.append(scheduleEntity.isLunar() ? formatLunarDate(startTimeMs) + " " + DateUtils.getWeekdayName(startTimeMs, true) : DateUtils.formatYearMonthDay(new Date(startTimeMs)) + " " + DateUtils.getWeekdayName(startTimeMs, true)).append(" ").append(scheduleEntity.getAllDay() ? "全天" : DateUtils.formatTime(new Date(startTimeMs)) + "~" + DateUtils.formatTime(new Date(endTimeMs)));
            TextView textView9 = this.startDateView;
            if (textView9 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate1");
                textView9 = null;
            }
            textView9.setText(sb);
            TextView textView10 = this.endDateView;
            if (textView10 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate2");
                textView10 = null;
            }
            textView10.setVisibility(View.GONE);
        } else {
            // A schedule spanning days gets a start line and an end line. Both are always
            // Gregorian whatever isLunar says, and the times are left off when the schedule is
            // all-day.
            if (scheduleEntity.getAllDay()) {
                TextView textView11 = this.startDateView;
                if (textView11 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate1");
                    textView11 = null;
                }
                textView11.setText("开始：" + DateUtils.formatYearMonthDay(new Date(startTimeMs)) + " " + DateUtils.getWeekdayName(startTimeMs, true));
                TextView textView12 = this.endDateView;
                if (textView12 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate2");
                    textView12 = null;
                }
                textView12.setText("结束：" + DateUtils.formatYearMonthDay(new Date(endTimeMs)) + " " + DateUtils.getWeekdayName(endTimeMs, true));
            } else {
                TextView textView13 = this.startDateView;
                if (textView13 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate1");
                    textView13 = null;
                }
                textView13.setText("开始：" + DateUtils.formatYearMonthDay(new Date(startTimeMs)) + " " + DateUtils.getWeekdayName(startTimeMs, true) + " " + DateUtils.formatTime(new Date(startTimeMs)));
                TextView textView14 = this.endDateView;
                if (textView14 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate2");
                    textView14 = null;
                }
                textView14.setText("结束：" + DateUtils.formatYearMonthDay(new Date(endTimeMs)) + " " + DateUtils.getWeekdayName(endTimeMs, true) + " " + DateUtils.formatTime(new Date(endTimeMs)));
            }
            // The end line is made visible on every cross-day bind, because the same-day branch
            // hides it.
            TextView textView15 = this.endDateView;
            if (textView15 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvDate2");
                textView15 = null;
            }
            textView15.setVisibility(View.VISIBLE);
        }
        DetailTimeViewV2 detailTimeViewV2 = this.timeView;
        if (detailTimeViewV2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("detailTimeView");
            detailTimeViewV2 = null;
        }
        // The time view gets the split times. These are -1 for a cross-day copy that
        // fixCrossDaySplit reset.
        detailTimeViewV2.setDisplayRange(scheduleEntity.getStartTimeSplit(), scheduleEntity.getEndTimeSplit(), scheduleEntity.getContent(), scheduleEntity.getAllDay());
        DetailTimeViewV2 detailTimeViewV22 = this.timeView;
        if (detailTimeViewV22 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("detailTimeView");
        } else {
            eventColorView = detailTimeViewV22;
        }
        eventColorView.setEventColor(ThemeColors.getThemeColor(scheduleEntity.getColor()));
        // Load the other schedules of the same day, from its start to its end
        Calendar instance = Calendar.getInstance();
        // The start of day is computed from the split time, so a value of -1 queries the local day
        // that contains one millisecond before the epoch.
        instance.setTimeInMillis(scheduleEntity.getStartTimeSplit());
        DateUtils.setToStartOfDay(instance);
        long timeInMillis = instance.getTimeInMillis();
        DateUtils.setToEndOfDay(instance);
        // Milliseconds are turned into seconds before the call. For example, an end of day of
        // 1,700,086,399,999 ms becomes 1,700,086,399.
        this.presenter.loadOverlapping(scheduleEntity.getUser_id(), timeInMillis / 1000, instance.getTimeInMillis() / 1000, scheduleEntity);
    }

    /**
     * Reached from the permission grant callback. Cancel has no listener, so only confirming leads
     * on to the delete.
     */
    private final void confirmDelete() {
        CustomAlertDialog.newBuilder(requireContext()).setMessageText("是否删除日程？").setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> onDeleteConfirmed(this, dialog, which)).show();
    }

    /**
     * The activity stays open here. Whether it closes is decided later by DeleteResultCallback
     * once the delete result is known.
     */
    private static final void onDeleteConfirmed(ScheduleDetailFragment2 this$0, DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        this$0.deleteSchedule();
    }

    @Override
    public void showOverlapping(AgendaIndex agendaIndex) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(agendaIndex, "wrapper");
        ScheduleEntity scheduleEntity = this.schedule;
        if (scheduleEntity != null) {
            DetailTimeViewV2 detailTimeViewV2 = this.timeView;
            if (detailTimeViewV2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("detailTimeView");
                detailTimeViewV2 = null;
            }
            detailTimeViewV2.setEvents(agendaIndex.getEventsAt(scheduleEntity.getStartTimeSplit()));
        }
    }

    @Override
    public void showOverlapError(Throwable th) {
    }

    // A cross-day schedule that is not the original entry gets no split range
    private final void fixCrossDaySplit(ScheduleEntity scheduleEntity) {
        if (scheduleEntity != null && scheduleEntity.isCrossDay() && !scheduleEntity.isCrossDayOriginal()) {
            scheduleEntity.setStartTimeSplit(-1);
            scheduleEntity.setEndTimeSplit(-1);
        }
    }

    /**
     * Calendar.MONTH is zero-based, so the month gets +1 for solarToLunar, and the lunar month gets
     * -1 again before formatting: solar January goes in as 1, lunar month 8 goes out as 7. Element
     * 3 marks a leap month only when it equals 1.
     */
    private final String formatLunarDate(long timeMs) {
        // The date fields come from CalendarUtils.getGmt8Calendar, not from the default calendar
        // that DateUtils uses for the Gregorian lines.
        Calendar gmt8Calendar = CalendarUtils.getGmt8Calendar();
        gmt8Calendar.setTimeInMillis(timeMs);
        int[] lunarDate = LunarCalendar.solarToLunar(gmt8Calendar.get(Calendar.YEAR), gmt8Calendar.get(Calendar.MONTH) + 1, gmt8Calendar.get(Calendar.DAY_OF_MONTH));
        Context context = requireActivity();
        int lunarYear = lunarDate[0];
        int lunarMonth = lunarDate[1] - 1;
        int lunarDay = lunarDate[2];
        int leapFlag = lunarDate[3];
        return RemindDayCalculator.formatLunarDate(context, lunarYear, lunarMonth, lunarDay, leapFlag == 1);
    }

    /**
     * An inner class, so it reaches the fragment through ScheduleDetailFragment2.this. invoke
     * casts the emitted value to Boolean, handles it and returns Unit.
     */
    public final class DeleteResultCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
        DeleteResultCallback() {
            super(1);
        }

        public final void onResult(Boolean isAllDeleted) {
            // checkDeletable always emits a non-null Boolean, so this check only fails if
            // something else is subscribed here.
            kotlin.jvm.internal.Intrinsics.checkNotNull(isAllDeleted);
            // On true it shows a success toast and finishes the activity if one is attached. On
            // false it shows a failure toast and the page stays open.
            if (isAllDeleted) {
                ToastUtils.showSuccessToast(ScheduleDetailFragment2.this.requireContext(), "删除成功");
                Activity activity = ScheduleDetailFragment2.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            ToastUtils.showFailureToast(ScheduleDetailFragment2.this.requireContext(), "删除失败");
        }

        @Override
        public Object invoke(Object obj) {
            onResult((Boolean) obj);
            return kotlin.Unit.INSTANCE;
        }
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }

    /**
     * The helper is built here and read by onRightClick and onRequestPermissionsResult, so both
     * need onCreate to have run first. The lambda opens the delete confirmation only once
     * WRITE_CALENDAR, under request code 1, is reported granted.
     */
    private void requestCalendarPermission() {
        String defaultMessage = "需要日历权限，是否授予橙历日历权限？";
        String deniedMessage = "无日历权限";
        // The title and body shown as the reason for asking for calendar access.
        PermissionHelper.PermissionRationale permissionRationale = new PermissionHelper.PermissionRationale("橙历将会用到您的日历权限",
                "用于获取手机日历日程，将手机日程保存到橙历，从而可以在橙历查看手机日程。");
        calendarPermissionHelper = new PermissionHelper<>(this, "android.permission.WRITE_CALENDAR", 1,
                defaultMessage, deniedMessage, permissionRationale,
                null, (permission, requestCode) -> onCalendarPermissionGranted(this, permission, requestCode), 64, null);
    }

    /**
     * The permission name and request code are not used. Any grant reported to this callback opens
     * the delete confirmation.
     */
    private static final void onCalendarPermissionGranted(ScheduleDetailFragment2 this$0, String permission, int requestCode) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permission, "<anonymous parameter 0>");
        this$0.confirmDelete();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper<Fragment> calendarPermissionHelper2 = this.calendarPermissionHelper;
        if (calendarPermissionHelper2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mCalendarPermissionHelper2");
            calendarPermissionHelper2 = null;
        }
        calendarPermissionHelper2.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
