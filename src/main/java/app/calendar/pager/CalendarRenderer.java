package app.calendar.pager;

import style.CalendarStyleSource;

public class CalendarRenderer {
  /**
   * Set only by the constructor; nothing in this class reassigns it.
   */
  private CalendarStyleSource styleSource;

  public CalendarRenderer(CalendarStyleSource styleSource) {
    this.styleSource = styleSource;
  }

}
