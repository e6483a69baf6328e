/*
 * Holds the editable reminder state for one event as LiveData: a base time, whether reminders are
 * switched on, a time of day, a list of default reminders and a list of custom ones. loadReminders
 * must run first. It stores the time, fixed-time mode and size limit, then mergeReminders folds
 * preset reminders into a freshly built default list and keeps the rest as the custom list.
 * addReminder, removeReminder and setReminderChecked then edit the custom list, finding entries by
 * trigger plus preset status. collectAllReminders joins the enabled defaults with the custom list.
 */
package reminder.event;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.cynevik.calendar.android.notice.entity.EventReminder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.time.ReminderUtils;
import app.time.TimeUtils;

public final class EventReminderViewModel extends ViewModel {

    /**
     * Base time in milliseconds set by loadReminders; while it is unset, getTime substitutes the
     * current clock time.
     */
    private final MutableLiveData<Long> time = new MutableLiveData<>();
    private final MutableLiveData<Boolean> checked = new MutableLiveData<>();
    /**
     * Time-of-day value read by defaultReminders and, in fixed-time mode, by getReminderTime;
     * getTimeOfDay falls back to 32400 while it is unset.
     */
    private final MutableLiveData<Integer> timeOfDay = new MutableLiveData<>();
    private final MutableLiveData<List<EventReminder>> todayReminders = new MutableLiveData<>();
    private final MutableLiveData<List<EventReminder>> selectedReminders = new MutableLiveData<>();
    /**
     * Only ever set to true, by addReminder and removeReminder, so observers learn that the custom
     * list gained or lost an entry.
     */
    private final MutableLiveData<Boolean> changed = new MutableLiveData<>();
    /**
     * Upper bound for the custom list size; it stays 0 until loadReminders runs, and with 0 every
     * addReminder call is refused.
     */
    private int maxCount;
    /**
     * Decides where loadReminders takes the time of day from and whether setTimeOfDay has any
     * effect.
     */
    private boolean fixedTime;

    /**
     * Two reminders count as the same when their triggers are equal, with null matching null, and
     * both or neither are presets, so a preset and a custom reminder with one trigger stay
     * distinct; every lookup in this class uses this rule.
     */
    private boolean isSameReminder(EventReminder a, EventReminder b) {
        return Intrinsics.areEqual(a.getTrigger(), b.getTrigger()) && ReminderUtils.isPreset(a) == ReminderUtils.isPreset(b);
    }

