package cn.cynevik.calendar.android.api.gson;

import java.util.Locale;

/**
 * When the dark theme switches on by itself: either following the system's night mode, or inside
 * the daily window from start to end, which may run past midnight. Stored as JSON in the app
 * settings.
 */
public class DarkAutoTimeConfig {

    private boolean followSys = true;

    private int startHour = 22;

    private int startMin;

    private int endHour = 7;

    private int endMin;

    public boolean isFollowSys() {
        return followSys;
    }

    public void setFollowSys(boolean followSys) {
        this.followSys = followSys;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    /**
     * The window as "22:00-07:00".
     */
    public String getTimeFormat() {
        return String.format(Locale.getDefault(), "%02d:%02d-%02d:%02d", startHour, startMin, endHour, endMin);
    }

    /**
     * Whether the given minute of the day falls inside the window; a window ending before it
     * starts runs past midnight.
     */
    public boolean contains(int minuteOfDay) {
        int start = startHour * 60 + startMin;
        int end = endHour * 60 + endMin;
        if (start <= end) {
            return minuteOfDay >= start && minuteOfDay < end;
        }
        return minuteOfDay >= start || minuteOfDay < end;
    }
}
