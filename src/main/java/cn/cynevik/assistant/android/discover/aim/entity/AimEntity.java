/*
 * Parcelable record of one goal. It holds user content (icon, text, remark, end date, reward,
 * punishment, colour type, sort order) and sync bookkeeping (server and modify ids, modified,
 * updated and deleted times and flags). Callers mark a change with setModifiedOnCreate,
 * setModifiedOnUpdate or setModifiedOnDelete; each stamps its times from one shared Date and then
 * raises the wishlist pending flag on SyncManager. setServerIDs copies the ids back from a server
 * copy. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * and both encode a null Date as -1.
 */
package cn.cynevik.assistant.android.discover.aim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import annotation.TransientField;

import app.base.util.UserSession;

import app.schedule.model.ThemeColors;

import app.sync.SyncManager;

import java.util.Date;

/**
 * 目标
 */

public class AimEntity implements Parcelable {

    /**
     * Boxed so it can be null; writeValue and readValue carry that null through a Parcel.
     */
    private Long id;
    private Date createTime;
    private Date accomplishTime;
    private String emojiIcon;
    private String content;
    private String remark;
    private Date endDate;
    /**
     * Every constructor first sets this to the session app token; the full and Parcel constructors
     * then overwrite it with the supplied or parcelled value.
     */
    private String sid;

    private int colorType;
    /**
     * durationType and durationDesc are not taken by the full constructor, so they are set only
     * through their setters or read from a Parcel.
     */
    @TransientField
    private int durationType;
    @TransientField
    private String durationDesc;
    private String reward;
    private String punishment;
    private int sortIndex;

    private long server_id;
    private int user_id;
    private long modify_id;
    private boolean is_modified;
    private Date modified_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_deleted;
    /**
     * is_dirty is never changed by the setModifiedOn methods, only by its setter and the
     * constructors.
     */
    private boolean is_dirty;


    /**
     * Apart from sid, every field keeps its Java default: null ids and dates, zero numbers and
     * false flags.
     */
    public AimEntity() {
        sid = UserSession.getAppToken();
    }

    /**
     * One Date instance is shared, so modified_on, updated_on and createTime are exactly equal;
     * the deletion fields are left untouched.
     */
    public void setModifiedOnCreate() {
        Date now = new Date();
        is_modified = true;
        modified_on = now;
        updated_on = now;
        createTime = now;
        onModuleChange();
    }

    /**
     * Soft delete: content fields stay, is_deleted becomes true, and deleted_on and modified_on
     * share one timestamp while updated_on keeps its old value.
     */
    public void setModifiedOnDelete() {
        Date now = new Date();
        is_modified = true;
        modified_on = now;
        is_deleted = true;
        deleted_on = now;
        onModuleChange();
    }

    /**
     * Stamps modified_on and updated_on with one timestamp; createTime and the deletion fields are
     * unchanged.
     */
    public void setModifiedOnUpdate() {
        Date now = new Date();
        is_modified = true;
        modified_on = now;
        updated_on = now;
        onModuleChange();
    }


    /**
     * A null server record leaves both ids as they were; no other field is copied.
     */
    public void setServerIDs(AimEntity server) {
        if (server != null) {
            setServer_id(server.getServer_id());
            setModify_id(server.getModify_id());
        }
    }


    /**
     * True once accomplishTime is set; setAccomplishTime(null) makes it false again.
     */
    public boolean accomplish() {
        return accomplishTime != null;
    }

    @Override
    public int describeContents() {
        // 0 because nothing special, such as a file descriptor, is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeValue(this.id);
        // Each nullable Date is written as its millisecond value, or -1 when null; for example, a
        // null createTime is written as -1L and read back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.accomplishTime != null ? this.accomplishTime.getTime() : -1);
        dest.writeString(this.emojiIcon);
        dest.writeString(this.content);
        dest.writeString(this.remark);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeString(this.sid);
        dest.writeInt(this.colorType);
        dest.writeInt(this.durationType);
        dest.writeString(this.durationDesc);
        dest.writeString(this.reward);
        dest.writeString(this.punishment);
        dest.writeInt(this.sortIndex);
        dest.writeLong(this.server_id);
        dest.writeInt(this.user_id);
        dest.writeLong(this.modify_id);
        // Booleans travel as a byte, 1 for true and 0 for false.
        dest.writeByte(this.is_modified ? (byte) 1 : (byte) 0);
        dest.writeLong(this.modified_on != null ? this.modified_on.getTime() : -1);
        dest.writeLong(this.updated_on != null ? this.updated_on.getTime() : -1);
        dest.writeLong(this.deleted_on != null ? this.deleted_on.getTime() : -1);
        dest.writeByte(this.is_deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_dirty ? (byte) 1 : (byte) 0);
    }

