/*
 * Mutable bean for one calendar collection under an account, holding display settings (name,
 * colour, order), its server href, the cTag and syncToken strings and local change markers. It
 * points at its account by accountId and keeps accountName beside it. The modified flag,
 * modifyAction code and syncVersion counter are plain stored values: nothing in this class checks
 * them or updates them when other fields change.
 */
package cn.cynevik.caldav.entity;

/**
 * Defines no equals or hashCode, unlike CalAccount, so two instances for the same calendar compare
 * by reference.
 */
public class CalCalendar {
    private Long id;
    private Long accountId;
    private String accountName;
    private String displayName;
    private String color;
    /**
     * Primitive int, so an unset order is 0 and can't be told from an explicit first position.
     */
    private int order;
    private String href;
    /**
     * Kept exactly as set; nothing here parses or compares the cTag or the syncToken below.
     */
    private String cTag;
    private String syncToken;
    /**
     * Only a stored flag; this class holds no events, so the flag changes only through
     * setEventLoaded or the constructor.
     */
    private boolean eventLoaded;
    private boolean deleted;
    /**
     * A primitive long starting at 0 on a bean from the no-argument constructor; no setter here
     * increments it.
     */
    private long syncVersion;
    private boolean modified;
    /**
     * An int code whose values are given by the code that writes it; nothing here ties it to the
     * modified flag.
     */
    private int modifyAction;

    public CalCalendar(Long id, Long accountId, String accountName,
            String displayName, String color, int order, String href, String cTag,
            String syncToken, boolean eventLoaded, boolean deleted,
            long syncVersion, boolean modified, int modifyAction) {
        this.id = id;
        this.accountId = accountId;
        this.accountName = accountName;
        this.displayName = displayName;
        this.color = color;
        this.order = order;
        this.href = href;
        this.cTag = cTag;
        this.syncToken = syncToken;
        this.eventLoaded = eventLoaded;
        this.deleted = deleted;
        this.syncVersion = syncVersion;
        this.modified = modified;
        this.modifyAction = modifyAction;
    }

    public CalCalendar() {
    }

    public Long getAccountId() {
        return this.accountId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    /**
     * The accessors are spelled getCTag and setCTag for the field cTag.
     */
    public String getCTag() {
        return this.cTag;
    }

    public String getColor() {
        return this.color;
    }

    /**
     * Returns the same field as isDeleted; the two getters are interchangeable.
     */
    public boolean getDeleted() {
        return this.deleted;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public boolean getEventLoaded() {
        return this.eventLoaded;
    }

    public String getHref() {
        return this.href;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getModified() {
        return this.modified;
    }

    public int getModifyAction() {
        return this.modifyAction;
    }

    public int getOrder() {
        return this.order;
    }

    public String getSyncToken() {
        return this.syncToken;
    }

    public long getSyncVersion() {
        return this.syncVersion;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isEventLoaded() {
        return eventLoaded;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCTag(String cTag) {
        this.cTag = cTag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEventLoaded(boolean eventLoaded) {
        this.eventLoaded = eventLoaded;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setModifyAction(int modifyAction) {
        this.modifyAction = modifyAction;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }

    public void setSyncVersion(long syncVersion) {
        this.syncVersion = syncVersion;
    }
}
