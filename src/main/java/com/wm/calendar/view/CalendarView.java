/*
 * Draws a month or week grid as a custom View and lets the user drag its height between a
 * collapsed size (cell height times the row count plus bottom padding) and an expanded size set
 * with setFinalHeight. setWeeks and updateWeeks take rows of seven DayState cells, sort each day's
 * schemes, work out which cell is chosen, and pack the schemes into lines per row in dayEvents,
 * which onDraw then paints as bars below the day texts. Vertical drags queue distance that
 * scrollHandler messages turn into height steps, and lifting the finger snaps to an edge through a
 * reused ValueAnimator. Taps select a cell with a moving circle or ask the enclosing
 * CalendarViewPager to change month. A CalendarParasiteView gets every style value, the chosen
 * week and each redraw, and reports column taps back through onColumnSelected.
 */
package com.wm.calendar.view;

import cn.cynevik.android.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.wm.calendar.component.CalendarViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.core.math.MathUtils;

import app.calendar.pager.CalendarPagerAdapter;
import app.calendar.pager.CalendarRenderer;

import app.calendar2.CalendarDate;
import app.calendar2.CalendarMode;
import app.calendar2.DayState;
import app.calendar2.DayTag;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;


import app.util.CalendarUtils;
import calendarutil.DayType;

public class CalendarView extends View implements CalendarParasiteView.OnSelectColCallback {

    /**
     * Static, so every instance shares one value, and each construction overwrites it from its own
     * attributes; it is added to the collapsed height in getCalendarContentInitHeight.
     */
    public static int bottomPadding;
    /**
     * One list per week row, holding the schemes that fillEvents placed in that row; index i
     * matches weeks[i]. resizeEventLists only ever appends lists, so after a change to fewer rows
     * the extra lists are cleared but kept.
     */
    private final List<List<Scheme>> dayEvents = new ArrayList<>();
    /**
     * Reused by isSunday so that checking each scheme does not allocate a new Calendar.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Per-column tally of event bars that did not fit into the current row; drawEvents zeroes it
     * for each row before drawing.
     */
    private final int[] dayEventCounts = new int[7];
    private final Rect countRect = new Rect();
    private Paint shadowPaint;
    private Paint gridPaint;
    /**
     * CLEAR mode, used in drawEvents to erase the layer under an event bar before painting it.
     */
    private PorterDuffXfermode clearXfermode;
    private Paint textPaint;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Number of week rows; setWeeks sets it to weeks.length, and the collapsed height is derived
     * from it.
     */
    private int row;
    /**
     * Current drawn height; the drag handler and the height animator keep it between the collapsed
     * height and finalHeight, and row tops are spaced by contentHeight divided by the row count.
     */
    private float contentHeight;
    private int lastTouchY;
    private int downX;
    private int downY;
    private int mainTextNormalColor;
    private int mainTextSelectColor;
    private int mainTextSize;
    private int mainTextCurrentColor;
    private int mainTextWeekendColor;
    private int lineColor;
    private int backgroundColor;
    private int secondTextNormalColor;
    private int secondTextSelectColor;
    private int currentCellBgColor;
    /**
     * When false, height changes leave contentClipHeight alone, and only setContentClipHeight or
     * syncClipHeightNow change it.
     */
    private boolean allowUpdateClipBySelf = true;
    private int secondTextSize;
    private int secondTextCurrentColor;
    /**
     * Bottom edge used by onDraw to clip drawing while collapsed and while the parasite view is
     * hidden, and by drawBackground as the bottom of the fill.
     */
    private float contentClipHeight;
    private int selectCellBgColor;
    private int smallTagBgColor;
    private int smallTagColor;
    private int smallTipColor;
    /**
     * Set when setCalendarStyle receives 1, and then tags are drawn with drawTagSmall instead of
     * drawTagLarge.
     */
    private boolean styleLessTag = false;
    private CalendarParasiteView parasite;
    private ValueAnimator heightAnimator;
    private boolean hasShadow;
    /**
     * Expanded height set from outside; ratios in this class divide by finalHeight minus the
     * collapsed height, so they only make sense when it is larger.
     */
    private float finalHeight;
    private boolean backgroundIsTransparent;
    /**
     * When positive, getHeightRatio returns this instead of computing a ratio from the current
     * height.
     */
    private float initHeightRatio;
    private CalendarMode calendarType = CalendarMode.MONTH;
    private int bookInfoTextColor;
    private int festivalTextColor;
    private int secondFestivalTextColor;
    private int selectTodayCellBgColor;
    private int selectTodayTextColor;
    private int selectTodayLunarTextColor;
    private boolean drawEnabled = true;
    private boolean highlightSelected = true;
    private boolean drawBookInfos = true;
    private OnSelectDayListener onSelectDayListener;
    private boolean drawReminder = true;
    private boolean drawPlan = true;
    private final Rect visibleRect = new Rect();
    /**
     * -1 means no cell has been chosen yet; updateSelectionFromWeeks only uses its isSelected
     * fallback while this is still -1.
     */
    private int selectedRowIndex = -1;
    private int selectedColIndex = -1;
    private final RectF tagRect = new RectF();
    private final Rect cellRect = new Rect();
    private final RectF ovalRect = new RectF();
    private final Rect scheduleRect = new Rect();
    private final RectF dotRect = new RectF();
    /**
     * Rows shown by the view; most drawing and selection code indexes into it without a null
     * check, so it must be set through setWeeks first.
     */
    private WeekDays[] weeks;
    private boolean scrollEnabled = true;
    private CalendarRenderer calendarRender;
    private ValueAnimator selectAnimator;
    /**
     * Horizontal and, with selectOffsetY, vertical shift from a cell's top-left to the top-left of
     * its selection circle.
     */
    private int selectOffsetX;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Used only when the two flags differ: a scheme with flag 1 sorts first, otherwise weights are
     * compared ascending. Example: a has flag 3 and b has flag 1, so the result is 1 and b goes
     * ahead of a.
     */
    private int compareByKind(Scheme a, Scheme b) {
        if (a.getFlags() == 1) return -1;
        if (b.getFlags() == 1) return 1;
        return Float.compare(a.getWeight(), b.getWeight());
    }

    /**
     * Records the cell in all three index fields, clears the marker that setToday sets on every
     * day and sets it on this one, binds the row's week into the parasite at showInRowIndex, then
     * tells the listener with the current expansion state. It does not redraw, so callers go
     * through selectAndInvalidate or selectWithAnimation.
     */
    private void selectCell(int rowIndex, int colIndex, boolean notify, int clickType) {
        selectedRowIndex = rowIndex;
        anchorRowIndex = rowIndex;
        selectedColIndex = colIndex;
        clearSelections();
        weeks[rowIndex].days[colIndex].setToday(true);
        parasite.bindWeek(weeks[rowIndex], showInRowIndex, colIndex, rowIndex);
        if (notify && onSelectDayListener != null) {
            onSelectDayListener.onDaySelected(weeks[rowIndex].days[colIndex], clickType, isExpanded());
        }
    }

    /**
     * Pending schemes go before non-pending ones; two pending schemes order by getPending
     * descending, so 3 comes before 1; otherwise weight decides ascending.
     */
    private int compareByFlag(Scheme a, Scheme b) {
        if (a.isPending() && !b.isPending()) return -1;
        if (b.isPending() && !a.isPending()) return 1;

        if (a.isPending() && b.isPending()) {
            return Integer.compare(b.getPending(), a.getPending());
        }

        return Float.compare(a.getWeight(), b.getWeight());
    }

    /**
     * Gives the vertical distance from a cell's top to the top of its selection circle, which is
     * the date text top minus the circle radius. Example at density 1: collapsed height 310 over 6
     * rows is 51 per row, text height 20 and padding 4 give (51-20)/2+4 = 19, cell height 50 gives
     * radius (50-12)/2 = 19, so the offset is 0.
     */
    private int getTextBaselineOffset() {
        int cellHeight = getCalendarContentInitHeight() / weeks.length;
        textPaint.setTextSize(mainTextSize);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int textHeight = fm.bottom - fm.top;
        int textTopOffset = (cellHeight - textHeight) / 2 + getDimenPx(R.dimen.cell_padding_top);
        return textTopOffset - (int) ((getCalendarCellHeight() - dpToPx(12)) * 1.0f / 2);
    }

    /**
     * Number of columns a bar covers: 1 for non-pending schemes, getPending()+1 capped at 7 for
     * visible pending ones, and for hidden pending ones starting on a Sunday the inclusive day
     * count from start to end, also capped at 7. Example: a visible scheme with pending 2 spans 3
     * columns, one with pending 9 spans 7.
     */
    private int getSpanColumns(Scheme scheme) {
        if (!scheme.isPending()) {
            return 1;
        }

        if (scheme.isVisible()) {
            return Math.min(7, scheme.getPending() + 1);
        }

        if (isSunday(scheme)) {
            return Math.min(7, CalendarUtils.daysBetween(scheme.getStart(), scheme.getEnd()) + 1);
        }

        return 1;
    }

    /**
     * Kinds 2, 3 and 4 only count while their draw toggle is on; kind 1 always counts.
     */
    private boolean hasAnyEvent(DayState day) {
        int[] result = countEvents(day);

        if (drawBookInfos && result[0] > 0) return true;
        if (drawReminder && result[1] > 0) return true;
        if (drawPlan && result[2] > 0) return true;
        return result[3] > 0;
    }

    /**
     * Adds one hidden bar to each column the scheme covers, starting at its column and stopping
     * after column 6. Example: a scheme at column 5 spanning 3 increments columns 5 and 6 and then
     * stops.
     */
    private void markOverflow(Scheme scheme) {
        for (int i = 0; i < scheme.getMode(); i++) {
            int index = scheme.getCount() + i;
            if (index < dayEventCounts.length) {
                dayEventCounts[index]++;
            } else {
                break;
            }
        }
    }

