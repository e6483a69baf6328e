/*
 * Drags a content container vertically inside a CoordinatorLayout, between the bottom edge of a
 * top app bar and a fully expanded offset, and slides that app bar upward in proportion to the
 * drag. onLayoutChild calls findViews, which caches weak references to the two app bars, the
 * content, the list pager with its current RecyclerView, and the calendar pager.
 * onInterceptTouchEvent decides per gesture whether to take over, after which onTouchEvent shifts
 * the content through moveContent, which in turn calls moveAppBar. On release, settleOnRelease
 * picks a target and animateTo animates there while reporting to an optional ScrollListener. A
 * layout pass must run before any touch, because ACTION_DOWN dereferences contentRef directly.
 */
package android.support.design.widget;

import adapters.CalendarPagerAdapter;
import adapters.ListPagerAdapter;
import res.ViewIds;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Attached to a child through CoordinatorLayout layout params; the child itself is only cached,
 * and all movement is applied to the views looked up by id.
 */
public class BackgroundBehavior extends CoordinatorLayout.Behavior<View> implements View.OnTouchListener {

    /**
     * Release direction: 1 downward, -1 upward, 0 none
     */
    private int direction = 0;

    /**
     * Upper bound passed to computeCurrentVelocity so measured velocities are capped at the
     * device's fling maximum.
     */
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Shared by both touch callbacks; obtained lazily on the first event of a gesture and recycled
     * on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;
    /**
     * Last sampled y, rounded to the nearest pixel by adding 0.5 before truncation; onTouchEvent
     * moves content by the difference from it.
     */
    private int lastY;
    /**
     * Fallback settle target chosen at ACTION_DOWN, so a release that is too weak to switch state
     * returns the content to the side it started from.
     */
    private int targetOffset;
    /**
     * Y at ACTION_DOWN; both the touch-slop test and the release direction are measured from it
     * rather than from lastY.
     */
    private int downY;

    /**
     * Reused across settles; while it runs, onInterceptTouchEvent swallows every event.
     */
    private ValueAnimator settleAnimator;
    private Interpolator interpolator = new DecelerateInterpolator();


    /**
     * Weak references keep the behavior from holding views alive; findViews re-resolves any that
     * have been cleared.
     */
    private WeakReference<View> viewRef;
    private WeakReference<AppBarLayout> topAppBarRef;
    private WeakReference<AppBarLayout> appBarRef;
    private WeakReference<CoordinatorLayout> contentRef;
    private WeakReference<RecyclerView> recyclerRef;
    private WeakReference<ViewPager> pagerRef;
    private WeakReference<CalendarViewPager> calendarPagerRef;

    /**
     * Decided at ACTION_DOWN and only ever cleared during the gesture, so once a move finds the
     * list or app bar in the wrong state, interception is off until the next down.
     */
    private boolean canDrag;
    /**
     * Returned by both touch callbacks; reset on ACTION_DOWN and ACTION_CANCEL only, so it carries
     * over an ACTION_UP into the next gesture's down.
     */
    private boolean handled;
    private ScrollListener scrollListener;

    public BackgroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Touch slop and maximum fling velocity are taken in pixels already scaled for the screen
        // density.
        final ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    private boolean isContentBelow(int y) {
        // True when the content's top edge lies below y, that is, the touch is in the background
        // area above the content.
        return contentRef != null && contentRef.get() != null && contentRef.get().getTop() > y;
    }

    /**
     * Progress callbacks for the host; onDrag gets the same ratio moveAppBar computes, 0 with
     * content at the app bar bottom and 1 after a full scroll range.
     */
    public interface ScrollListener {
        void onSettleProgress(float progress);

        void onDrag(float degrees);

        void onPageReleased();

        /**
         * Content has settled at the expanded offset
         */
        void onSettled();
    }

    private void addVelocityTrackerEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // Created here rather than in the constructor because releaseVelocityTracker nulls it
            // at the end of each gesture.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }


