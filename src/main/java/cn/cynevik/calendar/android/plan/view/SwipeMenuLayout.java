/*
 * Builds a swipe-to-reveal row: child 0 is the content, and the later children are menu items
 * placed beside it and revealed by scrolling this view's own scrollX. dispatchTouchEvent drags
 * directly. On release it picks open or close from fling velocity or distance, and smoothOpenMenu
 * or smoothCloseMenu animates the result. onInterceptTouchEvent keeps swipes, and taps that close
 * an open menu, from reaching the content. Static fields shared by every instance record the
 * layout whose menu was last opened and whether a touch is in progress. As a result, touching one
 * row closes another row's menu, and a down on another row is refused while a touch is in
 * progress.
 */
package cn.cynevik.calendar.android.plan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import cn.cynevik.assistant.android.R;

public class SwipeMenuLayout extends ViewGroup {

    /**
     * activePointerId is recorded on the down and used to read the release velocity.
     */
    private int maxChildHeight, touchSlop, maxFlingVelocity, activePointerId;
    /**
     * tapAllowed turns false once a single move step exceeds touchSlop. rightMenu reveals the menu
     * with positive scrollX, and a left menu with negative scrollX. opened is set only when an
     * animation ends.
     */
    private boolean swipeEnabled, tapAllowed, rightMenu, autoCloseOthers, opened;
    private OnSwipeMenuListener swipeMenuListener;
    private ValueAnimator closeAnimator, openAnimator;
    private VelocityTracker velocityTracker;
    /**
     * contentView is child 0, set in onMeasure; markView's alpha follows the reveal fraction in
     * onDraw.
     */
    private View contentView, markView;
    /**
     * menuWidth is the summed measured width of the visible children after the first;
     * openThreshold is 40% of it.
     */
    private int menuWidth, openThreshold;
    /**
     * touchBlocked is set when a gesture starts while another instance's menu is open and
     * autoCloseOthers is on. moved means the release landed more than touchSlop from the down
     * point.
     */
    private boolean touchBlocked, moved;
    /**
     * Shared by all instances: true from an accepted down on any of them until its up or cancel.
     */
    private static boolean touching;

