/*
 * Shows one CalDAV-backed schedule in detail and lets the user delete it. Companion.newInstance
 * parcels the schedule into the arguments. onCreate reads it back and clears the split range of a
 * cross-day copy. initViews looks up the six views and binds the schedule to them. bindSchedule
 * also asks the shared SchedulePresenter for the other schedules of that day, and showOverlapping
 * hands them to the time view. Deleting goes through a confirmation dialog to a background task.
 * That task removes the event from the cached CalStore, syncs the owning account and posts a
 * refresh event. The page finishes as soon as the task is started.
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

import agenda2.AgendaIndex;
import app.caldav.CalStore;
import app.caldav.sync.CalSyncManager;
import app.dialog3.CustomAlertDialog;
import app.schedule.event.RefreshEvent;
import app.schedule.model.ThemeColors;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.view.DetailTimeViewV2;
import app.schedule2.OverlapView;
import app.schedule2.SchedulePresenter;
import lunar.LunarCalendar;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import reminder.RemindDayCalculator;
import app.util.CalendarUtils;
import app.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds the bound views as fields that initViews fills. Each bind step reads them again and throws
 * if one is still unset.
 */
public final class IcloudScheduleDetailFragment extends BaseFragment implements OverlapView {
    public static final Companion Companion = new Companion(null);
    private DetailTimeViewV2 timeView;
    private TextView contentView;
    private TextView locationView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView remarkView;
    /**
     * Null when the arguments carried no schedule. In that case initViews binds nothing,
     * showOverlapping ignores its input, and the delete task emits TRUE without deleting.
     */
    private ScheduleEntity schedule;
    /**
     * Built with this fragment as its OverlapView, which is how the events found by
     * loadOverlapping can reach showOverlapping.
     */
    private final SchedulePresenter presenter = new SchedulePresenter(this);

