/*
 * One week row: seven DayState slots, null until the caller fills them, plus the row's index.
 */
package app.calendar2;

public class WeekDays {
    public DayState[] days;
    public int index;
    public WeekDays(int index) {
        this.days=new DayState[7];
        this.index=index;
    }
}
