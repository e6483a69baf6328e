/*
 * Holds one day for a calendar view: date facts fixed by the constructor, plus four lists, one per
 * item kind. The lists start empty and have no add methods, so callers fill them through the
 * getters, which hand out the live lists. Title and subtitle are not stored here; they come from
 * the InfoListener last passed to setInfoListener.
 */
package agenda2;

import java.util.ArrayList;

import app.calendar2.ContentItem;
import app.calendar2.InfoListener;
import app.calendar2.CalendarInfo;
import app.calendar2.CalendarItem;
import app.calendar2.MarkItem;
import app.calendar2.TaskItem;

public class AgendaDay implements CalendarInfo {
    /**
     * Source of getTitle and getSubtitle; it is null until setInfoListener is called, and both
     * getters return null in that state.
     */
    private InfoListener header;
    private final String label;
    /**
     * Returned by getText, not by getSubtitle, which reads the listener instead.
     */
    private final String subtitle;
    private final boolean today;
    private final long timeMs;
    private final boolean selected;
    /**
     * Each list getter below returns its field itself, so items a caller adds show up for every
     * later reader of this day.
     */
    private final ArrayList<TaskItem> scheduleItems = new ArrayList<>();
    private final ArrayList<ContentItem> reminderItems = new ArrayList<>();
    private final ArrayList<CalendarItem> subscriptionItems = new ArrayList<>();
    private final ArrayList<MarkItem> planItems = new ArrayList<>();

    public AgendaDay(long timeMs, String label, String subtitle, boolean today, boolean selected) {
        this.timeMs = timeMs;
        this.label = label;
        this.subtitle = subtitle;
        this.today = today;
        this.selected = selected;
    }

    @Override
    public String getTitle() {
        InfoListener infoListener = this.header;
        if (infoListener != null) {
            return infoListener.getTitle();
        }
        return null;
    }

    @Override
    public String getSubtitle() {
        InfoListener infoListener = this.header;
        if (infoListener != null) {
            return infoListener.getSubtitle();
        }
        return null;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public String getText() {
        return this.subtitle;
    }

    @Override
    public long getTime() {
        return this.timeMs;
    }

    @Override
    public void setInfoListener(InfoListener infoListener) {
        this.header = infoListener;
    }

    @Override
    public boolean isToday() {
        return this.today;
    }

    @Override
    public String getDateText() {
        return this.label;
    }

    @Override
    public ArrayList<MarkItem> getMarkItems() {
        return this.planItems;
    }

    @Override
    public ArrayList<ContentItem> getContentItems() {
        return this.reminderItems;
    }

    @Override
    public ArrayList<CalendarItem> getCalendarItems() {
        return this.subscriptionItems;
    }

    @Override
    public ArrayList<TaskItem> getTaskItems() {
        return this.scheduleItems;
    }
}
