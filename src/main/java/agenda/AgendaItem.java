/*
 * Base type for agenda rows: each subclass supplies its time, type and identity check, while this
 * class holds the row's day text, lunar text and a last-of-day flag that AgendaLoader sets while
 * grouping. Rows order by getTimeMs, so sorting a mixed list puts them in time order.
 */
package agenda;

public abstract class AgendaItem implements Comparable<AgendaItem> {

    private boolean last = false;

    private String dayText = "";

    private String lunarText = "";

    public abstract long getTimeMs();

    public abstract AgendaItemType getType();

    public abstract boolean isSameItem(AgendaItem item);

    @Override
    public int compareTo(AgendaItem item) {
        return Long.compare(getTimeMs(), item.getTimeMs());
    }

    public boolean isLast() {
        return last;
    }

    public String getLunarText() {
        return lunarText;
    }

    public String getDayText() {
        return dayText;
    }


    public void setLast(boolean last) {
        this.last = last;
    }

    public void setLunarText(String lunarText) {
        this.lunarText = lunarText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }
}
