/*
 * Links a calendar pager, an app bar and a list pager inside a CoordinatorLayout, so the list
 * panel follows the calendar's height. layoutDependsOn serves as lazy setup: each time it runs, it
 * finds by id any view whose weak reference is empty, caches it and registers this object as that
 * view's listener. layoutChild sizes and places the panel below the calendar content. While
 * calendar pages with different row counts slide past, the page listener shifts the list pager by
 * a share of the padding height. When a page settles, it resets that shift and binds the new
 * page's calendar view. Touch moves reach the base behavior only after gestureHelper has settled
 * on the target direction.
 */
package com.google.android.material.appbar;

import cn.cynevik.android.R;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import app.calendar.pager.CalendarPagerAdapter;

import com.wm.calendar.component.CalendarCoordinatorLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.component.ListViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;


import app.util.CalendarUtils;

import support.TouchHelper;

public class NestedBehavior extends AppBarLayout.ScrollingViewBehavior implements CalendarView.OnHeightChangeListener, AppBarLayout.OnOffsetChangedListener, CalendarViewPager.OnScrollChangeListener, CalendarCoordinatorLayout.TouchInterceptListener {
    /**
     * Views are held weakly, and every reader checks both the reference and its referent,
     * returning 0 or doing nothing when either is empty.
     */
    private WeakReference<CoordinatorLayout> coordinatorRef;

    private WeakReference<AppBarLayout> appBarRef;

    private WeakReference<ListViewPager> listPagerRef;

    private WeakReference<CalendarViewPager> calendarPagerRef;

    private WeakReference<CalendarView> calendarViewRef;

    private WeakReference<View> contentRef;

    /**
     * Updated by onOffsetChanged: true only while the app bar's vertical offset is exactly 0.
     */
    private boolean isAppBarExpanded = true;

    // index of the calendar page currently shown
    private int currentPage;

    private boolean isIntercepted;

