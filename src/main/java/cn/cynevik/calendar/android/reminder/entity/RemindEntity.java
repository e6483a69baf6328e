/*
 * Holds one reminder record: its text, date, lunar flag, repeat and remind settings, category,
 * server ids and sync bookkeeping, plus three transient fields (day, targetDate and newReminders)
 * that callers fill in at run time. Display helpers turn the day count and calcType into suffixed
 * titles, colours, day-number text and solar or lunar date strings, taking strings and colours
 * from the WMApplication instance. Date methods use targetDate when it is set and content_date
 * otherwise, so content_date must be non-null before they run. The setModifiedOn methods stamp
 * timestamps and raise the reminder-pending flag on SyncManager.
 */
package cn.cynevik.calendar.android.reminder.entity;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import app.sync.SyncManager;

import annotation.TransientField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lunar.LunarCalendar;

import reminder.RemindDayCalculator;

import app.reminder3.ReminderType;

import app.util.DateUtils;

public class RemindEntity {

    private String background;
    /**
     * 0 selects the "include" counting used by getDayWithCalcType, getDayOffset and the past-tense
     * suffix and colour; every other value is treated as "exclude".
     */
    private int calcType;
    private int cate;
    private String content;
    private Date content_date;
    private Date created_on;
    private Date deleted_on;
    private Date modify_on;
    private Date updated_on;

    /**
     * Day count relative to today, set from outside through setDay: 0 means today, positive means
     * upcoming and negative means past. It is not persisted and copy does not carry it over.
     */
    @TransientField
    private int day;

    /**
     * -1 is a sentinel meaning "use content_date"; getTargetMs resolves it. Both constructors
     * reset it to -1.
     */
    @TransientField
    private long targetDate;

    private Long id;
    private boolean is_allday;
    private boolean is_deleted;
    private boolean is_dirty;
    private boolean is_modified;
    private boolean lunar;

    private int repeatType;
    private String remark;
    private int remindTime;
    private String remindType;
    private long server_id;
    private long server_modify_id;
    private String sid;
    private boolean sticky;
    private int user_id;

    @TransientField
    private List<EventReminder> newReminders;

    /**
     * Picks the include or exclude past-tense template only from calcType, with 0 meaning include,
     * and formats getContent into it.
     */
    public String getContentSuffixPast() {
        WMApplication app = WMApplication.getInstance();
        int type = getCalcType();
        if (type == 0) {
            return app.getString(R.string.reminder_content_suffix_past_include, getContent());
        } else {
            return app.getString(R.string.reminder_content_suffix_past_exclude, getContent());
        }
    }

    /**
     * Chooses the template from day: 0 gives the today text, a positive value the future text, and
     * a negative value falls through to getContentSuffixPast.
     */
    public String getContentWithSuffix() {
        WMApplication app = WMApplication.getInstance();
        if (isToday()) {
            return app.getString(R.string.reminder_content_suffix_today, getContent());
        } else if (getDay() > 0) {
            return app.getString(R.string.reminder_content_suffix_future, getContent());
        } else {
            return getContentSuffixPast();
        }
    }

    /**
     * Same as getContentWithSuffix, except that today returns the bare content with no template.
     */
    public String getContentWithSuffixInToday() {
        if (isToday()) {
            return getContent();
        } else {
            return getContentWithSuffix();
        }
    }

    /**
     * Day 0 is not positive, so a today reminder gets one of the past colours, chosen by calcType.
     * The result is a resolved colour int, not a resource id.
     */
    public int getDayNumColor() {
        int color;
        if (getDay() > 0) {
            color = R.color.reminder_future_color;
        } else {
            if (getCalcType() == 0) {
                color = R.color.reminder_past_color;
            } else {
                color = R.color.reminder_past_exclude_color;
            }
        }
        return ContextCompat.getColor(WMApplication.getInstance().getApplicationContext(), color);
    }

    /**
     * Today gets a fixed one-character label. Otherwise the magnitude of the calcType-adjusted day
     * is shown; for example, day -3 with calcType 0 shows "4", and day 5 shows "5".
     */
    public String getDayNumStr() {
        if (getDay() == 0) {
            return "今";
        }
        return String.valueOf(Math.abs(getDayWithCalcType()));
    }

