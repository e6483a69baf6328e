/*
 * Draws one week as a row of seven weekday labels above seven day cells, each showing the day
 * number of the first entry in that day's list. setWeek supplies the record and resets both the
 * highlighted (current) and selected index. onSizeChanged splits the width into seven equal
 * columns and fills dayRects, which both onDraw and onTouchEvent read, so taps only hit once a
 * size is set. A tap inside a cell updates selectIndex, reports that day's list and index to
 * onDayClick, and redraws. All drawing shares one Paint whose colour, size and style are reset
 * before each use.
 */
package cn.cynevik.assistant.android.goals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.functions.Function2;

import app.ext.CommonExtKt;

import app.goal2.GoalRecord;

import java.util.ArrayList;

import kotlin.Unit;

import app.view.util.ResourceExtKt;

public final class GoalWeekView extends View {
    private int weekTextColor;
    private int mainTextNormalColor;
    private int mainTextSelectedColor;
    private int currentBgColor;
    private int selectedBgColor;

    private final float circleRadius = CommonExtKt.dpToPxFloat(15);
    private final float rowPadding = CommonExtKt.dpToPxFloat(2);

    /**
     * Labels are drawn in array order, one per column, so the array is expected to hold no more
     * than seven entries.
     */
    private final String[] weekArray = ResourceExtKt.getStringArray2(R.array.goal_week_text);
    private final Rect weekRow = new Rect();
    /**
     * One hit and drawing rectangle per weekday, indexed 0 to 6 like the week's day lists.
     */
    private final RectF[] dayRects = new RectF[]{
            new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF()
    };
    private float cellWidth;

    /**
     * Scratch rectangle reused for every highlighted circle so onDraw allocates nothing.
     */
    private final RectF currentCellRect = new RectF();

    private final RectF pointRectF = new RectF();
    private final float pointMargin = CommonExtKt.dpToPxFloat(2);

    private GoalRecord week;
    /**
     * -1 means no selection; otherwise it indexes the week's day lists.
     */
    private int selectIndex = -1;
    private int currentIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    private float downX;
    private float downY;
    private final int touchSlop;

    private Function2<? super ArrayList<GoalDay>, ? super Integer, Unit> onDayClick;

    // Both the current and the selected day start at the week's current index.
    public final void setWeek(GoalRecord goalRecord) {
        week = goalRecord;
        currentIndex = week != null ? week.getPeriod() : -1;
        selectIndex = currentIndex;
        invalidate();
    }

    /**
     * With no selection or no week, an empty new list is returned instead of indexing the array.
     */
    public final ArrayList<GoalDay> getSelectedDays() {
        if (selectIndex == -1 || week == null) {
            return new ArrayList<GoalDay>();
        }
        return week.getDayLists()[selectIndex];
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        drawWeekText(canvas, weekRow);
        // The weekday labels are drawn even before a week is set; day cells need both a record and
        // its day lists.
        if (week != null) {
            ArrayList<GoalDay>[] dayLists = week.getDayLists();
            if (dayLists != null) {
                drawDays(canvas, dayLists, dayRects);
            }
        }
    }

