/*
 * A ViewPager of calendar pages, each a ViewGroup whose first child is a CalendarView, that keeps
 * two page indexes during a scroll: settledItem, where the drag began or the scroll came to rest,
 * and targetItem, the page being moved toward. While scrolling it blends one content clip height
 * for those two pages, letting pages update their own clips only when idle. Day selections from
 * any page and page changes go to one OnSelectDayListener. setAdapter must receive a
 * CalendarPagerAdapter before scrolling, since the scroll callbacks read it without a null check.
 */
package com.wm.calendar.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calendar.pager.CalendarPagerAdapter;
import app.calendar.pager.ListPagerAdapter;
import app.calendar2.DayState;

import com.wm.calendar.view.CalendarView;

import java.util.ArrayList;

public class CalendarViewPager extends ViewPager implements CalendarView.OnSelectDayListener {

    private OnSelectDayListener selectDayListener;

    /**
     * 监听 ViewPager 滚动
     */
    private ArrayList<OnScrollChangeListener> scrollListeners = new ArrayList<>();


    private CalendarPagerAdapter calendarAdapter;

    private ListPagerAdapter outerAdapter;
    private ViewPager outerPager;

    private int downX;

    private int scrollState = SCROLL_STATE_IDLE;

    private int settledItem;

    private int targetItem;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;

                boolean isIdle = isIdle();
                //滚动状态改变，判断目标item的位置
                if (isIdle) {
                    // On reaching idle both indexes collapse onto the page shown, so the next drag
                    // starts from there.
                    settledItem = getCurrentItem();
                    targetItem = settledItem;
                }

                CalendarView settledView = calendarAdapter.getCalendarViews().get(settledItem);
                CalendarView targetView = calendarAdapter.getCalendarViews().get(targetItem);

                if (settledView != null) {
                    // While dragging or settling this pager drives the clip height through
                    // updateClipHeight, so self-updates are switched off; back at idle each page
                    // resyncs at once.
                    settledView.setAllowUpdateClipBySelf(isIdle);
                    if (isIdle) {
                        settledView.syncClipHeightNow();
                    }
                }