    /**
     * With calcType 0, a day of zero or less moves one further into the past (-3 becomes -4, 0
     * becomes -1), while positive days are unchanged. Any other calcType returns day as is.
     */
    public int getDayWithCalcType() {
        int day = getDay();
        if (getCalcType() == 0) {
            return day <= 0 ? day - 1 : day;
        } else {
            return day;
        }
    }

    public String getFormatDateStr(boolean rawTs) {
        return getFormatDateStr(rawTs, false);
    }


    /**
     * The difference is in seconds after dividing by 1000; whole days are its absolute value
     * divided by 86400. For example, 90000 seconds in either direction gives 1. raw chooses
     * content_date over the target time.
     */
    public int getTimeTickDays(boolean raw) {
        long relativeMs = (System.currentTimeMillis() - (raw ? getContentTimeMs() : getTargetMs())) / 1000;
        return (int) (Math.abs(relativeMs) / 86400L);
    }

    /**
     * Returns the part left over after getTimeTickDays' whole days, formatted as a duration; for
     * example, 90000 seconds leaves 3600.
     */
    public String getTimeTickHms(boolean raw, boolean showSeconds) {
        long relativeMs = (System.currentTimeMillis() - (raw ? getContentTimeMs() : getTargetMs())) / 1000;
        return DateUtils.formatSecondsDuration(Math.abs(relativeMs) % 86400L, showSeconds);
    }

    /**
     * Builds "date weekday category" separated by spaces, with isContent choosing content_date or
     * the target time for both the date and the weekday.
     */
    public String getTopCardDateStr(boolean isContent) {
        WMApplication application = WMApplication.getInstance();
        // 日期区域
        String dateStr;
        if (getLunar()) {
            // Calendar.MONTH starts at zero, hence the +1 before the lunar conversion; the lunar
            // month is shifted back by 1 for formatLunarDate, and lunar[3] is passed as a flag
            // when it equals 1.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(isContent ? getContentTimeMs() : getTargetMs());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int[] lunar = LunarCalendar.solarToLunar(year, month, day);
            dateStr = RemindDayCalculator.formatLunarDate(application, lunar[0], lunar[1] - 1, lunar[2], lunar[3] == 1);
        } else {
            // Solar dates use the fixed pattern yyyy-M-d, with no zero padding on month and day.
            java.text.SimpleDateFormat sdf = DateUtils.newDateFormat("yyyy-M-d");
            Date date = isContent ? getContentDate() : getTargetDate();
            dateStr = sdf.format(date);
        }
        return dateStr + " " + DateUtils.getWeekdayName(isContent ? getContentTimeMs() : getTargetMs(), false) + " " + ReminderType.labelOf(getCate());
    }

    /**
     * A single Date instance stamps modify_on, updated_on and created_on together, then marks
     * reminders pending for sync.
     */
    public void setModifiedOnCreate() {
        Date date = new Date();
        this.is_modified = true;
        this.modify_on = date;
        this.updated_on = date;
        this.created_on = date;
        onModuleChange();
    }

    /**
     * Sets the deleted flag and time and modify_on, but leaves updated_on and created_on as they
     * were; it also raises the sync-pending flag.
     */
    public void setModifiedOnDelete() {
        Date date = new Date();
        this.is_modified = true;
        this.modify_on = date;
        this.is_deleted = true;
        this.deleted_on = date;
        onModuleChange();
    }

    /**
     * Stamps only modify_on and updated_on with one shared time, then raises the sync-pending
     * flag.
     */
    public void setModifiedOnUpdate() {
        Date date = new Date();
        this.is_modified = true;
        this.modify_on = date;
        this.updated_on = date;
        onModuleChange();
    }

    /**
     * Copies only the two server ids from another record; passing null changes nothing.
     */
    public void setServerIDs(RemindEntity remindEntity) {
        if (remindEntity != null) {
            setServer_id(remindEntity.getServer_id());
            setServer_modify_id(remindEntity.getServer_modify_id());
        }
    }

