/*
 * Draws a day's all-day agenda events as a two-column grid of coloured cells beside a fixed label,
 * and opens a detail screen when a cell is tapped. setEvents keeps only events whose isAllDay() is
 * true and posts refreshLayout, which computes each event's rectangle from the current width and
 * then asks for a new measure and redraw. onMeasure sizes the view to one rowHeight per pair of
 * events plus a bottom divider. onDraw paints the label, divider and events from those stored
 * rectangles, and onTouchEvent turns a short tap into handleClick, which hit-tests the same
 * rectangles.
 */
package cn.cynevik.calendar.android.calendar.view;

import android.annotation.TargetApi;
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

import androidx.appcompat.app.AppCompatActivity;

import cn.cynevik.assistant.android.R;
import cn.cynevik.calendar.android.plan.activity.PlanDetailActivity2;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.activity.ReminderDetailActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.subscription.ui.EventDetailFragment;

import agenda2.SubscriptionAgendaItem;
import agenda2.AgendaEvent;

import app.util.AppUtils;

public class TodaySchedulesAllDayView extends View {

    /**
     * Holds only all-day events, in the order given to setEvents; the index decides each event's
     * row and column in layoutItems.
     */
    private final List<AgendaEvent> items = new ArrayList<>();
    private final Calendar calendar = Calendar.getInstance();

    private final int labelColor;
    private final int dividerColor;
    private final int contentColor;
    private int rowHeight;
    private int dividerHeight;
    private Paint labelPaint;
    private Paint fillPaint;
    private int textHeight;
    private float labelWidth;
    private float labelOffsetX;
    private float accentWidth;
    private Paint contentPaint;
    private int contentTextHeight;

    /**
     * Where the last ACTION_DOWN landed, compared on ACTION_UP to tell a tap from a drag.
     */
    private float downX;
    private float downY;
    private final int touchSlop;

