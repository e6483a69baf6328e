/*
 * Holds a scanned login code and its content, passed between activities as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in the same order, and toString
 * returns the "code:content" form that ScanLoginHandler parses.
 */
package scanlogin;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanPayload implements Parcelable {

    private final int code;
    private final String content;

    public ScanPayload(int code, String content) {
        this.code = code;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(content);
    }

    /**
     * Reads the values in the order writeToParcel wrote them, int first and then String; changing
     * either method requires changing the other.
     */
    protected ScanPayload(Parcel in) {
        code = in.readInt();
        content = in.readString();
    }

    public int getCode() {
        return this.code;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Required by Parcelable so that Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ScanPayload> CREATOR = new Creator<ScanPayload>() {
        @Override
        public ScanPayload createFromParcel(Parcel source) {
            return new ScanPayload(source);
        }

        @Override
        public ScanPayload[] newArray(int size) {
            return new ScanPayload[size];
        }
    };

    @Override
    public String toString() {
        // Produces the same "code:content" layout that ScanLoginHandler splits on ':'.
        return code + ":" + content;
    }
}
