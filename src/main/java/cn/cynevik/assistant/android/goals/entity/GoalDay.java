/*
 * A per-day record tying a goal to one calendar day, carrying its punch state, goal time, local
 * change stamps and server-side identifiers. It works as a greenDAO entity: __setDaoSession
 * attaches it to a session, and after that delete, refresh, update and getGoal go through that
 * session's DAOs; while it is detached they throw DaoException. The day is held as belong_time,
 * and year, month and day are cached from it lazily by checkDate. The setModifiedOn* methods stamp
 * local change times and raise the goal-pending flag in SyncManager. The class can also be passed
 * between Android components as a Parcelable.
 */
package cn.cynevik.assistant.android.goals.entity;

import app.base.util.UserSession;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.goal.util.GoalDayUtils;

import app.dao2.DaoSession2;

import cn.cynevik.calendar.android.dao.GoalDayDao;

import app.sync.SyncManager;

import annotation.TransientField;

import files.FileUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.greendao.DaoException;

import app.file.util.DeviceInfo;

public class GoalDay implements Parcelable {

    /**
     * Set only by __setDaoSession and marked transient so Java serialization skips it; getGoal
     * needs it to reach the goal DAO.
     */
    private transient DaoSession2 daoSession;

    /**
     * Taken from daoSession; null means the entity is detached, which makes delete, refresh and
     * update throw.
     */
    private transient GoalDayDao myDao;

    private Long id;
    private long record_id;
    private Long interval_id;
    private Long goalId;
    private int user_id;
    /**
     * Each new instance starts with the current app token from UserSession; the full-field
     * constructor and setSid overwrite it.
     */
    private String sid = UserSession.getAppToken();
    private Date belong_time;
    private Long goalTime = 0L;
    /**
     * Starting at 0 makes isStateNone() true for a new instance.
     */
    private int punchState = 0;
    private boolean isDelete;
    private boolean isModified;
    private Long modifyId = 0L;
    private Date modified_on;

    private Date created_on;
    private Date updated_on;
    private Date deleted_on;

    private long server_interval_id;
    private long server_goal_id;
    private boolean is_dirty;

    private String image;

    /*
     * Transient field.
     */
    @TransientField
    private int year;
    @TransientField
    private int month;
    @TransientField
    private int day;

    @TransientField
    private boolean willNotDraw;

    @TransientField
    private Goal goal;

    @TransientField
    private GoalAttachment attachment;

    @TransientField
    private boolean isUpdateAttachment;

    /**
     * The goalId for which goal was last loaded or set; getGoal reloads whenever this differs from
     * the current goalId.
     */
    private transient Long goal__resolvedKey;

    public GoalDay() {
    }

