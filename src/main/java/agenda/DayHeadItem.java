/*
 * Group header row for one calendar day. AgendaLoader creates plain heads above days that have
 * rows, and a highlighted head for an otherwise empty today.
 */
package agenda;

import app.util.DateUtils;

public class DayHeadItem extends AgendaItem {

    private final long timeMs;

    private boolean highlighted;

    public DayHeadItem(long timeMs, String dayText, String lunarText) {
        this(timeMs, dayText, lunarText, false);
    }

    public DayHeadItem(long timeMs, String dayText, String lunarText, boolean highlighted) {
        this.timeMs = timeMs;

        setDayText(dayText);
        setLunarText(lunarText);
        this.highlighted = highlighted;
    }

    @Override
    public long getTimeMs() {
        return timeMs;
    }

    @Override
    public AgendaItemType getType() {
        return AgendaItemType.DAY_HEAD;
    }

    @Override
    public boolean isSameItem(AgendaItem item) {
        // Heads match when their times fall on the same day, so heads at 08:00 and 20:00 of one
        // date count as the same item.
        if (!(item instanceof DayHeadItem))
            return false;
        return DateUtils.isSameDay(timeMs, ((DayHeadItem) item).timeMs);
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
