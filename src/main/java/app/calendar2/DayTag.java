/*
 * Parcelable pair of a label and a count, used as a day's tag. The Parcel constructor reads label
 * then count, in the order writeToParcel writes them, and CREATOR lets DayState restore a tag with
 * readParcelable.
 */
package app.calendar2;

import android.os.Parcel;
import android.os.Parcelable;

public class DayTag implements Parcelable {
    /**
     * 标签
     */
    public String label;
    public int count;

    public DayTag(String label, int count) {
        this.label = label;
        this.count = count;
    }

    protected DayTag(Parcel in) {
        label = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayTag> CREATOR = new Creator<DayTag>() {
        @Override
        public DayTag createFromParcel(Parcel in) {
            return new DayTag(in);
        }

        @Override
        public DayTag[] newArray(int size) {
            return new DayTag[size];
        }
    };
}
