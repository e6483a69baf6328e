/*
 * Callback handed a CalendarInfo when the user selects a date.
 */
package app.calendar.pager;

import app.calendar2.CalendarInfo;

public interface DateSelectListener {
  void onDateSelected(CalendarInfo info);
}
