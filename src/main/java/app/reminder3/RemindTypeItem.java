/*
 * Models one remind option as a label and an integer value that can be parceled and shown in a
 * multi-type list adapter. Options are built from app string and integer array resources, either
 * all at once through allItems or from a comma-separated value string through parseRemindList,
 * which gets labels through fromValue and simpleDescription. getItemType reports 0 for value 0 and
 * 1 otherwise, until markFixed switches it to 2.
 */
package app.reminder3;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RemindTypeItem implements Parcelable, MultiItemEntity {

    private String text;
    private int value;

    public RemindTypeItem(String text, int value) {
        this.text = text;
        this.value = value;
    }

    /**
     * Starts at -1, meaning no override; markFixed sets it to 2. It is not written to the parcel,
     * so a restored copy reports item type 0 or 1 again.
     */
    private int cachedType = -1;

    public static String simpleDescription(int type) {
        Context context = WMApplication.getInstance().getApplicationContext();
        // The type is used directly as an index into the short-label array, so it must lie within
        // that array's bounds or the lookup throws.
        return context.getResources().getStringArray(R.array.reminder_remind_type_desc_simple)[type];
    }

    /**
     * 获取所有提醒分类类型
     *
     * @return 所有提醒分类
     */
    public static List<RemindTypeItem> allItems() {
        List<RemindTypeItem> result = new ArrayList<>();
        Context context = WMApplication.getInstance().getApplicationContext();
        String[] typeLabels = context.getResources().getStringArray(R.array.reminder_remind_type_desc);
        int[] typeValues = context.getResources().getIntArray(R.array.reminder_remind_type);
        // Labels and values are parallel arrays walked by the label count, so the value array
        // needs at least as many entries.
        int length = typeLabels.length;
        for (int i = 0; i < length; i++) {
            // Type 10 is put at index 1 when it is met, pushing the items after the first one
            // down: values [0, 5, 10, 15] come out as [0, 10, 5, 15].
            if (typeValues[i] == 10) {
                // 类型 10 插入到第二位
                result.add(1, new RemindTypeItem(typeLabels[i], typeValues[i]));
            } else {
                result.add(new RemindTypeItem(typeLabels[i], typeValues[i]));
            }
        }
        return result;
    }

    public static ArrayList<RemindTypeItem> parseRemindList(String remindList) {
        ArrayList<RemindTypeItem> remindList2 = new ArrayList<>();
        // A null or empty string yields a one-item list holding value 0 rather than an empty list.
        if (TextUtils.isEmpty(remindList)) {
            remindList2.add(fromValue(0));
            return remindList2;
        }
        // Each comma-separated part must be a plain integer; spaces or other text make
        // Integer.parseInt throw. Duplicates are kept.
        String[] remindTypeString = remindList.split(",");
        for (String remindType : remindTypeString) {
            remindList2.add(fromValue(Integer.parseInt(remindType)));
        }
        // Sorted ascending by value, so "10,0,5" becomes items 0, 5, 10.
        if (remindList2.size() > 1) {
            Collections.sort(remindList2, new Comparator<RemindTypeItem>() {
                @Override
                public int compare(RemindTypeItem o1, RemindTypeItem o2) {
                    return Integer.compare(o1.getValue(), o2.getValue());
                }
            });
        }
        return remindList2;
    }

    @Override
    public int getItemType() {
        if (cachedType < 0) {
            return value == 0 ? 0 : 1;
        }
        return cachedType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only text and value are written, in that order; the Parcel constructor must read them
        // back in the same order.
        dest.writeString(this.text);
        dest.writeInt(this.value);
    }

    protected RemindTypeItem(Parcel in) {
        this.text = in.readString();
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<RemindTypeItem> CREATOR = new Parcelable.Creator<RemindTypeItem>() {
        @Override
        public RemindTypeItem createFromParcel(Parcel source) {
            return new RemindTypeItem(source);
        }

        @Override
        public RemindTypeItem[] newArray(int size) {
            return new RemindTypeItem[size];
        }
    };

    public static RemindTypeItem fromValue(int value) {
        return new RemindTypeItem(simpleDescription(value), value);
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public boolean isFixed() {
        return this.cachedType == 2;
    }

    public RemindTypeItem markFixed() {
        this.cachedType = 2;
        return this;
    }
}
