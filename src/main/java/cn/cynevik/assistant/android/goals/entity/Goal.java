/*
 * Holds one goal as an Android Parcelable entity that is stored through a greenDAO-style DAO
 * session, with two lazily loaded relationships: one category and a list of goal days.
 * getGoalCategory, getGoalDays, delete, refresh and update all need __setDaoSession to attach a
 * session first; otherwise they throw DaoException. The setModifiedOn* methods stamp the change
 * timestamps and flags and then mark goals as pending in SyncManager. Fields marked
 * @TransientField hold category, colour, count and day state for display; most of them still
 * travel in the Parcel. writeToParcel and the Parcel constructor must list the fields in exactly
 * the same order.
 */
package cn.cynevik.assistant.android.goals.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.util.UserSession;
import annotation.TransientField;
import app.dao2.DaoSession2;
import app.goal2.GoalResources;
import app.goal2.RepeatProperty;
import app.sync.SyncManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalDao;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Equality and hashing use only the boxed local id, so two Goal objects loaded separately for the
 * same row are equal.
 */
public class Goal implements Parcelable {
    /**
     * Boxed local key that may be null. equals, hashCode and the goalDays query all use it.
     */
    private Long id;
    /**
     * Copied from another Goal by setServerIDs, together with server_category_id and modifyId.
     */
    private long goal_id;
    private int user_id;
    private Long interval_id;
    private int icon;
    private String name;
    /**
     * Key of the to-one category relationship. setGoalCategory keeps it in step with goalCategory
     * and goalCategory__resolvedKey. Changing it alone through setGoalCategoryId makes the next
     * getGoalCategory reload.
     */
    private Long goalCategoryId;
    /**
     * Cached category object for goalCategoryId. It is also written into the Parcel next to its
     * id.
     */
    @TransientField
    private GoalCategory goalCategory;
    private boolean isCollected = false;
    private String remark;
    /**
     * Any value above zero makes isHasRemind return true.
     */
    private int repeatMode = 0;
    /**
     * JSON text that toRepeatProperty parses into a new RepeatProperty.
     */
    private String repeat_property;
    private Long alarmTime = 0L;
    /**
     * Index that GoalResources maps to the icon colour and shadow colour returned by getColor and
     * getShadowColor.
     */
    private int colorId;

    /**
     * The two "changed" flags are plain in-memory markers. They are not written to the Parcel, so
     * a goal rebuilt from a Parcel starts with both false.
     */
    @TransientField
    private boolean activeEnabledChanged;
    @TransientField
    private boolean remindEnabledChanged;
    /**
     * getColor computes its value from colorId and does not read this field. The field is only
     * carried through the Parcel.
     */
    @TransientField
    private int color;
    /**
     * getShadowColor likewise ignores this field and derives its value from colorId.
     */
    @TransientField
    private int shadowColor;
    private Long startTimeMill = 0L;
    private Long endTimeMill = 0L;
    private boolean isActivated;
    /**
     * 0 means no activation time has been stamped yet. setIsActivated tests for 0 to decide
     * whether to stamp the current time.
     */
    private Long activateTime = 0L;
    private boolean isDefault;
    /**
     * Each new Goal takes the app token current at construction. The full constructor, the Parcel
     * constructor and setModifiedOnCreateForDefault replace it.
     */
    private String sid = UserSession.getAppToken();
    private int sortIndex = -1;
    @TransientField
    private int currentCount = 0;
    @TransientField
    private int maxCount = 0;
    @TransientField
    private int alreadyCount = 0;
    @TransientField
    private GoalDay goalDay;
    /**
     * A null value means the list is not loaded. getGoalDays fills it from the DAO and
     * resetGoalDays clears it again.
     */
    @TransientField
    private List<GoalDay> goalDays;

    /**
     * isDelete, isModified, modifyId and modified_on, with the Date fields below, are the
     * change-tracking state that the setModifiedOn* methods update.
     */
    private boolean isDelete;
    private boolean isModified;
    private Long modifyId = 0L;
    private Date modified_on;

