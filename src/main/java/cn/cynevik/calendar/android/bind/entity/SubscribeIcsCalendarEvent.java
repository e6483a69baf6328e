/*
 * Holds one event record, with each field mapped by Gson to the snake_case name in its
 * SerializedName annotation. Instances are built either with the thirteen-argument constructor or
 * empty and then filled through setters or by Gson. Unlike SubscribeIcsCalendar, this class does
 * not override equals or hashCode, so two instances are equal only when they are the same object,
 * even if their uid and calendarUrl match.
 */
package cn.cynevik.calendar.android.bind.entity;

import com.google.gson.annotations.SerializedName;

public class SubscribeIcsCalendarEvent {

    @SerializedName("_id")
    private Long id;

    @SerializedName("user_id")
    private long userId;

    /**
     * A plain String. Nothing here checks it against any SubscribeIcsCalendar url, so any link
     * between the two rests on code outside this class.
     */
    @SerializedName("calendar_url")
    private String calendarUrl;

    /**
     * No uniqueness or non-null check is applied to uid here, and it takes no part in equality.
     */
    @SerializedName("uid")
    private String uid;

    @SerializedName("summary")
    private String summary;

    @SerializedName("description")
    private String description;

    @SerializedName("location")
    private String location;

    @SerializedName("dt_start")
    private long dtStart;

    /**
     * No check relates dtEnd to dtStart, so both are stored exactly as given, in either order.
     */
    @SerializedName("dt_end")
    private long dtEnd;

    @SerializedName("all_day")
    private boolean allDay;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("rrule")
    private String rrule;

    @SerializedName("deleted")
    private boolean deleted;

    /**
     * Arguments are assigned by position. summary, description and location sit next to each other
     * as Strings, timezone and rrule are both Strings, and dtStart and dtEnd are both longs, so
     * swapping neighbouring arguments compiles and quietly stores values in the wrong fields.
     */
    public SubscribeIcsCalendarEvent(Long id, long userId, String calendarUrl, String uid, String summary, String description, String location, long dtStart, long dtEnd, boolean allDay, String timezone, String rrule, boolean deleted) {
        this.id = id;
        this.userId = userId;
        this.calendarUrl = calendarUrl;
        this.uid = uid;
        this.summary = summary;
        this.description = description;
        this.location = location;
        this.dtStart = dtStart;
        this.dtEnd = dtEnd;
        this.allDay = allDay;
        this.timezone = timezone;
        this.rrule = rrule;
        this.deleted = deleted;
    }

    /**
     * Leaves every reference field null, userId, dtStart and dtEnd at 0, and allDay and deleted
     * false until setters or deserialisation assign them.
     */
    public SubscribeIcsCalendarEvent() {
    }

    /**
     * The boolean getters keep the get prefix, as in SubscribeIcsCalendar, and return the stored
     * flag unchanged.
     */
    public boolean getAllDay() {
        return this.allDay;
    }

    public String getCalendarUrl() {
        return this.calendarUrl;
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public String getDescription() {
        return this.description;
    }

    public long getDtEnd() {
        return this.dtEnd;
    }

    public long getDtStart() {
        return this.dtStart;
    }

    public Long getId() {
        return this.id;
    }

    public String getLocation() {
        return this.location;
    }

    public String getRrule() {
        return this.rrule;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getUid() {
        return this.uid;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setCalendarUrl(String calendarUrl) {
        this.calendarUrl = calendarUrl;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the end without comparing it to dtStart, so callers keep the two in order themselves.
     */
    public void setDtEnd(long dtEnd) {
        this.dtEnd = dtEnd;
    }

    public void setDtStart(long dtStart) {
        this.dtStart = dtStart;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
