/*
 * Holds a calendar day as plain year, 1-based month and day fields, and derives neighbouring dates
 * from it. Day and month moves work by hand from CalendarUtils month lengths, while week moves go
 * through java.util.Calendar. Each derived date is a new object, and the receiver changes only
 * through its setters. compareDate and equalsDate match dates field by field, and the Parcelable
 * members carry the three ints in one fixed order.
 */
package app.calendar2;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Calendar;

import app.util.CalendarUtils;

public class CalendarDate implements Parcelable {
    /**
     * 年
     */
    public int year;
    /**
     * 月
     */
    public int month;
    /**
     * 日
     */
    public int day;

    /**
     * Any month above 12 becomes January of year+1, and any month below 1 becomes December of
     * year-1. The day is stored as given, without a range check.
     */
    public CalendarDate(int year, int month, int day) {
        if (month > 12) {
            month = 1;
            year++;
        } else if (month < 1) {
            month = 12;
            year--;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 比较两个日期
     *
     * @param other 另一个日期
     * @return 0:相等;-1:当前日期在另一个日期之前;1：另一个日期在当前日期之前
     */
    public int compareDate(CalendarDate other) {
        // Year decides first, then month, then day. For example, 2023-12-31 against 2024-01-01
        // returns -1 from the year test alone.
        int resY = Integer.compare(year, other.year);
        if (resY != 0) {
            return resY;
        } else {
            int resM = Integer.compare(month, other.month);
            if (resM != 0) {
                return resM;
            } else {
                return Integer.compare(day, other.day);
            }
        }
    }

    /**
     * Unlike compareDate, a null argument is accepted here and simply gives false.
     */
    public boolean equalsDate(CalendarDate other){
        if(other==null){
            return false;
        }

        return getYear() == other.getYear() && getMonth() == other.getMonth() && getDay() == other.getDay();
    }

    /**
     * days is a day-of-month position, not an offset from day. From 1 up to this month's length it
     * picks that day of this month. From zero down to one above minus last month's length it
     * counts back from the previous month's end: with lastMartDays 28, days -2 gives day 26 and 0
     * gives day 28. Anything else logs and returns an unchanged copy.
     */
    public CalendarDate moveDays(int days) {
        int lastMartDays = CalendarUtils.getMonthDays(year, month - 1);
        int currentMartDays = CalendarUtils.getMonthDays(year, month);
        CalendarDate target;

        if (days > currentMartDays) {
            target = new CalendarDate(year, month, day);
            Log.e("ldf", "移动天数过大");
        } else if (days > 0) {
            target = new CalendarDate(year, month, days);
        } else if (days > 0 - lastMartDays) {
            target = new CalendarDate(year, month - 1, lastMartDays + days);
        } else {
            target = new CalendarDate(year, month, day);
            Log.e("ldf", "移动天数过大");
        }
        return target;
    }

    /**
     * Uses the same position scheme as moveDays, except that a position past this month's end
     * rolls into the next month. With a 30-day month, days 33 gives day 3 of month+1, and the
     * constructor carries month 13 into January of the next year.
     */
    public CalendarDate addDays(int days) {
        int lastMartDays = CalendarUtils.getMonthDays(year, month - 1);
        int currentMartDays = CalendarUtils.getMonthDays(year, month);
        CalendarDate target;

        if (days > currentMartDays) {
            target = new CalendarDate(year, month + 1, days - currentMartDays);
            Log.e("ldf", "移动天数过大");
        } else if (days > 0) {
            target = new CalendarDate(year, month, days);
        } else if (days > 0 - lastMartDays) {
            target = new CalendarDate(year, month - 1, lastMartDays + days);
        } else {
            target = new CalendarDate(year, month, day);
            Log.e("ldf", "移动天数过大");
        }
        return target;
    }

    /**
     * Works from monthCount = month + months. Month 11 plus 3 gives 14, so the year grows by
     * (14-1)/12 = 1 and the month becomes 14 % 12 = 2. Month 3 minus 5 gives -2, so the year
     * becomes year-1 and the month 12-2 = 10; exactly 0 maps to December of year-1. The result's
     * day is never set, so it keeps the current day from the no-argument constructor.
     */
    public CalendarDate addMonths(int months) {
        CalendarDate date = new CalendarDate();
        int monthCount = month + months;
        if (months > 0) {
            if (monthCount > 12) {
                date.setYear(year + (monthCount - 1) / 12);
                monthCount = monthCount % 12 != 0 ? monthCount % 12 : 12;
                date.setMonth(monthCount);
            } else {
                date.setYear(year);
                date.setMonth(monthCount);
            }
        } else {
            if (monthCount == 0) {
                date.setYear(year - 1);
                date.setMonth(12);
            } else if (monthCount < 0) {
                date.setYear(year + monthCount / 12 - 1);
                int realMonth = 12 - Math.abs(monthCount) % 12;
                date.setMonth(realMonth != 0 ? realMonth : 12);
            } else {
                date.setYear(year);
                date.setMonth(monthCount != 0 ? monthCount : 12);
            }
        }
        return date;
    }

    /**
     * Calendar.add handles month lengths and year boundaries. Months are shifted between this
     * class's 1-based values and Calendar's 0-based MONTH on the way in and out.
     */
    public CalendarDate addWeeks(int weeks) {
        CalendarDate nextDate = new CalendarDate();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DATE, day);
        c.add(Calendar.DAY_OF_MONTH, weeks * 7);
        nextDate.setYear(c.get(Calendar.YEAR));
        nextDate.setMonth(c.get(Calendar.MONTH) + 1);
        nextDate.setDay(c.get(Calendar.DATE));
        return nextDate;
    }

    /**
     * 复制日期
     */
    public CalendarDate copy() {
        return new CalendarDate(year, month, day);
    }

    /**
     * Defaults to today's date as reported by CalendarUtils.
     */
    public CalendarDate() {
        this.year = CalendarUtils.getCurrentYear();
        this.month = CalendarUtils.getCurrentMonth();
        this.day = CalendarUtils.getCurrentDay();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Reads year, month and day in the order writeToParcel writes them, so changing one side
     * requires changing the other.
     */
    protected CalendarDate(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarDate> CREATOR = new Creator<CalendarDate>() {
        @Override
        public CalendarDate createFromParcel(Parcel in) {
            return new CalendarDate(in);
        }

        @Override
        public CalendarDate[] newArray(int size) {
            return new CalendarDate[size];
        }
    };

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
