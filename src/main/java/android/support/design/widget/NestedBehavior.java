/*
 * Keeps a list pager under a calendar pager inside a CoordinatorLayout vertically in step with the
 * calendar's height as it expands, collapses or changes row count between pages. layoutDependsOn
 * binds weak references to the surrounding views and registers this object as listener on the app
 * bar, the calendar pager and an optional CalendarCoordinatorLayout parent. The current
 * CalendarView is bound separately, from layoutChild, onCalendarViewChanged or an idle pager.
 * layoutChild sizes and places the list below the header, and height callbacks and page scroll
 * callbacks then move the list pager with setTranslationY. Touch handling turns list pager
 * scrolling off during a vertical drag and back on at ACTION_UP or ACTION_CANCEL.
 */
package android.support.design.widget;

import util.ScreenUtils;
import util.TouchGestureHelper;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.wm.calendar.component.CalendarCoordinatorLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.component.ListViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import res.ViewIds;
import adapter.CalendarPagerAdapter;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * <ol>
 *       <li> 控制日历手势滑动，日历卡片滑动 </li>
 *       <li> 本类为CoordinatorLayout中的一个Behavior实现，CoordinatorLayout的父布局可为CalendarCoordinatorLayout </li>
 *       <li> CoordinatorLayout包含ListViewPager,CalendarViewPager,AppBarLayout,CollapsingToolbarLayout；CalendarViewPager的页面为CalendarView </li>
 * </ol>
 *
 */

public class NestedBehavior extends AppBarLayout.ScrollingViewBehavior implements CalendarView.CalendarHeightListener, AppBarLayout.OnOffsetChangedListener, CalendarViewPager.CalendarPagerListener, CalendarCoordinatorLayout.CalendarScrollListener {
    /**
     * Receives every event passed to onTouchEvent, so its drag and direction checks see the whole
     * gesture.
     */
    private final TouchGestureHelper touchHelper;
    /**
     * View references are weak and rebound whenever null or cleared; most helpers below check both
     * the reference and its target and return early or yield 0.
     */
    private WeakReference<ListViewPager> listPagerRef;
    private WeakReference<CalendarViewPager> calendarPagerRef;
    private WeakReference<CalendarView> calendarViewRef;
    private WeakReference<CoordinatorLayout> coordinatorLayoutRef;
    private WeakReference<View> headerViewRef;

    private WeakReference<AppBarLayout> appBarLayoutRef;
    /**
     * True only while the app bar's vertical offset is 0; page scroll translation runs only then.
     */
    private boolean appBarExpanded = true;

    private WeakReference<CollapsingToolbarLayout> collapsingToolbarRef;


    /**
     * Reset to false on each ACTION_DOWN and returned from shouldInterceptTouch.
     */
    private boolean blockNestedScroll;
    /**
     * Set when a new drag starts while the calendar pager is still settling, cleared when it goes
     * idle; onPageScrolled combines it with the sign of the current translation to pick a formula.
     */
    private boolean pagerSettling;
    /**
     * Calendar pager item recorded at the last idle state or first bind; onPageScrolled compares
     * position with it to tell backward from forward paging.
     */
    private int currentPage;
    private WeakReference<CalendarCoordinatorLayout> calendarCoordinatorRef;