    private void settleOnRelease() {
        // Fraction of the scroll range the content has travelled below the app bar; with a 150 px
        // bar and a 1850 px range, a top of 400 gives 250 / 1850 ≈ 0.135.
        float degrees = (float) (getContentTop() - getAppBarHeight()) / getScrollRange();
        int targetTop = targetOffset;
        int settleType = 1;
        // A downward release past 10 % expands and tells the listener the page was released; an
        // upward release below 85 % collapses to the app bar bottom; anything else, including zero
        // travel, returns to targetOffset.
        if (direction > 0 && degrees > 0.1) {
            targetTop = getExpandedOffset();
            if (scrollListener != null) {
                scrollListener.onPageReleased();
            }
            // Mode 2 makes animateTo report progress falling from 1 to 0, while mode 1 reports
            // nothing.
            settleType = 2;
        } else if (direction < 0 && degrees < 0.85) {
            targetTop = getAppBarHeight();
        }

        animateTo(targetTop, settleType);
    }


    private void animateTo(int target, final int mode) {
        // The starting top is read before the running check, but a request made while an animation
        // runs is dropped entirely rather than retargeted.
        final int start = getContentTop();
        if (settleAnimator != null && settleAnimator.isRunning()) {
            return;
        }
        if (settleAnimator == null) {
            settleAnimator = new ValueAnimator();
            settleAnimator.setInterpolator(interpolator);
        } else {
            settleAnimator.cancel();
        }
        // Listeners from the previous settle are removed so its mode-specific callbacks do not
        // fire again.
        settleAnimator.removeAllUpdateListeners();
        settleAnimator.removeAllListeners();

        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int to = (int) animation.getAnimatedValue();
                // Moves by the gap between the animated value and the actual top, so clamping
                // inside moveContent and the app bar follow-up apply on every frame.
                moveContent(to - getContentTop());
                if (mode != 1) {
                    if (scrollListener != null) {
                        // Mode 3, used by collapse, reports the fraction rising from 0 to 1; other
                        // non-1 modes report it reversed.
                        if (mode == 3) {
                            scrollListener.onSettleProgress(animation.getAnimatedFraction());
                        } else {
                            float fraction = 1 - animation.getAnimatedFraction();
                            scrollListener.onSettleProgress(fraction);
                        }
                    }
                }
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int currentTop = getContentTop();
                // onSettled fires only when the animation ends exactly at the expanded offset, not
                // after a collapse or a return to the app bar.
                if (scrollListener != null && currentTop == getExpandedOffset()) {
                    scrollListener.onSettled();
                }
            }
        });
        // A fixed 600 ms with the decelerate interpolator, whatever the distance to travel.
        settleAnimator.setDuration(600);
        settleAnimator.setIntValues(start, target);
        settleAnimator.start();
    }


    /**
     * Binds the RecyclerView of the pager's current page
     */
    private void bindPagerRecycler(ViewPager list) {
        // Only pagers backed by ListPagerAdapter are bound; if the current page has no
        // RecyclerView yet, the previous reference is kept, so isListAtTop may still check an
        // earlier page's list.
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
        // Reached only from findViews when no live pager is cached; the listener keeps recyclerRef
        // pointed at the selected page.
        ViewPager viewPager = parent.findViewById(ViewIds.list_pager);
        pagerRef = new WeakReference<>(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Each reference is looked up by id only when it is missing or cleared, so repeated layout
     * passes reuse the cached views.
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

    /**
     * Expanded means pushed down by the height of the activity's content root, or by the display
     * height when the content's context is not an Activity; 0 when the content is gone.
     */
    private int getExpandedOffset() {
        if (contentRef == null || contentRef.get() == null) {
            return 0;
        }
        CoordinatorLayout content = contentRef.get();
        Context context = content.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View view = activity.findViewById(android.R.id.content);
            return view.getHeight();
        } else {
            return content.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Scroll range of the content below the top appbar
     */
    private int getScrollRange() {
        if (contentRef == null || contentRef.get() == null) {
            return 0;
        }

        CoordinatorLayout content = contentRef.get();
        int contentHeight = content.getResources().getDisplayMetrics().heightPixels;
        // Based on the display height, not the content's own height; for example a 2000 px display
        // and a 150 px top app bar give a range of 1850.
        return contentHeight - getAppBarHeight();
    }


    private int getContentTop() {
        if (contentRef == null || contentRef.get() == null) {
            return 0;
        }
        // Top in the content's parent coordinates, the same space getAppBarHeight is compared
        // against; 0 when the content is gone.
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
     * Appbar is expanded
     */
    private boolean isAppBarExpanded() {
        // Counts as expanded only when the app bar's behavior is a AppBarLayout.Behavior whose J() returns 0.
        if (appBarRef == null || appBarRef.get() == null) {
            return false;
        }
        AppBarLayout appBarLayout = appBarRef.get();
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        // An offset of 0 means the lower app bar sits at its laid-out position with nothing
        // scrolled away.
        return behavior != null && behavior.getTopAndBottomOffset() == 0;
    }

    private boolean isTouchOnPager(CoordinatorLayout parent, int y) {
        // Looked up by id on every call instead of through pagerRef; getChildRect with transforms
        // gives bounds in parent coordinates, and both edges are excluded.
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
            // Rebinding on selection keeps isListAtTop checking the list of the page the user is
            // looking at.
            bindPagerRecycler(pagerRef.get());
        }
    };

    private boolean isCalendarAtFullHeight() {
        if (calendarPagerRef != null && calendarPagerRef.get() != null) {
            CalendarViewPager calendarViewPager = calendarPagerRef.get();
            CalendarPagerAdapter adapter = (CalendarPagerAdapter) calendarViewPager.getAdapter();
            if (adapter != null) {
                CalendarView calendar = adapter.getCalendarView(calendarViewPager.getCurrentItem());
                // Full height means the current calendar page is at its initial content height; it
                // is false when the calendar pager or its adapter is missing.
                return calendar.getCurrentContentHeight() == calendar.getCalendarContentInitHeight();
            }
        }

        return false;
    }

    private void moveContent(int dy) {
        if (contentRef == null || contentRef.get() == null) {
            return;
        }

        CoordinatorLayout content = contentRef.get();

        // After each call the content top is at or below the app bar bottom; for example a top of
        // 170, a 150 px bar and dy of -40 would give 130, so the content moves only -20 and stops
        // at 150. Downward movement is not limited here.
        int contentTopAndOffset = getContentTop() + dy;
        boolean unhandleMove = contentTopAndOffset < getAppBarHeight();
        if (!unhandleMove) {
            ViewCompat.offsetTopAndBottom(content, dy);
            moveAppBar();
        } else {
            int delta = getAppBarHeight() - getContentTop();
            ViewCompat.offsetTopAndBottom(content, delta);
            moveAppBar();
        }

    }

    private void moveAppBar() {
        if (topAppBarRef == null || topAppBarRef.get() == null) {
            return;
        }
        AppBarLayout appBarLayout = topAppBarRef.get();
        // The app bar's target top is -degrees × height, clamped to the range from -height to 0;
        // with height 150, range 1850 and a content top of 520, degrees is 0.2 and the target is
        // -30.
        float degrees = (float) (getContentTop() - getAppBarHeight()) / getScrollRange();
        float topAppBarOffset = -degrees * getAppBarHeight();
        // The offset is relative to the current top, so the bar lands exactly on the target; the
        // branches below pin it fully hidden or fully shown.
        int offset = (int) (topAppBarOffset - getAppBarTop());
        if (topAppBarOffset < -getAppBarHeight()) {
            offset = -(getAppBarTop() + getAppBarHeight());
        } else if (topAppBarOffset > 0) {
            offset = -getAppBarTop();
        }

        ViewCompat.offsetTopAndBottom(appBarLayout, offset);
        if (scrollListener != null) {
            // The listener receives the unclamped ratio, which can exceed 1 when the content is
            // dragged past the scroll range.
            scrollListener.onDrag(degrees);
        }
    }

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
            // Counts as at the top only when item 0 is completely visible; with no bound recycler
            // the answer is false, which also stops canDrag.
            return layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        } else {
            throw new IllegalStateException("must be LinearLayoutManager!");
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            // Returned to the framework pool and nulled so the next gesture obtains a fresh
            // tracker.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Adding the event first guarantees the tracker exists when ACTION_MOVE computes velocity.
        addVelocityTrackerEvent(ev);
        int pointerId;
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastY = (int) (ev.getY() + 0.5f);

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerId = ev.getActionIndex();
                lastY = (int) (ev.getY(pointerId) + 0.5f);

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Velocity is in pixels per second, capped at the device maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                pointerId = ev.getActionIndex();
                int y = (int) (ev.getY(pointerId) + 0.5f);
                float yVel = velocityTracker.getYVelocity();
                float distance = y - lastY;
                // Outside the pager, or with the lower app bar not fully expanded, the content
                // follows the finger only while the touch is above its top; on the pager, the sign
                // of the velocity selects which of the three position checks must hold.
                if (!isAppBarExpanded() || !isTouchOnPager(parent, (int) ev.getY())) {
                    if (isContentBelow((int) ev.getY())) {
                        moveContent((int) distance);
                    }
                } else if (yVel > 0 && getAppBarTop() <= 0 && getContentTop() >= getAppBarHeight()) {
                    moveContent((int) distance);
                } else if (yVel < 0 && getAppBarTop() >= -getAppBarHeight() && getContentTop() > getAppBarHeight()) {
                    moveContent((int) distance);
                } else if (yVel == 0 && getAppBarTop() < 0 && getContentTop() > getAppBarHeight()) {
                    moveContent((int) distance);
                }

                // Updated after the move so the next event moves only by its own increment.
                lastY = y;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                releaseVelocityTracker();
                handled = false;
                break;
            }

            case MotionEvent.ACTION_UP:
                releaseVelocityTracker();
                int pointerIndex = ev.getActionIndex();
                int yy = (int) (ev.getY(pointerIndex) + 0.5f);
                // Direction comes from total travel since the down point; with no travel it stays
                // at the 0 set on ACTION_DOWN, so the settle returns to targetOffset.
                int deltay = yy - downY;
                if (deltay > 0) {
                    direction = 1;
                } else if (deltay < 0) {
                    direction = -1;
                }
                settleOnRelease();
                break;
            default:
                break;
        }
        return handled;
    }

    public void collapse() {
        if (contentRef == null || contentRef.get() == null) {
            return;
        }
        CoordinatorLayout content = contentRef.get();
        // Animates only when the content sits below the app bar bottom; mode 3 reports progress
        // rising to 1, and a running settle makes this call do nothing.
        if (content.getTop() > getAppBarHeight()) {
            animateTo(getAppBarHeight(), 3);
        }

    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // Intercepting during a settle keeps children from receiving a gesture while the content
        // is in motion.
        if (settleAnimator != null && settleAnimator.isRunning()) {
            return true;
        }
        addVelocityTrackerEvent(ev);
        int pointerId;
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pointerId = ev.getActionIndex();
                handled = false;
                lastY = (int) (ev.getY(pointerId) + 0.5f);
                ev.getX(pointerId);
                direction = 0;
                downY = lastY;

                // Content above the expanded offset counts as collapsed, so the fallback target is
                // the app bar bottom; otherwise it is the expanded offset.
                if (contentRef.get().getTop() < getExpandedOffset()) {
                    targetOffset = getAppBarHeight();
                } else {
                    targetOffset = getExpandedOffset();
                }
                // Dragging is considered only when the list shows its first item in full and the
                // lower app bar is expanded.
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
                // Checked on every move, so a collapsing app bar cancels interception for the rest
                // of the gesture.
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
                // Mostly horizontal motion or travel below touch slop is left to the children, so
                // pager swipes and taps pass through.
                if (Math.abs(xVel) > Math.abs(yVel) || Math.abs(distance) < touchSlop) {
                    handled = false;
                } else if (!isTouchOnPager(parent, (int) ev.getY())) {
                    // Outside the pager, take over only for a touch above the content, with the
                    // content below the app bar bottom and the top app bar fully shown.
                    handled = isContentBelow((int) ev.getY()) && getContentTop() > getAppBarHeight() && getAppBarTop() == 0;
                } else if (isListAtTop() && yVel > 0 && getAppBarTop() <= 0 && getContentTop() >= getAppBarHeight()) {
                    // Pulling down on the pager with the list at its top is taken only when the
                    // calendar is at its initial height.
                    handled = isCalendarAtFullHeight();
                } else {
                    // Otherwise take over when moving up with the content still below the app bar
                    // bottom, or when the velocity is zero with the top app bar partly hidden.
                    handled = yVel < 0 && getAppBarTop() >= -getAppBarHeight() && getContentTop() > getAppBarHeight()
                            || yVel == 0 && getAppBarTop() < 0 && getContentTop() > getAppBarHeight();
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
                // Settling is left to onTouchEvent, which receives the up event once this behavior
                // has taken the gesture.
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
        // Runs on every layout so views recreated since the last pass are picked up again.
        findViews(parent);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Never consumes events when used as a plain touch listener.
        return false;
    }
}
