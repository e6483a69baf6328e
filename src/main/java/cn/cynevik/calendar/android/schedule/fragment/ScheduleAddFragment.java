/*
 * Runs the screen that creates a new schedule entry: it gathers the title, start and end times,
 * the all-day flag, a repeat rule with its end condition, and reminders, then builds a
 * ScheduleEntity and passes it to SchedulePresenter. The factory methods store either a day with
 * an optional hour index or an explicit time range; onCreate reads those arguments, and
 * onActivityCreated creates the presenter, registers on the event bus and calls initTimes to
 * settle the times and load a category. The repeat type arrives as a TextEvent on the bus, while
 * the end-of-repeat setting and the reminders come back through onActivityResult with request
 * codes 1 and 2. Typing a title feeds NlpEventParser, whose callback underlines the matched text
 * and may replace the time range. startTime, endTime, rrule, repeatOption, remindTime and
 * reminders are the shared state that buildScheduleEntity reads when saving, and addComplete then
 * syncs, refreshes widgets, posts events and finishes the activity.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.calendar.android.notice.activity.ReminderSettingActivity;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.activity.ScheduleEndRepeatEditActivity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleRepeatTypeActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.schedule.model.RepeatType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.schedule2.AddScheduleView;
import app.schedule2.SchedulePresenter;

import app.schedule.category.ScheduleCategoryRepository;
import app.schedule.category.RecurrenceUtils;

import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.SingleObserver;

import kotlin.Unit;
import kotlin.Pair;

import org.greenrobot.eventbus.ThreadMode;

import app.events2.ValueEvent;
import app.schedule.event.ScheduleReminderEvent;
import app.schedule.event.TextEvent;
import app.base.util.UserSession;
import app.sync.SyncManager;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import com.bigkoo.pickerview.TimePickerView;
import io.reactivex.disposables.Disposable;
import nlp.calendar.NlpEventParser;
import app.util.DateUtils;
import app.util.EditTextUnderline;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

public class ScheduleAddFragment extends ScheduleAddBaseFragment implements AddScheduleView {

    /**
     * Zone used to convert rrule to and from its UTC form and to format the until date; it is read
     * once when the fragment is created, while onRepeatClick and buildScheduleEntity call
     * TimeZone.getDefault() again at call time.
     */
    protected TimeZone timeZone = TimeZone.getDefault();
    /**
     * Recurrence rule text; an empty string means there is no rule, and buildScheduleEntity then
     * skips the repeat-end check.
     */
    protected String rrule = "";
    /**
     * Hour that initTimes puts on the start day in date mode; -1, the default and the value used
     * when the argument is missing, means the hour is taken from the current clock instead.
     */
    private int index = -1;
    protected RepeatType repeatOption;
    /**
     * Epoch milliseconds; both stay 0 until they are set from the arguments or by initTimes.
     */
    protected long startTime, endTime;
    /**
     * Stored on the entity and handed to the reminder settings screen; applyReminders replaces it
     * only when the event is all-day.
     */
    protected int remindTime = 32400;
    /**
     * onCreate adds one preset reminder, so the list starts with that single entry; applyReminders
     * and onSwitchAllDay replace the whole list.
     */
    protected List<EventReminder> reminders = new ArrayList<>();

    protected SchedulePresenter presenter;

    private RelativeLayout endRepeatRow;
    private TextView endRepeatText;

    /**
     * 1 means range mode (newInstanceByRange); any other value means date mode.
     */
    private int mode;
    /**
     * Stays null when shouldInitTitleSuggest returns false, and title changes are then not parsed.
     */
    private NlpEventParser titleSuggestHelper;

    /**
     * Created with the fragment from the application's DAO session and used only for category
     * lookups.
     */
    private final ScheduleCategoryRepository scheduleManager = new ScheduleCategoryRepository(WMApplication.getInstance(), WMApplication.getInstance().getDaoSession());

    /**
     * Date mode: date is a day in epoch ms, and initTimes puts the hour index on it, or the
     * current hour when index is negative.
     */
    public static ScheduleAddFragment newInstanceByDate(long date, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        bundle.putLong("date", date);
        bundle.putInt("index", index);
        ScheduleAddFragment scheduleAddFragment = new ScheduleAddFragment();
        scheduleAddFragment.setArguments(bundle);
        return scheduleAddFragment;
    }

    /**
     * Range mode: initTimes keeps both times exactly as given and does not round them.
     */
    public static ScheduleAddFragment newInstanceByRange(long startTime, long endTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putLong("start_time", startTime);
        bundle.putLong("end_time", endTime);
        ScheduleAddFragment scheduleAddFragment = new ScheduleAddFragment();
        scheduleAddFragment.setArguments(bundle);
        return scheduleAddFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_add;
    }

    /**
     * The views already exist at this point, so initTimes can focus etTitle; the presenter is
     * created first because the screen relies on it for saving.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.schedule_add);
        presenter = new SchedulePresenter(this);
        EventBusHelper.registerSafely(this);
        initTimes();
    }

    @Override
    protected void onRightClick(View v) {
        // Validation stops at the first failure with a toast, and nothing is built or sent.
        if (TextUtils.isEmpty(getTitleText())) {
            ToastUtils.showToastRes(getActivity(), R.string.schedule_title_empty_tip);
            return;
        }
        // Equal times pass this check, so a zero-length event is allowed; for example, start 10:00
        // and end 09:30 is rejected.
        if (endTime < startTime) {
            ToastUtils.showToastRes(getActivity(), R.string.schedule_end_time_less_tip);
            return;
        }
        KeyboardUtils.hideSoftInput(getActivity(), etTitle);
        ScheduleEntity scheduleEntity = buildScheduleEntity();
        presenter.addSchedule(scheduleEntity, reminders);
    }

    @OnCheckedChanged
    public void onSwitchAllDay() {
        // Redraws both times in the format that matches the new all-day state, then passes the
        // current list through ReminderUtils.addPresetReminder, calls the onRemindersChanged hook
        // and refreshes the label.
        updateDateTimes(startTime, endTime);

        reminders = ReminderUtils.addPresetReminder(1, this.reminders);
        onRemindersChanged(reminders);
        updateRemindText(this.reminders);
    }

    @OnClick
    public void onStartTimeClick() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current start time, or at now while startTime is still 0.
        if (startTime > 0) {
            calendar.setTimeInMillis(startTime);
        }
        showDateTimePicker(calendar, isAllDay(), this::onStartDatePicked);
    }

    @OnClick
    public void onEndTimeClick() {
        Calendar calendar = Calendar.getInstance();
        if (endTime > 0) {
            calendar.setTimeInMillis(endTime);
        }
        showDateTimePicker(calendar, isAllDay(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v, boolean isClick) {
                // An end time equal to the start is accepted; an earlier one shows the same toast
                // as saving and leaves endTime unchanged.
                if (date.getTime() >= startTime) {
                    endTime = date.getTime();
                    updateEndDateTime(endTime, false);
                } else {
                    ToastUtils.showToastRes(getActivity(), R.string.schedule_end_time_less_tip);
                }
            }
        });

    }

    @OnClick
    public void onRepeatClick() {
        // EventBusHelper.describeObject tags the request with this fragment's identity, so
        // chooseRepeatEvent can tell its own reply apart from replies meant for other screens.
        ScheduleRepeatTypeActivity.launch(getActivity(), repeatOption, EventBusHelper.describeObject(this),
                startTime, TimeZone.getDefault().getID(), rrule);
    }

    @OnClick
    public void onRemindClick() {
        KeyboardUtils.hideSoftInput(getActivity(), etTitle);
        Intent intent = ReminderSettingActivity.newIntent(requireContext(), startTime, isAllDay(), remindTime, reminders);
        startActivityForResult(intent, 2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseRepeatEvent(TextEvent textEvent) {
        // Choosing a type replaces rrule with that type's description, which drops any UNTIL or
        // COUNT set earlier, and the end-repeat row is then shown or hidden to match.
        if (EventBusHelper.matchesDescription(this, textEvent.getText())) {
            repeatOption = textEvent.getItem();
            rrule = repeatOption.getDescription();
            tvRepeat.setText(repeatOption.getLabel());
            updateEndRepeatVisibility();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 1 comes from openEndRepeatEditor and 2 from onRemindClick.
        if (requestCode == 1) {
            // A missing mode becomes -1, which applyEndRepeatResult treats as no change to the end
            // condition, though the rule is still rewritten through formatRule.
            int endRepeatMode = data.getIntExtra("end_repeat_mode", -1);
            applyEndRepeatResult(endRepeatMode, data);
            updateEndRepeatText();
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            // parseResult hands the returned remind time and reminder list to applyReminders.
            ReminderSettingActivity.parseResult(data, this::applyReminders);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The defaults are set before the arguments are read, so they exist even when no arguments
        // were given; in that case startTime stays 0 and initTimes starts from the current time.
        repeatOption = RepeatType.loadAll().get(0);
        addDefaultReminder();
        if (shouldInitTitleSuggest()) {
            initTitleSuggestHelper();
        }
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }

        mode = arguments.getInt("mode", 0);
        if (mode == 1) {
            // Example: newInstanceByRange(9:00, 11:00) leaves startTime at 9:00 and endTime at
            // 11:00, and initTimes does not round them.
            startTime = arguments.getLong("start_time");
            endTime = arguments.getLong("end_time");
        } else {
            // A missing "date" gives 0, and initTimes then replaces it with the current minute.
            startTime = getArguments().getLong("date");
            index = getArguments().getInt("index", -1);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        endRepeatRow = (RelativeLayout) findViewInContent(R.id.row_end_repeat);
        TextView byCountRow = (TextView) findViewInContent(R.id.item_end_repeat);
        endRepeatText = (TextView) findViewInContent(R.id.tv_end_repeat);
        // The end-repeat item may be missing from the layout; in that case this screen sets no
        // click handler for editing the end condition.
        if (byCountRow != null) {
            byCountRow.setOnClickListener(v -> onEndRepeatClick(v));
        }
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change starts a new parse, and the results come back through
                // applyHighlights; clearing the title sends no query, so the last underlines and
                // times remain.
                if (titleSuggestHelper == null) {
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                titleSuggestHelper.query(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onEndRepeatClick(View v) {
        openEndRepeatEditor();
    }

    protected void openEndRepeatEditor() {
        try {
            // The rule is read in UTC form so its end condition can be passed to the editor under
            // request code 1: mode 1 with the until timestamp, mode 2 with the count, otherwise
            // mode 0. If parsing fails, only the stack trace is printed and the editor does not
            // open.
            RecurrenceRule recurrenceRule = new RecurrenceRule(RecurrenceUtils.toUtcRule(rrule, timeZone));
            org.dmfs.rfc5545.DateTime until = recurrenceRule.getUntil();
            Integer count = recurrenceRule.getCount();
            if (until != null) {
                ScheduleEndRepeatEditActivity.launchWithUntil(getContext(), this, 1, startTime, 1, until.getTimestamp(), timeZone.getID());
            } else if (count != null) {
                ScheduleEndRepeatEditActivity.launchWithCount(getContext(), this, 1, startTime, 2, count, timeZone.getID());
            } else {
                ScheduleEndRepeatEditActivity.launchWithTimezone(getContext(), this, 1, startTime, 0, timeZone.getID());
            }
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
        }
    }

    // Mode 0: never ends, 1: ends at the "until" time, 2: ends after "count" occurrences
    private void applyEndRepeatResult(int endRepeatMode, Intent data) {
        // Only the end condition of the parsed rule is changed, and the rule is then written back
        // in timeZone through formatRule; mode 1 without an until extra uses 0L. Any exception
        // leaves rrule as it was.
        try {
            RecurrenceRule recurrenceRule = new RecurrenceRule(RecurrenceUtils.toUtcRule(rrule, timeZone));
            if (endRepeatMode == 0) {
                recurrenceRule.setUntil(null);
            } else if (endRepeatMode == 1) {
                long until = data.getLongExtra("until", 0L);
                recurrenceRule.setUntil(new org.dmfs.rfc5545.DateTime(until));
            } else if (endRepeatMode == 2) {
                recurrenceRule.setCount(data.getIntExtra("count", 0));
            }
            rrule = RecurrenceUtils.formatRule(recurrenceRule, timeZone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyReminders(int remindTime, List<? extends EventReminder> reminders) {
        // The remind time is taken only for all-day events; the list itself is copied, but the
        // reminder objects inside it are shared with the caller.
        if (isAllDay()) {
            this.remindTime = remindTime;
        }
        this.reminders = new ArrayList<>(reminders);
        updateRemindText(this.reminders);
    }

    /**
     * Hook that does nothing here; onSwitchAllDay calls it after it rebuilds the preset list.
     */
    protected void onRemindersChanged(List<EventReminder> list) {
    }

    protected void updateRemindText(List<EventReminder> reminders) {
        tvRemind.setText(ReminderUtils.joinLabels(isAllDay(), remindTime, reminders));
    }

    protected boolean isUnlimitedRepeat(String rrule) {
        // A plain text check: "FREQ=WEEKLY;COUNT=5" gives false and "FREQ=DAILY" gives true; an
        // empty string also gives true.
        return !(rrule.contains("UNTIL=") || rrule.contains("COUNT="));
    }

    @SuppressLint("SetTextI18n")
    protected void updateEndRepeatText() {
        // Shows the until date formatted in timeZone, the count followed by "次", or the
        // never-ending label; if parsing fails, the text keeps its old value.
        try {
            String utcRecurrenceRule = RecurrenceUtils.toUtcRule(rrule, timeZone);
            RecurrenceRule recurrenceRule = new RecurrenceRule(utcRecurrenceRule);
            org.dmfs.rfc5545.DateTime until = recurrenceRule.getUntil();
            Integer count = recurrenceRule.getCount();
            if (until != null) {
                endRepeatText.setText(formatEndRepeat(until));
            } else if (count != null) {
                endRepeatText.setText(count + "次");
            } else {
                endRepeatText.setText(R.string.text_schedule_end_repeat_never);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateEndRepeatVisibility() {
        // Type 0 hides the end-repeat row, and every other type shows it.
        if (repeatOption.getType() == 0) {
            endRepeatRow.setVisibility(View.GONE);
        } else {
            endRepeatRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means chooseRepeatEvent stops receiving events once the view is gone.
        if (presenter != null) {
            presenter.release();
        }
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    protected void onLeftClick(View v) {
        onBackClick();
    }

    @Override
    public void addComplete(ScheduleEntity scheduleEntity) {
        // After a successful save the steps run in order: sync, refresh both kinds of widget, post
        // a reminder event and a ValueEvent carrying the new id and start time, then finish the
        // activity.
        SyncManager.getInstance().syncSchedule();
        WMCalendarSchAppWidgetProvider.updateAll();
        WMCalendarTodayAppWidgetProvider.updateAll(WMApplication.getInstance());
        ScheduleReminderEvent.postSimple(scheduleEntity, 0);
        EventBusHelper.postEvent(new ValueEvent(1, 1, scheduleEntity.getId(), scheduleEntity.getStartTimeMs()));
        getActivity().finish();
    }

    @Override
    public void addError(Throwable throwable) {
        // Shows the error message as a toast; the screen stays open, so the user can try again.
        ToastUtils.showToast(getActivity(), throwable.getMessage());
    }

    private void initTimes() {
        // Rounds now down to the whole minute when no start is set; for example, 10:42:37 becomes
        // 10:42:00.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis() / 60000 * 60000;
        }

        // Date mode sets the hour to index, or to the current hour, and clears the minutes. With
        // no index and the current minute past 30, it moves one hour on: at 10:42 the event runs
        // 11:00–12:00 on the chosen day, at 10:30 it runs 10:00–11:00, and with index 14 it runs
        // 14:00–15:00. The hour and minute always come from the clock, not from startTime.
        if (mode != 1) {
            boolean byTime = index >= 0;
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            c.setTimeInMillis(startTime);
            c.set(Calendar.HOUR_OF_DAY, byTime ? index : hour);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (!byTime && minute > 30) {
                c.add(Calendar.HOUR_OF_DAY, 1);
            }
            startTime = c.getTimeInMillis();
            endTime = this.startTime + 3600000L;
        }
        updateDateTimes(startTime, endTime);
        etTitle.requestFocus();
        KeyboardUtils.showSoftInput(getActivity(), etTitle);

        // getBaseEntity returns null here, so the default category is loaded.
        requestCategory(getBaseEntity());
        updateRemindText(reminders);
    }

    protected void requestCategory(ScheduleEntity scheduleEntity) {
        // A null entity loads the user's default category, and otherwise the entity's own category
        // is loaded. The query runs on the IO thread and delivers on the main thread; an error
        // sets the category to null, which buildScheduleEntity saves as category ids 0.
        if (scheduleEntity == null) {
            scheduleManager.findDefaultCategoryAsync(UserSession.getUserIdLong())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(createCategoryObserver());
        } else {
            scheduleManager.findCategoryOfAsync(scheduleEntity)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(createCategoryObserver());
        }
    }

    private void onStartDatePicked(Date date, View v, boolean isClick) {
        applyStartTime(date.getTime());
    }

    /**
     * Picking a new start always moves the end to one hour later and discards any end chosen
     * before.
     */
    protected void applyStartTime(long startTime) {
        this.startTime = startTime;
        updateStartDateTime(startTime, false);

        this.endTime = this.startTime + 3600000L;
        updateEndDateTime(this.endTime, false);
    }

    private void applyTimeRange(Long startTime, Long endTime, Boolean allDay) {
        // Called from the NLP callback; a null start means no time was parsed, and then nothing
        // changes. The end is kept only when it is non-zero and strictly after the start; for
        // example, start 9:00 with end 8:00 gives an end of 10:00.
        if (startTime != null) {
            this.startTime = startTime;
            if (endTime != null && endTime != 0 && endTime > this.startTime) {
                this.endTime = endTime;
            } else {
                this.endTime = this.startTime + 3600000L;
            }
            if (allDay != null) {
                // The start is already assigned by now, so if the switch changes state,
                // onSwitchAllDay, which the binding triggers on each change, sees the new times.
                this.switchBtn.setChecked(allDay);
            }
            updateDateTimes(this.startTime, this.endTime);
        }
    }

    protected ScheduleEntity buildScheduleEntity() {
        // Builds a snapshot of the current form state; the fragment's fields are never changed
        // here.
        ScheduleEntity entity = new ScheduleEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setContent(getTitleText());
        ScheduleCategoryEntity activeCategory = getCalendar();
        // With no category loaded, both category ids are stored as 0.
        if (activeCategory == null) {
            entity.setCategoryId(0L);
            entity.setServerCategoryId(0L);
        } else {
            RecurrenceUtils.applyCategory(entity, activeCategory);
        }
        entity.setAllDay(isAllDay());
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setRepeatType(repeatOption.getType());
        entity.setRrule(rrule);
        entity.setTimezone(TimeZone.getDefault().getID());
        entity.setRemindTime(remindTime);
        entity.setLocation(getInputLocation());
        entity.setRemark(getInputRemark());

        // Creation and update times get the same instant.
        long now = new Date().getTime();
        entity.setCreateTime(now);
        entity.setUpdateTime(now);

        // 无期限重复事件修改截止时间
        if (!TextUtils.isEmpty(rrule)) {
            if (isUnlimitedRepeat(rrule)) {
                entity.setRepeatEndTime(0L);
            }
        }

        // For all-day events the entity's start goes to the start of startTime's day and its end
        // to the end of endTime's day, in the default zone.
        if (entity.getAllDay()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            DateUtils.setToStartOfDay(calendar);
            entity.setStartTime(calendar.getTimeInMillis());

            calendar.setTimeInMillis(endTime);
            DateUtils.setToEndOfDay(calendar);
            entity.setEndTime(calendar.getTimeInMillis());
        }
        // Runs last so it sees the all-day adjusted times.
        RecurrenceUtils.updateSplitTimes(entity);
        return entity;
    }

    /**
     * Subclasses can return false to skip the title parser; onCreate calls this before it reads
     * the arguments.
     */
    protected boolean shouldInitTitleSuggest() {
        return true;
    }

    private void initTitleSuggestHelper() {
        // The parser reports spans, start, end and all-day flag, and they are passed on unchanged
        // to applyHighlights.
        titleSuggestHelper = new NlpEventParser((spans, startMs, endMs, isAllDay) -> applyHighlights(spans, startMs, endMs, isAllDay));
    }

    /**
     * A new observer is made for each request; the category it receives, or null on error, goes to
     * setCalendar.
     */
    private SingleObserver<ScheduleCategoryEntity> createCategoryObserver() {
        return new SingleObserver<ScheduleCategoryEntity>() {
            @Override
            public void onSuccess(ScheduleCategoryEntity scheduleCategoryEntity) {
                setCalendar(scheduleCategoryEntity);
            }

            @Override
            public void onError(Throwable throwable) {
                setCalendar(null);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        };
    }

    /**
     * Hook that returns null here; requestCategory treats null as "use the default category".
     */
    protected ScheduleEntity getBaseEntity() {
        return null;
    }

    @Override
    protected void onRelease() {
        // Stops the parser's pending work when the fragment is released.
        if (titleSuggestHelper != null) {
            titleSuggestHelper.cancel();
        }
    }

    private void addDefaultReminder() {
        // The one preset, enabled reminder that the list starts with, with a trigger built from a
        // new IsoDuration.
        EventReminder reminder = new EventReminder();
        reminder.setModuleId(1);
        ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
        ReminderUtils.setEnabledFlag(reminder, true);
        ReminderUtils.setPresetFlag(reminder, true);
        this.reminders.add(reminder);
    }

    private Unit applyHighlights(List spans, Long startMs, Long endMs, Boolean isAllDay) {
        // Old underlines are removed first, so each parse shows only its own matches; a null span
        // list returns early without touching the times.
        EditTextUnderline.removeUnderlines(etTitle);
        if (spans == null) {
            return null;
        }
        // Each span is a Pair of start and length; a negative start is skipped. For example, (3,
        // 4) underlines from 3 to 7.
        for (Object item : spans) {
            Pair posPair = (Pair) item;
            if ((Integer) posPair.getFirst() < 0) {
                continue;
            }
            int start = (Integer) posPair.getFirst();
            int end = (Integer) posPair.getFirst() + (Integer) posPair.getSecond();
            EditTextUnderline.applyUnderline(etTitle, start, end);
        }
        applyTimeRange(startMs, endMs, isAllDay);
        // The Kotlin callback expects Unit, and null is returned in its place.
        return null;
    }

    private String formatEndRepeat(org.dmfs.rfc5545.DateTime until) {
        // The until timestamp is formatted in timeZone, the same zone used to convert the rule.
        return DateUtils.formatDateInZone(until.getTimestamp(), timeZone);
    }
}
