/*
 * Captures a ChatMessage's local sequence as time, its message type, and either its raw content or
 * its title, and carries them as a Parcelable. Type 0 keeps the raw content in text, type 1 keeps
 * the title in extra, and any other type leaves both null.
 */
package app.note.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.message.ChatMessage;

public class ReminderParcel implements Parcelable {
    private final long time;
    private final int reminderType;
    private String text;
    private String extra;

    /**
     * At most one of text and extra is filled. For example, a message of type 1 yields text null
     * and extra set to its title.
     */
    public ReminderParcel(ChatMessage message) {
        this.time = message.getLocalSeq();
        this.reminderType = message.getMsgType();
        if (reminderType == 0) {
            this.text = message.getRawContent();
        } else if (reminderType == 1) {
            this.extra = message.getTitle();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.time);
        dest.writeInt(this.reminderType);
        dest.writeString(this.text);
        dest.writeString(this.extra);
    }

    protected ReminderParcel(Parcel in) {
        this.time = in.readLong();
        this.reminderType = in.readInt();
        this.text = in.readString();
        this.extra = in.readString();
    }

    public static final Creator<ReminderParcel> CREATOR = new Creator<ReminderParcel>() {
        @Override
        public ReminderParcel createFromParcel(Parcel source) {
            return new ReminderParcel(source);
        }

        @Override
        public ReminderParcel[] newArray(int size) {
            return new ReminderParcel[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
