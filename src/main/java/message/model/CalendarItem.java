/*
 * Checkable calendar entry with name, description and icon URL, usable as a multi-type adapter
 * item.
 */
package message.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface CalendarItem extends MultiItemEntity {
    String getName();

    String getDescription();

    String getIconUrl();

    boolean isChecked();
}
