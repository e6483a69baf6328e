/*
 * Draws a schedule's time as a column of hour lines with labels plus a filled, text-bearing block
 * for the event, or as a single all-day band above the hour grid. setData derives the start and
 * end hour and minute and the visible hour range, then stores the line count, which is at least 5.
 * When more than 5 lines exist, it also makes the view clickable. onMeasure turns the line count
 * into a fixed height, and onDraw picks drawHours or drawAllDay, both of which place contentRect
 * and hand it to drawContent. Each click switches between showing 5 lines and all of them, then
 * remeasures and redraws. Paints and sizes are set once from theme attributes in initPaints.
 */
package cn.cynevik.calendar.android.schedule.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.cynevik.android.R;
import app.language.ThemeAttrs;
import app.util.DateUtils;
import app.util.AppUtils;

import log.Logger2;

import java.util.Calendar;

/**
 * 日程详情
 */

public class DetailTimeView extends View implements View.OnClickListener {

    /**
     * linePaint draws the thin hour lines; allDayLinePaint draws the thicker band separator in
     * all-day mode.
     */
    private Paint timeTextPaint, linePaint, allDayLinePaint, contentBgPaint;
    private TextPaint contentTextPaint;

    private int timeTextHeight; // 时间文字高度

    private float timeTextWidth; // 左侧时间宽度
    /**
     * Holds the full count computed by setData; getDrawLineCount exposes it only while
     * drawAllDayLines is true.
     */
    private int drawLineCount = 5; // 总显示行数
    private int hourHeight; // 每小时行高
    private int contentPadding, contentTextSize, smallTextSize; // 内容 内边距 文字大小

    private String content; // 内容
    private RectF contentRect = new RectF();

    /**
     * firstHour labels the top line; lastHour is used only to compute drawLineCount.
     */
    private int firstHour = 8; // 第一个小时
    private int lastHour = 12; // 最后一个小时

    /**
     * The -1 start keeps drawHours from drawing a block until setData assigns an hour of 0 or
     * more.
     */
    private int startHourOfDay = -1; // 开始的小时
    private int startMinute = 0; // 开始的分钟
    private int endHourOfDay = -1; // 结束的小时
    private int endMinute = 0; // 结束的分钟
    /**
     * False shows 5 lines, true shows all drawLineCount lines; onClick flips it.
     */
    private boolean drawAllDayLines;
    private boolean allDayMode;

    public DetailTimeView(Context context) {
        super(context);
        initPaints();
    }