    /**
     * True when neither list contains an enabled reminder.
     */
    private boolean bothEmpty(List<? extends EventReminder> defaults, List<? extends EventReminder> custom) {
        for (EventReminder reminder : defaults) {
            if (ReminderUtils.isEnabled(reminder)) {
                return false;
            }
        }
        for (EventReminder reminder : custom) {
            if (ReminderUtils.isEnabled(reminder)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds both lists from the given reminders. The defaults are created afresh from the
     * current timeOfDay, which is why loadReminders stores that value first. Non-preset reminders
     * become the custom list in input order.
     */
    private void mergeReminders(List<? extends EventReminder> reminderList) {
        List<EventReminder> defaultList = defaultReminders(this.fixedTime);
        List<EventReminder> customList = new ArrayList<>();

        List<EventReminder> presetList = new ArrayList<>();
        for (EventReminder reminder : reminderList) {
            if (ReminderUtils.isPreset(reminder)) {
                presetList.add(reminder);
            }
        }

        // Preset reminders replace the matching default entries
        for (EventReminder eventReminder : presetList) {
            // Linear search for the first default that matches this preset; index ends at -1 when
            // none does. Example: defaults [A, B, C] and a preset with B's trigger give [A,
            // preset, C]. A preset matching no default is dropped, because the custom list takes
            // only non-presets.
            Iterator<EventReminder> it = defaultList.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (isSameReminder(it.next(), eventReminder)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                defaultList.set(index, eventReminder);
            }
        }

        for (EventReminder reminder : reminderList) {
            if (!ReminderUtils.isPreset(reminder)) {
                customList.add(reminder);
            }
        }

        // Example: all defaults disabled and no custom reminders, so the first default is switched
        // on and at least one reminder starts enabled.
        if (bothEmpty(defaultList, customList)) {
            ReminderUtils.setEnabledFlag(defaultList.get(0), true);
        }

        // Both lists are published as new instances and replace whatever observers held before.
        todayReminders.setValue(defaultList);
        selectedReminders.setValue(customList);
    }

    /**
     * Joins the enabled defaults, in their order, with every custom reminder, enabled or not;
     * before loadReminders both getters give empty lists, so the result is empty.
     */
    public final List<EventReminder> collectAllReminders() {
        List<EventReminder> result = new ArrayList<>();
        for (EventReminder reminder : getTodayReminderList()) {
            if (ReminderUtils.isEnabled(reminder)) {
                result.add(reminder);
            }
        }
        result.addAll(getSelectedReminders());
        return result;
    }

    public final void removeReminder(EventReminder eventReminder) {
        Intrinsics.checkNotNullParameter(eventReminder, "eventReminder");
        // Does nothing until loadReminders has published a custom list.
        List<EventReminder> currentList = selectedReminders.getValue();
        if (currentList != null) {
            // The flag goes on the passed object, which may be a different instance from the list
            // entry that gets removed.
            ReminderUtils.markDeleted(eventReminder);

            // Predicate for removeAll that matches every entry isSameReminder treats as equal to
            // the argument, so duplicates are all removed.
            final class SameReminderFilter extends Lambda<Boolean> implements Function1<EventReminder, Boolean> {
                @Override
                public final Boolean invoke(EventReminder item) {
                    Intrinsics.checkNotNullParameter(item, "item");
                    return isSameReminder(item, eventReminder);
                }

                SameReminderFilter() {
                    super(1);
                }
            }

            // Editing a copy and publishing it gives observers a new list instance instead of a
            // mutated one.
            List<EventReminder> newList = CollectionsKt.toMutableList(currentList);
            CollectionsKt.removeAll(newList, new SameReminderFilter());
            selectedReminders.setValue(newList);
            changed.setValue(true);
        }
    }

    /**
     * Returns false when no list is loaded or the list already holds maxCount entries. The size
     * check comes first, so a full list refuses even a reminder it already contains. Example:
     * maxCount 3 with 2 entries. Adding a match of an existing entry re-enables it and returns
     * true without growing the list. Adding a new reminder marks it created, appends it and sets
     * changed.
     */
    public final boolean addReminder(EventReminder eventReminder) {
        Intrinsics.checkNotNullParameter(eventReminder, "eventReminder");
        List<EventReminder> currentList = selectedReminders.getValue();
        if (currentList != null) {
            if (currentList.size() >= maxCount) {
                return false;
            }
            Iterator<EventReminder> it = currentList.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (isSameReminder(it.next(), eventReminder)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                setReminderChecked(eventReminder, true);
                return true;
            }
            List<EventReminder> newList = CollectionsKt.toMutableList(currentList);
            ReminderUtils.markCreated(eventReminder);
            newList.add(eventReminder);
            selectedReminders.setValue(newList);
            changed.setValue(true);
            return true;
        }
        return false;
    }

    /**
     * Finds the first matching entry, flips its enabled flag in place and marks it modified. A
     * missing entry, or one already in the wanted state, leaves everything untouched. Unlike add
     * and remove, it does not set changed.
     */
    public final void setReminderChecked(EventReminder eventReminder, boolean enabled) {
        Intrinsics.checkNotNullParameter(eventReminder, "eventReminder");
        List<EventReminder> currentList = selectedReminders.getValue();
        if (currentList != null) {
            Iterator<EventReminder> it = currentList.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (isSameReminder(it.next(), eventReminder)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index < 0) {
                return;
            }
            if (ReminderUtils.isEnabled(currentList.get(index)) == enabled) {
                return;
            }
            EventReminder reminder = currentList.get(index);
            ReminderUtils.setEnabledFlag(reminder, enabled);
            ReminderUtils.markModified(reminder);
            // The same list object is set again so that observers are notified of the in-place
            // edit.
            selectedReminders.setValue(currentList);
        }
    }

    /**
     * Must run before the editing methods. timeOfDay and maxCount are stored before
     * mergeReminders, which builds the defaults from timeOfDay.
     */
    public final void loadReminders(long reminderTime, boolean fixedTime, int timeOfDay, List<? extends EventReminder> eventReminderList, int maxCount) {
        Intrinsics.checkNotNullParameter(eventReminderList, "eventReminderList");
        this.time.setValue(reminderTime);
        this.fixedTime = fixedTime;
        // Reminders count as switched on exactly when the incoming list is non-empty.
        this.checked.setValue(!eventReminderList.isEmpty());
        MutableLiveData<Integer> mutableLiveData = this.timeOfDay;
        // In fixed-time mode the caller's value is used as given. Otherwise it comes from the hour
        // and minute of reminderTime in the default time zone; for example, a time at 14:30 passes
        // 14 and 30 to toSecondsOfDay.
        Integer numValueOf = fixedTime ? Integer.valueOf(timeOfDay) : null;
        if (numValueOf == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(reminderTime);
            numValueOf = TimeUtils.toSecondsOfDay(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        }
        mutableLiveData.setValue(numValueOf);
        this.maxCount = maxCount;
        mergeReminders(eventReminderList);
    }

    public final void setChecked(boolean checked) {
        // Publishes only when the value differs; an unset value counts as different, so the first
        // call always publishes.
        if (!Intrinsics.areEqual(Boolean.valueOf(checked), this.checked.getValue())) {
            this.checked.setValue(checked);
        }
    }

    public final long getReminderTime() {
        // In fixed-time mode the stored time of day is applied to the base time through
        // applySecondsOfDay; otherwise the base time is returned unchanged. Before loadReminders
        // this works from the current clock time.
        return isFixedTime() ? TimeUtils.applySecondsOfDay(getTime(), getTimeOfDay()) : getTime();
    }

    public final void setTimeOfDay(int timeOfDay) {
        // Ignored unless fixed-time mode is on; publishes only when the value changes or was
        // unset.
        if (!isFixedTime()) {
            return;
        }
        Integer value = this.timeOfDay.getValue();
        if (value == null || timeOfDay != value.intValue()) {
            this.timeOfDay.setValue(timeOfDay);
        }
    }

    /**
     * Uses the same matching rule as the editing methods and returns false before loadReminders.
     */
    public final boolean containsReminder(EventReminder eventReminder) {
        Intrinsics.checkNotNullParameter(eventReminder, "eventReminder");
        List<EventReminder> currentList = selectedReminders.getValue();
        if (currentList != null) {
            Iterator<EventReminder> it = currentList.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (isSameReminder(it.next(), eventReminder)) {
                    break;
                } else {
                    index++;
                }
            }
            return index != -1;
        }
        return false;
    }

    /**
     * False before loadReminders; otherwise true once the custom list reaches maxCount entries.
     */
    public final boolean isFull() {
        List<EventReminder> currentList = selectedReminders.getValue();
        return currentList != null && currentList.size() >= this.maxCount;
    }

    public final boolean isChecked() {
        Boolean value = this.checked.getValue();
        if (value == null) {
            return false;
        }
        return value.booleanValue();
    }

    public final long getTime() {
        Long value = this.time.getValue();
        if (value == null) {
            return System.currentTimeMillis();
        }
        return value.longValue();
    }

    public final LiveData<List<EventReminder>> getTodayReminderLiveData() {
        return this.todayReminders;
    }

    public final List<EventReminder> getTodayReminderList() {
        List<EventReminder> value = this.todayReminders.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final int getTimeOfDay() {
        Integer value = this.timeOfDay.getValue();
        if (value == null) {
            return 32400;
        }
        return value.intValue();
    }

    public final LiveData<Integer> getTimeOfDayLiveData() {
        return this.timeOfDay;
    }

    /**
     * Builds a new default list from the time of day held at the moment of the call.
     */
    public final List<EventReminder> defaultReminders(boolean isFixedTime) {
        return ReminderUtils.createDefaultReminders(isFixedTime, getTimeOfDay());
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    public final LiveData<List<EventReminder>> getSelectedLiveData() {
        return this.selectedReminders;
    }

    public final List<EventReminder> getSelectedReminders() {
        List<EventReminder> value = this.selectedReminders.getValue();
        return value == null ? CollectionsKt.emptyList() : value;
    }

    public final LiveData<Boolean> getChangedLiveData() {
        return this.changed;
    }

    public final boolean isFixedTime() {
        return this.fixedTime;
    }

    public final LiveData<Boolean> getCheckedLiveData() {
        return this.checked;
    }
}
