package message.model;

import items.ListItem;

/**
 * List item exposing an event's name, description, location, icon and int color.
 */
public interface CalendarEvent extends ListItem {
    String getName();

    String getDescription();

    String getLocation();

    String getIconUrl();

    int getColor();
}
