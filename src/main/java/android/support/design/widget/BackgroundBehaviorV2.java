/*
 * Intercepts vertical drags under conditions much like BackgroundBehavior's, but instead of moving
 * anything it forwards the captured gesture to the current calendar page's CalendarView. Every
 * intercepted event first goes to a GestureHelper, whose vertical-drag verdict is an extra
 * requirement for taking over. Because interception begins partway through a gesture, onTouchEvent
 * rewrites the first forwarded event as ACTION_DOWN so the calendar sees a proper start. Views are
 * cached by id through weak references on each layout pass.
 */
package android.support.design.widget;

import gesture.GestureHelper;
import adapters.CalendarPagerAdapter;
import adapters.ListPagerAdapter;
import res.ViewIds;

import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;

public class BackgroundBehaviorV2 extends CoordinatorLayout.Behavior<View> implements View.OnTouchListener {

    private int maxFlingVelocity;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int lastY;
    private int downY;

    private WeakReference<View> viewRef;
    private WeakReference<AppBarLayout> topAppBarRef;
    private WeakReference<AppBarLayout> appBarRef;
    private WeakReference<CoordinatorLayout> contentRef;
    private WeakReference<RecyclerView> recyclerRef;
    private WeakReference<ViewPager> pagerRef;
    private WeakReference<CalendarViewPager> calendarPagerRef;

    /**
     * Set on every ACTION_DOWN in onInterceptTouchEvent and cleared when onTouchEvent forwards its
     * first event.
     */
    private boolean pendingDown;
    /**
     * Decided at ACTION_DOWN from the list position and app bar state, and only cleared during the
     * gesture.
     */
    private boolean canDrag; // 是否可以拖动
    private boolean handled;

    /**
     * Receives every intercepted event before any decision is made, so its direction verdict
     * covers the whole gesture.
     */
    private final GestureHelper gestureHelper;

    public BackgroundBehaviorV2(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        gestureHelper = new GestureHelper(context);
    }

    private boolean isContentBelow(int y) {
        return contentRef != null && contentRef.get() != null && contentRef.get().getTop() > y;
    }

    private void addVelocityTrackerEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private boolean dispatchCalendarTouch(MotionEvent ev) {
        // Sends the event to the calendar of the current page and returns its result; false when
        // the calendar pager or its adapter is missing.
        if (calendarPagerRef != null && calendarPagerRef.get() != null) {
            CalendarViewPager calendarViewPager = calendarPagerRef.get();
            CalendarPagerAdapter adapter = (CalendarPagerAdapter) calendarViewPager.getAdapter();
            if (adapter != null) {
                CalendarView calendar = adapter.getCalendarView(calendarViewPager.getCurrentItem());
                return calendar.onTouchEvent(ev);
            }
        }

        return false;
    }

    /**
     * Binds the RecyclerView of the pager's current page
     */
    private void bindPagerRecycler(ViewPager list) {
        // Only a ListPagerAdapter page with a created RecyclerView replaces the cached list.
        PagerAdapter pagerAdapter = list.getAdapter();
        if (!(pagerAdapter instanceof ListPagerAdapter)) {
            return;
        }
        ListPagerAdapter adapter = (ListPagerAdapter) pagerAdapter;
        int item = list.getCurrentItem();
        RecyclerView currentRecycler = adapter.getRecyclerView(item);
        if (currentRecycler == null) {
            return;
        }
        recyclerRef = new WeakReference<>(currentRecycler);
    }

