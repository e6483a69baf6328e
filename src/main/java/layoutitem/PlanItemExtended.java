package layoutitem;

import cn.cynevik.calendar.android.plan.entity.PlanCateIds;

import app.widget.style.TodoWidgetTheme;

public class PlanItemExtended {
    /**
     * The only nullable field; create and the empty constructor both leave it null.
     */
    private Long parentId;
    private long startTime;
    private long endTime;
    private int sortOrder;
    private float offsetX;
    private float offsetY;
    private float width;
    private float height;
    private int colorIndex;
    private long categoryId;
    private boolean showBadge;
    private boolean showTitle;
    /**
     * The fields declare showIcon before showTime, but the constructor takes showTime first.
     */
    private boolean showIcon;
    private boolean showTime;
    private boolean showDate;
    private boolean enabled;
    private int level;

    /**
     * Seventeen positional parameters: the floats run offsetX, offsetY, width, height, and the
     * booleans run badge, title, time, icon, date, enabled, so a swap compiles silently.
     * Assignment is by name, so the differing field order has no effect.
     */
    public PlanItemExtended(Long parentId, long startTime, long endTime, int sortOrder, float offsetX, float offsetY, float width, float height, int colorIndex, long categoryId, boolean showBadge, boolean showTitle, boolean showTime, boolean showIcon, boolean showDate, boolean enabled, int level) {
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
        this.showDate = showDate;
        this.enabled = enabled;
        this.level = level;
    }

    public static PlanItemExtended create(long parentId, int sortOrder) {
        return new PlanItemExtended(null,
                parentId,
                sortOrder,
                0,
                TodoWidgetTheme.getLightTodoWidgetTheme().getBackgroundAlpha(),
                TodoWidgetTheme.getLightTodoWidgetTheme().getOverlayAlpha(),
                TodoWidgetTheme.getDarkTodoWidgetTheme().getBackgroundAlpha(),
                TodoWidgetTheme.getDarkTodoWidgetTheme().getOverlayAlpha(),
                0,
                PlanCateIds.ID_COLLECT_BOX,
                true,
                true,
                true,
                true,
                true,
                false,
                0
        );
    }

    /**
     * Everything keeps its Java default: the show flags and enabled are false, and level,
     * colorIndex and categoryId are 0.
     */
    public PlanItemExtended() {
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

    public long getCategoryId() {
        return categoryId;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public int getLevel() {
        return level;
    }

    public boolean isShowDate() {
        return showDate;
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

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * Level is stored as given; no range is enforced here.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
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
