/*
 * Draws one month of goal punches as a grid of day cells and turns a tap on a cell into a
 * callback. setGoalMonth stores the GoalGroup and invalidates, and from then on onDraw and
 * onTouchEvent read that same group. dateAt works out each cell's date from the group's index and
 * count, and daysAt takes the cell's list from that row's GoalRecord day lists. Until a group is
 * set, no cells are drawn and touches go to View. Touches also go to View while no listener is
 * set.
 */
package cn.cynevik.assistant.android.goals.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.goal2.GoalGroup;
import app.goal2.GoalRecord;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * One month page of the goal calendar: a Sunday-first grid with one row per week of the
 * GoalGroup (its index is the year, its count the month), the day number in each cell and a dot
 * for each goal punched that day, in the goal's colour. The selected day (the group's first index
 * row, last index column) gets a ring. A tap on a cell reports that cell's goal days, its
 * (row, column) and its date.
 */
public class GoalCalendarView extends View {

    private GoalGroup goalMonth;
    /**
     * Gets a copy of the tapped cell's goal days, the (row, column) pair and the cell's date. Its
     * Unit result is ignored.
     */
    private Function3<? super ArrayList<GoalDay>, ? super Pair<Integer, Integer>, ? super Calendar, Unit> onDayClick;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp. It sizes the ring stroke, the dot radius and the dot offset below the day
     * number.
     */
    private final float density;

    public GoalCalendarView(Context context) {
        this(context, null);
    }

    public GoalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp, so the day numbers follow the user's font scale.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(0xFF4A90E2);
    }

    public GoalGroup getGoalMonth() {
        return goalMonth;
    }

    public void setGoalMonth(GoalGroup goalMonth) {
        this.goalMonth = goalMonth;
        invalidate();
    }

    public void bindGoalMonth(GoalGroup goalMonth) {
        // Same as setGoalMonth, including the redraw.
        setGoalMonth(goalMonth);
    }

    public void setOnDayClick(Function3<? super ArrayList<GoalDay>, ? super Pair<Integer, Integer>, ? super Calendar, Unit> listener) {
        this.onDayClick = listener;
    }

    private int rowCount() {
        // One row per week record, or 6 rows when the group, its list or the list's items are
        // missing. With no records, daysAt returns empty lists, so the dates still show but no
        // dots are drawn.
        return goalMonth != null && goalMonth.getGoals() != null && !goalMonth.getGoals().isEmpty() ? goalMonth.getGoals().size() : 6;
    }

    /**
     * The date shown in the cell: rows start on the Sunday of the week that holds the 1st.
     */
    private Calendar dateAt(int row, int column) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at zero, so a count of 3 gives MARCH. The starting point is
        // midnight on the 1st.
        cal.set(goalMonth.getIndex(), goalMonth.getCount() - 1, 1, 0, 0, 0);
        // set() leaves the milliseconds from getInstance, so they are zeroed here to make the
        // dates whole days.
        cal.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. If the 1st is a Wednesday (4), then row 0, column
        // 0 is 1 - 4 = -3 days away, which is the Sunday before. Row 1, column 2 adds 1 - 4 + 7 +
        // 2 = 6 days, giving the 7th. add() carries over into the next or previous month.
        cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK) + row * 7 + column);
        return cal;
    }

    private List<GoalDay> daysAt(int row, int column) {
        List<GoalRecord> weeks = goalMonth.getGoals();
        // A row past the records, or a record with no day array, yields an empty list.
        if (weeks == null || row >= weeks.size() || weeks.get(row).getDayLists() == null) {
            return new ArrayList<>();
        }
        ArrayList<GoalDay> days = weeks.get(row).getDayLists()[column];
        // A null slot becomes an empty list, so drawing and the callback never see null.
        return days != null ? days : new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (goalMonth == null) {
            return;
        }
        float cellWidth = getWidth() / 7f;
        // Width is split into 7 columns and height into the row count. For example, a 700×600 view
        // with 6 rows has 100×100 cells.
        float cellHeight = getHeight() / (float) rowCount();
        for (int row = 0; row < rowCount(); row++) {
            for (int column = 0; column < 7; column++) {
                Calendar date = dateAt(row, column);
                float cx = cellWidth * column + cellWidth / 2;
                float cy = cellHeight * row + cellHeight / 2;
                // Only the month is compared. Days from the months on either side are drawn faded
                // at alpha 80.
                boolean inMonth = date.get(Calendar.MONTH) == goalMonth.getCount() - 1;
                textPaint.setAlpha(inMonth ? 255 : 80);
                canvas.drawText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)), cx, cy, textPaint);
                if (row == goalMonth.getFirstIndex() && column == goalMonth.getLastIndex()) {
                    // The ring is raised a third of the text size above the baseline so it circles
                    // the digits. Its radius is a third of the cell's smaller side.
                    canvas.drawCircle(cx, cy - textPaint.getTextSize() / 3, Math.min(cellWidth, cellHeight) / 3, ringPaint);
                }
                List<GoalDay> days = daysAt(row, column);
                float dotRadius = 2 * density;
                // The dots are centred on the cell, 3 radii apart. With 3 dots of radius 2 dp, the
                // first dot is 6 dp left of centre, then come the centre and 6 dp right.
                float x = cx - (days.size() - 1) * dotRadius * 1.5f;
                for (GoalDay day : days) {
                    dotPaint.setColor(day.getGoal() != null ? day.getGoal().getColor() : Color.GRAY);
                    canvas.drawCircle(x, cy + 8 * density, dotRadius, dotPaint);
                    x += dotRadius * 3;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (goalMonth == null || onDayClick == null) {
            return super.onTouchEvent(event);
        }
        // Taking ACTION_DOWN is what lets the view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A touch on the far edge would give index 7 (700 / 100 in a 700 px view). It is
            // clamped to 6, and the row is clamped the same way.
            int column = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
            int row = Math.min(rowCount() - 1, (int) (event.getY() / (getHeight() / (float) rowCount())));
            // The list is copied, so the listener never holds the group's own list.
            onDayClick.invoke(new ArrayList<>(daysAt(row, column)), new Pair<>(row, column), dateAt(row, column));
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
