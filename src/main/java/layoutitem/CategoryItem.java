/*
 * Holds one category entry's timing, ordering, four padding values, category id and enabled flag
 * as a mutable bean. An instance comes from the full constructor, the empty constructor or create,
 * and each field is then read and written through its own getter and setter. No method checks or
 * links fields, so any relation between them, such as start before end, is left to callers.
 */
package layoutitem;

import cn.cynevik.assistant.android.notes.entity.NoteCategory;

import app.widget.style.NoteStyle;

public class CategoryItem {
    /**
     * Boxed so that it can hold null; create always leaves it null, while the primitive fields
     * default to 0.
     */
    private Long parentId;
    private long startTime;
    private long endTime;
    private int sortOrder;
    private float paddingTop;
    private float paddingBottom;
    private float paddingLeft;
    private float paddingRight;
    private long categoryId;
    private boolean enabled;

    /**
     * The four paddings are adjacent float parameters in top, bottom, left, right order, so a
     * swapped pair still compiles; callers must keep this order.
     */
    public CategoryItem(Long parentId, long startTime, long endTime, int sortOrder, float paddingTop, float paddingBottom, float paddingLeft, float paddingRight, long categoryId, boolean enabled) {
        this.parentId = parentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.categoryId = categoryId;
        this.enabled = enabled;
    }

    /**
     * Builds a disabled default entry with a null parentId, filed under
     * NoteCategory.ALL_CATEGORY_ID. The four paddings are read from the light and dark NoteStyle
     * scale values each time it runs.
     */
    public static CategoryItem create(long parentId, int sortOrder) {
        return new CategoryItem(null,
                parentId,
                sortOrder,
                0,
                NoteStyle.getLight().getScaleY(),
                NoteStyle.getLight().getScaleX(),
                NoteStyle.getDark().getScaleY(),
                NoteStyle.getDark().getScaleX(),
                NoteCategory.ALL_CATEGORY_ID,
                false
        );
    }

    /**
     * Leaves every field at its Java default: parentId null, numbers 0 and enabled false.
     */
    public CategoryItem() {
    }

    public long getEndTime() {
        return endTime;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Can return null, so unboxing the result into a long throws NullPointerException.
     */
    public Long getParentId() {
        return parentId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Accepts null; like every setter here, it stores the value without validation.
     */
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
