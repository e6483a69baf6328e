/*
 * Parcelable repeat option that holds a label, an int type and a description, which is never null
 * after construction or setDescription. loadAll pairs resource labels with resource type codes by
 * index. ofType takes its label from a separate description array indexed by type. Unlike
 * RemindType, that array is read from resources on every call.
 */
package app.schedule.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import java.util.ArrayList;
import java.util.List;

public class RepeatType implements Parcelable {

    private String label;
    private String description;
    private int type;


    public static String getDescription(int type) {
        final Context context = WMApplication.getInstance().getApplicationContext();
        // The type is an array index, and a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.sch_repeat_type_desc2)[type];
    }

    public static List<RepeatType> loadAll() {
        List<RepeatType> list = new ArrayList<RepeatType>();

        final Context context = WMApplication.getInstance().getApplicationContext();
        String[] texts = context.getResources().getStringArray(R.array.sch_repeat_type_desc);
        int[] types = context.getResources().getIntArray(R.array.sch_repeat_type);

        // The labels drive the loop, so the type array needs at least as many entries as there are
        // labels.
        for (int i = 0, len = texts.length; i < len; i++) {
            list.add(new RepeatType(texts[i], types[i]));
        }
        return list;
    }


    public static final Parcelable.Creator<RepeatType> CREATOR = new Parcelable.Creator<RepeatType>() {
        @Override
        public RepeatType createFromParcel(Parcel source) {
            return new RepeatType(source);
        }

        @Override
        public RepeatType[] newArray(int size) {
            return new RepeatType[size];
        }
    };

    public RepeatType(String label, int type) {
        this.label = label;
        this.type = type;
        this.description = "";
    }

    /**
     * Stores null as the empty string, so writeToParcel never writes a null description set
     * through here.
     */
    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
        } else {
            this.description = description;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order label, type, description must match the reads in the Parcel constructor.
        dest.writeString(this.label);
        dest.writeInt(this.type);
        dest.writeString(this.description);
    }

    protected RepeatType(Parcel in) {
        this.label = in.readString();
        this.type = in.readInt();
        // getDescription still maps a null read here to the empty string.
        this.description = in.readString();
    }

    /**
     * Fills only the label; the description stays empty.
     */
    public static RepeatType ofType(int type) {
        return new RepeatType(getDescription(type), type);
    }


    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getType() {
        return type;
    }
}
