/*
 * Read-only view of one event row for a multi-type list: display texts, time in milliseconds,
 * flags and ids, plus the view type that MultiItemEntity supplies.
 */
package subscription;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public interface EventItem extends MultiItemEntity {
    String getCategory();

    boolean isAllDay();

    long getTimeMs();

    String getTimeText();

    String getIcon();

    int getItemId();

    String getDateText();

    boolean hasRemind();

    String getRemark();

    String getEvent();

    boolean isDelay();

    long getEntityId();
}
