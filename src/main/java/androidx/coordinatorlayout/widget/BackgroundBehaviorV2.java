/*
 * Decides whether vertical drags are taken from the children. Once it takes a drag, it hands the
 * events to the calendar view on the calendar pager's current page instead of moving anything
 * itself. onLayoutChild finds the views by id and keeps weak references. onInterceptTouchEvent
 * feeds each event to a TouchHelper and a VelocityTracker and applies distance, velocity and
 * position tests, each gated by the helper's canIntercept. The pendingDown flag set at each down
 * makes the first event onTouchEvent receives reach the calendar as an ACTION_DOWN, so its event
 * stream starts with a down.
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;

import resources.IdRes;

import app.calendar.pager.CalendarPagerAdapter;
import app.calendar.pager.ListPagerAdapter;

import helpers.BehaviorUtils;
import helpers.TouchHelper;

public class BackgroundBehaviorV2 extends CoordinatorLayout.Behavior<View> implements View.OnTouchListener {

    private int downY;
    private int lastTouchX;
    private int lastTouchY;
    private boolean intercepted;
    private boolean dragEnabled;
    /**
     * Set at each down in onInterceptTouchEvent and cleared by the first event onTouchEvent
     * forwards, which is sent as a down instead.
     */
    private boolean pendingDown;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;

    /**
     * Sees every event passed to onInterceptTouchEvent; its isTracking and canIntercept results
     * can veto interception.
     */
    private final TouchHelper gestureHelper;

    private WeakReference<AppBarLayout> appBar;
    private WeakReference<CoordinatorLayout> content;
    private WeakReference<RecyclerView> recyclerView;
    private WeakReference<ViewPager> pager;
    private WeakReference<CalendarViewPager> calendarPager;
    private WeakReference<AppBarLayout> topAppBar;
    private WeakReference<View> headerView;

    private VelocityTracker velocityTracker;

    /**
     * Points recyclerView at the list of the newly shown page, so isListAtTop checks the visible
     * list.
     */
    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateRecyclerView(pager.get());
        }
    };

    public BackgroundBehaviorV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        gestureHelper = new TouchHelper(context);
    }

    /**
     * True when y lies above the content's current top edge; false when the content is not found.
     */
    private boolean isContentBelow(int y) {
        return content != null && content.get() != null && content.get().getTop() > y;
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Dispatches the event to the calendar view of the current page and returns whether that view
     * consumed it. Returns false without a calendar pager or adapter. The adapter must be a
     * CalendarPagerAdapter.
     */
    private boolean calendarTouch(MotionEvent event) {
        if (calendarPager == null || calendarPager.get() == null) {
            return false;
        }
        ViewPager vp = calendarPager.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) vp.getAdapter();
        if (adapter == null) {
            return false;
        }
        CalendarView view = adapter.getCalendarView(vp.getCurrentItem());
        return view.onTouchEvent(event);
    }

    /**
     * Keeps the previous list when the adapter is not a ListPagerAdapter or has no list for the
     * current page.
     */
    private void updateRecyclerView(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof ListPagerAdapter)) {
            return;
        }
        int index = pager.getCurrentItem();
        RecyclerView list = ((ListPagerAdapter) adapter).getRecyclerView(index);
        if (list == null) {
            return;
        }
        recyclerView = new WeakReference<>(list);
    }

    private void initPager(ViewGroup parent) {
        ViewPager pager = parent.findViewById(IdRes.list_pager);
        this.pager = new WeakReference<>(pager);
        pager.addOnPageChangeListener(pageListener);
    }

    /**
     * Only references that are unset or cleared are looked up. The pager comes before the list
     * because the list is read from the pager's adapter.
     */
    private void findViews(CoordinatorLayout parent) {
        if (topAppBar == null || topAppBar.get() == null) {
            AppBarLayout appbar = parent.findViewById(IdRes.top_appbar);
            topAppBar = new WeakReference<>(appbar);
        }
        if (appBar == null || appBar.get() == null) {
            AppBarLayout appbar = parent.findViewById(IdRes.appbar);
            appBar = new WeakReference<>(appbar);
        }
        if (content == null || content.get() == null) {
            CoordinatorLayout l = parent.findViewById(IdRes.content);
            content = new WeakReference<>(l);
        }
        if (pager == null || pager.get() == null) {
            initPager(parent);
        }
        if (recyclerView == null || recyclerView.get() == null) {
            updateRecyclerView(pager.get());
        }
        if (calendarPager == null || calendarPager.get() == null) {
            CalendarViewPager calendarPager = parent.findViewById(IdRes.calendar_viewpager);
            this.calendarPager = new WeakReference<>(calendarPager);
        }
    }

    private int getContentTop() {
        if (content == null || content.get() == null) {
            return 0;
        }
        return content.get().getTop();
    }

    /**
     * Full height of the top appbar, and the top the content must stay below for most interception
     * cases; 0 when the appbar is not found.
     */
    private int getAppBarHeight() {
        if (topAppBar == null || topAppBar.get() == null) {
            return 0;
        }
        AppBarLayout abl = topAppBar.get();
        return abl.getHeight();
    }

    private int getAppBarTop() {
        if (topAppBar == null || topAppBar.get() == null) {
            return 0;
        }
        return topAppBar.get().getTop();
    }

    /**
     * True only when the appbar has a behavior for which BehaviorUtils.getOffset returns 0. When
     * false, onTouchEvent forwards nothing.
     */
    private boolean isAppBarDraggable() {
        boolean result = false;
        if (appBar != null && appBar.get() != null) {
            CoordinatorLayout.LayoutParams slp = (CoordinatorLayout.LayoutParams) appBar.get().getLayoutParams();
            CoordinatorLayout.Behavior behavior = slp.getBehavior();
            int flag = BehaviorUtils.getOffset(behavior);
            if (behavior != null && flag == 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks whether touchY lies strictly inside the vertical bounds of the list pager in the
     * parent; an edge counts as outside.
     */
    private boolean isPagerTouched(CoordinatorLayout parent, int touchY) {
        View v = parent.findViewById(IdRes.list_pager);
        if (v == null) {
            return false;
        }
        Rect childRect = new Rect();
        parent.getChildRect(v, true, childRect);

        return touchY < childRect.bottom && touchY > childRect.top;
    }

    /**
     * True when the first item is fully visible. An empty or missing list gives false, and a
     * non-linear layout manager throws.
     */
    private boolean isListAtTop() {
        if (recyclerView == null || recyclerView.get() == null) {
            return false;
        }
        RecyclerView.LayoutManager lm = recyclerView.get().getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            throw new IllegalStateException("must be LinearLayoutManager!");
        }
        LinearLayoutManager llm = (LinearLayoutManager) lm;
        return llm.findFirstCompletelyVisibleItemPosition() == 0;
    }

    /**
     * Returns the tracker to the pool and drops it, so the next gesture obtains a new one.
     */
    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // When the appbar is not draggable, events are refused and pendingDown stays set for the
        // next accepted event.
        if (isAppBarDraggable()) {
            if (pendingDown) {
                // replay the gesture start to the calendar as a down event
                pendingDown = false;
                // Works on a copy, so the caller's event keeps its real action, and the copy is
                // recycled after dispatch.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                boolean result = calendarTouch(down);
                down.recycle();
                return result;
            }
            return calendarTouch(ev);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // The helper sees every event before any decision, including events that end up not
        // intercepted.
        gestureHelper.onTouchEvent(ev);
        trackVelocity(ev);
        final int actionIndex = ev.getActionIndex();
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pendingDown = true;
                intercepted = false;
                this.lastTouchY = (int) (ev.getY(actionIndex) + 0.5F);
                this.lastTouchX = (int) (ev.getX(actionIndex) + 0.5F);
                downY = lastTouchY;
                // Decided once per gesture: false unless the list shows its first item fully and
                // the appbar is draggable.
                dragEnabled = isListAtTop() && isAppBarDraggable();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // No break: the new pointer is judged at once like a move.
                this.lastTouchY = (int) (ev.getY(actionIndex) + 0.5F);
                this.lastTouchX = (int) (ev.getX(actionIndex) + 0.5F);
            case MotionEvent.ACTION_MOVE:
                if (!dragEnabled || !isAppBarDraggable()) {
                    dragEnabled = false;
                    break;
                }

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int y = (int) (ev.getY() + 0.5F);
                final int x = (int) (ev.getX(actionIndex) + 0.5F);
                final float yvel = velocityTracker.getYVelocity();
                final float xvel = velocityTracker.getXVelocity();
                // Total distance since the down, compared with the touch slop below.
                final float dy = y - downY;

                // Mostly horizontal motion, or a drag shorter than the slop, stays with the
                // children.
                if (Math.abs(xvel) > Math.abs(yvel) || Math.abs(dy) < touchSlop) {
                    intercepted = false;
                } else if (gestureHelper.isTracking() && !gestureHelper.canIntercept()) {
                    intercepted = false;
                } else if (isPagerTouched(parent, (int) ev.getY())) {

                    // Same three pager cases as the first behavior, each also requiring
                    // canIntercept. A downward drag here needs no check on the calendar's height.
                    if (gestureHelper.canIntercept() && isListAtTop() && yvel > 0 && getAppBarTop() <= 0 && getContentTop() >= getAppBarHeight()) {
                        intercepted = true;
                    } else if (gestureHelper.canIntercept() && yvel < 0 && getAppBarTop() >= -getAppBarHeight() && getContentTop() > getAppBarHeight()) {
                        intercepted = true;
                    } else if (gestureHelper.canIntercept() && yvel == 0 && getAppBarTop() < 0 && getContentTop() > getAppBarHeight()) {
                        intercepted = true;
                    } else {
                        intercepted = false;
                    }
                } else if (gestureHelper.canIntercept() && isContentBelow((int) ev.getY()) && getContentTop() > getAppBarHeight() && getAppBarTop() == 0) { // only when appbar fully expanded
                    intercepted = true;
                } else {
                    intercepted = false;
                }

                lastTouchY = y;
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                intercepted = false;
                break;
            case MotionEvent.ACTION_UP:
                // UP leaves intercepted as it is; the next down clears it.
                releaseVelocity();
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The first laid-out child is remembered. References are refreshed on every layout, so
        // views created later are picked up.
        if (headerView == null || headerView.get() == null) {
            headerView = new WeakReference<>(child);
        }
        findViews(parent);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

}
