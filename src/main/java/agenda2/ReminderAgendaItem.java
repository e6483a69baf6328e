/*
 * Adapts a reminder entity to the ContentItem interface. The time text is fixed at construction,
 * and every other getter reads the entity on each call.
 */
package agenda2;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.calendar2.ContentItem;

public class ReminderAgendaItem implements ContentItem {
    private final RemindEntity reminder;
    private final String timeText;

    public ReminderAgendaItem(RemindEntity remindEntity) {
        this.reminder = remindEntity;
        // A null entity throws NullPointerException here. All-day reminders get a fixed label; the
        // others get hours and minutes of the target time in the default time zone.
        if (remindEntity.getIs_allday()) {
            this.timeText = "全天";
        } else {
            this.timeText = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Long.valueOf(remindEntity.getTargetMs()));
        }
    }

    @Override
    public boolean isAllDay() {
        return this.reminder.getIs_allday();
    }

    @Override
    public Object getTag() {
        return this.reminder;
    }

    @Override
    public long getTime() {
        return this.reminder.getTargetMs();
    }

    @Override
    public String getTimeText() {
        return this.timeText;
    }

    @Override
    public int getType() {
        return this.reminder.getDayWithCalcType();
    }

    @Override
    public String getDetail() {
        return this.reminder.getContent();
    }

    /**
     * getContent returns the entity's suffixed content, while getDetail above returns its plain
     * content.
     */
    @Override
    public String getContent() {
        return this.reminder.getContentWithSuffix();
    }
}
