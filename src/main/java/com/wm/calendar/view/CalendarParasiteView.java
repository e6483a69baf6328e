/*
 * Draws one seven-column week row over a calendar page and lets the user tap a day in it. bindWeek
 * supplies the WeekDays and decides visibility from the row's translation, and
 * setTranslationAndVisibility repeats that test as the offset changes. onDraw paints every day's
 * number, secondary text, event dot and tag, then, only while the animator runs, a highlight oval
 * that slides between columns. A tap moves the isToday flag to the tapped day, reports the column,
 * asks the grandparent pager's adapter to scroll when the day belongs to an adjacent month, and
 * starts the slide; selectRect, offsetX and offsetY are the state shared by the animation and
 * drawing code.
 */
package com.wm.calendar.view;

import cn.cynevik.android.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.view.animation.OvershootInterpolator;

import androidx.viewpager.widget.PagerAdapter;

import com.wm.calendar.component.CalendarViewPager;

import app.calendar.pager.CalendarPagerAdapter;
import app.util.CalendarUtils;
import calendarutil.DayType;
import app.calendar2.DayState;
import app.calendar2.DayTag;
import app.calendar2.Scheme;
import app.calendar2.WeekDays;

/**
 * 寄生日历，用于显示影子日历
 */
public class CalendarParasiteView extends View {

    private int backgroundColor;
    /**
     * True when setCalendarStyle received 1; chooses drawSmallTag over drawTag for day tags.
     */
    private boolean calendarStyle;
    private int currentCellBgColor;
    private int smallTipColor, smallTagColor, smallTagBgColor;
    private int festivalTextColor, selectTodayCellBgColor, selectTodayTextColor, selectTodayLunarTextColor;
    private int secondFestivalTextColor, selectCellBgColor, mainTextSize, secondTextSize;
    private int mainTextCurrentColor, mainTextNormalColor, mainTextSelectColor, mainTextWeekendColor;
    private int secondTextCurrentColor, secondTextSelectColor, secondTextNormalColor;

    private WeekDays week;
    /**
     * Scratch rectangle used by drawDayNumber for tag placement and also returned by
     * getSelectRect, so a rect obtained from getSelectRect is overwritten by the next use.
     */
    private Rect cellRect = new Rect();
    private Paint paint;
    /**
     * Rounded coordinates of the last ACTION_DOWN; ACTION_UP compares against them to tell a tap
     * from a drag.
     */
    private int downX;
    private int downY;
    /**
     * Number of row heights at which this view should appear; bindWeek and
     * setTranslationAndVisibility show it when the translation equals showInRow times the row
     * height.
     */
    private int showInRow;
    private int pageIndex;
    private int rowIndex; // 在当前月日历中的行
    /**
     * rowIndex times the row height; any translation above this also makes the view visible.
     */
    private int maxTranslationY;

    /**
     * Whether schemes with flags 2, 3 and 4 count toward the event dot; schemes with flag 1 count
     * regardless.
     */
    private boolean showTypeTwoTag = true;
    private boolean showTypeThreeTag = true;
    private boolean showTypeFourTag = true;
    /**
     * Created on first use and reused by both drawTag and drawSmallTag.
     */
    private RectF tagRect;
    /**
     * Bounds of the sliding highlight oval, size by size pixels, already shifted by offsetX and
     * offsetY; written by animateSelectTo and updateSelectRect and read while drawing.
     */
    private final Rect selectRect = new Rect();
    private int touchSlop;
    /**
     * Set by animateSelectTo and cleared only when cancelAnimator stops it mid-run; after a
     * natural end it stays set but isStarted is false, so isAnimating reports false.
     */
    private ValueAnimator animator;
    /**
     * Insets from a cell's left edge and from the view top to the oval; kept in fields so
     * getSelectRect can undo them to recover the whole cell.
     */
    private int offsetX;
    private int offsetY;
    private OnParasiteVisibilityListener visibilityListener;
    private OnSelectColCallback onSelectColCallback;


