/*
 * Lets a vertical drag pull a content layout down the screen and push it back up, while a top
 * appbar slides out of view in step. onLayoutChild looks up the needed views by id and keeps them
 * in weak references. onInterceptTouchEvent decides for each gesture whether to take the touch
 * stream. onTouchEvent then moves the content by each finger step and, on release, settle picks an
 * end position that animateTo reaches with a ValueAnimator. Every move goes through moveContent,
 * which clamps the content top and then calls moveAppBar to place the appbar and report progress
 * to the optional callback.
 */
package androidx.coordinatorlayout.widget;

import cn.cynevik.android.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.wm.calendar.component.CalendarViewPager;
import com.wm.calendar.view.CalendarView;

import java.lang.ref.WeakReference;


import app.calendar.pager.CalendarPagerAdapter;
import app.calendar.pager.ListPagerAdapter;

import helpers.BehaviorUtils;

public class BackgroundBehavior extends CoordinatorLayout.Behavior<View> implements View.OnTouchListener {

    /**
     * Y of the finger at ACTION_DOWN. The total distance from it drives the slop check in
     * onInterceptTouchEvent and the direction chosen on ACTION_UP.
     */
    private int downY;
    private int lastTouchX;
    /**
     * Rewritten by both touch methods on every handled move, so the content follows from the last
     * position either method saw.
     */
    private int lastTouchY;
    /**
     * Shared return value of both touch methods. Once onInterceptTouchEvent sets it, onTouchEvent
     * keeps returning true until a later down or a cancel clears it.
     */
    private boolean intercepted;
    /**
     * Decided once per gesture at ACTION_DOWN: false unless the list shows its first item fully
     * and the appbar is draggable. A later move can only clear it.
     */
    private boolean dragEnabled;
    /**
     * End position settle uses when the release passes neither threshold. It is the appbar height
     * if the content was above its maximum offset at the down, otherwise the maximum offset.
     */
    private int settleTarget;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Sign of the total vertical movement at release: 1 for down, -1 for up. It stays 0, as reset
     * at the down, when the finger ends exactly where it started.
     */
    private int direction = 0;

    /**
     * Filled in by findViews on each layout. Any reference that is unset or has been cleared is
     * looked up again by id.
     */
    private WeakReference<AppBarLayout> appBar;
    private WeakReference<CoordinatorLayout> content;
    private WeakReference<RecyclerView> recyclerView;
    private WeakReference<ViewPager> pager;
    private WeakReference<CalendarViewPager> calendarPager;
    private WeakReference<AppBarLayout> topAppBar;
    private WeakReference<View> headerView;