    /**
     * Takes every persisted field except durationType and durationDesc, which stay 0 and null. The
     * sid argument replaces the app token assigned on the first line.
     */
    public AimEntity(Long id, Date createTime, Date accomplishTime, String emojiIcon, String content, String remark, Date endDate, String sid, int colorType, String reward, String punishment, int sortIndex, long server_id, int user_id, long modify_id, boolean is_modified, Date modified_on, Date updated_on, Date deleted_on, boolean is_deleted, boolean is_dirty) {
        this.sid = UserSession.getAppToken();
        this.id = id;
        this.createTime = createTime;
        this.accomplishTime = accomplishTime;
        this.emojiIcon = emojiIcon;
        this.content = content;
        this.remark = remark;
        this.endDate = endDate;
        this.sid = sid;
        this.colorType = colorType;
        this.reward = reward;
        this.punishment = punishment;
        this.sortIndex = sortIndex;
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

    protected AimEntity(Parcel in) {
        this.sid = UserSession.getAppToken();
        // Reads the Long written by writeValue, so a null id comes back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpAccomplishTime = in.readLong();
        this.accomplishTime = tmpAccomplishTime == -1 ? null : new Date(tmpAccomplishTime);
        this.emojiIcon = in.readString();
        this.content = in.readString();
        this.remark = in.readString();
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        // The parcelled sid replaces the token set at the top of this constructor.
        this.sid = in.readString();
        this.colorType = in.readInt();
        this.durationType = in.readInt();
        this.durationDesc = in.readString();
        this.reward = in.readString();
        this.punishment = in.readString();
        this.sortIndex = in.readInt();
        this.server_id = in.readLong();
        this.user_id = in.readInt();
        this.modify_id = in.readLong();
        // Any non-zero byte reads as true.
        this.is_modified = in.readByte() != 0;
        long tmpModified_on = in.readLong();
        this.modified_on = tmpModified_on == -1 ? null : new Date(tmpModified_on);
        long tmpUpdated_on = in.readLong();
        this.updated_on = tmpUpdated_on == -1 ? null : new Date(tmpUpdated_on);
        long tmpDeleted_on = in.readLong();
        this.deleted_on = tmpDeleted_on == -1 ? null : new Date(tmpDeleted_on);
        this.is_deleted = in.readByte() != 0;
        this.is_dirty = in.readByte() != 0;
    }

    /**
     * Every setModifiedOn method calls this last, after its timestamps are stamped.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setWishlistPending(true);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<AimEntity> CREATOR = new Creator<AimEntity>() {
        @Override
        public AimEntity createFromParcel(Parcel source) {
            return new AimEntity(source);
        }

        @Override
        public AimEntity[] newArray(int size) {
            return new AimEntity[size];
        }
    };

    public Date getAccomplishTime() {
        return accomplishTime;
    }

    /**
     * 获取目标卡片的颜色
     *
     * @return 卡片的颜色
     */
    public int getColor() {
        // colorType stores only a type index; ThemeColors maps it to the actual colour on each
        // call.
        return ThemeColors.getAimCardColor(colorType);
    }

    public int getColorType() {
        return colorType;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getDeleted_on() {
        return deleted_on;
    }

    public String getDurationDesc() {
        return durationDesc;
    }

    public int getDurationType() {
        return durationType;
    }

    public String getEmojiIcon() {
        return emojiIcon;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Long getId() {
        return id;
    }

    public boolean getIs_deleted() {
        return is_deleted;
    }

    public boolean getIs_dirty() {
        return is_dirty;
    }

    public boolean getIs_modified() {
        return is_modified;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public long getModify_id() {
        return modify_id;
    }

    public String getPunishment() {
        return punishment;
    }

    public String getRemark() {
        return remark;
    }

    public String getReward() {
        return reward;
    }

    public long getServer_id() {
        return server_id;
    }

    public String getSid() {
        return sid;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public Date getUpdated_on() {
        return updated_on;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * The plain setters only store values. They neither stamp sync timestamps nor raise the
     * pending flag, which only the setModifiedOn methods do.
     */
    public void setAccomplishTime(Date accomplishTime) {
        this.accomplishTime = accomplishTime;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setDurationDesc(String durationDesc) {
        this.durationDesc = durationDesc;
    }

    public void setDurationType(int durationType) {
        this.durationType = durationType;
    }

    public void setEmojiIcon(String emojiIcon) {
        this.emojiIcon = emojiIcon;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setPunishment(String punishment) {
        this.punishment = punishment;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * Usually filled by setServerIDs, which sets this together with modify_id.
     */
    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

}