    /**
     * Cancels only a running animator and drops it; a finished one is left in place, which
     * isAnimating tolerates because it checks isStarted.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Baseline y for the day number: the font box is centred vertically, then pushed down by the
     * cell_padding_top dimension. With a 150 px view, a 50 px font box and 10 px padding the
     * baseline is (150 - 50) / 2 + 10 = 60. Sets the paint text size as a side effect.
     */
    private int getDayNumberY() {
        final int height = getHeight();
        paint.setTextSize(mainTextSize);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        final int textHeight = metrics.bottom - metrics.top;
        final int padding = getDimensionPixel(R.dimen.cell_padding_top);
        final int y = (height - textHeight) / 2 + padding;
        return y;
    }

    /**
     * Baseline for the secondary text, placed below the day number by adding secondTextSize and
     * pulling back by 4 dp; like getDayNumberY it leaves the paint at the measured text size.
     */
    private int getLunarTextY() {
        final int height = getHeight();
        paint.setTextSize(secondTextSize);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        final int textHeight = metrics.bottom - metrics.top;
        final int padding = getDimensionPixel(R.dimen.cell_padding_top);
        final int y = (height - textHeight) / 2 + padding + secondTextSize - dpToPx(4);
        return y;
    }

    /**
     * Draws the circle behind a day number centred on (cx, cy), where cy is the number's baseline.
     * The today cell outside an animation gets a filled disc coloured by whether it is also
     * selected; any other selected day gets a thin outline in selectTodayCellBgColor. The radius
     * is half of row height minus 12 dp, the same size animateSelectTo gives the oval, and the
     * style is set back to FILL so later text is not stroked.
     */
    private void drawMarkCircle(DayState day, boolean isAnimator, Canvas canvas, int cx, int cy, Paint paint) {
        if (day.isToday() && !isAnimator) {
            if (day.isSelected()) {
                paint.setColor(selectTodayCellBgColor);
            } else {
                paint.setColor(selectCellBgColor);
            }
        } else if (day.isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            // dpToPx truncates, so below a density of about 1.67 this is 0, which Android draws as
            // a one-pixel hairline.
            paint.setStrokeWidth(dpToPx(0.6f));
            paint.setColor(selectTodayCellBgColor);
        }
        int r = (getRowHeight() - dpToPx(12)) / 2;
        canvas.drawOval(new RectF(cx - r, cy - r, cx + r, cy + r), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Column i of the row is days[i]; each cell's number is drawn before its secondary text.
     */
    private void drawDays(Canvas canvas, DayState[] days) {
        for (int i = 0; i < days.length; i++) {
            DayState day = days[i];
            drawDayNumber(canvas, day, i);
            drawLunarText(canvas, day, i);
        }
    }

    /**
     * Draws the day number centred in its column, then its circle and tag. While the slide runs no
     * today disc is drawn: selected days get the outline ring and the oval from drawSelectedDay
     * stands in for the disc. Otherwise the today cell, or failing that a selected cell, gets its
     * circle. Text colour follows the same split, with today taking precedence over selected and
     * selected over holiday.
     */
    private void drawDayNumber(Canvas canvas, DayState day, int column) {
        final String text = String.valueOf(day.getDate().day);
        paint.setTextSize(mainTextSize);
        paint.setColor(mainTextNormalColor);
        final float textWidth = paint.measureText(text);
        // Integer division leaves up to six pixels unused at the right; a width of 1080 gives 154
        // px cells covering 1078 px.
        final int cellWidth = getWidth() / 7;
        final int offsetX = (int) ((cellWidth - textWidth) / 2);
        final int x = column * cellWidth + offsetX;
        final int y = getDayNumberY();

        if (isAnimating()) {
            if (day.isSelected()) {
                // Equals column * cellWidth + cellWidth / 2, the cell centre, since offsetX was
                // already added into x.
                int centerX = x - offsetX + cellWidth / 2;
                drawMarkCircle(day, true, canvas, centerX, y - dpToPx(0), paint);
            }
            if (day.isSelected()) {
                paint.setColor(mainTextCurrentColor);
            } else if (day.isHoliday()) {
                paint.setColor(mainTextWeekendColor);
            } else {
                paint.setColor(mainTextNormalColor);
            }
        } else {
            if (day.isToday()) {
                int centerX = x - offsetX + cellWidth / 2;
                drawMarkCircle(day, false, canvas, centerX, y - dpToPx(0), paint);
            } else if (day.isSelected()) {
                int centerX = x - offsetX + cellWidth / 2;
                drawMarkCircle(day, false, canvas, centerX, y - dpToPx(0), paint);
            }
            if (day.isToday()) {
                if (day.isSelected()) {
                    paint.setColor(selectTodayTextColor);
                } else {
                    paint.setColor(mainTextSelectColor);
                }
            } else if (day.isSelected()) {
                paint.setColor(mainTextCurrentColor);
            } else if (day.isHoliday()) {
                paint.setColor(mainTextWeekendColor);
            } else {
                paint.setColor(mainTextNormalColor);
            }
        }
        canvas.drawText(text, x, y, paint);
        // The tag rectangle spans the whole cell height so the tag helpers can place themselves
        // relative to the cell's corner or centre.
        if (day.getTag() != null) {
            cellRect.set(column * cellWidth, 0, (column + 1) * cellWidth, getHeight());
            if (calendarStyle) {
                drawSmallTag(canvas, day.getTag(), cellRect);
            } else {
                drawTag(canvas, day.getTag(), cellRect);
            }
        }
    }

    /**
     * Distance from the view top to the top of the highlight oval: the day-number baseline minus
     * the oval radius, so the sliding oval lines up with the static disc that drawMarkCircle
     * centres on the baseline. A baseline of 60 and radius 57 give 3.
     */
    private int getBgOffsetY() {
        paint.setTextSize(mainTextSize);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        final int textHeight = metrics.bottom - metrics.top;
        final int padding = getDimensionPixel(R.dimen.cell_padding_top);
        final int ty = (getHeight() - textHeight) / 2 + padding;
        final int cy = (getRowHeight() - dpToPx(12)) / 2;
        final int offsetY = ty - cy;
        return offsetY;
    }

    /**
     * Returns the first day whose isToday flag is set; onTouchEvent moves that flag to the tapped
     * day, so this is the day the sliding oval is heading to. Null when no week is bound or no day
     * is flagged.
     */
    private DayState getSelectDay() {
        if (week == null)
            return null;
        for (DayState d : week.days) {
            if (d.isToday()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Column of the flagged day, or -1; onTouchEvent reads it before moving the flag, so it yields
     * the column the slide starts from.
     */
    private int getSelectDayColumn() {
        if (week != null && week.days != null) {
            for (int i = 0; i < week.days.length; i++) {
                if (week.days[i].isToday()) {
                    return i;
                }
            }
        }
        return -1;
    }

    // 需要根据当前选中的日期计算 x 和 y
    private void drawSelectedDay(Canvas canvas) {
        // Runs only during the slide. The oval is filled at selectRect, and the flagged day's date
        // text, secondary text, a white dot and its tag are drawn centred in the oval's width, so
        // the destination day's labels travel with the oval.
        if (!isAnimating()) return;
        final DayState day = getSelectDay();
        if (day == null) return;
        if (day.isSelected()) {
            paint.setColor(selectTodayCellBgColor);
        } else {
            paint.setColor(selectCellBgColor);
        }
        paint.setStyle(Paint.Style.FILL); // 样式有可能被更改，所以要重新设置为 FILL
        canvas.drawOval(selectRect.left, selectRect.top, selectRect.right, selectRect.bottom, paint);

        // 绘制文本
        final String date = day.getDateText();
        paint.setTextSize(mainTextSize);
        float textWidth = paint.measureText(date);
        int offsetX = (int) ((selectRect.width() - textWidth) / 2);
        int x = selectRect.left + offsetX;
        int y = getDayNumberY();
        paint.setTextSize(mainTextSize);
        paint.setColor(mainTextSelectColor);
        canvas.drawText(date, x, y, paint);

        final String lText = day.getText();
        paint.setTextSize(secondTextSize);
        textWidth = paint.measureText(lText);
        offsetX = (int) ((selectRect.width() - textWidth) / 2);
        x = selectRect.left + offsetX;
        y = getLunarTextY();
        paint.setTextSize(secondTextSize);
        paint.setColor(secondTextSelectColor);
        canvas.drawText(lText, x, y, paint);

        // Unlike drawLunarText, this dot appears for any scheme, without the per-type filters of
        // hasEvents.
        if (!day.getSchemes().isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(0xff);
            drawDot(canvas, selectRect.left + selectRect.width() / 2, y + dpToPx(6), paint);
        }

        // getSelectRect gives the full cell under the oval, so the tag lands where it would on a
        // static cell.
        if (day.getTag() != null) {
            if (calendarStyle) {
                drawSmallTag(canvas, day.getTag(), getSelectRect());
            } else {
                drawTag(canvas, day.getTag(), getSelectRect());
            }
        }
    }

    /**
     * Filled circle of week_tag_size in the cell's top-right corner, inset by the margin
     * dimensions and coloured with dayTag.count, with the white label on it. The baseline is the
     * circle centre plus half the text height minus the descent, which centres the glyphs
     * vertically.
     */
    private void drawTag(Canvas canvas, DayTag dayTag, Rect cellRect) {
        paint.setColor(dayTag.count);

        final int marginRight = getDimensionPixel(R.dimen.week_tag_margin_right);
        final int marginTop = getDimensionPixel(R.dimen.week_tag_margin_top);
        final int size = getDimensionPixel(R.dimen.week_tag_size);
        if (tagRect == null) {
            tagRect = new RectF();
        }
        tagRect.set(cellRect.right - marginRight - size, cellRect.top + marginTop,
                cellRect.right - marginRight, cellRect.top + marginTop + size);
        canvas.drawOval(tagRect, paint);

        paint.setColor(Color.WHITE);
        final float textSize = getDimensionPixel(R.dimen.week_tag_text_size);
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        final float offsetY = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        final String text = dayTag.label;
        float width = paint.measureText(text);
        canvas.drawText(text, tagRect.left + width / 2 - dpToPx(1.5f), tagRect.centerY() + offsetY, paint);
    }

    /**
     * Compact tag style: no background, only the label in the dayTag.count colour. Its right
     * reference cx is the right edge of the day circle less 2 dp, and tagRect reaches textSize to
     * the left and textSize above and below the cell centre; the baseline is that centre raised by
     * the descent.
     */
    private void drawSmallTag(Canvas canvas, DayTag dayTag, Rect cellRect) {
        final int size = getRowHeight() - dpToPx(12);
        final float textSize = getDimensionPixel(R.dimen.week_tag_text_size_style_less);
        final float cx = cellRect.centerX() + size / 2.0f - dpToPx(2f);
        if (tagRect == null) {
            tagRect = new RectF();
        }
        tagRect.set(cx - textSize, cellRect.centerY() - textSize, cx, cellRect.centerY() + textSize);
        paint.setColor(dayTag.count);
        paint.setTextSize(textSize);
        canvas.drawText(dayTag.label, tagRect.left, tagRect.centerY() - paint.descent(), paint);
    }

    /**
     * Filled dot 4 dp across, in whatever colour the caller set on the paint.
     */
    private void drawDot(Canvas canvas, int x, int y, Paint paint) {
        final int r = dpToPx(4) / 2;
        canvas.drawOval(new RectF(x - r, y - r, x + r, y + r), paint);
    }

    /**
     * Draws the secondary text under the number and, when hasEvents passes, a dot 6 dp below its
     * baseline. Colour order for ordinary cells is weekend, then in-range, then selected, then
     * normal. The today cell uses its own selected-today or select colours only when no slide
     * runs; during a slide it falls back to the same order as every other day.
     */
    private void drawLunarText(Canvas canvas, DayState day, int column) {
        final String text = day.getText();
        paint.setTextSize(secondTextSize);
        paint.setColor(secondTextNormalColor);
        final float textWidth = paint.measureText(text);
        final int cellWidth = getWidth() / 7;
        final int offsetX = (int) ((cellWidth - textWidth) / 2);
        final int x = column * cellWidth + offsetX;
        final int y = getLunarTextY();
        if (isAnimating()) {
            if (day.isWeekend()) {
                paint.setColor(festivalTextColor);
            } else if (day.isInRange()) {
                paint.setColor(secondFestivalTextColor);
            } else if (day.isSelected()) {
                paint.setColor(secondTextCurrentColor);
            } else {
                paint.setColor(secondTextNormalColor);
            }
        } else {
            if (day.isToday()) {
                if (day.isSelected()) {
                    paint.setColor(selectTodayLunarTextColor);
                } else {
                    paint.setColor(secondTextSelectColor);
                }
            } else {
                if (day.isWeekend()) {
                    paint.setColor(festivalTextColor);
                } else if (day.isInRange()) {
                    paint.setColor(secondFestivalTextColor);
                } else if (day.isSelected()) {
                    paint.setColor(secondTextCurrentColor);
                } else {
                    paint.setColor(secondTextNormalColor);
                }
            }
        }
        canvas.drawText(text, x, y, paint);
        if (hasEvents(day)) {
            if (day.isToday() && !isAnimating()) {
                if (day.isSelected()) {
                    paint.setColor(selectTodayLunarTextColor);
                } else {
                    paint.setColor(secondTextSelectColor);
                }
            } else {
                paint.setColor(smallTipColor);
            }
            int cx = column * cellWidth + cellWidth / 2;
            drawDot(canvas, cx, y + dpToPx(6), paint);
        }
    }

    /**
     *
     * @param day 当天
     * @return 各类型事件数量：int[0] 类型 2，int[1] 类型 3，int[2] 类型 4，int[3] 类型 1
     */
    private int[] countEventTypes(DayState day) {
        // Schemes with any other flag value are not counted. A day with schemes flagged 2, 2 and 1
        // gives {2, 0, 0, 1}.
        int[] result = new int[]{0, 0, 0, 0};
        for (Scheme scheme : day.getSchemes()) {
            if (scheme.getFlags() == 2) {
                result[0] = result[0] + 1;
            } else if (scheme.getFlags() == 3) {
                result[1] = result[1] + 1;
            } else if (scheme.getFlags() == 4) {
                result[2] = result[2] + 1;
            } else if (scheme.getFlags() == 1) {
                result[3] = result[3] + 1;
            }
        }
        return result;
    }


    /**
     * One TextPaint with anti-aliasing and dithering is shared by all drawing in this view, and
     * each draw step resets the size, colour or style it needs. The platform touch slop is cached
     * here for tap detection.
     */
    private void initPaint() {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(16);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        ViewConfiguration config = ViewConfiguration.get(getContext());
        touchSlop = config.getScaledTouchSlop();
    }

    /**
     * Undoes offsetX and offsetY on selectRect to get the full cell, one cell wide and as tall as
     * the view, under the oval's current x. The result is the shared cellRect, valid only until
     * cellRect is next written.
     */
    private Rect getSelectRect() {
        final int cellWidth = getWidth() / 7;
        final int cellHeight = getHeight();
        int left = selectRect.left - offsetX;
        int top = selectRect.top - offsetY;
        int right = left + cellWidth;
        int bottom = top + cellHeight;
        cellRect.set(left, top, right, bottom);
        return cellRect;
    }

    /**
     * Animation frame: the animated value is the oval's unshifted left x, so the rect is rebuilt
     * at that x and shifted again before a redraw is requested.
     */
    private void updateSelectRect(int size, int offsetX, int offsetY, ValueAnimator animation) {
        final int x = (int) animation.getAnimatedValue();
        selectRect.set(x, 0, x + size, size);
        selectRect.offset(offsetX, offsetY);
        invalidate();
    }

    public CalendarParasiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Slides the highlight from prevCol to col over 400 ms with an overshoot, so the oval passes
     * the target briefly before settling. With width 1080, row height 150 and density 3: cellWidth
     * 154, size 150 - 36 = 114, offsetX 20, and moving from column 1 to 4 animates x from 154 to
     * 616. A prevCol of -1 starts at -154, so the oval enters from beyond the left edge. The same
     * column returns without cancelling anything.
     */
    private void animateSelectTo(int col, int prevCol) {
        if (col == prevCol) return;
        cancelAnimator();
        final int size = getRowHeight() - dpToPx(12);
        final int cellWidth = getWidth() / 7;
        final int startX = prevCol * cellWidth;
        final int endX = col * cellWidth;
        offsetX = (cellWidth - size) / 2;
        offsetY = getBgOffsetY();
        selectRect.set(startX, 0, startX + size, size);
        selectRect.offset(offsetX, offsetY);
        CalendarParasiteView view = this;
        animator = ValueAnimator.ofInt(startX, endX);
        animator.addUpdateListener(animation -> {
            updateSelectRect(size, offsetX, offsetY, animation);
        });
        // Both listeners request a redraw once the animator stops; isAnimating is false by the
        // time it draws, so the static circles return and the sliding oval is gone.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                view.invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.invalidate();
            }
        });
        animator.setDuration(400);
        animator.setInterpolator(new OvershootInterpolator());
        animator.start();

    }

    /**
     * True when a shown event type exists: types 2, 3 and 4 count only while their show flags are
     * set, type 1 counts regardless.
     */
    private boolean hasEvents(DayState day) {
        int[] eventTypes = countEventTypes(day);
        if (showTypeTwoTag && eventTypes[0] > 0) {
            return true;
        }

        if (showTypeThreeTag && eventTypes[1] > 0) {
            return true;
        }

        if (showTypeFourTag && eventTypes[2] > 0) {
            return true;
        }

        return eventTypes[3] > 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running slide is stopped so no further frames request redraws of a detached view.
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until bindWeek supplies a week. drawSelectedDay runs last so the
        // sliding oval and its labels paint over the static cells.
        if (week != null) {
            drawDays(canvas, week.days);
            drawSelectedDay(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval's pixel geometry was computed from the old width and height, so a running slide
        // is dropped rather than finished at stale positions.
        cancelAnimator();
    }


    //------------------ 处理用户点击，移动选中状态，页面的移动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch, including a new ACTION_DOWN, cancels a running slide. Returning true claims
        // the whole gesture so that ACTION_UP is delivered here.
        cancelAnimator();
        final int actionIndex = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are rounded by adding 0.5 before truncation; ACTION_UP applies the
                // same 0.5 to its deltas.
                downY = (int) (event.getY() + 0.5f);
                downX = (int) (event.getX() + 0.5f);
                break;
            case MotionEvent.ACTION_UP:
                final float dx = event.getX() + 0.5f - downX;
                final float dy = event.getY() + 0.5f - downY;
                // Only a tap that moved less than the touch slop on both axes selects a day; drags
                // fall through without effect.
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    final int col = downX / (getWidth() / 7);
                    // A downX in the strip left over by integer division gives column 7, such as x
                    // 1079 with 154 px cells; this guard skips it.
                    if (col < 7) {
                        // Must be read before the flags are reset below, because it finds the
                        // column from the isToday flag.
                        final int prevCol = getSelectDayColumn();
                        DayState[] days = week.days;
                        for (int i = 0; i < days.length; i++) {
                            days[i].setToday(false);
                        }
                        days[col].setToday(true);
                        if (onSelectColCallback != null) {
                            onSelectColCallback.onColumnSelected(rowIndex, col);
                        }
                        // Requires the grandparent to be a CalendarViewPager; any other parent
                        // chain makes this cast throw ClassCastException.
                        CalendarViewPager pager = (CalendarViewPager) getParent().getParent();
                        PagerAdapter adapter = pager.getAdapter();
                        // A day from the next month asks the adapter to move forward to its date,
                        // one from the previous month asks it to move back, and current-month days
                        // need no page change; the pager's scroll listeners are told in both
                        // scrolling cases.
                        if (week.days[col].getConfig() == DayType.NEXT_MONTH) {
                            if (adapter != null) {
                                CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) adapter;
                                calendarPagerAdapter.scrollToDate(days[col].getDate(), col);
                                // 提醒滚动
                                pager.notifyScrollListeners();
                            }
                        } else if (week.days[col].getConfig() == DayType.PAST_MONTH) {
                            if (adapter != null) {
                                CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) adapter;
                                calendarPagerAdapter.scrollToPrevious(days[col].getDate(), col);
                                // 提醒滚动
                                pager.notifyScrollListeners();
                            }
                        }
                        // The slide starts after the flags are moved, because drawSelectedDay
                        // reads the flagged day to label the oval.
                        animateSelectTo(col, prevCol);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 绑定周数据
     * @param week 周信息
     * @param showInRow 在第几行显示
     * @param rowIndex 在日历的第几行
     */
    void bindWeek(WeekDays week, int showInRow, int pagerIndex, int rowIndex) {
        this.week = week;
        this.showInRow = showInRow;
        this.rowIndex = rowIndex;
        this.pageIndex = pagerIndex;
        // Visibility rule: visible when showInRow is positive and the current translation equals
        // showInRow row heights, or when the translation exceeds rowIndex row heights. With row
        // height 150, rowIndex 3 and showInRow 1, a translation of 150 or 500 shows the row and
        // 300 hides it.
        maxTranslationY = rowIndex * getRowHeight();
        float ty = getTranslationY();
        final int translateY = showInRow * getRowHeight();
        if (((translateY > 0) && (ty == translateY)) || (ty > maxTranslationY)) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
        // The listener above is told on every call, not only on a change; any slide is cancelled
        // because its geometry belonged to the previous week.
        cancelAnimator();
        invalidate();
    }

    /**
     * Applies the same visibility rule as bindWeek to the given offset, then moves the view to it.
     * Before a week is bound it returns and leaves the translation unchanged. The visibility
     * listener fires on every call.
     */
    public void setTranslationAndVisibility(int totalOffset) {
        if (week == null)
            return;
        final int translateY = showInRow * getRowHeight();
        if (((translateY > 0) && (totalOffset == translateY)) || (totalOffset > maxTranslationY)) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        } else {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
        setTranslationY(totalOffset);
    }

    /**
     * Changes which scheme types produce the dot and redraws; the colour and size setters below do
     * not invalidate, so a redraw has to come from elsewhere after them.
     */
    public void setTagVisibility(boolean type2, boolean type3, boolean type4) {
        showTypeTwoTag = type2;
        showTypeThreeTag = type3;
        showTypeFourTag = type4;
        invalidate();
    }

    /**
     * Row height comes from CalendarUtils rather than this view's height; it sizes the highlight
     * circle and the translation steps.
     */
    private int getRowHeight() {
        return CalendarUtils.getCellHeight(getContext());
    }

    private int getDimensionPixel(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * Truncates toward zero, so 1.5 dp at density 2.75 gives 4 px.
     */
    private int dpToPx(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    private boolean isAnimating() {
        return animator != null && animator.isStarted();
    }

    /**
     * Only stores the value; View's own background handling is not called.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Style 1 selects the compact label of drawSmallTag; any other value selects the circled tag
     * of drawTag.
     */
    public void setCalendarStyle(int calendarStyle) {
        this.calendarStyle = calendarStyle == 1;
    }

    public void setCurrentCellBgColor(int currentCellBgColor) {
        this.currentCellBgColor = currentCellBgColor;
    }

    public void setFestivalTextColor(int festivalTextColor) {
        this.festivalTextColor = festivalTextColor;
    }

    public void setMainTextCurrentColor(int mainTextCurrentColor) {
        this.mainTextCurrentColor = mainTextCurrentColor;
    }

    public void setMainTextNormalColor(int mainTextNormalColor) {
        this.mainTextNormalColor = mainTextNormalColor;
    }

    public void setMainTextSelectColor(int mainTextSelectColor) {
        this.mainTextSelectColor = mainTextSelectColor;
    }

    public void setMainTextSize(int mainTextSize) {
        this.mainTextSize = mainTextSize;
    }

    public void setMainTextWeekendColor(int mainTextWeekendColor) {
        this.mainTextWeekendColor = mainTextWeekendColor;
    }

    public void setOnParasiteVisibilityListener(OnParasiteVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setOnSelectColCallback(OnSelectColCallback onSelectColCallback) {
        this.onSelectColCallback = onSelectColCallback;
    }

    public void setSecondFestivalTextColor(int secondFestivalTextColor) {
        this.secondFestivalTextColor = secondFestivalTextColor;
    }

    public void setSecondTextCurrentColor(int secondTextCurrentColor) {
        this.secondTextCurrentColor = secondTextCurrentColor;
    }

    public void setSecondTextNormalColor(int secondTextNormalColor) {
        this.secondTextNormalColor = secondTextNormalColor;
    }

    public void setSecondTextSelectColor(int secondTextSelectColor) {
        this.secondTextSelectColor = secondTextSelectColor;
    }

    public void setSecondTextSize(int secondTextSize) {
        this.secondTextSize = secondTextSize;
    }

    public void setSelectCellBgColor(int selectCellBgColor) {
        this.selectCellBgColor = selectCellBgColor;
    }

    public void setSelectTodayCellBgColor(int selectTodayCellBgColor) {
        this.selectTodayCellBgColor = selectTodayCellBgColor;
    }

    public void setSelectTodayLunarTextColor(int selectTodayLunarTextColor) {
        this.selectTodayLunarTextColor = selectTodayLunarTextColor;
    }

    public void setSelectTodayTextColor(int selectTodayTextColor) {
        this.selectTodayTextColor = selectTodayTextColor;
    }

    /**
     * Does not recompute visibility; that happens on the next bindWeek or
     * setTranslationAndVisibility.
     */
    public void setShowInRow(int showInRow) {
        this.showInRow = showInRow;
    }

    public void setSmallTagBgColor(int smallTagBgColor) {
        this.smallTagBgColor = smallTagBgColor;
    }

    public void setSmallTagColor(int smallTagColor) {
        this.smallTagColor = smallTagColor;
    }

    public void setSmallTipColor(int smallTipColor) {
        this.smallTipColor = smallTipColor;
    }

    /**
     * Called with the visibility that bindWeek or setTranslationAndVisibility has just applied.
     */
    public interface OnParasiteVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    /**
     * Receives the bound rowIndex and the tapped column, 0 to 6, before any page scroll or slide
     * starts.
     */
    public interface OnSelectColCallback {
        void onColumnSelected(int rowIndex, int colIndex);
    }
}
