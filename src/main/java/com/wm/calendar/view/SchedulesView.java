/*
 * Turns each shown item into a rectangle placed by its start time and, for flag 1, its length,
 * then draws them over hour lines and hit-tests taps against them. drawn and rects are parallel
 * lists rebuilt together by layoutItems, which needs a width and so runs from setWeek and again
 * from onSizeChanged. After a size change the callback hears whether any item reaches below the
 * parent's height.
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
import java.util.Calendar;
import java.util.List;

import app.calendar2.DayState;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;

/**
 * A week's items on a 24-hour timeline: one column a day, an item drawn from its start time,
 * schedules down to their end time and other items half an hour high. Subscriptions (flag 2),
 * reminders (3) and plans (4) are drawn only while their switch is on. A tap on an item reports it.
 */
public class SchedulesView extends View {
    /**
     * Height of one hour in dp; the whole view is 24 of these.
     */
    private static final int HOUR_HEIGHT_DP = 48;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<Scheme> drawn = new ArrayList<>();
    private final List<RectF> rects = new ArrayList<>();
    private WeekDays week;
    private boolean drawBookInfos = true;
    private boolean drawReminderInfo = true;
    private boolean drawPlanInfo = true;
    private Callback callback;
    private OnScheduleClickListener clickListener;

    public SchedulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(11 * density);
        textPaint.setColor(Color.WHITE);
    }

    public void setWeek(WeekDays week) {
        this.week = week;
        // Before the first layout the width is zero, so this call leaves the lists empty and
        // onSizeChanged fills them later.
        layoutItems();
        invalidate();
    }

    public void setDrawBookInfos(boolean draw) {
        drawBookInfos = draw;
    }

    public void setDrawReminderInfo(boolean draw) {
        drawReminderInfo = draw;
    }

    public void setDrawPlanInfo(boolean draw) {
        drawPlanInfo = draw;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnScheduleClickListener(OnScheduleClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Whether an item lies below the part of the timeline that the screen shows at first.
     */
    public boolean hasHiddenContent() {
        View parent = (View) getParent();
        // Measured against the parent's height, or the view's own height when it has no parent.
        int visibleHeight = parent == null ? getHeight() : parent.getHeight();
        for (RectF rect : rects) {
            if (rect.bottom > visibleHeight) {
                return true;
            }
        }
        return false;
    }

    private boolean isShown(Scheme scheme) {
        switch (scheme.getFlags()) {
            case 2:
                return drawBookInfos;
            case 3:
                return drawReminderInfo;
            case 4:
                return drawPlanInfo;
            default:
                return true;
        }
    }

    private void layoutItems() {
        drawn.clear();
        rects.clear();
        // A zero width would make every column zero wide, so layout waits for a real size.
        if (week == null || getWidth() == 0) {
            return;
        }
        float columnWidth = getWidth() / 7F;
        float hourHeight = HOUR_HEIGHT_DP * density;
        // Start times are read in the device's default time zone.
        Calendar c = Calendar.getInstance();
        for (int col = 0; col < 7; col++) {
            DayState day = week.days[col];
            for (Scheme scheme : day.getSchemes()) {
                if (!isShown(scheme)) {
                    continue;
                }
                c.setTimeInMillis(scheme.getStart());
                // With density 2 (96 px an hour), a start at 9:30 gives a top of 9.5 × 96 = 912
                // px, and the default bottom sits 48 px lower.
                float top = (c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60F) * hourHeight;
                float bottom = top + hourHeight / 2;
                if (scheme.getFlags() == 1 && scheme.getEnd() > scheme.getStart()) {
                    float hours = (scheme.getEnd() - scheme.getStart()) / 3600000F;
                    // The bottom follows the end time but never rises above the half-hour minimum
                    // or passes midnight; e.g. 9:30 to 11:00 is 1.5 h, giving 912 + 144 = 1056 px,
                    // while one running past midnight stops at 2304 px.
                    bottom = Math.min(24 * hourHeight, Math.max(bottom, top + hours * hourHeight));
                }
                drawn.add(scheme);
                rects.add(new RectF(col * columnWidth + density, top + density, (col + 1) * columnWidth - density, bottom - density));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always the full day and ignores the height spec, e.g. 24 × 48 × 2 = 2304
        // px at density 2.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (24 * HOUR_HEIGHT_DP * density));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems();
        if (callback != null) {
            // Posted rather than called at once, so the check runs after the current layout pass
            // has finished.
            post(() -> callback.onChanged(hasHiddenContent()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float hourHeight = HOUR_HEIGHT_DP * density;
        // A faint line at each hour boundary from 1 to 23; midnight at the top and bottom edges
        // gets none.
        paint.setColor(0x1F000000);
        for (int hour = 1; hour < 24; hour++) {
            canvas.drawLine(0, hour * hourHeight, getWidth(), hour * hourHeight, paint);
        }
        for (int i = 0; i < drawn.size(); i++) {
            Scheme scheme = drawn.get(i);
            RectF rect = rects.get(i);
            paint.setColor(scheme.getColor() == 0 ? Color.GRAY : scheme.getColor());
            canvas.drawRoundRect(rect, 3 * density, 3 * density, paint);
            String title = scheme.getTitle() == null ? "" : scheme.getTitle();
            CharSequence text = TextUtils.ellipsize(title, textPaint, rect.width() - 4 * density, TextUtils.TruncateAt.END);
            // 12 dp is the middle of the 24 dp that a half-hour item is high.
            canvas.drawText(text, 0, text.length(), rect.left + 2 * density, rect.top + 12 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Searched from the end because later items are drawn over earlier ones, so where two
            // overlap the tap goes to the one on top.
            for (int i = rects.size() - 1; i >= 0; i--) {
                if (rects.get(i).contains(event.getX(), event.getY())) {
                    if (clickListener != null) {
                        clickListener.onScheduleClick(drawn.get(i));
                    }
                    performClick();
                    return true;
                }
            }
        }
        // Consuming every event, the down included, keeps the gesture coming to this view until
        // the up.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface Callback {
        void onChanged(boolean hasHiddenContent);
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(Scheme scheme);
    }
}
