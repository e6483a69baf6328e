/*
 * Parcelable pair of a reminder label and an int type, built from string and int arrays in the app
 * resources. loadAll pairs the two arrays by index. getDescription and ofType instead use the type
 * as an index into a second description array, which is cached after the first read.
 */
package app.schedule.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import java.util.ArrayList;
import java.util.List;

public class RemindType implements Parcelable {

    private String label;
    private int type;

    /**
     * Loaded on the first getDescription call and then kept for the life of the process; later
     * resource changes, such as a locale switch, are not read again.
     */
    private static String[] descriptionCache;


    public static String getDescription(int type) {
        final Context context = WMApplication.getInstance().getApplicationContext();
        if (descriptionCache == null) {
            descriptionCache = context.getResources().getStringArray(R.array.sch_remind_type_desc2);
        }
        // The type is used directly as an array index, so it must be in the range 0 to length-1,
        // or ArrayIndexOutOfBoundsException is thrown.
        return descriptionCache[type];
    }

    public static List<RemindType> loadAll() {
        List<RemindType> list = new ArrayList<RemindType>();

        final Context context = WMApplication.getInstance().getApplicationContext();
        String[] texts = context.getResources().getStringArray(R.array.sch_remind_type_desc);
        int[] types = context.getResources().getIntArray(R.array.sch_remind_type);

        // The label count drives the loop, so the type array needs at least as many entries: 5
        // labels with 4 types fails at index 4.
        for (int i = 0, len = texts.length; i < len; i++) {
            list.add(new RemindType(texts[i], types[i]));
        }
        return list;
    }


    public static final Parcelable.Creator<RemindType> CREATOR = new Parcelable.Creator<RemindType>() {
        @Override
        public RemindType createFromParcel(Parcel source) {
            return new RemindType(source);
        }

        @Override
        public RemindType[] newArray(int size) {
            return new RemindType[size];
        }
    };

    public RemindType(String label, int type) {
        this.label = label;
        this.type = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes label and then type; this order must match the read order in the Parcel
        // constructor.
        dest.writeString(this.label);
        dest.writeInt(this.type);
    }

    protected RemindType(Parcel in) {
        this.label = in.readString();
        this.type = in.readInt();
    }

    /**
     * The label comes from the second description array, not from the one loadAll reads.
     */
    public static RemindType ofType(int type) {
        return new RemindType(getDescription(type), type);
    }


    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
