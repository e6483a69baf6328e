/*
 * Adapts a subscription event and the subscription item it belongs to into a CalendarItem. Colour,
 * icon resource and time label are computed once in the constructor; title, time, all-day and
 * delay state are read from the event on each call. getTag returns the event, and getExtra returns
 * the item.
 */
package agenda2;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.Date;

import subscription.SubscriptionIcons;

import app.calendar2.CalendarItem;

import app.util.DateUtils;

public class SubscriptionAgendaItem implements CalendarItem {
    private final int color;
    private final SubscriptItemEventEntity event;
    private final SubscriptItemEntity item;
    private String timeLabel;
    private final int iconRes;

    public SubscriptionAgendaItem(SubscriptItemEventEntity event, SubscriptItemEntity item) {
        this.event = event;
        this.item = item;
        // The colour is looked up by the item id converted to a string.
        this.color = SubscriptionIcons.getColor(String.valueOf(item.getItemId()));
        // All-day events start from an empty label and timed ones from the formatted time. A
        // delayed event then gets a fixed suffix that begins with a space, so the label of an
        // all-day delayed event starts with that space.
        this.timeLabel = event.isAllDay() ? "" : DateUtils.formatTime(new Date(event.getTimeMs()));
        if (event.isDelay()) {
            this.timeLabel += " 延期";
        }
        this.iconRes = SubscriptionIcons.getIconRes(item.getIcon());
    }

    @Override
    public Object getTag() {
        return this.event;
    }

    @Override
    public String getTitle() {
        return this.event.getEvent();
    }

    @Override
    public String getIcon() {
        return this.item.getIcon();
    }

    @Override
    public Object getExtra() {
        return this.item;
    }

    @Override
    public String getLabel() {
        return this.timeLabel;
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public int getIconRes() {
        return this.iconRes;
    }

    @Override
    public long getTime() {
        return this.event.getTimeMs();
    }

    public SubscriptItemEventEntity getEvent() {
        return this.event;
    }

    public SubscriptItemEntity getItem() {
        return this.item;
    }

    public boolean isAllDay() {
        return this.event.isAllDay();
    }

    public boolean isDelay() {
        return this.event.isDelay();
    }
}
