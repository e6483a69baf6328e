/*
 * A vertical container that stacks its children top to bottom. Child 0 is a header, and child 1 is
 * a list that must exist and report whether it can scroll. While the list is at its top, vertical
 * drags scroll this layout between 0 and the header height, and on release settle animates to one
 * end. On the first layout with a measured header, scrollY is set to the header height, which
 * moves the header out of view. Every scroll change, animated or not, passes through scrollTo.
 */
package cn.cynevik.assistant.android.notes.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class SearchBarLayout extends ViewGroup {

    private int touchSlop;
    private boolean dragging;
    private final PointF downPoint = new PointF();
    private final PointF lastPoint = new PointF();
    private ValueAnimator scrollAnimator;
    private boolean scrollingUp;
    private boolean firstLayout = true;

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child sees the event, and super is always called afterwards, so children
        // keep receiving touches while this layout also tracks the drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downPoint.set(ev.getRawX(), ev.getRawY());
                lastPoint.set(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = ev.getRawY() - downPoint.y;
                float rawX = ev.getRawX() - downPoint.x;
                // The slop test uses the total movement since the down point, but the scroll
                // amount uses only the movement since the previous event, so the content follows
                // the finger step by step.
                if (Math.abs(rawY) >= touchSlop && Math.abs(rawY) > Math.abs(rawX)) {
                    int deltaY = (int) (ev.getRawY() - lastPoint.y);
                    if (deltaY > 0 && canPullDown()) {
                        dragging = true;
                        scrollingUp = false;
                        // Pulling down lowers scrollY without going below 0. For example, with
                        // scrollY 30 and deltaY 50, the scroll is by -30 and scrollY ends at 0.
                        scrollBy(0, -Math.min(getScrollY(), deltaY));
                    } else if (deltaY < 0 && canPullUp()) {
                        dragging = true;
                        scrollingUp = true;
                        // Pulling up raises scrollY without passing the header height. For
                        // example, with height 120, scrollY 100 and deltaY -40, 140 would
                        // overshoot, so the scroll is by 20 and scrollY ends at 120.
                        if (getScrollY() - deltaY > getHeaderHeight()) {
                            scrollBy(0, getHeaderHeight() - getScrollY());
                        } else {
                            scrollBy(0, -deltaY);
                        }
                    }
                }
                // Updated on every move, even before the slop is passed, so the first drag step
                // counts only the newest movement.
                lastPoint.set(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(scrollingUp);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPullDown() {
        // The header's top is 0 in layout, so this holds when scrollY is above 0. In canPullUp the
        // header's bottom is its height, so that holds when scrollY is below the header height.
        return isListAtTop() && getHeader().getTop() - getScrollY() < 0;
    }

    private boolean canPullUp() {
        return isListAtTop() && getHeader().getBottom() - getScrollY() > 0;
    }

    private boolean isListAtTop() {
        return !getChildAt(1).canScrollVertically(-1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Once dispatchTouchEvent has started a drag, the next move is intercepted, so the
                // child gets a cancel and the rest of the gesture comes to this layout.
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Being clickable makes this layout's onTouchEvent consume the gesture, so it still gets
        // later events when no child takes the down event.
        setClickable(true);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Each child is measured against this layout's own spec and its layout params, with no
            // padding or margins.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, params.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0, params.height);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    private View getHeader() {
        return getChildAt(0);
    }

    private int getHeaderHeight() {
        return getHeader().getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The initial scroll waits for a layout where the header has a measured height, and it
        // happens only once.
        boolean isFirst = firstLayout && getHeaderHeight() > 0;
        int childCount = getChildCount();
        int childTop = 0, childBottom = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int right = child.getMeasuredWidth();
            childBottom = childTop + child.getMeasuredHeight();
            // Children are placed from x 0 using their measured sizes, so the stack can be taller
            // than this view, and scrolling reveals the rest.
            child.layout(0, childTop, right, childBottom);
            childTop = childBottom;
        }
        if (isFirst) {
            firstLayout = false;
            scrollTo(0, getHeaderHeight());
        }
    }

    /**
     * Each direction needs about a fifth of the header height to switch ends. With height 120, an
     * upward drag reaching scrollY 24 (120 / 5, integer division) goes to 120, otherwise back to
     * 0. A downward drag ending at or below 96 (0.8 × 120) goes to 0, otherwise back to 120.
     */
    private void settle(boolean scrollingUp) {
        if (scrollingUp) {
            if (getScrollY() >= getHeaderHeight() / 5) {
                expand();
            } else {
                collapse();
            }
        } else if (getScrollY() <= getHeaderHeight() * 0.8f) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        // With a header of zero height no animation starts.
        if (getHeaderHeight() > 0) {
            animateScrollTo(getHeaderHeight());
        }
        onScrolled();
    }

    public void collapse() {
        animateScrollTo(0);
    }

    private void animateScrollTo(int scrollY) {
        // A request made while an animation is running is dropped rather than queued.
        if (scrollAnimator != null && scrollAnimator.isRunning())
            return;
        int value = getScrollY();
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(this::applyAnimatedScroll);
        scrollAnimator.setDuration(200);
        scrollAnimator.setIntValues(value, scrollY);
        scrollAnimator.start();
    }

    private void applyAnimatedScroll(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        scrollTo(0, value);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        onScrolled();
    }

    private void onScrolled() {
    }

    public interface OnHideListener {
    }

    public void setOnHideListener(OnHideListener listener) {
    }

}