    private WeakReference<CollapsingToolbarLayout> toolbarRef;
    private WeakReference<CalendarCoordinatorLayout> calendarCoordinatorRef;
    /**
     * Set when a new drag starts while the pager is still settling, and cleared once it goes idle.
     * onPageScrolled uses it to pick the translation formula that matches the panel's current
     * sign.
     */
    private boolean isPageDragging;


    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        private int lastState;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Once the page settles, the new page is recorded and the panel shift cleared. The new
            // page's calendar view is then bound, so later height changes come from the page now
            // shown.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                saveCurrentPage();
                /* when calendar on page scrolled end,
                 * we need update the content panel height.
                 * so the panel must be calculated by height
                 * of calendar view.
                 **/
                setPagerTranslation(0);
                bindCalendarView();
                isPageDragging = false;
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING && lastState == ViewPager.SCROLL_STATE_SETTLING) {
                isPageDragging = true;
            }
            lastState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The panel moves only while the app bar is fully expanded and the calendar is
            // collapsed.
            if (!isAppBarExpanded) {
                return;
            }
            if (calendarViewRef == null || calendarViewRef.get() == null) {
                return;
            }
            if (calendarViewRef.get().isExpanded()) {
                return;
            }
            // Fraction of the page width scrolled. For example, 270 pixels on a 1080-pixel-wide
            // pager gives 0.25. Zero means the pages are aligned and nothing moves.
            float offset = ((float) positionOffsetPixels / calendarPagerRef.get().getWidth());
            if (offset == 0) {
                return;
            }
            int rowCurrent = getRowAt(position);
            int rowNext = getRowAt(position + 1);
            // Pages with the same row count have the same height, so the panel needs no shift. If
            // no adapter or view is found, both rows are 0 and this returns too.
            if (rowCurrent == rowNext) {
                return;
            }
            float panelTranslationY = listPagerRef.get().getTranslationY();
            // position below currentPage means the left page is the earlier one being returned to.
            // Otherwise the right page is the one arriving.
            if (position < currentPage) {
                getContentHeightAt(position);
                if (rowCurrent > rowNext) { // 6 > 1
                    if (isPageDragging && panelTranslationY < 0) {
                        setPagerTranslation(-offset * getPaddingHeight());

                    } else {
                        // Returning from a 6-row page to a 1-row page with padding height 100: at
                        // offset 0.75 the shift is 25, and it grows to 100 as offset falls to 0.
                        setPagerTranslation((1 - offset) * getPaddingHeight());
                    }
                } else { // 1 -> 6
                    if (isPageDragging && panelTranslationY > 0) {
                        setPagerTranslation(offset * getPaddingHeight());
                    } else {
                        setPagerTranslation(-(1 - offset) * getPaddingHeight());
                    }
                }
            } else {
                getContentHeightAt(position + 1);

                if (rowCurrent > rowNext) { // 6 > 1
                    if (isPageDragging && panelTranslationY > 0) {
                        setPagerTranslation((1 - offset) * getPaddingHeight());

                    } else {
                        setPagerTranslation(-offset * getPaddingHeight());
                    }
                } else { // 1 -> 6
                    if (isPageDragging && panelTranslationY < 0) {
                        setPagerTranslation(-(1 - offset) * getPaddingHeight());
                    } else {
                        // Moving forward from fewer rows to more: with padding 100 and offset 0.25
                        // the shift is 25, and it reaches 100 when the next page is fully in.
                        setPagerTranslation(offset * getPaddingHeight());
                    }
                }


            }
        }

        @Override
        public void onPageSelected(int position) {
            if (calendarViewRef == null || calendarViewRef.get() == null) {
                return;
            }
            // At this point calendarViewRef still names the page bound before the selection. The
            // idle branch of onPageScrollStateChanged binds the newly selected page's view.
            calendarViewRef.get().addHeightListener(null);
        }
    };
    /**
     * Follows each touch sequence to decide its direction. onTouchEvent consults it before
     * forwarding moves.
     */
    private final TouchHelper gestureHelper;


    public NestedBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureHelper = new TouchHelper(context);
    }


    /**
     * Turns off the list pager's interception while a drag in the target direction is handled
     * here, and turns it back on at up or cancel.
     */
    private void setPagerExpanded(boolean expanded) {
        if (listPagerRef == null) {
            return;
        }

        if (listPagerRef.get() == null) {
            return;
        }
        listPagerRef.get().setInterceptEnabled(expanded);
    }


    private void setPagerTranslation(float translation) {
        if (listPagerRef == null) {
            return;
        }
        if (listPagerRef.get() == null) {
            return;
        }
        listPagerRef.get().setTranslationY(translation);

    }

    /**
     * The parent must contain a view with id appbar, because addOnOffsetChangedListener is called
     * on the result of findViewById with no null check.
     */
    private void findAppBarLayout(ViewGroup parent) {
        AppBarLayout appBar = parent.findViewById(R.id.appbar);
        appBarRef = new WeakReference<>(appBar);
        appBar.addOnOffsetChangedListener(this);
    }

    /**
     * Registers both the page listener, which shifts the panel, and the scroll listener, which
     * rebinds the calendar view. Requires a calendar_viewpager child.
     */
    private void findCalendarPager(ViewGroup parent) {
        CalendarViewPager calendarViewPager = parent.findViewById(R.id.calendar_viewpager);
        calendarPagerRef = new WeakReference<>(calendarViewPager);
        calendarViewPager.addOnPageChangeListener(pageChangeListener);
        calendarViewPager.addScrollListener(this);
    }

    /**
     * Takes the adapter's calendar view for the current item and registers this object as its
     * height listener. If no view exists yet for that item, the old reference stays.
     */
    private void bindCalendarView() {
        if (calendarPagerRef == null) {
            return;
        }
        if (calendarPagerRef.get() == null) {
            return;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (calendarPagerAdapter == null) {
            return;
        }
        CalendarView calendarView = calendarPagerAdapter.getCalendarView(viewPager.getCurrentItem());
        if (calendarView != null) {
            calendarViewRef = new WeakReference<>(calendarView);
            calendarView.addHeightListener(this);
        }
    }

    /**
     * currentPage gives onPageScrolled the reference point for telling the swipe direction.
     */
    private void saveCurrentPage() {
        if (calendarPagerRef == null) {
            return;
        }
        if (calendarPagerRef.get() == null) {
            return;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (calendarPagerAdapter == null) {
            return;
        }
        currentPage = viewPager.getCurrentItem();
    }

    private void findListPager(ViewGroup parent) {
        ListViewPager listViewPager = parent.findViewById(R.id.list_pager);
        listPagerRef = new WeakReference<>(listViewPager);
    }

    /**
     * Binds only when the CoordinatorLayout's direct parent is a CalendarCoordinatorLayout.
     * Otherwise the reference stays empty, and layoutDependsOn tries again on later calls.
     */
    private void bindCalendarCoordinator(CoordinatorLayout parent) {
        ViewParent grandParent = parent.getParent();
        if (!(grandParent instanceof CalendarCoordinatorLayout)) {
            return;
        }
        CalendarCoordinatorLayout calendarCoordinatorLayout = (CalendarCoordinatorLayout) grandParent;
        calendarCoordinatorRef = new WeakReference<>(calendarCoordinatorLayout);
        calendarCoordinatorLayout.addTouchListener(this);
    }

    /**
     * Depth-first search. A match among the direct children stops the loop, but a match inside a
     * nested group does not, so a later sibling's subtree can replace it.
     */
    private void findCollapsingToolbar(ViewGroup parent) {
        if (parent instanceof CollapsingToolbarLayout) {
            toolbarRef = new WeakReference<>((CollapsingToolbarLayout) parent);
            return;
        }
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof CollapsingToolbarLayout) {
                toolbarRef = new WeakReference<>((CollapsingToolbarLayout) child);
                break;
            } else {
                if (child instanceof ViewGroup) {
                    findCollapsingToolbar((ViewGroup) child);
                }
            }
        }
    }


    /**
     * Returns 0 until a calendar view is bound, which makes every panel shift in onPageScrolled
     * zero.
     */
    private int getPaddingHeight() {
        if (calendarViewRef == null) {
            return 0;
        }
        if (calendarViewRef.get() == null) {
            return 0;
        }
        return CalendarUtils.getPaddingHeight(calendarViewRef.get().getContext());
    }

    private int getContentInitHeight() {
        if (calendarViewRef == null) {
            return 0;
        }
        if (calendarViewRef.get() == null) {
            return 0;
        }
        return calendarViewRef.get().getCalendarContentInitHeight();
    }

    private int getRowAt(int position) {
        if (calendarPagerRef == null) return 0;
        if (calendarPagerRef.get() == null) return 0;
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (calendarPagerAdapter == null) {
            return 0;
        }
        CalendarView calendarView = calendarPagerAdapter.getCalendarView(position);
        if (calendarView == null) {
            return 0;
        }
        return calendarView.getRow();
    }

    /**
     * Height comes from the page's own calendar view at the given index, not from the bound view,
     * so neighbouring pages can be measured.
     */
    private int getContentHeightAt(int index) {
        if (calendarPagerRef == null) return 0;
        if (calendarPagerRef.get() == null) return 0;
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (calendarPagerAdapter == null) {
            return 0;
        }
        CalendarView calendarView = calendarPagerAdapter.getCalendarView(index);
        if (calendarView == null) {
            return 0;
        }
        return calendarView.getCalendarContentInitHeight();
    }

    private int getCoordinatorHeight() {
        if (coordinatorRef == null) return 0;
        if (coordinatorRef.get() == null) return 0;
        return coordinatorRef.get().getHeight();
    }


    /**
     * Every event is tracked first. A move is consumed without reaching the base behavior until
     * the direction is settled and matches the target. From then on, the list pager stops
     * intercepting and the move is forwarded.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        gestureHelper.track(ev);

        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!gestureHelper.isResolved()) {
                return true;
            }
            if (!gestureHelper.isTargetDirection()) {
                return true;
            }
            setPagerExpanded(false);
            return super.onTouchEvent(parent, child, ev);
        }

        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            setPagerExpanded(true);
        }

        return super.onTouchEvent(parent, child, ev);
    }

    /**
     * On the first layout, or after the bound view is gone, the current page's calendar view is
     * bound. The overlay top is the coordinator height minus the calendar's initial content
     * height. For example, 1600 minus 600 gives 1000, and an expanded calendar shifts the panel
     * down by that same 1000.
     */
    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (calendarViewRef == null || calendarViewRef.get() == null) {
            bindCalendarView();
            saveCurrentPage();
        }
        int offsetHeight = getCoordinatorHeight() - getContentInitHeight();
        setOverlayTop(offsetHeight);
        super.layoutChild(parent, child, layoutDirection);
        // Second pass after the base layout, run in this order, so it adjusts the bounds the base
        // just set.
        layoutChild(parent, child);
        if (calendarViewRef != null && calendarViewRef.get() != null && calendarViewRef.get().isExpanded()) {
            setPagerTranslation(offsetHeight);
        }
    }

    /**
     * Sets the height to the parent's measured height minus the padding height. setLayoutParams
     * schedules a new layout for that. The current bounds are laid out again with the bottom moved
     * down by the overlap the base class derives for the first dependency.
     */
    private void layoutChild(CoordinatorLayout parent, View child) {
        int offsetY = getOverlapPixelsForOffset(findFirstDependency(parent.getDependencies(child)));
        child.getBottom();
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = parent.getMeasuredHeight() - getPaddingHeight();
        child.setLayoutParams(lp);
        int left = child.getLeft();
        int top = child.getTop();
        int right = child.getRight();
        int newBottom = child.getBottom();
        child.layout(left, top, right, newBottom + offsetY);
    }


    @Override
    public void onHeightChanged(float value, float ratio) {
        setPagerTranslation(value - getContentInitHeight());
        setHeightRatio(ratio);
    }

    // applies the ratio to every calendar page except the current one
    private void setHeightRatio(float ratio) {
        if (calendarPagerRef == null) {
            return;
        }
        if (calendarPagerRef.get() == null) {
            return;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter calendarPagerAdapter = (CalendarPagerAdapter) viewPager.getAdapter();
        // Every cached page except the visible one gets the ratio, because the visible page
        // reported the change itself.
        ArrayMap<Integer, CalendarView> calendarViews = calendarPagerAdapter.getCalendarViews();
        int currentItem = viewPager.getCurrentItem();
        Set<Map.Entry<Integer, CalendarView>> entrySet = calendarViews.entrySet();
        Log.d("CalendarPager", "ratio = " + ratio);
        for (Map.Entry<Integer, CalendarView> entry : entrySet) {
            int index = entry.getKey();
            if (index != currentItem) {
                entry.getValue().setHeightRatio(ratio);
            }
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // CoordinatorLayout calls this for each sibling, which makes it the setup hook. Each
        // lookup runs only while its reference is empty, so views are found again after being
        // collected.
        if (coordinatorRef == null || coordinatorRef.get() == null) {
            coordinatorRef = new WeakReference<>(parent);
        }
        if (contentRef == null || contentRef.get() == null) {
            contentRef = new WeakReference<>(child);
        }
        if (listPagerRef == null || listPagerRef.get() == null) {
            findListPager(parent);
        }

        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            findCalendarPager(parent);
        }

        if (appBarRef == null || appBarRef.get() == null) {
            findAppBarLayout(parent);
        }
        if (toolbarRef == null || toolbarRef.get() == null) {
            findCollapsingToolbar(parent);
        }
        if (calendarCoordinatorRef == null || calendarCoordinatorRef.get() == null) {
            bindCalendarCoordinator(parent);
        }

        int id = dependency.getId();

        // The app bar is always a dependency. Other siblings fall back to the base class's test.
        if (id == R.id.appbar) {
            return true;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    float getOverlapRatioForOffset(View dependency) {
        // A fixed ratio of 1 makes the overlap the full amount the base class allows at every
        // offset.
        return 1f;
    }

    @Override
    public void onScrollChanged() {
        // Scroll changes in the calendar pager rebind the calendar view for the current item.
        bindCalendarView();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        isAppBarExpanded = verticalOffset == 0;
    }

    @Override
    public boolean onIntercepted(MotionEvent event) {
        // The flag is cleared at the start of each gesture, and its value is returned for every
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isIntercepted = false;
        }
        return isIntercepted;
    }

}
