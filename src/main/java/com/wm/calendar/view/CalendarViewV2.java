/*
 * Draws a month or week calendar grid and turns taps into day selection. The caller hands over the
 * rows with setWeeks, which must happen before the first draw or touch, since the grid lines and
 * hit testing read weeks.length. onDraw paints the background, then the grid lines, then every
 * cell's day number, second line of text and schedule bars. All drawing shares one Paint, so each
 * step sets the colour, alpha, style and size it needs before drawing. A tap stores the chosen
 * cell's row and column, marks that DayState with the today flag so the next draw highlights it,
 * and notifies the listener.
 */
package com.wm.calendar.view;

import cn.cynevik.android.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;


import app.calendar2.CalendarDate;
import app.calendar2.CalendarMode;
import app.calendar2.DayState;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;

import app.util.CalendarUtils;
import calendarutil.DayType;

/**
 * The number of columns is fixed at seven, and every cell width is getWidth() / 7 using integer
 * division.
 */
public class CalendarViewV2 extends View {

    /**
     * Called from a tap with the newly marked DayState; it may stay null.
     */
    private OnSelectDayListener onSelectDayListener;

    //绘制模式
    private CalendarMode calendarType = CalendarMode.MONTH;
    //当前显示的日历
    private CalendarDate currentCalendarDate;

    //星期行
    private int row;

    //周列表
    private WeekDays[] weeks;

    private CalendarDate defaultDate = new CalendarDate();

    private int currentCellBgColor;
    private int selectCellBgColor;

    private int mainTextNormalColor;
    private int mainTextSelectColor;
    private int mainTextCurrentColor;
    private int mainTextWeekendColor;

    private int secondTextCurrentColor;
    private int secondTextSelectColor;
    private int secondTextNormalColor;

    private int mainTextSize;
    private int secondTextSize;


    private int backgroundColor;

    private int lineColor;

    private int smallTagColor;
    private int smallTagBgColor;

    private int smallTipColor;
    private int festivalTextColor;


    //选中天
    private int selectedRowIndex = -1;
    /**
     * Row and column of the highlighted cell; -1 means none has been found yet.
     */
    private int selectedColIndex = -1;

    /**
     * Largest movement in pixels between down and up that still counts as a tap.
     */
    private int touchSlop;
    private int downX;// 按下的X坐标
    private int downY;// 按下的Y坐标
    private Rect globalVisibleRect;//当前view当前可见区域大小

    /**
     * Shared by every draw method, and each one overwrites the paint state it depends on.
     */
    private Paint paint;

