/*
 * Holds a timed entry's parent link, start and end times, duration, visibility and enabled flag as
 * a mutable bean with plain accessors. An instance can be made empty, filled through the full
 * constructor, or built by create. Nothing here computes duration from the times or checks their
 * order, so the three values can disagree.
 */
package layoutitem;

public class DurationItem {
    private Long parentId;
    private long startTime;
    private long endTime;
    private long duration;
    private boolean visible;
    private boolean enabled;

    public DurationItem(Long parentId, long startTime, long endTime, long duration, boolean visible, boolean enabled) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.visible = visible;
        this.enabled = enabled;
    }

    /**
     * Every field starts at its Java default, so visible is false here, unlike the true that
     * create sets.
     */
    public DurationItem() {
    }

    /**
     * Produces a visible, disabled entry with a null parentId and a duration of 0.
     */
    public static DurationItem create(long parentId, int sortOrder) {
        return new DurationItem(null,
                parentId,
                sortOrder,
                0,
                true,
                false
        );
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns null both for create's output and for an empty instance.
     */
    public Long getParentId() {
        return parentId;
    }

    public boolean isVisible() {
        return visible;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
