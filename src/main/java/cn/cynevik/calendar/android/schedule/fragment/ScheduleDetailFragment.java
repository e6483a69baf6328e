/*
 * Shows one schedule's details and lets the user change its calendar, repeat rule and reminders.
 * The schedule comes from the parcelable argument, or from the host activity's intent ids, which
 * are looked up with the reminders on an io thread. Every load path ends in applySchedule, which
 * stores schedule, reminders and remindTime and posts true to readyData; the readyData observer
 * binds the views. Edits go to the SchedulePresenter as a RecurrenceOption, and the presenter
 * answers through saveWithReminders or showSaveError. If the first lookup finds nothing, a dialog
 * offers a sync; the sync result triggers one more lookup that can only end in an exit dialog.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.notice.activity.ReminderSettingActivity;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.activity.ScheduleEditActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleRepeatTypeActivity;
import cn.cynevik.calendar.android.schedule.dialog.ScheduleCategorySelectDialog;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.schedule.view.DetailTimeViewV2;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import com.umeng.umcrash.UMCrash;

import dialog2.EditCategoryDialog;

import app.state.StarFlag;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.schedule2.CalendarView2;
import app.schedule2.OverlapView;
import app.schedule2.ScheduleEditWithRemindersView;
import app.schedule2.SchedulePresenter;

import app.schedule.category.ScheduleCategoryKt;
import app.schedule.category.ScheduleCategoryRepository;
import app.schedule.category.RecurrenceOption;
import app.schedule.category.RecurrenceUtils;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import kotlin.Pair;
import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import app.util.DateUtils;
import app.util.ToastUtils;
import app.util.EventBusHelper;
import app.util.CalendarUtils;

import agenda2.AgendaIndex;

import app.schedule.event.ScheduleReminderEvent;
import app.schedule.event.TextEvent;

import app.events2.ValueEvent;

import app.notice.EventReminderRepository;

import app.time.ReminderUtils;

import app.schedule.model.RepeatType;
import app.schedule.model.ScheduleGroup;
import app.schedule.model.ThemeColors;

import app.base.util.UserSession;

import app.sync.SyncManager;

import schedule.list.ScheduleDetailAdapter;

import app.dialog3.CustomAlertDialog;

import reminder.RemindDayCalculator;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import lunar.LunarCalendar;

/**
 * Acts as the presenter's view for overlap results, saves and schedule groups, and as an EventBus
 * subscriber for sync results, repeat choices and schedule changes.
 */
public class ScheduleDetailFragment extends BaseFragment implements OverlapView, ScheduleEditWithRemindersView, CalendarView2 {

    /**
     * Argument key of the ScheduleEntity; newInstance writes it and loadFromArguments reads it.
     */
    private static final String KEY_MODEL = "model";

    private ScheduleEntity schedule;
    /**
     * Starts empty rather than null, so bindSchedule's non-null check holds if a change event
     * rebinds before any reminders were loaded.
     */
    private List<EventReminder> reminders = Collections.emptyList();
    /**
     * Set from the schedule in bindSchedule and from the user's pick in chooseRepeatEvent;
     * onRepeatClick and saveWithReminders read it.
     */
    protected RepeatType repeatType;
    private SchedulePresenter scheduleController;
    private EventReminderRepository dataHelper;

    /**
     * Event handlers ignore events until this is true. The model path sets it before the reminder
     * query finishes; the id path sets it in applySchedule.
     */
    private boolean loaded;

    /**
     * Observed with the fragment as lifecycle owner, so the view binding waits until the fragment
     * is at least started.
     */
    private final MutableLiveData<Boolean> readyData = new MutableLiveData<>();

    @BindView(R.id.time_view)
    DetailTimeViewV2 detailTimeView;
    @BindView(R.id.repeat_remind_group)
    Group repeatRemindGroup;
    @BindView(R.id.tv_content)
    TextView tvContent,
            tvDate1,
            tvDate2,
            tvLocation,
            tvRepeat,
            tvRemind,
            tvRemark;

