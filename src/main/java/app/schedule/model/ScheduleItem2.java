/*
 * Row for a schedule list. It is built from a schedule entity, from a subscription event with its
 * item, from an anniversary, or from a bare time for a date-header row. Every constructor fills
 * the title and the date and week labels from the time. Event rows also get time text, while the
 * header row (type 0) gets a lunar day text as its note. Rows sort by time through compareTo, and
 * getContent reads from whichever source the flags mark.
 */
package app.schedule.model;

import android.text.TextUtils;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;
import festival.AnniversaryEntity;
import lunar.LunarCalendar;

public class ScheduleItem2 implements ScheduleItemInfo, Comparable<ScheduleItem2> {

    private ScheduleEntity schedule;
    private SubscriptItemEntity subscriptItem;
    private SubscriptItemEventEntity subscriptEvent;
    private AnniversaryEntity anniversary;
    private String title;
    private String dateLabel;
    private String weekLabel;
    private String timeText;
    /**
     * The start time used for the labels and for ordering.
     */
    private final long timeMs;
    private String note = "";
    /**
     * 1 for the three event constructors, 0 for the header row built from a time alone.
     */
    private final int type;
    private boolean fromSubscription;
    private boolean fromAnniversary;
    /**
     * Set only by the ScheduleEntity constructor; every other row keeps 0.
     */
    private int color;

    public ScheduleItem2(ScheduleEntity schedule) {
        this.type = 1;
        this.schedule = schedule;
        // Uses the entity's split start, end and all-day values rather than its plain times.
        this.timeMs = schedule.getStartTimeSplit();
        this.color = schedule.getColorValue();

        buildLabels(timeMs);
        buildTimeText(timeMs, schedule.getEndTimeSplit(), schedule.isAllDaySplit(), false);
    }


    public ScheduleItem2(SubscriptItemEventEntity event, SubscriptItemEntity item) {
        this.type = 1;
        this.fromSubscription = true;
        this.subscriptEvent = event;
        this.subscriptItem = item;
        this.timeMs = event.getTimeMs();

        buildLabels(timeMs);
        // Start and end are passed as the same time, so a timed event shows a single time and can
        // get the delay suffix.
        buildTimeText(timeMs, timeMs, event.isAllDay(), event.isDelay());
    }

    public ScheduleItem2(AnniversaryEntity anniversary) {
        this.type = 1;
        this.fromAnniversary = true;
        this.anniversary = anniversary;
        this.timeMs = anniversary.getTimeMs();

        buildLabels(timeMs);
        // Anniversaries are always treated as all-day.
        buildTimeText(timeMs, timeMs, true, false);
    }


    /**
     * A header row sets no time text and no source entity, so getContent on it reaches the null
     * schedule and throws NullPointerException.
     */
    public ScheduleItem2(long timeMs) {
        this.type = 0;
        this.timeMs = timeMs;

        buildLabels(timeMs);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);
        // Calendar.MONTH is zero-based and getLunarDayText takes months from 1.
        note = new LunarCalendar().getLunarDayText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }


    private void buildLabels(long timeMs) {
        Date date = new Date(timeMs);
        String dayOfMonth = DateUtils.newDateFormat("M月d日").format(date);
        String dayOfWeekDesc = DateUtils.getNearbyDayName(timeMs);
        String weekDesc = DateUtils.getWeekdayName(timeMs, true);
        // Joins the month-day text, then the nearby-day name only when it is non-empty, then the
        // weekday name, with spaces between them.
        title = dayOfMonth + (TextUtils.isEmpty(dayOfWeekDesc) ? "" : " " + dayOfWeekDesc) + " " + weekDesc;
        dateLabel = DateUtils.formatYearMonth(date);
        weekLabel = DateUtils.formatMonthYearEnglish(date);
    }

    private void buildTimeText(long timeStart, long timeEnd, boolean allDay, boolean isDelay) {
        if (allDay) {
            // All-day rows get the fixed all-day text, and start and end are ignored.
            this.timeText = "全天";
        } else {
            Date timeDate = new Date(timeStart);
            DateFormat df = DateUtils.newDateFormat("HH:mm");
            // Equal start and end give a single time such as "09:30"; otherwise the text is a
            // range such as "09:30-10:00". The delay suffix is added only to the single-time form.
            if (timeStart == timeEnd) {
                timeText = df.format(timeDate);
                if (isDelay) {
                    timeText += " 延期";
                }
            } else {
                timeText = df.format(timeDate) + "-" + df.format(new Date(timeEnd));
            }
        }
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int compareTo(ScheduleItem2 o) {
        // Sorts ascending by time, and equal times compare as 0.
        return Long.compare(timeMs, o.timeMs);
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

    @Override
    public String getDateText() {
        return dateLabel;
    }

    /**
     * Subscription is checked before anniversary; a row with neither flag reads the schedule
     * entity.
     */
    public String getContent() {
        if (fromSubscription) {
            return subscriptEvent.getEvent();
        } else if (fromAnniversary) {
            return anniversary.getContent();
        }
        return schedule.getContent();
    }

    public boolean isAnniversary() {
        return fromAnniversary;
    }

    public boolean isSubscription() {
        return fromSubscription;
    }

    @Override
    public long getTimeMs() {
        return timeMs;
    }

    public String getTimeText() {
        return timeText;
    }

    /**
     * Only subscription rows carry an item, so on any other row this throws NullPointerException.
     */
    public String getIcon() {
        return subscriptItem.getIcon();
    }

    public int getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getWeekText() {
        return weekLabel;
    }
}
