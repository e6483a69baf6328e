/*
 * Holds one schedule category as a set of fields that Gson maps to and from the snake_case JSON
 * keys named in each @SerializedName. It serves the SyncRecord contract through the local id,
 * server id, user id, modify id, modified flag and timestamp accessors. The local id is a nullable
 * Long, so a row that has no local id yet can be told apart from one that does. copy() builds a
 * field-by-field duplicate through the full constructor. Every field is a primitive, String or
 * Long, so later setter calls on the copy never show through on the original.
 */
package cn.cynevik.calendar.android.schedule.entity;

import sync.SyncRecord;

import com.google.gson.annotations.SerializedName;

import annotation.TransientField;

public class ScheduleCategoryEntity implements SyncRecord {
    public static final String NAME = "ScheduleCategory";
    /**
     * The leading-underscore key "_category_id" carries the local row id, while "category_id"
     * below carries the server id. Keep the two keys distinct, because the same category holds a
     * different value in each.
     */
    @SerializedName(value = "_category_id")
    private Long id;
    @SerializedName(value = "category_id")
    private long serverId;
    @SerializedName(value = "user_id")
    private long userId;
    @SerializedName(value = "category_name")
    private String categoryName;
    @SerializedName(value = "category_sort")
    private int categorySort;
    @SerializedName(value = "category_color")
    private String categoryColor;
    @SerializedName(value = "modify_id")
    private long modifyId;
    /**
     * The modified flag is an int rather than a boolean, and it is read and written through the
     * SyncRecord getModified and setModified overrides.
     */
    @SerializedName(value = "_is_modified")
    private int modified;
    @SerializedName(value = "modified_on")
    private long modifiedOn;
    @SerializedName(value = "created_on")
    private long createdOn;
    @SerializedName(value = "updated_on")
    private long updatedOn;
    /**
     * deleted is an int flag kept beside deletedOn, and no method in this class sets the two
     * together, so callers must keep them consistent themselves.
     */
    @SerializedName(value = "is_deleted")
    private int deleted;
    @SerializedName(value = "deleted_on")
    private long deletedOn;
    @TransientField
    private boolean hide;

    public ScheduleCategoryEntity(Long id, long serverId, long userId, String categoryName, int categorySort, String categoryColor, long modifyId, int modified, long modifiedOn, long createdOn, long updatedOn, int deleted, long deletedOn, boolean hide) {
        this.id = id;
        this.serverId = serverId;
        this.userId = userId;
        this.categoryName = categoryName;
        this.categorySort = categorySort;
        this.categoryColor = categoryColor;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
        this.hide = hide;
    }

    @Override
    public long getLocalId() {
        // A null id, as left by the no-arg constructor, is reported as 0 so interface callers get
        // a primitive. Through this getter an unsaved record and a record whose id is 0 look the
        // same, so use getId when null matters.
        return id == null ? 0 : id;
    }

    /**
     * The primitive is boxed on assignment, so once this has run getId no longer returns null.
     */
    public void setLocalId(long localId) {
        this.id = localId;
    }

    /**
     * Leaves id null, every number 0, hide false and the strings null, which gives
     * reflection-based code such as Gson an instance it can then fill field by field.
     */
    public ScheduleCategoryEntity() {
    }

    public ScheduleCategoryEntity copy() {
        // Arguments must follow the constructor's parameter order exactly. Several neighbours are
        // plain longs (modifyId, modifiedOn, createdOn, updatedOn), so swapping two of them still
        // compiles and silently corrupts the copy.
        return new ScheduleCategoryEntity(this.id, this.serverId, this.userId, this.categoryName, this.categorySort, this.categoryColor, this.modifyId, this.modified, this.modifiedOn, this.createdOn, this.updatedOn, this.deleted, this.deletedOn, this.hide);
    }

    public String getCategoryColor() {
        return this.categoryColor;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getCategorySort() {
        return this.categorySort;
    }

    public long getCreatedOn() {
        return this.createdOn;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public long getDeletedOn() {
        return this.deletedOn;
    }

    public boolean getHide() {
        return this.hide;
    }

    public Long getId() {
        return this.id;
    }

    @Override
    public int getModified() {
        return this.modified;
    }

    public long getModifiedOn() {
        return this.modifiedOn;
    }

    @Override
    public long getModifyId() {
        return this.modifyId;
    }

    @Override
    public long getServerId() {
        return this.serverId;
    }

    public long getUpdatedOn() {
        return this.updatedOn;
    }

    @Override
    public long getUserId() {
        return this.userId;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategorySort(int categorySort) {
        this.categorySort = categorySort;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDeletedOn(long deletedOn) {
        this.deletedOn = deletedOn;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setModified(int modified) {
        this.modified = modified;
    }

    @Override
    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setModifyId(long modifyId) {
        this.modifyId = modifyId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