    public NestedBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new TouchGestureHelper(context);
    }

    /**
     * No-op when the list pager was never bound or has been collected.
     */
    private void setPagerTranslationY(float translationY) {
        if (listPagerRef == null) {
            return;
        }
        if (listPagerRef.get() == null) {
            return;
        }
        listPagerRef.get().setTranslationY(translationY);
    }

    /**
     * Subscribing to offsets keeps appBarExpanded current.
     */
    private void bindAppBarLayout(ViewGroup parent) {
        AppBarLayout appBar = parent.findViewById(ViewIds.appbar);
        appBarLayoutRef = new WeakReference<>(appBar);
        appBar.addOnOffsetChangedListener(this);
    }

    /**
     * Adds both the page change listener below and this object as a calendar pager listener.
     */
    private void bindCalendarPager(ViewGroup parent) {
        CalendarViewPager calendarViewPager = parent.findViewById(ViewIds.calendar_viewpager);
        calendarPagerRef = new WeakReference<>(calendarViewPager);
        calendarViewPager.addOnPageChangeListener(pageChangeListener);
        calendarViewPager.addCalendarPagerListener(this);
    }

    /**
     * Binds the CalendarView of the pager's current item and makes this object its height
     * listener, so onHeightChanged follows that page; keeps the previous binding when the adapter
     * or page view is not available yet.
     */
    private void bindCalendarView() {
        if (calendarPagerRef == null) {
            return;
        }
        if (calendarPagerRef.get() == null) {
            return;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        CalendarView calendarView = adapter.getCalendarView(currentItem);
        if (calendarView == null) {
            return;
        }
        calendarViewRef = new WeakReference<>(calendarView);
        calendarView.setHeightListener(this);
    }

    /**
     * currentPage keeps its old value when the pager or adapter is missing.
     */
    private void saveCurrentPage() {
        if (calendarPagerRef == null) {
            return;
        }
        if (calendarPagerRef.get() == null) {
            return;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        currentPage = viewPager.getCurrentItem();

    }

    private void bindListPager(ViewGroup parent) {
        ListViewPager listViewPager = parent.findViewById(ViewIds.list_pager);
        listPagerRef = new WeakReference<>(listViewPager);
    }

    /**
     * Binds only when the direct parent is a CalendarCoordinatorLayout; otherwise the reference
     * stays null and layoutDependsOn retries on later calls.
     */
    private void bindCalendarCoordinator(CoordinatorLayout view) {
        ViewParent parent = view.getParent();
        if (parent instanceof CalendarCoordinatorLayout) {
            CalendarCoordinatorLayout calendarCoordinator = (CalendarCoordinatorLayout) parent;
            calendarCoordinatorRef = new WeakReference<>(calendarCoordinator);
            calendarCoordinator.setCalendarScrollListener(this);
        }
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        private int lastScrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Idle makes the landed page the new reference: record it, clear the temporary
            // translation and bind its CalendarView so height callbacks come from it.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                saveCurrentPage();
                setPagerTranslationY(0);
                bindCalendarView();
                pagerSettling = false;
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // 在惯性滑动中再次拖动
                if (lastScrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    pagerSettling = true;
                }
            }
            lastScrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Row-change translation needs a fully expanded app bar and a calendar that is not
            // collapsed.
            if (!appBarExpanded) {
                return;
            }
            if (null == calendarViewRef) {
                return;
            }
            if (null == calendarViewRef.get()) {
                return;
            }
            CalendarView calendarView = calendarViewRef.get();
            if (calendarView.isCollapsed()) {
                return;
            }
            // Share of the pager width scrolled past position, from 0 up to just under 1; exactly
            // 0 means pages are aligned and nothing moves.
            float fraction = positionOffsetPixels / (float) calendarPagerRef.get().getWidth();
            if (fraction == 0) {
                return;
            }
            // position is the left page and position + 1 the right one; equal row counts leave the
            // list where it is.
            int rowCurrent = getRowForPage(position);
            int rowNext = getRowForPage(position + 1);
            if (rowCurrent == rowNext) {
                return;
            }
            float translationY = listPagerRef.get().getTranslationY();
            // Going backward, position is the target and fraction falls from about 1 toward 0, so
            // 1 - fraction grows with the swipe; with inset 100, a target with more rows at
            // fraction 0.25 moves the list down 75 px.
            if (position < currentPage) {
                // 往前翻页
                int pageHeightCurrent = getContentHeightForPage(position);
                if (rowCurrent > rowNext) {
                    // After a drag resumes mid-settle with the list already above zero, the
                    // complementary -fraction formula is used instead.
                    if (pagerSettling && translationY < 0) {
                        setPagerTranslationY(-fraction * getHeaderInset());
                    } else {
                        setPagerTranslationY((1 - fraction) * getHeaderInset());
                    }
                } else {
                    if (pagerSettling && translationY > 0) {
                        setPagerTranslationY(fraction * getHeaderInset());
                    } else {
                        setPagerTranslationY(-(1 - fraction) * getHeaderInset());
                    }
                }
            } else {
                // 往后翻页
                int pageHeightNext = getContentHeightForPage(position + 1);
                // Going forward, the target is position + 1 and fraction rises from 0; with inset
                // 100 at fraction 0.4, a target with fewer rows gives -40 px and one with more
                // rows gives 40 px.
                if (rowCurrent > rowNext) {
                    // Mid-settle with the list already below zero, the complementary (1 -
                    // fraction) formula is used instead.
                    if (pagerSettling && translationY > 0) {
                        setPagerTranslationY((1 - fraction) * getHeaderInset());
                    } else {
                        setPagerTranslationY(-fraction * getHeaderInset());
                    }
                } else {
                    if (pagerSettling && translationY < 0) {
                        setPagerTranslationY(-(1 - fraction) * getHeaderInset());
                    } else {
                        setPagerTranslationY(fraction * getHeaderInset());
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The leaving page stops reporting heights; the new page's view is bound once the
            // pager goes idle.
            if (calendarViewRef != null && calendarViewRef.get() != null) {
                calendarViewRef.get().setHeightListener(null);
            }
        }
    };

    /**
     * Depth-first search starting at parent itself; a direct-child match ends the loop, but a
     * match inside a nested group does not stop the scan of later siblings.
     */
    private void findCollapsingToolbar(ViewGroup parent) {
        if (parent instanceof CollapsingToolbarLayout) {
            collapsingToolbarRef = new WeakReference<>((CollapsingToolbarLayout) parent);
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof CollapsingToolbarLayout) {
                collapsingToolbarRef = new WeakReference<>((CollapsingToolbarLayout) view);
                break;
            }
            if (view instanceof ViewGroup) {
                findCollapsingToolbar((ViewGroup) view);
            }

        }
    }

    /**
     * Distance the list pager moves for a row-count change in onPageScrolled; 0 until a calendar
     * view is bound.
     */
    private int getHeaderInset() {
        if (calendarViewRef == null) {
            return 0;
        }
        if (calendarViewRef.get() == null) {
            return 0;
        }
        return ScreenUtils.getHeaderInset(calendarViewRef.get().getContext());
    }

    private int getCalendarContentHeight() {
        if (calendarViewRef == null) {
            return 0;
        }
        if (calendarViewRef.get() == null) {
            return 0;
        }
        return calendarViewRef.get().getCalendarContentInitHeight();
    }

    /**
     * Returns 0 when the pager, adapter or page view is missing, so two missing pages compare
     * equal in onPageScrolled.
     */
    private int getRowForPage(int page) {
        if (calendarPagerRef == null) {
            return 0;
        }
        if (calendarPagerRef.get() == null) {
            return 0;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        CalendarView calendarView = adapter.getCalendarView(page);
        if (calendarView == null) {
            return 0;
        }

        return calendarView.getRow();
    }

    /**
     * Same lookup as getRowForPage, returning that page's initial content height.
     */
    private int getContentHeightForPage(int page) {
        if (calendarPagerRef == null) {
            return 0;
        }
        if (calendarPagerRef.get() == null) {
            return 0;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        CalendarView calendarView = adapter.getCalendarView(page);
        if (calendarView == null) {
            return 0;
        }

        return calendarView.getCalendarContentInitHeight();
    }

    private int getCoordinatorHeight() {
        if (coordinatorLayoutRef == null) {
            return 0;
        }
        if (coordinatorLayoutRef.get() == null) {
            return 0;
        }
        return coordinatorLayoutRef.get().getHeight();
    }

    /**
     * Every cached CalendarView except the current item, which is the one reporting the change,
     * receives the same ratio.
     */
    private void applyHeightRatio(float ratio) {
        if (calendarPagerRef == null) {
            return;
        }
        if (calendarPagerRef.get() == null) {
            return;
        }
        ViewPager viewPager = calendarPagerRef.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) viewPager.getAdapter();
        ArrayMap<Integer, CalendarView> calendarViewArrayMap = adapter.getCalendarViews();
        int current = viewPager.getCurrentItem();

        Set<Map.Entry<Integer, CalendarView>> entries = calendarViewArrayMap.entrySet();
        Log.d("CalendarPager", "ratio = " + ratio);
        for (Map.Entry<Integer, CalendarView> entry : entries) {
            if (entry.getKey() != current) {
                CalendarView calendarView = entry.getValue();
                calendarView.setHeightRatio(ratio);
            }
        }
    }

    /**
     * Sets the child's height to the parent height minus the header inset and lays it out again
     * with its bottom extended by the overlap pixels of the first dependency.
     */
    private void layoutBelowHeader(CoordinatorLayout parent, View child) {
        int previousStartedAt = getOverlapPixelsForOffset(findFirstDependency(parent.getDependencies(child)));
        int bottom = child.getBottom();
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.height = parent.getMeasuredHeight() - getHeaderInset();
        child.setLayoutParams(layoutParams);
        child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom() + previousStartedAt);
    }

    private void setListPagerScrollEnabled(boolean enabled) {
        if (listPagerRef == null) {
            return;
        }
        if (listPagerRef.get() == null) {
            return;
        }
        ListViewPager viewPager = listPagerRef.get();
        viewPager.setScrollEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Events consumed below still reach the helper first, so its drag state covers the full
        // gesture.
        touchHelper.addMovement(ev);
        // Move events are swallowed without calling super until the helper reports a vertical
        // drag; from then on list pager scrolling is off and default handling runs.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!touchHelper.isDragging()) {
                return true;
            }
            if (!touchHelper.isVerticalDrag()) {
                return true;
            }
            setListPagerScrollEnabled(false);
            return super.onTouchEvent(parent, child, ev);
        } else {
            // Gesture end re-enables list pager scrolling; other non-move events go straight to
            // the default handling.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                setListPagerScrollEnabled(true);
            }
            return super.onTouchEvent(parent, child, ev);
        }
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The calendar view may be unbound on first layout or after collection, so bind it before
        // reading its height.
        if (calendarViewRef == null || calendarViewRef.get() == null) {
            bindCalendarView();
            saveCurrentPage();
        }
        // Example: coordinator 1800 px tall with calendar content 600 px gives an overlay top of
        // 1200, also reused below as the collapsed translation.
        int headerOffset = getCoordinatorHeight() - getCalendarContentHeight();
        setOverlayTop(headerOffset);

        super.layoutChild(parent, child, layoutDirection);
        layoutBelowHeader(parent, child);


        if (calendarViewRef != null && calendarViewRef.get() != null) {

            // A collapsed calendar shifts the list pager by the whole headerOffset.
            if (calendarViewRef.get().isCollapsed()) {
                setPagerTranslationY(headerOffset);
            }
        }
    }

    /**
     * Constant 1, so the full overlap is applied.
     */
    float getOverlapRatioForOffset(View dependency) {
        return 1;
    }

    @Override
    public void onCalendarViewChanged() {
        // Rebinds to whichever CalendarView the pager now shows.
        bindCalendarView();
    }

    @Override
    public void onHeightChanged(float offset, float ratio) {
        // Example: content height 600 and offset 450 move the list pager up 150 px; the ratio then
        // goes to the non-current pages.
        setPagerTranslationY(offset - getCalendarContentHeight());
        applyHeightRatio(ratio);
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent event) {
        // Each gesture starts unblocked; the returned flag decides interception.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            blockNestedScroll = false;
        }
        return blockNestedScroll;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Any nonzero offset, partly or fully collapsed, counts as not expanded.
        appBarExpanded = (verticalOffset == 0);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {

        // Each reference is filled lazily here and only when null or cleared, so repeated calls
        // mostly reduce to the dependency test; headerViewRef stores the child.
        if (coordinatorLayoutRef == null || coordinatorLayoutRef.get() == null) {
            coordinatorLayoutRef = new WeakReference<>(parent);
        }

        if (headerViewRef == null || headerViewRef.get() == null) {
            headerViewRef = new WeakReference<>(child);
        }

        if (listPagerRef == null || listPagerRef.get() == null) {
            bindListPager(parent);
        }
        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            bindCalendarPager(parent);
        }
        if (appBarLayoutRef == null || appBarLayoutRef.get() == null) {
            bindAppBarLayout(parent);
        }

        if (collapsingToolbarRef == null || collapsingToolbarRef.get() == null) {
            findCollapsingToolbar(parent);
        }
        if (calendarCoordinatorRef == null || calendarCoordinatorRef.get() == null) {
            bindCalendarCoordinator(parent);
        }

        // The app bar, matched by id, is always a dependency; other views fall back to the
        // superclass test.
        if (dependency.getId() == ViewIds.appbar) {
            return true;
        } else {
            return super.layoutDependsOn(parent, child, dependency);

        }
    }
}
