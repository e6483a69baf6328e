/*
 * Holds a list row's parent link, start and end times, duration, priority, label, expanded and
 * selected flags and a view type as a mutable bean. create is the only path that takes defaults
 * from ReminderCardStyle; the constructors store what they are given. Accessors are plain
 * single-field reads and writes.
 */
package layoutitem;

import app.widget.style.ReminderCardStyle;

public class ListItem {
    private Long parentId;
    private long startTime;
    private long endTime;
    private long duration;
    private int priority;
    private String label;
    private boolean expanded;
    private int viewType;
    private boolean selected;

    /**
     * Expanded comes before viewType and selected, with several numeric parameters in a row, so
     * argument order must be followed exactly.
     */
    public ListItem(Long parentId, long startTime, long endTime, long duration, int priority, String label, boolean expanded, int viewType, boolean selected) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.priority = priority;
        this.label = label;
        this.expanded = expanded;
        this.viewType = viewType;
        this.selected = selected;
    }

    /**
     * Yields an unselected row with a null parentId, priority 0 and an empty label. Duration is
     * passed through, expanded follows the default style's isBorderless, and viewType holds that
     * style's text colour value.
     */
    public static ListItem create(long parentId, int sortOrder, long duration) {
        return new ListItem(null,
                parentId,
                sortOrder,
                duration,
                0,
                "",
                ReminderCardStyle.getDefault().isBorderless(),
                ReminderCardStyle.getDefault().getTextColor(),
                false
        );
    }

    /**
     * Leaves label null, not empty as create does, so callers of getLabel must handle both.
     */
    public ListItem() {
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public Long getParentId() {
        return parentId;
    }

    public long getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
