/*
 * Agenda row for an anniversary entity. Its time and name are read from the entity on each call,
 * while the time range, day and lunar texts are precomputed by the caller.
 */
package agenda;

import festival.AnniversaryEntity;

import java.util.Objects;

public class FestivalItem extends AgendaItem {
    private String timeRange;
    private AnniversaryEntity festival;

    public FestivalItem(String timeRange, String dayText, String lunarText, AnniversaryEntity festival) {
        // Rejecting null here keeps getTimeMs, isSameItem and getName from failing later during
        // sorting or display.
        Objects.requireNonNull(festival);
        this.timeRange = timeRange;
        this.festival = festival;

        setDayText(dayText);
        setLunarText(lunarText);
    }

    @Override
    public long getTimeMs() {
        return festival.getTimeMs();
    }

    @Override
    public AgendaItemType getType() {
        return AgendaItemType.FESTIVAL;
    }

    @Override
    public boolean isSameItem(AgendaItem item) {
        if (!(item instanceof FestivalItem))
            return false;
        // Rows match by entity id only.
        return festival.getId().equals(((FestivalItem) item).festival.getId());
    }

    public AnniversaryEntity getFestival() {
        return festival;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public String getName() {
        return festival.getFName();
    }
}
