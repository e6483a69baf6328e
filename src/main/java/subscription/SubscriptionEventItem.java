/*
 * Adapts the event data of a subscription into one list row that implements EventItem and sorts by
 * time. Three constructors cover a stored item with one of its events, an API event with a known
 * icon and item id, and a bare time with view type 0 and no content. Each constructor fills allDay
 * and delay before calling formatTime, because formatTime reads both flags to build the date and
 * time texts. Getters substitute fallback text for an empty category, remark or icon, and
 * compareTo orders rows by timeMs, earliest first.
 */
package subscription;

import android.text.TextUtils;

import cn.cynevik.calendar.android.api.gson.SubscriptEvents;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.Date;

import app.util.DateUtils;

public class SubscriptionEventItem implements EventItem, Comparable<SubscriptionEventItem> {
    /**
     * Returned by getItemType, so the list adapter picks a layout from it.
     */
    private final int viewType;
    private final long timeMs;
    private int itemId;
    private String icon;
    private String timeText;
    private String dateText;
    private String event;
    private String category;
    private String remark;
    private boolean allDay;
    private long entityId;
    private boolean remind;
    private boolean delay;

    public SubscriptionEventItem(int viewType, SubscriptItemEntity itemEntity, SubscriptItemEventEntity event) {
        this.viewType = viewType;
        this.event = event.getEvent();
        // An empty icon falls back to the item id as text; for example, item id 42 gives "42".
        this.icon = TextUtils.isEmpty(itemEntity.getIcon()) ? String.valueOf(itemEntity.getItemId()) : itemEntity.getIcon();
        this.itemId = itemEntity.getItemId();
        this.timeMs = event.getTimeMs();
        this.category = itemEntity.getPName();
        this.remark = event.getRemark();
        this.allDay = event.isAllDay();
        this.entityId = event.getId();
        this.remind = event.hasRemind();
        this.delay = event.isDelay();
        // formatTime expects seconds, while timeMs was taken separately from getTimeMs, so the two
        // time sources must agree.
        formatTime(event.getTime());
    }

    /**
     * Builds dateText and timeText from a time in seconds; for example, 90 becomes Date(90000 ms).
     * All-day rows show "全天" ("all day") in place of a clock time, and a delayed row gets "延期"
     * ("postponed") on a second line.
     */
    private void formatTime(long timestampSecond) {
        Date date = new Date(timestampSecond * 1000);
        dateText = DateUtils.formatFullDateTime(date.getTime(), true, false);
        timeText = allDay ? "全天" : DateUtils.formatTime(date);
        if (delay) {
            timeText += "\n延期";
        }
    }

    public SubscriptionEventItem(int viewType, SubscriptEvents.DataBean event, String icon, int itemId) {
        this.viewType = viewType;
        this.event = event.getText();
        this.icon = icon;
        this.itemId = itemId;
        // The API timestamp is in seconds; the 1000L factor makes the product a long, so large
        // timestamps don't overflow int arithmetic.
        this.timeMs = event.getTimestamp() * 1000L;
        // The API event carries no all-day flag, so it is derived from the item id here; category,
        // remark and entityId are left unset.
        this.allDay = SubscriptionIcons.isXianxing(itemId);
        this.delay = event.isDelay();
        formatTime(event.getTimestamp());
    }

    /**
     * Takes milliseconds. allDay and delay keep their false defaults, so timeText is always a
     * plain clock time; dividing by 1000 drops the sub-second part, which formatTime cannot use
     * anyway.
     */
    public SubscriptionEventItem(long time) {
        this.viewType = 0;
        this.timeMs = time;
        formatTime(time / 1000);
    }

    @Override
    public String getCategory() {
        // Null or empty gives "暂无分类" ("no category yet"), which is what rows from the API or
        // time-only constructors show.
        return this.category == null || this.category.isEmpty() ? "暂无分类" : this.category;
    }

    @Override
    public boolean isAllDay() {
        return allDay;
    }

    @Override
    public long getTimeMs() {

        return timeMs;
    }

    @Override
    public String getTimeText() {
        return timeText;
    }

    @Override
    public String getIcon() {
        // Repeats the constructor's fallback because the API constructor stores icon as given.
        return TextUtils.isEmpty(icon) ? String.valueOf(itemId) : icon;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public String getDateText() {
        return dateText;
    }

    /** The day the event falls on, as its date text: the rows of one day share it. */
    public String getDayKey() {
        return dateText;
    }

    @Override
    public boolean hasRemind() {
        return remind;
    }

    @Override
    public String getRemark() {
        // Null or empty gives "暂无备注" ("no remark yet").
        return this.remark == null || this.remark.isEmpty() ? "暂无备注" : this.remark;
    }

    @Override
    public int getItemType() {
        return this.viewType;
    }

    @Override
    public int compareTo(SubscriptionEventItem o) {
        // Long.compare avoids the overflow that subtracting two long times could cause.
        return Long.compare(this.timeMs, o.timeMs);
    }

    @Override
    public String getEvent() {
        return event;
    }

    @Override
    public boolean isDelay() {
        return delay;
    }

    @Override
    public long getEntityId() {
        return entityId;
    }
}
