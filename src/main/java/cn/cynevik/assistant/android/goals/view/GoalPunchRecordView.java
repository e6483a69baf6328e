/*
 * Draws a one-month goal check-in calendar as a grid of seven columns and as many week rows as the
 * month needs, with a coloured circle and day number for each day of the month. setYearMonth fixes
 * the month and moves startCalendar back to the first cell of the grid. setDays supplies the
 * GoalDay records matched against each date. Each onDraw walks the grid from startCalendar, picks
 * a state per date, paints it and rebuilds dayHitAreas. onTouchEvent then uses dayHitAreas to
 * report a tapped day's state and record to onDayClick.
 */
package cn.cynevik.assistant.android.goals.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;

import cn.cynevik.assistant.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.functions.Function2;

import app.util.DateUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.ext.CommonExtKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.view.util.ResourceExtKt;

public final class GoalPunchRecordView extends View {

    /**
     * Pixel distance a finger may move between down and up and still count as a tap, read from the
     * platform ViewConfiguration.
     */
    private final int touchSlop;
    private final Paint paint = new Paint(5);
    private int weekNum;
    private int month;
    private int year;
    private int selectedCol = -1;
    private int selectedRow = -1;
    private int lastRow = -1;
    private int lastCol = -1;
    private final Calendar startCalendar = Calendar.getInstance();
    /**
     * Rebuilt on every draw with one entry per drawn day: its state code, its cell rectangle and
     * its matching GoalDay, or null when none matched; touch handling reads it.
     */
    private final ArrayList<Triple<Integer, Rect, GoalDay>> dayHitAreas = new ArrayList<>();
    private List<GoalDay> days = new ArrayList<>();
    private float downX;
    private float downY;
    /**
     * Set true by setDays; nothing in this view reads it.
     */
    private boolean installed;
    private Function2<? super Integer, ? super GoalDay, Unit> onDayClick;

    @ColorInt
    private int textColorNone;

    @ColorInt
    private int textColorFuture;

    @ColorInt
    private int textColorSuccess;

    @ColorInt
    private int textColorFail;

    @ColorInt
    private int circleColorNone;

    @ColorInt
    private int circleColorFuture;

    @ColorInt
    private int circleColorFail;

    @ColorInt
    private int circleColorSuccess;

    @ColorInt
    private int todayColor;

    @SuppressWarnings("unused")
    public static final Companion Companion = new Companion(null);

