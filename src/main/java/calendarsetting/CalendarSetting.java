package calendarsetting;

/**
 * One calendar source's setting as the synced preferences keep it: the bound CalDAV accounts
 * (BindAccountSetting) or the subscribed ICS calendars (SubscribeCalendarSetting). The calendar
 * manager, the drawer and the sync scheduler take both in one list and tell them apart by type.
 */
public interface CalendarSetting {
}