    /**
     * rawTs chooses content_date over the target time. fullFormat returns only the date; otherwise
     * the date is prefixed with the source-date or main-title label and a full-width colon. Lunar
     * records go through solarToLunar with the same month shifts as getTopCardDateStr, and solar
     * ones use the reminder_add_date_format resource pattern.
     */
    public String getFormatDateStr(boolean rawTs, boolean fullFormat) {
        WMApplication app = WMApplication.getInstance();
        if (getLunar()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(rawTs ? getContentTimeMs() : getTargetMs());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int[] lunar = LunarCalendar.solarToLunar(year, month, day);
            if (fullFormat) {
                return RemindDayCalculator.formatLunarDate(app, lunar[0], lunar[1] - 1, lunar[2], lunar[3] == 1);
            } else {
                return (rawTs ? app.getString(R.string.reminder_source_date_label) : app.getString(R.string.reminder_main_title)) + "：" + RemindDayCalculator.formatLunarDate(app, lunar[0], lunar[1] - 1, lunar[2], lunar[3] == 1);
            }
        } else {
            //公历
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(app.getString(R.string.reminder_add_date_format), Locale.getDefault());
            if (fullFormat) {
                return simpleDateFormat.format(rawTs ? getContentDate() : getTargetDate());
            } else {
                return (rawTs ? app.getString(R.string.reminder_source_date_label) : app.getString(R.string.reminder_main_title)) + "：" + simpleDateFormat.format(rawTs ? getContentDate() : getTargetDate());
            }
        }
    }

    /**
     * Defaults: category 1 (which isAnniversary reports as true), calcType 0, no target override
     * and all-day on.
     */
    public RemindEntity() {
        this.cate = 1;
        this.calcType = 0;
        targetDate = -1;
        this.is_allday = true;
    }


    /**
     * Sets the reminder-pending flag on the shared SyncManager so the change is picked up by a
     * later sync.
     */
    private void onModuleChange() {
        SyncManager.getInstance().getPendingFlags().setReminderPending(true);
    }

    /**
     * Takes every persisted field. Transient fields are not parameters, so day is 0, newReminders
     * is null and targetDate is reset to -1.
     */
    public RemindEntity(final Long id, final String sid, final String content, final String remark, final boolean lunar,
                        final int repeatType, final String remindType, final boolean sticky, final int cate,
                        final int calcType, final int remindTime, final long server_id, final boolean is_modified,
                        final long server_modify_id, final boolean is_deleted, final boolean is_dirty, final Date content_date,
                        final Date created_on, final Date updated_on, final Date deleted_on, final Date modify_on,
                        final boolean is_allday, final String background, final int user_id) {
        this.targetDate = -1;
        this.id = id;
        this.sid = sid;
        this.content = content;
        this.remark = remark;
        this.lunar = lunar;
        this.repeatType = repeatType;
        this.remindType = remindType;
        this.sticky = sticky;
        this.cate = cate;
        this.calcType = calcType;
        this.remindTime = remindTime;
        this.server_id = server_id;
        this.is_modified = is_modified;
        this.server_modify_id = server_modify_id;
        this.is_deleted = is_deleted;
        this.is_dirty = is_dirty;
        this.content_date = content_date;
        this.created_on = created_on;
        this.updated_on = updated_on;
        this.deleted_on = deleted_on;
        this.modify_on = modify_on;
        this.is_allday = is_allday;
        this.background = background;
        this.user_id = user_id;
    }

    /**
     * Goes through the full constructor, so day, targetDate and newReminders are not copied. The
     * Date fields are passed as the same object references, not duplicated.
     */
    public RemindEntity copy() {
        return new RemindEntity(id, sid, content, remark, lunar, repeatType, remindType, sticky, cate, calcType,
                remindTime, server_id, is_modified, server_modify_id, is_deleted, is_dirty, content_date, created_on,
                updated_on, deleted_on, modify_on, is_allday, background, user_id);
    }

    public String getBackground() {
        return this.background;
    }

    public int getCalcType() {
        return this.calcType;
    }

