/*
 * Holds an item's timing, sort order, alpha, scale, rotation, translation and visible and enabled
 * flags as a mutable bean. create fills the four float values from the two ToolbarColorTheme
 * variants, while the constructors take values as given or leave defaults. Getters and setters
 * read and write single fields with no checks or derived values.
 */
package layoutitem;

import app.widget.style.ToolbarColorTheme;

public class ItemAnimation {
    private Long parentId;
    private long startTime;
    private long endTime;
    private int sortOrder;
    private float alpha;
    private float scale;
    private float rotation;
    private float translation;
    private boolean visible;
    private boolean enabled;

    /**
     * Four float parameters sit side by side in alpha, scale, rotation, translation order, so
     * swapped arguments still compile.
     */
    public ItemAnimation(Long parentId, long startTime, long endTime, int sortOrder, float alpha, float scale, float rotation, float translation, boolean visible, boolean enabled) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
        this.alpha = alpha;
        this.scale = scale;
        this.rotation = rotation;
        this.translation = translation;
        this.visible = visible;
        this.enabled = enabled;
    }

    /**
     * Yields a visible, disabled item with a null parentId. Alpha and scale come from the on-light
     * toolbar colour theme's background and pressed alpha, and rotation and translation come from
     * the on-dark theme's same two values, fetched on every call.
     */
    public static ItemAnimation create(long parentId, int sortOrder) {
        return new ItemAnimation(null,
                parentId,
                sortOrder,
                0,
                ToolbarColorTheme.getOnLightToolbarColorTheme().getBackgroundAlpha(),
                ToolbarColorTheme.getOnLightToolbarColorTheme().getPressedAlpha(),
                ToolbarColorTheme.getOnDarkToolbarColorTheme().getBackgroundAlpha(),
                ToolbarColorTheme.getOnDarkToolbarColorTheme().getPressedAlpha(),
                true,
                false
        );
    }

    /**
     * Unlike create, this leaves visible false along with every other Java default.
     */
    public ItemAnimation() {
    }

    public long getEndTime() {
        return endTime;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public float getTranslation() {
        return translation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns null for items from create or from the empty constructor until setParentId stores a
     * value.
     */
    public Long getParentId() {
        return parentId;
    }

    public float getScale() {
        return scale;
    }

    public boolean isVisible() {
        return visible;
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

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTranslation(float translation) {
        this.translation = translation;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
