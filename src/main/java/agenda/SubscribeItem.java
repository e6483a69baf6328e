/*
 * Agenda row pairing one subscription event with the subscription item it belongs to. The event
 * supplies the time and name, and the parent item supplies the icon. Both are required at
 * construction, where the icon value is looked up once and stored for getIconColor.
 */
package agenda;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import subscription.SubscriptionIcons;

import java.util.Objects;

public class SubscribeItem extends AgendaItem {
    private String timeRange;
    private int iconColor;

    private SubscriptItemEventEntity event;

    private SubscriptItemEntity subscribeItem;

    public SubscribeItem(String timeRange, String dayText, String lunarText, SubscriptItemEventEntity event,
                         SubscriptItemEntity subscribeItem) {
        Objects.requireNonNull(event);
        // AgendaLoader passes the parent found through the event's item id, so a failed lookup
        // throws here.
        Objects.requireNonNull(subscribeItem);
        this.timeRange = timeRange;
        this.event = event;
        this.subscribeItem = subscribeItem;
        this.iconColor = SubscriptionIcons.getIconRes(subscribeItem.getIcon());

        setDayText(dayText);
        setLunarText(lunarText);
    }

    @Override
    public long getTimeMs() {
        return event.getTimeMs();
    }

    @Override
    public AgendaItemType getType() {
        return AgendaItemType.SUBSCRIBE;
    }

    @Override
    public boolean isSameItem(AgendaItem item) {
        if (!(item instanceof SubscribeItem))
            return false;
        // Both ids must match, so the same event id under a different subscription item counts as
        // a different row.
        return event.getId().equals(((SubscribeItem) item).event.getId()) &&
                subscribeItem.getId().equals(((SubscribeItem) item).subscribeItem.getId());
    }

    public String getIcon() {
        return subscribeItem.getIcon();
    }

    public int getIconColor() {
        return iconColor;
    }

    public SubscriptItemEntity getSubscribeItem() {
        return subscribeItem;
    }

    public SubscriptItemEventEntity getEventEntity() {
        return event;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getEventName() {
        return event.getEvent();
    }
}
