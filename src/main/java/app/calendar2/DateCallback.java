/*
 * Single-method callback that receives a CalendarTheme through setOnDateSelected.
 */
package app.calendar2;

public interface DateCallback {
    void setOnDateSelected(CalendarTheme date);
}
