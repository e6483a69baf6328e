package app.schedule.model;

import java.util.ArrayList;
import java.util.List;

import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

/**
 * The rows found for one keyword: the matching schedules first, then the rows added after them
 * (subscription events, festivals).
 */
public class ScheduleSearchResult {
    private final String keyword;
    private final List<ScheduleListItem> items = new ArrayList<>();

    public ScheduleSearchResult(String keyword, List<ScheduleEntity> schedules) {
        this.keyword = keyword;
        if (schedules != null) {
            for (ScheduleEntity schedule : schedules) {
                items.add(new ScheduleListItem(1, schedule, keyword));
            }
        }
    }

    public void addItems(List<ScheduleListItem> more) {
        items.addAll(more);
    }

    public String getKeyword() {
        return keyword;
    }

    /** The found rows, headers (type 0) not counted. */
    public int getCount() {
        int count = 0;
        for (ScheduleListItem item : items) {
            if (item.isSchedule()) {
                count++;
            }
        }
        return count;
    }

    public List<ScheduleListItem> getItems() {
        return items;
    }
}
