package cn.cynevik.calendar.android.plan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import app.dao2.DaoSession2;
import app.sync.SyncManager;
import annotation.TransientField;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class PlanEntity implements Parcelable {

    /**
     * Priority levels read by getLevelColorRes: 3 maps to the high colour, 2 to middle, 1 to low,
     * and 0 has no colour resource.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    private Long id;
    private String content;
    private java.util.Date createTime;
    private java.util.Date finishTime;
    private boolean done;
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
    private boolean filed;
    @TransientField
    private PlanCategory planCategory;
    /**
     * New plans start in PlanCateIds.ID_COLLECT_BOX unless the full constructor or a setter
     * assigns another category.
     */
    private Long categoryId = PlanCateIds.ID_COLLECT_BOX;
    private int dailyType = -1;
    private boolean isDelete;
    private boolean isModified;
    /**
     * Starts at 0 rather than null, but setServerIDs copies the other entity's value, which may be
     * null.
     */
    private Long modifyId = 0L;
    private Long serverId;
    private Long serverCateId;
    private boolean isDirty;
    private java.util.Date updatedOn;
    private java.util.Date modifyOn;
    private java.util.Date deletedOn;
    private Long templetId;
    private Long serverTempletId;
    private int user_id;
    @TransientField
    private PlanTempletEntity planTempletEntity;
    private boolean isRead;
    private int remindTime;
    @TransientField
    private List<EventReminder> newReminders;

    /** Used to resolve relations */
    private transient DaoSession2 daoSession;

    /** Used for active entity operations. */
    private transient PlanEntityDao myDao;

    /**
     * Key the cached planCategory was loaded for; getPlanCategory reloads whenever this is null or
     * differs from categoryId.
     */
    private transient Long planCategory__resolvedKey;

    /**
     * Key the cached planTempletEntity was loaded for; compared with templetId in the same way as
     * the category key.
     */
    private transient Long planTempletEntity__resolvedKey;

    public PlanEntity() {
    }

    /**
     * Sets every persisted column; relation objects, reminders and the session stay unset until
     * resolved or attached later.
     */
    public PlanEntity(Long id, String content, java.util.Date createTime, java.util.Date finishTime, boolean done, String remark, int level, int topLevel, long notifyTime, int notify, int isSetTime, boolean isCollect, int repeatMode, int alarmMode, String sid, boolean filed, Long categoryId, int dailyType, boolean isDelete, boolean isModified, Long modifyId, Long serverId, Long serverCateId, boolean isDirty, java.util.Date updatedOn, java.util.Date modifyOn, java.util.Date deletedOn, Long templetId, Long serverTempletId, int user_id, boolean isRead, int remindTime) {
        this.id = id;
        this.content = content;
        this.createTime = createTime;
        this.finishTime = finishTime;
        this.done = done;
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
        this.filed = filed;
        this.categoryId = categoryId;
        this.dailyType = dailyType;
        this.isDelete = isDelete;
        this.isModified = isModified;
        this.modifyId = modifyId;
        this.serverId = serverId;
        this.serverCateId = serverCateId;
        this.isDirty = isDirty;
        this.updatedOn = updatedOn;
        this.modifyOn = modifyOn;
        this.deletedOn = deletedOn;
        this.templetId = templetId;
        this.serverTempletId = serverTempletId;
        this.user_id = user_id;
        this.isRead = isRead;
        this.remindTime = remindTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, refresh and update throw DaoException until
        // a session is attached again.
        myDao = daoSession != null ? daoSession.getPlanEntityDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public java.util.Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(java.util.Date finishTime) {
        this.finishTime = finishTime;
    }

    public boolean getDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTopLevel() {
        return topLevel;
    }

    public void setTopLevel(int topLevel) {
        this.topLevel = topLevel;
    }

    public long getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public int getIsSetTime() {
        return isSetTime;
    }

    public void setIsSetTime(int isSetTime) {
        this.isSetTime = isSetTime;
    }

    public boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean getFiled() {
        return filed;
    }

    public void setFiled(boolean filed) {
        this.filed = filed;
    }

    /** To-one relationship, resolved on first access. */
    public PlanCategory getPlanCategory() {
        // Example: categoryId 5 with no resolved key loads category 5 and caches it; after
        // setCategoryId(7) the keys differ, so the next call loads 7. A null categoryId leaves the
        // resolved key null, so every call goes back to the DAO.
        Long __key = this.categoryId;
        if (planCategory__resolvedKey == null || !planCategory__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the object and its key are assigned together
            // under it, so a synchronized reader never sees one without the other.
            PlanCategory planCategoryNew = daoSession.getPlanCategoryDao().load(__key);
            synchronized (this) {
                planCategory = planCategoryNew;
            	planCategory__resolvedKey = __key;
            }
        }
        return planCategory;
    }

    public void setPlanCategory(PlanCategory planCategory) {
        synchronized (this) {
            this.planCategory = planCategory;
            // Keeps id and resolved key equal so the next getPlanCategory returns this object
            // without a load; passing null sets both to null.
            categoryId = planCategory == null ? null : planCategory.getId();
            planCategory__resolvedKey = categoryId;
        }
    }

    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * Setting the id alone keeps the old cached object, but its resolved key no longer matches, so
     * the next getPlanCategory reloads.
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public int getDailyType() {
        return dailyType;
    }

    public void setDailyType(int dailyType) {
        this.dailyType = dailyType;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsModified() {
        return isModified;    
    }

    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    public Long getModifyId() {
        return modifyId;
    }

    public void setModifyId(Long modifyId) {
        this.modifyId = modifyId;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public Long getServerCateId() {
        return serverCateId;
    }

    public void setServerCateId(Long serverCateId) {
        this.serverCateId = serverCateId;
    }

    public boolean getIsDirty() {
        return isDirty;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public java.util.Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(java.util.Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public java.util.Date getModifyOn() {
        return modifyOn;
    }

    public void setModifyOn(java.util.Date modifyOn) {
        this.modifyOn = modifyOn;
    }

    public java.util.Date getDeletedOn() {
        return deletedOn;
    }

    public void setDeletedOn(java.util.Date deletedOn) {
        this.deletedOn = deletedOn;
    }

    public Long getTempletId() {
        return templetId;
    }

    public void setTempletId(Long templetId) {
        this.templetId = templetId;
    }

    public Long getServerTempletId() {
        return serverTempletId;
    }

    public void setServerTempletId(Long serverTempletId) {
        this.serverTempletId = serverTempletId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /** To-one relationship, resolved on first access. */
    public PlanTempletEntity getPlanTempletEntity() {
        // Same lazy load as getPlanCategory, keyed by templetId and cached in planTempletEntity.
        Long __key = this.templetId;
        if (planTempletEntity__resolvedKey == null || !planTempletEntity__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlanTempletEntity planTempletEntityNew = daoSession.getPlanTempletEntityDao().load(__key);
            synchronized (this) {
                planTempletEntity = planTempletEntityNew;
            	planTempletEntity__resolvedKey = __key;
            }
        }
        return planTempletEntity;
    }

    public void setPlanTempletEntity(PlanTempletEntity planTempletEntity) {
        synchronized (this) {
            this.planTempletEntity = planTempletEntity;
            // Like setPlanCategory, stores the template's id as both templetId and the resolved
            // key, or null for both.
            templetId = planTempletEntity == null ? null : planTempletEntity.getId();
            planTempletEntity__resolvedKey = templetId;
        }
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is only set by __setDaoSession, so an entity built by a constructor or from a
        // Parcel throws here until attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    //是否可以设置未完成，当前计划在归档箱中时不可以设置未完成
    public boolean canSetUnfinish() {
        // The constant is the receiver, so a null categoryId counts as not filed and returns true.
        return !PlanCateIds.ID_FILED_BOX.equals(categoryId);
    }

    public void setServerIDs(PlanEntity other) {
        // Copies only the server-side ids and modifyId from other; a null other leaves this entity
        // unchanged.
        if (other == null) return;
        setServerId(other.getServerId());
        setServerCateId(other.getServerCateId());
        setServerTempletId(other.getServerTempletId());
        setModifyId(other.getModifyId());
    }

    public long getServerIdSafe() {
        // Maps a missing server id to 0 so callers get a primitive long.
        if (serverId == null) return 0L;
        return serverId;
    }

    public void setModifiedOnCreate() {
        // One Date instance is shared, so updatedOn, modifyOn and createTime hold the same
        // instant.
        Date now = new Date();
        isModified = true;
        updatedOn = now;
        modifyOn = now;
        createTime = now;
        onModuleChange();
    }

    public void setModifiedOnDelete() {
        // Records the deletion only as flags and timestamps; nothing is removed from the database
        // here, and updatedOn is left as it was.
        Date now = new Date();
        isModified = true;
        modifyOn = now;
        deletedOn = now;
        isDelete = true;
        onModuleChange();
    }

    public void setModifiedOnUpdate() {
        // Unlike setModifiedOnCreate, createTime keeps its original value.
        Date now = new Date();
        isModified = true;
        modifyOn = now;
        updatedOn = now;
        onModuleChange();
    }

    public void setModifiedOnDone(boolean done) {
        // Marking not done clears finishTime; this method sets neither isModified nor modifyOn,
        // only done, finishTime and the pending flag.
        this.done = done;
        finishTime = done ? new Date() : null;
        onModuleChange();
    }

    /**
     * Read side of setModifiedOnDone, so Kotlin callers can assign modifiedOnDone as a property.
     */
    public boolean getModifiedOnDone() {
        return done;
    }

    private void onModuleChange() {
        // Goes through the SyncManager singleton, so the flag is shared by every entity.
        SyncManager.getInstance().getPendingFlags().setTodoPending(true);
    }

    public PlanTempletEntity toTempletEntity() {
        // Copies content and scheduling fields; id, done, finishTime, serverId, templetId and the
        // deletion state are not carried over.
        PlanTempletEntity entity = new PlanTempletEntity();
        entity.setAlarmMode(alarmMode);
        entity.setCategoryId(categoryId);
        entity.setContent(content);
        // The template gets its own creation time instead of the plan's createTime.
        entity.setCreateTime(new Date());
        entity.setDailyType(dailyType);
        entity.setRemark(remark);
        entity.setLevel(level);
        entity.setTopLevel(topLevel);
        entity.setNotifyTime(notifyTime);
        entity.setNotify(notify);
        entity.setIsSetTime(isSetTime);
        entity.setIsCollect(isCollect);
        entity.setRepeatMode(repeatMode);
        entity.setSid(sid);
        entity.setUser_id(user_id);
        entity.setServerCateId(serverCateId);
        // The template's lastChildEndTime starts at this plan's notifyTime.
        entity.setLastChildEndTime(notifyTime);
        entity.setRemindTime(remindTime);
        entity.setModifiedOnCreate();

        return entity;
    }

    public boolean isAllDay() {
        // Only isSetTime 0 means all day; any other value, such as 1, counts as timed.
        return isSetTime == 0;
    }

    public boolean hasSetDateTime() {
        // True only for a positive notify; 0 and negative values return false.
        return notify > 0;
    }

    public List<EventReminder> getNewReminders() { return newReminders; }

    public void setNewReminders(final List<EventReminder> newReminders) {
        this.newReminders = newReminders;
    }

    public boolean isFiled() {
        return filed;
    }

    public int getLevelColorRes() {
        // Example: level 2 returns R.color.plan_priority_middle; level 0 or an unknown value such
        // as 9 falls through and returns 0.
        switch (level) {
        case LEVEL_3:
            return R.color.plan_priority_high;
        case LEVEL_2:
            return R.color.plan_priority_middle;
        case LEVEL_1:
            return R.color.plan_priority_low;
        case LEVEL_0:
        default: break;
        }
        return 0;
    }


    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. Nullable Longs go
        // through writeValue so that null survives the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.content);
        // Dates travel as epoch milliseconds, with -1 standing for null; the reader turns -1 back
        // into null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.finishTime != null ? this.finishTime.getTime() : -1);
        dest.writeByte(this.done ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeInt(this.level);
        dest.writeInt(this.topLevel);
        dest.writeLong(this.notifyTime);
        dest.writeInt(this.notify);
        dest.writeInt(this.isSetTime);
        dest.writeByte(this.isCollect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.repeatMode);
        dest.writeInt(this.alarmMode);
        dest.writeString(this.sid);
        dest.writeByte(this.filed ? (byte) 1 : (byte) 0);
        // planCategory is parcelled but planTempletEntity, newReminders and the session are not,
        // so a copy holds null for those.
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
        // user_id comes before templetId here, unlike the field declarations; the Parcel
        // constructor reads in this same order.
        dest.writeInt(this.user_id);
        dest.writeValue(this.templetId);
        dest.writeValue(this.serverTempletId);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeInt(this.remindTime);
    }

    protected PlanEntity(Parcel in) {
        // Reads in exactly the order writeToParcel writes; any reordering on one side misaligns
        // every later field.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        long tmpCreateTime = in.readLong();
        // A stored -1 becomes null, matching how writeToParcel encodes a missing date.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpFinishTime = in.readLong();
        this.finishTime = tmpFinishTime == -1 ? null : new Date(tmpFinishTime);
        this.done = in.readByte() != 0;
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
        this.filed = in.readByte() != 0;
        // The resolved key is not restored, so the copy's getPlanCategory ignores this object and
        // tries the DAO, throwing DaoException while no session is attached.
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
        this.templetId = (Long) in.readValue(Long.class.getClassLoader());
        this.serverTempletId = (Long) in.readValue(Long.class.getClassLoader());
        this.isRead = in.readByte() != 0;
        this.remindTime = in.readInt();
    }

    /**
     * Android uses this static field to rebuild PlanEntity objects and typed arrays from a Parcel.
     */
    public static final Creator<PlanEntity> CREATOR = new Creator<PlanEntity>() {
        @Override
        public PlanEntity createFromParcel(Parcel source) {
            return new PlanEntity(source);
        }

        @Override
        public PlanEntity[] newArray(int size) {
            return new PlanEntity[size];
        }
    };
}
