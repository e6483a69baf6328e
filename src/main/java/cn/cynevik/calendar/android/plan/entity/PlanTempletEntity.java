/*
 * A plan template record that can be stored, sent between Android components and turned into a new
 * plan. Once __setDaoSession attaches a session, delete, refresh and update go through its DAO,
 * and getPlanCategory loads the category lazily and caches it by id. toEntity copies the
 * template's scheduling fields into a fresh PlanEntity. The Parcelable constructor reads fields in
 * exactly the order writeToParcel writes them. The setModifiedOn* methods stamp the sync flags and
 * timestamps for create, update and soft delete.
 */
package cn.cynevik.calendar.android.plan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

import annotation.TransientField;
import app.dao2.DaoSession2;

public class PlanTempletEntity implements Parcelable {
    /**
     * Written in place of a null Date in the parcel, so a real date at exactly -1 ms would read
     * back as null.
     */
    private static final long NULL_TIME = -1;
    /** Session used to resolve relations */
    private transient DaoSession2 daoSession;
    /** DAO used for active entity operations */
    private transient PlanTempletEntityDao myDao;
    /** Category id the cached planCategory was loaded for */
    private transient Long planCategory__resolvedKey;
    /**
     * Cached relation object paired with planCategory__resolvedKey; it is still written to and
     * read from the parcel.
     */
    @TransientField
    private PlanCategory planCategory;
    private Long id;
    private String content;
    private Date createTime;
    private Long lastChildEndTime;
    private String remark;
    private int level;
    private int topLevel;
    private long notifyTime;
    private int notify;
    private int isSetTime;
    private boolean isCollect;
    private int repeatMode;
    private int alarmMode;
    private String sid;
    /**
     * The default applies only to the no-argument constructor; the other two constructors
     * overwrite it, possibly with null.
     */
    private Long categoryId = PlanCateIds.ID_COLLECT_BOX;

    /**
     * -1 is the default before any daily type is assigned; the parcel and full constructors
     * overwrite it.
     */
    private int dailyType = -1;
    private boolean isDelete;
    private boolean isModified;
    private Long modifyId = 0L;
    private Long serverId;
    private Long serverCateId;
    private boolean isDirty;
    private Date updatedOn;
    private Date modifyOn;
    private Date deletedOn;
    private int user_id;
    private int remindTime;

    public PlanTempletEntity() {
    }

    /**
     * Assigns every persisted column as given, with no defaults, so categoryId and modifyId may
     * end up null here.
     */
    public PlanTempletEntity(Long id, String content, Date createTime, Long lastChildEndTime, String remark, int level, int topLevel, long notifyTime, int notify, int isSetTime, boolean isCollect, int repeatMode, int alarmMode, String sid, Long categoryId, int dailyType, int remindTime, boolean isDelete, boolean isModified, Long modifyId, Long serverId, Long serverCateId, boolean isDirty, Date updatedOn, Date modifyOn, Date deletedOn, int user_id) {
        this.id = id;
        this.content = content;
        this.createTime = createTime;
        this.lastChildEndTime = lastChildEndTime;
        this.remark = remark;
        this.level = level;
        this.topLevel = topLevel;
        this.notifyTime = notifyTime;
        this.notify = notify;
        this.isSetTime = isSetTime;
        this.isCollect = isCollect;
        this.repeatMode = repeatMode;
        this.alarmMode = alarmMode;
        this.sid = sid;
        this.categoryId = categoryId;
        this.dailyType = dailyType;
        this.remindTime = remindTime;
        this.isDelete = isDelete;
        this.isModified = isModified;
        this.modifyId = modifyId;
        this.serverId = serverId;
        this.serverCateId = serverCateId;
        this.isDirty = isDirty;
        this.updatedOn = updatedOn;
        this.modifyOn = modifyOn;
        this.deletedOn = deletedOn;
        this.user_id = user_id;
    }

    /**
     * Must run before delete, refresh, update or getPlanCategory, which throw DaoException without
     * a DAO; passing null detaches the entity again.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlanTempletEntityDao() : null;
    }

    public void delete() {
        // Reads the field once into a local so a concurrent detach cannot null it between the
        // check and the call.
        PlanTempletEntityDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        PlanTempletEntityDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        PlanTempletEntityDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Loads the category for the current categoryId, reusing the cached one while the id is unchanged
     */
    public PlanCategory getPlanCategory() {
        Long categoryId = this.categoryId;
        Long planCategory__resolvedKey = this.planCategory__resolvedKey;
        // Reloads when nothing is cached yet or categoryId has changed since the last load. For
        // example, after loading category 3 and then calling setCategoryId(5), the next call loads
        // 5. A null categoryId leaves the key null, so every call loads again.
        if (planCategory__resolvedKey == null || !planCategory__resolvedKey.equals(categoryId)) {
            DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, so two threads may both load; the last one to enter
            // the block wins.
            PlanCategory category = daoSession.getPlanCategoryDao().load(categoryId);
            // Updates the object and its key together so another thread never sees a category
            // paired with the wrong id.
            synchronized (this) {
                planCategory = category;
                this.planCategory__resolvedKey = categoryId;
            }
        }
        return planCategory;
    }