                if (targetView != null) {
                    targetView.setAllowUpdateClipBySelf(isIdle);
                    if (isIdle) {
                        targetView.syncClipHeightNow();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isDragging()) {
                    // Only a drag recomputes the target; a settle keeps the last value.
                    updateTargetOnPageScroll(position);
                }

                updateClipHeight(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (selectDayListener != null) {
                    CalendarPagerAdapter adapter = ((CalendarPagerAdapter) getAdapter());
                    if (adapter == null) {
                        return;
                    }
                    // Uses the adapter's view at getCurrentItem rather than the position argument,
                    // reporting the day with cause 1 and the page's expanded state as the boolean.
                    CalendarView currentView = adapter.getCalendarViews().get(getCurrentItem());
                    if (currentView == null) {
                        return;
                    }
                    DayState currentDay = currentView.getCurrentDay();
                    if (currentDay != null) {
                        selectDayListener.onSelectDay(currentDay, 1, currentView.isExpanded());
                    }
                }
            }
        });
    }

    private void updateClipHeight(float positionOffse) {
        // Offset 0 means no second page is partly shown, and when idle the pages manage their own
        // clip.
        if (isIdle() || positionOffse == 0) {
            return;
        }
        CalendarView settledView = calendarAdapter.getCalendarViews().get(settledItem);
        CalendarView target = calendarAdapter.getCalendarViews().get(targetItem);
        // Expanded pages are left alone; only two collapsed pages get the blended height.
        if (settledView == null || settledView.isExpanded() || target == null || target.isExpanded()) {
            return;
        }

        float settledHeight = getContentHeightAt(settledItem);
        float targetHeight = getContentHeightAt(targetItem);

        float contentClipHeight;

        // positionOffset grows from 0 to 1 as the right-hand page comes in. Forward: settled 300,
        // target 600, offset 0.25 gives 300 + 75 = 375. Backward the target is the left page, so
        // offset 0.25 means 75% of the way and gives 300 + 225 = 525.
        if (targetItem > settledItem) {
            contentClipHeight = settledHeight + (int) (positionOffse * (targetHeight - settledHeight));
        } else {
            contentClipHeight = settledHeight + (int) ((1 - positionOffse) * (targetHeight - settledHeight));
        }

        settledView.setContentClipHeight(contentClipHeight);
        target.setContentClipHeight(contentClipHeight);
    }


    /**
     * 拖动时选中第N个item
     *
     * @param position
     */
    private void computeTargetItem(int position) {
        int currentItem = getCurrentItem();

        // ViewPager reports the left page of the visible pair as position. With current item 5,
        // position 5 means page 6 is being revealed, so the target is 6; position 4 gives target
        // 4; any other position keeps 5.
        if (position == currentItem) {
            targetItem = currentItem + 1;
        } else if (position == currentItem - 1) {
            targetItem = currentItem - 1;
        } else {
            targetItem = currentItem;
        }
    }

    private void updateTargetOnPageScroll(int position) {
        if (isDragging()) {
            computeTargetItem(position);
        }

        if (isSettling()) {
            setTargetToCurrent();
        }
    }

    /**
     * 同步子类高度
     *
     * @param adapter
     * @param view
     */
    private void syncChildHeight(CalendarPagerAdapter adapter, View view) {
        // Copies the collapse state of the page now shown to a newly added page, so it opens at
        // the same final height and height ratio.
        CalendarView currentView = adapter.getCalendarViews().get(getCurrentItem());
        if (currentView == null) {
            return;
        }

        //同步ViewParent,children
        ViewGroup calendarParent = (ViewGroup) view;
        CalendarView calendarView = (CalendarView) calendarParent.getChildAt(0);

        //同步折叠高度
        if (currentView.getFinalHeight() == 0) {
            // A final height of 0 on the current page leaves the new page at its own values.
            return;
        }

        calendarView.setFinalHeight(currentView.getFinalHeight());
        calendarView.setHeightRatio(currentView.getHeightRatio());
    }

    private float getContentHeightAt(int position) {
        CalendarView view = calendarAdapter.getCalendarViews().get(position);
        // 0 when the adapter returns no view for that position.
        return view == null ? 0 : view.getContentHeight();
    }

    @Override
    public void onDaySelected(DayState day, int cause, boolean isClick) {
        if (selectDayListener != null) {
            // Forwards a page's day selection to the outer listener unchanged.
            selectDayListener.onSelectDay(day, cause, isClick);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);

        CalendarPagerAdapter adapter = (CalendarPagerAdapter) this.getAdapter();
        if (adapter != null) {
            syncChildHeight(adapter, child);
        }

        // Each page must be a ViewGroup with a CalendarView at index 0, otherwise the casts throw;
        // the pager registers itself as that view's day listener, and removeView undoes it.
        CalendarView calendarView = (CalendarView) ((ViewGroup) child).getChildAt(0);
        calendarView.setOnSelectDayListener(this);
    }

    /**
     * 月份
     *
     * @return 月
     */
    public int getCalendarMonth() {
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) getAdapter();
        CalendarView view = adapter != null ? adapter.getCalendarViews().get(getCurrentItem()) : null;
        // Reads the first day of week row 2 of the current page; returns 0 when the adapter, view
        // or day is missing.
        DayState day = view != null ? view.getWeeks()[2].days[0] : null;
        return day != null ? day.getDate().month : 0;
    }

    /**
     * 年份
     *
     * @return 年
     */
    public int getCalendarYear() {
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) getAdapter();
        CalendarView view = adapter != null ? adapter.getCalendarViews().get(getCurrentItem()) : null;
        DayState day = view != null ? view.getWeeks()[2].days[0] : null;
        // Same lookup as getCalendarMonth, returning the year instead.
        return day != null ? day.getDate().year : 0;
    }

    /**
     * 和外层list关联起来
     *
     * @param pager
     */
    public void bindOuterPager(ViewPager pager) {
        outerPager = pager;

        // outerAdapter is set only when that pager's adapter is a ListPagerAdapter.
        if (outerPager != null && outerPager.getAdapter() instanceof ListPagerAdapter) {
            outerAdapter = (ListPagerAdapter) outerPager.getAdapter();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 按下时记录downX，并以当前页作为拖动起点
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) (event.getX() + 0.5f);
            targetItem = settledItem = getCurrentItem();
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ev.getActionMasked();

        return super.onTouchEvent(ev);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);

        CalendarView calendarView = (CalendarView) ((ViewGroup) view).getChildAt(0);
        // Clears the listener set in addView so a removed page stops reporting selections here.
        calendarView.setOnSelectDayListener(null);
    }

    public void notifyScrollListeners() {
        // Listeners run in insertion order and only when a caller invokes this method.
        if (scrollListeners.isEmpty()) {
            return;
        }

        for (OnScrollChangeListener scrollChangeListener : scrollListeners) {
            scrollChangeListener.onScrollChanged();
        }
    }


    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than a CalendarPagerAdapter throws here after super.setAdapter has
        // already installed it.
        calendarAdapter = (CalendarPagerAdapter) adapter;
    }

    /**
     * @param offset     偏移量
     * @param dayInMonth 月份中的第几天
     */
    public void scrollToOffset(int offset, int dayInMonth) {
        // setCurrentItem changes the current item at once even when animating, so the lookup below
        // finds the destination page; e.g. current 10 with offset -1 selects the day on page 9,
        // passing true for the backward move.
        setCurrentItem(getCurrentItem() + offset, true);
        if (calendarAdapter == null) {
            return;
        }
        CalendarView currentCalendarView = calendarAdapter.getCalendarViews().get(getCurrentItem());
        if (currentCalendarView == null) {
            return;
        }
        currentCalendarView.selectDayInMonth(dayInMonth, offset < 0, true, 2);
    }

    private void setTargetToCurrent() {
        targetItem = getCurrentItem();
    }

    /**
     * 添加滚动监听
     *
     * @param listener
     */
    public void addScrollListener(OnScrollChangeListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * 设置选中日期监听
     */
    public void setOnSelectDayListener(OnSelectDayListener selectDayListener) {
        this.selectDayListener = selectDayListener;
    }

    public interface OnSelectDayListener {
        void onSelectDay(DayState day, int call, boolean isClick);
    }

    public interface OnScrollChangeListener {
        void onScrollChanged();
    }

    public boolean isDragging() {
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    public boolean isIdle() {
        return scrollState == SCROLL_STATE_IDLE;
    }

    public boolean isSettling() {
        return scrollState == SCROLL_STATE_SETTLING;
    }
}
