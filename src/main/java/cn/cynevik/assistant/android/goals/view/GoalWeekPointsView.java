/*
 * Draws small colored markers below each of seven equal-width columns for a GoalRecord's per-day
 * goal lists, and reports taps on a column. setWeek stores the record, sets the current and
 * selected column from its period and asks for a redraw; the column rects get their width only
 * once onSizeChanged has run. onDraw passes the record's day lists through drawAllDays,
 * drawExtraPoints and drawPoints, which pick which entries to show, and drawPoint paints each
 * marker into the shared pointRectF. onTouchEvent maps a short tap to a column by its x position,
 * stores it as the selection and hands that day's list to onDayClick.
 */
package cn.cynevik.assistant.android.goals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import app.ext.CommonExtKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.goal2.GoalRecord;

import app.view.util.ResourceExtKt;

public final class GoalWeekPointsView extends View {
    private final Paint paint;
    private final float textSize = CommonExtKt.dpToPxFloat(13);
    /**
     * Half the side of a marker: each marker box is 2 * pointSize wide and tall, which is 4dp with
     * this value.
     */
    private final float pointSize = CommonExtKt.dpToPxFloat(2);
    private final String[] weekArray = ResourceExtKt.getStringArray2(R.array.goal_week_text);
    private final Rect weekRow = new Rect();
    private final RectF currentCellRect = new RectF();
    /**
     * One rect per weekday column, rebuilt in onSizeChanged; drawing anchors markers on their
     * bottom edge and centre, and taps are matched against their left and right edges.
     */
    private final RectF[] dayRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};

    /**
     * 两点之间的间距
     */
    private final float pointMargin = CommonExtKt.dpToPxFloat(2);

    /**
     * Reused for every marker in drawPoints, so each drawPoint call has to finish before the next
     * set call moves it.
     */
    private final RectF pointRectF = new RectF();
    private float cellWidth;
    private GoalRecord week;
    /**
     * -1 means no column; setWeek sets both this and currentIndex from the record's period, and a
     * tap replaces it.
     */
    private int selectIndex = -1;
    private int currentIndex = -1;
    /**
     * Position of the last ACTION_DOWN; the release compares its own position against it, and the
     * column is chosen from downX.
     */
    private float downX;
    private float downY;

    private final int touchSlop;

    private int currentBgColor;
    private int mainTextNormalColor;
    private int mainTextSelectedColor;
    private int selectedBgColor;
    private int weekTextColor;

    /**
     * Receives the tapped day's list and its column index; it is only invoked when non-null.
     */
    private Function2<? super ArrayList<GoalDay>, ? super Integer, Unit> onDayClick;

    public GoalWeekPointsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoalWeekPointsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // The five colors are read by index 0 to 4 of the GoalWeekView styleable, in the order of
        // the fields below; a missing attribute gives transparent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, cn.cynevik.assistant.android.R.styleable.GoalWeekView);
        currentBgColor = typedArray.getColor(0, Color.TRANSPARENT);
        mainTextNormalColor = typedArray.getColor(1, Color.TRANSPARENT);
        mainTextSelectedColor = typedArray.getColor(2, Color.TRANSPARENT);
        selectedBgColor = typedArray.getColor(3, Color.TRANSPARENT);
        weekTextColor = typedArray.getColor(4, Color.TRANSPARENT);

        typedArray.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Fills the box with the goal's color: a circle when the day is a success, a square otherwise.
     */
    private void drawPoint(Canvas canvas, RectF rectF, GoalDay goalDay) {
        paint.setColor(goalDay.getGoal().getColor());
        paint.setStyle(Paint.Style.FILL);
        if (goalDay.isStateSuccess()) {
            canvas.drawOval(rectF, paint);
        } else {
            canvas.drawRect(rectF, paint);
        }
    }

    private void drawPoints(Canvas canvas, RectF dayRect, List<GoalDay> list) {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // keep only days with a positive goal time
        List<GoalDay> timedList = new ArrayList<>();
        for (GoalDay item : list) {
            if (item.getGoalTime() != null && item.getGoalTime() > 0) {
                timedList.add(item);
            }
        }
        list = timedList;
        // With two or more timed entries only the successes are shown; if none succeeded, only the
        // first timed entry is kept, so three failed goals show a single square.
        if (list.size() > 1) {
            List<GoalDay> successList = new ArrayList<>();
            for (GoalDay goalDay : list) {
                if (goalDay.isStateSuccess()) {
                    successList.add(goalDay);
                }
            }
            if (successList.isEmpty()) {
                list = list.subList(0, 1);
            } else {
                list = successList;
            }
        }

        // No timed entries means no markers for this day.
        if (list.isEmpty()) {
            return;
        }
        // Markers sit below dayRect.bottom in rows 2 * pointSize tall, the second row starting
        // pointMargin lower; up to four use two columns split around centerX, five or more use
        // three columns with the middle one centred on centerX.
        switch (list.size()) {
            case 1:
                pointRectF.set(dayRect.centerX() - pointSize, dayRect.bottom, dayRect.centerX() + pointSize, dayRect.bottom + 2 * pointSize);
                drawPoint(canvas, pointRectF, list.get(0));
                break;

            case 2:
                // With pointSize and pointMargin both 2dp, the left marker spans centerX - 5dp to
                // centerX - 1dp and the right one centerX + 1dp to centerX + 5dp, leaving a 2dp
                // gap.
                pointRectF.set(dayRect.centerX() - 2 * pointSize - pointMargin / 2, dayRect.bottom, dayRect.centerX() - pointMargin / 2, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(0));

                pointRectF.set(dayRect.centerX() + pointMargin / 2, dayRect.bottom, dayRect.centerX() + pointMargin / 2 + 2 * pointSize, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(1));
                break;

            case 3:
                pointRectF.set(dayRect.centerX() - 2 * pointSize - pointMargin / 2, dayRect.bottom, dayRect.centerX() - pointMargin / 2, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(0));

                pointRectF.set(dayRect.centerX() + pointMargin / 2, dayRect.bottom, dayRect.centerX() + pointMargin / 2 + 2 * pointSize, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(1));

                // The third marker goes under the first, leaving the right slot of the second row
                // empty.
                pointRectF.set(dayRect.centerX() - 2 * pointSize - pointMargin / 2, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() - pointMargin / 2, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(2));
                break;

            case 4:
                pointRectF.set(dayRect.centerX() - 2 * pointSize - pointMargin / 2, dayRect.bottom, dayRect.centerX() - pointMargin / 2, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(0));

                pointRectF.set(dayRect.centerX() + pointMargin / 2, dayRect.bottom, dayRect.centerX() + pointMargin / 2 + 2 * pointSize, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(1));

                pointRectF.set(dayRect.centerX() - 2 * pointSize - pointMargin / 2, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() - pointMargin / 2, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(2));

                pointRectF.set(dayRect.centerX() + pointMargin / 2, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() + pointMargin / 2 + 2 * pointSize, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(3));
                break;

            case 5:
                // Three columns: the left spans centerX - 8dp to centerX - 4dp, the middle centerX
                // - 2dp to centerX + 2dp, the right centerX + 4dp to centerX + 8dp, each 2dp apart
                // with the values above.
                pointRectF.set(dayRect.centerX() - 3 * pointSize - pointMargin, dayRect.bottom, dayRect.centerX() - pointSize - pointMargin, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(0));

                pointRectF.set(dayRect.centerX() - pointSize, dayRect.bottom, dayRect.centerX() + pointSize, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(1));

                pointRectF.set(dayRect.centerX() - 3 * pointSize - pointMargin, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() - pointSize - pointMargin, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(2));

                pointRectF.set(dayRect.centerX() - pointSize, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() + pointSize, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(3));

                // The fifth marker takes the top-right slot, so the bottom-right slot stays empty.
                pointRectF.set(dayRect.centerX() + pointSize + pointMargin, dayRect.bottom, dayRect.centerX() + pointSize + pointMargin + 2 * pointSize, dayRect.bottom + 2 * pointSize);
                drawPoint(canvas, pointRectF, list.get(4));
                break;
            // Six or more entries fill the whole three-by-two grid; entries after the sixth are
            // not drawn.
            default:
                pointRectF.set(dayRect.centerX() - 3 * pointSize - pointMargin, dayRect.bottom, dayRect.centerX() - pointSize - pointMargin, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(0));

                pointRectF.set(dayRect.centerX() - pointSize, dayRect.bottom, dayRect.centerX() + pointSize, dayRect.bottom + pointSize * 2);
                drawPoint(canvas, pointRectF, list.get(1));

                pointRectF.set(dayRect.centerX() - 3 * pointSize - pointMargin, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() - pointSize - pointMargin, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(2));

                pointRectF.set(dayRect.centerX() - pointSize, dayRect.bottom + pointMargin + 2 * pointSize, dayRect.centerX() + pointSize, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(3));

                pointRectF.set(dayRect.centerX() + pointSize + pointMargin, dayRect.bottom, dayRect.centerX() + pointSize + pointMargin + 2 * pointSize, dayRect.bottom + 2 * pointSize);
                drawPoint(canvas, pointRectF, list.get(4));

                pointRectF.set(dayRect.centerX() + pointSize + pointMargin, dayRect.bottom + 2 * pointSize + pointMargin, dayRect.centerX() + pointSize + pointMargin + 2 * pointSize, dayRect.bottom + pointMargin + 4 * pointSize);
                drawPoint(canvas, pointRectF, list.get(5));
                break;
        }
    }

    /**
     * The first entry of a day's list is skipped and only entries from index 1 on go to
     * drawPoints, so a list of zero or one entry draws nothing.
     */
    private void drawExtraPoints(Canvas canvas, ArrayList<GoalDay> dayList, RectF dayRect,
                                 boolean isCurrent, boolean isSelected) {
        if (dayList.size() > 1) {
            // 这里是额外的点
            List<GoalDay> list = dayList.subList(1, dayList.size());
            drawPoints(canvas, dayRect, list);
        }
    }

    /**
     * List i is drawn against dayRects[i], so weekDays is expected to hold at most seven lists.
     */
    private void drawAllDays(Canvas canvas, ArrayList<GoalDay>[] weekDays, RectF[] dayRects) {
        canvas.save();
        int i = 0;
        for (ArrayList<GoalDay> weekDay : weekDays) {
            drawExtraPoints(canvas, weekDay, dayRects[i], i == currentIndex, i == selectIndex);
            i++;
        }
        canvas.restore();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setWeek has supplied a record whose getDayLists returns a
        // non-null array.
        if (canvas != null) {
            GoalRecord week = this.week;
            if (week != null) {
                ArrayList<GoalDay>[] dayLists = week.getDayLists();
                if (dayLists != null) {
                    drawAllDays(canvas, dayLists, dayRects);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spans the full width at the height of the goal_week_text_row_height dimension; it is
        // only exposed through getWeekRow.
        weekRow.set(0, 0, w, CommonExtKt.getDimensionPixelSizeRes(R.dimen.goal_week_text_row_height));

        // With w = 700 px each column is 100 px wide, so column 3 spans 300 to 400.
        cellWidth = w / 7F;
        float dayViewTop = ResourceExtKt.dpToPx(5) + 0.0F;
        for (int i = 0; i < 7; i++) {
            // Day rects are only 5dp tall from the top. The markers are laid out starting at their
            // bottom edge; taps are hit-tested against their columns only, at any height.
            dayRects[i].set(i * cellWidth, 0, (i + 1) * cellWidth, dayViewTop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // performClick runs on each press, before any movement check.
                    performClick();
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_UP:
                // A cancel is handled like a release: it too selects a column if the finger stayed
                // within touchSlop.
                case MotionEvent.ACTION_CANCEL:
                    final float distanceX = event.getX() - downX;
                    final float distanceY = event.getY() - downY;

                    // Both axes must move less than touchSlop pixels; with a slop of 16 px, a move
                    // of 10 px right and 20 px down is not a tap.
                    if (Math.abs(distanceX) < touchSlop && Math.abs(distanceY) < touchSlop) {
                        int idx = 0;
                        for (RectF dayRect : dayRects) {
                            // Columns are half-open, so with 100 px cells a press at x = 200
                            // selects column 2, not 1; the press position is tested, not the
                            // release.
                            if (dayRect.left <= downX && downX < dayRect.right) {
                                selectIndex = idx;
                                if (onDayClick != null && week != null && week.getDayLists() != null) {
                                    // The listener gets the day list at the tapped index, and is
                                    // only called once week and its day lists are set.
                                    onDayClick.invoke(week.getDayLists()[idx], idx);
                                }
                                // Redraws so the new selection shows even when no listener is set.
                                invalidate();
                            }
                            idx++;
                        }
                    }
                    break;
            }
        }

        // Returning true claims the gesture, which is what lets the view receive the later UP or
        // CANCEL event.
        return true;
    }

    public void setWeek(GoalRecord week) {
        this.week = week;
        // The record's period is used as the column index of the current day; a null record sets
        // both indices to -1, so no column is current or selected.
        currentIndex = this.week != null ? this.week.getPeriod() : -1;
        selectIndex = currentIndex;
        invalidate();
    }


    public float getCellWidth() {
        return cellWidth;
    }

    /**
     * The next onSizeChanged overwrites this value, and the day rects are not rebuilt from it.
     */
    public void setCellWidth(float cellWidth) {
        this.cellWidth = cellWidth;
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Does not redraw; the value reaches drawExtraPoints on the next draw.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Does not redraw; a later tap or setWeek replaces this value.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * The color setters store the value without redrawing.
     */
    public void setMainTextNormalColor(int mainTextNormalColor) {
        this.mainTextNormalColor = mainTextNormalColor;
    }

    public void setMainTextSelectedColor(int mainTextSelectedColor) {
        this.mainTextSelectedColor = mainTextSelectedColor;
    }

    public final int getSelectedBgColor() {
        return selectedBgColor;
    }

    public void setSelectedBgColor(int selectedBgColor) {
        this.selectedBgColor = selectedBgColor;
    }

    public int getWeekTextColor() {
        return weekTextColor;
    }

    public void setWeekTextColor(int weekTextColor) {
        this.weekTextColor = weekTextColor;
    }

    public void setCurrentBgColor(int currentBgColor) {
        this.currentBgColor = currentBgColor;
    }

    public final int getCurrentBgColor() {
        return currentBgColor;
    }

    public final float getDownX() {
        return downX;
    }

    public final void setDownX(float downX) {
        this.downX = downX;
    }

    public final float getDownY() {
        return downY;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    public final int getMTouchSlop() {
        return touchSlop;
    }

    public final int getMainTextNormalColor() {
        return mainTextNormalColor;
    }

    public final int getMainTextSelectedColor() {
        return mainTextSelectedColor;
    }

    @SuppressWarnings("unchecked")
    public final Function2<ArrayList<GoalDay>, Integer, Unit> getOnDayClick() {
        // A listener that accepts ArrayList<GoalDay> and Integer can be called with exactly those
        // types, so the unchecked cast through the raw type returns the same object with exact
        // argument types.
        return (Function2<ArrayList<GoalDay>, Integer, Unit>) (Function2) onDayClick;
    }

    public final void setOnDayClick(Function2<? super ArrayList<GoalDay>, ? super Integer, Unit> function2) {
        this.onDayClick = function2;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final float getPointMargin() {
        return pointMargin;
    }

    /**
     * Returns the shared marker rect, which drawPoints overwrites for every marker.
     */
    public final RectF getPointRectF() {
        return pointRectF;
    }

    public final GoalRecord getWeek() {
        return week;
    }

    public final String[] getWeekArray() {
        return weekArray;
    }

    public final Rect getWeekRow() {
        return weekRow;
    }

    public final RectF getCurrentCellRect() {
        return currentCellRect;
    }

    /**
     * Returns the live array, so changes made by callers affect drawing and tap matching until the
     * next size change.
     */
    public final RectF[] getDayRects() {
        return dayRects;
    }
}
