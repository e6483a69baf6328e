/*
 * Draws one day's timeline: hour lines with "HH:00" labels, and each timed agenda event as a
 * colored block over them. In all-day mode it draws a banner of wrapped text above the hour lines
 * instead. setDisplayRange picks the visible hours and line count; onMeasure turns that count into
 * an exact height, and onClick toggles between five lines and the full count. setEvents leads to
 * refresh, which places blocks in day coordinates, shifts them to the first visible hour and
 * redraws. Because placement needs the view width, refresh waits for onLayout while a measure is
 * pending.
 */
package cn.cynevik.calendar.android.schedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import agenda2.AgendaEvent;

import app.language.ThemeAttrs;

import app.util.AppUtils;
import app.util.DateUtils;

public class DetailTimeViewV2 extends View implements View.OnClickListener {

    /**
     * Every vertical position derives from this: one minute is hourHeight/60 px.
     */
    private int hourHeight; // 每小时格子高度(px)
    private Paint timePaint; // 绘制时间文字
    private Paint gridPaint; // 绘制时间格子横线
    private Paint allDayLinePaint; // 全天分割线画笔
    private Paint allDayBgPaint; // 全天背景画笔
    private TextPaint allDayTextPaint; // 全天文字画笔
    /**
     * Height of the "08:00" sample bounds; labels add half of it to their baseline so the text is
     * centred on a grid line.
     */
    private int timeTextHeight;
    /**
     * Left gutter for hour labels, the "08:00" width plus 10dp; grid lines and event blocks start
     * to its right.
     */
    private float timeLabelWidth;
    private String allDayText;
    private int allDayTextPadding; // 全天文字边距
    private int allDayTextSize;
    private int allDayTextMinSize;
    /**
     * True after a tap asks for all lineCount lines; false draws only minLineCount lines.
     */
    private boolean expanded;
    /**
     * Only setDisplayRange sets this, and it assigns allDayText in the same call.
     */
    private boolean allDay;

    /**
     * Shared by the block fill, the color stripe and the text in drawEvent, so its color and size
     * are set again before each use.
     */
    private Paint eventPaint;

    private final int minLineCount = 5; //至少绘制5条时间线
    /**
     * Number of hour lines for the full range; setDisplayRange never leaves it below minLineCount.
     */
    private int lineCount = minLineCount;

    private final RectF allDayRect = new RectF(); // 全天区域
    private int visibleStartHour = 8;
    private int visibleEndHour = 12;
    private int eventStartHour = -1;
    private int eventEndHour = -1;
    private int eventStartMinute = 0;
    private int eventEndMinute = 0;
    /**
     * All-day banner fill with alpha already forced by setEventColor; it stays 0, a fully
     * transparent color, until that setter runs.
     */
    private int eventColor;
    private int defaultEventColor;

    private int contentTextColor;
    private int contentTextSize;
    private int shortTextSize;
    private int contentTextHeight;
    private int shortTextHeight;

    // 事件相关字段
    private final List<AgendaEvent> events = new ArrayList<>();
    /**
     * Scratch calendar that layoutEvents reuses to split each event time into hour and minute in
     * the default time zone.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Width of the color stripe at a block's left edge; text and nested child blocks start at
     * twice this from the left.
     */
    private float indent;
    /**
     * Cleared in onMeasure and set in onLayout, so it is true only while the current width is
     * final.
     */
    private boolean laidOut;
    /**
     * Holds at most one deferred refresh; a second setEvents before layout replaces it, and
     * onLayout runs it and then clears it.
     */
    private Runnable pendingLayoutAction;