    private Date created_on;
    private Date updated_on;
    private Date deleted_on;
    private long server_category_id;
    private boolean is_dirty;
    private int template_id;

    public Goal() {
    }

    /**
     * Builds a new goal whose category is a fresh GoalCategory named from a string resource.
     * setGoalCategory then copies that category's getId() into goalCategoryId. It needs
     * WMApplication.getInstance() to be available.
     */
    public Goal(int icon, String name, int colorId) {
        this.icon = icon;
        this.name = name;
        this.colorId = colorId;
        setGoalCategory(new GoalCategory(
                WMApplication.getInstance().getString(R.string.goal_category_default)
        ));
    }

    /**
     * Sets every persisted field from its arguments. Transient fields keep their defaults, and the
     * DAO session stays unset until __setDaoSession is called.
     */
    public Goal(Long id, long goal_id, int user_id, Long interval_id, int icon, String name, Long goalCategoryId, boolean isCollected, String remark, int repeatMode, String repeat_property, Long alarmTime, int colorId, Long startTimeMill, Long endTimeMill, boolean isActivated, Long activateTime, boolean isDefault, String sid, int sortIndex, boolean isDelete, boolean isModified, Long modifyId, Date modified_on, Date created_on, Date updated_on, Date deleted_on, long server_category_id, boolean is_dirty, int template_id) {
        this.id = id;
        this.goal_id = goal_id;
        this.user_id = user_id;
        this.interval_id = interval_id;
        this.icon = icon;
        this.name = name;
        this.goalCategoryId = goalCategoryId;
        this.isCollected = isCollected;
        this.remark = remark;
        this.repeatMode = repeatMode;
        this.repeat_property = repeat_property;
        this.alarmTime = alarmTime;
        this.colorId = colorId;
        this.startTimeMill = startTimeMill;
        this.endTimeMill = endTimeMill;
        this.isActivated = isActivated;
        this.activateTime = activateTime;
        this.isDefault = isDefault;
        this.sid = sid;
        this.sortIndex = sortIndex;
        this.isDelete = isDelete;
        this.isModified = isModified;
        this.modifyId = modifyId;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.server_category_id = server_category_id;
        this.is_dirty = is_dirty;
        this.template_id = template_id;
    }

    /**
     * daoSession and myDao are set together by __setDaoSession. Null means the entity is detached,
     * and the DAO-backed methods then throw.
     */
    private transient DaoSession2 daoSession;

    private transient GoalDao myDao;

    /**
     * The goalCategoryId value that goalCategory was last loaded or set for. A mismatch with the
     * current id forces getGoalCategory to load again.
     */
    private transient Long goalCategory__resolvedKey;

    /**
     * Parses repeat_property again on every call. Changes made to the returned object are not
     * written back to this goal.
     */
    public RepeatProperty toRepeatProperty() {
        return new RepeatProperty().fromJson(repeat_property);
    }

    /**
     * A null argument is ignored. Otherwise goal_id, server_category_id and modifyId are copied
     * from it, and all other fields stay as they are.
     */
    public void setServerIDs(Goal goal) {
        if (goal != null) {
            setGoal_id(goal.getGoal_id());
            setServer_category_id(goal.getServer_category_id());
            setModifyId(goal.getModifyId());
        }
    }

    public int getColor() {
        return GoalResources.INSTANCE.getIconColor(colorId);
    }

    public int getShadowColor() {
        return GoalResources.INSTANCE.getTypeShadowColor(colorId);
    }