    public GoalPunchRecordView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Each colour falls back to 0 when the attribute is absent from the layout or style.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GoalPunchRecordView);
        textColorNone = ta.getColor(5, 0);
        textColorFuture = ta.getColor(3, 0);
        textColorSuccess = ta.getColor(7, 0);
        textColorFail = ta.getColor(1, 0);
        circleColorNone = ta.getColor(4, 0);
        circleColorFuture = ta.getColor(2, 0);
        circleColorFail = ta.getColor(0, 0);
        circleColorSuccess = ta.getColor(6, 0);
        todayColor = ta.getColor(8, 0);
        ta.recycle();
    }

    public /* synthetic */ GoalPunchRecordView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 of defaultsMask replaces attributeSet with null and bit 4 replaces defStyleAttr
        // with 0.
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public GoalPunchRecordView(@NotNull Context context, @Nullable AttributeSet attrs) {
        // Mask 4 forces defStyleAttr to 0 and keeps the given attrs.
        this(context, attrs, 0, 4, null);
    }

    private final void drawStatusCircle(Canvas canvas, int status, Rect circleRect, int row, int col) {
        paint.setStyle(Paint.Style.FILL);
        // States 3 (future) and 4 (no record) both fall to the default branch and share the future
        // colour.
        paint.setColor(switch (status) {
            case 0 -> circleColorNone;
            case 1 -> circleColorFail;
            case 2 -> circleColorSuccess;
            default -> circleColorFuture;
        });
        // The 14dp radius fills the 28dp square circleRect that drawDay builds.
        canvas.drawCircle(circleRect.centerX(), circleRect.centerY(), CommonExtKt.dpToPxFloat(14), paint);
    }

    private final void drawDayText(Calendar calendar, int status, Canvas canvas, Rect dayTextRect, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(ResourceExtKt.dpToPx(14));
        paint.setColor(switch (status) {
            case 0 -> textColorNone;
            case 1 -> textColorFail;
            case 2 -> textColorSuccess;
            default -> textColorFuture;
        });
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float bottom = fontMetrics.descent;
        float lineHeight = bottom - fontMetrics.ascent;
        // Shifting the cell centre by half the line height minus the descent centres the glyphs
        // vertically; for example, ascent -13 and descent 3 give a line height of 16 and a
        // baseline 5px below centerY.
        float baseline = (dayTextRect.centerY()) + ((lineHeight / 2) - bottom);
        String dayStr = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        float textWidth = paint.measureText(dayStr);
        // The text is centred horizontally on the circle, so the number sits inside it.
        canvas.drawText(dayStr, dayTextRect.centerX() - textWidth / 2, baseline, paint);
    }

    private final void drawDay(Calendar calendar, Rect rect, Canvas canvas, int row, int col) {
        float ds = CommonExtKt.dpToPxFloat(28);
        GoalDay day = null;
        // Linear search for the first record with the same date. GoalDay months are 1-based and
        // Calendar months are 0-based, hence the +1.
        for (GoalDay d : days) {
            if (d.getYear() == CommonExtKt.getYear(calendar) && d.getMonth() == CommonExtKt.getMonthOfYear(calendar) + 1 && d.getDay() == CommonExtKt.getDayOfMonth(calendar)) {
                day = d;
                break;
            }
        }
        // The cell calendar keeps the current time of day, so any date after today is past the end
        // of today and becomes future, whatever its record says.
        long todayLong = DateUtils.getEndOfDayMillis(System.currentTimeMillis());
        // 0 none, 1 fail, 2 success, 3 future, 4 no record
        int dayState;
        // Order matters: future wins over any record, then success, fail and none; a past or
        // current date with no matching record gets 4.
        if (calendar.getTimeInMillis() > todayLong) {
            dayState = 3;
        } else if (day != null && day.isStateSuccess()) {
            dayState = 2;
        } else if (day != null && day.isStateFail()) {
            dayState = 1;
        } else if (day != null && day.isStateNone()) {
            dayState = 0;
        } else {
            dayState = 4;
        }
        // The same rect object is stored here and used for the hit test.
        dayHitAreas.add(new Triple<>(dayState, rect, day));
        float dds = ds / 2.0f;
        // A 28dp square centred horizontally and starting 6dp below the top of the cell.
        Rect circleRect = new Rect((int) (rect.centerX() - dds), (int) (rect.top + CommonExtKt.dpToPxFloat(6)), (int) (rect.centerX() + dds), (int) (rect.top + CommonExtKt.dpToPxFloat(6) + ds));
        drawStatusCircle(canvas, dayState, circleRect, row, col);
        if (DateUtils.isSameDay(todayLong, calendar.getTimeInMillis())) {
            // A 4dp square starting 4dp below the circle. drawTodayMark turns it into a dot of
            // radius 2dp.
            Rect todayMarkRect = new Rect((int) (rect.centerX() - CommonExtKt.dpToPxFloat(2)), (int) (circleRect.bottom + CommonExtKt.dpToPxFloat(4)), (int) (rect.centerX() + CommonExtKt.dpToPxFloat(2)), (int) (circleRect.bottom + CommonExtKt.dpToPxFloat(8)));
            drawTodayMark(canvas, todayMarkRect);
        }
        drawDayText(calendar, dayState, canvas, circleRect, row == selectedRow && col == selectedCol);
    }

    private final void drawTodayMark(Canvas canvas, Rect todayMarkRect) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(todayColor);
        canvas.drawCircle(todayMarkRect.centerX(), todayMarkRect.centerY(), todayMarkRect.width() / 2, paint);
    }

    private final void drawCalendar(Canvas canvas) {
        Calendar currentCalendar = Calendar.getInstance();
        long now = currentCalendar.getTimeInMillis();
        // Only year, month and day are copied, so the walk starts at the grid's first date with
        // the current time of day.
        currentCalendar.set(CommonExtKt.getYear(startCalendar), CommonExtKt.getMonthOfYear(startCalendar), CommonExtKt.getDayOfMonth(startCalendar));
        dayHitAreas.clear();
        // Integer division, so up to six pixels of width and weekNum-1 of height may stay blank;
        // onDraw keeps weekNum from being 0 here.
        int dayHeight = getHeight() / weekNum;
        int dayWidth = getWidth() / 7;
        for (int row = 0; row < weekNum; row++) {
            for (int col = 0; col < 7; col++) {
                // Cells that belong to the previous or next month are left empty, but the calendar
                // still advances so later columns stay aligned.
                if (currentCalendar.get(Calendar.MONTH) + 1 == month) {
                    Rect dayRect = new Rect();
                    dayRect.set(col * dayWidth, row * dayHeight, (col + 1) * dayWidth, (row + 1) * dayHeight);
                    drawDay(currentCalendar, dayRect, canvas, row, col);
                }
                currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    public final void setDays(@NotNull List<? extends GoalDay> days) {
        // The items are copied into the view's own list, so later changes to the caller's list are
        // not seen.
        this.days.clear();
        this.days.addAll(days);
        installed = true;
        invalidate();
    }

    public final void setYearMonth(int year, int month) {
        this.month = month;
        this.year = year;
        // startCalendar keeps its time of day and only its date changes.
        startCalendar.set(year, month - 1, 1);
        // Week rows = (blank leading cells + days in month + 6) / 7, rounded up. A 31-day month
        // whose first day has DAY_OF_WEEK 4 needs (3 + 31 + 6) / 7 = 5 rows.
        int maximum = (startCalendar.get(Calendar.DAY_OF_WEEK) - 1 + startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        weekNum = maximum;
        int start = startCalendar.get(Calendar.DAY_OF_WEEK);
        // Moves back start-1 days to the Sunday on or before the first, for example 3 days when
        // the first is DAY_OF_WEEK 4, so that column 0 is Sunday.
        startCalendar.add(Calendar.DAY_OF_MONTH, 1 - start);
        invalidate();
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        super.onDraw(canvas);
        // weekNum stays 0 until setYearMonth or setWeekNum sets it, and drawCalendar divides by
        // it.
        if (weekNum == 0) {
            return;
        }
        drawCalendar(canvas);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    performClick();
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap counts only if the finger moved less than touchSlop on both axes
                    // between down and up.
                    float xDiff = event.getX() - downX;
                    float yDiff = event.getY() - downY;
                    if (Math.abs(xDiff) < touchSlop && Math.abs(yDiff) < touchSlop) {
                        for (Triple<Integer, Rect, GoalDay> d : dayHitAreas) {
                            // The hit test uses the down position, not the up position.
                            if (d.component2().contains((int) (downX), (int) (downY))) {
                                Function2<? super Integer, ? super GoalDay, Unit> onDayClick = this.onDayClick;
                                if (onDayClick != null) {
                                    // The state code and the GoalDay, which may be null, are
                                    // passed to the listener.
                                    onDayClick.invoke(d.component1(), d.component3());
                                }
                                invalidate();
                            }
                        }
                    }
                    break;
            }
        }
        // Returning true for every event keeps the later events of the gesture, such as UP, coming
        // to this view.
        return true;
    }

    public final float getDownX() {
        return downX;
    }

    public final float getDownY() {
        return downY;
    }

    public final boolean getInstalled() {
        return installed;
    }

    public final int getMTouchSlop() {
        return touchSlop;
    }

    public final int getMonth() {
        return month;
    }

    @SuppressWarnings("unchecked")
    public final Function2<Integer, GoalDay, Unit> getOnDayClick() {
        return (Function2<Integer, GoalDay, Unit>) onDayClick;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final int getWeekNum() {
        return weekNum;
    }

    public final int getYear() {
        return year;
    }

    public final void setDownX(float downX) {
        this.downX = downX;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    public final void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * Changes only the month that drawCalendar compares against; startCalendar and weekNum are not
     * recomputed, unlike in setYearMonth.
     */
    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setOnDayClick(Function2<? super Integer, ? super GoalDay, Unit> onDayClick) {
        this.onDayClick = onDayClick;
    }

    /**
     * A value of 0 makes onDraw skip drawing.
     */
    public final void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    /**
     * Has no members beyond its constructors.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
