package app.schedule.model;

import mh.b_2;

/**
 * Extends b_2 with date text, week text and a time in milliseconds.
 */
public interface ScheduleItemInfo extends b_2 {

    String getDateText();


    long getTimeMs();

    String getWeekText();
}
