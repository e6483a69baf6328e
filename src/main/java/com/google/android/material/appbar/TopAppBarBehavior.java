/*
 * Collapses a top AppBarLayout inside the calendar's CoordinatorLayout by vertical drags and
 * flings. It moves the R.id.content layout by the same amount so the content stays under the bar.
 * The offset runs from 0 (bar fully shown) down to a negative range: top_bar_min_height minus the
 * top_appbar height. layoutDependsOn lazily binds the top bar, calendar bar, content layout and
 * pager through weak references, and the touch and fling paths rely on that binding.
 * onInterceptTouchEvent decides whether a gesture drags the bar and onTouchEvent moves it; on
 * release an OverScroller fling runs frame by frame through FlingRunnable, then snapToNearestEdge
 * animates to the closer edge.
 */
package com.google.android.material.appbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.calendar.pager.CalendarPagerAdapter;

import com.wm.calendar.R;
import com.wm.calendar.component.CalendarCoordinatorLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarView;

import util.AnimationConfig;
import helpers.BehaviorUtils;

import java.lang.ref.WeakReference;

/**
 * Acts as the drag behavior of its own bar and as a listener for that bar's offset changes and for
 * flings reported by the calendar's CalendarBehavior.
 */
@Deprecated
public class TopAppBarBehavior extends AppBarLayout.Behavior
        implements AppBarLayout.OnOffsetChangedListener,
                CalendarBehavior.OnCalendarFlingListener {

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Y at ACTION_DOWN; the intercept slop check measures total travel from here, while lastTouchY
     * tracks the previous move for incremental drag steps.
     */
    private int downY;
    private float lastFlingVelocity;
    private float calendarTranslationRatio;
    private int startOffset;
    /**
     * Set by onInterceptTouchEvent and cleared only on the next ACTION_DOWN, so onTouchEvent keeps
     * returning the same decision for the rest of the gesture.
     */
    private boolean dragging;
    private int anchorOffset = 0;
    private int verticalOffset = 0;

    private VelocityTracker velocityTracker;
    private WeakReference<AppBarLayout> topAppBar;
    private WeakReference<AppBarLayout> calendarAppBar;
    private WeakReference<CalendarViewPager> calendarPager;
    private WeakReference<CalendarCoordinatorLayout> calendarLayout;
    private WeakReference<CoordinatorLayout> contentLayout;

    /**
     * Created on the first snap and reused afterwards; each new snap cancels the running animation
     * before restarting it with new values.
     */
    private ValueAnimator offsetAnimator;

    private float currentVelocity;
    /**
     * Pending per-frame fling step; flingAppBar and a starting drag both remove it before
     * replacing or dropping it, so only one is posted at a time.
     */
    private Runnable flingRunnable;
    /**
     * Created lazily in flingAppBar; its current Y is an absolute top-and-bottom offset, not a
     * distance.
     */
    OverScroller scroller;

    /**
     * ViewConfiguration scales the fling limits and touch slop to the display density, so
     * velocities in this class are in pixels per second.
     */
    public TopAppBarBehavior(Context context, AttributeSet attr) {
        super(context, attr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Both touch handlers call this first, so a tracker exists when ACTION_MOVE and ACTION_UP read
     * velocities, even after resetVelocityTracker has released the previous one.
     */
    private void addMovementToTracker(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    /**
     * Picks the edge by how far the bar is collapsed: past 30 percent of the range it closes,
     * otherwise it opens. With a 56 px minimum and a 200 px bar the range is -144; offset -50
     * gives 0.35 and snaps to -144, while offset -40 gives 0.28 and snaps to 0.
     */
    private void snapToNearestEdge() {
        int offset = getTopAndBottomOffset();
        int destOffset;
        float dragRange = getTopBarMinHeight() - getTopAppBarHeight();
        float DRAG_CLOSED_FRACTION = Math.abs(offset / dragRange);

        if (DRAG_CLOSED_FRACTION > 0.3) {
            destOffset = (int)dragRange;
        } else {
            destOffset = 0;
        }

        animateOffsetTo(destOffset, 0);
    }

    /**
     * Runs the shared animator from the current offset to destOffset. With zero velocity, which is
     * what its only caller passes, it takes 200 ms; otherwise the duration scales with range
     * divided by velocity.
     */
    private void animateOffsetTo(final int destOffset, float velocity) {
        final int offset = getTopAndBottomOffset();

        int durationMs;
        float dragRange = getTopBarMinHeight() - getTopAppBarHeight();

        if (Math.abs(velocity) > 0) {
            durationMs = 3 * Math.round(1000 * (dragRange / velocity));
        } else {
            durationMs = 200;
        }

        ValueAnimator offsetAnimator = this.offsetAnimator;
        if (offsetAnimator == null) {
            this.offsetAnimator = offsetAnimator = new ValueAnimator();
            offsetAnimator.setInterpolator(AnimationConfig.interpolator);
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int animateOffset = (int)animator.getAnimatedValue();
                    int currentOffset = getTopAndBottomOffset();
                    offsetAppBar(animateOffset - currentOffset);
                }
            });
            offsetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    int currentOffset = getTopAndBottomOffset();
                }
            });
        } else {
            // Cancelling first keeps two snaps from fighting; setIntValues then restarts from
            // where the bar actually is.
            offsetAnimator.cancel();
        }

        offsetAnimator.setDuration(durationMs);
        offsetAnimator.setIntValues(offset, destOffset);
        offsetAnimator.start();
    }

    /**
     * Snaps only when the bar rests strictly between the edges. The int offset is compared exactly
     * with the float range, so an offset of 0 or of the full range is left alone.
     */
    private void snapIfMidway() {
        int offset = getTopAndBottomOffset();
        float dragRange = getTopBarMinHeight() - getTopAppBarHeight();

        if (offset != 0 && offset != dragRange) {
            this.snapToNearestEdge();
        }
    }

    /**
     * Temporarily rewrites the event as ACTION_DOWN and sends it through the parent, so the
     * parent's children start a fresh gesture at the current finger position. The original action
     * is restored because the same event object continues through the caller afterwards.
     */
    private void dispatchDownEvent(CoordinatorLayout parent, MotionEvent event) {
        int action = event.getAction();
        event.setAction(MotionEvent.ACTION_DOWN);
        parent.dispatchTouchEvent(event);
        event.setAction(action);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, AppBarLayout child0, View view) {
        if (topAppBar == null || topAppBar.get() == null) {
            topAppBar = new WeakReference<>(child0);
            child0.addOnOffsetChangedListener(this);
        }

        if (null == calendarLayout || null == calendarLayout.get()) {
            calendarLayout = new WeakReference<>((CalendarCoordinatorLayout) coordinatorLayout);
        }

        if (null == calendarAppBar || null == calendarAppBar.get()) {
            bindCalendarBehavior(coordinatorLayout);
        }
        
        if (null == contentLayout || null == contentLayout.get()) findContentLayout(coordinatorLayout);

        if (null == calendarPager || null == calendarPager.get()) findCalendarPager(coordinatorLayout);

        return super.layoutDependsOn(coordinatorLayout, child0, view);
    }

    /**
     * Requires the R.id.appbar view's behavior to be a CalendarBehavior; registering this object
     * as its fling listener is what routes calendar flings into onFlingVelocity.
     */
    private void bindCalendarBehavior(CoordinatorLayout coordinatorLayout) {
        AppBarLayout appBarLayout = coordinatorLayout.findViewById(R.id.appbar);
        calendarAppBar = new WeakReference<>(appBarLayout);
        CalendarBehavior mCalendarBehavior = (CalendarBehavior)((CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams()).getBehavior();
        mCalendarBehavior.setFlingListener(this);
    }

    private void findContentLayout(CoordinatorLayout coordinatorLayout) {
        if (null == contentLayout || null == contentLayout.get()) {
            CoordinatorLayout container;
            container = coordinatorLayout.findViewById(R.id.content);
            // A missing R.id.content is stored as an empty reference, so the lookup in
            // layoutDependsOn is repeated on the next call.
            contentLayout = new WeakReference<>(container);
        }
    }

    /**
     * Looks up the CalendarView for the pager's current page and reports its current content
     * height, truncated to int; a missing pager, adapter or view yields 0.
     */
    private int getCalendarContentHeight2() {
        if (null == calendarPager || null == calendarPager.get()) return 0;
        PagerAdapter calendarAdapter = calendarPager.get().getAdapter();
        if (null == calendarAdapter) return 0;
        CalendarPagerAdapter mCalendarAdapter = (CalendarPagerAdapter) calendarAdapter;
        CalendarView calendarView = (CalendarView) mCalendarAdapter.getCalendarViews().get(calendarPager.get().getCurrentItem());
        if (null == calendarView) return 0;
        return (int)calendarView.getCurrentContentHeight();
    }

    /**
     * Same lookup as getCalendarContentHeight2 but reports the initial content height; when
     * nothing is bound both return 0 and so compare equal in the intercept check.
     */
    private int getCalendarInitHeight() {
        if (null == calendarPager || null == calendarPager.get()) return 0;
        PagerAdapter calendarAdapter = calendarPager.get().getAdapter();
        if (null == calendarAdapter) return 0;
        CalendarPagerAdapter mCalendarAdapter = (CalendarPagerAdapter) calendarAdapter;
        CalendarView calendarView = (CalendarView) mCalendarAdapter.getCalendarViews().get(calendarPager.get().getCurrentItem());
        if (null == calendarView) return 0;
        return calendarView.getCalendarContentInitHeight();
    }

    /** 获取日历容器偏移值 */
    private int getCalendarBehaviorOffset(){
        if (null == calendarAppBar || null == calendarAppBar.get()) return 0;
        AppBarLayout child = calendarAppBar.get();
        // A zero offset here is what allows the top bar to be dragged in onInterceptTouchEvent and
        // onTouchEvent.
        ViewOffsetBehavior behavior = (ViewOffsetBehavior)(((CoordinatorLayout.LayoutParams)child.getLayoutParams()).getBehavior());
        if (null == behavior) {
            return 0;
        }
        return behavior.getTopAndBottomOffset();
    }

    private int getContentTop() {
        if (null == contentLayout || null == contentLayout.get()){
            return 0;
        }
        return contentLayout.get().getTop();
    }

    /**
     * Measured height of R.id.top_appbar, found through the hosting Activity, so the top bar's
     * context must be an Activity; the value is read at call time and is 0 before layout.
     */
    private int getTopAppBarHeight() {
        if (null == topAppBar || null == topAppBar.get()){
            return 0;
        }
        return ((Activity) topAppBar.get().getContext()).findViewById(R.id.top_appbar).getHeight();
    }

    /**
     * Dimension converted to pixels and truncated. Together with getTopAppBarHeight it defines the
     * collapse range used by every clamp, snap and fling.
     */
    private int getTopBarMinHeight() {
        if (null == topAppBar || null == topAppBar.get())
            return 0;
        return (int)topAppBar.get().getResources().getDimension(R.dimen.top_bar_min_height);
    }

    /**
     * The hit region is the calendar bar's rectangle in calendarLayout coordinates, cut down to
     * its initial content height, with both edges inclusive. y comes from the parent's own touch
     * events, which use those coordinates.
     */
    private boolean isOverCalendarHeader(float y) {
        if (null == calendarAppBar || null == calendarAppBar.get()
                || null == calendarLayout || null == calendarLayout.get()){
            return false;
        }
        AppBarLayout appBarLayout = calendarAppBar.get();
        CoordinatorLayout calendarLayout = this.calendarLayout.get();
        Rect rect = new Rect();
        BehaviorUtils.getDescendantRect(calendarLayout, appBarLayout, true, rect);
        rect.bottom = rect.top + getCalendarInitHeight();
        return y >= rect.top && y <= rect.bottom;
    }

    /**
     * Clamps the new offset to the collapse range before applying it, while the content layout
     * gets the unclamped dy and clamps it separately. Example with range -144: top -100 and dy -80
     * give -180, which becomes -144.
     */
    private void offsetAppBar(float dy) {
        if (null != topAppBar && null != topAppBar.get()){
            float currentOffset = topAppBar.get().getTop() + dy;
            float dragRange = getTopBarMinHeight() - getTopAppBarHeight();
            if (currentOffset > 0) {
                currentOffset = 0;
            } else if (currentOffset < dragRange) {
                currentOffset = dragRange;
            }
            setTopAndBottomOffset((int)currentOffset);
            offsetContent(dy);
        }
    }

    /**
     * Moves the content by dy but keeps its top between the minimum bar height and the full bar
     * height. Example: top 100, dy -80 and minimum 56 give destTop 20, so realDy becomes -44 and
     * the top lands at 56.
     */
    private void offsetContent(float dy) {
        if (null != contentLayout && null != contentLayout.get()) {
            int currentTop = getContentTop();
            int minTop = getTopBarMinHeight();
            int maxTop = getTopAppBarHeight();
            int destTop = (int)(currentTop + dy);
            int realDy = (int)dy;

            if (destTop < minTop) {
                realDy = minTop - currentTop;
            } else if (destTop > maxTop) {
                realDy = maxTop - currentTop;
            }
            ViewCompat.offsetTopAndBottom(contentLayout.get(), realDy);
        }
    }

    /**
     * Recycles the tracker to the platform pool and nulls it, so the next event obtains a fresh
     * one with no history from the finished gesture.
     */
    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * @return Whether any fling was started.
     */
    final boolean flingAppBar(
            CoordinatorLayout parent,
            View appBarLayout,
            int minOffset,
            int maxOffset,
            float velocityY) {
        // Drops any fling still being posted so only one runnable drives the bar.
        if (this.flingRunnable != null) {
            appBarLayout.removeCallbacks(this.flingRunnable);
            this.flingRunnable = null;
        }

        if (this.scroller == null) {
            this.scroller = new OverScroller(appBarLayout.getContext());
        }

        // Flings from the current offset with the given velocity, limited to minOffset..maxOffset;
        // every caller here passes the collapse range and 0.
        this.scroller.fling(
                0,
                getTopAndBottomOffset(), // curr
                0,
                Math.round(velocityY),
                0,
                0,
                minOffset, // min
                maxOffset); // max

        // If the scroller has nothing to do, the bar snaps right away instead of posting frames.
        if (this.scroller.computeScrollOffset()) {
            this.flingRunnable = new TopAppBarBehavior.FlingRunnable(parent, appBarLayout);
            ViewCompat.postOnAnimation(appBarLayout, this.flingRunnable);
            return true;
        } else {
            onFlingFinished();
            return false;
        }
    }

    @Override
    public void onFlingVelocity(float velocity) {
        Log.d("onCalendarFlingFinish", "y = " + velocity);
        if (null != calendarLayout && null != calendarLayout.get()) {
            calendarTranslationRatio = calendarLayout.get().getTabLayoutTranslationYRatio();
            startOffset = getTopAndBottomOffset();
        }
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
        }
        if (null != scroller && !scroller.isFinished()) {
            return;
        }
        flingAppBar(calendarLayout.get(), topAppBar.get(), getTopBarMinHeight() - getTopAppBarHeight(), 0, velocity / 10);
    }

    /**
     * Both ways a fling can end, at once in flingAppBar or after its frames in FlingRunnable, lead
     * here, so each fling finishes by animating to an edge.
     */
    void onFlingFinished() {
        snapToNearestEdge();
    }

    @Override
    public boolean onInterceptTouchEvent(
            CoordinatorLayout parent, AppBarLayout layout, MotionEvent event) {
        addMovementToTracker(event);
        int actionIndex = event.getActionIndex();
        int action = event.getActionMasked();
        switch (action) {
            // A new gesture clears the drag decision and records its start; adding 0.5 before the
            // int cast rounds positive coordinates to the nearest pixel.
            case MotionEvent.ACTION_DOWN:
                lastFlingVelocity = 0;
                dragging = false;
                lastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                lastTouchY = (int) (event.getY(actionIndex) + 0.5f);
                downY = lastTouchY;

                if (null != calendarLayout && null != calendarLayout.get()) {
                    calendarTranslationRatio = calendarLayout.get().getTabLayoutTranslationYRatio();
                    startOffset = getTopAndBottomOffset();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                lastTouchY = (int) (event.getY(actionIndex) + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity is in pixels per second, capped at the maximum fling velocity; the drag
                // decision uses its sign and axis rather than distance.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int y = (int) (event.getY(actionIndex) + 0.5f);
                int x = (int) (event.getX(actionIndex) + 0.5f);
                float yVelocity = velocityTracker.getYVelocity();
                float xVelocity = velocityTracker.getXVelocity();
                int offset = getTopAndBottomOffset();
                int findHeaderHeight = getCalendarBehaviorOffset();
                int topOffset = getTopAppBarHeight();
                int topBarMinHeight = (int)(getTopBarMinHeight() - topOffset);
                float dy = y - downY;
                // Decides once per gesture. Horizontal motion, or a move within slop over the
                // calendar header, is left to other views. With the calendar offset at 0, moving
                // down drags when the bar is partly collapsed. Moving up drags only when the bar
                // is above its minimum, the calendar is at its initial height and the content top
                // is not below the full bar height.
                if (!dragging) {
                    if (Math.abs(xVelocity) > Math.abs(yVelocity)){
                        dragging = false;
                    }else if (isOverCalendarHeader(y) && Math.abs(dy) < touchSlop) {
                        dragging = false;
                    }else if (findHeaderHeight == 0) {
                        if (yVelocity > 0 && offset < 0) {
                            dragging = true;
                        } else if (yVelocity < -1 && layout.getTop() > topBarMinHeight
                                && getCalendarContentHeight2() == getCalendarInitHeight()
                                && getContentTop() <= getTopAppBarHeight()) {
                            dragging = true;
                        } else {
                            dragging = false;
                        }
                    } else {
                        dragging = false;
                    }
                    // A drag that starts stops the fling or snap still moving the bar.
                    if (dragging) {
                        if (flingRunnable != null) {
                            layout.removeCallbacks(flingRunnable);
                            flingRunnable = null;
                        }
                        if (scroller != null) scroller.forceFinished(true);
                        if (offsetAnimator != null) offsetAnimator.cancel();
                    }
                }
                lastTouchY = y;
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // Releasing during interception snaps a bar left between edges.
            case MotionEvent.ACTION_UP:
                resetVelocityTracker();
                snapIfMidway();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetVelocityTracker();
                break;

            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(
            CoordinatorLayout parent, AppBarLayout appBarLayout, MotionEvent event) {
        addMovementToTracker(event);
        int actionIndex = event.getActionIndex();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) (event.getY() + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchX = (int) (event.getX(actionIndex) + 0.5f);
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int y = (int) (event.getY(actionIndex) + 0.5f);
                float yVelocity = velocityTracker.getYVelocity();
                int offset = getTopAndBottomOffset();
                int findHeaderHeight = getCalendarBehaviorOffset();
                int topMaxHeight = getTopAppBarHeight();
                int topBarMin = (int)(getTopBarMinHeight() - topMaxHeight);
                // dy here is the step since the previous move, unlike the total travel from downY
                // used during interception.
                float dy = y - lastTouchY;

                // With the calendar at rest, moving down expands a partly collapsed bar and moving
                // up collapses it until the minimum. Past that point, or whenever the calendar is
                // offset, a synthetic down hands the rest of the gesture to the parent's children.
                if (findHeaderHeight == 0) {
                    if (yVelocity > 0 && offset < 0) {
                        offsetAppBar(dy);
                    } else if (yVelocity < 0) {
                        if (appBarLayout.getTop() > topBarMin) {
                            offsetAppBar(dy);
                        } else {
                            dispatchDownEvent(parent, event);
                        }
                    }
                } else {
                    dispatchDownEvent(parent, event);
                }

                lastTouchY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Each release flings the bar with the final vertical velocity over the collapse
                // range; an upward release also passes the same velocity to the calendar's
                // behavior.
                velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                lastFlingVelocity = velocityTracker.getYVelocity();
                flingAppBar(parent, appBarLayout, getTopBarMinHeight() - getTopAppBarHeight(), 0, lastFlingVelocity);
                // 向上抛出时，将速度传给日历
                if (lastFlingVelocity < 0){
                    if (calendarAppBar != null && calendarAppBar.get() != null) {
                        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) calendarAppBar.get().getLayoutParams();
                        if (lp.getBehavior() != null) {
                            ((CalendarBehavior) lp.getBehavior()).flingCalendar(lastFlingVelocity);
                        }
                    }
                }
                resetVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                resetVelocityTracker();
                break;

            default:
                break;
        }
        // Returns the flag decided during interception in onInterceptTouchEvent.
        return dragging;
    }

    /**
     * Requires R.id.calendar_viewpager to be a CalendarViewPager; a missing view is stored as an
     * empty reference and looked up again on the next layoutDependsOn.
     */
    private void findCalendarPager(CoordinatorLayout parent) {
        CalendarViewPager pager = (CalendarViewPager) parent.findViewById(R.id.calendar_viewpager);
        calendarPager = new WeakReference<>(pager);
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Runs one fling step per animation frame. The scroller's absolute position is turned into a
     * delta against the current offset and applied through offsetAppBar, so the content follows
     * the bar. It reposts itself until the scroller finishes, then snaps.
     */
    private class FlingRunnable implements Runnable {
        private final CoordinatorLayout parentLayout;
        private final View targetView;

        FlingRunnable(CoordinatorLayout parentLayout, View layout) {
            this.parentLayout = parentLayout;
            this.targetView = layout;
        }

        @Override
        public void run() {
            if (targetView != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    currentVelocity = scroller.getCurrVelocity();
                    offsetAppBar(scroller.getCurrY() - getTopAndBottomOffset());
                    ViewCompat.postOnAnimation(targetView, this);
                } else {
                    onFlingFinished();
                }
            }
        }
    }
}
