/*
 * Calendar event entry with text, location, icon URL and colour, usable as a multi-type adapter
 * item.
 */
package message.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface CalendarEvent extends MultiItemEntity {
    String getName();

    String getDescription();

    String getLocation();

    String getIconUrl();

    int getColor();
}