    public TodaySchedulesAllDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodaySchedulesAllDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both shorter constructors chain here, so colours, touch slop and paints are always set up in
     * one place.
     */
    @TargetApi(21)
    public TodaySchedulesAllDayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Colours are read from the TodaySchedulesTimeView styleable. The TypedArray must be
        // recycled once they are read.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TodaySchedulesTimeView);
        labelColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_label_color, 0xff666666);
        dividerColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_divider_color, 0xffd8d8d8);
        contentColor = a.getColor(R.styleable.TodaySchedulesTimeView_tstv_content_color, 0xff000000);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initPaints();
    }

    private void initPaints() {
        rowHeight = AppUtils.dpToPx(28);
        dividerHeight = AppUtils.dpToPx(2);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(AppUtils.dpToPx(12));
        labelPaint.setColor(labelColor);

        fillPaint = new Paint();
        fillPaint.setColor(dividerColor);

        Rect bounds = new Rect();
        // The left gutter is sized from a sample time string, so labelWidth is that text's width
        // plus 8dp; textHeight is used to centre the label vertically.
        labelPaint.getTextBounds("08:00", 0, 5, bounds);
        textHeight = bounds.height();
        labelWidth = bounds.width() + AppUtils.dpToPx(8);

        Rect boundsAllDay = new Rect();
        labelPaint.getTextBounds("全天", 0, 2, boundsAllDay);
        // Shifts the label right by the width difference, so its right edge lines up with where
        // the wider sample text would end.
        labelOffsetX = bounds.width() - boundsAllDay.width();

        accentWidth = AppUtils.dpToPixels(2);
        contentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        contentPaint.setTextSize(AppUtils.dpToPx(12));
        contentPaint.setColor(contentColor);

        // Measured with labelPaint and the bounds rect reused; this works because both paints use
        // the same 12dp text size.
        labelPaint.getTextBounds("内容", 0, 2, bounds);
        contentTextHeight = bounds.height();
    }

    private void refreshLayout() {
        layoutItems();
        // The bounds are set first so that onMeasure and onDraw, triggered by these calls, see the
        // new positions.
        requestLayout();
        invalidate();
    }

    // two items per row; an odd last item spans to the right edge
    private void layoutItems() {
        // Reads getWidth(), so this is only meaningful after the view has been laid out; at width
        // 0, right - left is negative. Relies on getBounds() returning the same RectF on every
        // call, since drawItem and handleClick read positions back from it.
        final float left = getPaddingLeft() + labelWidth;
        final float right = getWidth() - getPaddingRight();
        float itemWidth = (right - left) / 2f;

        for (int i = 0, size = items.size(); i < size; i++) {
            int gridLine = i / 2;
            // Even indices get column 1 and no offset (left cell); odd indices get column 0 and
            // move right by itemWidth. Example with left=50, right=350: itemWidth=150, so item 3
            // is row 1 with x from 200 to 350.
            int column = (i + 1) % 2;
            float offsetX = (column == 0 ? itemWidth : 0);

            RectF bounds = items.get(i).getBounds();
            float l = left + offsetX;
            bounds.set(l, gridLine * rowHeight, l + itemWidth, (gridLine + 1) * rowHeight);
        }
        // With 3 items, item 2 sits alone in row 1, so its right edge is stretched from 200 to 350
        // to fill the row.
        if (items.size() % 2 != 0) {
            items.get(items.size() - 1).getBounds().right = right;
        }
    }

    private void drawItem(Canvas canvas, AgendaEvent item) {
        // layoutItems always gives a height of rowHeight, so this skips only rectangles it has not
        // set.
        if (item.getBounds().height() < 1) {
            return;
        }
        // fill
        fillPaint.setColor(item.getBackgroundColor());
        canvas.drawRect(item.getBounds(), fillPaint);
        // accent
        fillPaint.setColor(item.getColorValue());
        canvas.drawRect(item.getBounds().left, item.getBounds().top,
                item.getBounds().left + accentWidth, item.getBounds().bottom, fillPaint);
        // text
        canvas.save();
        // Clipping keeps long text inside its cell; save and restore stop the clip from hiding the
        // items drawn after it.
        canvas.clipRect(item.getBounds());
        canvas.drawText(item.getContent(),
                item.getBounds().left + 2 * accentWidth,
                item.getBounds().top + (item.getBounds().height() + contentTextHeight) / 2f, contentPaint
        );
        canvas.restore();
    }

    private void drawItems(Canvas canvas) {
        for (AgendaEvent item : items) {
            drawItem(canvas, item);
        }
    }

    private void drawLabel(Canvas canvas) {
        float left = getPaddingLeft();
        float height = rowHeight;
        // The label is centred in the first row only, however many rows there are.
        canvas.drawText("全天", left + labelOffsetX, height / 2 + textHeight / 2f, labelPaint);

        fillPaint.setColor(dividerColor);
        // Spans the full width at the very bottom; onMeasure adds dividerHeight so the divider
        // does not overlap the last row.
        canvas.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(), fillPaint);
    }

    private void handleClick(float x, float y) {
        if (items.isEmpty()) {
            return;
        }
        // Only the first rectangle containing the point is used; a payload of any other type does
        // nothing.
        for (AgendaEvent item : items) {
            if (item.getBounds().contains(x, y)) {
                if (item.getPayload() instanceof ScheduleEntity) {
                    ScheduleDetailActivity.launchForEntity(getContext(), ((ScheduleEntity) item.getPayload()));
                } else if (item.getPayload() instanceof SubscriptionAgendaItem) {
                    SubscriptionAgendaItem subData = (SubscriptionAgendaItem) item.getPayload();
                    // Casts the context to AppCompatActivity, so subscription items require the
                    // view to be hosted directly in one.
                    EventDetailFragment.show((SubscriptItemEventEntity) subData.getTag(),
                            (SubscriptItemEntity) subData.getExtra(),
                            ((AppCompatActivity) getContext()).getSupportFragmentManager());
                } else if (item.getPayload() instanceof PlanEntity) {
                    PlanDetailActivity2.start(getContext(), ((PlanEntity) item.getPayload()).getId());
                } else if (item.getPayload() instanceof RemindEntity) {
                    ReminderDetailActivity.start(getContext(), ((RemindEntity) item.getPayload()).getId());
                }
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLabel(canvas);
        drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int gridLineCount = getDrawLineCount();
        // Rows are items rounded up to pairs: 3 items give 2 rows and a height of dividerHeight +
        // 2 * rowHeight, while 0 items give height 0. The parent's height spec is ignored and
        // replaced with this exact value.
        int height = (gridLineCount > 0 ? dividerHeight + gridLineCount * rowHeight : 0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the finger moved less than touchSlop on both axes; moves,
                // cancels and other actions are ignored.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    handleClick(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the view receive
        // the matching ACTION_UP.
        return true;
    }

    public void setEvents(List<AgendaEvent> eventList) {
        items.clear();
        // A null or empty list just clears the view.
        if (eventList != null && !eventList.isEmpty()) {
            for (AgendaEvent event : eventList) {
                if (!event.isAllDay()) {
                    continue;
                }
                items.add(event);
            }
        }
        // The rectangles are recomputed 100ms later, giving a pending layout time to set the width
        // layoutItems reads; until then onMeasure already uses the new item count.
        this.postDelayed(this::refreshLayout, 100);
    }

    private int getDrawLineCount() {
        // Integer division rounds up, so 1 item gives 1 row and 4 items give 2.
        return (items.size() + 1) / 2;
    }
}
