/*
 * Represents a note tag as a sync record: Gson maps its fields to JSON keys, and the SyncRecord
 * methods expose its local id, server id, user, modification flag and timestamps to the sync code.
 * The server id is the tagId field under a second name, and the local id is the nullable
 * localTagId, read as 0 when absent. Identity for equals and hashCode comes from the user and the
 * local id only, so name, color and sort play no part in comparing tags.
 */
package cn.cynevik.assistant.android.notes.entity;

import sync.SyncRecord;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

/**
 * 笔记标签
 */
public class NoteTag implements SyncRecord {
    @SerializedName("_tag_id")
    private Long localTagId;
    @SerializedName("tag_id")
    private long tagId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("name")
    private String name;
    @SerializedName("name_hash")
    private String nameHash;
    @SerializedName("color")
    private int color;
    @SerializedName("sort")
    private int sort;
    @SerializedName("modify_id")
    private long modifyId;
    @SerializedName("_is_modified")
    private int modified;
    @SerializedName("modified_on")
    private long modifiedOn;
    @SerializedName("created_on")
    private long createdOn;
    @SerializedName("updated_on")
    private long updatedOn;
    @SerializedName("is_deleted")
    private int deleted;
    @SerializedName("deleted_on")
    private long deletedOn;

    public NoteTag(Long localTagId, long tagId, long userId, String name, String nameHash, int color, int sort, long modifyId, int modified, long modifiedOn, long createdOn, long updatedOn, int deleted, long deletedOn) {
        this.localTagId = localTagId;
        this.tagId = tagId;
        this.userId = userId;
        this.name = name;
        this.nameHash = nameHash;
        this.color = color;
        this.sort = sort;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
    }

    public NoteTag() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NoteTag noteTag = (NoteTag) o;
        // Objects.equals boxes userId, so the values are compared rather than references. Two tags
        // of the same user that both have a null localTagId count as equal even if every other
        // field differs.
        return Objects.equals(userId, noteTag.userId) && Objects.equals(localTagId, noteTag.localTagId);
    }

    @Override
    public long getLocalId() {
        // A null localTagId, as on a tag not yet stored, comes back as 0. Example: new NoteTag()
        // gives 0, and so does a tag whose id was set to 0L, yet equals treats those two as
        // different because one id is null and the other is 0.
        Long id = localTagId;
        return id == null ? 0 : id;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal tags hash alike. Changing userId or
        // localTagId after putting a tag in a hash-based set or map changes its hash.
        return Objects.hash(userId, localTagId);
    }

    public int getColor() {
        return color;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public int getDeleted() {
        return deleted;
    }

    public long getDeletedOn() {
        return deletedOn;
    }

    public Long getLocalTagId() {
        return localTagId;
    }

    @Override
    public int getModified() {
        return modified;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    @Override
    public long getModifyId() {
        return modifyId;
    }

    public String getName() {
        return name;
    }

    public String getNameHash() {
        return nameHash;
    }

    @Override
    public long getServerId() {
        // The sync-facing server id is tagId itself, and setServerId writes the same field.
        return getTagId();
    }

    public int getSort() {
        return sort;
    }

    public long getTagId() {
        return tagId;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setColor(int color) {
        this.color = color;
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

    /**
     * Autoboxes the primitive, so this can never restore a null id; passing 0 stores 0L.
     */
    public void setLocalId(long localId) {
        setLocalTagId(localId);
    }

    public void setLocalTagId(Long localTagId) {
        this.localTagId = localTagId;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setNameHash(String nameHash) {
        this.nameHash = nameHash;
    }

    public void setServerId(long serverId) {
        setTagId(serverId);
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
