/*
 * Holds the subscription items and their events for one query and answers lookups against them.
 * prepare() must run first: it indexes the items by item id and sorts the event list by time, so
 * getEntityById returns null for every id until it has run. The sort happens in place, which
 * reorders the very list the caller passed in. hasEventToday scans the events for one on the
 * current day.
 */
package subscription;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.util.DateUtils;

public class SubscriptionEventSet {
    private final List<SubscriptItemEntity> entities;
    private final List<SubscriptItemEventEntity> events;
    private final HashMap<Integer, SubscriptItemEntity> entitiesById = new HashMap<>();

    public SubscriptionEventSet(List<SubscriptItemEntity> entities, List<SubscriptItemEventEntity> events) {
        this.entities = entities;
        this.events = events;
    }

    public void prepare() {
        if (entities != null && !entities.isEmpty()) {
            for (SubscriptItemEntity entity : entities) {
                // When two items share an id, the later one replaces the earlier in the index.
                entitiesById.put(entity.getItemId(), entity);
            }
        }

        // A list of one needs no sorting.
        if (hasEvents() && events.size() > 1) {
            Collections.sort(events, new EventTimeComparator());
        }
    }

    public boolean hasEventToday() {
        if (hasEvents()) {
            long now = System.currentTimeMillis();

            for (SubscriptItemEventEntity event : events) {
                // Returns at the first event whose day difference from now is 0; it does not
                // require the list to be sorted.
                if (DateUtils.dayDiff(now, event.getTimeMs()) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public SubscriptItemEntity getEntityById(int itemId) {
        return entitiesById.get(itemId);
    }

    public List<SubscriptItemEventEntity> getEvents() {
        return events;
    }

    public boolean hasEvents() {
        return events != null && !events.isEmpty();
    }

    public class EventTimeComparator implements Comparator<SubscriptItemEventEntity> {
        @Override
        public int compare(SubscriptItemEventEntity event1, SubscriptItemEventEntity event2) {
            // Ascending by getTime, the same value SubscriptionEventItem formats as seconds.
            return Long.compare(event1.getTime(), event2.getTime());
        }
    }

}
