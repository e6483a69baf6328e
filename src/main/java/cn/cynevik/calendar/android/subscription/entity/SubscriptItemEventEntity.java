/*
 * Models one dated event that belongs to a subscribed item, with its time and add time stored as
 * plain numbers. The owning item can be attached with setItemEntity, but neither constructor sets
 * it. Until a caller attaches one, getIcon returns an empty string. Small predicates derive facts
 * from stored codes: hasRemind from remindType, isDelay from match_peroid, and the all-day case
 * from the item id through SubscriptionIcons.
 */
package cn.cynevik.calendar.android.subscription.entity;

import annotation.TransientField;

import subscription.SubscriptionIcons;

public class SubscriptItemEventEntity {

    @TransientField
    private SubscriptItemEntity itemEntity;
    private Long id;
    private String sid;
    private int itemId;
    private int itemEventId;
    private long time;
    private String event;
    private String remark;
    private long addTime;
    private int remindType;
    private int user_id;
    private String match_id;
    private int match_peroid;

    public SubscriptItemEventEntity(Long id, String sid, int itemId, int itemEventId, long time, String event,
                                    String remark, long addTime, int remindType, int user_id, String match_id, int match_peroid) {
        this.id = id;
        this.sid = sid;
        this.itemId = itemId;
        this.itemEventId = itemEventId;
        this.time = time;
        this.event = event;
        this.remark = remark;
        this.addTime = addTime;
        this.remindType = remindType;
        this.user_id = user_id;
        this.match_id = match_id;
        this.match_peroid = match_peroid;
    }

    public SubscriptItemEventEntity() {

    }

    public long getAddTime() {
        return addTime;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Returns the attached item's icon, which itself falls back to that item's id, or an empty
     * string when no item is attached.
     */
    public String getIcon() {
        return itemEntity != null ? itemEntity.getIcon() : "";
    }

    public Long getId() {
        return id;
    }

    public SubscriptItemEntity getItemEntity() {
        return itemEntity;
    }

    public int getItemEventId() {
        return itemEventId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getMatch_id() {
        return match_id;
    }

    public int getMatch_peroid() {
        return match_peroid;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkNotEmpty() {
        // Returns fixed placeholder text when remark is null or empty, so callers can show the
        // result without a check of their own.
        return remark != null && !remark.isEmpty() ? remark : "暂无备注";
    }

    public int getRemindType() {
        return remindType;
    }

    public String getSid() {
        return sid;
    }

    public long getTime() {
        return time;
    }

    public long getTimeMs() {
        // Treats time as seconds, so 1,600,000,000 becomes 1,600,000,000,000 ms. getTime still
        // returns the raw stored value.
        return time * 1000L;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean hasRemind() {
        // Any positive remindType counts as a reminder, while zero and negative values do not.
        return remindType > 0;
    }

    public boolean isAllDay() {
        // Depends only on itemId, so events of the same item always agree on this result.
        return SubscriptionIcons.isXianxing(itemId);
    }

    public boolean isDelay() {
        // True only when match_peroid equals exactly 3.
        return match_peroid == 3;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setItemEntity(SubscriptItemEntity entity) {
        this.itemEntity = entity;
    }

    public void setItemEventId(int itemEventId) {
        this.itemEventId = itemEventId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public void setMatch_peroid(int match_peroid) {
        this.match_peroid = match_peroid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
