/*
 * Marker view with no methods; ReminderPresenter's constructor tests views for it.
 */
package app.calendar.reminder2;

import app.base2.BaseView;

public interface CalendarBaseView extends BaseView {

}
