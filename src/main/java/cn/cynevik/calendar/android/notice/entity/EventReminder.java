/*
 * Holds one reminder row: a nullable local id, links to server, space, user, module and event, the
 * trigger text, an enabled flag, free-form extras, and bookkeeping for modification, creation,
 * update and deletion. It travels as a Parcelable, so writeToParcel and the Parcel constructor
 * must visit the same fields in the same order; pushable is left out of the parcel. getTriggerType
 * sorts the trigger text into one of two kinds. clone builds a fresh reminder for the same event,
 * which ReminderUtils.markCreated then prepares as new.
 */
package cn.cynevik.calendar.android.notice.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.time.ReminderUtils;

import annotation.TransientField;

import com.google.gson.annotations.SerializedName;

/**
 * Reminder row whose fields map to columns through SerializedName. It is also Parcelable so it can
 * travel in intents and bundles.
 */
public class EventReminder implements Parcelable, Cloneable {

    /**
     * These are the values getTriggerType returns.
     */
    public static final int TRIGGER_TYPE_DURATION = 0;
    public static final int TRIGGER_TYPE_DATA_TIME = 1;
    public static final String EXTRA_IS_PRESET = "is_preset";
    public static final String EXTRA_IS_SAME_DAY_ZERO = "is_same_day_zero";

    /**
     * Nullable. writeToParcel sends null as a single 0 byte, and a value as a 1 byte followed by
     * the long.
     */
    @SerializedName("_reminder_id")
    private Long id;

    @SerializedName("reminder_id")
    private long serverId;

    @SerializedName("space_id")
    private long spaceId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("module_id")
    private int moduleId;

    @SerializedName("event_id")
    private long eventId;

    @SerializedName("_event_id")
    private long localEventId;

    @SerializedName("trigger")
    private String trigger;

    @SerializedName("is_enabled")
    private int enabled;

    @SerializedName("extras")
    private String extras;

    @SerializedName("modify_id")
    private long modifyId;

    @SerializedName("_is_modified")
    private int modified;

    @SerializedName("modified_on")
    private long modifiedOn;  // 修改时间

    @SerializedName("created_on")
    private long createdOn; // 创建时间

    @SerializedName("updated_on")
    private long updatedOn;

    @SerializedName("is_deleted")
    private int deleted;

    @SerializedName("deleted_on")
    private long deletedOn;

    /**
     * Neither parceled nor copied by clone, so it reads false after unparceling or cloning. Only
     * the full constructor and setPushable set it.
     */
    @TransientField
    private boolean pushable;

    /**
     * A trigger that begins with the exact, case-sensitive text "VALUE=DATE-TIME" gives
     * TRIGGER_TYPE_DATA_TIME (1). Any other non-empty text, such as "-PT15M", gives
     * TRIGGER_TYPE_DURATION (0). A null or empty trigger throws IllegalStateException, so a
     * trigger must be set before calling this.
     */
    public int getTriggerType() {
        if (TextUtils.isEmpty(trigger)) {
            throw new IllegalStateException("trigger is empty");
        } else if (trigger.startsWith("VALUE=DATE-TIME")) {
            return TRIGGER_TYPE_DATA_TIME;
        } else {
            return TRIGGER_TYPE_DURATION;
        }
    }

    /**
     * Android rebuilds reminders from a parcel through this field. newArray returns an array of
     * the given size whose slots are all null.
     */
    public static final Creator<EventReminder> CREATOR = new Creator<EventReminder>() {
        @Override
        public EventReminder createFromParcel(Parcel parcel) {
            return new EventReminder(parcel);
        }

        @Override
        public EventReminder[] newArray(int size) {
            return new EventReminder[size];
        }
    };

