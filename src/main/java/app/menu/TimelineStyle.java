/*
 * Maps stored ints to timeline display styles. fromValue returns TIMELINE_COMPACT only for 1 and
 * returns TIMELINE for any other value, unknown ones included.
 */
package app.menu;

public enum TimelineStyle {
  TIMELINE(0),
  TIMELINE_COMPACT(1),
  ;

  private final int value;

  TimelineStyle(int value) {
    this.value = value;
  }

  public static TimelineStyle fromValue(int value) {
    return value == TIMELINE_COMPACT.getValue() ? TIMELINE_COMPACT : TIMELINE;
  }

  public int getValue() {
    return value;
  }
}
