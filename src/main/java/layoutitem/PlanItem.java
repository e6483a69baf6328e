/*
 * Holds a plan entry's parent link, timing, sort order, position and size, colour index, category
 * id, four show flags and an enabled flag as a mutable bean. The full constructor stores every
 * field, the empty one leaves defaults, and create fills a standard entry from WidgetTheme values
 * and PlanCateIds. Each getter and setter touches exactly one field and nothing is validated or
 * derived, so keeping the times or sizes consistent is up to callers.
 */
package layoutitem;

import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import app.widget.style.WidgetTheme;

public class PlanItem {
    /**
     * The only boxed field, so it is the only one that can be null; callers that unbox getParentId
     * must check it first.
     */
    private Long parentId;
    private long startTime;
    private long endTime;
    private int sortOrder;
    /**
     * OffsetX, offsetY, width and height are read and written independently; nothing derives one
     * from another.
     */
    private float offsetX;
    private float offsetY;
    private float width;
    private float height;
    private int colorIndex;
    private long categoryId;
    private boolean showBadge;
    private boolean showTitle;
    private boolean showTime;
    private boolean showIcon;
    private boolean enabled;

    /**
     * Fifteen positional parameters, including four floats in a row and five booleans in a row
     * (badge, title, time, icon, enabled), so a swapped argument still compiles.
     */
    public PlanItem(Long parentId, long startTime, long endTime, int sortOrder, float offsetX, float offsetY, float width, float height, int colorIndex, long categoryId, boolean showBadge, boolean showTitle, boolean showTime, boolean showIcon, boolean enabled) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.colorIndex = colorIndex;
        this.categoryId = categoryId;
        this.showBadge = showBadge;
        this.showTitle = showTitle;
        this.showTime = showTime;
        this.showIcon = showIcon;
        this.enabled = enabled;
    }

    /**
     * Instances from here always have a null parentId and colorIndex 0, and are filed under
     * PlanCateIds.ID_COLLECT_BOX. All four show flags are on and enabled is off. The offsets come
     * from the grade-4 WidgetTheme alias and the size from the basic theme, all read on each
     * call.
     */
    public static PlanItem create(long parentId, int sortOrder) {
        return new PlanItem(null,
                parentId,
                sortOrder,
                0,
                WidgetTheme.getTodoGrade4Theme().getBackgroundAlpha(),
                WidgetTheme.getTodoGrade4Theme().getOverlayAlpha(),
                WidgetTheme.getBasicTheme().getBackgroundAlpha(),
                WidgetTheme.getBasicTheme().getOverlayAlpha(),
                0,
                PlanCateIds.ID_COLLECT_BOX,
                true,
                true,
                true,
                true,
                false
        );
    }

    /**
     * Every field keeps its Java default, so here all show flags are false and categoryId is 0,
     * not the collect-box id that create uses.
     */
    public PlanItem() {
    }

    public long getEndTime() {
        return endTime;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public Long getParentId() {
        return parentId;
    }

    /**
     * Primitive, so it is never null; it is 0 for an empty instance.
     */
    public long getCategoryId() {
        return categoryId;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Enabled is independent of the four show flags; setting it changes none of them.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
