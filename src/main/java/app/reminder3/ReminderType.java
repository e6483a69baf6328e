/*
 * Holds a reminder category number together with its display label, resolved once from string
 * resources when built from a number and carried along when parceled. labelOf maps 1 through 21 to
 * their own resources and any other number to type 1's label, while the stored type keeps the
 * number as given. allTypes and defaultType build instances through the same constructor.
 */
package app.reminder3;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import java.util.ArrayList;
import java.util.List;

public class ReminderType implements Parcelable {

    private final int type;
    private final String label;

    public ReminderType(int type) {
        this.type = type;
        // The label is fixed at construction, so an existing instance keeps the string resolved at
        // that moment even if resources would later give another.
        this.label = labelOf(type);
    }

    public static ReminderType defaultType() {
        // Type 1 is the default, matching the fallback label in labelOf.
        return new ReminderType(1);
    }

    public static ReminderType ofType(int type) {
        return new ReminderType(type);
    }

    public static String labelOf(int type) {
        switch (type) {
            case 1:
            // Unknown values, including 0 and negatives, share type 1's label, so ofType(99)
            // carries type 1's label while getType still returns 99.
            default:
                return WMApplication.getInstance().getString(R.string.reminder_type_1);
            case 2:
                return WMApplication.getInstance().getString(R.string.reminder_type_2);
            case 3:
                return WMApplication.getInstance().getString(R.string.reminder_type_3);
            case 4:
                return WMApplication.getInstance().getString(R.string.reminder_type_4);
            case 5:
                return WMApplication.getInstance().getString(R.string.reminder_type_5);
            case 6:
                return WMApplication.getInstance().getString(R.string.reminder_type_6);
            case 7:
                return WMApplication.getInstance().getString(R.string.reminder_type_7);
            case 8:
                return WMApplication.getInstance().getString(R.string.reminder_type_8);
            case 9:
                return WMApplication.getInstance().getString(R.string.reminder_type_9);
            case 10:
                return WMApplication.getInstance().getString(R.string.reminder_type_10);
            case 11:
                return WMApplication.getInstance().getString(R.string.reminder_type_11);
            case 12:
                return WMApplication.getInstance().getString(R.string.reminder_type_12);
            case 13:
                return WMApplication.getInstance().getString(R.string.reminder_type_13);
            case 14:
                return WMApplication.getInstance().getString(R.string.reminder_type_14);
            case 15:
                return WMApplication.getInstance().getString(R.string.reminder_type_15);
            case 16:
                return WMApplication.getInstance().getString(R.string.reminder_type_16);
            case 17:
                return WMApplication.getInstance().getString(R.string.reminder_type_17);
            case 18:
                return WMApplication.getInstance().getString(R.string.reminder_type_18);
            case 19:
                return WMApplication.getInstance().getString(R.string.reminder_type_19);
            case 20:
                return WMApplication.getInstance().getString(R.string.reminder_type_20);
            case 21:
                return WMApplication.getInstance().getString(R.string.reminder_type_21);
        }
    }

    /**
     * 获取所有提醒分类类型
     *
     * @return 所有提醒分类
     */
    public static List<ReminderType> allTypes() {
        // Listed in ascending order from 1 to 21, which is the order callers receive; a new
        // category needs an entry here and a case in labelOf.
        int[] types = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
        List<ReminderType> reminderTypeList = new ArrayList<>();
        for (int type : types) {
            reminderTypeList.add(new ReminderType(type));
        }
        return reminderTypeList;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parceled label is the one resolved at creation; createFromParcel restores it as is
        // instead of calling labelOf again. Write and read order must stay type, then label.
        dest.writeInt(type);
        dest.writeString(label);
    }

    protected ReminderType(Parcel in) {
        this.type = in.readInt();
        this.label = in.readString();
    }

    public static final Creator<ReminderType> CREATOR = new Creator<ReminderType>() {
        @Override
        public ReminderType createFromParcel(Parcel source) {
            return new ReminderType(source);
        }

        @Override
        public ReminderType[] newArray(int size) {
            return new ReminderType[size];
        }
    };

    public int getType() {
        return type;
    }
}
