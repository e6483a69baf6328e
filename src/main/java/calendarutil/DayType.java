package calendarutil;

/**
 * Which month a cell of a month grid belongs to: the days before the shown month that fill the
 * first row, the shown month itself, or the days after it that fill the last row.
 */
public enum DayType {
    PAST_MONTH, CURRENT_MONTH, NEXT_MONTH
}
