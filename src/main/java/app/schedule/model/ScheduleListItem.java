/*
 * Search-result row for a schedule, a subscription event or an anniversary, holding content
 * highlighted for a keyword and a time text. Each constructor sets the content and time text only
 * when its entity is non-null; otherwise both stay null. getColor returns a fixed ARGB value for
 * subscription and anniversary rows and the schedule's own color for the rest.
 */
package app.schedule.model;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.Date;

import app.util.DateUtils;
import app.util.KeywordHighlighter;
import festival.AnniversaryEntity;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ScheduleListItem implements MultiItemEntity {

    private ScheduleEntity schedule;
    private AnniversaryEntity anniversary;
    private SubscriptItemEntity subscriptItem;
    private SubscriptItemEventEntity subscriptEvent;

    private String timeText;
    private CharSequence content;
    private boolean fromSubscription;
    private boolean fromAnniversary;
    /**
     * The first two constructors take it from the caller; anniversary rows always get 1, which
     * isSchedule also reports as true.
     */
    private final int type;

    public ScheduleListItem(int type, ScheduleEntity schedule, String highlightKey) {
        this.type = type;
        this.schedule = schedule;
        // A null schedule leaves the content and time text null while still keeping the given
        // type.
        if (schedule != null) {
            content = KeywordHighlighter.highlightWithEllipsis(schedule.getContent(), highlightKey);
            timeText = formatScheduleTime(schedule);
        }
    }

    public ScheduleListItem(int type, SubscriptItemEntity item, SubscriptItemEventEntity event, String highlightKey) {
        this.type = type;
        this.subscriptItem = item;
        this.subscriptEvent = event;
        this.fromSubscription = true;
        // The item is stored even when the event is null, but content and time need the event.
        if (event != null) {
            content = KeywordHighlighter.highlightWithEllipsis(event.getEvent(), highlightKey);
            timeText = formatEventTime(event);
        }
    }

    public ScheduleListItem(AnniversaryEntity anniversary, String highlightKey) {
        this.type = 1;
        this.fromAnniversary = true;
        this.anniversary = anniversary;
        if (anniversary != null) {
            content = KeywordHighlighter.highlightWithEllipsis(anniversary.getContent(), highlightKey);
            timeText = formatAnniversaryTime(anniversary);
        }
    }


    /**
     * All-day schedules show the date with the all-day suffix, and others show the date and time
     * to the minute. Both read getStartTimeMs, not the split times that ScheduleItem2 uses.
     */
    private String formatScheduleTime(ScheduleEntity schedule) {
        if (schedule.getAllDay()) {
            return DateUtils.formatYearMonthDay(new Date(schedule.getStartTimeMs())) + " 全天";
        }
        return DateUtils.formatDateTimeMinutes(new Date(schedule.getStartTimeMs()));
    }

    private String formatEventTime(SubscriptItemEventEntity event) {
        if (event.isAllDay()) {
            return DateUtils.formatYearMonthDay(new Date(event.getTimeMs())) + " 全天";
        }
        return DateUtils.formatDateTimeMinutes(new Date(event.getTimeMs()));
    }

    /**
     * Anniversaries always take the all-day form.
     */
    private String formatAnniversaryTime(AnniversaryEntity anniversary) {
        return DateUtils.formatYearMonthDay(new Date(anniversary.getTimeMs())) + " 全天";
    }


    @Override
    public int getItemType() {
        return type;
    }

    public ScheduleEntity getSchedule() {
        return schedule;
    }

    public AnniversaryEntity getAnniversary() {
        return anniversary;
    }

    public SubscriptItemEventEntity getSubscriptEvent() {
        return subscriptEvent;
    }

    public SubscriptItemEntity getSubscriptItem() {
        return subscriptItem;
    }

    public CharSequence getContent() {
        return content;
    }

    public String getTimeText() {
        return timeText;
    }

    public boolean isFromAnniversary() {
        return fromAnniversary;
    }

    public boolean isFromSubscription() {
        return fromSubscription;
    }

    /**
     * The subscription flag is checked before the anniversary flag; a schedule row built with a
     * null schedule throws NullPointerException here.
     */
    public int getColor() {
        if (fromSubscription) {
            return 0xff0ecd29;
        } else if (fromAnniversary) {
            return 0xffff5959;
        }
        return schedule.getColorValue();
    }

    /**
     * True for every row built with type 1, anniversary rows included.
     */
    public boolean isSchedule() {
        return type == 1;
    }
}
