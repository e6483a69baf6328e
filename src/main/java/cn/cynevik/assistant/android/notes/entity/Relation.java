/*
 * Links two string ids, nodeId and edgeId, each tagged with an int type that the NODE_TYPE_ and
 * EDGE_TYPE_ constants name. It also carries a separate type, named by TYPE_SUB_PAGE and
 * TYPE_DOUBLY_LINKED, plus space and user ids, change flags and timestamps, all mapped to JSON by
 * Gson SerializedName keys. The constants are plain ints that the class never checks, so the
 * constructor and setters store any int value.
 */
package cn.cynevik.assistant.android.notes.entity;

import cn.cynevik.assistant.android.gson.BooleanJsonAdapter;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class Relation {

    /**
     * The codes run from 0 to 5 and then jump to 100. Each one equals the EDGE_TYPE_ code with the
     * same suffix, so a node type and an edge type with the same suffix compare equal as ints.
     */
    public static final int NODE_TYPE_NOTE = 0;
    public static final int NODE_TYPE_SCHEDULE = 1;
    public static final int NODE_TYPE_PLAN = 2;
    public static final int NODE_TYPE_REMINDER = 3;
    public static final int NODE_TYPE_GOAL = 4;
    public static final int NODE_TYPE_AIM = 5;

    public static final int NODE_TYPE_ATTACHMENT_IMAGE = 100;

    public static final int EDGE_TYPE_NOTE = 0;
    public static final int EDGE_TYPE_SCHEDULE = 1;
    public static final int EDGE_TYPE_PLAN = 2;
    public static final int EDGE_TYPE_REMINDER = 3;
    public static final int EDGE_TYPE_GOAL = 4;
    public static final int EDGE_TYPE_AIM = 5;


    /**
     * Matches NODE_TYPE_ATTACHMENT_IMAGE's 100.
     */
    public static final int EDGE_TYPE_ATTACHMENT_IMAGE = 100;

    /**
     * The values 1 and 2 are also NODE_TYPE_SCHEDULE and NODE_TYPE_PLAN, so a bare int can't show
     * which constant set it came from.
     */
    public static final int TYPE_SUB_PAGE = 1;
    public static final int TYPE_DOUBLY_LINKED = 2;

    /**
     * The key "_relation_id" feeds this Long, while "relation_id" feeds the long relationId. The
     * two keys differ only by the leading underscore.
     */
    @SerializedName("_relation_id")
    private Long id;

    @SerializedName("relation_id")
    private long relationId;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("space_id")
    private long spaceId;

    @SerializedName("node_id")
    private String nodeId;

    @SerializedName("edge_id")
    private String edgeId;

    /**
     * After the no-arg constructor, nodeType and edgeType are 0, which equals NODE_TYPE_NOTE and
     * EDGE_TYPE_NOTE. The type field is also 0, which matches neither TYPE_ constant.
     */
    @SerializedName("node_type")
    private int nodeType;

    @SerializedName("edge_type")
    private int edgeType;

    @SerializedName("type")
    private int type;

    @SerializedName("modify_id")
    private long modifyId;
    /**
     * Both flags, modified and deleted, go through BooleanJsonAdapter instead of Gson's built-in
     * boolean handling.
     */
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("_is_modified")
    private boolean modified;

    @SerializedName("created_on")
    private long createdOn;

    @SerializedName("updated_on")
    private long updatedOn;

    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_deleted")
    private boolean deleted;

    @SerializedName("modified_on")
    private long modifiedOn;

    @SerializedName("deleted_on")
    private long deletedOn;


    /**
     * spaceId comes before userId here, the reverse of their declaration order, and both are long,
     * so swapping them still compiles. The three int codes also sit side by side, so they can be
     * swapped the same way.
     */
    public Relation(Long id, long relationId, long spaceId, long userId, String nodeId, String edgeId, int nodeType, int edgeType, int type, long modifyId, boolean modified, long modifiedOn, long createdOn, long updatedOn, boolean deleted, long deletedOn) {
        this.id = id;
        this.relationId = relationId;
        this.spaceId = spaceId;
        this.userId = userId;
        this.nodeId = nodeId;
        this.edgeId = edgeId;
        this.nodeType = nodeType;
        this.edgeType = edgeType;
        this.type = type;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
    }

    /**
     * Leaves id, nodeId and edgeId null and every number and flag at 0 or false. When Gson builds
     * an instance this way, JSON keys it doesn't find keep these values.
     */
    public Relation() {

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

    public String getEdgeId() {
        return this.edgeId;
    }

    public int getEdgeType() {
        return this.edgeType;
    }

    /**
     * Can return null, for example after the no-arg constructor; unboxing the result into a long
     * then throws NullPointerException.
     */
    public Long getId() {
        return this.id;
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

    public String getNodeId() {
        return this.nodeId;
    }

    public int getNodeType() {
        return this.nodeType;
    }

    public long getRelationId() {
        return this.relationId;
    }

    public long getSpaceId() {
        return this.spaceId;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdatedOn() {
        return this.updatedOn;
    }

    public long getUserId() {
        return this.userId;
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

    public void setEdgeId(String edgeId) {
        this.edgeId = edgeId;
    }

    public void setEdgeType(int edgeType) {
        this.edgeType = edgeType;
    }

    public void setId(Long id) {
        this.id = id;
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

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Stores any int without checking it against the NODE_TYPE_ constants; setEdgeType and setType
     * behave the same way.
     */
    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
