/*
 * A Parcelable record for one subscription entry, holding an id, separate date and time strings, a
 * note, enabled and visible flags, and the SubscriptItemEntity it belongs to. Instances are built
 * empty and filled through chained setters that each return this. The Parcel constructor reads the
 * fields back in the same order that writeToParcel writes them, and CREATOR routes unparcelling to
 * that constructor. getDateTime joins the two strings for display.
 */
package subscription;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

public class SubscriptionEntry implements Parcelable{

    /**
     * The owning subscription item; it is parcelled last, as a nested Parcelable.
     */
    private SubscriptItemEntity entity;
    private int entryId;
    private String time;
    private String date;
    private String note;
    private boolean enabled;
    private boolean visible;

    public SubscriptionEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; a field added to one
        // side must be added at the same position on the other, or every later field is read from
        // the wrong bytes.
        dest.writeInt(this.entryId);
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeString(this.note);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeParcelable(this.entity, flags);
    }

    protected SubscriptionEntry(Parcel in) {
        this.entryId = in.readInt();
        this.time = in.readString();
        this.date = in.readString();
        this.note = in.readString();
        // Booleans travel as numbers; any nonzero value reads back as true.
        this.enabled = in.readByte() != 0;
        this.visible = in.readByte() != 0;
        // The item class's own loader is passed so the nested Parcelable can be found when it is
        // rebuilt.
        this.entity = in.readParcelable(SubscriptItemEntity.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an entry and newArray to size arrays of entries.
     */
    public static final Parcelable.Creator<SubscriptionEntry> CREATOR = new Parcelable.Creator<SubscriptionEntry>() {
        @Override
        public SubscriptionEntry createFromParcel(Parcel source) {
            return new SubscriptionEntry(source);
        }

        @Override
        public SubscriptionEntry[] newArray(int size) {
            return new SubscriptionEntry[size];
        }
    };

    public SubscriptItemEntity getEntity() {
        return entity;
    }

    public String getNote() {
        return note;
    }

    public int getEntryId() {
        return entryId;
    }

    /**
     * Joins the date, a single space and the time, e.g. date "D" and time "T" give "D T"; Java
     * string concatenation turns an unset field into the text "null".
     */
    public String getDateTime() {
        return date + " " + time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Each setter returns this, so an entry can be filled in one chained expression.
     */
    public SubscriptionEntry setEntity(SubscriptItemEntity entity) {
        this.entity = entity;
        return this;
    }

    public SubscriptionEntry setNote(String note) {
        this.note = note;
        return this;
    }

    public SubscriptionEntry setEntryId(int entryId) {
        this.entryId = entryId;
        return this;
    }

    public SubscriptionEntry setTime(String time) {
        this.time = time;
        return this;
    }

    public SubscriptionEntry setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SubscriptionEntry setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public SubscriptionEntry setDate(String date) {
        this.date = date;
        return this;
    }
}