    /**
     * Attributes are read here, so colours, sizes and the paint exist before the first layout or
     * draw.
     */
    public CalendarViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void drawBackground(final Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * 绘制更多
     *
     * @param canvas      画布
     * @param rect        绘制区域
     * @param count       个数
     */
    private void drawMoreCount(Canvas canvas, Rect rect, int count, int alpha) {
        // The tag background comes from a colour resource and the text is always white.
        final int bg = ContextCompat.getColor(getContext(), R.color.book_info_tag_color);
        final int tc = Color.WHITE;
        paint.setColor(bg);
        // The text size is a fixed 8dp and does not follow scale.
        float textSize = dpToPx(8);
        paint.setTextSize(textSize);
        paint.setAlpha(alpha);
        float width = paint.measureText("+" + count);
        // The badge is anchored to the cell's right edge and grows left to fit the "+N" text plus
        // 4dp, leaving 2dp of padding on each side.
        rect.left = (int) (rect.right - width - dpToPx(4));
        canvas.drawRect(rect, paint);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This centres the text vertically in rect. For example, with ascent -20, descent 5 and
        // centerY 100 it gives 12.5 - 5 + 100 = 107.5.
        float baseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent + rect.centerY();
        paint.setColor(tc);
        // Alpha is applied again because setColor also replaces the paint's alpha.
        paint.setAlpha(alpha);
        canvas.drawText("+" + count, rect.left + dpToPx(2), baseline, paint);
    }

    private void drawDays(Canvas canvas) {
        if (weeks == null || weeks.length == 0)
            return;
        for (int i = 0; i < weeks.length; i++) {
            WeekDays week = weeks[i];
            drawWeekRow(canvas, week.days, i);
        }
    }

    /**
     * Ratio of the view width to the screen width, set in onSizeChanged, used to shrink text and
     * circles. A 540px view on a 1080px screen gives 0.5.
     */
    private float scale;

    /**
     * Today gets a filled circle in selectCellBgColor and a selected day gets a 1dp outline in
     * currentCellBgColor. The style is reset to FILL afterwards so later text is not drawn as an
     * outline.
     */
    private void drawDayCircle(DayState state, Canvas canvas, int originX, int originY, Paint paint) {
        if (state.isToday()) {
            paint.setColor(selectCellBgColor);
        } else if (state.isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dpToPx(1));
            paint.setColor(currentCellBgColor);
        }
        // Half of the dimension is used, so this value is the circle's radius.
        float circleDiameter = getDimenPixelSize(R.dimen.current_bg_size) * 1f / 2;
        float distance = dpToPx(-10) * 0f;
        // distance is always zero here, so the circle sits on originX and originY.
        RectF rectF = new RectF(originX - (int) circleDiameter, originY - (int) circleDiameter + (int) distance, originX + (int) circleDiameter, originY + (int) circleDiameter + (int) distance);
        // The square is shrunk about its own centre by scale. Each edge uses centerX or centerY
        // read after the previous edge was changed.
        rectF.left = rectF.centerX() - rectF.width() / 2 * scale;
        rectF.right = rectF.centerX() + rectF.width() / 2 * scale;
        rectF.top = rectF.centerY() - rectF.height() / 2 * scale;
        rectF.bottom = rectF.centerY() + rectF.height() / 2 * scale;

        canvas.drawOval(rectF, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each row is drawn in local coordinates: the canvas is shifted down by one row height and
     * restored afterwards, so the cell code only needs y offsets inside the row.
     */
    private void drawWeekRow(Canvas canvas, DayState[] week, int rowIndex) {
        int layerId = canvas.save();
        int size = weeks.length;
        canvas.translate(0, (getHeight() / size) * rowIndex);
        for (int j = 0; j < week.length; j++) {
            DayState State = week[j];
            drawDayNumber(canvas, State, j);
            //绘制日历下的农历或节假日等
            drawLunarText(canvas, State, j);
        }
        canvas.restoreToCount(layerId);
    }

    /**
     * textX centres the number in its column, and textY is used as the text baseline.
     */
    private void drawDayNumber(Canvas canvas, DayState state, int colIndex) {
        String text = String.valueOf(state.getDate().day);
        paint.setTextSize(mainTextSize * scale);
        paint.setColor(mainTextNormalColor);
        float textWidth = paint.measureText(text);
        int cellWidth = getWidth() / 7;
        int startX = cellWidth * colIndex;
        int textX = startX + (int) ((cellWidth - textWidth) / 2);
        // The row height comes from CalendarUtils' cell height times row, not from the view
        // height. This equals one cell when row matches weeks.length.
        int cellHeight = getCalendarContentInitHeight() / weeks.length;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textHeight = fontMetrics.bottom - fontMetrics.top;
        int textY = (cellHeight - textHeight) / 2 + (getDimenPixelSize(R.dimen.cell_padding_top));
        // 根据状态设置颜色
        if (state.isToday()) {
            // The circle is drawn before the number so the number stays on top.
            drawDayCircle(state, canvas, startX + cellWidth / 2, textY + dpToPx(2), paint);
        } else if (state.isSelected()) {
            drawDayCircle(state, canvas, startX + cellWidth / 2, textY + dpToPx(2), paint);
        }

        if (state.isToday()) {
            paint.setColor(mainTextSelectColor);
        } else if (state.isHoliday()) {
            paint.setColor(mainTextWeekendColor);
        } else {
            paint.setColor(mainTextNormalColor);
        }
        // In month mode, days from the neighbouring months are drawn at alpha 126 out of 255,
        // about half opacity. This runs after the colour is set, because setColor would otherwise
        // replace the alpha.
        if (calendarType == CalendarMode.MONTH && (state.getConfig() == DayType.NEXT_MONTH || state.getConfig() == DayType.PAST_MONTH)) {
            paint.setAlpha(126);
        }
        canvas.drawText(text, textX, textY, paint);
    }

    /**
     * The lines split the view height evenly by the number of weeks and the width into seven,
     * matching the hit test in onTouchEvent.
     */
    private void drawGridLines(final Canvas canvas) {
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke width of 1 draws hairlines, and the style is returned to FILL at the end for
        // the text drawing that follows.
        paint.setStrokeWidth(1);
        {
            int rows = weeks.length;
            for (int i = 1; i < rows; i++)
                canvas.drawLine(0, (getHeight() / rows) * i, getWidth(), (getHeight() / rows) * i, paint);
        }
        {
            for (int i = 1; i < 7; i++)
                canvas.drawLine((getWidth() / 7) * i, 0, (getWidth() / 7) * i, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The second line sits below the day number, offset by secondTextSize plus a margin resource.
     * Its baseline is also the top from which schedule bars are stacked.
     */
    private void drawLunarText(Canvas canvas, DayState day, int colIndex) {
        String text = day.getText();
        paint.setTextSize(secondTextSize * scale);
        paint.setColor(secondTextNormalColor);
        float textWidth = paint.measureText(text);
        int cellWidth = getWidth() / 7;
        int textX = cellWidth * colIndex + (int) ((cellWidth - textWidth) / 2);
        int cellHeight = getCalendarContentInitHeight() / weeks.length;
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int textHeight = fontMetrics.bottom - fontMetrics.top;
        int textY = (cellHeight - textHeight) / 2
                + getDimenPixelSize(R.dimen.cell_padding_top)
                + secondTextSize
                + getDimenPixelSize(R.dimen.lunar_text_margin_top);
        // The colour order is today, then weekend, then normal. Weekend days use festivalTextColor
        // here, while the day number uses holiday status instead.
        if (day.isToday()) {
            paint.setColor(secondTextSelectColor);
        } else if (day.isWeekend()) {
            paint.setColor(festivalTextColor);
        } else {
            paint.setColor(secondTextNormalColor);
        }
        if (calendarType == CalendarMode.MONTH && (day.getConfig() == DayType.NEXT_MONTH || day.getConfig() == DayType.PAST_MONTH)) {
            paint.setAlpha(126);
        }
        canvas.drawText(text, textX, textY, paint);
        // 判断是否含有日程,如果有则绘制icon
        if (day.getSchemes() != null && !day.getSchemes().isEmpty()) {
            drawSchedules(canvas, day, colIndex, textY);
        }
    }

    /**
     * rect is shrunk by 2px on each side, and changing it also changes the caller's Rect. A flag
     * of 2 draws only a 1dp line along the bottom with text in a colour resource; any other flag
     * fills the rect and writes white text.
     */
    private void drawSchedule(Canvas canvas, Scheme schedule, Rect rect, int alpha) {
        paint.setColor(schedule.color);
        paint.setAlpha(alpha);
        rect.inset(2, 2);
        if (schedule.getFlags() == 2) {
            canvas.drawRect(rect.left, rect.bottom - dpToPx(1), rect.right, rect.bottom, paint);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.book_info_text_color));
        } else {
            canvas.drawRect(rect, paint);
            paint.setColor(Color.WHITE);
        }
        // setColor above replaced the alpha, so it is set again for the title.
        paint.setAlpha(alpha);
        int layerId = canvas.save();
        // The clip keeps a long title from spilling past the bar into the next cell.
        canvas.clipRect(rect);
        paint.setTextSize(getDimenPixelSize(R.dimen.schedule_text_size));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent + rect.centerY();
        canvas.drawText(schedule.title, rect.left + dpToPx(1), baseline, paint);
        canvas.restoreToCount(layerId);
    }

    /**
     * Bars are 13dp tall with a 2dp gap, starting 10% of the cell height below the second text's
     * baseline. At density 2, with a cell height of 120 and textY 60, the first bar spans 72 to 98
     * and the second would end at 128, past 120, so only one bar is drawn.
     */
    private void drawSchedules(Canvas canvas, DayState day, int col, int textY) {
        final int cellWidth = getWidth() / 7;
        final ArrayList<Scheme> events = day.getSchemes();
        // This height comes from the view height, while textY was based on
        // getCalendarContentInitHeight.
        int cellHeight = getHeight() / weeks.length;
        final Rect rect = new Rect();
        //当不是本月的日期的时候
        final int alpha = day.getConfig() != DayType.CURRENT_MONTH ? 126 : 255;
        int drawn = 0;
        for (int i = 0; i < events.size(); i++) {
            final Scheme event = events.get(i);
            // When showing all, every scheme is stacked in list order until one would cross the
            // cell bottom.
            if (showAllSchedule) {
                int w = dpToPx(13);
                int s = (int) (0.1F * cellHeight);
                int y1 = textY + s + i * dpToPx(2) + i * w;
                int y2 = textY + s + i * dpToPx(2) + (i + 1) * w;
                if (y2 > cellHeight)
                    break;
                rect.set(col * cellWidth, y1, (col + 1) * cellWidth, y2);
                drawSchedule(canvas, event, rect, alpha);
                drawn++;
            } else {
                // Otherwise only flag 1 schemes are drawn, but their position still uses the list
                // index i, so skipped schemes leave gaps.
                if (event.getFlags() == 1) {
                    int w = dpToPx(13);
                    int s = (int) (0.1F * cellHeight);
                    int y1 = textY + s + i * dpToPx(2) + i * w;
                    int y2 = textY + s + i * dpToPx(2) + (i + 1) * w;
                    if (y2 > cellHeight)
                        break;
                    rect.set(col * cellWidth, y1, (col + 1) * cellWidth, y2);
                    drawSchedule(canvas, event, rect, alpha);
                    drawn++;
                }
            }
        }
        // Schemes that were not drawn, whether cut off or filtered out, are counted into an 11dp
        // "+N" badge at the bottom right of the cell.
        if (drawn < events.size()) {
            int h = dpToPx(11);
            rect.set(col * cellWidth, cellHeight - h, (col + 1) * cellWidth, cellHeight);
            drawMoreCount(canvas, rect, events.size() - drawn, alpha);
        }
        // The alpha and style are reset so the next cell does not inherit this cell's
        // transparency.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean showAllSchedule = true;

    /**
     * Redraws right away so the filter change shows without a new setWeeks call.
     */
    public void setShowAllSchedule(boolean showAll) {
        this.showAllSchedule = showAll;
        invalidate();
    }

    /**
     * 查找选中位置：优先当天，其次选中状态
     */
    private void updateSelectedPosition(WeekDays[] weeks) {
        //第一步： 优先确定当天
        for (int i = 0; i < weeks.length; i++) {
            WeekDays week = weeks[i];
            DayState[] days = week.days;
            for (int j = 0; j < days.length; j++) {
                DayState day = days[j];
                if (day.isToday()) {
                    selectedRowIndex = i;
                    selectedColIndex = j;
                    return;
                }
            }
        }
        //第二部：如果没有选中，则确定选中状态
        if (selectedRowIndex == -1) {
            for (int i = 0; i < weeks.length; i++) {
                WeekDays week = weeks[i];
                DayState[] days = week.days;
                for (int j = 0; j < days.length; j++) {
                    DayState State = days[j];
                    if (State.isSelected()) {
                        selectedRowIndex = i;
                        selectedColIndex = j;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Recomputes the position each time, so a today flag set by a tap or selectCell is reflected.
     */
    public int getSelectedColIndex() {
        updateSelectedPosition(weeks);
        return selectedColIndex;
    }

    public int getSelectedRowIndex() {
        updateSelectedPosition(weeks);
        return selectedRowIndex;
    }

    public interface OnSelectDayListener {
        void onDaySelected(DayState day);
    }

    /**
     * The device screen width, read once at construction, is the base for scale.
     */
    private int screenWidth;

    private void initAttributes(AttributeSet attrs) {
        // Each colour falls back to a fixed ARGB default when the layout does not set the
        // attribute. The text sizes fall back to CalendarUtils and a dimension resource.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        //日期区
        mainTextNormalColor = mTypedArray.getColor(R.styleable.CalendarView_main_text_normal_color, 0xFF000000);
        mainTextSelectColor = mTypedArray.getColor(R.styleable.CalendarView_main_text_select_color, 0xFF000000);

        mainTextCurrentColor = mTypedArray.getColor(R.styleable.CalendarView_main_text_current_color, 0xFF000000);

        mainTextWeekendColor = mTypedArray.getColor(R.styleable.CalendarView_main_text_weekend_color, 0xFF000000);
        mainTextSize = mTypedArray.getDimensionPixelSize(R.styleable.CalendarView_main_text_size, CalendarUtils.getDefaultTextSize(getContext()));

        //当月选中日期背景颜色
        currentCellBgColor = mTypedArray.getColor(R.styleable.CalendarView_current_cell_bg_color, 0xFFFF0000);

        //背景色
        backgroundColor = mTypedArray.getColor(R.styleable.CalendarView_background_color, 0xFFFFFFFF);

        secondTextCurrentColor = mTypedArray.getColor(R.styleable.CalendarView_second_text_current_color, 0xFF000000);
        secondTextSelectColor = mTypedArray.getColor(R.styleable.CalendarView_second_text_select_color, 0xFF000000);
        secondTextNormalColor = mTypedArray.getColor(R.styleable.CalendarView_second_text_normal_color, 0xFF000000);

        selectCellBgColor = mTypedArray.getColor(R.styleable.CalendarView_select_cell_bg_color, 0xFFFF0000);

        //节假日
        festivalTextColor = mTypedArray.getColor(R.styleable.CalendarView_festivalTextColor, 0xFFFF0000);

        secondTextSize = mTypedArray.getDimensionPixelSize(R.styleable.CalendarView_second_text_size, getResources().getDimensionPixelSize(R.dimen.calendar_second_day_size));

        //日历线的颜色
        lineColor = mTypedArray.getColor(R.styleable.CalendarView_line_color, 0xFF000000);

        //日历的tag背景颜色
        smallTagBgColor = mTypedArray.getColor(R.styleable.CalendarView_small_tag_bg_color, 0xFFFF0000);

        //日历的tag颜色
        smallTagColor = mTypedArray.getColor(R.styleable.CalendarView_small_tag_color, 0xFFFF0000);

        //日历小标头提示
        smallTipColor = mTypedArray.getColor(R.styleable.CalendarView_small_tip_color, 0xFF0000FF);

        // The TypedArray is recycled only after every attribute is read.
        mTypedArray.recycle();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // A single anti-aliased, dithered paint is reused for all drawing.
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(16);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the background covers the old frame, the lines go over it, and the
        // cell contents are drawn on top.
        drawBackground(canvas);
        drawGridLines(canvas);
        drawDays(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // scale follows the laid-out width, so text and circles match a narrower view.
        scale = w * 1f / screenWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Adding 0.5 before the cast rounds the coordinate to the nearest pixel.
                downY = (int) (event.getY() + 0.5f);
                downX = (int) (event.getX() + 0.5f);
                globalVisibleRect = new Rect();
                getGlobalVisibleRect(globalVisibleRect);
                // Returning true on down is what lets this view receive the matching up event.
                return true;
            }

            case MotionEvent.ACTION_UP: {
                float deltaX = event.getX() + 0.5f - downX;
                float deltaY = event.getY() + 0.5f - downY;
                // Movement smaller than touchSlop on both axes counts as a tap. For example, a tap
                // at 250,350 in a 700x600 view with six weeks gives column 250/100 = 2 and row
                // 350/100 = 3.
                if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                    int colIndex = downX / (getWidth() / 7);
                    int rowIndex = downY / (getHeight() / weeks.length);
                    // The row must be below row, which setWeeks sets to weeks.length.
                    if (colIndex < 7 && rowIndex < row) {
                        for (int i = 0; i < weeks.length; i++) {
                            WeekDays week = weeks[i];
                            DayState[] days = week.days;
                            for (int j = 0; j < days.length; j++) {
                                DayState State = days[j];
                                // The today flag doubles as the tap marker: it is cleared on every
                                // cell and set on the tapped one, so that cell gets the filled
                                // circle and the select colour.
                                State.setToday(false);
                            }
                        }
                        DayState selectDayState = weeks[rowIndex].days[colIndex];
                        selectedRowIndex = rowIndex;
                        selectedColIndex = colIndex;
                        selectDayState.setToday(true);
                        if (onSelectDayListener != null) {
                            onSelectDayListener.onDaySelected(selectDayState);
                        }
                        // Redraws so the moved highlight is shown.
                        invalidate();
                    }
                }
            }

            break;
        }
        // Every event is consumed, including moves and cancels.
        return true;
    }

    /**
     * 点击指定单元格
     *
     * @param rowIndex 行
     * @param colIndex 列
     */
    public void selectCell(int rowIndex, int colIndex) {
        // Only the column is stored. The row and column indexes must be within weeks, or the array
        // access throws.
        selectedColIndex = colIndex;
        for (int i = 0; i < weeks.length; i++) {
            WeekDays week = weeks[i];
            DayState[] days = week.days;
            for (int j = 0; j < days.length; j++) {
                DayState s = days[j];
                s.setToday(false);
            }
        }
        DayState day = weeks[rowIndex].days[colIndex];
        day.setToday(true);
        invalidate();
    }

    /**
     * 点击制定天
     *
     * @param day       天
     * @param backwards 反向查找
     */
    public void selectDay(int day, boolean backwards) {
        // Searches by day of month only. When the grid holds days from neighbouring months, a
        // number can appear twice, and backwards picks the last match instead of the first.
        if (backwards) {
            for (int w = weeks.length - 1; w >= 0; w--) {
                WeekDays week = weeks[w];
                DayState[] days = week.days;
                for (int d = days.length - 1; d >= 0; d--) {
                    DayState state = days[d];
                    if (state.getDate().day == day) {
                        selectCell(w, d);
                        return;
                    }
                }
            }
        } else
            for (int w = 0; w < weeks.length; w++) {
                WeekDays week = weeks[w];
                DayState[] days = week.days;
                for (int d = 0; d < days.length; d++) {
                    DayState state = days[d];
                    if (state.getDate().day == day) {
                        selectCell(w, d);
                        return;
                    }
                }
            }
        // Reached only when no cell has that day number; the first cell is then marked.
        selectCell(0, 0);
    }

    /**
     * weeks must not be null because its length is read. This sets row and the stored position but
     * does not redraw.
     */
    public void setWeeks(WeekDays[] weeks) {
        this.weeks = weeks;
        setRow(weeks.length);
        updateSelectedPosition(weeks);
    }

    public void setCurrentCalendarDate(CalendarDate currentCalendarDate) {
        this.currentCalendarDate = currentCalendarDate;
    }

    private int getDimenPixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * The result is truncated, so 13dp at density 1.5 gives 19px.
     */
    private int dpToPx(final float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    /**
     * This is the height the grid's rows need, based on the fixed cell height from CalendarUtils.
     */
    public int getCalendarContentInitHeight() {
        return CalendarUtils.getCellHeight(getContext()) * row;
    }

    public CalendarMode getCalendarType() {
        return calendarType;
    }

    public CalendarDate getCurrentCalendarDate() {
        return currentCalendarDate;
    }

    /**
     * Returns the stored column without rechecking the day flags, unlike getSelectedColIndex.
     */
    public int getCurrentShowColIndex() {
        return selectedColIndex;
    }

    public int getRow() {
        return row;
    }

    public WeekDays[] getWeeks() {
        return weeks;
    }

    /**
     * Only affects whether days from neighbouring months are dimmed on the next draw.
     */
    public void setCalendarType(CalendarMode calendarType) {
        this.calendarType = calendarType;
    }

    public void setCurrentCellBgColor(int currentCellBgColor) {
        this.currentCellBgColor = currentCellBgColor;
    }

    public void setOnSelectDayListener(OnSelectDayListener onSelectDayListener) {
        this.onSelectDayListener = onSelectDayListener;
    }

    /**
     * setWeeks already sets this. Setting it separately changes the touch row limit and the
     * content height.
     */
    public void setRow(int row) {
        this.row = row;
    }

}