    public int getCate() {
        return this.cate;
    }

    public String getContent() {
        return this.content;
    }

    public Date getContentDate() {
        return this.content_date;
    }

    /**
     * Throws NullPointerException when content_date is null, and getTargetMs and the date
     * formatters depend on it whenever targetDate is -1.
     */
    public long getContentTimeMs() {
        return this.content_date.getTime();
    }

    public Date getContent_date() {
        return this.content_date;
    }

    /**
     * A null created_on is reported as 0; the delete, modify and update time getters below work
     * the same way.
     */
    public long getCreateOnTime() {
        Date date = this.created_on;
        return date != null ? date.getTime() : 0L;
    }

    public Date getCreated_on() {
        return this.created_on;
    }

    public int getDay() {
        return this.day;
    }

    /**
     * Returns 1 for calcType 0 and 0 otherwise, matching the one-day shift in getDayWithCalcType.
     */
    public int getDayOffset() {
        return getCalcType() == 0 ? 1 : 0;
    }

    public long getDeleteOnTime() {
        Date date = this.deleted_on;
        return date != null ? date.getTime() : 0L;
    }

    public Date getDeleted_on() {
        return this.deleted_on;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIs_allday() {
        return this.is_allday;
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

    public boolean getLunar() {
        return this.lunar;
    }

    public long getModifyOnTime() {
        Date date = this.modify_on;
        return date != null ? date.getTime() : 0L;
    }

    public Date getModify_on() {
        return this.modify_on;
    }

    public List<EventReminder> getNewReminders() {
        return this.newReminders;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getRemindTime() {
        return this.remindTime;
    }

    public String getRemindType() {
        return this.remindType;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public long getServer_id() {
        return this.server_id;
    }

    public long getServer_modify_id() {
        return this.server_modify_id;
    }

    public String getSid() {
        return this.sid;
    }

    public boolean getSticky() {
        return this.sticky;
    }

    /**
     * Builds a new Date on every call from getTargetMs, so changing the returned object does not
     * change this record.
     */
    public Date getTargetDate() {
        return new Date(getTargetMs());
    }

    /**
     * The -1 sentinel falls back to content_date; any other value, including 0, is used directly.
     */
    public long getTargetMs() {
        return targetDate == -1 ? getContentTimeMs() : targetDate;
    }

    public long getUpdateOnTime() {
        Date date = this.updated_on;
        return date != null ? date.getTime() : 0L;
    }

    public Date getUpdated_on() {
        return this.updated_on;
    }

    public int getUser_id() {
        return this.user_id;
    }

    /**
     * False when remindType is null, empty or the string "0"; any other string counts as having a
     * reminder.
     */
    public boolean hasRemind() {
        return (TextUtils.isEmpty(remindType) || "0".equals(remindType)) ? false : true;
    }

    public boolean isAnniversary() {
        return this.cate == 1;
    }

    public boolean isRepeat() {
        return this.repeatType != 0;
    }

    /**
     * Depends only on the transient day field, so it stays false until day has been set to 0.
     */
    public boolean isToday() {
        return this.day == 0;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setCalcType(int calcType) {
        this.calcType = calcType;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Writes the same field as setContent_date.
     */
    public void setContentDate(Date date) {
        this.content_date = date;
    }

    public void setContent_date(Date date) {
        this.content_date = date;
    }

    public void setCreated_on(Date date) {
        this.created_on = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDeleted_on(Date date) {
        this.deleted_on = date;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIs_allday(boolean is_allday) {
        this.is_allday = is_allday;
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

    public void setLunar(boolean lunar) {
        this.lunar = lunar;
    }

    public void setModify_on(Date date) {
        this.modify_on = date;
    }

    public void setNewReminders(List<EventReminder> list) {
        this.newReminders = list;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public void setServer_modify_id(long server_modify_id) {
        this.server_modify_id = server_modify_id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * Passing -1 clears the override so that date methods go back to using content_date.
     */
    public void setTargetDate(long targetDate) {
        this.targetDate = targetDate;
    }

    public void setUpdated_on(Date date) {
        this.updated_on = date;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

}
