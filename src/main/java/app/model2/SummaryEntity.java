/*
 * Mutable record that serves as a CalendarEvent and can travel in an Android Parcel. The interface
 * methods read stored fields under other names: getName gives title, getLocation gives summary,
 * getIconUrl gives subtitle and getColor gives priority, while getDescription is always null. Only
 * nine fields are parcelled (rank, type, flags, key, title, remark, subtitle, summary and
 * priority), so a copy rebuilt from a Parcel has no row id, boolean flags, update time or dates.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import message.model.CalendarEvent;

public class SummaryEntity implements CalendarEvent, Parcelable {

    /**
     * rowId is boxed so it can be null; it is not written to the parcel, so a parcelled copy has
     * it null.
     */
    private Long rowId;
    private long rank;
    private int type;
    private String key;
    private String summary;
    private String subtitle;
    private String title;
    private String remark;
    private int flags;
    private int priority;
    private boolean starred;
    private boolean pinned;
    /**
     * updatedAt is also read as the modify id through getModifyId.
     */
    private long updatedAt;
    private Date createdDate;
    private Date modifiedDate;
    private Date deletedDate;
    private Date expireDate;
    private Date lastUsed;

    /**
     * Parameter order differs from the field order: flags comes fourth, and remark and subtitle
     * sit between title and summary, so positional calls must follow this list.
     */
    public SummaryEntity(Long rowId, long rank, int type, int flags, String key, String title, String remark, String subtitle, String summary, int priority, boolean starred, boolean pinned, long updatedAt, Date createdDate, Date modifiedDate, Date deletedDate, Date expireDate, Date lastUsed) {
        this.rowId = rowId;
        this.rank = rank;
        this.type = type;
        this.key = key;
        this.summary = summary;
        this.subtitle = subtitle;
        this.title = title;
        this.remark = remark;
        this.flags = flags;
        this.priority = priority;
        this.starred = starred;
        this.pinned = pinned;
        this.updatedAt = updatedAt;
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.deletedDate = deletedDate;
        this.expireDate = expireDate;
        this.lastUsed = lastUsed;
    }

    public SummaryEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags parameter shadows the field, so this.flags is needed to write the stored value.
     * The nine writes here must match the Parcel constructor one for one and in order; starred,
     * pinned, updatedAt, rowId and the dates are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rank);
        dest.writeInt(this.type);
        dest.writeInt(this.flags);
        dest.writeString(this.key);
        dest.writeString(this.title);
        dest.writeString(this.remark);
        dest.writeString(this.subtitle);
        dest.writeString(this.summary);
        dest.writeInt(this.priority);
    }

    /**
     * Reads the same nine fields in the same order; every field not read stays at its default of
     * null, zero or false.
     */
    protected SummaryEntity(Parcel in) {
        this.rank = in.readLong();
        this.type = in.readInt();
        this.flags = in.readInt();
        this.key = in.readString();
        this.title = in.readString();
        this.remark = in.readString();
        this.subtitle = in.readString();
        this.summary = in.readString();
        this.priority = in.readInt();
    }

    /**
     * Parcelable factory used to rebuild instances through the Parcel constructor and to size
     * typed arrays.
     */
    public static final Parcelable.Creator<SummaryEntity> CREATOR = new Parcelable.Creator<SummaryEntity>() {
        @Override
        public SummaryEntity createFromParcel(Parcel source) {
            return new SummaryEntity(source);
        }

        @Override
        public SummaryEntity[] newArray(int size) {
            return new SummaryEntity[size];
        }
    };

    public Date getExpireDate() {
        return this.expireDate;
    }

    public int getPriority() {
        return this.priority;
    }

    public Date getLastUsed() {
        return this.lastUsed;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public int getType() {
        return this.type;
    }

    public long getRank() {
        return this.rank;
    }

    public Date getDeletedDate() {
        return this.deletedDate;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getTitle() {
        return this.title;
    }

    public String getKey() {
        return this.key;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The subtitle field doubles as the icon value, so setSubtitle changes what getIconUrl
     * returns.
     */
    @Override
    public String getIconUrl() {
        return this.subtitle;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setLastUsed(Date lastUsed) {
        this.lastUsed = lastUsed;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Returns null for every instance, so callers through the interface must handle a missing
     * description.
     */
    @Override
    public String getDescription() {
        return null;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public String getName() {
        return this.title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The summary field is reported as the event location.
     */
    @Override
    public String getLocation() {
        return this.summary;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    /**
     * Fixed item type of 1, whatever the type or flags.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * priority is returned unchanged as the colour value, so setPriority also changes the colour.
     */
    @Override
    public int getColor() {
        return this.priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public void setKey(String key) {
        this.key = key;
    }

    // Names the contact manager reads a contact request row by: request_id, owner_id and
    // modify_id are stored in rank, type and updatedAt.

    public long getRequestId() {
        return rank;
    }

    public int getOwnerId() {
        return type;
    }

    public long getModifyId() {
        return updatedAt;
    }
}
