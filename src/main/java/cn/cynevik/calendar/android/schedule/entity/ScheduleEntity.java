/*
 * Models one calendar event as an Android Parcelable that can be passed between components. Stored
 * columns sit beside sync bookkeeping (server_id, modify_id, the is_* flags and the modified and
 * deleted dates) and transient per-occurrence fields. Those transient fields let one repeating
 * event stand for a single occurrence: each split getter falls back to the stored start or end
 * whenever its split value is the -1 sentinel. The setModifiedOn* methods stamp the bookkeeping
 * fields and then mark schedules as pending on the SyncManager singleton. writeToParcel and the
 * Parcel constructor must move the same fields in the same order, and copy() duplicates most
 * fields but leaves out editRepeatMode, canEdit, isLunar and illegal.
 */
package cn.cynevik.calendar.android.schedule.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.schedule.model.ThemeColors;

import app.sync.SyncManager;

import annotation.TransientField;

import java.util.Date;

import app.util.DateUtils;

public class ScheduleEntity implements Parcelable {

    /**
     * editRepeatMode defaults to 0, so an entity whose mode was never set counts as
     * EDIT_REPEAT_MODE_JUST_CURRENT in isEditRepeatJustCurrent.
     */
    public final static int EDIT_REPEAT_MODE_JUST_CURRENT = 0;
    public final static int EDIT_REPEAT_MODE_FUTURE = 1;
    public final static int EDIT_REPEAT_MODE_ALL = 2;

    public static final String COLUMN_CATEGORY_ID = "_CATEGORY_ID";
    public static final String COLUMN_SERVER_CATEGORY_ID = "CATEGORY_ID"; // 服务器的category_id字段, 指向分类的server_id
    public static final String COLUMN_TIMEZONE = "TIMEZONE";

    /**
     * Values for the from field. Because an unset int field is 0, a new entity starts as
     * FROM_DEFAULT.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_ANDROID_CALENDAR = 1;
    public static final int FROM_ICLOUD_CALENDAR = 2;
    public static final int FROM_SUBSCRIBE_CALENDAR = 3;

    /**
     * A nullable Long, so a record with no local id yet stays null. writeToParcel writes it with
     * writeValue, which lets that null survive a parcel round trip.
     */
    private Long localId;
    private String sid;
    private String content;
    private int color;
    private boolean allDay;
    private long startTime;
    private long endTime;
    private int repeatType;
    private int remindType;
    private String location;
    private String remark;
    private long createTime;
    private long updateTime;
    private long repeatEndTime; // 重复结束时间, > 0: 有结束时间
    private int remindTime; // 提前提醒的时间
    /**
     * server_id and modify_id are both cleared by resetServerProperty and both taken from another
     * entity by setServerIDs.
     */
    private long server_id;
    private int user_id;
    private long modify_id;
    /**
     * Set to true by each setModifiedOn* method and cleared only by resetServerProperty or an
     * explicit setter call.
     */
    private boolean is_modified;
    private Date modified_on;
    private Date deleted_on;
    private boolean is_deleted;
    private boolean is_dirty;

    private String rrule;// 重复规则

    // 以下为临时属性, 不会存入数据库, 但会参与序列化与反序列化
    @TransientField
    private long startTimeSplit = -1; // 记录单次事件的开始时间, 用于周期事件
    /**
     * For the four split times, -1 means unset. getStartTimeSplit, getEndTimeSplit,
     * getTargetStartTimeMs and getTargetEndTimeMs then return the stored startTime or endTime
     * instead, and resetRepeatSplitProperty puts all four back to -1.
     */
    @TransientField
    private long endTimeSplit = -1; // 记录单次事件的结束时间, 用于周期事件
    @TransientField
    private long startTimeRepeatSplit = -1; // 记录单次事件的开始时间, 用于计算重复事件
    @TransientField
    private long endTimeRepeatSplit = -1; // 记录单次事件的结束时间, 用于计算重复事件
    /**
     * Read only while startTimeSplit is above 0 (see isAllDaySplit); otherwise the stored allDay
     * flag answers.
     */
    @TransientField
    private boolean allDaySplit; // 记录单次事件的是否全天, 用于周期事件
    @TransientField
    private int editRepeatMode; // 记录编辑后周期事件的修改模式
    /**
     * Starts true. copy() does not carry it over, so every copy comes out editable whatever the
     * source held.
     */
    @TransientField
    private boolean canEdit = true;
    @TransientField
    private boolean isLunar;
    //临时属性。所属类型
    @TransientField
    private int from;

