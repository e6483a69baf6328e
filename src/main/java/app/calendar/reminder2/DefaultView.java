/*
 * Empty BaseView; ReminderPresenter delivers no results to it.
 */
package app.calendar.reminder2;

import app.base2.BaseView;

public class DefaultView implements BaseView {

}
