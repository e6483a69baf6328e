/*
 * Events enter through setEventsForDate or setEvents, which drop all-day events and call
 * refresh(). layoutEvents() then writes each event's rectangle into that event's own bounds, and
 * onDraw, hit testing, dragging and the top and bottom checks all read those bounds. timeToY maps
 * times against dateMs, so dateMs has to be set before layout. A press schedules the pickUp
 * runnable; moving past touch slop first cancels it, while after a pick-up each move shifts the
 * bounds directly and release turns the top back into a snapped time for the listener.
 */
package cn.cynevik.calendar.android.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import agenda2.AgendaEvent;
import app.util.AppUtils;
import app.util.DateUtils;
import cn.cynevik.android.R;

/**
 * One day's timed events on a 24-hour timeline beside the hour labels; overlapping events share
 * the width in columns. On today's page a line marks the current time. A long press on an event
 * that the listener lets change picks it up; dragging moves it in quarter hours, and on release
 * the listener gets the new start and end, keeping the duration. Until refresh() the event stays
 * drawn where it was dropped.
 */
public class TodaySchedulesTimeView extends View {
    /**
     * Fifteen minutes in milliseconds: the step that a dropped event's start snaps to.
     */
    private static final long QUARTER = 15 * 60 * 1000L;
    /**
     * Holds only events that are not all-day; layoutEvents stores each event's column and bounds
     * on the event itself.
     */
    private final List<AgendaEvent> events = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dividerColor;
    private final int contentColor;
    private final int labelColor;
    private final int nowLineColor;
    /**
     * Pixel height of one hour; y = 0 is 00:00 of the shown day and y = 24 * hourHeight is its
     * end.
     */
    private final int hourHeight;
    private final float labelWidth;
    private final int touchSlop;
    private long dateMs;
    private boolean drawTimeLineNow;
    private View scrollView;
    private EventTimeChangeListener listener;
    /**
     * The event picked up by a long press, or null; while it is set, its bounds follow the finger
     * instead of its times.
     */
    private AgendaEvent dragging;
    /**
     * Distance from the press point to the event's top at pick-up, so the event keeps the point
     * where it was grabbed under the finger.
     */
    private float dragOffsetY;
    private float downY;
    /**
     * Held as one instance so that removeCallbacks cancels the same runnable that postDelayed
     * scheduled.
     */
    private final Runnable pickUp = this::pickUp;
    /**
     * The event under the finger at ACTION_DOWN; cleared on release, on cancel, or when a move
     * passes touch slop before pick-up.
     */
    private AgendaEvent pressed;

