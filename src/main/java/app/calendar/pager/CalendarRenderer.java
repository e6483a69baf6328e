/*
 * Holds the CalendarProvider that the calendar views are given for styling.
 */
package app.calendar.pager;

import provider.CalendarProvider;

public class CalendarRenderer {
  private CalendarProvider styleSource;

  public CalendarRenderer(CalendarProvider styleSource) {
    this.styleSource = styleSource;
  }

}