    /**
     * Created in onActivityCreated and filled by showGroups with the presenter's other schedules.
     */
    private ScheduleDetailAdapter scheduleAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.other_schedules)
    View otherSchedulesLayout;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Refresh tracks the category count check, load tracks the lookup by id, and category tracks
     * the reminder query for a passed model. onDestroy disposes all three.
     */
    private Disposable refreshDisposable, loadDisposable, categoryDisposable;
    /**
     * True only from startSync until the next StarFlag event, so sync results not started here are
     * ignored.
     */
    private boolean syncing;


    private CustomAlertDialog syncDialog;
    /**
     * For an all-day schedule this is the schedule's own remind time. Otherwise it is fixed at 9 *
     * 60 * 60 = 32400. Passed to the reminder labels and to every reminder save.
     */
    private int remindTime;

    /**
     * Built in the constructor from the application singleton, so it exists before any lifecycle
     * callback.
     */
    private final ScheduleCategoryRepository repository;
    /**
     * Null until loadCategoryFor resolves, and reset to null on error; updateCategoryView and
     * getCategoryKey both fall back on null.
     */
    private ScheduleCategoryEntity category;
    /**
     * These three are looked up in initViews and may be null; updateCategoryView checks them
     * before use.
     */
    private View calendarRow;
    private RoundedColorView calendarColorView;
    private TextView calendarNameView;

    /**
     * A null model is allowed; loadFromArguments then falls back to the ids in the host activity's
     * intent.
     */
    public static ScheduleDetailFragment newInstance(ScheduleEntity model) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MODEL, model);
        ScheduleDetailFragment fragment = new ScheduleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ScheduleDetailFragment() {
        repository = new ScheduleCategoryRepository(WMApplication.getInstance(),
                WMApplication.getInstance().getDaoSession());
    }

    /**
     * A tap on the calendar row starts the category change flow, which first counts the user's
     * local categories.
     */
    @Override
    protected void initViews() {
        super.initViews();
        calendarColorView = (RoundedColorView) findViewInContent(R.id.calendar_color);
        calendarNameView = (TextView) findViewInContent(R.id.tv_calendar);
        calendarRow = findViewInContent(R.id.row_calendar);
        if (calendarRow != null) {
            calendarRow.setOnClickListener(this::onCalendarRowClick);
        }
    }

    private void onCalendarRowClick(View view) {
        refreshSchedule();
    }


    /**
     * Only the first StarFlag after startSync is handled: it clears the flag, closes the progress
     * dialog and retries the load with no sync offer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleSyncResultEvent(StarFlag event) {
        if (!syncing) {
            return;
        }
        syncing = false;
        if (syncDialog != null) {
            syncDialog.dismiss();
            syncDialog = null;
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        loadFromArguments(arguments, false);
    }

    /**
     * The ids come from the host activity's intent, not from the bundle, and 0 means absent. A
     * passed model takes precedence over both ids. Otherwise a positive server_id selects
     * getLastSchedule, else the local id selects getFirstSchedule.
     */
    private void loadFromArguments(Bundle arguments, boolean fetchNeedSync) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            showErrorDialog(false);
            return;
        }

        long server_id = intent.getLongExtra("server_id", 0);
        long id = intent.getLongExtra("id", 0);
        long date = intent.getLongExtra("date", 0);
        ScheduleEntity model = arguments.getParcelable(KEY_MODEL);
        // Example: server_id 0, id 0 and no model show the exit-only dialog right away, even on
        // the first load.
        if (server_id < 1 && id < 1 && model == null) {
            showErrorDialog(false);
            return;
        }
        // With a model, no schedule lookup runs; only its reminders are queried.
        if (model != null) {
            this.schedule = model;
            this.loaded = true;
            loadEntityFromModel(model);
        } else {
            loadEntityById(id, server_id, date, fetchNeedSync);
        }
    }

    /**
     * Queries the reminders on an io thread and applies them on the main thread. A failed query
     * still shows the schedule, with an empty reminder list.
     */
    private void loadEntityFromModel(ScheduleEntity model) {
        Objects.requireNonNull(model);
        categoryDisposable = Single.<List<EventReminder>>create(e -> {
                    e.onSuccess(dataHelper.getScheduleReminders(model));
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(reminders -> onEntityLoaded(model, reminders),
                        err -> onEntityLoadError(model, err));
    }

    private void loadEntityById(long id, long server_id, long date, boolean fetchNeedSync) {
        // A positive server_id wins over the local id; date is passed through to the presenter
        // with either one.
        loadDisposable = Single.<Pair<ScheduleEntity, List<EventReminder>>>create(e -> {
            ScheduleEntity loadedModel;
            if (server_id > 0) {
                loadedModel = scheduleController.getLastSchedule(server_id, date);
            } else {
                loadedModel = scheduleController.getFirstSchedule(id, date);
            }
            // A missing schedule becomes an error, which onLoadFailed turns into a dialog. The
            // isDisposed check keeps the error from going to RxJava's global error handler after
            // onDestroy has disposed the load.
            if (loadedModel == null) {
                if (!e.isDisposed()) {
                    e.onError(new IllegalArgumentException("未找到日程"));
                }
                return;
            }
            List<EventReminder> reminders = dataHelper.getScheduleReminders(loadedModel);
            e.onSuccess(new Pair<>(loadedModel, reminders));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDetailLoaded, e -> onLoadFailed(fetchNeedSync, e));
    }

    @Override
    public void onScheduleEdit(ScheduleEntity entity) {
    }

    private void onEntityLoaded(ScheduleEntity entity, List<EventReminder> eventReminders) throws Exception {
        applySchedule(entity, eventReminders);
    }

    /**
     * The load error is dropped: the model is shown as if it had no reminders.
     */
    private void onEntityLoadError(ScheduleEntity entity, Throwable error) throws Exception {
        applySchedule(entity, Collections.emptyList());
    }

    private void onDetailLoaded(Pair<ScheduleEntity, List<EventReminder>> pair) throws Exception {
        applySchedule(pair.getFirst(), pair.getSecond());
    }

    /**
     * fetchNeedSync is true only on the first load from onCreate, which leads to the dialog that
     * offers a sync. The reload after a sync result passes false, so a second miss shows the
     * exit-only dialog and cannot start another sync.
     */
    private void onLoadFailed(boolean fetchNeedSync, Throwable e) throws Exception {
        showErrorDialog(fetchNeedSync);
    }

    /**
     * Runs on the main thread through observeOn, which readyData.setValue needs. A schedule that
     * cannot be edited loses the edit action, the calendar row and the repeat and remind rows
     * before anything is bound.
     */
    private void applySchedule(ScheduleEntity model, List<EventReminder> reminders) {
        this.schedule = model;
        this.reminders = reminders;
        this.loaded = true;
        if (!model.isCanEdit()) {
            hideRightText();
            calendarRow.setVisibility(View.GONE);
            repeatRemindGroup.setVisibility(View.GONE);
        }

        if (model.isAllDaySplit()) {
            remindTime = model.getRemindTime();
        } else {
            remindTime = 9 * 60 * 60;
        }
        // Must run before readyData fires so bindSchedule sees the adjusted split times.
        normalizeCrossDay(model);
        readyData.setValue(true);
    }

    /**
     * Only a cross-day schedule whose isCrossDayOriginal is false is changed: both split times
     * become -1L. A null model or any other schedule is left as loaded.
     */
    private void normalizeCrossDay(ScheduleEntity model) {
        if (model == null) {
            return;
        }
        if (model.isCrossDay() && !model.isCrossDayOriginal()) {
            model.setStartTimeSplit(-1L);
            model.setEndTimeSplit(-1L);
        }
    }

    @Override
    public void showError(Throwable error) {

    }

    /**
     * Presenter callback for loadOverlapping; the time view gets the events at this schedule's
     * split start time.
     */
    @Override
    public void showOverlapping(AgendaIndex agendaIndex) {
        if (schedule != null) {
            detailTimeView.setEvents(agendaIndex.getEventsAt(schedule.getStartTimeSplit()));
        }
    }

    @Override
    public void showOverlapError(Throwable error) {

    }

    /**
     * Both variants cannot be dismissed, so the user must press a button. With syncVisible the
     * user can exit or start a sync; without it the only button exits. If the fragment has no
     * activity, no dialog is shown.
     */
    private void showErrorDialog(boolean syncVisible) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (syncVisible) {
            CustomAlertDialog.newBuilder(activity)
                    .setDialogTitle("提示")
                    .setMessageText("日程尚未同步到该设备或者已删除")
                    .makeNonDismissable()
                    .setNegativeButton("退出", this::onExitConfirm)
                    .setPositiveButton("同步", this::onSyncConfirm)
                    .show();
        } else {
            CustomAlertDialog.newBuilder(activity)
                    .setDialogTitle("提示")
                    .setMessageText("未找到日程")
                    .setOneButton(true)
                    .makeNonDismissable()
                    .setPositiveButton("退出", (dialog, which) -> onActivityExit(activity, dialog, which))
                    .show();
        }
    }

    /**
     * Disposes a pending count first, so repeated taps lead to a single dialog.
     */
    private void refreshSchedule() {
        disposeRefresh();
        refreshDisposable = repository.countByUserAsync(UserSession.getUserIdLong())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCheckLocalResult);
    }

    private void disposeRefresh() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
    }

    /**
     * Example: a count of 0 offers to create a calendar; 1 or more opens the category picker.
     */
    private void onCheckLocalResult(Long count) throws Exception {
        if (count > 0) {
            showCategorySelectDialog();
        } else {
            showCreateCalendarDialog();
        }
    }

    private void showCategorySelectDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The pair is (local id, server id) of the current category, used to mark it in the picker
        // and to detect a repeat pick.
        Pair<Long, Long> key = getCategoryKey();
        ScheduleCategorySelectDialog.newInstance(activity, activity, key, o -> onCategoryPicked(key, o))
                .bindLifecycle(this);
    }

    /**
     * Picking the category whose local id equals the current key is a no-op. Unit is returned
     * because the picker takes a Kotlin function.
     */
    private Unit onCategoryPicked(Pair<Long, Long> key, ScheduleCategoryEntity schedule) {
        if (schedule.getId().equals(key.getFirst())) {
            return Unit.INSTANCE;
        }
        updateCategory(schedule);
        return Unit.INSTANCE;
    }

    private void showCreateCalendarDialog() {
        CustomAlertDialog.newBuilder(requireContext())
                .setDialogTitle("是否创建日历")
                .setMessageText("本地未找到任何日历，是否创建一个新日历？")
                .setPositiveButton("确定", this::onCreateCalendarConfirm)
                .show();
    }

    /**
     * Opens the name dialog first, then closes this confirmation.
     */
    private void onCreateCalendarConfirm(DialogInterface dialog, int which) {
        showCreateCategoryDialog();
        dialog.dismiss();
    }

    private void onExitConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        requireActivity().finish();
    }

    private void onSyncConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        startSync();
    }

    private static void onActivityExit(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

    private void showCreateCategoryDialog() {
        EditCategoryDialog.create(requireContext())
                .setTitleResource(R.string.dialog_title_create_schedule_category)
                .setHintResource(R.string.hint_input_schedule_category_name)
                .setListener(this::onCategoryInput)
                .show();
    }

    /**
     * A cancelled dialog or an empty name returns before dismiss. An empty name therefore leaves
     * the dialog open.
     */
    private void onCategoryInput(DialogInterface dialogInterface, boolean ok,
                                 String categoryName, int colorType) {
        if (!ok) {
            return;
        }
        if (TextUtils.isEmpty(categoryName)) {
            return;
        }
        changeCategoryRemote(categoryName, colorType);
        dialogInterface.dismiss();
    }

    @SuppressLint("CheckResult")
    private void changeCategoryRemote(String categoryName, int colorIndex) {
        repository.createCategoryAsync(UserSession.getUserIdLong(), categoryName,
                        ThemeColors.getThemeColor(colorIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCategory);
    }


    /**
     * syncing is set before syncSchedule is called, so a result event delivered during that call
     * is still accepted.
     */
    private void startSync() {
        CustomAlertDialog dialog = syncDialog = CustomAlertDialog.newBuilder(requireActivity())
                .setDialogTitle("同步中...")
                .setShowProgress(true)
                .setOneButton(true)
                .makeNonDismissable()
                .setPositiveButton("取消", this::onSyncCancel);
        syncing = true;
        SyncManager.getInstance().syncSchedule();
        dialog.show();
    }

    /**
     * Cancelling the sync leaves the screen instead of waiting for the result.
     */
    private void onSyncCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        syncDialog = null;
        requireActivity().finish();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    /**
     * Reverses what onActivityCreated and onCreate set up: it leaves the EventBus, releases the
     * presenter and disposes the pending loads. A sync dialog that is still showing is closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRefresh();
        EventBusHelper.unregisterSafely(this);
        if (scheduleController != null) {
            scheduleController.release();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (categoryDisposable != null) {
            categoryDisposable.dispose();
        }
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
            syncDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_detail;
    }

    /**
     * Fills every detail row from the schedule and reminders, then starts the overlap query and
     * the category lookup. For a repeating schedule the shown times are the occurrence's split
     * times, not the series start and end.
     */
    @SuppressLint("SetTextI18n")
    private void bindSchedule(ScheduleEntity schedule, List<EventReminder> reminders) {
        Objects.requireNonNull(schedule);
        Objects.requireNonNull(reminders);
        tvContent.setText(schedule.getContent());
        tvLocation.setText(schedule.getLocation());
        tvLocation.setVisibility(TextUtils.isEmpty(schedule.getLocation()) ? View.GONE : View.VISIBLE);
        repeatType = RepeatType.ofType(schedule.getRepeatType());
        tvRepeat.setText(repeatType.getLabel());
        if (TextUtils.isEmpty(schedule.getRemark())) {
            tvRemark.setText("");
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(schedule.getRemark());
        }

        long startTime = schedule.getStartTimeMs();
        long endTime = schedule.getEndTimeMs();
        if (schedule.isRepeat()) {
            startTime = schedule.getStartTimeSplit();
            endTime = schedule.getEndTimeSplit();
        }
        // The same-day test uses the series start and end times even when split times are shown. A
        // same-day schedule gets one line of date, weekday and time range, and the second line is
        // hidden. Otherwise two lines show start and end.
        if (DateUtils.isSameDay(schedule.getStartTimeMs(), schedule.getEndTimeMs())) {
            String day, time;
            if (schedule.isLunar()) {
                day = formatLunarDate(startTime) + " " + DateUtils.getWeekdayName(startTime, true);
            } else {
                day = DateUtils.formatYearMonthDay(new Date(startTime))
                        + " " + DateUtils.getWeekdayName(startTime, true);
            }
            // An all-day schedule shows a fixed label instead of a time range.
            if (schedule.getAllDay()) {
                time = "全天";
            } else {
                time = DateUtils.formatTime(new Date(startTime)) + "~" + DateUtils.formatTime(new Date(endTime));
            }
            tvDate1.setText(day + " " + time);
            tvDate2.setVisibility(View.GONE);
        } else {
            if (schedule.getAllDay()) {
                tvDate1.setText("开始：" + DateUtils.formatYearMonthDay(new Date(startTime)) + " "
                        + DateUtils.getWeekdayName(startTime, true));
                tvDate2.setText("结束：" + DateUtils.formatYearMonthDay(new Date(endTime))
                        + " " + DateUtils.getWeekdayName(endTime, true));
            } else {
                tvDate1.setText("开始：" + DateUtils.formatYearMonthDay(new Date(startTime)) + " "
                        + DateUtils.getWeekdayName(startTime, true) + " "
                        + DateUtils.formatTime(new Date(startTime)));
                tvDate2.setText("结束：" + DateUtils.formatYearMonthDay(new Date(endTime)) + " "
                        + DateUtils.getWeekdayName(endTime, true) + " "
                        + DateUtils.formatTime(new Date(endTime)));
            }
            tvDate2.setVisibility(View.VISIBLE);
        }

        // The time view always uses the split times, whether the schedule repeats or not.
        detailTimeView.setDisplayRange(schedule.getStartTimeSplit(),
                schedule.getEndTimeSplit(), schedule.getContent(),
                schedule.isAllDaySplit());
        detailTimeView.setEventColor(schedule.getColorValue());

        // The overlap range runs from the start to the end of the local day that holds the
        // occurrence start. Both ends are converted from milliseconds to seconds, e.g. 86_400_000
        // ms becomes 86_400.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getStartTimeSplit());
        DateUtils.setToStartOfDay(calendar);
        long start = calendar.getTimeInMillis();
        DateUtils.setToEndOfDay(calendar);
        long end = calendar.getTimeInMillis();
        scheduleController.loadOverlapping(schedule.getUser_id(), start / 1000, end / 1000, schedule);

        showReminders(reminders);

        // The category is resolved last; its result only updates the calendar row.
        loadCategoryFor(schedule);
    }

    /**
     * A null entity looks up the user's default category; otherwise the entity's own category is
     * looked up. Both share one observer.
     */
    protected void loadCategoryFor(ScheduleEntity entity) {
        if (entity == null) {
            repository.findDefaultCategoryAsync(UserSession.getUserIdLong())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCategoryObserver());
        } else {
            repository.findCategoryOfAsync(entity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCategoryObserver());
        }
    }

    /**
     * A failed lookup clears category, so the row falls back to the default color and name.
     */
    private SingleObserver<ScheduleCategoryEntity> createCategoryObserver() {
        return new SingleObserver<ScheduleCategoryEntity>() {
            @Override
            public void onSuccess(ScheduleCategoryEntity scheduleCategoryEntity) {
                category = scheduleCategoryEntity;
                updateCategoryView();
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
            }

            @Override
            public void onError(Throwable throwable) {
                category = null;
                updateCategoryView();
            }
        };
    }

    /**
     * With no category the row shows the theme color 0 resource and the generic calendar text.
     */
    protected void updateCategoryView() {
        final int bgColor;
        final String name;
        if (category != null) {
            bgColor = ScheduleCategoryKt.toColorInt(category);
            name = category.getCategoryName();
        } else {
            bgColor = getResources().getColor(R.color.sch_theme_color0);
            name = getString(R.string.text_calendar);
        }
        if (calendarColorView != null) {
            calendarColorView.setBackgroundColor(bgColor);
        }
        if (calendarNameView != null) {
            calendarNameView.setText(name);
        }
    }

    /**
     * A null list leaves the label as it is. The all-day flag comes from the current schedule, and
     * remindTime is passed along with the list.
     */
    private void showReminders(List<EventReminder> reminders) {
        if (reminders == null) {
            return;
        }
        final boolean allDay = schedule != null && schedule.isAllDaySplit();
        tvRemind.setText(ReminderUtils.joinLabels(allDay, remindTime, reminders));
    }

    /**
     * Converts the local GMT+8 calendar date, whose month is 0-based, to a lunar date with a
     * 1-based month. The result is passed on with its month lowered by one and lunar[3] == 1 as a
     * flag.
     */
    private String formatLunarDate(long millis) {
        Calendar gmt8 = CalendarUtils.getGmt8Calendar();
        gmt8.setTimeInMillis(millis);
        int[] lunar = LunarCalendar.solarToLunar(
                gmt8.get(Calendar.YEAR),
                gmt8.get(Calendar.MONTH) + 1,
                gmt8.get(Calendar.DATE));
        return RemindDayCalculator.formatLunarDate(requireContext(),
                lunar[0], lunar[1] - 1, lunar[2], lunar[3] == 1);
    }

    /**
     * With no schedule the key is (0, 0). With no category loaded yet it is the schedule's stored
     * category ids; otherwise it is the loaded category's ids.
     */
    private Pair<Long, Long> getCategoryKey() {
        if (schedule == null) {
            return new Pair<>(0L, 0L);
        }
        if (category == null) {
            return new Pair<>(schedule.getCategoryId(), schedule.getServerCategoryId());
        }
        return new Pair<>(category.getId(), category.getServerId());
    }

    /**
     * Presenter success callback; refreshes the category, repeat and reminder rows and both home
     * screen widget types. The posted ScheduleReminderEvent carries this schedule's id as its
     * time, the value onScheduleChangeEvent compares against. It then posts a ValueEvent with the
     * saved entity's id and start time.
     */
    @Override
    public void saveWithReminders(ScheduleEntity entity, List<EventReminder> reminders) {
        if (schedule == null) {
            return;
        }
        updateCategoryView();
        tvRepeat.setText(repeatType.getLabel());
        showReminders(reminders);
        // update widget
        WMCalendarSchAppWidgetProvider.refreshWidgets();
        WMCalendarTodayAppWidgetProvider.refreshWidgets(WMApplication.getInstance());
        ScheduleReminderEvent.postWithTime(entity, 1, schedule.getId());
        EventBusHelper.postEvent(new ValueEvent(1, 2,
                entity.getId(), entity.getStartTimeMs()));
    }

    /**
     * Shows a toast and records a custom crash log with the error.
     */
    @Override
    public void showSaveError(Throwable error) {
        ToastUtils.showToast(getActivity(), "更新失败");
        UMCrash.generateCustomLog(error, "日程详情页");
    }

    @OnClick
    public void onRemindClick() {
        // Request code 1 is the one onActivityResult checks.
        if (schedule != null)
            startActivityForResult(ReminderSettingActivity.newIntent(requireContext(), schedule.getStartTimeSplit(),
                    schedule.isAllDaySplit(),
                    schedule.getRemindTime(), reminders), 1);
    }

    @OnClick
    public void onRepeatClick() {
        if (schedule == null) {
            return;
        }
        // describeObject(this) tags the request, so the TextEvent reply is only taken by this
        // fragment in chooseRepeatEvent.
        ScheduleRepeatTypeActivity.launchWithConfirm(getActivity(), repeatType,
                EventBusHelper.describeObject(this),
                schedule.getStartTime(), RecurrenceUtils.getTimeZone(schedule).getID(),
                RecurrenceUtils.getRuleString(schedule),
                true);
    }

    /**
     * Updates the label at once, then saves the new repeat rule.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseRepeatEvent(TextEvent event) {
        if (!loaded) return;
        if (!EventBusHelper.matchesDescription(this, event.getText())) return;
        repeatType = event.getItem();
        tvRepeat.setText(repeatType.getLabel());
        updateRepeatType(repeatType.getType(), repeatType.getDescription());
    }

    /**
     * Only events for the shown schedule's id are taken, and only after a load. Type one replaces
     * the schedule, and the reminders too when they were set, then rebinds directly. Type two
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChangeEvent(ScheduleReminderEvent event) {
        if (!loaded) {
            return;
        }
        if (schedule == null) {
            return;
        }
        if (event.getTime() != schedule.getId()) {
            return;
        }
        if (event.isTypeOne()) {
            ScheduleEntity saved = event.getEntity();
            List<EventReminder> list = event.getReminders();
            if (event.isRemindersSet()) {
                this.schedule = saved;
                this.reminders = list;
                normalizeCrossDay(saved);
                bindSchedule(saved, list);
            } else {
                this.schedule = saved;
                normalizeCrossDay(saved);
                bindSchedule(saved, this.reminders);
            }
        } else if (event.isTypeTwo()) {
            requireActivity().finish();
        }
    }

    /**
     * Stores the new category before saving, so getCategoryKey already reports it. The save uses
     * edit mode 2.
     */
    private void updateCategory(ScheduleCategoryEntity scheduleCategoryEntity) {
        if (schedule == null) {
            return;
        }
        category = scheduleCategoryEntity;
        schedule.setEditRepeatMode(2);
        RecurrenceOption option = new RecurrenceOption(2);
        option.setCategory(scheduleCategoryEntity);
        scheduleController.updateSchedule(schedule, option);
    }

    /**
     * Saves the chosen repeat type and description with edit mode 1.
     */
    private void updateRepeatType(int repeatType, String repeatTypeUntil) {
        if (schedule == null) {
            return;
        }
        schedule.setEditRepeatMode(1);
        RecurrenceOption option = new RecurrenceOption(1);
        option.setRepeatType(repeatType);
        option.setRepeatDescription(repeatTypeUntil);
        scheduleController.updateSchedule(schedule, option);
    }

    /**
     * The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.schedule_detail);
        setTitleRightTextRes(R.string.edit);
        scheduleAdapter = new ScheduleDetailAdapter();
        scheduleAdapter.bindToRecyclerView(recyclerView);
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected void onRightClick(View view) {
        ScheduleEditActivity.launchEditor(getActivity(), schedule);
    }

    /**
     * The presenter and the reminder repository must exist before loadFromArguments, because the
     * io lambdas call them. The first load passes true, so a miss offers a sync.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleController = new SchedulePresenter(this);
        dataHelper = new EventReminderRepository(WMApplication.getInstance()
                .getDaoSession());
        if (getArguments() != null)
            loadFromArguments(getArguments(), true);
        readyData.observe(this, this::onReadyChanged);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (schedule == null)
            return;
        // Only results for the reminder screen, request code 1, with data are applied.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            ReminderSettingActivity.parseResult(data, (remindTime, reminders) -> {
                onRemindersChanged(remindTime, reminders);
            });
        }
    }

    /**
     * Keeps the old remindTime and reminders for a cancel, copies the new list and gives ids to
     * reminders that have none. The label updates before saving. A repeating schedule whose
     * reminders changed asks which occurrences to change; otherwise the save uses mode 2.
     */
    private void onRemindersChanged(int remindTime, List<? extends EventReminder> reminders) {
        int oldRemindTime = this.remindTime;
        List<EventReminder> oldReminders = this.reminders;
        this.remindTime = remindTime;
        List<EventReminder> newReminders = new ArrayList<>(reminders);
        for (EventReminder reminder : newReminders) {
            if (reminder.getId() == null) {
                ReminderUtils.assignIds(reminder, schedule.getUser_id(), 1,
                        schedule.getServer_id(), schedule.getId());
            }
        }
        this.reminders = newReminders;
        showReminders(newReminders);
        if (schedule.isRepeat() && ReminderUtils.isChanged(oldReminders, newReminders)) {
            showRepeatOptDialog(oldRemindTime, oldReminders, newReminders);
        } else {
            updateRepeatMode(2, this.reminders);
        }
    }

    /**
     * Cancelling restores the old reminders and remindTime, so state and label match the stored
     * schedule again.
     */
    private void showRepeatOptDialog(int oldRemindTime, List<EventReminder> oldReminders, List<EventReminder> newReminders) {
        new ScheduleRepeatOptDialog()
                .setItemListener((mode, dialog) -> onRepeatOptChosen(newReminders, mode, dialog))
                .setCancelListener(() -> restoreReminders(oldReminders, oldRemindTime))
                .show(requireFragmentManager());
    }

    private void restoreReminders(List<EventReminder> oldReminders, int oldRemindTime) {
        this.reminders = oldReminders;
        this.remindTime = oldRemindTime;
        showReminders(oldReminders);
    }

    private void onRepeatOptChosen(List<EventReminder> newReminders, int mode, ScheduleRepeatOptDialog dialog) {
        dialog.close();
        updateRepeatMode(mode, newReminders);
    }

    /**
     * The current remindTime is saved together with the given reminders under the chosen mode.
     */
    private void updateRepeatMode(int mode, List<EventReminder> newReminders) {
        if (schedule == null) {
            return;
        }
        schedule.setEditRepeatMode(mode);
        RecurrenceOption option = new RecurrenceOption(mode);
        option.setRemindTime(remindTime);
        option.setReminders(newReminders);
        scheduleController.updateSchedule(schedule, option);
    }

    /**
     * Only a true value binds, and only when a schedule is present.
     */
    private void onReadyChanged(Boolean ready) {
        if (ready != null && ready) {
            if (schedule == null) {
                return;
            }
            bindSchedule(schedule, reminders);
        }
    }

    /**
     * Shows the other-schedules section only when the group has items. After 100 ms the scroll
     * view returns to the top; the field is read again and null-checked when the delayed task
     * runs.
     */
    @Override
    public void showGroups(ScheduleGroup scheduleGroup) {
        if (otherSchedulesLayout != null) {
            otherSchedulesLayout.setVisibility(scheduleGroup.hasItems() ? View.VISIBLE : View.GONE);
            scheduleAdapter.setNewData(scheduleGroup.getItems());
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScrollView sv = scrollView;
                    if (sv != null) {
                        sv.scrollTo(0, 0);
                    }
                }
            }, 100L);
        }
    }
}