    public static final class Companion {
        /**
         * A fragment made with the plain constructor has no arguments, so onCreate leaves schedule
         * null and the page shows empty views.
         */
        public final IcloudScheduleDetailFragment newInstance(ScheduleEntity scheduleEntity) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scheduleEntity, "scheduleEntity");
            IcloudScheduleDetailFragment fragment = new IcloudScheduleDetailFragment();
            Bundle bundle = new Bundle();
            // The key must match the "schedule" key onCreate reads back.
            bundle.putParcelable("schedule", scheduleEntity);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }

        /**
         * The marker is ignored. This constructor only delegates to the private one, and the
         * static Companion field is built through it.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_icloud_schedule_detail;
    }

    @Override
    protected void onRightClick(View view) {
        CustomAlertDialog.newBuilder(requireContext()).setMessageText("是否删除日程？").setNegativeButton("取消", null).setPositiveButton("确定", (dialog, which) -> onDeleteConfirmed(this, dialog, which)).show();
    }

    // The page closes right away; the deletion goes on in the background
    private static final void onDeleteConfirmed(IcloudScheduleDetailFragment this$0, DialogInterface dialog, int which) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        dialog.dismiss();
        this$0.deleteScheduleAsync();
        Activity activity = this$0.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Runs runDeleteTask on the io scheduler. subscribe() is given no consumer, so the emitted
     * value is never read.
     */
    private final void deleteScheduleAsync() {
        Single.create(emitter -> runDeleteTask(this, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Reads the schedule from the fragment when the task runs, which can be after the activity has
     * started finishing. TRUE is emitted whether or not a schedule was present, so it carries no
     * outcome.
     */
    private static final void runDeleteTask(IcloudScheduleDetailFragment this$0, SingleEmitter emitter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(emitter, "emitter");
        ScheduleEntity scheduleEntity = this$0.schedule;
        if (scheduleEntity != null) {
            this$0.deleteCalendarEvent(scheduleEntity);
        }
        emitter.onSuccess(Boolean.TRUE);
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
        // An empty location is still written before being hidden.
        textView4.setVisibility(TextUtils.isEmpty(scheduleEntity.getLocation()) ? View.GONE : View.VISIBLE);
        // An empty remark both hides the view and clears its text, so nothing from an earlier bind
        // is left inside the hidden view.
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
        // A same-day schedule gets a single line. It shows the date, lunar or Gregorian, with the
        // weekday, then either the all-day text or the start and end times joined by "~". The
        // second date view is hidden.
        if (DateUtils.isSameDay(scheduleEntity.getStartTimeMs(), scheduleEntity.getEndTimeMs())) {
            StringBuilder sb = new StringBuilder();
            String dateText = scheduleEntity.isLunar() ? formatLunarDate(startTimeMs) + " " + DateUtils.getWeekdayName(startTimeMs, true) : DateUtils.formatYearMonthDay(new Date(startTimeMs)) + " " + DateUtils.getWeekdayName(startTimeMs, true);
            String timeText = scheduleEntity.getAllDay() ? "全天" : DateUtils.formatTime(new Date(startTimeMs)) + "~" + DateUtils.formatTime(new Date(endTimeMs));
            sb.append(dateText);
            sb.append(" ");
            sb.append(timeText);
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
            // A cross-day schedule gets separate start and end lines. These are always Gregorian
            // even when isLunar is set, and all-day schedules leave out the clock times.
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
            // The end line is made visible again on every cross-day bind, because a same-day bind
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
        // Takes the split times, not startTimeMs and endTimeMs. For a cross-day copy both split
        // times were set to -1 in onCreate.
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
        // A split time of -1 places the instance one millisecond before the epoch. The query then
        // covers that local day, not the schedule's own day.
        instance.setTimeInMillis(scheduleEntity.getStartTimeSplit());
        DateUtils.setToStartOfDay(instance);
        long timeInMillis = instance.getTimeInMillis();
        DateUtils.setToEndOfDay(instance);
        // Both bounds are divided by 1000, so the presenter receives seconds. For example, a day
        // start of 1,700,000,000,000 ms is passed as 1,700,000,000.
        this.presenter.loadOverlapping(scheduleEntity.getUser_id(), timeInMillis / 1000, instance.getTimeInMillis() / 1000, scheduleEntity);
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
     * Looks up the owning account while the event with this id is still in the store, then deletes
     * the event. After that it starts the account sync and posts a RefreshEvent.
     */
    private final void deleteCalendarEvent(ScheduleEntity scheduleEntity) {
        CalStore cacheInstance = WMApplication.getInstance().getCalDavProvider().getCacheInstance();
        Number id = scheduleEntity.getId();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
        CalAccount findAccountByEvent = cacheInstance.findAccountByEvent(id.longValue());
        CalStore cacheInstance2 = WMApplication.getInstance().getCalDavProvider().getCacheInstance();
        Number id2 = scheduleEntity.getId();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
        cacheInstance2.deleteEventById(id2.longValue());
        deleteCalDavAccount(findAccountByEvent);
        // Posted right after the local delete. The account sync runs on its own io thread and may
        // not have finished yet.
        RefreshEvent.instance.post();
    }

    /**
     * Calendar.MONTH is zero-based, so the month is raised by 1 for solarToLunar and the lunar
     * month lowered by 1 for formatting: solar March goes in as 3, lunar month 5 goes out as 4.
     * Only a flag of exactly 1 counts as leap.
     */
    private final String formatLunarDate(long timeMs) {
        // The year, month and day come from the calendar returned by
        // CalendarUtils.getGmt8Calendar, not from the default calendar that DateUtils uses for the
        // other date lines.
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

    private final void deleteCalDavAccount(CalAccount calAccount) {
        // A null account means the event had no owner in the store, so no sync is started.
        if (calAccount == null) {
            return;
        }
        Single.create(emitter -> runCalDavDelete(calAccount, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Runs a sync of the whole account on the io thread with a null second argument. TRUE is
     * emitted afterwards and nothing reads it.
     */
    private static final void runCalDavDelete(CalAccount calAccount, SingleEmitter emitter) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(emitter, "it");
        CalSyncManager calDavClient = WMApplication.getInstance().getCalDavProvider();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(calDavClient, "getCalDAVClient(...)");
        calDavClient.sync(calAccount, null);
        emitter.onSuccess(Boolean.TRUE);
    }
}