    public DetailTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DetailTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public DetailTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        // All vertical positions and minutesToPx derive from this per-hour height.
        hourHeight = AppUtils.dpToPx(28);
        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setTextSize(AppUtils.dpToPx(12));
        timeTextPaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawTimeTextColor).data);

        contentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        contentTextPaint.setTextSize(AppUtils.dpToPx(12));
        contentTextPaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawContentTextColor).data);

        contentBgPaint = new Paint();
        contentBgPaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawContentBgColor).data);
        contentBgPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawLineColor).data);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AppUtils.dpToPixels(0.5f));

        allDayLinePaint = new Paint();
        allDayLinePaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawAllDayLineColor).data);
        allDayLinePaint.setStyle(Paint.Style.STROKE);
        allDayLinePaint.setStrokeWidth(AppUtils.dpToPixels(2));

        // The sample label sets timeTextHeight, used to centre labels on lines, and timeTextWidth,
        // the label width plus a 10dp gap where the lines start.
        Rect rect = new Rect();
        timeTextPaint.getTextBounds("08:00", 0, 5, rect);
        timeTextHeight = rect.height();
        timeTextWidth = AppUtils.dpToPx(10) + rect.width();

        contentPadding = AppUtils.dpToPx(2);
        contentTextSize = AppUtils.dpToPx(12);
        smallTextSize = AppUtils.dpToPx(7);
    }

    private void drawContent(Canvas canvas) {
        canvas.drawRect(contentRect, contentBgPaint);
        Logger2.log("contentBgRect：" + contentRect.toString());

        // Text wraps within the block minus contentPadding on both sides.
        int staticLayoutWidth = (int) (contentRect.width() - contentPadding * 2);

        canvas.save();

        // Blocks shorter than 1.2 times the normal size switch to the 7dp size. For example, a
        // 15-minute event at a 28px hour is 7px tall and is raised to about 9.3px, still under
        // 14.4px, so it gets the small text.
        if (contentRect.height() < contentTextSize * 1.2f) {
            contentTextPaint.setTextSize(smallTextSize);
        } else {
            contentTextPaint.setTextSize(contentTextSize);
        }

        // The layout is rebuilt on every draw because the text size and width can change, and its
        // height is unbounded, so the clip below cuts off overflow.
        StaticLayout contentLayout = new StaticLayout(content, contentTextPaint, staticLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0F, true);
        // Clipping before translating keeps the clip in view coordinates; save and restore undo
        // both.
        canvas.clipRect(contentRect);
        canvas.translate(contentRect.left + contentPadding, contentRect.top);
        contentLayout.draw(canvas);

        canvas.restore();
    }

    private void drawHours(Canvas canvas) {
        float startHourX = getPaddingLeft();
        float startLineX = startHourX + timeTextWidth;
        // The first line sits half an hour height down, so the top label is not cut off at the
        // edge.
        float startHourY = hourHeight / 2.0f;
        float endLineX = getWidth() - getPaddingRight();

        int drawCount = getDrawLineCount();
        for (int i = 0; i < drawCount; i++) {
            canvas.drawLine(startLineX, startHourY, endLineX, startHourY, linePaint);
            int hourOfDay = firstHour + i;
            String text = formatHour(hourOfDay);
            // Adding half the text height to the baseline centres each label vertically on its
            // line.
            canvas.drawText(text, startHourX, startHourY + timeTextHeight / 2.0f, timeTextPaint);
            startHourY += hourHeight;
        }

        if (startHourOfDay >= 0) {
            int hourHeight = this.hourHeight;
            float left = startHourX + timeTextWidth;
            // Worked example: firstHour 8, start 9:30, end 10:15, hourHeight 28. top = 14 + 28 =
            // 42; bottom = 42 + 28 + 7 = 77; then top becomes 56, for a height of 21.
            float top = hourHeight / 2.0f + hourHeight * (startHourOfDay - firstHour);
            // bottom is measured from the start hour's line, before the start minutes are added to
            // top.
            float bottom = top + hourHeight * (endHourOfDay - startHourOfDay) + minutesToPx(endMinute);
            top += minutesToPx(startMinute);
            // A block is at least a third of an hour tall, so zero-length or very short events
            // stay visible.
            if (bottom - top < hourHeight / 3) {
                bottom = top + hourHeight / 3.0f;
            }
            contentRect.set(left, top, endLineX, bottom);
            drawContent(canvas);
        }
    }

    /**
     * 60 minutes fill one whole hourHeight. With hourHeight 28px, 30 minutes is 14px.
     */
    private float minutesToPx(int minutes) {
        return hourHeight / 60.0f * minutes;
    }

    private int getDrawLineCount() {
        // While collapsed this returns 5 even if drawLineCount is larger.
        return drawAllDayLines ? drawLineCount : 5;
    }

    @Override
    public void onClick(View v) {
        // requestLayout is needed as well as invalidate, because onMeasure's height depends on the
        // line count.
        drawAllDayLines = !drawAllDayLines;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger2.log("onDraw：" + content);
        if (allDayMode) {
            drawAllDay(canvas);
        } else {
            drawHours(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to EXACTLY, whatever the parent offers. All-day mode adds 1.5 hour
        // heights to the line count, so 5 lines give 6.5; otherwise each line gets one hour height,
        // so 5 lines of 28dp give 140dp.
        int height = allDayMode ? (int)(hourHeight * (getDrawLineCount() + 1.5)) : hourHeight * getDrawLineCount();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void drawAllDay(Canvas canvas) {
        float startHourX = getPaddingLeft();
        float startLineX = startHourX + timeTextWidth;
        // The hour grid starts at two hour heights, below the all-day band that spans 0.5 to 1.5
        // hour heights.
        float startHourY = hourHeight * 2.0f;
        float endLineX = getWidth() - getPaddingRight();

        int drawCount = getDrawLineCount();
        for (int i = 0; i < drawCount; i++) {
            canvas.drawLine(startLineX, startHourY, endLineX, startHourY, linePaint);
            int hourOfDay = firstHour + i;
            String text = formatHour(hourOfDay);
            canvas.drawText(text, startHourX, startHourY + timeTextHeight / 2.0f, timeTextPaint);
            startHourY += hourHeight;
        }

        float top = hourHeight / 2.0f;
        canvas.drawLine(startHourX, top, endLineX, top, linePaint);

        // The label is centred horizontally within the width an hour label such as "00:00" takes.
        float level = startHourX + (timeTextPaint.measureText("00:00") - timeTextPaint.measureText("全天")) / 2.0f;
        // The baseline at one hour height plus half the text height centres the label within the
        // band.
        float vertical = timeTextHeight / 2.0f + hourHeight;
        canvas.drawText("全天", level, vertical, timeTextPaint);

        // Shifting up by half the stroke width puts the thick line's lower edge exactly at 1.5
        // hour heights.
        float y = hourHeight * 1.5f - allDayLinePaint.getStrokeWidth() / 2.0f;
        canvas.drawLine(startHourX, y, endLineX, y, allDayLinePaint);

        // In all-day mode the content block fills the band to the right of the labels.
        contentRect.set(startLineX, hourHeight / 2.0f, endLineX, hourHeight * 1.5f);
        drawContent(canvas);
    }

    private String formatHour(int hour) {
        // Hours past 23 wrap, so 24 prints "00:00"; single digits get a leading zero (9 gives
        // "09:00", 10 gives "10:00").
        if (hour > 23) {
            hour %= 24;
        }
        return (hour > 9 ? "" : "0") + hour + ":00";
    }

    public void setData(long startTime, long endTime, String content, boolean isAllDay) {
        this.content = content;
        allDayMode = isAllDay;
        // All-day spans cover 0 to 24 with firstHour 0, which makes drawLineCount 25.
        if (isAllDay) {
            startMinute = endMinute = startHourOfDay = 0;
            endHourOfDay = lastHour = 24;
            firstHour = 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            long curMillisecond = calendar.getTimeInMillis();

            if (DateUtils.isSameDay(startTime, endTime)) {
                calendar.setTimeInMillis(startTime);

                startHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar.get(Calendar.MINUTE);

                calendar.setTimeInMillis(endTime);
                endHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                endMinute = calendar.get(Calendar.MINUTE);

                // 同一天的日程，前后各多显示一小时
                firstHour = startHourOfDay > 0 ? startHourOfDay - 1 : 0;
                lastHour = endHourOfDay < 24 ? endHourOfDay + 1 : 24;
            } else {
                // Only the branch where startCompareTo is non-negative and endCompareTo
                // non-positive sets times. A comparison of 0 uses that end's own time, otherwise
                // the span runs from 0:00 or to 24:00; when the condition fails, the earlier
                // fields are kept.
                int startCompareTo = DateUtils.compareDays(curMillisecond, startTime);
                int endCompareTo = DateUtils.compareDays(curMillisecond, endTime);
                if (startCompareTo >= 0 && endCompareTo <= 0) {
                    if (startCompareTo == 0) {
                        calendar.setTimeInMillis(startTime);
                        startHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                        startMinute = calendar.get(Calendar.MINUTE);
                    } else {
                        startHourOfDay = 0;
                        startMinute = 0;
                    }

                    if (endCompareTo == 0) {
                        calendar.setTimeInMillis(endTime);
                        endHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                        endMinute = calendar.get(Calendar.MINUTE);
                    } else {
                        endHourOfDay = 24;
                        endMinute = 0;
                    }

                    firstHour = startHourOfDay > 0 ? startHourOfDay - 1 : 0;
                    lastHour = endHourOfDay < 24 ? endHourOfDay + 1 : 24;
                }
            }
        }

        // The count includes both end hours, so 8 to 11 gives 4 lines, which is then raised to the
        // minimum of 5.
        drawLineCount = lastHour - firstHour + 1;
        if (drawLineCount < 5) {
            drawLineCount = 5;
        }

        // The listener is attached only when lines can be hidden, and later calls never remove it.
        if (drawLineCount > 5) {
            setOnClickListener(this);
        }

        // Height depends on the mode and line count just set, so the view must be remeasured as
        // well as redrawn.
        requestLayout();
        invalidate();
    }

}
