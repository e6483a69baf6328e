/*
 * Holds the current user's daily-summary reminders in LiveData. The list is loaded from
 * EventReminderRepository on an io thread at construction. Every later add, remove or enable
 * change rewrites the whole stored list and reschedules the daily summary through NoticeScheduler.
 * enabledLive is the overall switch, set after loading to true when any reminder is enabled. The
 * loaded flag orders writes: edits made before the first load finishes stay in memory, then are
 * merged with the stored list and saved when the load delivers.
 */
package app.calendar.reminder;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.base.util.UserSession;
import app.dao2.DaoSession2;
import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;
import app.time.IsoDuration;
import app.time.ReminderUtils;
import app.util.EventBusHelper;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ReminderViewModel extends ViewModel {

    private final EventReminderRepository repository;
    private final NoticeScheduler scheduler;
    private final MutableLiveData<Boolean> enabledLive = new MutableLiveData<>();
    private final MutableLiveData<List<EventReminder>> remindersLive = new MutableLiveData<>();
    /**
     * Subscription of the latest load. It is replaced on each load and disposed in onCleared.
     */
    private Disposable disposable;
    /**
     * Set on the main thread when the first load result arrives. Until then, persistReminders and
     * applyEnabledToAll write nothing.
     */
    private boolean loaded;

    public ReminderViewModel() {
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        repository = new EventReminderRepository(daoSession);
        scheduler = new NoticeScheduler();
        // Starting from an empty list lets reminders added before the load finishes be recognised
        // and merged.
        remindersLive.setValue(CollectionsKt.emptyList());
        loadReminders();
    }

    private void loadReminders() {
        // Any earlier pending load is disposed, so only one result reaches the LiveData.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = io.reactivex.Single.<List<EventReminder>>create(it -> {
            List<EventReminder> items = repository.getDayNotificationReminders(app.base.util.UserSession.getUserIdInt());
            // A subscriber that has been disposed receives no result.
            if (!it.isDisposed()) {
                it.onSuccess(items);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Reminders added before the first load are kept next to the stored ones.
                    List<EventReminder> added = loaded ? null : remindersLive.getValue();
                    loaded = true;
                    if (added != null && !added.isEmpty()) {
                        // Stored items come first. For example, two stored reminders and one added
                        // during loading give a three-item list.
                        List<EventReminder> merged = new ArrayList<>(value);
                        merged.addAll(added);
                        value = merged;
                    }
                    remindersLive.setValue(value);
                    // enabled as soon as any reminder is enabled
                    boolean anyEnabled = false;
                    for (EventReminder r : value) {
                        if (ReminderUtils.isEnabled(r)) {
                            anyEnabled = true;
                            break;
                        }
                    }
                    // This replaces any switch value set through setRemindersEnabled before the
                    // load, since that call wrote nothing.
                    enabledLive.setValue(anyEnabled);
                    if (added != null && !added.isEmpty()) {
                        // Only the merged case is saved, because a plain load already matches the
                        // store.
                        persistReminders();
                    }
                });
    }

    private void applyEnabledToAll() {
        final Boolean enabled = enabledLive.getValue();
        // Nothing is written while the flag has never been set or before the first load finishes.
        if (enabled == null || !loaded) return;
        // The list is read and its flags updated on the calling thread, before the store runs.
        final List<EventReminder> items = remindersLive.getValue();
        if (items != null) {
            for (EventReminder r : items) {
                // Flags are changed on the same objects the LiveData holds, and no new value is
                // set, so list observers are not notified of this change.
                ReminderUtils.setEnabledFlag(r, enabled);
            }
        }
        io.reactivex.Single.create(emitter -> {
                    if (items != null) {
                        // The stored set is replaced first and the daily summary rescheduled after
                        // it, so the schedule follows the saved reminders.
                        repository.replaceDayNotificationReminders(items);
                        scheduler.scheduleDailySummary();
                    }
                    emitter.onSuccess(Boolean.TRUE);
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private void persistReminders() {
        // Before the first load finishes, changes are stored together with the loaded list.
        if (!loaded) return;
        io.reactivex.Single.create(it -> {
            // The list is read on the io thread when the job runs, so it saves whatever value is
            // current then, not at call time.
            List<EventReminder> items = remindersLive.getValue();
            repository.replaceDayNotificationReminders(
                    items == null ? CollectionsKt.<EventReminder>emptyList() : items);
            scheduler.scheduleDailySummary();
            it.onSuccess(Boolean.TRUE);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    public LiveData<Boolean> getEnabledLive() {
        return enabledLive;
    }

    public LiveData<List<EventReminder>> getReminders() {
        return remindersLive;
    }

    public boolean hasNoReminders() {
        List<EventReminder> list = remindersLive.getValue();
        return list == null || list.isEmpty();
    }

    public boolean containsReminder(int hours, int minutes) {
        List<EventReminder> list = remindersLive.getValue();
        if (list == null) {
            return false;
        }
        for (EventReminder r : list) {
            IsoDuration duration = ReminderUtils.parseDuration(r);
            if (duration.getHour() == hours && duration.getMinute() == minutes) {
                return true;
            }
        }
        return false;
    }

    public void removeReminder(int index) {
        List<EventReminder> list = remindersLive.getValue();
        if (list == null) {
            return;
        }
        List<EventReminder> newList = new ArrayList<>(list);
        // ArrayList.remove throws IndexOutOfBoundsException for an index outside 0 to size minus
        // one.
        newList.remove(index);
        remindersLive.setValue(newList);
        // Removing the last reminder turns the overall switch off; otherwise the switch is left
        // unchanged.
        if (newList.isEmpty()) {
            enabledLive.setValue(false);
        }
        persistReminders();
    }

    public void addReminder(int hours, int minutes) {
        EventReminder newReminder = createReminder(hours, minutes);
        List<EventReminder> list = remindersLive.getValue();
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>(list);
        }
        list.add(newReminder);
        remindersLive.setValue(list);
        // createReminder has set the new reminder's flag. When its enabled state differs from the
        // switch, including when the switch is null, the switch is set to true.
        Boolean newEnabled = ReminderUtils.isEnabled(newReminder);
        if (!newEnabled.equals(enabledLive.getValue())) {
            enabledLive.setValue(true);
        }
        persistReminders();
    }

    private EventReminder createReminder(int hours, int minutes) {
        EventReminder reminder = new EventReminder();
        ReminderUtils.setEnabledFlag(reminder, true);
        ReminderUtils.assignIds(reminder, UserSession.getUserIdInt(), 1000, 0, 0);
        // containsReminder later matches reminders by the hour and minute parsed back from this
        // duration.
        ReminderUtils.setTriggerDuration(reminder,
                new IsoDuration(false, 0, 0, 0, 0, hours, minutes, 0));
        return reminder;
    }

    @Override
    protected void onCleared() {
        if (disposable != null) disposable.dispose();
        EventBusHelper.unregisterSafely(this);
    }

    private boolean isEnabled() {
        Boolean enabled = enabledLive.getValue();
        // An unset switch counts as on, so setRemindersEnabled(true) does nothing before any value
        // exists.
        return enabled == null ? true : enabled;
    }

    public void setRemindersEnabled(boolean enable) {
        // Returns early when the requested state already holds, so the store is not rewritten.
        if (enable == isEnabled()) return;
        enabledLive.setValue(enable);
        applyEnabledToAll();
    }
}