    /**
     * Sorts each day's scheme list in place; fillEvents packs schemes in list order, so earlier
     * schemes claim the lower lines.
     */
    private void sortAllEvents() {
        for (WeekDays week : weeks) {
            for (DayState day : week.days) {
                Collections.sort(day.getSchemes(), new Comparator<Scheme>() {
                    @Override
                    public int compare(Scheme a, Scheme b) {
                        if (a.getFlags() != b.getFlags()) {
                            return compareByKind(a, b);
                        }
                        return compareByFlag(a, b);
                    }
                });
            }
        }
    }

    /**
     * Baseline y of the date text for a cell whose top is given, using the same formula as
     * drawMainText so the moving selection text lines up with the static text.
     */
    private int getCellTextY(int top) {
        int h = getCalendarContentInitHeight() / weeks.length;
        textPaint.setTextSize(mainTextSize);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int th = fm.bottom - fm.top;
        return top + ((h - th) / 2 + getDimenPx(R.dimen.cell_padding_top));
    }

    /**
     * Rebuilds the packed bars of every row; each row needs its list in dayEvents first, which
     * resizeEventLists guarantees in setWeeks and updateWeeks.
     */
    private void refreshAllEvents() {
        for (int i = 0; i < weeks.length; i++) {
            fillEvents(weeks[i], getEventsForRow(i));
        }
    }

    /**
     * Baseline y of the second text line for a given cell top, the same formula drawSecondText
     * uses, 4dp above the plain offset.
     */
    private int getSecondTextY(int top) {
        int h = getCalendarContentInitHeight() / weeks.length;
        textPaint.setTextSize(secondTextSize);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int th = fm.bottom - fm.top;
        int ty = (h - th) / 2 + getDimenPx(R.dimen.cell_padding_top) + secondTextSize;
        ty -= dpToPx(4);
        return top + ty;
    }

    private void fillEvents(WeekDays week, List<Scheme> result) {
        result.clear();

        for (int col = 0; col < week.days.length; col++) {
            DayState day = week.days[col];
            for (Scheme base : day.getSchemes()) {
                // skip kinds that are switched off
                if (!drawBookInfos && base.getFlags() == 2) continue;
                if (!drawReminder && base.getFlags() == 3) continue;
                if (!drawPlan && base.getFlags() == 4) continue;

                // A pending scheme that is not visible is kept only on a Sunday start, where
                // getSpanColumns gives it the full day count.
                if (base.isPending() && !base.isVisible()) {
                    if (!isSunday(base)) continue;
                }
                // This local hides the field row inside the loop.
                int row = 0;
                while (isRowOccupied(row, col, result)) row++;

                base.setOrder(row);
                base.setCount(col);
                base.setMode(getSpanColumns(base));
                base.setConfig(day.getConfig());

                result.add(base);
            }
        }
    }

    /**
     * Keeps the clip edge in step with the height unless setAllowUpdateClipBySelf(false) handed
     * that control to the caller.
     */
    private void updateClipHeight(float h) {
        if (allowUpdateClipBySelf) {
            contentClipHeight = h;
        }
    }

    /**
     * Fills from the top down to the clip edge, or to the full current height once expanded.
     */
    private void drawBackground(Canvas canvas) {
        final float cursor = contentClipHeight;
        float endY = cursor;
        if (isExpanded()) {
            endY = contentHeight;
        }
        textPaint.setColor(backgroundColor);
        canvas.drawRect(0, 0, getWidth(), Math.round(endY), textPaint);
    }

