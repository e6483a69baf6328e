/*
 * Holds one calendar subscription, with each field mapped by Gson to the snake_case name in its
 * SerializedName annotation. Instances are built either with the five-argument constructor or
 * empty and then filled through setters or by Gson. Identity for equals and hashCode rests on the
 * url alone.
 */
package cn.cynevik.calendar.android.bind.entity;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class SubscribeIcsCalendar {

    @SerializedName("_id")
    private Long id;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("url")
    private String url;

    @SerializedName("deleted")
    private boolean deleted;

    @SerializedName("last_sync_time")
    private long lastSyncTime;

    public SubscribeIcsCalendar(Long id, long userId, String url, boolean deleted, long lastSyncTime) {
        this.id = id;
        this.userId = userId;
        this.url = url;
        this.deleted = deleted;
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Leaves id and url null, userId and lastSyncTime at 0, and deleted false until setters or
     * deserialisation fill them.
     */
    public SubscribeIcsCalendar() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubscribeIcsCalendar that = (SubscribeIcsCalendar) o;
        return Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url);
    }

    public boolean getDeleted() {
        return this.deleted;
    }

    public Long getId() {
        return this.id;
    }

    public long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public String getUrl() {
        return this.url;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
