package provider;

/**
 * A list adapter that rebuilds its rows when the day list pager asks it to, as the time ticks.
 */
public interface RefreshableAdapter {
    void refreshIfToday();
}