    /**
     * Neither written to the parcel nor set by copy(), so after either path it reads false.
     */
    private boolean illegal;// 是否是非法的数据

    /**
     * May hold null here, but getTimezone turns null into an empty string. writeToParcel writes
     * the raw field, null included.
     */
    private String timezone;
    private long serverCategoryId;
    private long categoryId;
    /**
     * Normally derived from color by setColor through ThemeColors, but setColorValue and the
     * parcel read overwrite it directly without consulting color.
     */
    @TransientField
    private int colorValue;

    public ScheduleEntity() {
    }

    public ScheduleEntity(Long id, String sid, String content, int color, boolean allDay, long startTime, long endTime,
                          int repeatType, int remindType, String location, String remark, long createTime, long updateTime, long repeatEndTime,
                          int remindTime, long server_id, int user_id, long modify_id, boolean is_modified, Date modified_on, Date deleted_on,
                          boolean is_deleted, boolean is_dirty, String rrule, boolean illegal, String timezone, long serverCategoryId, long categoryId) {
        this.localId = id;
        this.sid = sid;
        this.content = content;
        this.color = color;
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatType = repeatType;
        this.remindType = remindType;
        this.location = location;
        this.remark = remark;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.repeatEndTime = repeatEndTime;
        this.remindTime = remindTime;
        this.server_id = server_id;
        this.user_id = user_id;
        this.modify_id = modify_id;
        this.is_modified = is_modified;
        this.modified_on = modified_on;
        this.deleted_on = deleted_on;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
        this.rrule = rrule;
        this.illegal = illegal;
        this.timezone = timezone;
        this.serverCategoryId = serverCategoryId;
        this.categoryId = categoryId;
    }

    public boolean isAllDaySplit() {
        // With a split start set, for example 1700000000000, the answer is allDaySplit. After
        // resetRepeatSplitProperty the split start is -1, so the stored allDay answers. A split
        // start of exactly 0 also falls back to allDay.
        return startTimeSplit > 0 ? allDaySplit : allDay;
    }

    public boolean isLunar() {
        return isLunar;
    }

    public void setLunar(boolean lunar) {
        isLunar = lunar;
    }

    public void setAllDaySplit(boolean allDaySplit) {
        this.allDaySplit = allDaySplit;
    }

    /**
     * Every setModifiedOn* method ends here, so any create, update or delete stamp also raises the
     * schedule-pending flag held by the SyncManager singleton.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setSchedulePending(true);
    }

    /**
     * One Date instance is used for both modified_on and deleted_on, so the two are equal.
     * updateTime is left untouched.
     */
    public void setModifiedOnDelete() {
        Date now = new Date();
        this.setIs_modified(true);
        this.setModified_on(now);
        this.setIs_deleted(true);
        this.setDeleted_on(now);
        this.onModuleChange();
    }

    /**
     * updateTime gets the same millisecond value as modified_on, and createTime is left as it was.
     */
    public void setModifiedOnUpdate() {
        Date now = new Date();
        this.setIs_modified(true);
        this.setModified_on(now);
        this.setUpdateTime(now.getTime());
        this.onModuleChange();
    }

    /**
     * createTime, updateTime and modified_on all receive the same instant. A later
     * setModifiedOnUpdate moves updateTime and modified_on but leaves createTime alone.
     */
    public void setModifiedOnCreate() {
        Date now = new Date();
        this.setIs_modified(true);
        this.setModified_on(now);
        this.setUpdateTime(now.getTime());
        this.setCreateTime(now.getTime());
        this.onModuleChange();
    }