    /**
     * Fills both day forms at once: the cached year, month and day, and belong_time from the
     * millisecond value GoalDayUtils returns for that date, so checkDate has nothing to derive.
     */
    public GoalDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.belong_time = new Date(GoalDayUtils.INSTANCE.getDayStartMillis(year, month, day));
    }

    /**
     * goal must be non-null because its id is read here. goal__resolvedKey stays null, so the
     * first getGoal() still loads from the DAO and replaces this goal object.
     */
    public GoalDay(int year, int month, int day, Goal goal) {
        this.goal = goal;
        this.goalId = goal.getId();
        this.year = year;
        this.month = month;
        this.day = day;
        this.belong_time = new Date(GoalDayUtils.INSTANCE.getDayStartMillis(year, month, day));
    }

    /**
     * Sets every stored field as given; year, month and day stay 0 and are derived from
     * belong_time on first read through checkDate.
     */
    public GoalDay(Long id, long record_id, Long interval_id, Long goalId, int user_id, String sid, Date belong_time, Long goalTime, int punchState, boolean isDelete, boolean isModified, Long modifyId, Date modified_on, Date created_on, Date updated_on, Date deleted_on, long server_interval_id, long server_goal_id, boolean is_dirty, String image) {
        this.id = id;
        this.record_id = record_id;
        this.interval_id = interval_id;
        this.goalId = goalId;
        this.user_id = user_id;
        this.sid = sid;
        this.belong_time = belong_time;
        this.goalTime = goalTime;
        this.punchState = punchState;
        this.isDelete = isDelete;
        this.isModified = isModified;
        this.modifyId = modifyId;
        this.modified_on = modified_on;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.server_interval_id = server_interval_id;
        this.server_goal_id = server_goal_id;
        this.is_dirty = is_dirty;
        this.image = image;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession2 daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity again.
        myDao = daoSession != null ? daoSession.getGoalDayDao() : null;
    }

    /**
     * Derives year, month and day of month from belong_time in the default time zone, but only
     * while year is still 0, so values already set by a constructor or an earlier call are kept.
     * Calendar months are 0-based, hence the +1: a March date gives Calendar.MONTH 2, stored as
     * month 3.
     */
    public void checkDate() {
        if (year == 0 && belong_time != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(belong_time.getTime());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a change on one side must
     * be mirrored on the other, or every later value is read from the wrong position.
     */
    protected GoalDay(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        record_id = in.readLong();
        interval_id = (Long) in.readValue(Long.class.getClassLoader());
        goalId = (Long) in.readValue(Long.class.getClassLoader());
        user_id = in.readInt();
        sid = in.readString();
        goal = in.readParcelable(Goal.class.getClassLoader());
        long tmpBelong_time = in.readLong();
        // -1 is the marker writeToParcel uses for a null Date.
        belong_time = tmpBelong_time == -1 ? null : new Date(tmpBelong_time);
        goalTime = (Long) in.readValue(Long.class.getClassLoader());
        punchState = in.readInt();
        isDelete = in.readByte() != 0;
        isModified = in.readByte() != 0;
        modifyId = (Long) in.readValue(Long.class.getClassLoader());
        long tmpModified_on = in.readLong();
        modified_on = tmpModified_on == -1 ? null : new Date(tmpModified_on);
        long tmpCreated_on = in.readLong();
        created_on = tmpCreated_on == -1 ? null : new Date(tmpCreated_on);
        long tmpUpdated_on = in.readLong();
        updated_on = tmpUpdated_on == -1 ? null : new Date(tmpUpdated_on);
        long tmpDeleted_on = in.readLong();
        deleted_on = tmpDeleted_on == -1 ? null : new Date(tmpDeleted_on);
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        willNotDraw = in.readByte() != 0;
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // attachment, isUpdateAttachment, server_interval_id, server_goal_id and is_dirty are not
        // written, so a copy rebuilt from the parcel gets their default values.
        dest.writeValue(id);
        dest.writeLong(record_id);
        dest.writeValue(interval_id);
        dest.writeValue(goalId);
        dest.writeInt(user_id);
        dest.writeString(sid);
        dest.writeParcelable(goal, flags);
        // Dates go out as epoch milliseconds, with null written as -1 so the reader can restore
        // it.
        dest.writeLong(belong_time != null ? belong_time.getTime() : -1L);
        dest.writeValue(goalTime);
        dest.writeInt(punchState);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeByte((byte) (isModified ? 1 : 0));
        dest.writeValue(modifyId);
        dest.writeLong(modified_on != null ? modified_on.getTime() : -1L);
        dest.writeLong(created_on != null ? created_on.getTime() : -1L);
        dest.writeLong(updated_on != null ? updated_on.getTime() : -1L);
        dest.writeLong(deleted_on != null ? deleted_on.getTime() : -1L);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeByte((byte) (willNotDraw ? 1 : 0));
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoalDay> CREATOR = new Creator<GoalDay>() {
        @Override
        public GoalDay createFromParcel(Parcel in) {
            return new GoalDay(in);
        }

        @Override
        public GoalDay[] newArray(int size) {
            return new GoalDay[size];
        }
    };

    private void onModuleChange() {
        // Called after every local change stamp, so the goal module is flagged for the next sync.
        SyncManager.getInstance().getPendingFlags().setGoalPending(true);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRecord_id() {
        return this.record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public Long getInterval_id() {
        return this.interval_id;
    }

    public void setInterval_id(Long interval_id) {
        this.interval_id = interval_id;
    }

    /**
     * {@link Goal#getId()}.
     */
    public Long getGoalId() {
        return goalId;
    }

    /**
     * {@link Goal#getId()}.
     */
    public void setGoalId(Long goalId) {
        this.goalId = goalId;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Date getBelong_time() {
        return this.belong_time;
    }

    public void setBelong_time(Date belong_time) {
        this.belong_time = belong_time;
        // checkDate fills the day fields only while year is 0, so on an instance whose year is
        // already set, a new belong_time leaves year, month and day as they were.
        checkDate();
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public long getServer_interval_id() {
        return this.server_interval_id;
    }

    public void setServer_interval_id(long server_interval_id) {
        this.server_interval_id = server_interval_id;
    }

    public long getServer_goal_id() {
        return this.server_goal_id;
    }

    public void setServer_goal_id(long server_goal_id) {
        this.server_goal_id = server_goal_id;
    }

    public boolean getIs_dirty() {
        return this.is_dirty;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    /**
     * Goal time.
     */
    public Long getGoalTime() {
        return goalTime;
    }

    public void setGoalTime(Long goalTime) {
        this.goalTime = goalTime;
    }

    public Date getModified_on() {
        return modified_on;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public Date getCreated_on() {
        return created_on;
    }

    public void setCreated_on(Date created_on) {
        this.created_on = created_on;
    }

    /**
     * Punch status: 0 none, 1 success, -1 failed, -2 disabled.
     */
    public int getPunchState() {
        return punchState;
    }

    public void setPunchState(int status) {
        this.punchState = status;
    }

    public boolean isStateNone() {
        return this.punchState == 0;
    }

    public boolean isStateSuccess() {
        return this.punchState == 1;
    }

    public boolean isStateFail() {
        return this.punchState == -1;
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

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public void setUpdated_on(Date updated_on) {
        this.updated_on = updated_on;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Goal getGoal() {
        Long __key = this.goalId;
        // A null resolved key means nothing has been loaded or set yet; a changed goalId also
        // forces a fresh load.
        if (goal__resolvedKey == null || !goal__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the paired assignment of goal and its key is
            // synchronized, so they are updated together.
            Goal goalNew = daoSession.getGoalDao().load(__key);
            synchronized (this) {
                goal = goalNew;
                goal__resolvedKey = __key;
            }
        }
        return goal;
    }

    /**
     * Sets the goal id and the day in one chained call; dayTime is epoch milliseconds and goes
     * through setBelong_time, so checkDate runs too.
     */
    public GoalDay set(Long goalId, Long dayTime) {
        this.goalId = goalId;
        setBelong_time(new Date(dayTime));
        return this;
    }

    public void setModifiedOnCreate() {
        // One Date instance is used for every stamp, so the timestamps are identical; create also
        // sets created_on.
        Date date = new Date();
        isModified = true;
        modified_on = date;
        updated_on = date;
        created_on = date;
        onModuleChange();
    }

    public void setModifiedOnUpdate() {
        // Same as create but leaves created_on untouched.
        Date date = new Date();
        isModified = true;
        modified_on = date;
        updated_on = date;
        onModuleChange();
    }

    public void setModifiedOnDelete() {
        // Marks a soft delete by setting isDelete and deleted_on and leaves updated_on alone;
        // nothing is removed from storage, which only delete() does.
        Date date = new Date();
        isModified = true;
        modified_on = date;
        isDelete = true;
        deleted_on = date;
        onModuleChange();
    }

    /**
     * Copies the server-assigned identifiers and modifyId from another instance; a null argument
     * changes nothing.
     */
    public void setServerIDs(GoalDay goalDay) {
        if (goalDay != null) {
            setRecord_id(goalDay.getRecord_id());
            setServer_goal_id(goalDay.getServer_goal_id());
            setServer_interval_id(goalDay.getServer_interval_id());
            setModifyId(goalDay.getModifyId());
        }
    }

    public void setGoal(Goal goal) {
        // Keeps goal, goalId and goal__resolvedKey consistent, so getGoal returns this object
        // without a DAO load; a null goal clears goalId.
        synchronized (this) {
            this.goal = goal;
            goalId = goal == null ? null : goal.getId();
            goal__resolvedKey = goalId;
        }
    }

    /**
     * Copies the local id and the day's content fields only. record_id, the server ids,
     * timestamps, change flags and the cached year, month and day are left as they were, and
     * goalDay must be non-null.
     */
    public void copyFrom(GoalDay goalDay) {
        this.id = goalDay.id;
        this.interval_id = goalDay.interval_id;
        this.goalId = goalDay.goalId;
        this.user_id = goalDay.user_id;
        this.sid = goalDay.sid;
        this.belong_time = goalDay.belong_time;
        this.goalTime = goalDay.goalTime;
        this.punchState = goalDay.punchState;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public int getYear() {
        // Each day accessor calls checkDate first, so values come from belong_time when no date
        // was given; all return 0 while both are missing.
        checkDate();
        return year;
    }

    public int getMonth() {
        checkDate();
        return month;
    }

    /**
     * 1 - 31.
     */
    public int getDay() {
        checkDate();
        return day;
    }

    public boolean isWillNotDraw() {
        return willNotDraw;
    }

    public void setWillNotDraw(boolean willNotDraw) {
        this.willNotDraw = willNotDraw;
    }

    public GoalAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(GoalAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * 更新附件, 相关字段 {@link #attachment}, {@link #isUpdateAttachment} 可能会更新
     */
    public void updateAttach(String filepath) {
        // Set in both branches, so clearing the attachment with a null or empty path is also
        // reported as a change.
        isUpdateAttachment = true;
        if (TextUtils.isEmpty(filepath)) {
            attachment = null;
        } else {
            // Builds a new attachment with a freshly generated file id and the file's size,
            // extension, name and absolute path; File.length() gives 0 for a file that does not
            // exist.
            File file = new File(filepath);
            attachment = new GoalAttachment();
            attachment.setFile_id(DeviceInfo.generateFileId());
            attachment.setFile_size(file.length());
            attachment.setFile_ext(FileUtils.getFileExtension(file.getName()));
            attachment.setFile_name(file.getName());
            attachment.setFile_path(file.getAbsolutePath());
        }
    }

    /**
     * 是否更新附件 {@link #attachment}, {@link #setUpdateAttachment(boolean)} 来控制
     */
    public boolean isUpdateAttachment() {
        return isUpdateAttachment;
    }

    public void setUpdateAttachment(boolean updateAttach) {
        isUpdateAttachment = updateAttach;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int hashCode() {
        // Saved entities hash by id, and unsaved ones (null id) fall back to identity, matching
        // equals; the hash therefore changes once an id is assigned.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // With an id, two GoalDays are equal when their ids match; without one, only the same
        // object is equal.
        if (obj instanceof GoalDay) {
            //noinspection ConstantConditions
            return id != null ? id.equals(((GoalDay) obj).id) : this == obj;
        }
        return super.equals(obj);
    }

    @SuppressLint("WrongConstant")
    public boolean isStateDisable() {
        return this.punchState == -2;
    }

}