    /**
     * Moves the rect's left edge so the badge is the text width plus 4dp wide against the cell's
     * right side, fills it, then draws a white "+n" centred vertically inside it.
     */
    private void drawOverflowBadge(Canvas canvas, Rect rect, int count, int alpha) {
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.book_info_tag_color));
        textPaint.setTextSize(dpToPx(8f));
        textPaint.setAlpha(alpha);
        float textWidth = textPaint.measureText("+" + count);
        rect.left = (int) (rect.right - textWidth - dpToPx(4));
        canvas.drawRect(rect, textPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Half the text height minus the descent moves the baseline so the glyphs centre on
        // centerY.
        float textOffset = (fm.descent - fm.ascent) / 2 - fm.descent;
        float textY = rect.centerY() + textOffset;
        textPaint.setColor(Color.WHITE);
        // Paint.setColor replaces the alpha too, so the badge alpha has to be set again after
        // switching to white.
        textPaint.setAlpha(alpha);
        canvas.drawText("+" + count, rect.left + dpToPx(2), textY, textPaint);
    }

    /**
     * Each row is drawn with its own packed list; rows beyond dayEvents draw no bars.
     */
    private void drawWeeks(Canvas canvas) {
        if (weeks == null || weeks.length == 0) return;

        final int rowCount = weeks.length;
        for (int i = 0; i < rowCount; i++) {
            drawWeekRow(canvas, weeks[i], getEventsForRow(i), i);
        }
    }

    /**
     * For the marked day, when not animating, fills with the today-selected or plain selected
     * colour; for a day only flagged isSelected it switches to a 0.6dp ring. Because the Paint is
     * shared, its style is reset to FILL afterwards.
     */
    private void drawDayCircle(DayState day, boolean isSelected, Canvas canvas, int cx, int cy, Paint paint) {
        if (day.isToday() && !isSelected) {
            if (day.isSelected()) {
                paint.setColor(selectTodayCellBgColor);
            } else {
                paint.setColor(selectCellBgColor);
            }
        } else if (day.isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dpToPx(0.6f));
            paint.setColor(selectTodayCellBgColor);
        }

        // Example at density 2: a cell height of 50px minus 24px leaves a radius of 13px.
        int radius = (int) ((getCalendarCellHeight() - dpToPx(12)) * 1.0f / 2);
        cy = cy + (int) (dpToPx(-10) * 0.0f);
        ovalRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ovalRect, paint);

        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Centres the date text in its column at a baseline computed from the collapsed row height, so
     * the text stays in place within a row while the rows spread out (the canvas is already moved
     * to the row top by drawWeekRow).
     */
    private void drawMainText(Canvas canvas, DayState day, int col) {
        String text = day.getDateText();
        textPaint.setTextSize(mainTextSize);
        textPaint.setColor(mainTextNormalColor);

        float mainTextWidth = textPaint.measureText(text);
        final int cellW = getWidth() / 7;
        final int left = cellW * col;
        final int mx = left + (int) ((cellW - mainTextWidth) / 2);
        final int cellH = getCalendarContentInitHeight() / weeks.length;

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int th = fm.bottom - fm.top;
        int my = (cellH - th) / 2 + getDimenPx(R.dimen.cell_padding_top);

        // While the selection circle is moving, only the isSelected ring is drawn here;
        // drawSelectedDay paints the moving filled circle on top.
        if (isSelectAnimating()) {
            if (day.isSelected()) {
                drawDayCircle(day, true, canvas, left + cellW / 2, my - dpToPx(0), textPaint);
            }

            if (day.isSelected()) {
                textPaint.setColor(mainTextCurrentColor);
            } else {
                if (day.isHoliday()) {
                    textPaint.setColor(mainTextWeekendColor);
                } else {
                    textPaint.setColor(mainTextNormalColor);
                }
            }
        } else {
            // Otherwise a circle goes behind the marked day and behind a day flagged isSelected.
            if (day.isToday()) {
                drawDayCircle(day, false, canvas, left + cellW / 2, my - dpToPx(0), textPaint);
            } else {
                if (day.isSelected()) {
                    drawDayCircle(day, false, canvas, left + cellW / 2, my - dpToPx(0), textPaint);
                }
            }

            if (day.isToday()) {
                if (day.isSelected()) {
                    textPaint.setColor(selectTodayTextColor);
                } else {
                    textPaint.setColor(mainTextSelectColor);
                }
            } else if (day.isSelected()) {
                textPaint.setColor(mainTextCurrentColor);
            } else if (day.isHoliday()) {
                textPaint.setColor(mainTextWeekendColor);
            } else {
                textPaint.setColor(mainTextNormalColor);
            }
        }

        // In month mode, days of the neighbouring months are drawn at 126 of 255 alpha; this must
        // follow setColor, which resets alpha.
        if (calendarType == CalendarMode.MONTH &&
                (day.getConfig() == DayType.NEXT_MONTH || day.getConfig() == DayType.PAST_MONTH)) {
            textPaint.setAlpha(126);
        }

        canvas.drawText(text, mx, my, textPaint);

        // The tag uses the collapsed cell rect from the row top, so it stays in the cell's upper
        // corner at any height.
        if (day.getTag() != null) {
            cellRect.set(left, 0, left + cellW, cellH);
            if (styleLessTag) {
                drawTagSmall(canvas, day.getTag(), cellRect);
            } else {
                drawTagLarge(canvas, day.getTag(), cellRect);
            }
        }
    }

    /**
     * Drawn only at exactly the expanded height: a line at y=1, horizontal lines at equal parts of
     * finalHeight, and six vertical lines through the whole view. Example: 6 rows and finalHeight
     * 600 give lines at 100, 200, 300, 400 and 500.
     */
    private void drawGrid(Canvas canvas) {
        if (contentHeight != finalHeight) return;
        gridPaint.setColor(lineColor);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        final int rows = weeks.length;
        final int cols = 7;

        canvas.drawLine(0, 1f, getWidth(), 1f, gridPaint);
        for (int r = 1; r < rows; r++) {
            float y = finalHeight / (float) rows * r;
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }

        for (int c = 1; c < cols; c++) {
            float x = getWidth() * 1.0f / cols * c;
            canvas.drawLine(x, 1f, x, getHeight(), gridPaint);
        }
    }

    /**
     * Draws the second line of text centred in the column and, close to the collapsed state, a dot
     * below it when the day has events.
     */
    private void drawSecondText(Canvas canvas, DayState day, int col) {
        String st = day.getText();
        textPaint.setTextSize(secondTextSize);
        textPaint.setColor(secondTextNormalColor);

        float mw = textPaint.measureText(st);
        final int cellW = getWidth() / 7;
        final int cellH = getCalendarContentInitHeight() / weeks.length;
        final int left = cellW * col;
        final int x = left + (int) ((cellW - mw) / 2);

        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        int th = fm.bottom - fm.top;

        int baseline = (cellH - th) / 2 + getDimenPx(R.dimen.cell_padding_top) + secondTextSize;
        baseline -= dpToPx(4);
        int y = baseline;

        // progress is 1 when collapsed and 0 when expanded; the dot shows above 0.8, that is while
        // less than a fifth expanded.
        float progress = 1 - Math.round(contentHeight - getCalendarContentInitHeight()) /
                (finalHeight - getCalendarContentInitHeight());

        // Colour order while the circle moves is weekend, in range, isSelected, normal; when
        // still, the marked day is checked first.
        if (isSelectAnimating()) {
            if (day.isWeekend()) {
                textPaint.setColor(festivalTextColor);
            } else if (day.isInRange()) {
                textPaint.setColor(secondFestivalTextColor);
            } else if (day.isSelected()) {
                textPaint.setColor(secondTextCurrentColor);
            } else {
                textPaint.setColor(secondTextNormalColor);
            }
        } else {
            if (day.isToday()) {
                if (day.isSelected()) {
                    textPaint.setColor(selectTodayLunarTextColor);
                } else {
                    textPaint.setColor(secondTextSelectColor);
                }
            } else if (day.isWeekend()) {
                textPaint.setColor(festivalTextColor);
            } else if (day.isInRange()) {
                textPaint.setColor(secondFestivalTextColor);
            } else if (day.isSelected()) {
                textPaint.setColor(secondTextCurrentColor);
            } else {
                textPaint.setColor(secondTextNormalColor);
            }
        }

        if (calendarType == CalendarMode.MONTH &&
                (day.getConfig() == DayType.NEXT_MONTH || day.getConfig() == DayType.PAST_MONTH)) {
            textPaint.setAlpha(126);
        }

        canvas.drawText(st, x, y, textPaint);

        // Alpha fades with progress: 1.0 gives 255, 0.9 gives about 127, and 0.8 gives 0.
        if (hasAnyEvent(day) && (progress > 0.8)) {
            if (day.isToday() && !isSelectAnimating()) {
                if (day.isSelected()) {
                    textPaint.setColor(selectTodayLunarTextColor);
                } else {
                    textPaint.setColor(secondTextSelectColor);
                }
            } else {
                textPaint.setColor(smallTipColor);
            }

            float alphaProgress = (1 - progress) / 0.2f;
            alphaProgress = 1 - alphaProgress;
            textPaint.setAlpha((int) (255 * alphaProgress));
            drawDot(canvas, left + cellW / 2, y + dpToPx(6), textPaint);
        }
    }

    /**
     * Only runs while the selection animator runs. It paints the circle at selectRect, which
     * onSelectAnimationUpdate moves each frame, and then the marked day's texts, dot and tag at
     * the cell position derived from the circle. selectCell has already moved the marker, so the
     * texts belong to the new day while the circle travels.
     */
    private void drawSelectedDay(Canvas canvas) {
        if (!isSelectAnimating()) {
            return;
        }

        DayState selectedDay = getSelectDay();
        if (selectedDay == null) return;

        if (selectedDay.isSelected()) {
            textPaint.setColor(selectTodayCellBgColor);
        } else {
            textPaint.setColor(selectCellBgColor);
        }
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawOval(selectRect.left, selectRect.top, selectRect.right, selectRect.bottom, textPaint);

        // Undoes the vertical circle offset to get the top of the cell under the circle.
        int top = selectRect.top - selectOffsetY;

        String st = selectedDay.getDateText();
        textPaint.setTextSize(mainTextSize);

        float mw = textPaint.measureText(st);

        final int x = selectRect.left + (int) ((selectRect.width() - mw) / 2);
        int y = getCellTextY(top);

        textPaint.setTextSize(mainTextSize);
        textPaint.setColor(mainTextSelectColor);

        canvas.drawText(st, x, y, textPaint);

        st = selectedDay.getText();

        textPaint.setTextSize(secondTextSize);
        mw = textPaint.measureText(st);

        final int sx = selectRect.left + (int) ((selectRect.width() - mw) / 2);
        int sy = getSecondTextY(top);

        textPaint.setTextSize(secondTextSize);
        textPaint.setColor(secondTextSelectColor);

        canvas.drawText(st, sx, sy, textPaint);

        float progress = 1 - Math.round(contentHeight - getCalendarContentInitHeight()) /
                (finalHeight - getCalendarContentInitHeight());

        // Unlike drawSecondText, any scheme counts here, whatever the draw toggles are.
        if (!selectedDay.getSchemes().isEmpty() && (progress > 0.8)) {
            textPaint.setColor(Color.WHITE);
            float alphaProgress = (1 - progress) / 0.2f;
            alphaProgress = 1 - alphaProgress;
            textPaint.setAlpha((int) (255 * alphaProgress));
            drawDot(canvas, selectRect.left + selectRect.width() / 2, sy + dpToPx(6), textPaint);
        }

        if (selectedDay.getTag() != null) {
            if (styleLessTag) {
                drawTagSmall(canvas, selectedDay.getTag(), getSelectCellRect());
            } else {
                drawTagLarge(canvas, selectedDay.getTag(), getSelectCellRect());
            }
        }
    }

    /**
     * A 2dp strip below the current height, fading from 0x37 to 0x03 alpha black; a new gradient
     * is built on every draw because its position follows contentHeight.
     */
    private void drawShadow(Canvas canvas) {
        LinearGradient shader = new LinearGradient(getWidth() * 1.0f / 2,
                Math.round(contentHeight), getWidth() * 1.0f / 2,
                Math.round(contentHeight) + dpToPx(2),
                0x37000000, 0x03000000, Shader.TileMode.CLAMP);
        shadowPaint.setShader(shader);
        canvas.drawRect(0, Math.round(contentHeight), getWidth(),
                Math.round(contentHeight) + dpToPx(2), shadowPaint);
    }

    /**
     * tag.count is used as the fill colour of a circle of week_tag_size in the cell's top-right
     * corner, inset by the margin dimensions, with the label in white on top.
     */
    private void drawTagLarge(Canvas canvas, DayTag tag, Rect bounds) {
        textPaint.setColor(tag.count);

        float margin = getDimenPx(R.dimen.week_tag_margin_right);
        float top = getDimenPx(R.dimen.week_tag_margin_top);
        float r = getDimenPx(R.dimen.week_tag_size);

        tagRect.set(bounds.right - margin - r, bounds.top + top, bounds.right - margin, bounds.top + top + r);
        canvas.drawOval(tagRect, textPaint);

        textPaint.setColor(Color.WHITE);
        float textSize = getDimenPx(R.dimen.week_tag_text_size);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = (fm.descent - fm.ascent) / 2 - fm.descent;

        String text = tag.label;
        float textWidth = textPaint.measureText(text);
        canvas.drawText(text, tagRect.left + textWidth / 2 - dpToPx(1.5f), tagRect.centerY() + textOffset, textPaint);
    }

    /**
     * Draws only the label, with no background, so that its right edge sits 2dp inside the right
     * edge of the selection circle, vertically centred in the cell.
     */
    private void drawTagSmall(Canvas canvas, DayTag tag, Rect bounds) {
        int cellH = getCalendarCellHeight() - dpToPx(12);

        float textSize = getDimenPx(R.dimen.week_tag_text_size_style_less);
        float centerX = bounds.centerX() + cellH / 2f - dpToPx(2);

        tagRect.set(centerX - textSize, bounds.centerY() - textSize, centerX, bounds.centerY() + textSize);

        textPaint.setColor(tag.count);
        textPaint.setTextSize(textSize);
        canvas.drawText(tag.label, tagRect.left, tagRect.centerY() - textPaint.descent(), textPaint);
    }

    /**
     * The diameter is 4dp, truncated to whole pixels before halving; at density 1.5 that is 6px,
     * giving a radius of 3.
     */
    private void drawDot(Canvas canvas, int cx, int cy, Paint paint) {
        int radius = dpToPx(4);
        radius /= 2;
        dotRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(dotRect, paint);
    }

    /**
     * The row top is rowIndex times the current row height, so rows move apart as the view grows;
     * translating lets texts and bars use row-local coordinates, and restoreToCount undoes it.
     */
    private void drawWeekRow(Canvas canvas, WeekDays week, List<Scheme> events, int rowIndex) {
        float rowHeight = contentHeight / weeks.length;
        float y = rowHeight * rowIndex;

        int state = canvas.save();
        canvas.translate(0, y);
        drawDayTexts(canvas, week);
        drawEvents(canvas, week, events);
        canvas.restoreToCount(state);
    }

    /**
     * Bars appear only in the last three bar heights before full expansion, with alpha rising from
     * 0 to 1. Example at density 1 with finalHeight 600: nothing is drawn below 558, and at 579
     * alpha is 1 - 21/42 = 0.5.
     */
    private void drawEvents(Canvas canvas, WeekDays week, List<Scheme> events) {
        int itemHeight = dpToPx(14);
        if (contentHeight < finalHeight - itemHeight * 3) return;

        int gap = dpToPx(1);
        int colorWidth = dpToPx(1.5f);
        int rowHeight = (int) (contentHeight / weeks.length);
        int cellWidth = getWidth() / 7;
        int baseY = getCalendarContentInitHeight() / weeks.length;
        int limit = 1;

        float alpha = 1 - (finalHeight - contentHeight) / (itemHeight * 3);

        Arrays.fill(dayEventCounts, 0);

        for (Scheme elem : events) {
            int top = baseY + elem.getOrder() * itemHeight + elem.getOrder() * gap;

            // events that no longer fit into the row are only counted
            if (rowHeight - top < itemHeight) {
                markOverflow(elem);
                continue;
            }

            scheduleRect.left = elem.getCount() * cellWidth;
            scheduleRect.right = scheduleRect.left + elem.getMode() * cellWidth;

            scheduleRect.top = top;
            scheduleRect.bottom = top + itemHeight;

            // CLEAR erases the layer opened by saveLayerAlpha in onDraw under the bar, so grid
            // lines drawn into that layer do not show through a translucent bar colour.
            gridPaint.setXfermode(clearXfermode);
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setColor(Color.BLACK);
            canvas.drawRect(scheduleRect, gridPaint);
            gridPaint.setXfermode(null);

            textPaint.setColor(elem.getBackgroundColor());
            textPaint.setColor(elem.getBackgroundColor());
            canvas.drawRect(scheduleRect, textPaint);

            textPaint.setColor(elem.getColor());
            canvas.drawRect(scheduleRect.left, scheduleRect.top, scheduleRect.left + colorWidth, scheduleRect.bottom, textPaint);

            // Clipping keeps long titles inside their own bar.
            int state = canvas.save();
            canvas.clipRect(scheduleRect);

            int textAlpha = elem.getConfig() == DayType.CURRENT_MONTH ? 255 : 126;

            textPaint.setColor(bookInfoTextColor);
            textPaint.setAlpha((int) (textAlpha * alpha));
            textPaint.setTextSize(getDimenPx(R.dimen.schedule_text_size));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float textOffset = (fm.descent - fm.ascent) / 2 - fm.descent;
            float textY = scheduleRect.centerY() + textOffset;
            canvas.drawText(elem.title, scheduleRect.left + dpToPx(3), textY, textPaint);

            canvas.restoreToCount(state);
        }
        // Overflow badges are drawn only at exactly the expanded height.
        if (contentHeight != finalHeight) return;

        for (int idx = 0; idx < dayEventCounts.length; idx++) {
            int count = dayEventCounts[idx];
            // With limit 1, any column with at least one hidden bar gets a "+n" badge at the
            // bottom of the row.
            if (count < limit) continue;

            int textAlpha = week.days[idx].getConfig() == DayType.CURRENT_MONTH ? 255 : 126;

            countRect.left = idx * cellWidth;
            countRect.top = rowHeight - itemHeight;
            countRect.right = countRect.left + cellWidth;
            countRect.bottom = rowHeight;

            drawOverflowBadge(canvas, countRect, count, textAlpha);
        }
    }

    /**
     * Both texts are drawn for each day before the bars, so bars paint over anything that reaches
     * them.
     */
    private void drawDayTexts(Canvas canvas, WeekDays week) {
        for (int col = 0; col < week.days.length; col++) {
            DayState day = week.days[col];
            drawMainText(canvas, day, col);
            drawSecondText(canvas, day, col);
        }
    }

    /**
     * Tests only whether startCol falls inside the columns covered by a placed scheme on that
     * line. Example: a scheme at column 2 spanning 3 covers columns 2 to 4, so startCol 4 is
     * occupied.
     */
    private boolean isRowOccupied(int row, int startCol, List<Scheme> existing) {
        for (Scheme item : existing) {
            if (item.getOrder() != row) continue;

            int from = item.getCount();
            int to = item.getCount() + (item.getMode() - 1);

            if (startCol >= from && startCol <= to) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reverses the circle offsets to get a cell-sized rect at the circle's current position for
     * drawing tags mid-animation; the returned Rect is the shared cellRect.
     */
    private Rect getSelectCellRect() {
        final int cellW = getWidth() / 7;
        final int cellH = getCalendarContentInitHeight() / weeks.length;
        int sx = selectRect.left - selectOffsetX;
        int sy = selectRect.top - selectOffsetY;
        cellRect.set(sx, sy, sx + cellW, sy + cellH);
        return cellRect;
    }

    /**
     * The first day, row by row, carrying the marker that setToday sets wins; only when none has
     * it and nothing was chosen yet does the first isSelected day win. If neither exists, the
     * indices stay as they were.
     */
    private void updateSelectionFromWeeks(WeekDays[] weeks) {
        for (int r = 0; r < weeks.length; r++) {
            DayState[] days = weeks[r].days;

            for (int c = 0; c < days.length; c++) {
                if (days[c].isToday()) {
                    selectedColIndex = c;
                    selectedRowIndex = r;
                    anchorRowIndex = r;
                    return;
                }
            }
        }

        if (selectedRowIndex == -1) {
            for (int r = 0; r < weeks.length; r++) {
                DayState[] days = weeks[r].days;
                for (int c = 0; c < days.length; c++) {
                    if (days[c].isSelected()) {
                        selectedColIndex = c;
                        selectedRowIndex = r;
                        anchorRowIndex = r;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Slot 0 counts flag 2, slot 1 flag 3, slot 2 flag 4 and slot 3 flag 1; other flags are
     * ignored.
     */
    private int[] countEvents(DayState day) {
        int[] result = new int[4];

        for (Scheme scheme : day.getSchemes()) {
            if (scheme.getFlags() == 2) {
                result[0]++;
            } else if (scheme.getFlags() == 3) {
                result[1]++;
            } else if (scheme.getFlags() == 4) {
                result[2]++;
            } else if (scheme.getFlags() == 1) {
                result[3]++;
            }
        }

        return result;
    }

    /**
     * Returns the first day, row by row, carrying the marker from setToday, or null.
     */
    private DayState getSelectDay() {
        for (WeekDays week : weeks) {
            for (DayState day : week.days) {
                if (day.isToday()) {
                    return day;
                }
            }
        }

        return null;
    }

    /**
     * Rows without a list get an empty immutable list.
     */
    private List<Scheme> getEventsForRow(int index) {
        if (index >= dayEvents.size()) return Collections.emptyList();
        return dayEvents.get(index);
    }

    /**
     * Reads the styled colours and sizes with their defaults and recycles the TypedArray. It also
     * fills the static bottomPadding, takes the fling and slop values scaled for the screen, and
     * creates the paints. textPaint is shared by every drawing step, so each step sets the colour,
     * size and alpha it needs.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);

        mainTextNormalColor = a.getColor(R.styleable.CalendarView_main_text_normal_color, Color.BLACK);
        mainTextSelectColor = a.getColor(R.styleable.CalendarView_main_text_select_color, Color.BLACK);
        mainTextCurrentColor = a.getColor(R.styleable.CalendarView_main_text_current_color, Color.BLACK);
        mainTextWeekendColor = a.getColor(R.styleable.CalendarView_main_text_weekend_color, Color.BLACK);
        mainTextSize = a.getDimensionPixelSize(R.styleable.CalendarView_main_text_size, CalendarUtils.getDefaultTextSize(getContext()));

        backgroundColor = a.getColor(R.styleable.CalendarView_background_color, Color.WHITE);
        secondTextCurrentColor = a.getColor(R.styleable.CalendarView_second_text_current_color, Color.BLACK);
        secondTextSelectColor = a.getColor(R.styleable.CalendarView_second_text_select_color, Color.BLACK);
        secondTextNormalColor = a.getColor(R.styleable.CalendarView_second_text_normal_color, Color.BLACK);
        secondTextSize = a.getDimensionPixelSize(R.styleable.CalendarView_second_text_size, getResources().getDimensionPixelSize(R.dimen.calendar_second_day_size));
        lineColor = a.getColor(R.styleable.CalendarView_line_color, Color.BLACK);
        currentCellBgColor = a.getColor(R.styleable.CalendarView_current_cell_bg_color, Color.RED);
        selectCellBgColor = a.getColor(R.styleable.CalendarView_select_cell_bg_color, Color.RED);
        smallTagBgColor = a.getColor(R.styleable.CalendarView_small_tag_bg_color, Color.RED);
        smallTagColor = a.getColor(R.styleable.CalendarView_small_tag_color, Color.RED);
        smallTipColor = a.getColor(R.styleable.CalendarView_small_tip_color, Color.BLUE);
        bottomPadding = a.getDimensionPixelSize(R.styleable.CalendarView_paddingBottom, dpToPx(10));
        a.recycle();

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint.setTextSize(16);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Reads getStart as epoch milliseconds in the default time zone.
     */
    private boolean isSunday(Scheme scheme) {
        calendar.setTimeInMillis(scheme.getStart());
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    /**
     * The animated x and y are a cell's top-left; the square circle rect is built there and then
     * moved by the centring offsets.
     */
    private void onSelectAnimationUpdate(int cellSize, int selectOffsetX, int selectOffsetY, ValueAnimator a) {
        int sx = (int) a.getAnimatedValue("x");
        int sy = (int) a.getAnimatedValue("y");
        selectRect.set(sx, sy, sx + cellSize, sy + cellSize);
        selectRect.offset(selectOffsetX, selectOffsetY);
        invalidate();
    }

    /**
     * Expects the grandparent to be a CalendarViewPager, and the cast throws otherwise. Next-month
     * cells scroll forward to their date, past-month cells back, and scroll listeners are told in
     * every case where the pager has an adapter.
     */
    private void notifyMonthChange(int rowIndex, int colIndex) {
        CalendarViewPager pager = (CalendarViewPager) getParent().getParent();
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            CalendarPagerAdapter pagerAdapter = (CalendarPagerAdapter) adapter;
            if (weeks[rowIndex].days[colIndex].getConfig() == DayType.NEXT_MONTH) {
                pagerAdapter.scrollToDate(weeks[rowIndex].days[colIndex].getDate(), colIndex);
            } else if (weeks[rowIndex].days[colIndex].getConfig() == DayType.PAST_MONTH) {
                pagerAdapter.scrollToPrevious(weeks[rowIndex].days[colIndex].getDate(), colIndex);
            }
            pager.notifyScrollListeners();
        }
    }

    /**
     * Obtained lazily because recycleVelocityTracker nulls it at the end of each gesture.
     */
    private void addVelocityMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private boolean isParasiteHidden() {
        if (parasite == null) return true;
        return !parasite.isShown();
    }

    /**
     * The tracker goes back to the platform pool and the field is nulled so the next gesture
     * obtains a new one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Velocity is in pixels per second. Downward flings above 3000 expand, as do slower ones past
     * a third of the travel; upward flings below -3000 collapse, as do slower ones more than a
     * third below expanded; with no velocity the nearer edge wins. Example: collapsed 310,
     * expanded 610, velocity 1000 and height 420 expand (the third mark is 410), while height 400
     * collapses. A running height animation is left alone.
     */
    private void animateToEdge(float velocity) {
        if (heightAnimator != null && heightAnimator.isRunning()) return;
        float endHeight;
        float r = finalHeight - getCalendarContentInitHeight();
        if (velocity > 0) {
            if (velocity > 3000) {
                endHeight = finalHeight;
                animateHeightFling((int) endHeight, velocity);
            } else if (contentHeight > getCalendarContentInitHeight() + r / 3) {
                endHeight = finalHeight;
                animateHeightFling((int) endHeight, velocity);
            } else {
                endHeight = getCalendarContentInitHeight();
                animateHeightFling((int) endHeight, velocity);
            }
        } else if (velocity < 0) {
            if (velocity < -3000) {
                animateHeightFling((int) getCalendarContentInitHeight(), velocity);
            } else {
                if (contentHeight < finalHeight - r / 3) {
                    endHeight = getCalendarContentInitHeight();
                    animateHeightFling((int) endHeight, velocity);
                } else {
                    endHeight = finalHeight;
                    animateHeightFling((int) endHeight, velocity);
                }
            }
        } else {
            float middle = (finalHeight + getCalendarContentInitHeight()) / 2;
            if (contentHeight > middle) {
                animateHeightFling((int) finalHeight, velocity);
            } else {
                animateHeightFling((int) getCalendarContentInitHeight(), velocity);
            }
        }
    }

    /**
     * Clears every row list and appends lists until there is at least one per row; lists are never
     * removed.
     */
    private void resizeEventLists() {
        for (List<Scheme> l : dayEvents) {
            l.clear();
        }
        if (dayEvents.size() < weeks.length) {
            int num = weeks.length - dayEvents.size();
            for (int i = 0; i < num; i++) {
                dayEvents.add(new ArrayList<Scheme>());
            }
        }
    }

    /**
     * Drives contentHeight to endValue with one reused animator. A duration of -1 means estimated:
     * dist/speed*1000*3 ms when there is a velocity, else (dist/endValue+1)*150, clamped to 200 to
     * 300. Example: 150px at 4000 px/s gives 38*3 = 114, raised to 200.
     */
    private void animateHeight(final int endValue, final float velocity, int duration) {
        scrollHandler.sendEmptyMessage(-1);
        int dist = (int) Math.abs(endValue - contentHeight);
        float speed = Math.abs(velocity);
        int estimatedDuration = (int) ((dist / (float) endValue + 1f) * 150);
        if (speed > 0) {
            estimatedDuration = Math.round(dist / speed * 1000) * 3;
        }
        estimatedDuration = MathUtils.clamp(estimatedDuration, 200, 300);
        // The update listener is attached once, when the animator is first built; later calls
        // cancel the running animation and only change its values.
        if (heightAnimator == null) {
            heightAnimator = new ValueAnimator();
            heightAnimator.setInterpolator(new DecelerateInterpolator());
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    int value = (int) a.getAnimatedValue();
                    contentHeight = value;
                    updateClipHeight(contentHeight);

                    if (!heightListeners.isEmpty()) {
                        float offset = Math.round(contentHeight - getCalendarContentInitHeight());
                        float range = finalHeight - getCalendarContentInitHeight();
                        float ratio = offset / range;
                        // Ratios below 0.001 are reported as exactly 0, so listeners see a clean
                        // collapsed state.
                        if (ratio < 0.001) ratio = 0;
                        for (OnHeightChangeListener listener : heightListeners) {
                            if (listener != null) {
                                listener.onHeightChanged(value, ratio);
                            }
                        }
                    }
                    invalidate();
                }
            });
        } else {
            heightAnimator.cancel();
        }
        // collapseNow passes 0, which jumps straight to the target.
        if (duration != -1) {
            heightAnimator.setDuration(duration);
        } else {
            heightAnimator.setDuration(Math.min(estimatedDuration, 300));
        }
        heightAnimator.setIntValues((int) contentHeight, endValue);
        heightAnimator.start();
    }

    /**
     * Only a sixth of the drag distance is queued. Example: a 60px move adds 10 to scrollOffset,
     * which handler messages then use up.
     */
    private void scrollBy(float deltaY) {
        scrollOffset += deltaY / 6f;
        scrollHandler.sendEmptyMessage(0);
    }

    /**
     * Cancelling triggers onAnimationCancel, which redraws, and the field is nulled so
     * isSelectAnimating reports false.
     */
    private void cancelSelectAnimation() {
        if (selectAnimator != null && selectAnimator.isStarted()) {
            selectAnimator.cancel();
            selectAnimator = null;
        }
    }

    /**
     * Clears the marker that setToday sets, on every day shown.
     */
    private void clearSelections() {
        for (WeekDays week : weeks) {
            for (DayState day : week.days) {
                day.setToday(false);
            }
        }
    }

    /**
     * Collapses without animation; the velocity is ignored because a duration of 0 is given.
     */
    public void collapseNow() {
        if (isExpanded()) {
            animateHeight((int) getCalendarContentInitHeight(), -4000, 0);
        }
    }

    /**
     * Looks for a cell whose date equals the given one and selects it with a redraw; without a
     * match, cell (0,0) is chosen.
     */
    public void selectDate(CalendarDate date, boolean notify, int clickType) {
        int rowIndex = 0, colIndex = 0;
        for (int r = weeks.length - 1; r >= 0; r--) {
            for (int c = weeks[r].days.length - 1; c >= 0; c--) {
                if (date.equalsDate(weeks[r].days[c].getDate())) {
                    rowIndex = r;
                    colIndex = c;
                    break;
                }
            }
        }
        selectAndInvalidate(rowIndex, colIndex, notify, clickType);
    }

    /**
     * Snaps the height to expanded or collapsed; the collapsed height depends on row, so row must
     * be assigned first.
     */
    public void setRow(int row, boolean viewHeight) {
        this.row = row;
        if (viewHeight) {
            contentHeight = finalHeight;
            updateClipHeight(contentHeight);
        } else {
            contentHeight = getCalendarContentInitHeight();
            updateClipHeight(contentHeight);
        }
    }

    /**
     * The order matters: schemes are sorted before packing, the row count is set before the
     * height, and each row has a list before refreshAllEvents fills it.
     */
    public void setWeeks(WeekDays[] weeks, boolean viewHeight) {
        this.weeks = weeks;
        sortAllEvents();
        setRow(weeks.length, viewHeight);
        updateSelectionFromWeeks(weeks);
        resizeEventLists();
        refreshAllEvents();
        invalidate();
    }

    /**
     * Runs the same steps as setWeeks.
     */
    public void updateWeeks(WeekDays[] weeks, boolean viewHeight) {
        this.weeks = weeks;
        sortAllEvents();
        setRow(weeks.length, viewHeight);
        updateSelectionFromWeeks(weeks);
        resizeEventLists();
        refreshAllEvents();
        invalidate();
    }

    /**
     * Steps the chosen cell one column forward or back. The result pairs a direction code (1 or -1
     * when the step leaves the shown rows and the caller has to move on, 0 otherwise) and a day
     * number with a date, plus true when the pager was already told to change month in week mode.
     */
    public Pair<Pair<Integer, Pair<Integer, CalendarDate>>, Boolean> moveSelectionBy(int delta) {
        if (delta > 0) {
            int nextIndex = selectedColIndex + 1;
            int nextRowIndex = selectedRowIndex;

            // In week mode, stepping past the last column selects column 0 of the same row without
            // notifying, and builds the follow-up value from the row's last cell; only on the last
            // row with that cell in the next month is the pager also told.
            if (nextIndex > 6) {
                if (calendarType == CalendarMode.WEEK) {
                    selectAndInvalidate(nextRowIndex, 0, false, 1);
                    int month = 1;
                    CalendarDate date = null;
                    if (nextRowIndex == row - 1) {
                        DayState day = weeks[nextRowIndex].days[6];
                        if (day.getConfig() == DayType.NEXT_MONTH) {
                            month = day.getDate().day + 1;
                            date = day.getDate().addDays(day.getDate().day + 1);
                            notifyMonthChange(nextRowIndex, 6);
                        } else {
                            date = day.getDate().addDays(day.getDate().day + 1);
                        }
                    } else {
                        DayState day = weeks[nextRowIndex].days[6];
                        month = day.getDate().day + 1;
                        date = day.getDate().addDays(day.getDate().day + 1);
                    }
                    return new Pair<>(new Pair<>(1, new Pair<>(month, date)), false);
                }
                nextRowIndex++;
                nextIndex = 0;
            } else {
                // In week mode, stepping into a next-month cell tells the pager and selects that
                // day number with notification, returning 0 and true.
                if (calendarType == CalendarMode.WEEK) {
                    DayState day = weeks[nextRowIndex].days[nextIndex];
                    if (day.getConfig() == DayType.NEXT_MONTH) {
                        notifyMonthChange(nextRowIndex, nextIndex);
                        selectDayInMonth(day.getDate().day, false, true, 1);
                        return new Pair<>(new Pair<>(0, new Pair<>(0, day.getDate())), true);
                    }
                }
            }
            // In month mode, moving past the last row returns 1 with a date derived from the same
            // column of the last row, without changing the selection.
            if (nextRowIndex > row - 1) {
                DayState day = weeks[nextRowIndex - 1].days[selectedColIndex];
                CalendarDate date = day.getDate().addDays(day.getDate().day + 1);
                return new Pair<>(new Pair<>(1, new Pair<>(1, date)), false);
            }
            // Stepping onto a next-month cell selects day 1 of the shown month without notifying
            // and returns 1 with that cell's date.
            DayState day = weeks[nextRowIndex].days[nextIndex];
            if (day.getConfig() == DayType.NEXT_MONTH) {
                selectDayInMonth(1, false, false, 1);
                return new Pair<>(new Pair<>(1, new Pair<>(day.getDate().day, day.getDate())), false);
            }
            selectAndInvalidate(nextRowIndex, nextIndex, true, 1);
        } else if (delta < 0) {
            int prevIndex = selectedColIndex - 1;
            int prevRowIndex = selectedRowIndex;

            // Mirror of the forward case: in week mode, leaving the first column returns -1 with a
            // date from the row's first cell, or the last day of the previous month when that cell
            // is in the current month.
            if (prevIndex < 0) {
                if (calendarType == CalendarMode.WEEK) {
                    selectAndInvalidate(prevRowIndex, 0, false, 1);
                    int day = 0;
                    CalendarDate date = null;
                    if (prevRowIndex == 0) {
                        DayState d = weeks[selectedRowIndex].days[0];
                        if (d.getConfig() == DayType.PAST_MONTH) {
                            day = d.getDate().day - 1;
                            date = d.getDate().addDays(d.getDate().day - 1);
                        } else {
                            day = CalendarUtils.getMonthDays(d.getDate().year, d.getDate().month - 1);
                            date = new CalendarDate(d.getDate().year, d.getDate().month - 1, day);
                        }
                    } else {
                        DayState d = weeks[selectedRowIndex].days[0];
                        day = d.getDate().day - 1;
                        date = d.getDate().addDays(d.getDate().day - 1);
                    }
                    return new Pair<>(new Pair<>(-1, new Pair<>(day, date)), false);
                }
                prevRowIndex--;
                prevIndex = 6;
            } else {
                if (calendarType == CalendarMode.WEEK) {
                    DayState day = weeks[prevRowIndex].days[prevIndex];
                    if (day.getConfig() == DayType.PAST_MONTH) {
                        notifyMonthChange(prevRowIndex, prevIndex);
                        selectDayInMonth(day.getDate().day, true, true, 1);
                        return new Pair<>(new Pair<>(0, new Pair<>(0, day.getDate())), true);
                    }
                }
            }
            // Moving before the first row returns -1 with the last day of the month before the
            // first cell's month.
            if (prevRowIndex < 0) {
                DayState d = weeks[0].days[0];
                int day = CalendarUtils.getMonthDays(d.getDate().year, d.getDate().month - 1);
                CalendarDate date = new CalendarDate(d.getDate().year, d.getDate().month - 1, day);
                return new Pair<>(new Pair<>(-1, new Pair<>(day, date)), false);
            }
            // Stepping onto a past-month cell selects day 1 without notifying and returns -1 with
            // that cell's date.
            DayState prevDay = weeks[prevRowIndex].days[prevIndex];
            if (prevDay.getConfig() == DayType.PAST_MONTH) {
                selectDayInMonth(1, false, false, 1);
                CalendarDate date = prevDay.getDate();
                return new Pair<>(new Pair<>(-1, new Pair<>(prevDay.getDate().day, date)), false);
            }
            selectAndInvalidate(prevRowIndex, prevIndex, true, 1);
        }
        return new Pair<>(new Pair<>(0, new Pair<>(0, new CalendarDate())), false);
    }

    /**
     * Passes the toggles to the parasite and repacks, because fillEvents skips disabled kinds.
     */
    public void setDrawOptions(boolean drawBookInfos, boolean drawReminder, boolean drawPlan) {
        this.drawBookInfos = drawBookInfos;
        this.drawReminder = drawReminder;
        this.drawPlan = drawPlan;
        if (parasite != null) {
            parasite.setTagVisibility(drawBookInfos, drawReminder, drawPlan);
        }
        refreshAllEvents();
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        if (enabled != highlightSelected) {
            highlightSelected = enabled;
            invalidate();
        }
    }

    /**
     * Called by the parasite when a column is tapped; it selects with notification and click type
     * 2.
     */
    @Override
    public void onColumnSelected(int rowIndex, int colIndex) {
        anchorRowIndex = rowIndex;
        selectedColIndex = colIndex;
        selectedRowIndex = rowIndex;
        selectAndInvalidate(rowIndex, colIndex, true, 2);
        invalidate();
    }

    public void expand() {
        if (!isExpanded()) animateHeightFling((int) finalHeight, 4000);
    }

    /**
     * Returns the day at the chosen indices, or null when there are no rows or the indices point
     * outside them.
     */
    public DayState getCurrentDay() {
        if (weeks == null || weeks.length == 0) {
            return null;
        }

        for (int i = 0; i < weeks.length; i++) {
            DayState[] days = weeks[i].days;
            for (int j = 0; j < days.length; j++) {
                DayState day = days[j];
                if (i == selectedRowIndex && j == selectedColIndex) {
                    return day;
                }
            }
        }

        return null;
    }

    /**
     * Example: height 460 between 310 and 610 gives 0.5, unless a positive initial ratio was set,
     * which is returned instead.
     */
    public float getHeightRatio() {
        if (initHeightRatio > 0) {
            return initHeightRatio;
        }
        return (contentHeight - getCalendarContentInitHeight()) / (finalHeight - getCalendarContentInitHeight());
    }

    /**
     * Running updateSelectionFromWeeks first means the marked day in weeks decides the index
     * returned.
     */
    public int getSelectedColIndex() {
        updateSelectionFromWeeks(weeks);
        return selectedColIndex;
    }

    public int getSelectedRowIndex() {
        updateSelectionFromWeeks(weeks);
        return selectedRowIndex;
    }

    /**
     * Requires the context to be an Activity that holds a view with id top_appbar.
     */
    public int getTopbarHeight() {
        return ((Activity) getContext()).findViewById(R.id.top_appbar).getHeight();
    }

    /**
     * Also redraws the parasite, so setParasite must be called before anything here calls
     * invalidate.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        parasite.invalidate();
    }

    /**
     * Fades as absoluteTop moves from the chosen row's top y to the last row's top. Example: cell
     * 50, 6 rows, padding 10 give a last top of 260; row 2 gives y=100, so absoluteTop 180 yields
     * 1 - 80/160 = 0.5. When the chosen row is the last one, the result is 0 exactly at its top
     * and 1 elsewhere.
     */
    public float getRowAlpha(int absoluteTop) {
        int h = getCalendarCellHeight();
        int r = getCalendarContentInitHeight() - h;
        int y = selectedRowIndex * h;

        int actualRange = r - y;
        int actualTop = Math.max(0, absoluteTop - y);

        float alpha = 1 - (actualRange == 0 ? absoluteTop == y ? 1f : 0f : actualTop / (float) actualRange);

        if (alpha > 1) {
            return 1;
        }
        return alpha;
    }

    /**
     * Stops the selection animation so it no longer updates a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelSelectAnimation();
    }

    /**
     * Clips only while collapsed with the parasite hidden and a positive clip height. The
     * background is drawn before the offscreen layer, and the layer from saveLayerAlpha gives the
     * CLEAR mode in drawEvents something to erase; the moving circle comes last so it stays on
     * top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!isExpanded()) {
            if (isParasiteHidden()) {
                if (contentClipHeight > 0) {
                    canvas.clipRect(0, 0, getWidth(), contentClipHeight);
                }
            }
        }

        drawBackground(canvas);

        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255);
        drawGrid(canvas);

        drawWeeks(canvas);

        if (hasShadow) {
            drawShadow(canvas);
        }

        drawSelectedDay(canvas);
    }

    /**
     * The circle positions were computed from the old width, so any running selection animation is
     * stopped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        cancelSelectAnimation();
    }

    /**
     * Consumes every event, and any touch stops a running selection animation first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        cancelSelectAnimation();

        addVelocityMovement(e);

        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Adding 0.5 before the int cast rounds to the nearest pixel.
                lastTouchY = (int) (e.getY() + 0.5f);
                downY = (int) (e.getY() + 0.5f);
                downX = (int) (e.getX() + 0.5f);
                // The on-screen position at touch-down is compared with the app bar height during
                // moves.
                getGlobalVisibleRect(visibleRect);
                break;

            case MotionEvent.ACTION_UP:
                // Stops queued height steps, reads the velocity capped at the platform maximum,
                // and snaps to an edge unless the view is already collapsed.
                scrollHandler.removeMessages(0);

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float vY = velocityTracker.getYVelocity();
                recycleVelocityTracker();

                if (scrollEnabled && contentHeight != getCalendarContentInitHeight()) {
                    animateToEdge(vY);
                }

                float deltaX = e.getX() + 0.5f - downX;
                float deltaY = e.getY() + 0.5f - downY;

                // treat a short touch as a click on a cell
                if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                    // Maps the down point to a cell using the current row height. Example: width
                    // 700 gives 100px columns, so downX 350 is column 3; height 600 over 6 rows
                    // gives 100px rows, so downY 250 is row 2.
                    int col = (downX / (getWidth() / 7));
                    int row = (downY / ((int) contentHeight / weeks.length));

                    CalendarViewPager pager = (CalendarViewPager) getParent().getParent();

                    // In month mode, a tap on a neighbouring month's cell selects either the first
                    // isSelected day or day 1, then pages the pager by one toward that month and
                    // returns early.
                    if (calendarType == CalendarMode.MONTH) {
                        if (col < 7 && row < this.row) {
                            DayState day = weeks[row].days[col];

                            int pos = selectedDate.getMonth();

                            if (day.getConfig() == DayType.PAST_MONTH) {
                                if (pos == day.getDate().month + 1)
                                    selectFirstInteractive();
                                else selectDayInMonth(1, false, false, 1);

                                pager.scrollToOffset(-1, day.getDate().day);

                                return true;
                            } else if (day.getConfig() == DayType.NEXT_MONTH) {
                                if (pos == day.getDate().month - 1)
                                    selectFirstInteractive();
                                else selectDayInMonth(1, false, false, 1);

                                pager.scrollToOffset(+1, day.getDate().day);

                                return true;
                            }
                        }
                    }

                    if (col >= 7 || row >= weeks.length) {
                        break;
                    }
                    // The tapped week is bound into the parasite before the animated selection,
                    // which notifies with click type 2; in week mode the pager is then told, as
                    // the cell may lie in another month.
                    parasite.bindWeek(weeks[row], showInRowIndex, 0, row);
                    selectWithAnimation(row, col, true, 2, true);

                    if (calendarType == CalendarMode.WEEK) {
                        notifyMonthChange(row, col);
                    } else {
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The sign of the y velocity sets the step direction, and a twentieth of its size
                // is the step per handler message. Example: 2000 px/s gives 100px steps.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                int currentY = (int) (e.getY(actionIndex) + 0.5f);
                int dy = currentY - lastTouchY;

                float yv = velocityTracker.getYVelocity();
                float xv = velocityTracker.getXVelocity();

                if (yv > 0) {
                    scrollDirection = 1;
                } else if (yv < 0) {
                    scrollDirection = -1;
                }
                scrollVelocity = Math.abs(yv / 20);

                // Drags move the height only while the view's top is below the app bar, the drag
                // is more vertical than horizontal, and finalHeight has been set.
                if (visibleRect.top >= getTopbarHeight()) {
                    if (scrollEnabled && Math.abs(xv) < Math.abs(yv) && finalHeight > 0) {
                        scrollBy(dy);
                    }
                }

                lastTouchY = (int) (e.getY() + 0.5f);
                break;

            case MotionEvent.ACTION_CANCEL:
                scrollHandler.removeMessages(0);

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float sv = velocityTracker.getYVelocity();
                recycleVelocityTracker();

                if (scrollEnabled && contentHeight != getCalendarContentInitHeight()) {
                    animateToEdge(sv);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger becomes the reference point so the next move does not jump by
                // the distance between fingers.
                lastTouchY = (int) (e.getY(actionIndex) + 0.5f);
                break;
        }

        return true;
    }

    /**
     * Reloads the default text size, resets the height to collapsed (which depends on cell
     * height), passes the size to the parasite and asks for a new layout.
     */
    public void updateMainTextSize() {
        mainTextSize = CalendarUtils.getDefaultTextSize(getContext());
        contentHeight = getCalendarContentInitHeight();
        updateClipHeight(contentHeight);
        if (parasite != null) {
            parasite.setMainTextSize(mainTextSize);
        }

        requestLayout();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        parasite.setBackgroundColor(backgroundColor);
    }

    public void setCalendarStyle(int style) {
        this.styleLessTag = style == 1;
        parasite.setCalendarStyle(style);
    }

    /**
     * Negative values become 0 and an unchanged value does nothing; this works even when
     * self-updates of the clip are off.
     */
    public void setContentClipHeight(float h) {
        if (h == contentClipHeight) return;

        if (h < 0) {
            contentClipHeight = 0;
        } else {
            contentClipHeight = h;
        }
        invalidate();
    }

    public void setCurrentCellBgColor(int currentCellBgColor) {
        this.currentCellBgColor = currentCellBgColor;
        parasite.setCurrentCellBgColor(currentCellBgColor);
    }

    public void setDrawBookInfos(boolean drawBookInfos) {
        this.drawBookInfos = drawBookInfos;
        refreshAllEvents();
        invalidate();
    }

    public void setDrawPlan(boolean drawPlan) {
        this.drawPlan = drawPlan;
        refreshAllEvents();
        invalidate();
    }

    public void setDrawReminder(boolean drawReminder) {
        this.drawReminder = drawReminder;
        refreshAllEvents();
        invalidate();
    }

    public void setFestivalTextColor(int festivalTextColor) {
        this.festivalTextColor = festivalTextColor;
        parasite.setFestivalTextColor(festivalTextColor);
    }

    /**
     * Interpolates linearly, 0 collapsed to 1 expanded, and also stores the ratio so
     * getHeightRatio returns it afterwards while it is positive. Example: 0.25 between 310 and 610
     * gives 385.
     */
    public void setHeightRatio(float ratio) {
        contentHeight = getCalendarContentInitHeight() + (finalHeight - getCalendarContentInitHeight()) * ratio;
        updateClipHeight(contentHeight);
        initHeightRatio = ratio;
        invalidate();
    }

    public void setMainTextCurrentColor(int mainTextCurrentColor) {
        this.mainTextCurrentColor = mainTextCurrentColor;
        parasite.setMainTextCurrentColor(mainTextCurrentColor);
    }

    public void setMainTextNormalColor(int mainTextNormalColor) {
        this.mainTextNormalColor = mainTextNormalColor;
        parasite.setMainTextNormalColor(mainTextNormalColor);
    }

    public void setMainTextSelectColor(int mainTextSelectColor) {
        this.mainTextSelectColor = mainTextSelectColor;
        parasite.setMainTextSelectColor(mainTextSelectColor);
    }

    public void setMainTextWeekendColor(int mainTextWeekendColor) {
        this.mainTextWeekendColor = mainTextWeekendColor;
        parasite.setMainTextWeekendColor(mainTextWeekendColor);
    }

    /**
     * Pushes the current style values to the new parasite and registers this view for its column
     * callbacks; the forwarding setters and invalidate all use the parasite.
     */
    public void setParasite(CalendarParasiteView parasite) {
        this.parasite = parasite;
        parasite.setBackgroundColor(backgroundColor);
        parasite.setMainTextSize(mainTextSize);
        parasite.setMainTextCurrentColor(mainTextCurrentColor);
        parasite.setMainTextNormalColor(mainTextNormalColor);
        parasite.setMainTextSelectColor(mainTextSelectColor);
        parasite.setMainTextWeekendColor(mainTextWeekendColor);
        parasite.setSecondTextCurrentColor(secondTextCurrentColor);
        parasite.setSecondTextNormalColor(secondTextNormalColor);
        parasite.setSecondTextSelectColor(secondTextSelectColor);
        parasite.setSecondTextSize(secondTextSize);
        parasite.setSmallTagBgColor(smallTagBgColor);
        parasite.setSmallTagColor(smallTagColor);
        parasite.setSmallTipColor(smallTipColor);
        parasite.setSelectCellBgColor(selectCellBgColor);
        parasite.setCurrentCellBgColor(currentCellBgColor);
        parasite.setOnSelectColCallback(this);
    }

    public void setSecondFestivalTextColor(int secondFestivalTextColor) {
        this.secondFestivalTextColor = secondFestivalTextColor;
        parasite.setSecondFestivalTextColor(secondFestivalTextColor);
    }

    public void setSecondTextCurrentColor(int secondTextCurrentColor) {
        this.secondTextCurrentColor = secondTextCurrentColor;
        parasite.setSecondTextCurrentColor(secondTextCurrentColor);
    }

    public void setSecondTextNormalColor(int secondTextNormalColor) {
        this.secondTextNormalColor = secondTextNormalColor;
        parasite.setSecondTextNormalColor(secondTextNormalColor);
    }

    public void setSecondTextSelectColor(int secondTextSelectColor) {
        this.secondTextSelectColor = secondTextSelectColor;
        parasite.setSecondTextSelectColor(secondTextSelectColor);
    }

    public void setSelectCellBgColor(int selectCellBgColor) {
        this.selectCellBgColor = selectCellBgColor;
        parasite.setSelectCellBgColor(selectCellBgColor);
    }

    public void setSelectTodayCellBgColor(int selectTodayCellBgColor) {
        this.selectTodayCellBgColor = selectTodayCellBgColor;
        parasite.setSelectTodayCellBgColor(selectTodayCellBgColor);
    }

    public void setSelectTodayLunarTextColor(int selectTodayLunarTextColor) {
        this.selectTodayLunarTextColor = selectTodayLunarTextColor;
        parasite.setSelectTodayLunarTextColor(selectTodayLunarTextColor);
    }

    public void setSelectTodayTextColor(int selectTodayTextColor) {
        this.selectTodayTextColor = selectTodayTextColor;
        parasite.setSelectTodayTextColor(selectTodayTextColor);
    }

    public void setSmallTagBgColor(int smallTagBgColor) {
        this.smallTagBgColor = smallTagBgColor;
        parasite.setSmallTagBgColor(smallTagBgColor);
    }

    public void setSmallTagColor(int smallTagColor) {
        this.smallTagColor = smallTagColor;
        parasite.setSmallTagColor(smallTagColor);
    }

    public void setSmallTipColor(int smallTipColor) {
        this.smallTipColor = smallTipColor;
        parasite.setSmallTipColor(smallTipColor);
    }

    /**
     * Clamps the anchor row into range first. A non-negative index is stored and the anchor week
     * is bound there, though setShowInRow is only called when the index is inside the rows; a
     * negative index shows the anchor week in the last row instead.
     */
    public void setWeekModeShowInRowIndex(int index) {
        if (weeks == null || weeks.length == 0) return;

        if (anchorRowIndex < 0) {
            anchorRowIndex = 0;
        } else if (anchorRowIndex > weeks.length - 1) {
            anchorRowIndex = weeks.length - 1;
        }

        if (index >= 0) {
            showInRowIndex = index;
            if (index < weeks.length) {
                parasite.setShowInRow(index);
            }
            parasite.bindWeek(weeks[anchorRowIndex], index, 0, anchorRowIndex);
        } else {
            showInRowIndex = anchorRowIndex;
            parasite.setShowInRow(getRow() - 1);
            parasite.bindWeek(weeks[anchorRowIndex], getRow() - 1, 0, anchorRowIndex);
        }
    }

    /**
     * Selects, without notifying, the first day flagged isSelected, row by row; nothing changes
     * when none is flagged.
     */
    public void selectFirstInteractive() {
        for (int r = 0; r < weeks.length; r++) {
            DayState[] days = weeks[r].days;
            for (int c = 0; c < days.length; c++) {
                if (days[c].isSelected()) {
                    selectAndInvalidate(r, c, false, 1);
                    return;
                }
            }
        }
    }

    public void selectAndInvalidate(int rowIndex, int colIndex, boolean notify, int clickType) {
        selectCell(rowIndex, colIndex, notify, clickType);
        invalidate();
    }

    /**
     * Selecting the cell that is already chosen only reselects it when no animation runs.
     * Otherwise the new cell is selected at once, with listeners told before the animation, and
     * the circle moves from the old cell to the new one over 400ms with an overshoot.
     */
    public void selectWithAnimation(int rowIndex, int colIndex, boolean notify, int clickType, boolean animate) {
        if (!animate) {
            selectAndInvalidate(rowIndex, colIndex, notify, clickType);
            return;
        }

        if (rowIndex == selectedRowIndex && colIndex == selectedColIndex) {
            if (!isSelectAnimating()) {
                selectAndInvalidate(rowIndex, colIndex, notify, clickType);
            }
            return;
        }

        cancelSelectAnimation();

        int lrow = selectedRowIndex;
        int lcol = selectedColIndex;
        selectCell(rowIndex, colIndex, notify, clickType);

        int cellH = getCalendarCellHeight() - dpToPx(12);
        int cellW = getWidth() / 7;

        int lx = cellW * lcol;
        // Row tops use the current row height, matching drawWeekRow.
        int ly = (int) (contentHeight / weeks.length * lrow);
        int ny = (int) (contentHeight / weeks.length * rowIndex);

        // mx centres the circle horizontally in the column and my places it on the date text.
        int mx = (cellW - cellH) / 2;
        int my = getTextBaselineOffset();

        selectOffsetX = mx;
        selectOffsetY = my;

        selectRect.set(lx, ly, lx + cellH, ly + cellH);
        selectRect.offset(mx, my);

        // move the selection circle from the old cell to the new one
        PropertyValuesHolder x = PropertyValuesHolder.ofInt("x", lx, colIndex * cellW);
        PropertyValuesHolder y = PropertyValuesHolder.ofInt("y", ly, ny);

        selectAnimator = ValueAnimator.ofPropertyValuesHolder(x, y);
        selectAnimator.addUpdateListener(a -> onSelectAnimationUpdate(cellH, mx, my, a));
        selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                invalidate();
            }
        });
        selectAnimator.setDuration(400);
        selectAnimator.setInterpolator(new OvershootInterpolator());
        selectAnimator.start();
    }

    public void collapseSmooth() {
        if (isExpanded()) animateHeightFling((int) getCalendarContentInitHeight(), -4000);
    }

    /**
     * Finds the current-month cell with this day number, scanning from the last row backwards when
     * fromEnd is set; the labelled break leaves both loops at the first match, and without a match
     * cell (0,0) is chosen.
     */
    public void selectDayInMonth(int day, boolean fromEnd, boolean notify, int clickType) {
        int rowIndex = 0, colIndex = 0;

        if (fromEnd) {
            out:
            for (int r = weeks.length - 1; r >= 0; r--) {
                DayState[] days = weeks[r].days;
                for (int c = days.length - 1; c >= 0; c--) {
                    if (days[c].getConfig() == DayType.CURRENT_MONTH && days[c].getDate().day == day) {
                        rowIndex = r;
                        colIndex = c;
                        break out;
                    }
                }
            }
        } else {
            out:
            for (int r = 0; r < weeks.length; r++) {
                DayState[] days = weeks[r].days;
                for (int c = 0; c < days.length; c++) {
                    if (days[c].getConfig() == DayType.CURRENT_MONTH && days[c].getDate().day == day) {
                        rowIndex = r;
                        colIndex = c;
                        break out;
                    }
                }
            }
        }

        selectAndInvalidate(rowIndex, colIndex, notify, clickType);
    }

    private int getDimenPx(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Truncates toward zero. Example: 1.5dp at density 2.75 is 4.125, giving 4.
     */
    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue);
    }

    /**
     * isStarted is also true during a start delay, not only while frames run.
     */
    private boolean isSelectAnimating() {
        return selectAnimator != null && selectAnimator.isStarted();
    }

    /**
     * -1 makes animateHeight estimate the duration from the distance and the velocity.
     */
    private void animateHeightFling(final int endValue, float velocity) {
        animateHeight(endValue, velocity, -1);
    }

    public int getCalendarCellHeight() {
        return CalendarUtils.getCellHeight(getContext());
    }

    /**
     * Example: 6 rows of 50px plus 10px padding give 310.
     */
    public int getCalendarContentInitHeight() {
        return CalendarUtils.getCellHeight(getContext()) * row + bottomPadding;
    }

    public CalendarMode getCalendarType() {
        return calendarType;
    }

    public float getContentClipHeight() {
        return contentClipHeight;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public float getCurrentContentHeight() {
        return contentHeight;
    }

    public int getCurrentShowColIndex() {
        return selectedColIndex;
    }

    public float getFinalHeight() {
        return finalHeight;
    }

    public int getRow() {
        return row;
    }

    public WeekDays[] getWeeks() {
        return weeks;
    }

    /**
     * Being within the touch slop of finalHeight counts as expanded. Example: slop 16 and
     * finalHeight 610 make 594 expanded.
     */
    public boolean isExpanded() {
        return contentHeight + touchSlop >= finalHeight;
    }

    /**
     * Row of the week bound into the parasite; set on every selection and clamped in
     * setWeekModeShowInRowIndex.
     */
    private int anchorRowIndex = -1;

    /**
     * Only its month is read, when a tap lands on a neighbouring month's cell.
     */
    private CalendarDate selectedDate = new CalendarDate();

    /**
     * Row position passed to the parasite whenever a week is bound.
     */
    private int showInRowIndex = -1;

    private int selectOffsetY;

    /**
     * Current bounds of the moving selection circle, written by onSelectAnimationUpdate and read
     * by drawSelectedDay.
     */
    private final Rect selectRect = new Rect();

    /**
     * Duplicates are not filtered, and null entries are skipped when height changes are reported.
     */
    public void addHeightListener(OnHeightChangeListener listener) {
        heightListeners.add(listener);
    }

    // steps the content height towards the drag target until the pending offset is used up
    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message -1 is ignored. Each message 0 moves the height by at least 0.1px in the
            // current direction, drains scrollOffset toward 0, clamps the height to its range,
            // reports the ratio and posts itself again, until scrollOffset reaches 0. Example:
            // offset 10 with 4px steps gives 10, 6, 2, then 0, so the height moves 12px.
            if (msg.what == -1) return;
            if (scrollOffset == 0) return;
            float offset = (float) Math.max(0.1, scrollVelocity);

            if (scrollDirection > 0) {
                scrollOffset -= offset;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }

                contentHeight += offset;
                if (contentHeight > finalHeight) {
                    contentHeight = finalHeight;
                }
            } else if (scrollDirection < 0) {
                scrollOffset += offset;
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }

                contentHeight -= offset;
                if (contentHeight < getCalendarContentInitHeight()) {
                    contentHeight = getCalendarContentInitHeight();
                }
            }

            // Listeners get the same ratio that the height animator reports, with tiny values
            // rounded to 0.
            if (!heightListeners.isEmpty()) {
                float contentOffset = Math.round(contentHeight - getCalendarContentInitHeight());
                float contentFinalOffset = finalHeight - getCalendarContentInitHeight();
                float currentRatio = contentOffset / contentFinalOffset;
                if (currentRatio < 0.001) currentRatio = 0;
                for (OnHeightChangeListener listener : heightListeners) {
                    if (listener != null) {
                        listener.onHeightChanged(contentHeight, currentRatio);
                    }
                }
            }

            updateClipHeight(contentHeight);
            invalidate();

            // Posting itself again keeps the stepping going until the check at the top finds no
            // queued offset.
            sendEmptyMessage(0);
        }
    };

    /**
     * Set this to false when another component controls the clip edge through
     * setContentClipHeight.
     */
    public void setAllowUpdateClipBySelf(boolean allowUpdateClipBySelf) {
        this.allowUpdateClipBySelf = allowUpdateClipBySelf;
    }

    public void setBackgroundIsTransparent(boolean backgroundIsTransparent) {
        this.backgroundIsTransparent = backgroundIsTransparent;
    }

    public void setBookInfoTextColor(int bookInfoTextColor) {
        this.bookInfoTextColor = bookInfoTextColor;
    }

    public void setCalendarRender(CalendarRenderer render) {
        this.calendarRender = render;
    }

    public void setCalendarType(CalendarMode calendarType) {
        this.calendarType = calendarType;
    }

    /**
     * Changing the expanded height neither redraws nor moves the current height.
     */
    public void setFinalHeight(float finalHeight) {
        this.finalHeight = finalHeight;
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
    }

    /**
     * Any positive value makes getHeightRatio return it from then on.
     */
    public void setInitHeightRatio(float initHeightRatio) {
        this.initHeightRatio = initHeightRatio;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOnSelectDayListener(OnSelectDayListener listener) {
        this.onSelectDayListener = listener;
    }

    /**
     * Copies the current height to the clip edge even when self-updates of the clip are off.
     */
    public void syncClipHeightNow() {
        setContentClipHeight(getContentHeight());
    }

    private final List<OnHeightChangeListener> heightListeners = new ArrayList<>();
    /**
     * Queued drag distance not yet applied to the height, a sixth of the finger travel; the
     * handler drains it to 0.
     */
    private float scrollOffset = 0;

    /**
     * Sign of the last y velocity seen during a move, 0 before any move; it tells the handler
     * which way to step.
     */
    private int scrollDirection = 0;
    private float scrollVelocity;

    /**
     * The ratio is 0 when collapsed and 1 when expanded.
     */
    public interface OnHeightChangeListener {
        void onHeightChanged(float currentHeight, float currentRatio);
    }

    /**
     * The click type is 1 for selections made through moveSelectionBy and selectFirstInteractive,
     * and 2 for taps and parasite column picks.
     */
    public interface OnSelectDayListener {
        void onDaySelected(DayState dayState, int clickType, boolean isExpand);
    }

    /**
     * When false, drags and finger lifts leave the height unchanged, but taps still select cells.
     */
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
