/*
 * Holds the schedule items for one span from startMs to endMs, with an all-day flag. It also holds
 * keyed groupings of those items and their labels, which are set after construction. The key maps
 * are LinkedHashMaps, so iterating them follows insertion order.
 */
package app.schedule.model;

import java.util.LinkedHashMap;
import java.util.List;

public class ScheduleGroup {

    private LinkedHashMap<String, List<ScheduleItem2>> groupedItems;
    private LinkedHashMap<String, List<String>> groupedLabels;

    private final List<ScheduleItem2> items;
    private final long startMs;
    private final long endMs;
    private final boolean allDay;


    public ScheduleGroup(long startMs, long endMs, boolean allDay, List<ScheduleItem2> items) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.allDay = allDay;
        this.items = items;
    }

    /**
     * Throws NullPointerException if setGroupedItems has not been called; a key that is not in the
     * map returns null.
     */
    public List<ScheduleItem2> getItemsByKey(String key) {
        return groupedItems.get(key);
    }

    public List<ScheduleItem2> getItems() {
        return items;
    }

    public LinkedHashMap<String, List<String>> getGroupedLabels() {
        return groupedLabels;
    }

    /**
     * Returns false for both a null list and an empty list.
     */
    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public void setGroupedItems(LinkedHashMap<String, List<ScheduleItem2>> groupedItems) {
        this.groupedItems = groupedItems;
    }

    public void setGroupedLabels(LinkedHashMap<String, List<String>> groupedLabels) {
        this.groupedLabels = groupedLabels;
    }
}
