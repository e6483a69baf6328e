package message.model;

import items.ListItem;

/**
 * List item exposing a calendar's name, description, icon and checked state.
 */
public interface CalendarItem extends ListItem {
    String getName();

    String getDescription();

    String getIconUrl();

    boolean isChecked();
}
