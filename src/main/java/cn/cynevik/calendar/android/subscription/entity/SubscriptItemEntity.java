/*
 * Models one subscribed item, with its display fields and sync bookkeeping, and can pass between
 * components as a Parcelable. The setModifiedOn methods stamp the modification flags and dates for
 * a create, update or delete, then raise the subscription-pending flag on SyncManager. Callers
 * should use them rather than the plain setters whenever a change must be synced. Only the first
 * ten fields cross a parcel, so the sync fields, addTime and isSubscript come back as defaults.
 * getAddTime turns a ten-digit seconds value into milliseconds.
 */
package cn.cynevik.calendar.android.subscription.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sync.SyncManager;

import annotation.TransientField;

import java.util.Date;

public class SubscriptItemEntity implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which must read the fields in exactly the
     * order writeToParcel wrote them.
     */
    public static final Creator<SubscriptItemEntity> CREATOR = new Creator<SubscriptItemEntity>() {
        @Override
        public SubscriptItemEntity createFromParcel(Parcel in) {
            return new SubscriptItemEntity(in);
        }

        @Override
        public SubscriptItemEntity[] newArray(int size) {
            return new SubscriptItemEntity[size];
        }
    };
    private Long id;
    private String sid;
    private int itemId;
    private int pid;
    private String name;
    private String pName;
    private int typeId;
    private String typeName;
    private String icon;
    @TransientField
    private boolean isSubscript = true;
    private long updateTime;
    private long addTime;
    private long server_id;
    private int user_id;
    private long modify_id;
    private boolean is_modified;
    private Date modified_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_deleted;
    private boolean is_dirty;

    public SubscriptItemEntity(Long id, String sid, int itemId, int pid, String name, String pName, int typeId,
                               String typeName, String icon, long updateTime, long addTime, long server_id, int user_id,
                               long modify_id, boolean is_modified, Date modified_on, Date updated_on, Date deleted_on,
                               boolean is_deleted, boolean is_dirty) {
        this.id = id;
        this.sid = sid;
        this.itemId = itemId;
        this.pid = pid;
        this.name = name;
        this.pName = pName;
        this.typeId = typeId;
        this.typeName = typeName;
        this.icon = icon;
        this.updateTime = updateTime;
        this.addTime = addTime;
        this.server_id = server_id;
        this.user_id = user_id;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
    }

    public SubscriptItemEntity() {

    }

    protected SubscriptItemEntity(Parcel in) {
        // readValue pairs with writeValue, which records whether id was null, so a null id
        // survives the round trip. The reads below must keep the exact order used in
        // writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        sid = in.readString();
        itemId = in.readInt();
        pid = in.readInt();
        name = in.readString();
        pName = in.readString();
        typeId = in.readInt();
        typeName = in.readString();
        icon = in.readString();
        updateTime = in.readLong();
    }

    /**
     * Values of any other length are returned unchanged. For example, 1,600,000,000 has ten digits
     * and becomes 1,600,000,000,000 ms, while the 13-digit millisecond value stored by
     * setModifiedOnCreate passes through as is.
     */
    public long getAddTime() {
        // 10 digits means the value is in seconds
        if (String.valueOf(addTime).length() == 10) {
            return addTime * 1000L;
        }
        return addTime;
    }

    /**
     * Stamps modified_on, updated_on and addTime from one Date, so all three agree. addTime
     * receives milliseconds, which getAddTime then returns unchanged.
     */
    public void setModifiedOnCreate() {
        Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.updated_on = now;
        this.addTime = now.getTime();
        this.onModuleChange();
    }

    /**
     * Marks the item deleted instead of removing it, leaves updated_on untouched, and flags the
     * change for sync.
     */
    public void setModifiedOnDelete() {
        Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.is_deleted = true;
        this.deleted_on = now;
        this.onModuleChange();
    }

    /**
     * Unlike the create variant, this leaves addTime alone, so the original add time is kept.
     */
    public void setModifiedOnUpdate() {
        Date now = new Date();
        this.is_modified = true;
        this.modified_on = now;
        this.updated_on = now;
        this.onModuleChange();
    }

    /**
     * Sets the shared pending flag on the SyncManager singleton. Each setModifiedOn method calls
     * it last, after its own fields are set.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setSubscriptionPending(true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(sid);
        dest.writeInt(itemId);
        dest.writeInt(pid);
        dest.writeString(name);
        dest.writeString(pName);
        dest.writeInt(typeId);
        dest.writeString(typeName);
        dest.writeString(icon);
        dest.writeLong(updateTime);
    }

    public Date getDeleted_on() {
        return deleted_on;
    }

    public String getIcon() {
        // Falls back to the item id as text when icon is null or empty, so itemId 42 yields "42".
        return !TextUtils.isEmpty(icon) ? icon : String.valueOf(itemId);
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public boolean getIs_modified() {
        return this.is_modified;
    }

    public int getItemId() {
        return this.itemId;
    }

    public Date getModified_on() {
        return this.modified_on;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public String getName() {
        return this.name;
    }

    public String getPName() {
        return this.pName;
    }

    public int getPid() {
        return this.pid;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public String getSid() {
        return this.sid;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public boolean isHuangLi() {
        // True only when typeId equals exactly 3.
        return typeId == 3;
    }

    public boolean isSubscript() {
        return isSubscript;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public void setIs_modified(boolean is_modified) {
        this.is_modified = is_modified;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSubscript(boolean subscript) {
        isSubscript = subscript;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