    public DetailTimeViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {

        hourHeight = AppUtils.dpToPx(38);

        // 时间文字画笔
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setTextSize(AppUtils.dpToPx(12));
        timePaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawTimeTextColor).data);

        // 全天事件文字默认画笔
        allDayTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        allDayTextPaint.setTextSize(AppUtils.dpToPx(12));
        allDayTextPaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawContentTextColor).data);

        // 全天事件画笔
        allDayBgPaint = new Paint();
        defaultEventColor = ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawContentBgColor).data;
        allDayBgPaint.setColor(defaultEventColor);
        allDayBgPaint.setStyle(Paint.Style.FILL);

        // 网格线画笔
        gridPaint = new Paint();
        gridPaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawLineColor).data);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(AppUtils.dpToPixels(0.5f));

        // 全天分割线画笔
        allDayLinePaint = new Paint();
        allDayLinePaint.setColor(ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawAllDayLineColor).data);
        allDayLinePaint.setStyle(Paint.Style.STROKE);
        allDayLinePaint.setStrokeWidth(AppUtils.dpToPixels(2));

        final Rect rect = new Rect();

        // 计算文字尺寸
        String maxTimeText = "08:00";
        // The bounds of one sample label give the label height and gutter width used by every draw
        // pass.
        timePaint.getTextBounds(maxTimeText, 0, maxTimeText.length(), rect);
        timeTextHeight = rect.height();
        timeLabelWidth = rect.width() + AppUtils.dpToPx(10);

        // 全天文字绘制参数
        allDayTextPadding = AppUtils.dpToPx(2);
        allDayTextSize = AppUtils.dpToPx(12);
        // Fallback size for the all-day text when the banner is shorter than 1.2 times the normal
        // size.
        allDayTextMinSize = AppUtils.dpToPx(7);

        // 内容事件绘制参数

        contentTextColor = ThemeAttrs.resolveAttribute(getContext(), R.attr.scheduleDetailDrawContentTextColor).data;
        contentTextSize = AppUtils.dpToPx(12);
        shortTextSize = AppUtils.dpToPx(8);
        indent = AppUtils.dpToPixels(2);

        eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eventPaint.setColor(contentTextColor);
        eventPaint.setTextSize(contentTextSize);

        // Text heights at both sizes, measured from the same sample glyphs, set how far below a
        // block's top drawEvent places each baseline.
        eventPaint.getTextBounds("内容", 0, "内容".length(), rect);
        contentTextHeight = rect.height();

        eventPaint.setTextSize(shortTextSize);
        eventPaint.getTextBounds("内容", 0, "内容".length(), rect);
        shortTextHeight = rect.height();
    }

    /**
     * A candidate joins a side-by-side group only if its block overlaps every member's block and
     * it starts less than 15 minutes from every member; an empty group accepts it.
     */
    private boolean canJoinGroup(List<AgendaEvent> group, AgendaEvent event) {
        for (AgendaEvent e : group) {
            if (!rectsOverlap(e.getBounds(), event.getBounds())
                    || isTimeApart(e.getStartTime(), event.getStartTime())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Order matters: layoutEvents places blocks from hour 0, offsetEvents then shifts them into
     * the visible window, and postInvalidate asks for a redraw from any thread.
     */
    private void refresh() {
        layoutEvents();
        offsetEvents();
        postInvalidate();
    }

    /**
     * Places each event in day coordinates in several passes: raw time bounds; side-by-side
     * groups; a number per group; parent/child links; regrouping of children; widths for root and
     * child groups; and the small-text flag. The overlaps, parent, children and column links it
     * builds are stored on the events themselves.
     */
    private void layoutEvents() {
        float left = getPaddingLeft() + timeLabelWidth;
        float right = getWidth() - getPaddingRight();
        // Blocks are at least 15 minutes tall, a quarter of hourHeight, so very short events stay
        // visible.
        float minHeight = heightForMinutes(15);

        // 计算每个事件的位置
        for (AgendaEvent event : events) {
            calendar.setTimeInMillis(event.getStartTime());
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(event.getEndTime());
            int endHour = calendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = calendar.get(Calendar.MINUTE);
            // An end earlier in the day than the start, or on another day, clamps the block to
            // 24:00. For example, 22:00 to 01:00 the next day ends at hour 24.
            if (endHour < startHour || !DateUtils.isSameDay(event.getStartTime(), event.getEndTime())) {
                endHour = 24;
                endMinute = 0;
            }

            // With hourHeight 38px, 9:30 maps to 19 + 342 + 19 = 380px.
            event.getBounds().set(left, hourMinuteToY(startHour, startMinute),
                    right, hourMinuteToY(endHour, endMinute));

            if (event.getBounds().height() < minHeight) {
                event.getBounds().bottom = event.getBounds().top + minHeight;
            }
        }

        // 第一步：水平并列判断
        List<AgendaEvent> possibleParents = new ArrayList<>();
        // Events that overlap and start within 15 minutes of each other share one list object, and
        // every member holds it. For example, starts at 9:00 and 9:10 group together, while 9:00
        // and 9:15 do not.
        int eventsSize = events.size();
        for (int i = 0; i < eventsSize; i++) {
            AgendaEvent event = events.get(i);

            for (int j = i + 1; j < eventsSize; j++) {
                AgendaEvent e = events.get(j);

                if (rectsOverlap(event.getBounds(), e.getBounds()) &&
                        !isTimeApart(event.getStartTime(), e.getStartTime())) {
                    // The first matching partner creates the group; later partners must pass
                    // canJoinGroup against the whole group and must not already be in it.
                    if (!event.hasOverlaps()) {
                        // 第一次创建组
                        List<AgendaEvent> group = new ArrayList<>();
                        group.add(event);
                        group.add(e);
                        event.setOverlaps(group);
                        e.setOverlaps(group);
                    } else if (canJoinGroup(event.getOverlaps(), e) &&
                            !event.getOverlaps().contains(e)) {
                        // 只有新事件与组内所有事件都重叠、开始时间相近且不在组内时才加入
                        event.getOverlaps().add(e);
                        e.setOverlaps(event.getOverlaps());
                    }
                }
            }

            // Each group appears once in possibleParents, through its first member, and an
            // ungrouped event stands for itself, so there is one entry per group or lone event, in
            // list order.
            if (event.hasOverlaps()) {
                // 以第一个为代表
                AgendaEvent parent = event.getOverlaps().get(0);
                if (!possibleParents.contains(parent)) {
                    possibleParents.add(parent);
                }
            } else {
                possibleParents.add(event);
            }
        }

        // 第二步：为每个并列组分配列号
        int column = 0;
        // This number is an index per group or lone event, not a horizontal slot. For example, A,
        // the group {B, C} and D get 0, 1, 1 and 2.
        for (AgendaEvent event : possibleParents) {
            event.setColumn(column);

            if (event.hasOverlaps()) {
                for (AgendaEvent event1 : event.getOverlaps()) {
                    event1.setColumn(column);
                }
            }

            column++;
        }

        // 第三步：计算父子关系
        for (int i = 0; i < eventsSize; i++) {
            // Pairs that overlap but start at least 15 minutes apart become parent and child, with
            // the earlier list entry as parent. A child whose current parent has a lower column
            // number moves to this event. Otherwise this event takes over that parent's other
            // children that share the child's column, overlap this event and start apart from it.
            AgendaEvent event = events.get(i);
            for (int j = i + 1; j < eventsSize; j++) {
                AgendaEvent e = events.get(j);

                if (rectsOverlap(event.getBounds(), e.getBounds())
                        && isTimeApart(event.getStartTime(), e.getStartTime())) {
                    if (e.getParent() == null) {
                        e.setParent(event);
                        event.addChild(e);
                    } else if (e.getParent().getColumn() < event.getColumn()) {
                        e.getParent().removeChild(e);
                        e.setParent(event);
                        event.addChild(e);
                    } else {
                        // 将同列且与当前事件重叠的兄弟事件改挂到当前事件下
                        if (e.getParent().hasChildren()) {
                            List<AgendaEvent> children = e.getParent().getChildren();
                            for (int ci = children.size() - 1; ci >= 0; ci--) {
                                AgendaEvent child = children.get(ci);

                                if (!child.equals(e) && child.getColumn() == e.getColumn() && rectsOverlap(
                                        child.getBounds(), event.getBounds()) && isTimeApart(child.getStartTime(),
                                        event.getStartTime())) {
                                    child.getParent().removeChild(child);
                                    child.setParent(event);
                                    event.addChild(child);
                                }
                            }
                        }
                    }
                }
            }
        }

        // 第四步：计算重叠事件
        for (AgendaEvent event : events) {
            // Children lose their step-one groups and are regrouped per parent. Any two children
            // with the same column start a group; later ones join only through canJoinGroup.
            if (event.hasChildren()) {
                List<AgendaEvent> children = event.getChildren();
                // 清除重叠事件
                for (AgendaEvent e : children) {
                    e.setOverlaps(null);
                }
                int childrenSize = children.size();
                for (int i = 0; i < childrenSize; i++) {
                    AgendaEvent child = children.get(i);
                    for (int j = i + 1; j < childrenSize; j++) {
                        AgendaEvent next = children.get(j);
                        if (child.getColumn() == next.getColumn()) {
                            // 第一次创建组
                            if (!child.hasOverlaps()) {
                                List<AgendaEvent> overlaps = new ArrayList<>();
                                overlaps.add(child);
                                overlaps.add(next);
                                child.setOverlaps(overlaps);
                                next.setOverlaps(overlaps);
                            } else if (canJoinGroup(child.getOverlaps(), next) &&
                                    !child.getOverlaps().contains(next)) {
                                // 只有新事件与组内所有事件都重叠、开始时间相近且不在组内时才加入
                                child.getOverlaps().add(next);
                                next.setOverlaps(child.getOverlaps());
                            }
                        }
                    }
                }
            }
        }

        // 第五步：确定事件块
        for (AgendaEvent event : events) {
            // Only root groups split the full width, into equal slots in list order. For example,
            // width 300 and three members give 0–100, 100–200 and 200–300 from left; each member
            // repeats the same assignment.
            if (event.getParent() == null && event.hasOverlaps()) {
                List<AgendaEvent> overlaps = event.getOverlaps();
                int size = overlaps.size();
                float columnWidth = (right - left) / size;
                for (int i = 0; i < size; i++) {
                    AgendaEvent ot = overlaps.get(i);
                    ot.getBounds().set(i * columnWidth + left, ot.getBounds().top, (i + 1) * columnWidth + left,
                            ot.getBounds().bottom);
                }
            }
        }

        // 第六步：确定子事件块
        for (AgendaEvent parent : events) {
            // Children sit inside their parent, inset 2 * indent from its left and reaching its
            // right edge. A child group is sorted by AgendaEvent's own ordering, then split
            // evenly. For example, parent 100–400 with indent 4px leaves 292px, so two children
            // span 108–254 and 254–400.
            if (parent.hasChildren()) {
                for (AgendaEvent child : parent.getChildren()) {
                    if (child.hasOverlaps()) {
                        List<AgendaEvent> overlaps = child.getOverlaps();
                        Collections.sort(overlaps);
                        int size = overlaps.size();
                        float columnWidth = (parent.getBounds().width() - 2 * indent) / size;
                        float left1 = parent.getBounds().left + 2 * indent;
                        for (int i = 0; i < size; i++) {
                            AgendaEvent ot = overlaps.get(i);
                            ot.getBounds().set(i * columnWidth + left1, ot.getBounds().top, (i + 1) * columnWidth + left1,
                                    ot.getBounds().bottom);
                        }
                    } else {
                        float left2 = parent.getBounds().left + 2 * indent;
                        float right2 = parent.getBounds().right;
                        child.getBounds().set(left2, child.getBounds().top, right2, child.getBounds().bottom);
                    }
                }
            }
        }

        // 时长过短或紧接着子事件的事件使用小号文字
        for (AgendaEvent event : events) {
            // Flags blocks for the short text size: events of 15 minutes or less, and parents
            // whose first child starts within 19 minutes, leaving only a short strip of the parent
            // above the child.
            if (event.getEndTime() - event.getStartTime() <= 15 * 60 * 1000) {
                event.setExpanded(true);
            } else if (event.hasChildren()) {
                AgendaEvent first = event.getChildren().get(0);
                long interval = first.getStartTime() - event.getStartTime();
                if (interval <= 19 * 60 * 1000) {
                    event.setExpanded(true);
                }
            }
        }
    }

    // 按可见起始小时整体上移
    private void offsetEvents() {
        // Moves blocks from day coordinates to view coordinates. For example, with first visible
        // hour 8 and hourHeight 38px, 9:30 moves from 380px to 76px, half a row below the 9:00
        // line at 57px.
        int offsetY = visibleStartHour * hourHeight;
        for (AgendaEvent event : events) {
            event.getBounds().top -= offsetY;
            event.getBounds().bottom -= offsetY;
        }
    }

    /**
     * All-day layout: a thin line at half a row, the label centred on hourHeight, a thick line at
     * 1.5 rows, the banner between the two lines, and hour lines from 2 rows down. With five lines
     * and hourHeight 38px, the hour lines sit at 76 to 228px, inside the 247px that onMeasure
     * gives.
     */
    private void drawAllDay(Canvas canvas) {
        float leftMargin = getPaddingLeft();
        float x = leftMargin + timeLabelWidth;
        float y = hourHeight * 2;

        float lineEndX = getWidth() - getPaddingRight();
        int lineCount = getDrawLineCount();

        // 绘制小时分割线
        for (int i = 0; i < lineCount; i++) {
            canvas.drawLine(x, y, lineEndX, y, gridPaint);

            String time = formatHour(visibleStartHour + i);
            // Baseline at the line plus half the label height centres the label on its line.
            canvas.drawText(time, leftMargin, y + timeTextHeight / 2f, timePaint);

            y += hourHeight;
        }

        // 绘制全天区域上边线
        y = hourHeight / 2f;
        canvas.drawLine(leftMargin, y, lineEndX, y, gridPaint);

        // 绘制“全天”标签
        String allDay = "全天";
        // This value is the width gap between "00:00" and the label, not a text width; half of it
        // centres the label over the hour-label column.
        float textWidth = timePaint.measureText("00:00") - timePaint.measureText(allDay);
        canvas.drawText(allDay, (textWidth / 2) + leftMargin, hourHeight + timeTextHeight / 2f, timePaint);

        // 绘制实线
        y = hourHeight * 1.5f - (allDayLinePaint.getStrokeWidth() / 2);//保证实线居中
        canvas.drawLine(leftMargin, y, lineEndX, y, allDayLinePaint);

        // 绘制全天事件
        allDayRect.set(x, hourHeight / 2f, lineEndX, hourHeight * 1.5f);

        // drawAllDayText reads allDayRect, so the rectangle must be set first from the current
        // width.
        drawAllDayText(canvas);
    }

    /**
     * Fills the banner, then draws allDayText wrapped to the banner width minus padding on both
     * sides, clipped so extra lines are cut off at the banner edge.
     */
    private void drawAllDayText(Canvas canvas) {
        // 绘制背景
        allDayBgPaint.setColor(eventColor);
        canvas.drawRect(allDayRect, allDayBgPaint);

        final int maxWidth = (int) (allDayRect.width() - allDayTextPadding * 2);
        canvas.save();

        // 根据高度调整文字大小
        if (allDayRect.height() < allDayTextSize * 1.2f) {
            // With default sizes the banner is hourHeight (38dp) tall against a 14.4dp threshold,
            // so this smaller size applies only to a shorter banner.
            allDayTextPaint.setTextSize(allDayTextMinSize);
        } else {
            allDayTextPaint.setTextSize(allDayTextSize);
        }

        // Line spacing 1.2 with no extra; the layout is rebuilt on every draw.
        StaticLayout layout = new StaticLayout(allDayText, allDayTextPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL,
                1.2f, 0f, true);

        // The clip is set before the translate so it stays in view coordinates; restore undoes
        // both.
        canvas.clipRect(allDayRect);
        canvas.translate(allDayRect.left + allDayTextPadding, allDayRect.top);
        layout.draw(canvas);

        canvas.restore();
    }

    private void drawEvent(Canvas canvas, AgendaEvent event) {
        // Blocks under 1px tall are skipped. Otherwise the method draws the background, a stripe
        // of width indent in the event color, then the content clipped to the block.
        if (event.getBounds().height() < 1) {
            return;
        }
        eventPaint.setColor(event.getBackgroundColor());
        canvas.drawRect(event.getBounds(), eventPaint);

        eventPaint.setColor(event.getColorValue());
        canvas.drawRect(event.getBounds().left, event.getBounds().top,
                event.getBounds().left + indent, event.getBounds().bottom, eventPaint);

        // 绘制文字
        canvas.save();
        canvas.clipRect(event.getBounds());
        eventPaint.setColor(contentTextColor);

        // isExpanded, set in layoutEvents, picks the short size. The baseline sits one text height
        // below the top, plus indent for the normal size.
        if (event.isExpanded()) {
            eventPaint.setTextSize(shortTextSize);
            canvas.drawText(event.getContent(), event.getBounds().left + indent * 2,
                    event.getBounds().top + shortTextHeight, eventPaint);
        } else {
            eventPaint.setTextSize(contentTextSize);
            canvas.drawText(event.getContent(), event.getBounds().left + indent * 2,
                    event.getBounds().top + contentTextHeight + indent, eventPaint);
        }
        canvas.restore();
    }

    // 绘制事件块
    private void drawEvents(Canvas canvas) {
        // Blocks are drawn in list order, and a child always follows its parent in the list, so
        // children cover their parents.
        for (AgendaEvent event : events) {
            drawEvent(canvas, event);
        }
    }

    /**
     * Hour lines start half a row down, matching the hourHeight/2 origin in hourMinuteToY, so
     * after offsetEvents a block's top lines up with its start time. Events are drawn last, over
     * the lines.
     */
    private void drawTimeGrid(Canvas canvas) {
        float leftMargin = getPaddingLeft();
        float x = leftMargin + timeLabelWidth;
        float y = hourHeight / 2f;

        float lineEndX = getWidth() - getPaddingRight();
        int lineCount = getDrawLineCount();

        for (int i = 0; i < lineCount; i++) {
            //绘制小时分割线
            canvas.drawLine(x, y, lineEndX, y, gridPaint);

            // 绘制时间文本
            String time = formatHour(visibleStartHour + i);
            canvas.drawText(time, leftMargin, y + timeTextHeight / 2f, timePaint);

            y += hourHeight;
        }

        // 绘制事件
        drawEvents(canvas);
    }

    /**
     * Hours past 23 wrap and single digits get a leading zero. For example, a range of 22 to 24
     * forced to five lines is labelled "22:00", "23:00", "00:00", "01:00", "02:00".
     */
    private String formatHour(int hour) {
        if (hour > 23) {
            hour = hour % 24;
        }
        String h = hour > 9 ? String.valueOf(hour) : "0" + hour;
        return h + ":00";
    }

    // 允许外部设置颜色
    public void setEventColor(int eventColor) {
        // Zero falls back to the theme's default content color; the RGB is then kept with alpha
        // 0x19 (25 of 255), a faint tint behind the all-day text.
        if (eventColor == 0) {
            eventColor = defaultEventColor;
        }
        this.eventColor = Color.argb(0x19, Color.red(eventColor), Color.green(eventColor), Color.blue(eventColor));
        invalidate();
    }

    /**
     * Registered only when the range needs more than minLineCount lines. Toggling changes
     * getDrawLineCount, and requestLayout lets onMeasure apply the new height.
     */
    @Override
    public void onClick(View v) {
        // expanded为是否展开
        expanded = !expanded;

        requestLayout();
        invalidate();
    }

    // 允许外部添加事件
    public void setEvents(List<AgendaEvent> updateEvents) {
        // Replaces the whole list and drops all-day events, so only timed events get blocks; null
        // or empty input leaves no events. Placement depends on getWidth, so before layout the
        // refresh is deferred to onLayout.
        events.clear();
        if (updateEvents != null && !updateEvents.isEmpty()) {
            for (AgendaEvent event : updateEvents) {
                if (event.isAllDay()) {
                    continue;
                }
                events.add(event);
            }
        }
        if (laidOut) {
            refresh();
        } else {
            pendingLayoutAction = this::refresh;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Events are drawn only in timed mode.
        if (allDay) {
            drawAllDay(canvas);
        } else {
            drawTimeGrid(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs the deferred refresh once the size is final, then clears it so later layouts do not
        // repeat it.
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        if (pendingLayoutAction != null) {
            pendingLayoutAction.run();
            pendingLayoutAction = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A new measure pass marks the view as not laid out, so a setEvents arriving before the
        // next onLayout is deferred instead of using an old width.
        laidOut = false;
        int height;
        if (allDay) {
            // 全天模式在行数之外多留1.5行给全天区域
            height = (int) ((getDrawLineCount() + 1.5f) * hourHeight);
        } else {
            // 视图高度应该根据绘制的行数
            height = getDrawLineCount() * hourHeight;
        }
        // Height is forced exactly, whatever the parent offers. For example, 5 lines at 38px give
        // 190px, and all-day mode gives 6.5 rows for 5 lines.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Sets the mode and banner text and derives the visible hours: one hour of margin on each side
     * of a same-day range, clamped to 0 and 24; a range ending on another day runs to 24. For
     * example, 9:30–11:15 gives hours 8 to 12 and 5 lines, and all-day mode gives 0 to 24 and 25
     * lines.
     */
    public void setDisplayRange(long startTime, long endTime, String allDayText, boolean allDay) {
        this.allDayText = allDayText;
        this.allDay = allDay;

        if (allDay) {
            eventStartHour = 0;
            eventEndHour = 24;
            visibleStartHour = 0;
            visibleEndHour = 24;
            eventStartMinute = 0;
            eventEndMinute = 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.getTimeInMillis();
            if (DateUtils.isSameDay(startTime, endTime)) {
                calendar.setTimeInMillis(startTime);
                eventStartHour = calendar.get(Calendar.HOUR_OF_DAY);
                eventStartMinute = calendar.get(Calendar.MINUTE);

                calendar.setTimeInMillis(endTime);
                eventEndHour = calendar.get(Calendar.HOUR_OF_DAY);
                eventEndMinute = calendar.get(Calendar.MINUTE);

                visibleStartHour = eventStartHour > 0 ? eventStartHour - 1 : 0;
                visibleEndHour = eventEndHour < 24 ? eventEndHour + 1 : 24;
            } else {
                calendar.setTimeInMillis(startTime);
                eventStartHour = calendar.get(Calendar.HOUR_OF_DAY);
                eventStartMinute = calendar.get(Calendar.MINUTE);

                eventEndHour = 24;
                eventEndMinute = 0;

                visibleStartHour = eventStartHour > 0 ? eventStartHour - 1 : 0;
                visibleEndHour = 24;
            }
        }

        // The count includes both end hours, and fewer than minLineCount is raised to it. For
        // example, 0:00–0:20 gives hours 0 to 1, so 2 lines become 5.
        lineCount = visibleEndHour - visibleStartHour + 1;
        if (lineCount < minLineCount) {
            lineCount = 5;
        }

        // Tap-to-expand is wired only when the full range has more lines than the collapsed view
        // shows.
        if (lineCount > minLineCount) {
            setOnClickListener(this);
        }
        requestLayout();
        invalidate();
    }

    private int getDrawLineCount() {
        // Collapsed, the view draws minLineCount lines even when lineCount is larger.
        return expanded ? lineCount : minLineCount;
    }

    private float heightForMinutes(int minutes) {
        // For example, 15 minutes is a quarter of hourHeight.
        return hourHeight / 60f * minutes;
    }

    private float hourMinuteToY(int hour, int minute) {
        // Hour 0 sits half a row below the top, leaving room for the upper half of its centred
        // label.
        return hourHeight / 2f + hour * hourHeight + hourHeight / 60f * minute;
    }

    private boolean rectsOverlap(RectF one, RectF two) {
        // Strict comparisons mean blocks that only touch do not overlap; for example, 9:00–10:00
        // and 10:00–11:00.
        return one.left < two.right && two.left < one.right && one.top < two.bottom && two.top < one.bottom;
    }

    private boolean isTimeApart(long first, long second) {
        // Exactly 15 minutes counts as apart: starts at 9:00 and 9:15 are apart, while 9:00 and
        // 9:14 are not.
        long interval = Math.abs(first - second);
        return interval >= 15 * 60 * 1000;
    }
}
