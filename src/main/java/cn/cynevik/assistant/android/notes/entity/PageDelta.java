/*
 * Holds one record of a page change as a mutable bean: ids, a version, a server string, shared,
 * deleted and modified flags, and timestamps, all mapped to JSON keys through Gson's
 * SerializedName. It also holds six fields marked TransientField that have no SerializedName key:
 * the local id, the client version and the base, client, changeset and uuid strings. Instances
 * come from the no-arg constructor, which Gson uses when one exists, from the all-field
 * constructor, or from copy(), which passes every field back through that constructor. Every field
 * is a primitive, a String or a Long, so a copy shares no mutable state with its source.
 */
package cn.cynevik.assistant.android.notes.entity;

import cn.cynevik.assistant.android.gson.BooleanJsonAdapter;

import annotation.TransientField;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class PageDelta {
    /**
     * id is a boxed Long, so it can be null, as the no-arg constructor leaves it, while every
     * other numeric field defaults to 0.
     */
    @TransientField
    private Long id;
    @TransientField
    private long clientVersion;
    /**
     * One declaration holds four String fields that share the TransientField marker; all four
     * start null after the no-arg constructor.
     */
    @TransientField
    private String base, client, changeset, uuid;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("owner_id")
    private long ownerId;
    /**
     * "_page_id" and "page_id" are separate keys feeding separate long fields, so mapping one onto
     * the other would compile and run without any error.
     */
    @SerializedName("_page_id")
    private long localPageId;
    @SerializedName("space_id")
    private long spaceId;
    @SerializedName("page_id")
    private long pageId;
    @SerializedName("delta_id")
    private long deltaId;
    @SerializedName("version")
    private long version;
    @SerializedName("server")
    private String server;
    /**
     * Each of the three flags is read and written through BooleanJsonAdapter instead of Gson's
     * built-in boolean handling, so its JSON form is whatever that adapter defines.
     */
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_shared")
    private boolean shared;
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_deleted")
    private boolean deleted;
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("_is_modified")
    private boolean modified;
    @SerializedName("modify_id")
    private long modifyId;
    @SerializedName("modified_on")
    private long modifiedOn;
    @SerializedName("created_on")
    private long createdOn;
    @SerializedName("updated_on")
    private long updatedOn;
    @SerializedName("deleted_on")
    private long deletedOn;

    /**
     * Parameters follow a different order from the field declarations: deltaId comes second and
     * clientVersion follows version. Many neighbours are long, so a positional call with two ids
     * swapped still compiles. copy() relies on this exact order, and the parameter isDeleted fills
     * the field deleted.
     */
    public PageDelta(Long id,
                     long deltaId,
                     long userId,
                     long ownerId,
                     long localPageId,
                     long pageId,
                     String server,
                     long version,
                     long clientVersion,
                     String base,
                     String client,
                     String changeset,
                     String uuid,
                     boolean shared,
                     long spaceId,
                     long modifyId,
                     boolean modified,
                     long modifiedOn,
                     long createdOn,
                     long updatedOn,
                     boolean isDeleted,
                     long deletedOn
    ) {
        this.id = id;
        this.deltaId = deltaId;
        this.userId = userId;
        this.ownerId = ownerId;
        this.localPageId = localPageId;
        this.pageId = pageId;
        this.server = server;
        this.version = version;
        this.clientVersion = clientVersion;
        this.base = base;
        this.client = client;
        this.changeset = changeset;
        this.uuid = uuid;
        this.shared = shared;
        this.spaceId = spaceId;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = isDeleted;
        this.deletedOn = deletedOn;
    }

    /**
     * Leaves id and the String fields null, numbers 0 and flags false. When Gson builds an
     * instance through this constructor, any key missing from the JSON keeps these defaults.
     */
    public PageDelta() {

    }

    /**
     * Passes each field in constructor order, so setters called on the copy never reach the
     * original. A field added later must also go into the constructor and this call; otherwise the
     * copy holds that field's default value instead of the source's value.
     */
    public PageDelta copy() {
        return new PageDelta(
                id,
                deltaId,
                userId,
                ownerId,
                localPageId,
                pageId,
                server,
                version,
                clientVersion,
                base,
                client,
                changeset,
                uuid,
                shared,
                spaceId,
                modifyId,
                modified,
                modifiedOn,
                createdOn,
                updatedOn,
                deleted,
                deletedOn);
    }


    public String getBase() {
        return this.base;
    }

    public String getChangeset() {
        return this.changeset;
    }

    public String getClient() {
        return this.client;
    }

    public long getClientVersion() {
        return this.clientVersion;
    }

    public long getCreatedOn() {
        return this.createdOn;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public long getDeletedOn() {
        return this.deletedOn;
    }

    public long getDeltaId() {
        return this.deltaId;
    }

    /**
     * Can return null. Unboxing the result into a long throws NullPointerException in that case.
     */
    public Long getId() {
        return this.id;
    }

    public long getLocalPageId() {
        return this.localPageId;
    }

    public boolean getModified() {
        return this.modified;
    }

    public long getModifiedOn() {
        return this.modifiedOn;
    }

    public long getModifyId() {
        return this.modifyId;
    }

    public long getOwnerId() {
        return this.ownerId;
    }

    public long getPageId() {
        return this.pageId;
    }

    public String getServer() {
        return this.server;
    }

    public boolean getShared() {
        return this.shared;
    }

    public long getSpaceId() {
        return this.spaceId;
    }

    public long getUpdatedOn() {
        return this.updatedOn;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public long getVersion() {
        return this.version;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setChangeset(String changeset) {
        this.changeset = changeset;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(long clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedOn(long deletedOn) {
        this.deletedOn = deletedOn;
    }

    public void setDeltaId(long deltaId) {
        this.deltaId = deltaId;
    }

    /**
     * Accepts null, which getId then returns unchanged.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalPageId(long localPageId) {
        this.localPageId = localPageId;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setModifyId(long modifyId) {
        this.modifyId = modifyId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