    /**
     * Example: with maxCount 3, setCurrentCount(5) sets both values to 5; a later
     * setCurrentCount(2) leaves maxCount at 5.
     */
    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        if (currentCount > maxCount) {
            this.maxCount = currentCount;
        }
    }

    /**
     * 获得当前目标的分类
     */
    public GoalCategory getCategory() {
        // A positive id goes through the DAO relationship and so needs an attached session. A zero
        // or negative id is looked up with GoalResources.getCategoryById instead, so those
        // categories resolve without a session.
        return goalCategoryId > 0 ? getGoalCategory() : GoalResources.INSTANCE.getCategoryById(goalCategoryId);
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GoalCategory getGoalCategory() {
        Long __key = this.goalCategoryId;
        // The load runs when nothing has been resolved yet or the key has changed since the last
        // load. Otherwise the cached goalCategory is returned without a query.
        if (goalCategory__resolvedKey == null || !goalCategory__resolvedKey.equals(__key)) {
            final DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock. Only assigning the object and its key together is
            // synchronized, so readers never see a category paired with the wrong key.
            GoalCategory goalCategoryNew = daoSession.getGoalCategoryDao().load(__key);
            synchronized (this) {
                goalCategory = goalCategoryNew;
                goalCategory__resolvedKey = __key;
            }
        }
        return goalCategory;
    }

    /**
     * Setting the object, its id and the resolved key together lets the next getGoalCategory
     * return this object without a DAO load. Passing null clears the id to null.
     */
    public void setGoalCategory(GoalCategory goalCategory) {
        synchronized (this) {
            this.goalCategory = goalCategory;
            goalCategoryId = goalCategory == null ? null : goalCategory.getId();
            goalCategory__resolvedKey = goalCategoryId;
        }
    }

    public GoalDay getGoalDay(int year, int month, int day) {
        return goalDay;
    }

    public GoalDay getGoalDay() {
        return goalDay;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<GoalDay> getGoalDays() {
        // Loads every GoalDay whose goal id matches this entity's id.
        if (goalDays == null) {
            final DaoSession2 daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. The second null check inside it means a list stored
            // by another thread first is kept, and this result is dropped.
            List<GoalDay> goalDaysNew = daoSession.getGoalDayDao().queryByGoalId(id);
            synchronized (this) {
                if (goalDays == null) {
                    goalDays = goalDaysNew;
                }
            }
        }
        return goalDays;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetGoalDays() {
        // Does not delete any rows. It only drops the cached list so the next getGoalDays queries
        // again.
        goalDays = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // delete, refresh and update each pass this entity straight to the GoalDao stored by
        // __setDaoSession. They throw before touching the DAO when the goal is detached.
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
     * Every setModifiedOn* method ends here, so each local change flags goals as pending for
     * SyncManager.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setGoalPending(true);
    }

    /**
     * Uses one Date instance for modified_on, updated_on and created_on, so all three hold the
     * same instant.
     */
    public void setModifiedOnCreate() {
        Date curr = new Date();
        isModified = true;
        modified_on = curr;
        updated_on = curr;
        created_on = curr;
        onModuleChange();
    }

    /**
     * Also rebinds the goal to the current user id and app token. modified_on is set to the epoch,
     * Date(0), while created_on and updated_on get the current time.
     */
    public void setModifiedOnCreateForDefault() {
        user_id = UserSession.getUserIdInt();
        sid = UserSession.getAppToken();
        Date curr = new Date();
        isModified = true;
        modified_on = new Date(0);
        updated_on = curr;
        created_on = curr;
        onModuleChange();
    }

    /**
     * Leaves created_on untouched and moves only modified_on and updated_on forward.
     */
    public void setModifiedOnUpdate() {
        Date curr = new Date();
        isModified = true;
        modified_on = curr;
        updated_on = curr;
        onModuleChange();
    }

    /**
     * Marks the goal deleted and stamps modified_on and deleted_on with the same instant.
     * updated_on is left as it was.
     */
    public void setModifiedOnDelete() {
        Date curr = new Date();
        isModified = true;
        modified_on = curr;
        isDelete = true;
        deleted_on = curr;
        onModuleChange();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxed Longs are written with writeValue so a null can round-trip. Primitives use typed
        // writes and booleans become one byte each.
        dest.writeValue(this.id);
        dest.writeLong(this.goal_id);
        dest.writeInt(this.user_id);
        dest.writeValue(this.interval_id);
        dest.writeInt(this.icon);
        dest.writeString(this.name);
        dest.writeParcelable(this.goalCategory, flags);
        dest.writeValue(this.goalCategoryId);
        dest.writeByte(this.isCollected ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeInt(this.repeatMode);
        dest.writeString(this.repeat_property);
        dest.writeValue(this.alarmTime);
        dest.writeInt(this.colorId);
        dest.writeInt(this.color);
        dest.writeInt(this.shadowColor);
        dest.writeValue(this.startTimeMill);
        dest.writeValue(this.endTimeMill);
        dest.writeByte(this.isActivated ? (byte) 1 : (byte) 0);
        dest.writeValue(this.activateTime);
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.sid);
        dest.writeInt(this.sortIndex);
        dest.writeInt(this.currentCount);
        dest.writeInt(this.maxCount);
        dest.writeInt(this.alreadyCount);
        dest.writeParcelable(this.goalDay, flags);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isModified ? (byte) 1 : (byte) 0);
        dest.writeValue(this.modifyId);
        // Each Date is written as its millisecond time, and -1 stands for null. The Parcel
        // constructor maps -1 back to null, so a Date of exactly -1 ms would read back as null.
        dest.writeLong(this.modified_on != null ? this.modified_on.getTime() : -1);
        dest.writeLong(this.created_on != null ? this.created_on.getTime() : -1);
        dest.writeLong(this.updated_on != null ? this.updated_on.getTime() : -1);
        dest.writeLong(this.deleted_on != null ? this.deleted_on.getTime() : -1);
        dest.writeLong(this.server_category_id);
        dest.writeByte(this.is_dirty ? (byte) 1 : (byte) 0);
        dest.writeInt(this.template_id);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Any change to one side must be
     * made to the other. The rebuilt goal has no DAO session, so it is detached until
     * __setDaoSession is called.
     */
    protected Goal(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.goal_id = in.readLong();
        this.user_id = in.readInt();
        this.interval_id = (Long) in.readValue(Long.class.getClassLoader());
        this.icon = in.readInt();
        this.name = in.readString();
        // The category object and its id are restored separately, but goalCategory__resolvedKey is
        // not. The first getGoalCategory on the rebuilt goal therefore reloads through the DAO.
        this.goalCategory = in.readParcelable(GoalCategory.class.getClassLoader());
        this.goalCategoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.isCollected = in.readByte() != 0;
        this.remark = in.readString();
        this.repeatMode = in.readInt();
        this.repeat_property = in.readString();
        this.alarmTime = (Long) in.readValue(Long.class.getClassLoader());
        this.colorId = in.readInt();
        this.color = in.readInt();
        this.shadowColor = in.readInt();
        this.startTimeMill = (Long) in.readValue(Long.class.getClassLoader());
        this.endTimeMill = (Long) in.readValue(Long.class.getClassLoader());
        this.isActivated = in.readByte() != 0;
        this.activateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.isDefault = in.readByte() != 0;
        this.sid = in.readString();
        this.sortIndex = in.readInt();
        this.currentCount = in.readInt();
        this.maxCount = in.readInt();
        this.alreadyCount = in.readInt();
        this.goalDay = in.readParcelable(GoalDay.class.getClassLoader());
        this.isDelete = in.readByte() != 0;
        this.isModified = in.readByte() != 0;
        this.modifyId = (Long) in.readValue(Long.class.getClassLoader());
        long tmpModified_on = in.readLong();
        this.modified_on = tmpModified_on == -1 ? null : new Date(tmpModified_on);
        long tmpCreated_on = in.readLong();
        this.created_on = tmpCreated_on == -1 ? null : new Date(tmpCreated_on);
        long tmpUpdated_on = in.readLong();
        this.updated_on = tmpUpdated_on == -1 ? null : new Date(tmpUpdated_on);
        long tmpDeleted_on = in.readLong();
        this.deleted_on = tmpDeleted_on == -1 ? null : new Date(tmpDeleted_on);
        this.server_category_id = in.readLong();
        this.is_dirty = in.readByte() != 0;
        this.template_id = in.readInt();
    }

    /**
     * Android uses this factory to rebuild Goal objects and arrays from a Parcel.
     */
    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel source) {
            return new Goal(source);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    /**
     * Passing null detaches the goal by clearing both the session and myDao.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGoalDao() : null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two Goal objects are compared by their id values. A non-Goal argument falls back to
        // identity comparison through Object.equals.
        if (obj instanceof Goal) {
            Goal goal = (Goal) obj;
            return id.equals(goal.id);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the id's hash when an id is present. Otherwise it falls back to the identity hash,
        // matching equals for Goal objects that share an id.
        return id != null ? id.hashCode() : super.hashCode();
    }

    public boolean isHasRemind() {
        return repeatMode > 0;
    }

    public boolean isRemindEnabledChanged() {
        return remindEnabledChanged;
    }

    public void setRemindEnabledChanged(boolean remindEnabledChanged) {
        this.remindEnabledChanged = remindEnabledChanged;
    }

    public boolean isActiveEnabledChanged() {
        return activeEnabledChanged;
    }

    public void setActiveEnabledChanged(boolean activeEnabledChanged) {
        this.activeEnabledChanged = activeEnabledChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getActivateTime() {
        return activateTime;
    }

    public Long getAlarmTime() {
        return alarmTime;
    }

    public int getAlreadyCount() {
        return alreadyCount;
    }

    public int getColorId() {
        return colorId;
    }

    public Date getCreated_on() {
        return created_on;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public Date getDeleted_on() {
        return deleted_on;
    }

    public Long getEndTimeMill() {
        return endTimeMill;
    }

    public Long getGoalCategoryId() {
        return goalCategoryId;
    }

    public long getGoal_id() {
        return goal_id;
    }

    public int getIcon() {
        return icon;
    }

    public Long getId() {
        return id;
    }

    public Long getInterval_id() {
        return interval_id;
    }

    public boolean getIsActivated() {
        return this.isActivated;
    }

    public boolean getIsCollected() {
        return this.isCollected;
    }

    public boolean getIsDefault() {
        return this.isDefault;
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

    public int getMaxCount() {
        return maxCount;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public Long getModifyId() {
        return modifyId;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public String getRepeat_property() {
        return repeat_property;
    }

    public long getServer_category_id() {
        return server_category_id;
    }

    public String getSid() {
        return sid;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public Long getStartTimeMill() {
        return startTimeMill;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public Date getUpdated_on() {
        return updated_on;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setActivateTime(Long activateTime) {
        this.activateTime = activateTime;
    }

    /**
     * Only flips the flag. Unlike setIsActivated, it never stamps activateTime.
     */
    public void setActivated(boolean activated) {
        isActivated = activated;
    }

    public void setAlarmTime(Long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlreadyCount(int alreadyCount) {
        this.alreadyCount = alreadyCount;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setEndTimeMill(Long endTimeMill) {
        this.endTimeMill = endTimeMill;
    }

    /**
     * Changes only the key. goalCategory keeps its old object until getGoalCategory sees the
     * mismatch with goalCategory__resolvedKey and reloads.
     */
    public void setGoalCategoryId(Long goalCategoryId) {
        this.goalCategoryId = goalCategoryId;
    }

    public void setGoalDay(GoalDay goalDay) {
        this.goalDay = goalDay;
    }

    /**
     * Replaces the cached list directly, and getGoalDays returns it without querying while it is
     * non-null.
     */
    public void setGoalDays(List<GoalDay> goalDays) {
        this.goalDays = goalDays;
    }

    public void setGoal_id(long goal_id) {
        this.goal_id = goal_id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterval_id(Long interval_id) {
        this.interval_id = interval_id;
    }

    /**
     * The time is stamped whenever activateTime is still 0, whichever value is passed in.
     */
    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
        // the first activation records its time
        if (activateTime.longValue() == 0L) {
            activateTime = System.currentTimeMillis();
        }
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setIsDefault(boolean isDefault1) {
        this.isDefault = isDefault1;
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

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModifyId(Long modifyId) {
        this.modifyId = modifyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setRepeat_property(String repeat_property) {
        this.repeat_property = repeat_property;
    }

    public void setServer_category_id(long server_category_id) {
        this.server_category_id = server_category_id;
    }

    /**
     * Stores the field that is carried in the Parcel. getShadowColor still returns the value
     * derived from colorId.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setStartTimeMill(Long startTimeMill) {
        this.startTimeMill = startTimeMill;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