    /**
     * Also sets the resolved key, so the next getPlanCategory returns this object without a
     * database load; null clears categoryId.
     */
    public void setPlanCategory(PlanCategory planCategory) {
        synchronized (this) {
            this.planCategory = planCategory;
            Long categoryId = planCategory == null ? null : planCategory.getId();
            this.categoryId = categoryId;
            planCategory__resolvedKey = categoryId;
        }
    }

    /**
     * The template's id becomes the new plan's templetId, not its id. createTime,
     * lastChildEndTime, serverId, modifyId and the delete and dirty flags are not copied. The
     * result ends with the new entity's own setModifiedOnCreate call.
     */
    public PlanEntity toEntity() {
        PlanEntity planEntity = new PlanEntity();
        planEntity.setAlarmMode(alarmMode);
        planEntity.setCategoryId(categoryId);
        planEntity.setContent(content);
        planEntity.setDailyType(dailyType);
        planEntity.setRemark(remark);
        planEntity.setLevel(level);
        planEntity.setTopLevel(topLevel);
        planEntity.setNotifyTime(notifyTime);
        planEntity.setNotify(notify);
        planEntity.setIsSetTime(isSetTime);
        planEntity.setIsCollect(isCollect);
        planEntity.setRepeatMode(repeatMode);
        planEntity.setSid(sid);
        planEntity.setUser_id(user_id);
        planEntity.setRemindTime(remindTime);
        planEntity.setTempletId(id);
        planEntity.setServerCateId(serverCateId);
        planEntity.setModifiedOnCreate();
        return planEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; changing one side
        // alone misreads every later field. writeValue is used for the Long fields that may be
        // null.
        dest.writeValue(this.id);
        dest.writeString(this.content);
        // A null Date is written as -1 because writeLong cannot carry null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeValue(this.lastChildEndTime);
        dest.writeString(this.remark);
        dest.writeInt(this.level);
        dest.writeInt(this.topLevel);
        dest.writeLong(this.notifyTime);
        dest.writeInt(this.notify);
        dest.writeInt(this.isSetTime);
        // Booleans travel as one byte each, and any non-zero byte reads back as true.
        dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.repeatMode);
        dest.writeInt(this.alarmMode);
        dest.writeString(this.sid);
        // The cached category goes into the parcel, but its resolved key does not.
        dest.writeParcelable(this.planCategory, flags);
        dest.writeValue(this.categoryId);
        dest.writeInt(this.dailyType);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isModified ? (byte) 1 : (byte) 0);
        dest.writeValue(this.modifyId);
        dest.writeValue(this.serverId);
        dest.writeValue(this.serverCateId);
        dest.writeByte(this.isDirty ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updatedOn != null ? this.updatedOn.getTime() : -1);
        dest.writeLong(this.modifyOn != null ? this.modifyOn.getTime() : -1);
        dest.writeLong(this.deletedOn != null ? this.deletedOn.getTime() : -1);
        dest.writeInt(this.user_id);
        dest.writeInt(this.remindTime);
    }

    /**
     * The rebuilt entity has no session and a null resolved key. The first getPlanCategory call
     * therefore reloads from the database, replacing the parceled category, and throws if the
     * entity is still detached.
     */
    protected PlanTempletEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == NULL_TIME ? null : new Date(tmpCreateTime);
        this.lastChildEndTime = (Long) in.readValue(Long.class.getClassLoader());
        this.remark = in.readString();
        this.level = in.readInt();
        this.topLevel = in.readInt();
        this.notifyTime = in.readLong();
        this.notify = in.readInt();
        this.isSetTime = in.readInt();
        this.isCollect = in.readByte() != 0;
        this.repeatMode = in.readInt();
        this.alarmMode = in.readInt();
        this.sid = in.readString();
        this.planCategory = in.readParcelable(PlanCategory.class.getClassLoader());
        this.categoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.dailyType = in.readInt();
        this.isDelete = in.readByte() != 0;
        this.isModified = in.readByte() != 0;
        this.modifyId = (Long) in.readValue(Long.class.getClassLoader());
        this.serverId = (Long) in.readValue(Long.class.getClassLoader());
        this.serverCateId = (Long) in.readValue(Long.class.getClassLoader());
        this.isDirty = in.readByte() != 0;
        long tmpUpdatedOn = in.readLong();
        this.updatedOn = tmpUpdatedOn == -1 ? null : new Date(tmpUpdatedOn);
        long tmpModifyOn = in.readLong();
        this.modifyOn = tmpModifyOn == -1 ? null : new Date(tmpModifyOn);
        long tmpDeletedOn = in.readLong();
        this.deletedOn = tmpDeletedOn == -1 ? null : new Date(tmpDeletedOn);
        this.user_id = in.readInt();
        this.remindTime = in.readInt();
    }

    /**
     * Android calls this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<PlanTempletEntity> CREATOR = new Creator<PlanTempletEntity>() {
        @Override
        public PlanTempletEntity createFromParcel(Parcel source) {
            return new PlanTempletEntity(source);
        }

        @Override
        public PlanTempletEntity[] newArray(int size) {
            return new PlanTempletEntity[size];
        }
    };

    public int getAlarmMode() {
        return alarmMode;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public String getContent() {
        return this.content;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public int getDailyType() {
        return this.dailyType;
    }

    public Date getDeletedOn() {
        return this.deletedOn;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsCollect() {
        return this.isCollect;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public boolean getIsDirty() {
        return this.isDirty;
    }

    public boolean getIsModified() {
        return this.isModified;
    }

    public int getIsSetTime() {
        return this.isSetTime;
    }

    public Long getLastChildEndTime() {
        return this.lastChildEndTime;
    }

    public int getLevel() {
        return this.level;
    }

    public Long getModifyId() {
        return this.modifyId;
    }

    public Date getModifyOn() {
        return this.modifyOn;
    }

    public int getNotify() {
        return this.notify;
    }

    public long getNotifyTime() {
        return this.notifyTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getRemindTime() {
        return this.remindTime;
    }

    public int getRepeatMode() {
        return this.repeatMode;
    }

    public Long getServerCateId() {
        return this.serverCateId;
    }

    public Long getServerId() {
        return this.serverId;
    }

    /**
     * Maps a missing server id to 0 so callers get a primitive without a null check.
     */
    public long getServerIdSafe() {
        return serverId == null ? 0 : serverId;
    }

    public String getSid() {
        return this.sid;
    }

    public int getTopLevel() {
        return this.topLevel;
    }

    public Date getUpdatedOn() {
        return this.updatedOn;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDailyType(int dailyType) {
        this.dailyType = dailyType;
    }

    public void setDeletedOn(Date deletedOn) {
        this.deletedOn = deletedOn;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    public void setIsSetTime(int isSetTime) {
        this.isSetTime = isSetTime;
    }

    public void setLastChildEndTime(Long lastChildEndTime) {
        this.lastChildEndTime = lastChildEndTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModifyId(Long modifyId) {
        this.modifyId = modifyId;
    }

    public void setModifyOn(Date modifyOn) {
        this.modifyOn = modifyOn;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setServerCateId(Long serverCateId) {
        this.serverCateId = serverCateId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTopLevel(int topLevel) {
        this.topLevel = topLevel;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * 设置创建数据时的状态
     */
    public void setModifiedOnCreate() {
        // One Date instance is shared, so createTime, updatedOn and modifyOn hold the same
        // instant.
        Date date = new Date();
        isModified = true;
        modifyOn = date;
        updatedOn = date;
        createTime = date;
    }


    /**
     * 设置删除数据时的状态
     */
    public void setModifiedOnDelete() {
        // This soft delete keeps the record, marking it deleted and modified. updatedOn is left
        // unchanged.
        Date date = new Date();
        isModified = true;
        modifyOn = date;
        isDelete = true;
        deletedOn = date;
    }

    /**
     * 设置更新数据时的状态
     */
    public void setModifiedOnUpdate() {
        // Leaves createTime and the delete state untouched.
        Date date = new Date();
        isModified = true;
        modifyOn = date;
        updatedOn = date;
    }

    public void setServerIDs(PlanTempletEntity serverTemplet) {
        // A null source is ignored and leaves all three ids as they were.
        if (serverTemplet == null) return;
        // Copies only the server-side identity fields (server id, server category id and modifyId)
        // from the matched record. Content and local state are left alone.
        setServerId(serverTemplet.getServerId());
        setServerCateId(serverTemplet.getServerCateId());
        setModifyId(serverTemplet.getModifyId());
    }
}
