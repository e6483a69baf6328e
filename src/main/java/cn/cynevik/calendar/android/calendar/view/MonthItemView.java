/*
 * Draws one month as a compact calendar: the month name, then the day numbers in a seven-column
 * grid starting on Sunday. Today is circled, and one day gets a dot or an underline based on lunar
 * calendar data. initAttributes reads colors and measures text once. setTime works out the grid
 * start, the marked day and whether today falls in this month, then requests a redraw, and onDraw
 * only reads that state. setTime must run before the first draw, because the title and the day
 * count are set only there.
 */
package cn.cynevik.calendar.android.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import cn.cynevik.android.R;

import java.util.Calendar;
import java.util.Date;

import lunar.LunarCalendar;

public class MonthItemView extends View implements View.OnClickListener {

    private final int noSelection = -1;
    Paint dayPaint;
    Paint titlePaint;
    Paint todayPaint;
    /**
     * Column of day 1, from 0 for Sunday through 6 for Saturday.
     */
    int firstDayOffset;
    int daysInMonth;
    /**
     * Half the width of the two-digit sample; a one-digit day is treated as this wide.
     */
    float digitHalfWidth;
    int dayHeight;
    int titleHeight;
    float titleSpacing;
    float rowSpacing;
    String monthTitle;
    private String[] monthNames;
    private int titleColor; //title
    private int dayColor; //day
    private int todayTextColor; //today
    private int markColor, todayCircleColor;
    private float markRadius;
    /**
     * Day of the month that gets the mark; a value of 0 matches no drawn day.
     */
    private int markDay;
    long time = new Date().getTime();
    boolean isCurrentMonth = false;
    /**
     * Day of the month for the current date; it is compared only when isCurrentMonth is true.
     */
    int today = 1;

    private int currentMonth;

    private boolean underlineMark;

