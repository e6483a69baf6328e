/*
 * Holds an item's parent link, start and end times, sort order, alpha, scale and visibility as a
 * mutable bean with field-by-field accessors. create takes alpha from the light CardTheme and
 * scale from the white CardTheme, each through getCardAlpha. Nothing is derived or validated.
 */
package layoutitem;

import app.widget.style.CardTheme;

public class ItemStyle {
    private Long parentId;
    private long startTime;
    private long endTime;
    private int sortOrder;
    private float alpha;
    private float scale;
    private boolean visible;

    public ItemStyle(Long parentId, long startTime, long endTime, int sortOrder, float alpha, float scale, boolean visible) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
        this.alpha = alpha;
        this.scale = scale;
        this.visible = visible;
    }

    /**
     * Always yields a hidden item with a null parentId, querying both card themes afresh on each
     * call.
     */
    public static ItemStyle create(long parentId, int sortOrder) {
        return new ItemStyle(null,
                parentId,
                sortOrder,
                0,
                CardTheme.getLightCardTheme()
                .getCardAlpha(),
                CardTheme.getWhiteCardTheme().getCardAlpha(),
                false);
    }

    /**
     * Every field keeps its Java default: a null parentId, zeros and visible false.
     */
    public ItemStyle() {
    }

    public long getEndTime() {
        return endTime;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
    }

    public Long getParentId() {
        return parentId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Stores the value as given; no range is enforced for scale, nor for alpha in its setter.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
