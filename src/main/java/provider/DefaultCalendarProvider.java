package provider;

import android.content.Context;

/**
 * The style the month pages use unless their pager is given another one.
 */
public class DefaultCalendarProvider implements CalendarProvider {
    private final Context context;

    public DefaultCalendarProvider(Context context) {
        this.context = context;
    }
}
