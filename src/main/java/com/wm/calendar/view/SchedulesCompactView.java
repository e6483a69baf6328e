/*
 * Lays the week's visible items out into rectangles when measured, draws them from those
 * rectangles and hit-tests taps against them. drawn and rects are parallel lists filled together
 * in layoutItems, so index i in one matches index i in the other. onDraw, onTouchEvent and
 * hasContentBelow all read whatever the last measure left.
 */
package com.wm.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.calendar2.DayState;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;

/**
 * A week's items as a compact list: one column a day with a row per item, so every item shows
 * whatever its time. Subscriptions (flag 2), reminders (3) and plans (4) show only while their
 * switch is on. A tap on a row reports its item.
 */
public class SchedulesCompactView extends View {
    private static final int ROW_HEIGHT_DP = 24;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<Scheme> drawn = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();
    private WeekDays week;
    private boolean drawBookInfo = true;
    private boolean drawReminderInfo = true;
    private boolean drawPlanInfo = true;
    private OnItemClickListener clickListener;

    public SchedulesCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.WHITE);
    }

    public void setWeek(WeekDays week) {
        this.week = week;
        // The row count may change with the week, so the view is measured again, which rebuilds
        // the rectangles before the next draw.
        requestLayout();
        invalidate();
    }

    public void setDrawBookInfo(boolean draw) {
        // Takes effect at the next measure, since only layoutItems reads the switch.
        drawBookInfo = draw;
    }

    public void setDrawReminderInfo(boolean draw) {
        drawReminderInfo = draw;
    }

    public void setDrawPlanInfo(boolean draw) {
        drawPlanInfo = draw;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Whether a row ends below the given y, in this view's coordinates.
     */
    public boolean hasContentBelow(int y) {
        for (RectF rect : rects) {
            if (rect.bottom > y) {
                return true;
            }
        }
        return false;
    }

    private boolean isShown(Scheme scheme) {
        switch (scheme.getFlags()) {
            case 2:
                return drawBookInfo;
            case 3:
                return drawReminderInfo;
            case 4:
                return drawPlanInfo;
            default:
                // Any flag other than 2, 3 and 4 is shown whatever the switches say.
                return true;
        }
    }

    private int layoutItems(int width) {
        drawn.clear();
        // Both lists are emptied before the null check, so with no week nothing is drawn or hit
        // and the height measures zero.
        rects.clear();
        int maxRows = 0;
        if (week == null) {
            return 0;
        }
        float columnWidth = width / 7F;
        float rowHeight = ROW_HEIGHT_DP * density;
        for (int col = 0; col < 7; col++) {
            DayState day = week.days[col];
            int row = 0;
            for (Scheme scheme : day.getSchemes()) {
                if (!isShown(scheme)) {
                    continue;
                }
                drawn.add(scheme);
                // Each rectangle is inset by one dp on every side to leave a gap; e.g. with
                // density 2 and width 700, the second item in column 2 spans x 202 to 298 and y 50
                // to 94.
                rects.add(new RectF(col * columnWidth + density, row * rowHeight + density,
                        (col + 1) * columnWidth - density, (row + 1) * rowHeight - density));
                // row counts only shown items, so a hidden item leaves no gap in its column.
                row++;
            }
            maxRows = Math.max(maxRows, row);
        }
        return maxRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = layoutItems(width);
        // The height asked for is the tallest column's rows times the row height, e.g. three rows
        // at density 2 ask for 144 px; resolveSize lets an exact or smaller at-most spec win.
        setMeasuredDimension(width, resolveSize((int) (rows * ROW_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < drawn.size(); i++) {
            Scheme scheme = drawn.get(i);
            RectF rect = rects.get(i);
            // Gray stands in for an item with no color; the title is cut with an ellipsis to the
            // rectangle's width less 2 dp a side, with its baseline 4 dp below the middle.
            paint.setColor(scheme.getColor() == 0 ? Color.GRAY : scheme.getColor());
            canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
            String title = scheme.getTitle() == null ? "" : scheme.getTitle();
            CharSequence text = TextUtils.ellipsize(title, textPaint, rect.width() - 4 * density, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), rect.left + 2 * density, rect.centerY() + 4 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting is checked, and the first rectangle containing it wins;
        // rectangles never overlap because each column stacks its rows.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < rects.size(); i++) {
                if (rects.get(i).contains(event.getX(), event.getY())) {
                    if (clickListener != null) {
                        clickListener.onItemClick(drawn.get(i));
                    }
                    performClick();
                    return true;
                }
            }
        }
        // Every event is consumed, the down included, so the view keeps receiving the gesture
        // until the up arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnItemClickListener {
        void onItemClick(Scheme scheme);
    }
}