    /**
     * A single animator is reused for every settle and restore. animateTo drops new requests while
     * it runs, and onInterceptTouchEvent takes every event meanwhile.
     */
    private ValueAnimator animator;
    private BackgroundBehaviorCallback callback;
    private VelocityTracker velocityTracker;
    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Points recyclerView at the list of the newly shown page, so isListAtTop checks the visible
     * list after a page change.
     */
    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateRecyclerView(pager.get());
        }
    };

    public BackgroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Touch slop and the fling velocity cap come scaled for the display density.
        final ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * True when y lies above the content's current top edge, in the area the content does not
     * cover. False when the content is not found.
     */
    private boolean isContentBelow(int y) {
        return content != null && content.get() != null && content.get().getTop() > y;
    }

    /**
     * Creates the tracker lazily. releaseVelocity drops it on up or cancel, so the next gesture
     * starts with a fresh one.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void settle() {
        // Share of the travel range the content top lies below the appbar height. For example,
        // appbar 100, display 1100 and top 250 give (250 - 100) / 1000 = 0.15.
        float fraction = (float) (getContentTop() - getAppBarHeight()) / getRange();
        int target = settleTarget;
        int state = AnimateState.SETTLE_EXPAND;
        // A downward release past 10% opens fully and announces onDragStart. An upward release
        // below 85% closes to the appbar height. Anything else, including direction 0, uses
        // settleTarget with SETTLE_EXPAND. With 0.15, a downward release opens fully and an upward
        // one closes.
        if (direction > 0 && fraction > 0.10) {
            target = getMaxOffset();
            state = AnimateState.DRAG_DOWN;
            if (callback != null) {
                callback.onDragStart();
            }
        } else if (direction < 0 && fraction < 0.85) {
            target = getAppBarHeight();
            state = AnimateState.SETTLE_EXPAND;
        }
        animateTo(target, state);
    }

    private void animateTo(int target, int state) {
        int oldValue = getContentTop();
        // A run in progress is never replaced; the new target is simply dropped.
        if (animator != null && animator.isRunning()) {
            return;
        }

        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(interpolator);
        } else {
            animator.cancel();
        }
        // Listeners capture this call's state, so old ones are removed first; otherwise earlier
        // runs' callbacks would fire as well.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newValue = (int) animation.getAnimatedValue();
                // Moves by the difference from the current top rather than setting it, so
                // moveContent's clamp and the appbar update apply on every frame.
                moveContent(newValue - getContentTop());
                // SETTLE_EXPAND reports no drag progress. RESTORE reports the animated fraction
                // rising from 0 to 1, and DRAG_DOWN reports it falling from 1 to 0.
                if (state != AnimateState.SETTLE_EXPAND) {
                    if (callback != null) {
                        if (state == AnimateState.RESTORE) {
                            callback.onDrag(animation.getAnimatedFraction());
                        } else {
                            callback.onDrag(1.0F - animation.getAnimatedFraction());
                        }
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int top = getContentTop();
                // onSettled fires only when the content ended exactly at the maximum offset (fully
                // open), not after closing.
                if (callback != null && top == getMaxOffset()) {
                    callback.onSettled();
                }
            }
        });
        animator.setDuration(600);
        animator.setIntValues(oldValue, target);
        animator.start();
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

    /**
     * Runs whenever the pager reference must be looked up again, and registers pageListener on the
     * pager it finds.
     */
    private void initPager(ViewGroup parent) {
        ViewPager pager = parent.findViewById(R.id.list_pager);
        this.pager = new WeakReference<>(pager);
        pager.addOnPageChangeListener(pageListener);
    }

    /**
     * Only references that are unset or cleared are looked up, so repeated layouts reuse found
     * views. The pager is resolved before the list because updateRecyclerView reads the list from
     * the pager's adapter.
     */
    private void findViews(CoordinatorLayout parent) {
        if (topAppBar == null || topAppBar.get() == null) {
            AppBarLayout appbar = parent.findViewById(R.id.top_appbar);
            topAppBar = new WeakReference<>(appbar);
        }
        if (appBar == null || appBar.get() == null) {
            AppBarLayout appbar = parent.findViewById(R.id.appbar);
            appBar = new WeakReference<>(appbar);
        }
        if (content == null || content.get() == null) {
            CoordinatorLayout l = parent.findViewById(R.id.content);
            content = new WeakReference<>(l);
        }
        if (pager == null || pager.get() == null) {
            initPager(parent);
        }
        if (recyclerView == null || recyclerView.get() == null) {
            updateRecyclerView(pager.get());
        }
        if (calendarPager == null || calendarPager.get() == null) {
            CalendarViewPager calendarPager = parent.findViewById(R.id.calendar_viewpager);
            this.calendarPager = new WeakReference<>(calendarPager);
        }
    }

    /**
     * Fully open position of the content top. It is the height of the activity's content view when
     * the context is an Activity, otherwise the display height in pixels, and 0 without content.
     */
    private int getMaxOffset() {
        if (content == null || content.get() == null) {
            return 0;
        }
        CoordinatorLayout c = content.get();
        if (c.getContext() instanceof Activity) {
            Activity act = (Activity) c.getContext();
            return act.findViewById(android.R.id.content).getHeight();
        }
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Distance the content top travels from the appbar height to the display height, for example
     * 1100 - 100 = 1000. It is the denominator of every progress fraction. It uses the display
     * height even where getMaxOffset uses the activity's content view, so the fully open fraction
     * need not be exactly 1.
     */
    private int getRange() {
        if (content == null || content.get() == null) {
            return 0;
        }
        return content.get().getResources().getDisplayMetrics().heightPixels - getAppBarHeight();
    }

    private int getContentTop() {
        if (content == null || content.get() == null) {
            return 0;
        }
        return content.get().getTop();
    }

    /**
     * Full height of the top appbar, which is also the closed position of the content top; 0 when
     * the appbar is not found.
     */
    private int getAppBarHeight() {
        if (topAppBar == null || topAppBar.get() == null) {
            return 0;
        }
        AppBarLayout abl = topAppBar.get();
        return abl.getHeight();
    }

    /**
     * moveAppBar keeps this between -height (fully hidden) and 0 (fully shown).
     */
    private int getAppBarTop() {
        if (topAppBar == null || topAppBar.get() == null) {
            return 0;
        }
        return topAppBar.get().getTop();
    }

    /**
     * True only when the appbar has a behavior for which BehaviorUtils.getOffset returns 0. It
     * gates both interception and movement over the pager.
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
     * Checks whether touchY lies strictly inside the vertical bounds of the list pager as placed
     * in the parent. A touch exactly on an edge counts as outside.
     */
    private boolean isPagerTouched(CoordinatorLayout parent, int touchY) {
        View v = parent.findViewById(R.id.list_pager);
        if (v == null) {
            return false;
        }
        Rect childRect = new Rect();
        parent.getChildRect(v, true, childRect);

        return touchY < childRect.bottom && touchY > childRect.top;
    }

    /**
     * True when the shown calendar's content height equals its initial height; false without a
     * calendar pager or adapter. Downward drags over the pager are intercepted only in that case.
     */
    private boolean isCalendarCollapsed() {
        if (calendarPager == null || calendarPager.get() == null) {
            return false;
        }
        ViewPager vp = calendarPager.get();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) vp.getAdapter();
        if (adapter == null) {
            return false;
        }
        CalendarView view = adapter.getCalendarView(vp.getCurrentItem());
        return view.getCurrentContentHeight() == view.getCalendarContentInitHeight();
    }

    // move the whole content
    private void moveContent(int delta) {
        if (content == null || content.get() == null) {
            return;
        }

        CoordinatorLayout c = content.get();

        // restrain the top
        if (getContentTop() + delta < getAppBarHeight()) {
            // Limits upward moves so the top stops at the appbar height. For example, top 120,
            // appbar 100 and delta -50 give -20. Downward moves are not limited here.
            delta = getAppBarHeight() - getContentTop();
        }
        ViewCompat.offsetTopAndBottom(c, delta);

        // move the topAppBar actually
        moveAppBar();
    }

    private void moveAppBar() {
        if (topAppBar == null || topAppBar.get() == null) {
            return;
        }

        float fraction = (float) (getContentTop() - getAppBarHeight()) / getRange();

        // The appbar slides up by the same share of its height that the content has moved through
        // its range. For example, fraction 0.5 with a 100 px appbar puts its top at -50. The delta
        // is taken from its present top.
        float newY = -fraction * getAppBarHeight();
        int delta = (int) (newY - getAppBarTop());

        // Clamps the appbar to between fully hidden and fully shown, whatever the fraction.
        if (newY < -getAppBarHeight()) {
            delta = -(getAppBarTop() + getAppBarHeight());
        } else if (newY > 0) {
            delta = -getAppBarTop();
        }

        ViewCompat.offsetTopAndBottom(topAppBar.get(), delta);

        // Reports the fraction on every move, including every animation frame.
        if (callback != null) {
            callback.onSettle(fraction);
        }
    }

    /**
     * True when the first item is fully visible. An empty list has no such item and gives false,
     * as does a missing list. A layout manager other than LinearLayoutManager throws.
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
     * Returns the tracker to the pool and drops it, so the next event obtains a new one.
     */
    private void releaseVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the content with the finger and settles it on release. Each move uses the step since
     * lastTouchY, unlike the total distance from downY used in onInterceptTouchEvent.
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        trackVelocity(ev);
        final int actionIndex = ev.getActionIndex();
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the step baseline is reset here; downY, direction and settleTarget are set
                // by onInterceptTouchEvent at the down.
                lastTouchY = (int) (ev.getY() + 0.5F);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchY = (int) (ev.getY() + 0.5F);
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity in pixels per second, capped at the maximum fling velocity. Positive
                // means the finger moves down, and only the sign or zero matters below.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int y = (int) (ev.getY(actionIndex) + 0.5F);
                final float yvel = velocityTracker.getYVelocity();
                final float dy = y - lastTouchY;

                // Over the pager, the content follows only in the same three velocity and position
                // cases that onInterceptTouchEvent checks. Elsewhere it follows whenever the touch is above the
                // content's top.
                if (isAppBarDraggable() && isPagerTouched(parent, (int) ev.getY())) {
                    if (yvel > 0 && getAppBarTop() <= 0 && getContentTop() >= getAppBarHeight()) {
                        moveContent((int) dy);
                    } else if (yvel < 0 && getAppBarTop() >= -getAppBarHeight() && getContentTop() > getAppBarHeight()) {
                        moveContent((int) dy);
                    } else if (yvel == 0 && getAppBarTop() < 0 && getContentTop() > getAppBarHeight()) {
                        moveContent((int) dy);
                    }
                } else if (isContentBelow((int) ev.getY())) {
                    moveContent((int) dy);
                }
                // Updated even when the content did not move, so the next step leaves out the
                // ignored movement.
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocity();
                // No settle on cancel; the content stays where the last move left it.
                intercepted = false;
                break;
            case MotionEvent.ACTION_UP:
                releaseVelocity();
                int y2 = (int) (ev.getY(actionIndex) + 0.5F);
                // Direction comes from the whole gesture. For example, a down at 300 and an up at
                // 260 give -40, so direction is -1.
                int finalDY = y2 - downY;
                if (finalDY > 0) {
                    direction = 1;
                } else if (finalDY < 0) {
                    direction = -1;
                }
                settle();
                break;
            default:
                break;
        }
        return intercepted;
    }

    /**
     * Animates the content back to the appbar height with RESTORE when it is lower. It does
     * nothing when the content is already closed or an animation is running.
     */
    public void snapIfNeeded() {
        if (content != null && content.get() != null) {
            int top = content.get().getTop();
            if (top > getAppBarHeight()) {
                animateTo(getAppBarHeight(), AnimateState.RESTORE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        // While an animation runs, every event is intercepted and kept from the children.
        if (animator != null && animator.isRunning()) {
            return true;
        }

        trackVelocity(ev);
        final int actionIndex = ev.getActionIndex();
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                this.lastTouchX = (int) (ev.getX(actionIndex) + 0.5F);
                this.lastTouchY = (int) (ev.getY(actionIndex) + 0.5F);
                direction = 0;
                downY = lastTouchY;

                // Expects onLayoutChild to have found the content already. The fallback end
                // position for settle depends on where the content is when the finger goes down.
                if (content.get().getTop() < getMaxOffset()) {
                    settleTarget = getAppBarHeight();
                } else {
                    settleTarget = getMaxOffset();
                }

                if (isListAtTop() && isAppBarDraggable()) {
                    dragEnabled = true;
                } else {
                    dragEnabled = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // No break: the new pointer is judged at once like a move.
                this.lastTouchY = (int) (ev.getY(actionIndex) + 0.5F);
                this.lastTouchX = (int) (ev.getX(actionIndex) + 0.5F);
            case MotionEvent.ACTION_MOVE:
                // Once disabled, nothing in the rest of the gesture is intercepted.
                if (!dragEnabled || !isAppBarDraggable()) {
                    dragEnabled = false;
                    break;
                }

                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int y = (int) (ev.getY() + 0.5F);
                final int x = (int) (ev.getX(actionIndex) + 0.5F);
                final float yvel = velocityTracker.getYVelocity();
                final float xvel = velocityTracker.getXVelocity();
                // Total distance since the down, so small steps add up until they pass the slop.
                final float dy = y - downY;

                // Mostly horizontal motion, or a drag shorter than the touch slop, is left to the
                // children.
                if (Math.abs(xvel) > Math.abs(yvel) || Math.abs(dy) < touchSlop) {
                    intercepted = false;
                } else if (isPagerTouched(parent, (int) ev.getY())) {

                    // Over the pager, three cases take the drag. The first is moving down with the
                    // list at its top, the appbar not below its shown position and the content at
                    // or below it, and only if the calendar is collapsed. The second is moving up
                    // while the content is below the appbar height. The third is being still while
                    // the appbar is partly hidden and the content is below it.
                    if (isListAtTop() && yvel > 0 && getAppBarTop() <= 0 && getContentTop() >= getAppBarHeight()) {
                        if (isCalendarCollapsed()) {
                            intercepted = true;
                        } else {
                            intercepted = false;
                        }
                    } else if (yvel < 0 && getAppBarTop() >= -getAppBarHeight() && getContentTop() > getAppBarHeight()) {
                        intercepted = true;
                    } else if (yvel == 0 && getAppBarTop() < 0 && getContentTop() > getAppBarHeight()) {
                        intercepted = true;
                    } else {
                        intercepted = false;
                    }
                } else if (isContentBelow((int) ev.getY()) && getContentTop() > getAppBarHeight() && getAppBarTop() == 0) { // only when appbar fully expanded
                    intercepted = true;
                } else {
                    intercepted = false;
                }

                // Kept current so onTouchEvent continues from this Y once it takes over.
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
        // The first laid-out child is remembered. View references are refreshed on every layout,
        // so views created later are picked up.
        if (headerView == null || headerView.get() == null) {
            headerView = new WeakReference<>(child);
        }
        findViews(parent);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    public void setCallback(BackgroundBehaviorCallback callback) {
        this.callback = callback;
    }

    /**
     * onDragStart runs when a release opens the content. onDrag runs during open and restore
     * animations, onSettle gets the fraction on every move, and onSettled runs when an animation
     * ends fully open.
     */
    public interface BackgroundBehaviorCallback {

        void onDragStart();

        void onDrag(float fraction);

        void onSettle(float fraction);

        void onSettled();
    }

    /**
     * Tags passed to animateTo that decide what onDrag reports.
     */
    static class AnimateState {
        private static final int SETTLE_EXPAND = 1;
        private static final int DRAG_DOWN = 2;
        private static final int RESTORE = 3;
    }
}
