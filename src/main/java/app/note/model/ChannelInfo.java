/*
 * Holds one channel's id, name, type, level, last time, alias and flags, and carries them between
 * Android components as a Parcelable. A channel can be built from a MessageItem, from a
 * channel-creation result, or by copying another ChannelInfo. Writing to and reading from a Parcel
 * use the same fixed field order, so the two must change together. After construction, only
 * channelName and lastTime can be changed.
 */
package app.note.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.MessageItem;

import cn.cynevik.calendar.android.api.gson.MsgCreateChannelResult;

public class ChannelInfo implements Parcelable {

    private String channelId;
    private String channelName;
    private int channelType;
    private int level;
    private long lastTime;
    private String alias;
    private int flags;

    /**
     * Maps MessageItem getters onto fields; lastTime is not set here, so it stays 0 until
     * setLastTime is called.
     */
    public ChannelInfo(MessageItem item) {
        this.channelId = item.getTypeCode();
        this.channelName = item.getTitle();
        this.channelType = item.getSource();
        this.level = item.getExtraUnread();
        this.alias = item.getSenderName();
        this.flags = item.getStatus();
    }

    /**
     * Overwrites every field, lastTime included, with the values of info, which must not be null.
     */
    public void copyFrom(ChannelInfo info) {
        this.channelId = info.getChannelId();
        this.channelName = info.getChannelName();
        this.channelType = info.getChannelType();
        this.level = info.getLevel();
        this.lastTime = info.getLastTime();
        this.alias = info.getAlias();
        this.flags = info.getFlags();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeInt(this.channelType);
        dest.writeInt(this.level);
        dest.writeLong(this.lastTime);
        dest.writeString(this.alias);
        dest.writeInt(this.flags);
    }

    /**
     * Builds a channel from a creation result: level and lastTime stay 0 and flags is 1, so
     * isDefault returns false for such a channel.
     */
    public ChannelInfo(MsgCreateChannelResult.DataBean dataBean, String alias) {
        this.channelId = dataBean.getChannel_id();
        this.channelName = dataBean.getChannel_name();
        this.channelType = dataBean.getChannel_type();
        this.alias = alias;
        this.flags = 1;
    }

    /**
     * Reads in the exact order writeToParcel writes: two strings, two ints, a long, a string and
     * an int. A change to one side must be mirrored on the other.
     */
    protected ChannelInfo(Parcel in) {
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.channelType = in.readInt();
        this.level = in.readInt();
        this.lastTime = in.readLong();
        this.alias = in.readString();
        this.flags = in.readInt();
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel source) {
            return new ChannelInfo(source);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelType() {
        return channelType;
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLevel() {
        return level;
    }

    public String getAlias() {
        return alias;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * A channel counts as default only when flags is 0. For example, one built from a creation
     * result has flags 1 and is not default.
     */
    public boolean isDefault() {
        return flags == 0;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