    public TodaySchedulesTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TodaySchedulesTimeView);
        dividerColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_divider_color, 0xffd8d8d8);
        contentColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_content_color, 0xff000000);
        labelColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_label_color, 0xff666666);
        nowLineColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_now_line_color, 0xffff5656);
        a.recycle();
        hourHeight = AppUtils.dpToPx(56);
        labelPaint.setTextSize(AppUtils.dpToPx(12));
        labelPaint.setColor(labelColor);
        // Every label has the form "%02d:00", so measuring one sample plus 8dp gives the width of
        // the label column, and event columns start to the right of it.
        labelWidth = labelPaint.measureText("08:00") + AppUtils.dpToPx(8);
        paint.setTextSize(AppUtils.dpToPx(12));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDrawTimeLineNow(boolean draw) {
        drawTimeLineNow = draw;
        invalidate();
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setEventTimeChangeListener(EventTimeChangeListener listener) {
        this.listener = listener;
    }

    public long getDateMs() {
        return dateMs;
    }

    /**
     * dateMs is set before setEvents so that the layout run by refresh() maps times against the
     * new day.
     */
    public void setEventsForDate(List<AgendaEvent> eventList, long dateMs) {
        this.dateMs = dateMs;
        setEvents(eventList);
    }

    /**
     * Keeps the timed events only; all-day ones belong to the all-day row.
     */
    public void setEvents(List<AgendaEvent> eventList) {
        events.clear();
        if (eventList != null) {
            for (AgendaEvent event : eventList) {
                if (!event.isAllDay()) {
                    events.add(event);
                }
            }
        }
        refresh();
    }

    /**
     * Drops any moved position and lays the events out again from their times.
     */
    public void refresh() {
        // Clearing dragging first ends any drag in progress, so later move events no longer shift
        // bounds.
        dragging = null;
        layoutEvents();
        invalidate();
    }

    /**
     * Whether an event starts above the given scroll position, hidden at the top.
     */
    public boolean isTopVisible(int scrollY) {
        for (AgendaEvent event : events) {
            // Reads the bounds from the last layout or drag, not the event times; with no events
            // it returns false.
            if (event.getBounds().top < scrollY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether an event ends below the given visible bottom, hidden at the bottom.
     */
    public boolean isBottomVisible(int bottom) {
        for (AgendaEvent event : events) {
            // Example: with hourHeight 100, an event ending at 23:30 has a bottom of 2350 - 1 =
            // 2349, so a visible bottom of 2000 returns true.
            if (event.getBounds().bottom > bottom) {
                return true;
            }
        }
        return false;
    }

    private float timeToY(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Times on another day clamp to the top or the bottom edge, so an event that crosses
        // midnight is cut off at the edge of the shown day.
        if (!DateUtils.isSameDay(time, dateMs)) {
            return time < dateMs ? 0 : 24 * hourHeight;
        }
        // Seconds are ignored. Example: 14:30 with hourHeight 150 gives (14 + 0.5) * 150 = 2175.
        return (c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60F) * hourHeight;
    }

    /**
     * Each event takes the first column free at its start; events that overlap share the width.
     */
    private void layoutEvents() {
        List<List<AgendaEvent>> columns = new ArrayList<>();
        List<AgendaEvent> sorted = new ArrayList<>(events);
        // Sorting by start means each event only has to be compared with the last event already in
        // each column.
        java.util.Collections.sort(sorted, (a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        for (AgendaEvent event : sorted) {
            int column = 0;
            while (column < columns.size()) {
                List<AgendaEvent> list = columns.get(column);
                // A column is free when its last event ends at or before this start, so touching
                // events do not count as overlapping. Example: after 9:00-10:00 in column 0,
                // 9:30-10:30 goes to column 1 and 10:00-11:00 goes back to column 0.
                if (list.get(list.size() - 1).getEndTime() <= event.getStartTime()) {
                    break;
                }
                column++;
            }
            if (column == columns.size()) {
                columns.add(new ArrayList<>());
            }
            columns.get(column).add(event);
            event.setColumn(column);
        }
        float left = labelWidth;
        // All events get the same width, set by the column count for the whole day, so one overlap
        // anywhere narrows every event; Math.max keeps the divisor at 1 or more when there are no
        // events. Before the view has a width, getWidth() is 0 and the width comes out negative,
        // which onSizeChanged corrects by laying out again.
        float width = (getWidth() - left) / Math.max(1, columns.size());
        for (AgendaEvent event : events) {
            float top = timeToY(event.getStartTime());
            // Every event is at least half an hour high: a 10-minute event at 8:00 still spans
            // 8:00 to 8:30 on screen.
            float bottom = Math.max(top + hourHeight / 2F, timeToY(event.getEndTime()));
            float l = left + event.getColumn() * width;
            // Trimming one pixel on each side leaves a 2-pixel gap between neighbouring events.
            event.getBounds().set(l + 1, top + 1, l + width - 1, bottom - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The extra 8dp leaves room below the 24:00 line for its label, which is drawn half a text
        // size below the line; the width takes whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 24 * hourHeight + AppUtils.dpToPx(8));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Column width depends on getWidth(), so the bounds are recomputed whenever the size
        // changes.
        layoutEvents();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int hour = 0; hour <= 24; hour++) {
            float y = hour * hourHeight;
            paint.setColor(dividerColor);
            canvas.drawLine(labelWidth, y, getWidth(), y, paint);
            // hour % 24 makes the last line read 00:00; the baseline sits half the text size below
            // the line, so each label is drawn about the line's height.
            canvas.drawText(String.format("%02d:00", hour % 24), 0, y + labelPaint.getTextSize() / 2, labelPaint);
        }
        for (AgendaEvent event : events) {
            RectF bounds = event.getBounds();
            paint.setColor(event.getBackgroundColor());
            canvas.drawRect(bounds, paint);
            paint.setColor(event.getColorValue());
            canvas.drawRect(bounds.left, bounds.top, bounds.left + AppUtils.dpToPx(2), bounds.bottom, paint);
            canvas.save();
            // The clip stops long content from drawing into neighbouring events, and restore()
            // removes it before the next event is drawn.
            canvas.clipRect(bounds);
            paint.setColor(contentColor);
            canvas.drawText(event.getContent(), bounds.left + AppUtils.dpToPx(4), bounds.top + paint.getTextSize() + AppUtils.dpToPx(2), paint);
            canvas.restore();
        }
        // Drawn after the events, so the line lies on top of them.
        if (drawTimeLineNow && DateUtils.isToday(dateMs)) {
            float y = timeToY(System.currentTimeMillis());
            paint.setColor(nowLineColor);
            canvas.drawLine(labelWidth, y, getWidth(), y, paint);
            canvas.drawCircle(labelWidth, y, AppUtils.dpToPx(3), paint);
        }
    }

    private AgendaEvent eventAt(float x, float y) {
        // Searches from the end because the event drawn last is on top, so it wins where bounds
        // overlap.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).getBounds().contains(x, y)) {
                return events.get(i);
            }
        }
        return null;
    }

    private void pickUp() {
        // Runs after the long-press timeout; canChangeTime lets the listener refuse, and a refused
        // press never becomes a drag.
        if (pressed != null && listener != null && listener.canChangeTime(pressed)) {
            dragging = pressed;
            // Example: a press at y 530 on an event whose top is 500 gives an offset of 30, so
            // while dragging the top stays 30 above the finger.
            dragOffsetY = downY - pressed.getBounds().top;
            if (scrollView != null) {
                // Stops both the scroll view's parent and this view's parent from taking over the
                // touch stream while an event is dragged.
                scrollView.getParent().requestDisallowInterceptTouchEvent(true);
            }
            getParent().requestDisallowInterceptTouchEvent(true);
            performHapticFeedback(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pressed = eventAt(event.getX(), event.getY());
                if (pressed == null) {
                    // Returning false on empty space means the rest of this gesture goes elsewhere
                    // and does not reach this view.
                    return false;
                }
                postDelayed(pickUp, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null) {
                    RectF bounds = dragging.getBounds();
                    float height = bounds.height();
                    // Keeps the whole event inside the day. Example: with hourHeight 100, an event
                    // 50 high can go no lower than a top of 2350.
                    float top = Math.max(0, Math.min(24 * hourHeight - height, event.getY() - dragOffsetY));
                    bounds.offsetTo(bounds.left, top);
                    invalidate();
                } else if (Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(pickUp);
                    pressed = null;
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(pickUp);
                if (dragging != null) {
                    // Duration comes from the stored times, not from the drawn height, so the
                    // half-hour minimum never lengthens an event.
                    long duration = dragging.getEndTime() - dragging.getStartTime();
                    long dayStart = DateUtils.getStartOfDayMillis(dateMs);
                    // Turns the top pixel back into a time and rounds it to the nearest quarter
                    // hour. Example: hourHeight 100 and top 251 give 2.51 h = 9,036,000 ms = 10.04
                    // quarters, which rounds to 10, so the new start is 02:30.
                    long offset = Math.round(dragging.getBounds().top / hourHeight * 3600000 / QUARTER) * QUARTER;
                    long newStart = dayStart + offset;
                    AgendaEvent moved = dragging;
                    dragging = null;
                    if (listener != null) {
                        listener.onEventTimeChanged(moved, newStart, newStart + duration, this);
                    }
                }
                pressed = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pickUp);
                pressed = null;
                // A cancelled gesture, even one cancelled mid-drag, discards any moved position by
                // laying out from the event times again.
                refresh();
                return true;
            default:
                return true;
        }
    }

    public interface EventTimeChangeListener {
        /**
         * Asked only at pick-up time; returning false leaves the press as a plain touch with no
         * drag.
         */
        boolean canChangeTime(AgendaEvent event);

        /**
         * newEnd is always newStart plus the event's original duration, and timelineView is the
         * view that sent the call.
         */
        void onEventTimeChanged(AgendaEvent event, long newStart, long newEnd, TodaySchedulesTimeView timelineView);
    }
}
