/*
 * Mutable plain record with numeric, text, flag and date fields and no Android dependencies.
 * Besides the accessors, two stamping methods set enabled and createdDate to the current time and
 * differ in which other fields they touch: markNow also makes the record visible and sets
 * modifiedDate, while markNowAndUsed can set lastUsed instead.
 */
package app.model2;

import java.util.Date;

public class RecordEntity {

    /**
     * rowId is boxed so it can be null before a row id is assigned.
     */
    private Long rowId;
    private long rank;
    private int type;
    private String key;
    private String summary;
    private String title;
    private int priority;
    private int count;
    private String alias;
    private int sortOrder;

    private String remark;
    private int depth;
    private int level;

    /**
     * timestamp is a raw long, separate from the Date fields below, each of which may be null.
     */
    private long timestamp;
    private boolean starred;
    private boolean enabled;
    private boolean visible;

    private Date createdDate;
    private Date expireDate;
    private Date lastUsed;
    private Date modifiedDate;
    private Date deletedDate;

    /**
     * Parameters come in a different order from the fields (title before summary, visitTimestamp
     * in the middle, visible between lastUsed and modifiedDate), so positional calls must follow
     * this list; visitTimestamp is stored into timestamp.
     */
    public RecordEntity(Long rowId, long rank, int type, String key, String title, int count, String remark, int priority, String summary, int level, boolean starred, String alias, int sortOrder, int depth, boolean enabled, long visitTimestamp, Date createdDate, Date expireDate, Date lastUsed, boolean visible, Date modifiedDate, Date deletedDate) {
        this.rowId = rowId;
        this.rank = rank;
        this.type = type;
        this.key = key;
        this.summary = summary;
        this.title = title;
        this.priority = priority;
        this.count = count;
        this.alias = alias;
        this.sortOrder = sortOrder;
        this.remark = remark;
        this.depth = depth;
        this.level = level;
        this.timestamp = visitTimestamp;
        this.starred = starred;
        this.enabled = enabled;
        this.visible = visible;
        this.createdDate = createdDate;
        this.expireDate = expireDate;
        this.lastUsed = lastUsed;
        this.modifiedDate = modifiedDate;
        this.deletedDate = deletedDate;
    }

    /**
     * Leaves all fields at their defaults, with enabled and visible false until set.
     */
    public RecordEntity() {
    }

    /**
     * One Date instance is shared by createdDate and modifiedDate, so both hold the same
     * millisecond; lastUsed, expireDate and deletedDate keep their values. Calling it again
     * overwrites createdDate with the new time.
     */
    public void markNow() {
        Date now = new Date();
        enabled = true;
        createdDate = now;
        visible = true;
        modifiedDate = now;
        onMarked();
    }

    /**
     * Sets enabled and createdDate like markNow but leaves visible and modifiedDate untouched;
     * lastUsed gets the same instant only when updateTime is true, so markNowAndUsed(false)
     * changes just enabled and createdDate.
     */
    public void markNowAndUsed(boolean updateTime) {
        Date now = new Date();
        enabled = true;
        createdDate = now;
        if (updateTime) {
            lastUsed = now;
        }
        onMarked();
    }

    private void onMarked() {

    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastUsed(Date lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getTitle() {
        return this.title;
    }

    public Date getExpireDate() {
        return this.expireDate;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public Date getDeletedDate() {
        return this.deletedDate;
    }

    public Long getRowId() {
        return this.rowId;
    }

    /**
     * Becomes true through setVisible or markNow; markNowAndUsed does not change it.
     */
    public boolean isVisible() {
        return this.visible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    /**
     * Returns the value passed as visitTimestamp or set by setTimestamp.
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    public long getRank() {
        return this.rank;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getDepth() {
        return this.depth;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getLevel() {
        return this.level;
    }

    public String getKey() {
        return this.key;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Stays null until set through the constructor, setLastUsed or markNowAndUsed(true).
     */
    public Date getLastUsed() {
        return this.lastUsed;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Only setter for priority; this class has no setPriority.
     */
    public void setPriorityValue(int priority) {
        this.priority = priority;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