    private void setupPager(ViewGroup parent) {
        ViewPager viewPager = parent.findViewById(ViewIds.list_pager);
        pagerRef = new WeakReference<>(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * References are re-resolved by id only when missing or cleared.
     */
    private void findViews(CoordinatorLayout parent) {
        if (topAppBarRef == null || topAppBarRef.get() == null) {
            AppBarLayout appBarLayout = parent.findViewById(ViewIds.top_appbar);
            topAppBarRef = new WeakReference<>(appBarLayout);
        }
        if (appBarRef == null || appBarRef.get() == null) {
            AppBarLayout appBarLayout = parent.findViewById(ViewIds.appbar);
            appBarRef = new WeakReference<>(appBarLayout);
        }
        if (contentRef == null || contentRef.get() == null) {
            CoordinatorLayout content = parent.findViewById(ViewIds.content);
            contentRef = new WeakReference<>(content);
        }
        if (pagerRef == null || pagerRef.get() == null) {
            setupPager(parent);
        }
        if (recyclerRef == null || recyclerRef.get() == null) {
            bindPagerRecycler(pagerRef.get());
        }
        if (calendarPagerRef == null || calendarPagerRef.get() == null) {
            CalendarViewPager calendarPager = parent.findViewById(ViewIds.calendar_viewpager);
            calendarPagerRef = new WeakReference<>(calendarPager);
        }
    }


    private int getContentTop() {
        if (contentRef == null || contentRef.get() == null) {
            return 0;
        }
        return contentRef.get().getTop();
    }

    private int getAppBarHeight() {
        if (topAppBarRef == null || topAppBarRef.get() == null) {
            return 0;
        }
        return topAppBarRef.get().getHeight();
    }

    private int getAppBarTop() {
        if (topAppBarRef == null || topAppBarRef.get() == null) {
            return 0;
        }
        return topAppBarRef.get().getTop();
    }

    /**
     * Counts as expanded only when the app bar's behavior is a AppBarLayout.Behavior whose J() returns 0.
     */
    private boolean isAppBarExpanded() {
        if (appBarRef == null || appBarRef.get() == null) {
            return false;
        }
        AppBarLayout appBarLayout = appBarRef.get();
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        return behavior != null && behavior.getTopAndBottomOffset() == 0;
    }

    private boolean isTouchOnPager(CoordinatorLayout parent, int y) {
        // Bounds come from getChildRect with transforms and exclude both edges.
        View pager = parent.findViewById(ViewIds.list_pager);
        if (pager == null) {
            return false;
        }
        Rect rect = new Rect();
        parent.getChildRect(pager, true, rect);

        return y < rect.bottom && y > rect.top;
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Keeps isListAtTop checking the list of the selected page.
            bindPagerRecycler(pagerRef.get());
        }
    };


    /**
     * Top of list is visible
     */
    private boolean isListAtTop() {
        if (recyclerRef == null || recyclerRef.get() == null) {
            return false;
        }
        RecyclerView recyclerView = recyclerRef.get();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            // True only when item 0 is completely visible; other layout managers throw.
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        } else {
            throw new IllegalStateException("must be LinearLayoutManager!");
        }
    }


    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Nothing is forwarded or consumed once the lower app bar is no longer fully expanded.
        if (isAppBarExpanded()) {
            if (pendingDown) {
                // the first forwarded event is delivered to the calendar as a down event
                pendingDown = false;
                // A copy is rewritten so the framework's event stays unchanged, and it is recycled
                // because this code owns it.
                ev = MotionEvent.obtain(ev);
                ev.setAction(MotionEvent.ACTION_DOWN);
                boolean res = dispatchCalendarTouch(ev);
                ev.recycle();
                return res;
            } else {
                return dispatchCalendarTouch(ev);
            }
        } else {
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Tracked before the switch so down and up events reach the helper too.
        gestureHelper.track(ev);

        addVelocityTrackerEvent(ev);
        int pointerId;
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pointerId = ev.getActionIndex();
                pendingDown = true;
                handled = false;
                lastY = (int) (ev.getY(pointerId) + 0.5f);
                ev.getX(pointerId);
                downY = lastY;

                // With no bound list, or with the lower app bar scrolled, the whole gesture is
                // left to the children.
                canDrag = isListAtTop() && isAppBarExpanded();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerId = ev.getActionIndex();
                lastY = (int) (ev.getY(pointerId) + 0.5f);
                ev.getX(pointerId);
                // falls through to the move handling
            }
            case MotionEvent.ACTION_MOVE: {
                if (!canDrag || !isAppBarExpanded()) {
                    canDrag = false;
                    break;
                }
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                pointerId = ev.getActionIndex();
                int y = (int) (ev.getY() + 0.5F);
                ev.getX(pointerId);
                float yVel = velocityTracker.getYVelocity();
                float xVel = velocityTracker.getXVelocity();
                float distance = y - downY;
                // Besides horizontal velocity and touch slop, a direction the helper has already
                // judged non-vertical also passes the gesture through.
                if (Math.abs(xVel) > Math.abs(yVel) || Math.abs(distance) < touchSlop || gestureHelper.isDirectionDecided() && !gestureHelper.isVerticalDrag()) {
                    handled = false;
                } else if (!isTouchOnPager(parent, (int) ev.getY())) {
                    // Outside the pager, take over only for a vertical drag above the content,
                    // with the content below the app bar bottom and the top app bar fully shown.
                    handled = gestureHelper.isVerticalDrag() && isContentBelow((int) ev.getY()) && getContentTop() > getAppBarHeight() && getAppBarTop() == 0;
                } else if (gestureHelper.isVerticalDrag() && isListAtTop() && yVel > 0 && getAppBarTop() <= 0 && getContentTop() >= getAppBarHeight()) {
                    // Unlike BackgroundBehavior, a downward vertical drag on the pager at the list
                    // top is always taken, without checking the calendar height.
                    handled = true;
                } else {
                    // Otherwise take over for a vertical drag moving up with the content below the
                    // app bar bottom, or one at zero velocity with the top app bar partly hidden.
                    handled = gestureHelper.isVerticalDrag() &&
                            yVel < 0 && getAppBarTop() >= -getAppBarHeight() && getContentTop() > getAppBarHeight()
                            || gestureHelper.isVerticalDrag() && yVel == 0 && getAppBarTop() < 0 && getContentTop() > getAppBarHeight();
                }

                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                releaseVelocityTracker();
                handled = false;
                break;
            }

            case MotionEvent.ACTION_UP:
                // Only the tracker is released here; handled stays as it was until the next down
                // or cancel.
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return handled;
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        if (viewRef == null || viewRef.get() == null) {
            viewRef = new WeakReference<>(child);
        }
        // Runs on every layout so recreated views are found again.
        findViews(parent);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
