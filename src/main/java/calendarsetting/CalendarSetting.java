package calendarsetting;

/**
 * A setting that decides which outside calendars sync: the bound CalDAV accounts
 * (BindAccountSetting) and the ICS subscriptions (SubscribeCalendarSetting). The calendar data
 * synchronizer and the calendar drawer read both as one list of these.
 */
public interface CalendarSetting {
}
