/*
 * Carries a revision's path, size, version, stamp and name, and implements Parcelable so Android
 * can pass it between components as a Parcel.
 */
package app.mindmap.style;

import android.os.Parcel;
import android.os.Parcelable;

public class Revision implements Parcelable {

    /**
     * The field order here must match the Parcel constructor exactly, because Parcel reads values
     * back by position and has no keys.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(version);
        dest.writeLong(stamp);
        dest.writeString(name);
    }

    public static final Creator<Revision> CREATOR = new Creator<Revision>() {
        public Revision createFromParcel(Parcel in) {
            return new Revision(in);
        }

        public Revision[] newArray(int size) {
            return new Revision[size];
        }
    };

    private String  path;
    protected Revision(Parcel in) {
        path = in.readString();
        size = in.readLong();
        version = in.readInt();
        stamp = in.readLong();
        name = in.readString();
    }
    private long    size;
    private int     version;
    private long    stamp;
    private String  name;

    public long getStamp() {
        return stamp;
    }

    public int getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    /**
     * Sets only stamp and name. path stays null and size and version stay 0, and those defaults
     * are what gets written to a Parcel.
     */
    public Revision(long pStamp, String pName) {
        stamp = pStamp;
        name = pName;
    }

    public String getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public String getPath() {
        return path;
    }
}
