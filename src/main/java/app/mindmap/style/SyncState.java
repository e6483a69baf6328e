/*
 * Holds sync bookkeeping (source and target strings, two long values, a dirty flag and a base
 * version) and implements Parcelable so Android can pass it between components. writeToParcel and
 * the Parcel constructor handle the fields one by one in a single fixed order, and the accessors
 * at the end expose the same fields under share-related names.
 */
package app.mindmap.style;

import android.os.Parcel;
import android.os.Parcelable;

public class SyncState implements Parcelable {

    private String  source;
    private String  target;
    private long    modified;
    private long    created;
    private boolean dirty;

    /**
     * Kept as a boxed Long that starts at 0. writeValue and readValue carry it as a typed value,
     * so even a null would survive a round trip.
     */
    private Long baseVersion = 0L;

    public long getModified() {
        return modified;
    }

    public long getCreated() {
        return created;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(baseVersion);
        dest.writeLong(created);
        dest.writeLong(modified);
        dest.writeString(source);
        dest.writeString(target);
        // dirty travels as a single byte, 1 for true and 0 for false, and the reader treats only
        // exactly 1 as true.
        dest.writeByte((byte) (dirty ? 1 : 0));
    }

    public static final Creator<SyncState> CREATOR = new Creator<SyncState>() {
        public SyncState createFromParcel(Parcel in) {
            return new SyncState(in);
        }

        public SyncState[] newArray(int size) {
            return new SyncState[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes, so adding a field means inserting it at
     * the same position in both methods.
     */
    protected SyncState(Parcel in) {
        baseVersion = (Long) in.readValue(Long.class.getClassLoader());
        created = in.readLong();
        modified = in.readLong();
        source = in.readString();
        target = in.readString();
        dirty = in.readByte() == 1;
    }

    public boolean isDirty() {
        return dirty;
    }

    public SyncState() {

    }

    public void setModified(long pModified) {
        modified = pModified;
    }

    public void setSource(String pSource) {
        source = pSource;
    }

    public void setDirty(boolean pDirty) {
        dirty = pDirty;
    }

    /**
     * The shared page this state belongs to, as the share presenter reads it: its owner
     * (modified), server page id (created) and share id (source).
     */
    public long getUserId() {
        return modified;
    }

    public long getPageId() {
        return created;
    }

    public String getShareKey() {
        return source;
    }
}