    /**
     * This order is the parcel layout that the Parcel constructor reads back. Adding, removing or
     * moving a field here needs the same change there, or every later field is read shifted.
     * trigger and extras may be null, since writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(serverId);
        dest.writeLong(spaceId);
        dest.writeInt(userId);
        dest.writeInt(moduleId);
        dest.writeLong(eventId);
        dest.writeLong(localEventId);
        dest.writeString(trigger);
        dest.writeInt(enabled);
        dest.writeString(extras);
        dest.writeLong(modifyId);
        dest.writeInt(modified);
        dest.writeLong(modifiedOn);
        dest.writeLong(createdOn);
        dest.writeLong(updatedOn);
        dest.writeInt(deleted);
        dest.writeLong(deletedOn);
    }

    /**
     * No file descriptors are parceled, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. A 0 marker byte restores a null id;
     * otherwise the long follows.
     */
    protected EventReminder(Parcel parcel) {
        if (parcel.readByte() == (byte) 0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        serverId = parcel.readLong();
        spaceId = parcel.readLong();
        userId = parcel.readInt();
        moduleId = parcel.readInt();
        eventId = parcel.readLong();
        localEventId = parcel.readLong();
        trigger = parcel.readString();
        enabled = parcel.readInt();
        extras = parcel.readString();
        modifyId = parcel.readLong();
        modified = parcel.readInt();
        modifiedOn = parcel.readLong();
        createdOn = parcel.readLong();
        updatedOn = parcel.readLong();
        deleted = parcel.readInt();
        deletedOn = parcel.readLong();
    }

    /**
     * Leaves every field at its default, with id and the strings null; clone starts from this.
     */
    public EventReminder() {
    }

    /**
     * The copy is built by hand. User, module, both event ids, trigger, enabled and extras carry
     * over. Id, server and space ids, modification and deletion state, timestamps and pushable
     * start at their defaults before ReminderUtils.markCreated is applied. The super.clone() call
     * could only throw if Cloneable were dropped from the class.
     */
    @Override
    public EventReminder clone() throws CloneNotSupportedException {
        super.clone();
        EventReminder reminder = new EventReminder();
        reminder.userId = userId;
        reminder.moduleId = moduleId;
        reminder.eventId = eventId;
        reminder.localEventId = localEventId;
        reminder.trigger = trigger;
        reminder.enabled = enabled;
        reminder.extras = extras;
        ReminderUtils.markCreated(reminder);
        return reminder;
    }

    /**
     * Sets all eighteen fields, pushable included, in declaration order.
     */
    public EventReminder(Long id, long serverId, long spaceId, int userId, int moduleId, long eventId, long localEventId, String trigger, int enabled, String extras, long modifyId, int modified, long modifiedOn, long createdOn, long updatedOn, int deleted, long deletedOn, boolean pushable) {
        this.id = id;
        this.serverId = serverId;
        this.spaceId = spaceId;
        this.userId = userId;
        this.moduleId = moduleId;
        this.eventId = eventId;
        this.localEventId = localEventId;
        this.trigger = trigger;
        this.enabled = enabled;
        this.extras = extras;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
        this.pushable = pushable;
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

    public int getEnabled() {
        return this.enabled;
    }

    public long getEventId() {
        return this.eventId;
    }

    public String getExtras() {
        return this.extras;
    }

    public Long getId() {
        return this.id;
    }

    public long getLocalEventId() {
        return this.localEventId;
    }

    public int getModified() {
        return this.modified;
    }

    public long getModifiedOn() {
        return this.modifiedOn;
    }

    public long getModifyId() {
        return this.modifyId;
    }

    public int getModuleId() {
        return this.moduleId;
    }

    /**
     * Returns false unless the full constructor or setPushable set it.
     */
    public boolean getPushable() {
        return this.pushable;
    }

    public long getServerId() {
        return this.serverId;
    }

    public long getSpaceId() {
        return this.spaceId;
    }

    public String getTrigger() {
        return this.trigger;
    }

    public long getUpdatedOn() {
        return this.updatedOn;
    }

    public int getUserId() {
        return this.userId;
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

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalEventId(long localEventId) {
        this.localEventId = localEventId;
    }

    public void setModified(int modified) {
        this.modified = modified;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setModifyId(long modifyId) {
        this.modifyId = modifyId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setPushable(boolean pushable) {
        this.pushable = pushable;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Lists all eighteen fields. A null id prints as "null", and trigger and extras appear in
     * single quotes.
     */
    @Override
    public String toString() {
        return "EventReminder{id=" + this.id + ", serverId=" + this.serverId + ", spaceId=" + this.spaceId + ", userId=" + this.userId + ", moduleId=" + this.moduleId + ", eventId=" + this.eventId + ", localEventId=" + this.localEventId + ", trigger='" + this.trigger + "', enabled=" + this.enabled + ", extras='" + this.extras + "', modifyId=" + this.modifyId + ", modified=" + this.modified + ", modifiedOn=" + this.modifiedOn + ", createdOn=" + this.createdOn + ", updatedOn=" + this.updatedOn + ", deleted=" + this.deleted + ", deletedOn=" + this.deletedOn + ", pushable=" + this.pushable + "}";
    }
}