    public boolean getAllDay() {
        return this.allDay;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public int getColor() {
        return this.color;
    }

    public int getColorValue() {
        return colorValue;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getEndTimeMs() {
        return this.endTime;
    }

    public long getEndTimeRepeatSplit() {
        return this.endTimeRepeatSplit;
    }

    public long getEndTimeSplit() {
        // Example: with endTimeSplit at -1 and endTime at 5000 this returns 5000; once
        // endTimeSplit is set to 9000 it returns 9000.
        return this.endTimeSplit == -1 ? this.getEndTimeMs() : this.endTimeSplit;
    }

    public Long getId() {
        return this.localId;
    }

    public boolean getIllegal() {
        return this.illegal;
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

    public String getLocation() {
        return this.location;
    }

    public Date getModified_on() {
        return this.modified_on;
    }

    public long getModify_id() {
        return this.modify_id;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getRemindTime() {
        return this.remindTime;
    }

    public int getRemindType() {
        return this.remindType;
    }

    public long getRepeatEndTime() {
        return this.repeatEndTime;
    }

    public long getRepeatEndTimeMs() {
        return this.repeatEndTime;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public String getRrule() {
        return this.rrule;
    }

    public long getServerCategoryId() {
        return this.serverCategoryId;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public String getSid() {
        return this.sid;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getStartTimeMs() {
        return this.startTime;
    }

    public long getStartTimeRepeatSplit() {
        return this.startTimeRepeatSplit;
    }

    public long getStartTimeSplit() {
        return this.startTimeSplit == -1 ? this.getStartTimeMs() : this.startTimeSplit;
    }

    public long getTargetEndTimeMs() {
        // Uses the RepeatSplit pair, which is set separately from the Split pair, so the two
        // getters can return different instants for the same entity.
        return this.endTimeRepeatSplit == -1 ? this.getEndTimeMs() : this.endTimeRepeatSplit;
    }

    public long getTargetStartTimeMs() {
        return this.startTimeRepeatSplit == -1 ? this.getStartTimeMs() : this.startTimeRepeatSplit;
    }

    public String getTimezone() {
        return this.timezone == null ? "" : this.timezone;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public boolean hasRepeatEndTime() {
        // Only a strictly positive value counts as an end date; 0 or a negative value means the
        // repeat has no end.
        return this.repeatEndTime > 0L;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCrossDay() {
        // The end is pulled back by 1000 ms before comparison, so an end that falls exactly on a
        // day boundary is measured from the instant just before it. The end is passed first and
        // the start second, and the event counts as cross-day only when DateUtils.daysBetween
        // returns more than 0.
        return DateUtils.daysBetween(this.getEndTimeMs() - 1000L, this.getStartTimeMs()) > 0;
    }

    public boolean isCrossDayOriginal() {
        // True both when no split start is set, because getStartTimeSplit then falls back to
        // startTime, and when the split start equals the stored start.
        return getStartTimeSplit() == startTime;
    }

    public boolean isEditRepeatAll() {
        return this.editRepeatMode == EDIT_REPEAT_MODE_ALL;
    }

    public boolean isEditRepeatJustCurrent() {
        return this.editRepeatMode == EDIT_REPEAT_MODE_JUST_CURRENT;
    }

    public boolean hasRemind() {
        // A remindType of 0 means no reminder; any other value, including a negative one, counts
        // as having one.
        return this.getRemindType() != 0;
    }

    public boolean isRepeat() {
        // A repeatType of 0 means a one-off event; any other value counts as repeating.
        return this.getRepeatType() != 0;
    }

    /**
     * Builds the copy through the setters, so setRrule adds the "RRULE:" prefix if the source
     * rrule lacks it. The Date fields are passed by reference, so the copy and the original share
     * the same Date instances.
     */
    public ScheduleEntity copy() {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setId(localId);
        entity.setSid(sid);
        entity.setContent(content);
        // setColor also recomputes colorValue through ThemeColors; setColorValue further down then
        // overwrites it with the source's value, so the copied value wins.
        entity.setColor(color);
        entity.setAllDay(allDay);
        entity.setStartTime(startTime);
        entity.setEndTime(endTime);
        entity.setRepeatType(repeatType);
        entity.setRemindType(remindType);
        entity.setLocation(location);
        entity.setRemark(remark);
        entity.setCreateTime(createTime);
        entity.setUpdateTime(updateTime);
        entity.setRepeatEndTime(repeatEndTime);
        entity.setRemindTime(remindTime);
        entity.setStartTimeSplit(startTimeSplit);
        entity.setAllDaySplit(allDaySplit);
        entity.setEndTimeSplit(endTimeSplit);
        entity.setStartTimeRepeatSplit(startTimeRepeatSplit);
        entity.setEndTimeRepeatSplit(endTimeRepeatSplit);
        entity.setUser_id(user_id);
        entity.setRrule(rrule);
        entity.setTimezone(timezone);
        entity.setServerCategoryId(serverCategoryId);
        entity.setCategoryId(categoryId);
        entity.setColorValue(colorValue);

        entity.setServer_id(server_id);
        entity.setModify_id(modify_id);
        entity.setIs_modified(is_modified);
        entity.setModified_on(modified_on);
        entity.setDeleted_on(deleted_on);
        entity.setIs_deleted(is_deleted);
        entity.setIs_dirty(is_dirty);
        entity.setFrom(from);
        return entity;
    }

    public void resetRepeatSplitProperty() {
        // Only the split times and allDaySplit are reset. editRepeatMode, canEdit and the stored
        // times keep their values.
        this.startTimeSplit = -1;
        this.endTimeSplit = -1;
        this.startTimeRepeatSplit = -1;
        this.endTimeRepeatSplit = -1;
        this.allDaySplit = false;
    }

    /**
     * Clears every sync bookkeeping field so the entity looks as if it was never synced. The local
     * id, sid and content are kept, and onModuleChange is not called.
     */
    public void resetServerProperty() {
        this.setServer_id(0);
        this.setModify_id(0);
        this.setIs_modified(false);
        this.setModified_on(null);
        this.setDeleted_on(null);
        this.setIs_deleted(false);
        this.setIs_dirty(false);
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setColor(int color) {
        this.color = color;
        // colorValue is kept in step with color here; any earlier setColorValue result is lost.
        this.colorValue = ThemeColors.getThemeColor(color);
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleted_on(Date deleted_on) {
        this.deleted_on = deleted_on;
    }

    public void setEditRepeatMode(int repeatMode) {
        this.editRepeatMode = repeatMode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeRepeatSplit(long endTimeRepeatSplit) {
        this.endTimeRepeatSplit = endTimeRepeatSplit;
    }

    public void setEndTimeSplit(long endTimeSplit) {
        this.endTimeSplit = endTimeSplit;
    }

    public void setId(Long id) {
        this.localId = id;
    }

    public void setIllegal(boolean illegal) {
        this.illegal = illegal;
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

    public void setLocation(String location) {
        this.location = location;
    }

    public void setModified_on(Date modified_on) {
        this.modified_on = modified_on;
    }

    public void setModify_id(long modify_id) {
        this.modify_id = modify_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setRrule(String rrule) {
        // Null and "" are stored as given, "FREQ=DAILY" becomes "RRULE:FREQ=DAILY", and
        // "RRULE:FREQ=DAILY" is stored unchanged. The constructor and the Parcel read assign the
        // field directly and skip this prefixing.
        if (TextUtils.isEmpty(rrule) || rrule.startsWith("RRULE:")) {
            this.rrule = rrule;
        } else {
            this.rrule = "RRULE:" + rrule;
        }
    }

    /**
     * A null argument is ignored. Only server_id and modify_id are taken; the is_* flags and the
     * modified and deleted dates stay as they were.
     */
    public void setServerIDs(ScheduleEntity dontName) {
        if (dontName != null) {
            this.setServer_id(dontName.getServer_id());
            this.setModify_id(dontName.getModify_id());
        }
    }

    public void setServerCategoryId(long serverCategoryId) {
        this.serverCategoryId = serverCategoryId;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeRepeatSplit(long startTimeRepeatSplit) {
        this.startTimeRepeatSplit = startTimeRepeatSplit;
    }

    public void setStartTimeSplit(long startTimeSplit) {
        this.startTimeSplit = startTimeSplit;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Both methods defer to the protected Parcel constructor and a plain array, which is how
     * Android rebuilds instances from a Parcel.
     */
    public static final Creator<ScheduleEntity> CREATOR = new Creator<ScheduleEntity>() {
        @Override
        public ScheduleEntity createFromParcel(Parcel source) {return new ScheduleEntity(source);}

        @Override
        public ScheduleEntity[] newArray(int size) {return new ScheduleEntity[size];}
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this write order must match the read order in the
        // Parcel constructor exactly. Adding, removing or reordering a field here without the same
        // change there shifts every later value.
        dest.writeValue(this.localId);
        dest.writeString(this.sid);
        dest.writeString(this.content);
        dest.writeInt(this.color);
        dest.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.repeatType);
        dest.writeInt(this.remindType);
        dest.writeString(this.location);
        dest.writeString(this.remark);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.repeatEndTime);
        dest.writeInt(this.remindTime);
        dest.writeLong(this.server_id);
        dest.writeInt(this.user_id);
        dest.writeLong(this.modify_id);
        dest.writeByte(this.is_modified ? (byte) 1 : (byte) 0);
        // A null date is written as -1 and read back as null. A Date holding exactly -1 ms would
        // therefore also come back as null.
        dest.writeLong(this.modified_on != null ? this.modified_on.getTime() : -1);
        dest.writeLong(this.deleted_on != null ? this.deleted_on.getTime() : -1);
        dest.writeByte(this.is_deleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_dirty ? (byte) 1 : (byte) 0);
        dest.writeString(this.rrule);
        dest.writeLong(this.startTimeSplit);
        dest.writeLong(this.endTimeSplit);
        dest.writeLong(this.startTimeRepeatSplit);
        dest.writeLong(this.endTimeRepeatSplit);
        dest.writeByte(this.allDaySplit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.editRepeatMode);
        dest.writeByte(this.canEdit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLunar ? (byte) 1 : (byte) 0);
        dest.writeString(this.timezone);
        dest.writeLong(this.serverCategoryId);
        dest.writeLong(this.categoryId);
        dest.writeInt(this.colorValue);
        dest.writeInt(this.from);
    }

    protected ScheduleEntity(Parcel in) {
        // readValue paired with writeValue restores a null localId as null rather than 0.
        this.localId = (Long) in.readValue(Long.class.getClassLoader());
        this.sid = in.readString();
        this.content = in.readString();
        this.color = in.readInt();
        this.allDay = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.repeatType = in.readInt();
        this.remindType = in.readInt();
        this.location = in.readString();
        this.remark = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.repeatEndTime = in.readLong();
        this.remindTime = in.readInt();
        this.server_id = in.readLong();
        this.user_id = in.readInt();
        this.modify_id = in.readLong();
        this.is_modified = in.readByte() != 0;
        // Reverses the -1 sentinel written for a null modified_on, and the same is done for
        // deleted_on just below.
        long tmpModified_on = in.readLong();
        this.modified_on = tmpModified_on == -1 ? null : new Date(tmpModified_on);
        long tmpDeleted_on = in.readLong();
        this.deleted_on = tmpDeleted_on == -1 ? null : new Date(tmpDeleted_on);
        this.is_deleted = in.readByte() != 0;
        this.is_dirty = in.readByte() != 0;
        this.rrule = in.readString();
        this.startTimeSplit = in.readLong();
        this.endTimeSplit = in.readLong();
        this.startTimeRepeatSplit = in.readLong();
        this.endTimeRepeatSplit = in.readLong();
        this.allDaySplit = in.readByte() != 0;
        this.editRepeatMode = in.readInt();
        this.canEdit = in.readByte() != 0;
        this.isLunar = in.readByte() != 0;
        this.timezone = in.readString();
        this.serverCategoryId = in.readLong();
        this.categoryId = in.readLong();
        this.colorValue = in.readInt();
        this.from = in.readInt();
    }

    public String getStartTimeFormatStr() {
        // The format is chosen by the stored allDay flag, while the instant comes from
        // getStartTimeSplit, so an occurrence with a split start is shown at its own start time.
        if (allDay) {
            return DateUtils.formatDate(new Date(getStartTimeSplit()));
        }
        return DateUtils.formatDateTime(new Date(getStartTimeSplit()));
    }

    public int getFrom() {
        return from;
    }

    /**
     * Expected to hold one of the FROM_* constants; no check is made, so any int is stored as
     * given.
     */
    public void setFrom(int from) {
        this.from = from;
    }
}
