/*
 * Holds two values for the subscribed-calendar add screen as LiveData. alarmOffset starts as theme
 * color 0 and alarmMinutes as 1440, and both value getters fall back to those same defaults when
 * the LiveData holds null.
 */
package cn.cynevik.calendar.android.bind.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.schedule.model.ThemeColors;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubscribeCalendarAddViewModel extends ViewModel {
    private MutableLiveData<Integer> alarmOffset = new MutableLiveData<>();
    private MutableLiveData<Integer> alarmMinutes = new MutableLiveData<>();

    public SubscribeCalendarAddViewModel() {
        this.alarmOffset.setValue(ThemeColors.getThemeColor(0));
        this.alarmMinutes.setValue(1440);
    }

    public final MutableLiveData<Integer> getAlarmOffset() {
        return alarmOffset;
    }

    /**
     * Returns the stored Integer unboxed, or theme color 0 if it was set to null.
     */
    public final int getAlarmOffsetValue() {
        Integer offset = getAlarmOffset().getValue();
        return offset == null ? ThemeColors.getThemeColor(0) : offset;
    }

    public final MutableLiveData<Integer> getAlarmMinutes() {
        return alarmMinutes;
    }

    public final int getAlarmMinutesValue() {
        Integer minutes = getAlarmMinutes().getValue();
        // For example, after setValue(null) this returns 1440.
        return minutes == null ? 1440 : minutes;
    }

    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
