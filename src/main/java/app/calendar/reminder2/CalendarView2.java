/*
 * Receives a filled CalendarManager: year-range loads through showCalendar, single days through
 * showDayCalendar.
 */
package app.calendar.reminder2;

import app.base2.BaseView;
import app.calendar2.CalendarManager;

public interface CalendarView2 extends BaseView {

    void showCalendar(CalendarManager calendarManager);

    void showDayCalendar(CalendarManager calendarManager);
}