    /**
     * Raw screen coordinates, so they stay comparable while this view scrolls.
     */
    private final PointF lastTouchPoint = new PointF();
    private final PointF downTouchPoint = new PointF();
    /**
     * The instance opened last; any smoothCloseMenu call clears it, whichever instance makes the
     * call.
     */
    private static SwipeMenuLayout openedLayout;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tapAllowed = true;
        init(context, attrs, defStyleAttr);
    }

    public static SwipeMenuLayout getViewCache() {
        return openedLayout;
    }

    public boolean isMenuOpen() {
        // Judged by position rather than by opened, so this is also true while partly revealed or
        // mid-animation.
        return Math.abs(getScrollX()) > touchSlop;
    }


    private void trackVelocity(MotionEvent event) {
        // The tracker is obtained lazily and recycled at every up or cancel.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    /**
     * Stops whichever animation is running so that only one drives scrollX.
     */
    private void cancelAnimations() {
        if (closeAnimator != null && closeAnimator.isRunning()) closeAnimator.cancel();
        if (openAnimator != null && openAnimator.isRunning()) openAnimator.cancel();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams because the measuring code casts every child's params to it.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Children asking for MATCH_PARENT height get an exact height equal to this layout's measured
     * height. lp.width is temporarily set to the first-pass width so the child keeps that width,
     * then restored so the next measure starts from the declared value.
     */
    private void remeasureMatchParentChildren(int childCount, int widthMeasureSpec) {
        final int parentHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                int oldWidth = lp.width;
                lp.width = child.getMeasuredWidth();
                measureChildWithMargins(child, widthMeasureSpec, 0, parentHeight, 0);
                lp.width = oldWidth;
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        swipeEnabled = true;
        autoCloseOthers = true;
        rightMenu = true;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, 0);
        int count = a.getIndexCount();
        int attr;
        // Attribute indices 0, 1 and 2 set autoCloseOthers, rightMenu and swipeEnabled; absent
        // attributes keep the true defaults above.
        for (int i = 0; i < count; i++) {
            attr = a.getIndex(i);
            if (attr == 2) {
                swipeEnabled = a.getBoolean(attr, true);
            } else if (attr == 0) {
                autoCloseOthers = a.getBoolean(attr, true);
            } else if (attr == 1) {
                rightMenu = a.getBoolean(attr, true);
            }
        }
        a.recycle();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return super.dispatchTouchEvent(ev);
        trackVelocity(ev);
        VelocityTracker track = velocityTracker;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                tapAllowed = true;
                touchBlocked = false;
                // Another instance is mid-touch, so returning false on the down refuses this whole
                // gesture.
                if (touching) return false;
                touching = true;
                lastTouchPoint.set(ev.getRawX(), ev.getRawY());
                downTouchPoint.set(ev.getRawX(), ev.getRawY());
                // An open menu in another row is closed; with autoCloseOthers on, this gesture
                // then cannot swipe. The parent is told not to intercept even when the open row is
                // this one.
                if (openedLayout != null) {
                    if (openedLayout != this) {
                        openedLayout.closeMenu();
                        if (autoCloseOthers) touchBlocked = true;
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchBlocked) {
                    return super.dispatchTouchEvent(ev);
                }
                // A positive deltaX means the finger moved left, which raises scrollX and reveals
                // a right menu.
                float deltaX = lastTouchPoint.x - ev.getRawX();
                // Past 10 px of movement or displacement, the parent stops intercepting, so an
                // enclosing scroller cannot take over the swipe.
                if (Math.abs(deltaX) > 10 || Math.abs(getScrollX()) > 10) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Compares each single move step with touchSlop, not the total travel.
                if (Math.abs(deltaX) > touchSlop) {
                    tapAllowed = false;
                }
                scrollBy((int) deltaX, 0);
                // Clamps a right menu to [0, menuWidth] and a left menu to [-menuWidth, 0].
                // Example: menuWidth 200, scrollX 190 and deltaX 30 reach 220, which is clamped to
                // 200.
                if (rightMenu) {
                    if (getScrollX() < 0) scrollTo(0, 0);
                    if (getScrollX() > menuWidth) scrollTo(menuWidth, 0);
                } else {
                    if (getScrollX() < -menuWidth) scrollTo(-menuWidth, 0);
                    if (getScrollX() > 0) scrollTo(0, 0);
                }
                lastTouchPoint.set(ev.getRawX(), ev.getRawY());
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float eventX = ev.getRawX();
                // Total raw x travel since the down; moved makes onInterceptTouchEvent swallow the
                // up so the content does not register a click.
                if (Math.abs(eventX - downTouchPoint.x) > touchSlop) moved = true;
                if (!touchBlocked) {
                    // Velocity is in pixels per second, capped at maxFlingVelocity.
                    track.computeCurrentVelocity(1000, maxFlingVelocity);
                    float xVelocity = track.getXVelocity(activePointerId);
                    // A fling faster than 1000 px/s decides by direction: leftward opens a right
                    // menu or closes a left one, and rightward does the opposite. Slower releases
                    // go by distance: with menuWidth 250 the threshold is 100, so scrollX 120
                    // opens and 90 closes.
                    if (Math.abs(xVelocity) > 1000) {
                        if (xVelocity < -1000) {
                            if (rightMenu) {
                                smoothOpenMenu();
                            } else {
                                closeMenu();
                            }
                        } else {
                            if (rightMenu) {
                                closeMenu();
                            } else {
                                smoothOpenMenu();
                            }
                        }
                    } else if (Math.abs(getScrollX()) > openThreshold) {
                        smoothOpenMenu();
                    } else {
                        closeMenu();
                    }
                }
                // Runs at every up or cancel, blocked or not, so the next down is accepted.
                recycleVelocityTracker();
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void closeMenu() {
        smoothCloseMenu(null);
    }

    public SwipeMenuLayout setAutoCloseOthers(boolean autoCloseOthers) {
        this.autoCloseOthers = autoCloseOthers;
        // Returns this for chaining; it is read at the next down.
        return this;
    }

    public SwipeMenuLayout setRightMenu(boolean right) {
        // Does not request a new layout by itself; the clamps and animation targets follow the new
        // side at once.
        this.rightMenu = right;
        return this;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnabled = swipeEnable;
    }

    public void setSwipeMarkView(View markView) {
        this.markView = markView;
    }

    public void setSwipeMenuListener(OnSwipeMenuListener swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }

    public void smoothCloseMenu(final Runnable closeRunnable) {
        // Clears the shared open instance whichever row holds it and re-enables long-clicks on the
        // content. After 300 ms it marks the menu closed, notifies the listener and runs
        // closeRunnable.
        openedLayout = null;
        if (contentView != null) contentView.setLongClickable(true);
        cancelAnimations();
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentX = (int) animation.getAnimatedValue();
                scrollTo(currentX, 0);
            }
        });
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                opened = false;
                if (swipeMenuListener != null) swipeMenuListener.onMenuClosed();
                if (closeRunnable != null) closeRunnable.run();
            }
        });
        closeAnimator.setDuration(300).start();
    }

    public void smoothOpenMenu() {
        // Records this row as open and disables long-clicks on the content while revealed.
        // OvershootInterpolator carries scrollX briefly past ±menuWidth before it settles.
        openedLayout = this;
        if (contentView != null) contentView.setLongClickable(false);
        cancelAnimations();
        openAnimator = ValueAnimator.ofInt(getScrollX(), rightMenu ? menuWidth : -menuWidth);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentX = (int) animation.getAnimatedValue();
                scrollTo(currentX, 0);
            }
        });
        openAnimator.setInterpolator(new OvershootInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                opened = true;
            }
        });
        openAnimator.setDuration(300).start();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Closes the menu and drops the static reference when this row leaves the window.
        if (this == openedLayout) {
            openedLayout.closeMenu();
            openedLayout = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markView != null) {
            // Alpha is the reveal fraction, 0 when there is no menu width: scrollX -125 with
            // menuWidth 250 gives 0.5.
            markView.setAlpha(menuWidth > 0 ? 1f * Math.abs(getScrollX()) / menuWidth : 0f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag beyond touchSlop from the down point is intercepted, so the child gets a
                // cancel and this layout keeps the rest.
                if (Math.abs(ev.getRawX() - downTouchPoint.x) > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (rightMenu) {
                    // The right menu is open and the up landed on the still-visible content, which
                    // lies at local x below width - scrollX. Example: width 400 and scrollX 150
                    // leave content at 0–250, so an up at 100 closes the menu if it was a tap and
                    // is swallowed, while x ≥ 250 reaches the menu.
                    if (getScrollX() > touchSlop && ev.getX() < getWidth() - getScrollX()) {
                        if (tapAllowed) closeMenu();
                        return true;
                    }
                } else {
                    // Mirror case: with a left menu, the content shows from x = -scrollX onward.
                    if (-getScrollX() > touchSlop && ev.getX() > -getScrollX()) {
                        if (tapAllowed) closeMenu();
                        return true;
                    }
                }
                // A swipe that ends without hitting the cases above is still swallowed, so it
                // cannot click a child.
                if (moved) {
                    return true;
                }
                break;
        }
        // A blocked gesture is intercepted from its down onward, so the children receive none of
        // it.
        if (touchBlocked) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int right = getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            } else {
                if (rightMenu) {
                    child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                    left += child.getMeasuredWidth();
                } else {
                    child.layout(right - child.getMeasuredWidth(), getPaddingTop(), right, getPaddingTop() + child.getMeasuredHeight());
                    right -= child.getMeasuredWidth();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes this layout and every child clickable on each measure, including children that are
        // gone.
        setClickable(true);
        int width = 0;
        menuWidth = 0;
        maxChildHeight = 0;
        int childCount = getChildCount();
        boolean measureMatchParent = false;
        boolean heightUnspecified = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setClickable(true);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            if (heightUnspecified && lp.height == LayoutParams.MATCH_PARENT) {
                measureMatchParent = true;
            }
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            } else {
                width = child.getMeasuredWidth();
                contentView = child;
            }
        }
        // Width is the content width plus horizontal padding, so the menus lie outside the bounds
        // until scrolled in.
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + width, maxChildHeight + getPaddingTop() + getPaddingBottom());
        // Integer arithmetic: a menuWidth of 250 gives 100.
        openThreshold = menuWidth * 4 / 10;
        if (measureMatchParent) {
            remeasureMatchParentChildren(childCount, widthMeasureSpec);
        }
    }

    @Override
    public boolean performLongClick() {
        // No long-click while the menu is displaced more than touchSlop.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    public interface OnSwipeMenuListener {
        void onMenuClosed();
    }
}