    @Override protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The label row spans the full width and has a fixed height from resources; day cells
        // start directly below it.
        weekRow.set(0, 0, width, CommonExtKt.getDimensionPixelSizeRes(R.dimen.goal_week_text_row_height));
        // Example: a width of 700 gives cells 100 wide, so dayRects[2] spans x 200 to 300.
        cellWidth = width / (float) 7;
        float dimen = (float) weekRow.height();
        float bottom = dimen + CommonExtKt.getDimensionPixelSizeRes(R.dimen.goal_week_day_text_row_height);
        for (int i = 0; i < 7; i++) {
            dayRects[i].set(cellWidth * (float) i, dimen, cellWidth * (float) (i + 1), bottom);
        }
    }

    /**
     * Every event is consumed by returning true, so the view keeps getting the up event after its
     * down.
     */
    @Override public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    performClick();
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    float motionEventX = motionEvent.getX() - downX;
                    float motionEventY = motionEvent.getY() - downY;
                    // Only a tap that stayed within the touch slop selects a day.
                    if (Math.abs(motionEventX) < touchSlop && Math.abs(motionEventY) < touchSlop) {
                        int i = 0;
                        // The test uses the down position, not the up one. Adjacent rectangles
                        // share edges, and RectF.contains excludes the right edge, so at most one
                        // cell matches.
                        for (RectF rectF : dayRects) {
                            if (rectF.contains(downX, downY)) {
                                selectIndex = i;
                                Function2<? super ArrayList<GoalDay>, ? super Integer, Unit> listener = onDayClick;
                                // selectIndex changes even when there is no listener or no day
                                // lists; only the callback is skipped.
                                if (listener != null && week != null && week.getDayLists() != null) {
                                    ArrayList<GoalDay> arrayList = week.getDayLists()[i];
                                    listener.invoke(arrayList, i);
                                }
                                invalidate();
                            }
                            i++;
                        }
                    }
                    break;
            }
        }
        return true;
    }

    private final void drawWeekText(Canvas canvas, Rect rect) {
        paint.setColor(weekTextColor);
        paint.setTextSize(CommonExtKt.dpToPxFloat(11));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float descent = fontMetrics.descent;
        // Ascent is negative, so with ascent -10 and descent 3 the offset is 13/2 - 3 = 3.5,
        // putting the text's middle on the row's vertical centre.
        float baseline = (((fontMetrics.descent - fontMetrics.ascent) / 2) - descent) + (((float) rect.centerY()));
        canvas.save();
        for (int i = 0; i < weekArray.length; i++) {
            String label = weekArray[i];
            // Each label is centred in its column: column start plus half a cell, minus half the
            // text width.
            canvas.drawText(label, (((float) i) * cellWidth) + (cellWidth / 2) - (paint.measureText(label) / 2),
                    baseline, paint);
        }
        canvas.restore();
    }

    /**
     * dayLists may hold at most seven entries, since each index also picks a rectangle from rects.
     */
    private final void drawDays(Canvas canvas, ArrayList<GoalDay>[] dayLists, RectF[] rects) {
        canvas.save();
        int i = 0;
        for (ArrayList<GoalDay> dayList : dayLists) {
            int next = i + 1;
            drawDay(canvas, dayList, rects[i], i == currentIndex, i == selectIndex);
            i = next;
        }
        canvas.restore();
    }

    /**
     * Each list must hold at least one entry, because its first element supplies the number shown.
     */
    private final void drawDay(Canvas canvas, ArrayList<GoalDay> arrayList, RectF rectF,
                               boolean isCurrent, boolean isSelected) {
        paint.setTextSize(CommonExtKt.dpToPxFloat(18));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float descent = fontMetrics.descent;
        float baselineOffset = (((fontMetrics.descent - fontMetrics.ascent) / 2) - descent);
        float centerY = (float) rectF.centerY();
        float measureText = paint.measureText(String.valueOf(arrayList.get(0).getDay()));
        float centerX = rectF.centerX() - (measureText / 2);
        // The circle is centred on the cell with a fixed 15 dp radius, whatever the cell's size.
        if (isCurrent || isSelected) {
            currentCellRect.set(rectF.centerX() - circleRadius , centerY - circleRadius,
                    rectF.centerX() + circleRadius, centerY + circleRadius);
            drawCircle(canvas, currentCellRect, isCurrent, isSelected);
        }
        Paint localPaint = paint;
        if (isSelected) {
            localPaint.setColor(mainTextSelectedColor);
        } else {
            localPaint.setColor(mainTextNormalColor);
        }
        // FILL is reset here because drawCircle may have left the shared paint in STROKE style.
        localPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(String.valueOf(arrayList.get(0).getDay()), centerX, baselineOffset + centerY, paint);
    }

    // The current day gets an outline, the selected day a filled circle.
    private final void drawCircle(Canvas canvas, RectF rectF, boolean isCurrent, boolean isSelected) {
        Paint localPaint = paint;
        if (isCurrent) {
            localPaint.setStyle(Paint.Style.STROKE);
            localPaint.setColor(currentBgColor);
            localPaint.setStrokeWidth(CommonExtKt.dpToPxFloat(0.5f));
        }
        // Applied after the current-day settings, so a day that is both current and selected ends
        // up filled in the selected colour.
        if (isSelected) {
            localPaint.setStyle(Paint.Style.FILL);
            localPaint.setColor(selectedBgColor);
        }
        canvas.drawOval(rectF, paint);
    }

    public GoalWeekView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Colours are read by attribute position 0 to 4; a missing attribute yields 0. The array
        // is recycled once read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet,
                cn.cynevik.assistant.android.R.styleable.GoalWeekView);
        currentBgColor = typedArray.getColor(0, 0);
        mainTextNormalColor =
                typedArray.getColor(1, 0);
        mainTextSelectedColor = typedArray.getColor(
                2, 0);
        selectedBgColor = typedArray.getColor(3,
                0);
        weekTextColor = typedArray.getColor(4, 0);
        typedArray.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public GoalWeekView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final int getWeekTextColor() {
        return weekTextColor;
    }

    public final int getMainTextNormalColor() {
        return mainTextNormalColor;
    }

    public final int getMainTextSelectedColor() {
        return mainTextSelectedColor;
    }

    public final int getCurrentBgColor() {
        return currentBgColor;
    }

    public final int getSelectedBgColor() {
        return selectedBgColor;
    }

    public final String[] getWeekArray() {
        return weekArray;
    }

    public final Rect getWeekRow() {
        return weekRow;
    }

    public final RectF[] getDayRects() {
        return dayRects;
    }

    public final float getCellWidth() {
        return cellWidth;
    }

    /**
     * Overwritten by the next onSizeChanged; dayRects is not rebuilt here.
     */
    public final void setCellWidth(float f) {
        cellWidth = f;
    }

    public final RectF getCurrentCellRect() {
        return currentCellRect;
    }

    public final RectF getPointRectF() {
        return pointRectF;
    }

    public final float getPointMargin() {
        return pointMargin;
    }

    public final GoalRecord getWeek() {
        return week;
    }

    public final int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Takes effect on the next draw; getSelectedDays indexes the day lists with it, so it must be
     * -1 or a valid index.
     */
    public final void setSelectIndex(int i) {
        selectIndex = i;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentIndex(int i) {
        currentIndex = i;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final float getDownX() {
        return downX;
    }

    public final void setDownX(float f) {
        downX = f;
    }

    public final float getDownY() {
        return downY;
    }

    public final void setDownY(float f) {
        downY = f;
    }

    public final int getMTouchSlop() {
        return touchSlop;
    }

    /**
     * The stored listener has wildcard types; this unchecked cast exposes it with exact types.
     */
    @SuppressWarnings("unchecked")
    public final Function2<ArrayList<GoalDay>, Integer, Unit> getOnDayClick() {
        return (Function2<ArrayList<GoalDay>, Integer, Unit>) (Function2) this.onDayClick;
    }

    public final void setOnDayClick(Function2<? super ArrayList<GoalDay>, ? super Integer, Unit> listener) {
        onDayClick = listener;
    }

    /**
     * The colour setters only store values; the new colour appears on the next draw.
     */
    public final void setWeekTextColor(int i) {
        weekTextColor = i;
    }

    public final void setMainTextNormalColor(int i) {
        mainTextNormalColor = i;
    }

    public final void setMainTextSelectedColor(int i) {
        mainTextSelectedColor = i;
    }

    public final void setCurrentBgColor(int i) {
        currentBgColor = i;
    }

    public final void setSelectedBgColor(int i) {
        selectedBgColor = i;
    }
}
