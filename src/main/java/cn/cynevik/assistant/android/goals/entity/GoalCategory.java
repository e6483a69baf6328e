/*
 * Represents a goal category as a greenDAO-style entity that can be passed between Android
 * components as a Parcelable and can act on its own row once a DaoSession2 is attached.
 * __setDaoSession must run before delete, refresh, update or the first getGoals call, or they
 * throw DaoException. Identity in equals and hashCode rests only on the local id. The goals list
 * is loaded lazily and cached, and getCount prefers its size over the stored count. The
 * setModifiedOn* methods stamp times and raise the goal-pending flag on the shared SyncManager.
 */
package cn.cynevik.assistant.android.goals.entity;

import app.base.util.UserSession;

import android.os.Parcel;
import android.os.Parcelable;

import app.dao2.DaoSession2;

import cn.cynevik.calendar.android.dao.GoalCategoryDao;

import app.sync.SyncManager;

import annotation.TransientField;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class GoalCategory implements Parcelable {

    private Long id;
    private long category_id;
    private Long modifyId = 0L;
    private String content;
    /**
     * Field initializers run before any constructor body, so every instance, including one rebuilt
     * from a Parcel, starts with the current session's app token; only the full constructor or
     * setSid replaces it.
     */
    private String sid = UserSession.getAppToken();
    private int user_id;
    private boolean isDelete;
    private boolean isModified;
    private Date modified_on;
    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private boolean is_dirty;

    /** Used to resolve relations */
    private transient DaoSession2 daoSession;

    /** Used for active entity operations. */
    private transient GoalCategoryDao myDao;

    /**
     * goals caches what getGoals loaded; null means not loaded yet, and while it is null or empty
     * getCount returns count instead.
     */
    @TransientField
    private List<Goal> goals;

    @TransientField
    private int count;

    public GoalCategory() {
    }

    public GoalCategory(Long id, long category_id, String content, String sid, int user_id, boolean isDelete, boolean isModified, Long modifyId, Date modified_on, Date created_on, Date updated_on, Date deleted_on, boolean is_dirty) {
        this.id = id;
        this.category_id = category_id;
        this.content = content;
        this.sid = sid;
        this.user_id = user_id;
        this.isDelete = isDelete;
        this.isModified = isModified;
        this.modifyId = modifyId;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.is_dirty = is_dirty;
    }

    /**
     * Two GoalCategory instances are equal when their local ids match, whatever their other fields
     * hold. One without an id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GoalCategory) {
            return id != null ? id.equals(((GoalCategory) obj).id) : this == obj;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: instances with the same id hash alike, and one without an id falls back
        // to identity hashing.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GoalCategory(String content) {
        this.content = content;
    }

    public GoalCategory(Long id, String content) {
        this.id = id;
        this.content = content;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, content, count. readValue
     * restores a null id as null. All other fields keep their initial values and no DAO session is
     * attached, so the DAO methods on the result throw until __setDaoSession is called.
     */
    protected GoalCategory(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        content = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(content);
        // Writes the raw count field, not getCount(): a category with 3 loaded goals and count 0
        // arrives on the other side with count 0 and no goals.
        dest.writeInt(count);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<GoalCategory> CREATOR = new Creator<GoalCategory>() {
        @Override
        public GoalCategory createFromParcel(Parcel source) {
            return new GoalCategory(source);
        }

        @Override
        public GoalCategory[] newArray(int size) {
            return new GoalCategory[size];
        }
    };

    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setGoalPending(true);
    }

    public Date getCreated_on() {
        return this.created_on;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public boolean getIsModified() {
        return this.isModified;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public Date getModified_on() {
        return this.modified_on;
    }

    public Long getModifyId() {
        return this.modifyId;
    }

    public String getSid() {
        return this.sid;
    }

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModifyId(Long modifyId) {
        this.modifyId = modifyId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getCategory_id() {
        return this.category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null too, so delete, refresh and update
        // throw again.
        myDao = daoSession != null ? daoSession.getGoalCategoryDao() : null;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Resets the cached goals so that the next {@link #getGoals} call loads them again.
     */
    public synchronized void resetGoals() {
        this.goals = null;
    }

    public void setModifiedOnCreate() {
        final Date now = new Date();
        this.isModified = true;
        this.modified_on = now;
        this.updated_on = now;
        this.created_on = now;
        // Unlike the plain setters, each setModifiedOn* method ends by marking the goal module
        // pending for the next sync.
        onModuleChange();
    }

    public void setModifiedOnDelete() {
        final Date now = new Date();
        this.isModified = true;
        this.modified_on = now;
        // Soft delete: the row stays, flagged and stamped, and updated_on keeps its old value.
        this.isDelete = true;
        this.deleted_on = now;
        onModuleChange();
    }

    public void setModifiedOnUpdate() {
        final Date now = new Date();
        this.isModified = true;
        this.modified_on = now;
        this.updated_on = now;
        onModuleChange();
    }

    public void setServerIDs(GoalCategory category) {
        // A null argument is ignored. Only the server-side category_id and modifyId are copied;
        // id, content and the timestamps stay as they were.
        if (category != null) {
            setCategory_id(category.getCategory_id());
            setModifyId(category.getModifyId());
        }
    }

    public int getCount() {
        // Example: goals null and count 5 gives 5; goals an empty list and count 5 also gives 5;
        // goals holding 3 entries gives 3 whatever count holds.
        if (goals == null || goals.isEmpty()) {
            return count;
        }
        return goals.size();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Goal> getGoals() {
        if (goals == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; the check inside
            // synchronized keeps only the first list and drops the other. The cached list is
            // returned from then on until resetGoals clears it, so later database changes are not
            // seen before that.
            List<Goal> goalsNew = daoSession.getGoalDao().queryByGoalCategoryId(id);
            synchronized (this) {
                if (goals == null) {
                    goals = goalsNew;
                }
            }
        }
        return goals;
    }
}
