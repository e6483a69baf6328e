/*
 * Holds a note entry's parent link, start and end times, title, and visible and enabled flags as a
 * mutable bean with plain accessors. There is no derived state, and nothing ties the fields
 * together.
 */
package layoutitem;

public class NoteItem {
    private Long parentId;
    private long startTime;
    private long endTime;
    private String title;
    private boolean visible;
    private boolean enabled;

    public NoteItem(Long parentId, long startTime, long endTime, String title, boolean visible, boolean enabled) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.visible = visible;
        this.enabled = enabled;
    }

    /**
     * Here title and parentId stay null and both flags are false, unlike an instance from create.
     */
    public NoteItem() {
    }

    /**
     * Gives an empty title, a null parentId, visible on and enabled off.
     */
    public static NoteItem create(long parentId, int sortOrder) {
        return new NoteItem(null,
                parentId,
                sortOrder,
                "",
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

    /**
     * Null for an empty instance, empty for one from create.
     */
    public String getTitle() {
        return title;
    }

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

    public void setTitle(String title) {
        this.title = title;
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
