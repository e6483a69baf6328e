/*
 * Keeps a list of hour-and-minute pairs; add appends without checking, so the same time can appear
 * twice, and remove drops the first entry equal to the one given.
 */
package cn.cynevik.calendar.android.more.settings.notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The times of day of the daily event notification, stored as JSON.
 */
public class EventDayNotificationSetting {

    /**
     * Starts as an empty list, so a new instance can be added to and read at once.
     */
    private List<TimePoint> timePointList = new ArrayList<>();

    public List<TimePoint> getTimePointList() {
        return timePointList;
    }

    public void add(TimePoint timePoint) {
        timePointList.add(timePoint);
    }

    public void remove(TimePoint timePoint) {
        timePointList.remove(timePoint);
    }

    public static class TimePoint {
        private int hour;
        private int minute;

        public TimePoint(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        /**
         * Equality is by hour and minute only, so remove(new TimePoint(8, 30)) removes a stored
         * 8:30 even when it is a different object; hashCode hashes the same two fields to stay
         * consistent with it.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TimePoint)) return false;
            TimePoint other = (TimePoint) o;
            return hour == other.hour && minute == other.minute;
        }

        @Override
        public int hashCode() {
            return Objects.hash(hour, minute);
        }
    }
}
