/*
 * Plain holder for one scheduled notice. It keeps a local id, a sid string, the module number,
 * event id, notify time and notify id, a shown flag and show time, creation and update times,
 * event time, a repeat flag and repeat end, the user id and extras text. Each accessor reads or
 * writes one field with no checks. title and content carry TransientField and are left out of the
 * full constructor, so only their setters fill them.
 */
package cn.cynevik.calendar.android.notice.entity;

import annotation.TransientField;

public class NoticeEntity {
    /**
     * Boxed, so it stays null until set, for example after the no-argument constructor.
     */
    private Long id;
    private String sid;
    private int module;
    private long eventId;
    private long notifyTime;
    private int notifyId;
    private boolean hasShow;
    private long showTime;
    private long createTime;
    private long updateTime;
    /**
     * Set only through setTitle; the full constructor never assigns it.
     */
    @TransientField
    private String title;
    @TransientField
    private String content;
    private long eventTime;
    private boolean repeat;
    private long repeatEndTime;
    /**
     * The underscore in the name carries into getUser_id and setUser_id.
     */
    private int user_id;
    private String extras;

    /**
     * Parameter order differs from field order: title and content are skipped, and eventTime comes
     * straight after updateTime. Swapping two of the same-typed longs here, such as showTime and
     * createTime, still compiles but stores each value in the wrong field.
     */
    public NoticeEntity(Long id, String sid, int module, long eventId, long notifyTime, int notifyId,
                        boolean hasShow, long showTime, long createTime, long updateTime, long eventTime,
                        boolean repeat, long repeatEndTime, int user_id, String extras) {
        this.id = id;
        this.sid = sid;
        this.module = module;
        this.eventId = eventId;
        this.notifyTime = notifyTime;
        this.notifyId = notifyId;
        this.hasShow = hasShow;
        this.showTime = showTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.eventTime = eventTime;
        this.repeat = repeat;
        this.repeatEndTime = repeatEndTime;
        this.user_id = user_id;
        this.extras = extras;
    }

    /**
     * Leaves id, sid, title, content and extras null, both flags false and every number zero.
     */
    public NoticeEntity() {
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getEventId() {
        return this.eventId;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public String getExtras() {
        return this.extras;
    }

    /**
     * A boolean getter named getHasShow rather than isHasShow, like getRepeat.
     */
    public boolean getHasShow() {
        return this.hasShow;
    }

    public Long getId() {
        return this.id;
    }

    public int getModule() {
        return this.module;
    }

    public int getNotifyId() {
        return this.notifyId;
    }

    public long getNotifyTime() {
        return this.notifyTime;
    }

    public boolean getRepeat() {
        return this.repeat;
    }

    public long getRepeatEndTime() {
        return this.repeatEndTime;
    }

    public long getShowTime() {
        return this.showTime;
    }

    public String getSid() {
        return this.sid;
    }

    public String getTitle() {
        return this.title;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public int getUser_id() {
        return this.user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setNotifyTime(long notifyTime) {
        this.notifyTime = notifyTime;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
