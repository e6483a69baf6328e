package cn.cynevik.calendar.android.plan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.util.UserSession;

import app.dao2.DaoSession2;

import app.sync.SyncManager;

import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.dao.PlanEntityDao;

import annotation.TransientField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class PlanCategory implements Parcelable {

    /**
     * Rebuilds categories through the protected Parcel constructor, which must read the fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Creator<PlanCategory> CREATOR = new Creator<PlanCategory>() {
        @Override
        public PlanCategory createFromParcel(Parcel in) {
            return new PlanCategory(in);
        }

        @Override
        public PlanCategory[] newArray(int size) {
            return new PlanCategory[size];
        }
    };

    private Long id;

    /**
     * Null means detached: getPlanEntities then returns an empty list, and delete, refresh and
     * update throw; the transient keyword keeps it out of Java serialization.
     */
    private transient DaoSession2 daoSession;

    private transient PlanCategoryDao myDao;

    private String name;

    private Long createTime;

    /**
     * Cache filled by getPlanEntities; null means not loaded yet, or cleared by resetPlanEntities.
     */
    @TransientField
    private List<PlanEntity> planEntities;

    /**
     * When non-null, getCount and getCachedCount return this value instead of counting the plan
     * list.
     */
    @TransientField
    private Long count;

    private String sid;

    private
    @CateIconType
    int icon_type;

    private String remark;

    /**
     * Soft-delete flag; setModifiedOnDelete sets it together with deletedOn instead of removing
     * the row.
     */
    private boolean isDelete;

    private boolean isModified;

    /**
     * Starts at 0 rather than null; setServerIDs copies it together with serverId from another
     * category.
     */
    private Long modifyId = 0L;

    private Long serverId;

    private boolean isDirty;

    private Date updatedOn;

    private Date modifyOn;

    private Date deletedOn;

    private int user_id;

    @TransientField
    private long cachedAppWidgetPlanCount;


    /**
     * Creates a category with no id yet, stamping createTime with the current clock and taking sid
     * and user_id from the current UserSession.
     */
    public PlanCategory(String categoryName, @CateIconType int icon_type) {
        name = categoryName;
        this.icon_type = icon_type;
        this.createTime = System.currentTimeMillis();
        this.sid = UserSession.getAppToken();
        this.user_id = UserSession.getUserIdInt();
    }

    /**
     * Like the icon constructor but with a given id; icon_type stays 0, the ICON_CUSTOM code.
     */
    public PlanCategory(String categoryName, Long categoryId) {
        id = categoryId;
        name = categoryName;
        this.createTime = System.currentTimeMillis();
        this.sid = UserSession.getAppToken();
        this.user_id = UserSession.getUserIdInt();
    }

    public PlanCategory() {
    }

    /**
     * Reads in writeToParcel's order; each date comes back null when the stored long is -1, the
     * marker writeToParcel uses for null.
     */
    protected PlanCategory(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        createTime = (Long) in.readValue(Long.class.getClassLoader());
        planEntities = in.createTypedArrayList(PlanEntity.CREATOR);
        count = (Long) in.readValue(Long.class.getClassLoader());
        sid = in.readString();
        icon_type = in.readInt();
        remark = in.readString();
        isDelete = in.readByte() != 0;
        isModified = in.readByte() != 0;
        modifyId = (Long) in.readValue(Long.class.getClassLoader());
        serverId = (Long) in.readValue(Long.class.getClassLoader());
        isDirty = in.readByte() != 0;
        long longUpdatedOn = in.readLong();
        updatedOn = longUpdatedOn == -1 ? null : new Date(longUpdatedOn);
        long longModifyOn = in.readLong();
        modifyOn = longModifyOn == -1 ? null : new Date(longModifyOn);
        long longDeletedOn = in.readLong();
        deletedOn = longDeletedOn == -1 ? null : new Date(longDeletedOn);
        user_id = in.readInt();
    }

    /**
     * Takes every field except the transient ones, so count, planEntities and the DAO session stay
     * unset until set or attached.
     */
    public PlanCategory(Long id, String name, Long createTime, String sid,
                        int icon_type, String remark, boolean isDelete, boolean isModified,
                        Long modifyId, Long serverId, boolean isDirty, Date updatedOn,
                        Date modifyOn, Date deletedOn, int user_id) {
        this.id = id;
        this.name = name;
        this.createTime = createTime;
        this.sid = sid;
        this.icon_type = icon_type;
        this.remark = remark;
        this.isDelete = isDelete;
        this.isModified = isModified;
        this.modifyId = modifyId;
        this.serverId = serverId;
        this.isDirty = isDirty;
        this.updatedOn = updatedOn;
        this.modifyOn = modifyOn;
        this.deletedOn = deletedOn;
        this.user_id = user_id;
    }

    /**
     * Equality is by id only, and a category whose id is null equals only itself. An object of any
     * other type falls back to identity, so it is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlanCategory) {
            Long otherId = ((PlanCategory) obj).id;
            return obj == this || (otherId != null && otherId.equals(this.id));
        }
        return super.equals(obj);
    }

    public void setModifiedOnCreate() {
        Date date = new Date();
        isModified = true;
        updatedOn = date;
        modifyOn = updatedOn;
        createTime = date.getTime();
        onModuleChange();
    }

    /**
     * Same stamping as setModifiedOnCreate but createTime is kept.
     */
    public void setModifiedOnUpdate() {
        Date date = new Date();
        isModified = true;
        updatedOn = date;
        modifyOn = updatedOn;
        onModuleChange();
    }

    /**
     * Marks the row deleted instead of removing it; deletedOn equals modifyOn, and updatedOn is
     * left unchanged.
     */
    public void setModifiedOnDelete() {
        Date date = new Date();
        isModified = true;
        modifyOn = date;
        isDelete = true;
        deletedOn = modifyOn;
        onModuleChange();
    }

    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setTodoPending(true);
    }

    /**
     * A null category leaves serverId and modifyId unchanged.
     */
    public void setServerIDs(PlanCategory category) {
        if (category != null) {
            setServerId(category.getServerId());
            setModifyId(category.getModifyId());
        }
    }

    /**
     * Never queries: returns the stored count, or 0 when it is null.
     */
    public long getCachedCount() {
        return count == null ? 0 : count;
    }

    /**
     * Prefers an explicit count; otherwise returns the size of getPlanEntities, which may run a
     * database query. Example: count null and three non-deleted plans gives 3; a detached entity
     * gives 0.
     */
    public Long getCount() {
        if (count != null) {
            return count;
        }
        List<PlanEntity> entities = getPlanEntities();
        return entities == null ? 0L : (long) entities.size();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }


    /**
     * Setting null makes getCount fall back to the plan list.
     */
    public void setCount(Long count) {
        this.count = count;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getIcon_type() {
        return this.icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsModified() {
        return this.isModified;
    }

    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    public Long getModifyId() {
        return this.modifyId;
    }

    public void setModifyId(Long modifyId) {
        this.modifyId = modifyId;
    }

    public Long getServerId() {
        return this.serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public boolean getIsDirty() {
        return this.isDirty;
    }

    public void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public Date getUpdatedOn() {
        return this.updatedOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Date getModifyOn() {
        return this.modifyOn;
    }

    public void setModifyOn(Date modifyOn) {
        this.modifyOn = modifyOn;
    }

    public Date getDeletedOn() {
        return this.deletedOn;
    }

    public void setDeletedOn(Date deletedOn) {
        this.deletedOn = deletedOn;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Only the user's plans of this category that are not deleted are loaded.
     */
    public List<PlanEntity> getPlanEntities() {
        if (planEntities == null) {
            final DaoSession2 daoSession = this.daoSession;
            // A detached entity gets a fresh empty list that is not cached, so a call after
            // attaching a session can still load the real list.
            if (daoSession == null) {
                return new ArrayList<>();
            }
            PlanEntityDao targetDao = daoSession.getPlanEntityDao();
            // The query runs outside the lock, so two threads may both query on first access.
            List<PlanEntity> planEntitiesNew = targetDao.queryBuilder()
                    .where(PlanEntityDao.Properties.CategoryId.eq(id))
                    .where(PlanEntityDao.Properties.User_id.eq(user_id))
                    .where(PlanEntityDao.Properties.IsDelete.eq(Boolean.FALSE))
                    .list();
            // If another thread stored a list in the meantime, that list is kept and this result
            // is dropped, so every caller sees the same list.
            synchronized (this) {
                if (planEntities == null) {
                    planEntities = planEntitiesNew;
                }
            }
        }
        return planEntities;
    }


    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPlanEntities() {
        planEntities = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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

    /**
     * Passing null detaches; myDao follows the session so the two always change together.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPlanCategoryDao() : null;
    }

    public long getCachedAppWidgetPlanCount() {
        return cachedAppWidgetPlanCount;
    }

    public void setCachedAppWidgetPlanCount(long cachedAppWidgetPlanCount) {
        this.cachedAppWidgetPlanCount = cachedAppWidgetPlanCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. Nullable Longs go through writeValue so null
     * survives; null dates are written as -1 and booleans as one byte. The DAO session and
     * cachedAppWidgetPlanCount are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(createTime);
        // A list never loaded is written as null, so the receiving copy reloads through
        // getPlanEntities only once a session is attached.
        dest.writeTypedList(planEntities);
        dest.writeValue(count);
        dest.writeString(sid);
        dest.writeInt(icon_type);
        dest.writeString(remark);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByte((byte) (isModified ? 1 : 0));
        dest.writeValue(modifyId);
        dest.writeValue(serverId);
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeLong(updatedOn != null ? updatedOn.getTime() : -1);
        dest.writeLong(modifyOn != null ? modifyOn.getTime() : -1);
        dest.writeLong(deletedOn != null ? deletedOn.getTime() : -1);
        dest.writeInt(user_id);
    }
}
