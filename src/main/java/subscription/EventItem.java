package subscription;

import adapter.ListItem;

public interface EventItem extends ListItem {
    String getCategory();

    boolean isAllDay();

    /**
     * Milliseconds. SubscriptionEventItem orders items by this value.
     */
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
