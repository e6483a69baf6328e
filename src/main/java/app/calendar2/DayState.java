/*
 * Holds the state of one day cell: its CalendarDate, the day-number text, a caption, an optional
 * DayTag, its Scheme list and a set of display flags. dateText is derived from the date's day by
 * the date-taking constructors, setDate and the Parcel constructor. It therefore stays in step
 * only when the date is replaced through setDate rather than changed in place. The Parcelable pair
 * uses one fixed field order, and config and selectable are not written, so they come back as null
 * and false.
 */
package app.calendar2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import calendarutil.DayType;

public class DayState implements Parcelable {
    /**
     * 日
     */
    private String dateText;
    /**
     * 副标题
     */
    private String text;
    /**
     * 书签
     */
    private DayTag tag;

    /**
     * 日程信息
     */
    private ArrayList<Scheme> schemes = new ArrayList<>();

    /**
     * 下标
     */
    private int index;
    /**
     * 是否被选中
     */
    private boolean selected;
    /**
     * 是否可选中
     */
    private boolean selectable;
    /**
     * 周末、工作日
     */
    private boolean weekend;
    /**
     * 是否在指定日期范围内
     */
    private boolean inRange;

    /**
     * 是否为今天
     */
    private boolean today;
    /**
     * 是否为节假日
     */
    private boolean holiday;
    /**
     * 是否显示农历
     */
    private boolean showLunar;

    /**
     * 是否显示提示
     */
    private boolean showTip;
    /**
     * 天数配置
     */
    private DayType config;

    /**
     *  日期
     */
    private CalendarDate date;


    /**
     * date must be non-null here; dateText becomes the unpadded day number, such as "7".
     */
    public DayState(CalendarDate date) {
        this.date = date;
        this.dateText = String.valueOf(date.getDay());
    }

    /**
     * Leaves date, dateText and config null, so setDate must run before getDateText or isSameDate
     * give a result.
     */
    public DayState() {
    }

    public DayState(DayType config, CalendarDate date) {
        this.config = config;
        this.date = date;
        this.dateText = String.valueOf(date.getDay());
    }

    /**
     * Recreates the list when it is null, so the add never runs on a null list.
     */
    public void addScheme(Scheme scheme) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(scheme);
    }

    /**
     * Of all the setters, only this one also refreshes dateText.
     */
    public void setDate(CalendarDate date) {
        this.date = date;
        this.dateText = String.valueOf(date.getDay());
    }

    /**
     * Copies only the text and the lunar and tip flags; all other fields are left as they are.
     * A festival day shows its tip, a lunar day its lunar text.
     */
    public void applyInfo(CalendarInfo info) {
        text = info.getText();
        showLunar = info.isSelected();
        showTip = info.isToday();
    }

    /**
     * The field order here must match writeToParcel exactly. dateText is rebuilt from the restored
     * date instead of being read, so the parcel must carry a date.
     */
    protected DayState(Parcel in) {
        date = in.readParcelable(CalendarDate.class.getClassLoader());
        dateText = String.valueOf(date.getDay());
        selected = in.readByte() != 0;
        today = in.readByte() != 0;
        holiday = in.readByte() != 0;
        weekend = in.readByte() != 0;
        inRange = in.readByte() != 0;
        text = in.readString();
        tag = in.readParcelable(DayTag.class.getClassLoader());
        index = in.readInt();
        showLunar = in.readByte() != 0;
        showTip = in.readByte() != 0;
        schemes = in.createTypedArrayList(Scheme.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(date, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (today ? 1 : 0));
        dest.writeByte((byte) (holiday ? 1 : 0));
        dest.writeByte((byte) (weekend ? 1 : 0));
        dest.writeByte((byte) (inRange ? 1 : 0));
        dest.writeString(text);
        dest.writeParcelable(tag, flags);
        dest.writeInt(index);
        dest.writeByte((byte) (showLunar ? 1 : 0));
        dest.writeByte((byte) (showTip ? 1 : 0));
        // The list is written last to match createTypedArrayList at the end of the Parcel
        // constructor. Each Scheme in it parcels its own start and end DayState.
        dest.writeTypedList(schemes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DayState> CREATOR = new Creator<DayState>() {
        @Override
        public DayState createFromParcel(Parcel in) {
            return new DayState(in);
        }

        @Override
        public DayState[] newArray(int size) {
            return new DayState[size];
        }
    };

    public CalendarDate getDate() {
        return date;
    }

    public String getDateText() {
        return dateText;
    }

    public String getText() {
        return text;
    }

    public DayType getConfig() {
        return config;
    }


    public DayTag getTag() {
        return tag;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the field itself, so changes made through the returned list change this day's
     * schemes.
     */
    public ArrayList<Scheme> getSchemes() {
        return schemes;
    }

    public boolean isSelected() {
        return selected;
    }


    public boolean isSelectable() {
        return selectable;
    }

    public boolean isWeekend() {
        return weekend;
    }


    public boolean isInRange() {
        return inRange;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isHoliday() {
        return holiday;
    }

    /**
     * Compares calendar fields only, ignoring flags and schemes. This object's date must be set,
     * while a null date on the other side gives false.
     */
    public boolean isSameDate(DayState other){
        return getDate().equalsDate(other.getDate());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }


    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setConfig(DayType config) {
        this.config = config;
    }

    public void setTag(DayTag tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
