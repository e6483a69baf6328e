package app.schedule.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Extends MultiItemEntity with date text, week text and a time in milliseconds.
 */
public interface ScheduleItemInfo extends MultiItemEntity {

    String getDateText();


    long getTimeMs();

    String getWeekText();
}
