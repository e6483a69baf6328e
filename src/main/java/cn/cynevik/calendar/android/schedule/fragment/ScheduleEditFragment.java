/*
 * Edits an existing schedule passed in the "model" argument, reusing the add form inherited from
 * ScheduleAddFragment. onCreate copies the entity's rule, repeat type, time zone and remind time
 * into the inherited fields and starts a background reminder load; when that ends, loadedState
 * turns true and its observer fills the form. Saving checks the title and times, then may ask
 * through ScheduleRepeatOptDialog which repeat mode to use before building a RecurrenceOption for
 * the presenter. Deleting uses the same dialog in delete mode for repeating entries, or a confirm
 * dialog otherwise, and both success callbacks post events and finish the activity.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarSchAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import app.schedule.category.RecurrenceOption;
import app.schedule.category.RecurrenceUtils;
import app.schedule.event.ScheduleReminderEvent;
import app.schedule.model.RepeatType;
import app.schedule2.ScheduleDeleteView;
import app.schedule2.ScheduleEditView;
import app.notice.EventReminderRepository;
import app.time.ReminderUtils;
import app.events2.ValueEvent;
import app.util.EventBusHelper;
import app.util.KeyboardUtils;
import app.util.ToastUtils;
import app.dialog3.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import kotlin.Pair;

public class ScheduleEditFragment extends ScheduleAddFragment implements ScheduleEditView, ScheduleDeleteView {
    @BindView(R.id.tv_delete)
    View deleteBtn;
    /**
     * The schedule being edited, read from the arguments in onCreate; the save, delete and
     * reminder-id paths all dereference it without a null check.
     */
    private ScheduleEntity needEditEntity;
    /**
     * Baseline reminders as loaded, kept as a separate copy so ReminderUtils.isChanged can compare
     * them with the edited list; it stays empty if the load fails.
     */
    private List<EventReminder> originReminders = Collections.emptyList();
    /**
     * True when the entity did not repeat at load time; such saves skip the repeat dialog and use
     * mode 2.
     */
    private boolean nonRepeat;
    /**
     * Set to true when the reminder load ends, whether it succeeded or failed; observing it puts
     * off fillForm until the fragment is started and its views exist.
     */
    private final MutableLiveData<Boolean> loadedState = new MutableLiveData<>();
    private Disposable loadDisposable;
    /**
     * The rule as read at load time, compared with the current rrule after UNTIL and COUNT are
     * stripped from both.
     */
    private String originRrule;
    private EventReminderRepository scheduleRepository;

    /**
     * Lets the base class apply the list, then gives an id to any reminder that lacks one so it is
     * tied to this schedule.
     */
    @Override
    protected void applyReminders(int repeatMode, final List<? extends EventReminder> reminders) {
        super.applyReminders(repeatMode, reminders);
        saveNewReminders(reminders);
    }

    /**
     * Only reminders with a null id are changed; ones that already have an id keep it.
     */
    private void saveNewReminders(List<? extends EventReminder> reminders) {
        for (EventReminder reminder : reminders) {
            if (reminder.getId() == null) {
                ReminderUtils.assignIds(reminder, needEditEntity.getUser_id(), 1, needEditEntity.getServer_id(), needEditEntity.getId());
            }
        }
    }

    /**
     * Moves the start and shifts the end by the old duration. For example, start 1000 and end 4600
     * give 3600, so a new start of 5000 sets the end to 8600. A negative old duration is dropped
     * and the end becomes the new start. The duration has to be read before this.startTime is
     * overwritten.
     */
    @Override
    protected void applyStartTime(long startTime) {
        long seconds = endTime - this.startTime;
        this.startTime = startTime;
        updateStartDateTime(startTime, false);
        long endTime = this.startTime;
        if (seconds >= 0)
            endTime = this.startTime + seconds;
        this.endTime = endTime;
        updateEndDateTime(endTime, false);
    }

    /**
     * Uses the calendar chosen in the form if there is one, otherwise the category stored on the
     * entity; before the entity is known it defers to the base class.
     */
    @Override
    protected Pair<Long, Long> getCategoryIdPair() {
        if (needEditEntity == null) return super.getCategoryIdPair();
        ScheduleCategoryEntity category = getCalendar();
        if (category == null) {
            return new Pair<>(needEditEntity.getCategoryId(), needEditEntity.getServerCategoryId());
        }
        return new Pair<>(category.getId(), category.getServerId());
    }

    /**
     * Refreshes both home-screen widgets and posts the reminder and value events before closing
     * the screen; the id of needEditEntity is sent along with the saved entity.
     */
    @Override
    public void onScheduleEdit(ScheduleEntity entity) {
        WMCalendarSchAppWidgetProvider.refreshAll();
        WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance());
        ScheduleReminderEvent.postWithReminders(entity, reminders, 1, needEditEntity.getId());
        ValueEvent valueEvent = new ValueEvent(1, 2, entity.getId(), entity.getStartTimeMs());
        EventBusHelper.postEvent(valueEvent);
        getActivity().finish();
    }

    @Override
    public void onScheduleDeleted(ScheduleEntity entity) {
        ScheduleReminderEvent.postWithTime(entity, 2, needEditEntity.getId());
        ValueEvent valueEvent = new ValueEvent(1, 3, entity.getId(), entity.getStartTimeMs());
        EventBusHelper.postEvent(valueEvent);
        getActivity().finish();
    }

    /**
     * Repeating schedules ask which occurrences to delete, and the chosen dialog position is
     * stored as the edit repeat mode before the presenter deletes. Other schedules get a plain
     * confirmation dialog.
     */
    @OnClick
    public void onDeleteClick() {
        KeyboardUtils.hideSoftInputFromView(etTitle);
        if (needEditEntity.isRepeat()) {
            new ScheduleRepeatOptDialog()
                    .setDeleteMode(true)
                    .setItemListener((position, dialog) -> {
                        needEditEntity.setEditRepeatMode(position);
                        presenter.deleteSchedule(needEditEntity);
                    })
                    .show(getFragmentManager());
        } else {
            CustomAlertDialog.newBuilder(getActivity()).setMessageRes(R.string.schedule_delete_message)
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> {
                        ScheduleEditFragment.this.presenter.deleteSchedule(needEditEntity);
                        dialog.dismiss();
                    }).setNegativeButtonRes(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * Validates first: an empty title or an end before the start shows a toast and stops. A
     * schedule that did not repeat saves with mode 2 directly. A changed repeat type or rule shows
     * the dialog without its first item. Other field changes show the full dialog, and if nothing
     * changed it saves with mode 2.
     */
    @Override
    protected void onRightClick(View view) {
        if (TextUtils.isEmpty(getTitleText())) {
            ToastUtils.showToastRes(getActivity(), R.string.schedule_title_empty_tip);
            return;
        }
        if (endTime < startTime) {
            ToastUtils.showToastRes(getActivity(), R.string.schedule_end_time_less_tip);
            return;
        }
        KeyboardUtils.hideSoftInputFromView(etTitle);
        if (nonRepeat) {
            saveSchedule(2);
        } else if (needsRepeatOption()) {
            new ScheduleRepeatOptDialog()
                    .hideFirstItem()
                    .setItemListener((position, dialog) -> {
                        dialog.close();
                        saveSchedule(position);
                    })
                    .show(requireFragmentManager());
        } else if (hasChanges()) {
            new ScheduleRepeatOptDialog()
                    .setItemListener((position, dialog) -> {
                        dialog.close();
                        saveSchedule(position);
                    })
                    .show(requireFragmentManager());
        } else {
            saveSchedule(2);
        }
    }

    @Override
    protected boolean shouldInitTitleSuggest() {
        return false;
    }

    /**
     * Newly added reminders get ids as soon as the list changes, not only when it is saved.
     */
    @Override
    protected void onRemindersChanged(List<EventReminder> reminders) {
        saveNewReminders(reminders);
    }

    /**
     * True when the repeat type changed, or when the rule differs once its UNTIL and COUNT parts
     * are removed.
     */
    private boolean needsRepeatOption() {
        return needEditEntity.getRepeatType() != repeatOption.getType() || hasRepeatRuleChanged();
    }

    /**
     * Compares each form value with the stored entity. Start and end are checked against the split
     * times, and reminders go through ReminderUtils.isChanged.
     */
    private boolean hasChanges() {
        String oldTitle = needEditEntity.getContent();
        boolean oldAllDay = needEditEntity.getAllDay();
        long oldStartTime = needEditEntity.getStartTimeSplit();
        long oldEndTime = needEditEntity.getEndTimeSplit();
        String oldLocation = needEditEntity.getLocation();
        String oldRemark = needEditEntity.getRemark();
        return !oldTitle.equals(getTitleText())
                || oldAllDay != isAllDay()
                || oldStartTime != startTime
                || oldEndTime != endTime
                || ReminderUtils.isChanged(originReminders, reminders)
                || !oldLocation.equals(getInputLocation())
                || !oldRemark.equals(getInputRemark());

    }

    private boolean hasRepeatRuleChanged() {
        return !removeUntilAndCount(originRrule).equals(removeUntilAndCount(rrule));
    }

    /**
     * Reminders are passed only when they differ from originReminders; otherwise the option
     * carries null for them.
     */
    private void saveSchedule(int repeatOpt) {
        // The chosen mode is also written onto the entity itself, which goes to the presenter
        // together with the option.
        needEditEntity.setEditRepeatMode(repeatOpt);
        List<EventReminder> editReminders = null;
        if (ReminderUtils.isChanged(originReminders, reminders)) {
            editReminders = reminders;
        }
        RecurrenceOption option = new RecurrenceOption(
                repeatOpt,
                getTitleText(),
                getCalendar(),
                isAllDay(),
                startTime,
                endTime,
                repeatOption.getType(),
                rrule,
                remindTime,
                getInputLocation(),
                getInputRemark(),
                editReminders
        );
        presenter.updateSchedule(needEditEntity, option);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.schedule_edit);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduleRepository = new EventReminderRepository(WMApplication.getInstance().getDaoSession());
        if (getArguments() != null) {
            needEditEntity = getArguments().getParcelable("model");
            rrule = RecurrenceUtils.getRuleString(needEditEntity);
            originRrule = rrule;
            repeatOption = RepeatType.ofType(needEditEntity.getRepeatType());
            timeZone = RecurrenceUtils.getTimeZone(needEditEntity);
            remindTime = needEditEntity.getRemindTime();
            nonRepeat = !needEditEntity.isRepeat();
            // The inherited list is cleared so the form shows no reminders until the load fills
            // it.
            reminders.clear();
            loadReminders(needEditEntity);
        }
        // LiveData delivers the latest value once the fragment is started, so a load that finishes
        // before the views exist still fills the form afterwards.
        loadedState.observe(this, loaded -> {
            if (loaded != null && loaded && needEditEntity != null) {
                fillForm(this.needEditEntity, this.reminders);
            }
        });
    }

    private void fillForm(ScheduleEntity scheduleEntity, List<EventReminder> reminders) {
        // Repeating schedules show their split start and end, while the others show the
        // millisecond times.
        if (scheduleEntity.isRepeat()) {
            startTime = scheduleEntity.getStartTimeSplit();
            endTime = scheduleEntity.getEndTimeSplit();
        } else {
            startTime = scheduleEntity.getStartTimeMs();
            endTime = scheduleEntity.getEndTimeMs();
        }
        etTitle.setText(scheduleEntity.getContent());
        switchBtn.setCheckedImmediatelyNoEvent(scheduleEntity.getAllDay());
        updateDateTimes(startTime, endTime);
        tvRepeat.setText(repeatOption.getLabel());
        etLocation.setText(scheduleEntity.getLocation());
        etRemark.setText(scheduleEntity.getRemark());
        // Places the cursor after the last character of the title.
        etTitle.setSelection(etTitle.length());
        updateEndRepeatVisibility();
        updateEndRepeatText();
        updateRemindText(reminders);
    }

    private void queryEntity(ScheduleEntity entity, SingleEmitter<List<EventReminder>> emitter) throws Exception {
        emitter.onSuccess(scheduleRepository.getScheduleReminders(entity));
    }

    /**
     * Two separate copies are kept so that editing reminders does not change the baseline used to
     * detect changes.
     */
    private void onRemindersLoaded(List<EventReminder> reminders) throws Exception {
        this.originReminders = new ArrayList<>(reminders);
        this.reminders = new ArrayList<>(reminders);
        loadedState.setValue(true);
    }

    /**
     * On failure the form still fills, just with no reminders, and originReminders keeps its
     * earlier value.
     */
    private void onRemindersError(Throwable throwable) throws Exception {
        this.reminders = Collections.emptyList();
        loadedState.setValue(true);
    }

    public static ScheduleEditFragment newInstance(ScheduleEntity entity) {
        Bundle args = new Bundle();
        // The entity goes in as a Parcelable under "model", the key that onCreate reads.
        args.putParcelable("model", entity);

        ScheduleEditFragment fragment = new ScheduleEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * Queries the repository on the io scheduler and delivers the list or the error on the main
     * thread, where setting loadedState is allowed.
     */
    private void loadReminders(ScheduleEntity entity) {
        // The disposable is kept so onDestroyView can cancel a load that is still running.
        loadDisposable = Single.<List<EventReminder>>create(emitter -> queryEntity(entity, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRemindersLoaded, this::onRemindersError);
    }

    @Override
    public void showSaveError(Throwable throwable) {
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    @Override
    public ScheduleEntity getBaseEntity() {
        return needEditEntity;
    }

    /**
     * Cuts one KEY=value part out of the rule. For example, "FREQ=DAILY;COUNT=5;INTERVAL=2" with
     * COUNT removes "COUNT=5;", giving "FREQ=DAILY;INTERVAL=2". When the part is last, as in
     * "FREQ=DAILY;COUNT=5", no ";" follows, so start steps back to take the leading ";" and the
     * result is "FREQ=DAILY".
     */
    private static String removeParam(String rule, String key) {
        if (!rule.contains(key)) {
            return rule;
        }
        int start = rule.indexOf(key + "=");
        int end = rule.indexOf(";", start);
        if (end == -1) {
            end = rule.length();
            start--;
        } else {
            end++;
        }
        return rule.replace(rule.substring(start, end), "");
    }

    /**
     * Strips both UNTIL and COUNT so that a change to when the repetition ends does not count as a
     * rule change; for example, "FREQ=WEEKLY;COUNT=3" becomes "FREQ=WEEKLY".
     */
    private static String removeUntilAndCount(String rule) {
        if (rule.contains("UNTIL") || rule.contains("COUNT")) {
            rule = removeParam(rule, "UNTIL");
            rule = removeParam(rule, "COUNT");
        }
        return rule;
    }
}
