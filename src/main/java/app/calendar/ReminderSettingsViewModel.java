/*
 * Holds the reminder and all-day reminder values as observable LiveData with defaults, and offers
 * int getters that fall back to those same defaults when a value has been cleared to null.
 */
package app.calendar;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.schedule.model.ThemeColors;

public final class ReminderSettingsViewModel extends ViewModel {

    public static final Companion Companion = new Companion(null);
    private MutableLiveData<Integer> reminder = new MutableLiveData<>();
    private MutableLiveData<Integer> allDayReminder = new MutableLiveData<>();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The reminder default is ThemeColors.getThemeColor(0) and the all-day default is 1440.
     * Because setValue is used here, construction must happen on the main thread.
     */
    public ReminderSettingsViewModel() {
        this.reminder.setValue(ThemeColors.getThemeColor(0));
        this.allDayReminder.setValue(Integer.valueOf(1440));
    }

    public final MutableLiveData<Integer> getReminderData() {
        return this.reminder;
    }

    public final int getReminder() {
        Integer value = this.reminder.getValue();
        if (value == null) {
            return ThemeColors.getThemeColor(0);
        }
        return value.intValue();
    }

    public final MutableLiveData<Integer> getAllDayReminderData() {
        return this.allDayReminder;
    }

    /**
     * Returns 1440 for a null value, matching the constructor default.
     */
    public final int getAllDayReminder() {
        Integer value = this.allDayReminder.getValue();
        if (value == null) {
            return 1440;
        }
        return value.intValue();
    }
}
