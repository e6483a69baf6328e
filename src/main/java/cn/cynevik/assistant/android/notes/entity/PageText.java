/*
 * Holds a page's body in three String forms, content, markdown and text, together with local and
 * server ids, space and user ids, its own uuid and its page's uuid, change flags and timestamps,
 * all mapped to JSON by Gson SerializedName keys. Instances come from the no-arg constructor, from
 * the all-field constructor, or from copy(), which passes every field back through that
 * constructor. Every field is a primitive, a String or a Long, so a copy shares no mutable state
 * with its source.
 */
package cn.cynevik.assistant.android.notes.entity;

import cn.cynevik.assistant.android.gson.BooleanJsonAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class PageText {
    /**
     * The key "_id" feeds this Long, while the plain "id" key feeds serverId. A JSON object's "id"
     * value is returned by getServerId(), not getId().
     */
    @SerializedName("_id")
    private Long id;
    /**
     * "_page_id" and "page_id" are separate keys for the long fields localPageId and pageId.
     */
    @SerializedName("_page_id")
    private long localPageId;
    @SerializedName("id")
    private long serverId;
    @SerializedName("space_id")
    private long spaceId;
    @SerializedName("page_id")
    private long pageId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("uuid")
    private String uuid;
    /**
     * pageUuid and uuid are independent fields; nothing in this class ties one to the other.
     */
    @SerializedName("page_uuid")
    private String pageUuid;
    /**
     * Nothing here keeps content, markdown and text in step. Setting one of them leaves the other
     * two as they were.
     */
    @SerializedName("content")
    private String content;
    @SerializedName("markdown")
    private String markdown;
    @SerializedName("text")
    private String text;

    /**
     * All three flags are read and written through BooleanJsonAdapter instead of Gson's built-in
     * boolean handling.
     */
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("_init_page_delta")
    private boolean initPageDelta;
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
     * Leaves id and every String null, numbers 0 and flags false. Gson uses this constructor, so
     * keys missing from the JSON keep these defaults.
     */
    public PageText() {
    }

    /**
     * serverId comes before localPageId here, the reverse of their declaration order. Both are
     * long, so swapping them in a call still compiles. copy() passes its arguments in this exact
     * order.
     */
    public PageText(Long id, long serverId, long localPageId, long pageId, long spaceId, long userId, String uuid, String pageUuid, String content, String markdown, String text, boolean initPageDelta, long modifyId, boolean modified, long modifiedOn, long createdOn, long updatedOn, boolean deleted, long deletedOn) {
        this.id = id;
        this.serverId = serverId;
        this.localPageId = localPageId;
        this.pageId = pageId;
        this.spaceId = spaceId;
        this.userId = userId;
        this.uuid = uuid;
        this.pageUuid = pageUuid;
        this.content = content;
        this.markdown = markdown;
        this.text = text;
        this.initPageDelta = initPageDelta;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
    }

    /**
     * A field added to the class must also be added to the constructor and to this call; otherwise
     * the copy holds that field's default value instead of the source's value.
     */
    public PageText copy() {
        return new PageText(id, serverId, localPageId, pageId, spaceId, userId, uuid, pageUuid, content, markdown, text, initPageDelta, modifyId, modified, modifiedOn, createdOn, updatedOn, deleted, deletedOn);
    }


    public String getContent() {
        return this.content;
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

    /**
     * Can return null, for example after the no-arg constructor; unboxing the result then throws
     * NullPointerException.
     */
    public Long getId() {
        return this.id;
    }

    public boolean getInitPageDelta() {
        return this.initPageDelta;
    }

    public long getLocalPageId() {
        return this.localPageId;
    }

    public String getMarkdown() {
        return this.markdown;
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

    public long getPageId() {
        return this.pageId;
    }

    public String getPageUuid() {
        return this.pageUuid;
    }

    public long getServerId() {
        return this.serverId;
    }

    public long getSpaceId() {
        return this.spaceId;
    }

    public String getText() {
        return this.text;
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

    public void setContent(String content) {
        this.content = content;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setInitPageDelta(boolean initPageDelta) {
        this.initPageDelta = initPageDelta;
    }

    public void setLocalPageId(long localPageId) {
        this.localPageId = localPageId;
    }

    public void setMarkdown(String markdown) {
        this.markdown = markdown;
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

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setText(String text) {
        this.text = text;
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
}
