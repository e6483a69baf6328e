/*
 * Draws a week of DayState cells from the WeekDays it is given, using each day's flags, date text,
 * text and items. The today flag serves as the highlight: highlight sets it on exactly one day and
 * clears it on the rest, and getDay reads it back. A tap and setSelectedDay both go through
 * highlight before the view redraws.
 */
package com.wm.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.calendar2.DayState;
import app.calendar2.WeekDays;

/**
 * One week as seven cells: weekday, day of month and the lunar or festival text. The highlighted
 * day (its today flag) gets a filled circle, the real today (its selected flag) a ring, and a day
 * with items a dot. A tap highlights the tapped day and reports it.
 */
public class WeekView extends View {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to the first entry.
     */
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private WeekDays week;
    private OnWeekSelectedListener listener;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWeek(WeekDays week) {
        this.week = week;
        invalidate();
    }

    public WeekDays getWeek() {
        return week;
    }

    /**
     * Highlights the day of the given time when this week holds it.
     */
    public void setSelectedDay(long timeInMillis) {
        if (week == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        DayState match = null;
        for (DayState day : week.days) {
            // DayState months are compared with Calendar.MONTH plus one, so they count from 1; the
            // time of day is ignored. A time outside the week leaves the highlight unchanged.
            if (day.getDate().getYear() == c.get(Calendar.YEAR) && day.getDate().getMonth() == c.get(Calendar.MONTH) + 1
                    && day.getDate().getDay() == c.get(Calendar.DAY_OF_MONTH)) {
                match = day;
            }
        }
        if (match != null) {
            highlight(match);
        }
    }

    /**
     * The highlighted day, or null.
     */
    public DayState getDay() {
        if (week == null) {
            return null;
        }
        for (DayState day : week.days) {
            if (day.isToday()) {
                return day;
            }
        }
        return null;
    }

    public void refresh() {
        invalidate();
    }

    public void setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        this.listener = listener;
    }

    private void highlight(DayState selected) {
        for (DayState day : week.days) {
            day.setToday(day == selected);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 64 dp, which the height spec can override; the fixed text and circle positions
        // in onDraw all fall within those 64 dp.
        int height = resolveSize((int) (64 * density), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (week == null) {
            return;
        }
        float cellWidth = getWidth() / 7F;
        for (int col = 0; col < 7; col++) {
            DayState day = week.days[col];
            float cx = cellWidth * col + cellWidth / 2;
            Calendar c = Calendar.getInstance();
            // The DayState month is 1-based, so one is taken off for Calendar; the calendar is
            // used only to find the weekday.
            c.set(day.getDate().getYear(), day.getDate().getMonth() - 1, day.getDate().getDay());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(11 * density);
            canvas.drawText(WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1], cx, 14 * density, paint);
            float cy = 34 * density;
            if (day.isToday()) {
                paint.setColor(0xFF2F80ED);
                // The circle is centred 5 dp above the date baseline at 34 dp, with radius 14 dp,
                // so it spans 15 dp to 43 dp down the cell.
                canvas.drawCircle(cx, cy - 5 * density, 14 * density, paint);
            } else if (day.isSelected()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(0xFF2F80ED);
                canvas.drawCircle(cx, cy - 5 * density, 14 * density, paint);
                // Style goes back to fill because the date text and dot below use this same paint.
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(day.isToday() ? Color.WHITE : Color.BLACK);
            paint.setTextSize(15 * density);
            canvas.drawText(day.getDateText(), cx, cy, paint);
            String text = day.getText();
            if (text != null) {
                paint.setColor(Color.GRAY);
                paint.setTextSize(9 * density);
                canvas.drawText(text, cx, 56 * density, paint);
            }
            // The dot shows when the day is flagged selectable or has any items.
            if (day.isSelectable() || !day.getSchemes().isEmpty()) {
                paint.setColor(0xFFFF9800);
                canvas.drawCircle(cx, 61 * density, 2 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (week == null) {
            // Returning false with no week declines the down, so the rest of that gesture is not
            // delivered here.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The column is x over the cell width, clamped to 0..6; e.g. width 700 and x 350 give
            // 3, and an x past the right edge gives 6.
            int col = Math.max(0, Math.min(6, (int) (event.getX() / (getWidth() / 7F))));
            DayState day = week.days[col];
            highlight(day);
            if (listener != null) {
                listener.onWeekSelected(day);
            }
            // The listener has already been told, and the highlight already moved, before
            // performClick runs.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(DayState day);
    }
}
