/*
 * Mutable bean for one calendar entry: its server location (href, eTag), a local filePath, sync
 * bookkeeping, and a flattened copy of its main fields such as summary, start and end times,
 * all-day flag, time zone and repeat rule. It points at its calendar by calendarId and at its
 * account by accountId plus accountName. The only logic is isContentLoaded, which reports whether
 * a non-empty filePath is set. All other members just store and return values, so keeping the
 * fields consistent with one another rests entirely with callers.
 */
package cn.cynevik.caldav.entity;

/**
 * Defines no equals or hashCode, so two instances for the same entry compare by reference.
 */
public class CalEvent {

    private Long id;

    private Long accountId;

    private String accountName;

    private Long calendarId;

    private String href;

    private String eTag;

    private String filePath;

    private boolean deleted;

    private long syncVersion;

    private boolean modified;

    private int modifyAction;

    private String summary;

    private String description;

    private String location;

    /**
     * dtStart, dtEnd and lastModified are primitive longs, 0 on a bean from the no-argument
     * constructor, so an unset time can't be told from a stored 0.
     */
    private long dtStart;

    private long dtEnd;

    private long lastModified;

    private boolean allDay;

    /**
     * Stored as given; nothing here applies it to dtStart or dtEnd.
     */
    private String timezone;

    /**
     * Kept as a raw string; no recurrence is expanded here, so dtStart and dtEnd describe only the
     * stored values.
     */
    private String rrule;

    /**
     * Twenty positional arguments with same-typed neighbours (summary, description and location;
     * dtStart, dtEnd and lastModified), so a swapped pair still compiles and silently stores the
     * wrong values.
     */
    public CalEvent(Long id, Long accountId, String accountName, Long calendarId,
            String href, String eTag, String filePath, boolean deleted,
            long syncVersion, boolean modified, int modifyAction, String summary,
            String description, String location, long dtStart, long dtEnd,
            long lastModified, boolean allDay, String timezone, String rrule) {
        this.id = id;
        this.accountId = accountId;
        this.accountName = accountName;
        this.calendarId = calendarId;
        this.href = href;
        this.eTag = eTag;
        this.filePath = filePath;
        this.deleted = deleted;
        this.syncVersion = syncVersion;
        this.modified = modified;
        this.modifyAction = modifyAction;
        this.summary = summary;
        this.description = description;
        this.location = location;
        this.dtStart = dtStart;
        this.dtEnd = dtEnd;
        this.lastModified = lastModified;
        this.allDay = allDay;
        this.timezone = timezone;
        this.rrule = rrule;
    }

    public CalEvent() {
    }

    public Long getAccountId() {
        return this.accountId;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public boolean getAllDay() {
        return this.allDay;
    }

    public Long getCalendarId() {
        return this.calendarId;
    }

    /**
     * Returns the same field as isDeleted.
     */
    public boolean getDeleted() {
        return this.deleted;
    }

    public String getDescription() {
        return this.description;
    }

    public long getDtEnd() {
        return this.dtEnd;
    }

    public long getDtStart() {
        return this.dtStart;
    }

    /**
     * The accessors are spelled getETag and setETag for the field eTag.
     */
    public String getETag() {
        return this.eTag;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getHref() {
        return this.href;
    }

    public Long getId() {
        return this.id;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public String getLocation() {
        return this.location;
    }

    public boolean getModified() {
        return this.modified;
    }

    public int getModifyAction() {
        return this.modifyAction;
    }

    public String getRrule() {
        return this.rrule;
    }

    public String getSummary() {
        return this.summary;
    }

    public long getSyncVersion() {
        return this.syncVersion;
    }

    public String getTimezone() {
        return this.timezone;
    }

    /**
     * Checks only the string, not the file: null gives false, "" gives false, and any other value
     * such as "a.ics" gives true whether or not a file exists at that path.
     */
    public boolean isContentLoaded() {
        return filePath != null && !filePath.isEmpty();
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setCalendarId(Long calendarId) {
        this.calendarId = calendarId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setModifyAction(int modifyAction) {
        this.modifyAction = modifyAction;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSyncVersion(long syncVersion) {
        this.syncVersion = syncVersion;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }


}
