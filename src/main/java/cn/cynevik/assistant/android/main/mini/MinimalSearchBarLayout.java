/*
 * Stacks its children vertically. Child 0 is a header, and it is hidden or revealed by scrolling
 * the whole group between 0 (header fully shown) and the header height (header scrolled out).
 * dispatchTouchEvent watches every gesture before the children do. When the list below is at its
 * top, it applies vertical drags to the group's own scroll, clamped to that range. On release,
 * settle animates to either end. Once a drag starts, onInterceptTouchEvent takes the remaining
 * events from the children. The first layout starts with the header scrolled out.
 */
package cn.cynevik.assistant.android.main.mini;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.cynevik.android.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public class MinimalSearchBarLayout extends ViewGroup {

    public MinimalSearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private int touchSlop;
    private final PointF downPoint = new PointF();
    private final PointF lastPoint = new PointF();
    private boolean dragging;
    private boolean pullingUp;

    private View nestedList;
    private SmartRefreshLayout refreshLayout;

    /**
     * Lets only the first layout with a nonzero header height set the initial scroll, so later
     * layouts keep the user's position.
     */
    private boolean firstLayout = true;

    /**
     * Chooses an end after a drag. With a 200px header, an upward drag scrolls out at scrollY >=
     * 40 and otherwise returns to 0. A downward drag returns to 0 at scrollY <= 160 and otherwise
     * scrolls out.
     */
    private void settle(boolean up) {
        if (up) {
            if (getScrollY() >= getHeaderHeight() / 5) {
                expand();
            } else {
                collapse();
            }
        } else {
            if (getScrollY() <= getHeaderHeight() * 0.8f) {
                collapse();
            } else {
                expand();
            }
        }
    }

    /**
     * With both the nested list and the refresh layout present, the refresh must be idle and the
     * list unable to scroll up. Otherwise child 1 is tested, so the layout then needs at least two
     * children.
     */
    private boolean isListAtTop() {
        if (nestedList != null && refreshLayout != null) {
            return refreshLayout.getState() == RefreshState.None && !nestedList.canScrollVertically(-1);
        }
        return !getChildAt(1).canScrollVertically(-1);
    }

    private ValueAnimator scrollAnimator;

    private void applyAnimatedScroll(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        scrollTo(0, value);
    }

    /**
     * A new target is ignored while an animation is running. Otherwise it runs for 200ms with
     * deceleration from the current scrollY to y, and each frame goes through scrollTo.
     */
    private void animateScrollTo(int y) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            return;
        }
        int currentScrollY = getScrollY();

        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(this::applyAnimatedScroll);

        scrollAnimator.setDuration(200);
        scrollAnimator.setIntValues(currentScrollY, y);
        scrollAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Raw screen coordinates are used because scrolling this group moves the children,
            // which would shift view-relative positions during the drag.
            case MotionEvent.ACTION_DOWN -> {
                dragging = false;
                downPoint.set(ev.getRawX(), ev.getRawY());
                lastPoint.set(ev.getRawX(), ev.getRawY());
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE -> {
                // The slop and direction test uses the total offset from the down point. The
                // scroll step uses only the change since the last move.
                float dy = ev.getRawY() - downPoint.y;
                float dx = ev.getRawX() - downPoint.x;
                if (Math.abs(dy) >= touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    //有效滑动
                    int scrollYChange = (int) (ev.getRawY() - lastPoint.y);
                    if (scrollYChange > 0 && canDragDown()) {
                        dragging = true;
                        pullingUp = false;
                        // Pulling down lowers scrollY by at most its current value, so it never
                        // goes below 0.
                        scrollBy(0, -Math.min(getScrollY(), scrollYChange));
                    } else if (scrollYChange < 0 && canDragUp()) {
                        dragging = true;
                        pullingUp = true;
                        // Pushing up is capped so scrollY stops at the header height. At scrollY
                        // 180 with a 200px header, a 50px push moves only 20.
                        if (getScrollY() - scrollYChange > getHeaderHeight()) {
                            scrollBy(0, getHeaderHeight() - getScrollY());
                        } else {
                            scrollBy(0, -scrollYChange);
                        }
                    }
                }
                // Updated on every move, including non-drag moves, so the first drag step counts
                // only the motion since the previous event.
                lastPoint.set(ev.getRawX(), ev.getRawY());
                return super.dispatchTouchEvent(ev);
            }
            // settle runs before super, because super reaches onInterceptTouchEvent, which clears
            // dragging on release.
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    settle(pullingUp);
                }
                return super.dispatchTouchEvent(ev);
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    public void collapse() {
        animateScrollTo(0);
    }

    /**
     * With a zero-height header, nothing animates, but listeners are still notified.
     */
    public void expand() {
        if (getHeaderHeight() > 0) {
            animateScrollTo(getHeaderHeight());
        }
        notifyScrollChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        nestedList = findViewById(R.id.nested_list);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN -> {
                return super.onInterceptTouchEvent(ev);
            }
            // Returning true once dragging sends the children a cancel and routes the rest of the
            // gesture to this view.
            case MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
            case MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false;
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each child is placed below the previous one at its measured size. The total can exceed this
     * view's height, and scrolling reveals the rest.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int pos = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.layout(0, pos, child.getMeasuredWidth(), pos + child.getMeasuredHeight());
            pos += child.getMeasuredHeight();
        }
        if (firstLayout && getHeaderHeight() > 0) {
            firstLayout = false;
            scrollTo(0, getHeaderHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Being clickable makes this view accept the down event, so it keeps receiving the gesture
        // even where no child handles it.
        setClickable(true);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            // Children are measured against the parent's specs and their own layout params, with
            // no padding taken off.
            child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, layoutParams.width), ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height));
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        notifyScrollChanged();
    }

    public void setOnHideListener(OnHideListener onHideListener) {
    }

    private void notifyScrollChanged() {
    }

    private boolean canDragDown() {
        // The header's top starts at 0, so this holds only while scrollY is above 0.
        return isListAtTop() && getHeader().getTop() - getScrollY() < 0;
    }

    private boolean canDragUp() {
        // Holds only while scrollY is below the header height.
        return isListAtTop() && getHeader().getBottom() - getScrollY() > 0;
    }

    private View getHeader() {
        return getChildAt(0);
    }

    private int getHeaderHeight() {
        return getHeader().getMeasuredHeight();
    }

    public interface OnHideListener {
    }
}