    public MonthItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }


    /**
     * True for the first day of a lunar month. For lunar month 1 it also switches the view to
     * underline marking; setTime clears that flag for each month.
     */
    private boolean isSpecialDate(int year, int month, int day) {
        // The month passed in is 1-based. The result is read as the lunar month at index 1 and the
        // lunar day at index 2.
        int[] results = LunarCalendar.solarToLunar(year, month, day);
        int lunarDay = results[2];
        if (lunarDay == 1) {
            int lunarMonth = results[1];
            if (lunarMonth == 1) {
                underlineMark = true;
            }
            return true;
        }
        return false;
    }

    protected void initAttributes(Context context, AttributeSet attrs) {
        // Indexed by the 0-based Calendar.MONTH in setTime, so twelve entries are expected.
        monthNames = context.getResources().getStringArray(R.array.calendar_month_dec);
        setOnClickListener(this);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MonthItemView);

        // Each default applies when its attribute is unset.
        titleColor = a.getColor(R.styleable.MonthItemView_miv_titleColor, 0xff4A4A4A);
        dayColor = a.getColor(R.styleable.MonthItemView_miv_dayColor, 0xff4A4A4A);
        todayCircleColor = a.getColor(R.styleable.MonthItemView_miv_todayCircleColor, 0xffff5959);
        todayTextColor = a.getColor(R.styleable.MonthItemView_miv_todayTextColor, 0xffffffff);
        markColor = a.getColor(R.styleable.MonthItemView_miv_markColor, 0xffff5959);
        // Recycled after every color is read; the TypedArray must not be used afterwards.
        a.recycle();

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics);
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(titleColor);

        markRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, metrics);

        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float daySize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        dayPaint.setTextSize(daySize);
        dayPaint.setColor(dayColor);

        Rect bounds = new Rect();
        // Text heights are measured once from sample strings and reused for every draw.
        titlePaint.getTextBounds("1月", 0, 2, bounds);
        titleHeight = bounds.height();
        dayPaint.getTextBounds("15", 0, 2, bounds);
        dayHeight = bounds.height();
        // Example: if "15" measures 20 px wide, digitHalfWidth is 10, which is also used as the
        // width of any one-digit day.
        digitHalfWidth = bounds.width() / 2.0f;
        rowSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, metrics);
        titleSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, metrics);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        titlePaint.setColor(titleColor);
        // Drawing with the baseline at titleHeight puts the top of the title near the top of the
        // view.
        canvas.drawText(monthTitle, 0, titleHeight, titlePaint);

        // draw day of the month
        int height = getHeight();
        int width = getWidth();
        float dayWidth = width / 7.0f;
        float x = (firstDayOffset * dayWidth);
        // First row baseline: below the title height, the title spacing and one day-text height.
        float y = titleHeight + titleSpacing + dayHeight;
        int day = 1;
        while (day <= daysInMonth) {
            if (isToday(day)) {
                // The circle's diameter equals the cell width. Its center sits half a text height
                // above the baseline, shifted 1 px right and 1 px down.
                float circleRadius = dayWidth / 2.0f;
                // draw circle
                titlePaint.setColor(todayCircleColor);
                canvas.drawCircle(x + circleRadius + 1, y - dayHeight / 2.0f + 1, circleRadius, titlePaint);
            }
            // One-digit days use half the measured two-digit width, so both kinds of day center
            // within the cell.
            float digitWidth = day > 9 ? (digitHalfWidth * 2.0f) : digitHalfWidth;
            // draw the text in the center of the day cell
            float startx = x + (dayWidth - digitWidth) / 2.0f;
            dayPaint.setColor(dayColor);
            // todayPaint exists only after setTime has found the current month, which is also the
            // only case in which isToday returns true.
            canvas.drawText(String.valueOf(day), startx, y, isToday(day) ? todayPaint : dayPaint);

            // Today never gets the mark. The underline is 10 dp wide and 2 dp tall, starting 1.5
            // dp below the baseline; the dot is centered in the cell just below the text.
            if (!isToday(day) && day == markDay) {
                if (underlineMark) {
                    dayPaint.setColor(markColor);
                    canvas.drawRect(startx, y + dpToPx(1.5f), startx + dpToPx(10), y + dpToPx(1.5f) + dpToPx(2), dayPaint);
                } else {
                    dayPaint.setColor(markColor);
                    canvas.drawCircle(x + dayWidth / 2.0f, y + dpToPx(1.5f) + markRadius, markRadius, dayPaint);
                }
            }

            x += dayWidth;
            // Wraps after the Saturday column. With firstDayOffset 3, day 4 gives 7 % 7 == 0, so
            // day 5 starts the next row at x = 0.
            if ((firstDayOffset + day) % 7 == 0) {
                x = 0;
                y += (dayHeight + rowSpacing);
            }
            day++;
        }
    }

    protected boolean isToday(int day) {
        return isCurrentMonth && day == today;
    }

    public void setTime(long time) {
        this.time = time;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int month = cal.get(Calendar.MONTH);
        monthTitle = monthNames[month];
        daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Uses the weekday of the given time itself as the column of day 1, so callers pass a time
        // on the first of the month.
        firstDayOffset = cal.get(Calendar.DAY_OF_WEEK) - 1;

        int currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        // Cleared here so that a lunar new year found for an earlier month does not carry over.
        underlineMark = false;
        // Scans every day, and the last lunar month start found wins. For a lunar new year, the
        // marked day is that day; once one has been seen, later matches also mark their own day.
        // Otherwise the day before is marked: a lunar first on the 20th marks the 19th, and one on
        // the 1st gives 0, which marks nothing.
        for (int i = 1; i <= daysInMonth; i++) {
            if (isSpecialDate(currentYear, currentMonth + 1, i)) {
                if (underlineMark) {
                    markDay = i;
                } else {
                    markDay = i - 1;
                }
            }
        }

        // Reuses the same Calendar for the current date, to decide whether today falls in the
        // month shown.
        cal.clear();
        cal.setTimeInMillis(new Date().getTime());
        int todayYear = cal.get(Calendar.YEAR);
        int todayMonth = cal.get(Calendar.MONTH);
        isCurrentMonth = todayYear == currentYear && currentMonth == todayMonth;
        today = cal.get(Calendar.DAY_OF_MONTH);
        if (isCurrentMonth) {
            // Copies the size and style of the day paint, changing only the color.
            todayPaint = new Paint(dayPaint);
            todayPaint.setColor(todayTextColor);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
    }

    public void setMonthClickListener(MonthClickListener listener) {
    }

    public void setMonthTitleColor(int monthTitleColor) {
        // Takes effect at the next draw, since onDraw reapplies titleColor; this setter does not
        // request a redraw.
        this.titleColor = monthTitleColor;
    }

    public interface MonthClickListener {
    }
}
