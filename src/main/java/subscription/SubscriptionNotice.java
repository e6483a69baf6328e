/*
 * A Parcelable notice for one subscribed event, holding a name, summary, tag, remark, start,
 * reminder and end times in milliseconds, and all-day, delayed and checked flags. Instances start
 * empty and are filled through chained setters that each return this. writeToParcel and the Parcel
 * constructor handle the same ten fields in the same order: name, summary, timeMs, tag, remark,
 * allDay, remindMs, endMs, delayed, checked. A field added to one of them must be added at the
 * same position in the other, or every later field is read from the wrong bytes. getTimeText and
 * getRemark turn the stored values into display text.
 */
package subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.DateUtils;

public class SubscriptionNotice implements Parcelable {
    private String name;
    private String summary;
    /**
     * Start time in milliseconds; getTimeText formats it.
     */
    private long timeMs;
    private String tag;
    private String remark;
    private boolean allDay;
    private long remindMs;
    private long endMs;
    private boolean delayed;
    private boolean checked;

    public SubscriptionNotice() {
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getRemark() {
        // Null or empty gives "暂无备注" ("no remark yet").
        return TextUtils.isEmpty(remark) ? "暂无备注" : remark;
    }

    public String getTimeText() {
        // The two calls differ only in the last flag, which is true only for notices that are not
        // all-day.
        if (allDay) {
            return DateUtils.formatDateWithOptions(timeMs, true, false, false);
        } else {
            return DateUtils.formatDateWithOptions(timeMs, true, false, true);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.summary);
        dest.writeLong(this.timeMs);
        dest.writeString(this.tag);
        dest.writeString(this.remark);
        // Booleans are written as one byte each and read back as nonzero means true.
        dest.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        dest.writeLong(this.remindMs);
        dest.writeLong(this.endMs);
        dest.writeByte(this.delayed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected SubscriptionNotice(Parcel in) {
        this.name = in.readString();
        this.summary = in.readString();
        this.timeMs = in.readLong();
        this.tag = in.readString();
        this.remark = in.readString();
        this.allDay = in.readByte() != 0;
        this.remindMs = in.readLong();
        this.endMs = in.readLong();
        this.delayed = in.readByte() != 0;
        this.checked = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a notice and newArray to size arrays of notices.
     */
    public static final Parcelable.Creator<SubscriptionNotice> CREATOR = new Parcelable.Creator<SubscriptionNotice>() {
        @Override
        public SubscriptionNotice createFromParcel(Parcel source) {
            return new SubscriptionNotice(source);
        }

        @Override
        public SubscriptionNotice[] newArray(int size) {
            return new SubscriptionNotice[size];
        }
    };

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public long getRemindMs() {
        return remindMs;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isDelayed() {
        return delayed;
    }

    /**
     * Affects only getTimeText, which checks the flag each time it is called.
     */
    public SubscriptionNotice setAllDay(boolean allDay) {
        this.allDay = allDay;
        return this;
    }

    public SubscriptionNotice setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SubscriptionNotice setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public SubscriptionNotice setDelayed(boolean delayed) {
        this.delayed = delayed;
        return this;
    }

    public SubscriptionNotice setName(String name) {
        this.name = name;
        return this;
    }

    public SubscriptionNotice setRemindMs(long remindMs) {
        this.remindMs = remindMs;
        return this;
    }

    public SubscriptionNotice setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public SubscriptionNotice setEndMs(long endMs) {
        this.endMs = endMs;
        return this;
    }

    public SubscriptionNotice setTimeMs(long timeMs) {
        this.timeMs = timeMs;
        return this;
    }

    public SubscriptionNotice setSummary(String summary) {
        this.summary = summary;
        return this;
    }
}
