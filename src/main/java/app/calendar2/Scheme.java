/*
 * Represents one schedule entry spanning a start and an end DayState. It carries title, color,
 * sort weight, scale, times, flags, payload and extra objects, plus display state such as mode,
 * count, order and visibility. Lists of schemes sort by weight through compareTo. equals treats
 * two entries as the same when their color, title and the calendar dates of both ends match. Only
 * part of this state survives parcelling.
 */
package app.calendar2;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import calendarutil.DayType;

public class Scheme implements Parcelable, Comparable<Scheme> {

    /**
     * 显示方式
     */
    private int mode = 1;


    public String title;
    /**
     * 当前数量
     */
    private int count;
    /**
     * 颜色
     */
    public int color;
    /**
     * 开始结束天
     */
    private DayState startDate, endDate;
    /**
     * 排序权重
     */
    private float weight;
    /**
     * 缩放
     */
    private float scale;
    /**
     * 日程下标
     */
    private int order;
    /**
     * 是否显示
     */
    private boolean visible;
    /**
     * 持续时长
     */
    private int pending;
    /**
     * 是否完成
     */
    private boolean finished;

    private DayType config;
    /**
     * 描述信息
     */
    private String description;
    /**
     * 日期
     */
    private long time;
    /**
     * 起始时间/结束时间
     */
    private long start, end;
    private Object payload;
    private Object extra;

    /**
     * 标志
     */
    private int flags;

    /**
     * The full constructor clamps pending to zero or more, so this is true only for a positive
     * duration. After the no-argument or Parcel constructor it is false.
     */
    public boolean isPending() {
        return pending > 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setConfig(DayType config) {
        this.config = config;
    }

    public void setOrder(int order) {
        this.order = order;
    }


    /**
     * A pending value below zero is stored as 0, so -3 becomes 0. mode stays at its initial 1, and
     * count, order and config are left for their setters.
     */
    public Scheme(String title, int color, float weight, float scale, long time,
                  DayState startDate, DayState endDate, Object payload,
                  Object extra, int flags, int pending, boolean visible,
                  long start, long end, boolean finished, String description) {
        this.title = title;
        this.color = color;
        this.weight = weight;
        this.scale = scale;
        this.time = time;
        this.startDate = startDate;
        this.endDate = endDate;
        this.payload = payload;
        this.extra = extra;
        this.flags = flags;
        this.pending = Math.max(pending, 0);
        this.visible = visible;
        this.start = start;
        this.end = end;
        this.finished = finished;
        this.description = description;
    }


    public Scheme() {
    }

    /**
     * title, startDate and endDate must be non-null on both objects, since isSameDate reads each
     * end's date. Ends are matched by calendar fields only, and a non-Scheme argument falls back
     * to Object.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Scheme) {
            Scheme scheme = (Scheme) obj;
            return this.getColor() == scheme.getColor()
                    && (this.getTitle().equals(scheme.getTitle()))
                    && (this.getStartDate().isSameDate(scheme.getStartDate()))
                    && (this.getEndDate().isSameDate(scheme.getEndDate()));
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getPending() {
        return pending;
    }

    public DayType getConfig() {
        return config;
    }

    public DayState getEndDate() {
        return endDate;
    }

    public Object getPayload() {
        return payload;
    }

    public Object getExtra() {
        return extra;
    }

    public long getEnd() {
        return end;
    }

    public int getFlags() {
        return flags;
    }

    public int getOrder() {
        return order;
    }

    public DayState getStartDate() {
        return startDate;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isFinished() {
        return finished;
    }

    public long getStart() {
        return start;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Orders by weight only, ascending, so weight 0.5 sorts before 1.0. Equal weights return 0
     * whatever the other fields hold.
     */
    @Override
    public int compareTo(Scheme o) {
        if (this.weight > o.weight) {
            return 1;
        } else if (this.weight < o.weight) {
            return -1;
        } else {
            return 0;
        }
    }

    public int getColor() {
        return color;
    }


    /**
     * Keeps the red, green and blue of color with alpha 25 out of 255, about 10 percent opacity,
     * giving a faint tint of the same color.
     */
    public int getBackgroundColor() {
        return Color.argb(25, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Writes only title, color, both DayStates, weight, scale, time and flags. Every other field
     * comes back at its default after restore, with mode at 1. this.flags is needed because the
     * parameter named flags hides the field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(color);
        dest.writeParcelable(startDate, flags);
        dest.writeParcelable(endDate, flags);
        dest.writeFloat(weight);
        dest.writeFloat(scale);
        dest.writeLong(time);
        dest.writeInt(this.flags);
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so the two must change together.
     */
    protected Scheme(Parcel in) {
        title = in.readString();
        color = in.readInt();
        startDate = in.readParcelable(DayState.class.getClassLoader());
        endDate = in.readParcelable(DayState.class.getClassLoader());
        weight = in.readFloat();
        scale = in.readFloat();
        time = in.readLong();
        flags = in.readInt();
    }

    public static final Creator<Scheme> CREATOR = new Creator<Scheme>() {
        @Override
        public Scheme createFromParcel(Parcel in) {
            return new Scheme(in);
        }

        @Override
        public Scheme[] newArray(int size) {
            return new Scheme[size];
        }
    };
}
