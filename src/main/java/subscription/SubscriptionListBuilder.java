/*
 * Turns search results, meaning a keyword, the matched items and the matched events, into the row
 * models of a sectioned list, or into schedule list items. Item lookups for events go through an
 * index that is built only from allEntities in the constructor, not from the matched entities
 * list. buildRows must run before getRows, which returns null until then. Rows and items are
 * created in the order of the given lists, and each gets the keyword so its title can be
 * highlighted.
 */
package subscription;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.schedule.model.ScheduleListItem;

public class SubscriptionListBuilder {
    private final String keyword;
    private List<SubscriptItemEntity> entities;
    private final List<SubscriptItemEventEntity> events;
    private final HashMap<Integer, SubscriptItemEntity> entitiesById = new HashMap<>();
    private List<SubscriptionListRow> rows;

    public SubscriptionListBuilder(String keyword, List<SubscriptItemEntity> entities,
                                   List<SubscriptItemEventEntity> events, List<SubscriptItemEntity> allEntities) {
        this.keyword = keyword;
        this.entities = entities;
        this.events = events;

        // The index is only built here; later calls to addEntity do not add to it.
        if (allEntities != null && !allEntities.isEmpty()) {
            for (SubscriptItemEntity entity : allEntities) {
                entitiesById.put(entity.getItemId(), entity);
            }
        }
    }

    /**
     * Appends the entity only when its id is absent from the allEntities index, creating the list
     * if it is null; the entities list itself is not searched.
     */
    public void addEntity(SubscriptItemEntity entity) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        if (findEntity(entity.getItemId()) == null) {
            this.entities.add(entity);
        }
    }

    // Each non-empty section: a header row, its rows, then an empty separator row
    public void buildRows() {
        // Each call replaces the previous rows. Row types: 0 is a header, 1 an item, 2 an event,
        // and 3 a blank separator.
        rows = new ArrayList<>();

        if (hasEntities()) {
            // The subtitle reads "共N项结果" ("N results in total"); with 3 entities the section
            // becomes a header, three item rows and a separator, five rows in all.
            rows.add(new SubscriptionListRow(0, "订阅项目", "共" + entities.size() + "项结果"));
            for (SubscriptItemEntity entity : entities) {
                rows.add(new SubscriptionListRow(1, entity, null, true, keyword));
            }
            // The last content row of a section hides its divider, since the separator row follows
            // it.
            rows.get(rows.size() - 1).setShowDivider(false);
            rows.add(new SubscriptionListRow(3, "", ""));
        }

        if (hasEvents()) {
            rows.add(new SubscriptionListRow(0, "订阅事件", "共" + events.size() + "项结果"));
            for (SubscriptItemEventEntity event : events) {
                // An event whose item id is not in the index gets a null entity; type-2 rows don't
                // read the entity while being built.
                rows.add(new SubscriptionListRow(2, findEntity(event.getItemId()), event, true, keyword));
            }
            rows.get(rows.size() - 1).setShowDivider(false);
            rows.add(new SubscriptionListRow(3, "", ""));
        }
    }

    /**
     * One item per event, in list order; with no events it returns an empty list, never null.
     */
    public List<ScheduleListItem> buildEventItems() {
        List<ScheduleListItem> items = new ArrayList<>();
        if (hasEvents()) {
            for (SubscriptItemEventEntity event : events) {
                items.add(new ScheduleListItem(1, findEntity(event.getItemId()), event, keyword));
            }
        }
        return items;
    }

    private SubscriptItemEntity findEntity(int itemId) {
        return entitiesById.get(itemId);
    }

    private boolean hasEvents() {
        return events != null && !events.isEmpty();
    }

    private boolean hasEntities() {
        return entities != null && !entities.isEmpty();
    }

    public String getKeyword() {
        return keyword;
    }

    public List<SubscriptionListRow> getRows() {
        return rows;
    }
}
