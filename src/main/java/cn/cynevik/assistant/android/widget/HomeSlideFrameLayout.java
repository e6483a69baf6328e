/*
 * Lets the user pull the whole layout down when its content reports being at the top, then either
 * opens it fully or springs it back. Touch handling decides when a mostly vertical downward drag
 * passes the touch slop, then moves the content through a negative scrollY and reports progress as
 * the pulled fraction of the height. On release, a pull beyond 60dp animates to minus the full
 * height and marks the layout expanded; otherwise it snaps to 0. While expanded, touches are
 * refused until collapse() animates back, and ScrollTopListener supplies the at-top check and
 * receives progress and expansion changes.
 */
package cn.cynevik.assistant.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import app.util.AppUtils;

public class HomeSlideFrameLayout extends FrameLayout {

    /**
     * Pull distance in pixels a release must exceed to expand.
     */
    private final int dragThreshold = AppUtils.dpToPx(60.0F);
    private ScrollTopListener scrollTopListener;
    private int touchSlop;
    private float touchDownY;
    private float touchDownX;
    private float lastTouchY;
    private float dragDeltaX;
    private float dragDeltaY;
    /**
     * Set once a drag starts; from then on this view consumes the gesture.
     */
    private boolean isDragging;
    private ValueAnimator scrollAnimator;
    /**
     * Set as soon as expand or collapse starts, not when the animation ends.
     */
    private boolean isExpanded;

    public HomeSlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void expand() {
        // While an animation runs the call is dropped entirely, without notifying the listener or
        // changing isExpanded.
        if (isAnimating()) return;
        if (scrollTopListener != null) scrollTopListener.onExpandChanged(true);
        // Negative scrollY moves content down; minus the height moves it a full height.
        animateScrollTo(-getHeight());
        isExpanded = true;
    }

    private void notifyScrollProgress() {
        if (scrollTopListener != null) {
            // Fraction of the height pulled down: height 1000 and scrollY -250 give 0.25, and
            // fully expanded gives 1.
            float progress = -getScrollY() * 1.0f / getHeight();
            scrollTopListener.onScrollProgress(progress);
        }
    }

    private void onScrollAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        scrollTo(getScrollX(), animatedValue);
        notifyScrollProgress();
    }

    private void animateScrollTo(int targetScrollY) {
        if (isAnimating()) return;
        int scrollY = getScrollY();
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        // Each frame sets scrollY to the animated value and reports progress, so the listener
        // follows the animation too.
        scrollAnimator.addUpdateListener(this::onScrollAnimationUpdate);
        scrollAnimator.setDuration(400);
        // Starts from the current scroll, so an expand after release animates on from where the
        // finger let go.
        scrollAnimator.setIntValues(scrollY, targetScrollY);
        scrollAnimator.start();
    }

    public void collapse() {
        if (isAnimating()) return;
        if (scrollTopListener != null) scrollTopListener.onExpandChanged(false);
        animateScrollTo(0);
        isExpanded = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While expanded, touches pass to the children untouched; collapse() is the way back.
        if (isExpanded) return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                lastTouchY = touchDownY;
                // Every new gesture starts undecided.
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchY = ev.getY();
                if (isAtTop()) {
                    dragDeltaX = ev.getX() - touchDownX;
                    dragDeltaY = ev.getY() - touchDownY;
                    // A drag starts only when the finger has moved down more than the touch slop
                    // and more vertically than horizontally: dx 5 and dy 20 with slop 8 qualify,
                    // while an upward dy of -20 does not.
                    if (Math.abs(dragDeltaY) > Math.abs(dragDeltaX) && dragDeltaY > touchSlop) {
                        isDragging = true;
                    }
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, which then receives
        // ACTION_CANCEL.
        return isDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isExpanded) return false;
        // When no child took the gesture, later events come straight here without passing
        // onInterceptTouchEvent, so the drag-start test is repeated; touchDownX and touchDownY
        // still come from the ACTION_DOWN recorded there.
        if (!isDragging && event.getActionMasked() == MotionEvent.ACTION_MOVE && isAtTop()) {
            dragDeltaX = event.getX() - touchDownX;
            dragDeltaY = event.getY() - touchDownY;
            if (Math.abs(dragDeltaY) > Math.abs(dragDeltaX) && dragDeltaY > touchSlop) {
                isDragging = true;
            }
        }
        if (isDragging) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    lastTouchY = touchDownY;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves by the finger's travel since the last event but not past 0: at scrollY
                    // -50, an upward move of 80 would give 30, so it pins to 0 instead.
                    if (getScrollY() + (lastTouchY - event.getY()) > 0) {
                        scrollTo(getScrollX(), 0);
                    } else {
                        scrollBy(0, (int) (lastTouchY - event.getY()));
                    }
                    // Updating after the scroll keeps each step relative to the previous event.
                    lastTouchY = event.getY();
                    notifyScrollProgress();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    isDragging = false;
                    // -getScrollY() is the pulled distance in pixels; a pull beyond dragThreshold
                    // expands with animation, anything less snaps back at once.
                    if (-getScrollY() > dragThreshold) {
                        expand();
                    } else {
                        scrollTo(getScrollX(), 0);
                    }
                    // Reports right after release; when expanding, the animation then keeps
                    // reporting frame by frame.
                    notifyScrollProgress();
                    break;
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        // With no listener set, the content never counts as at the top, so no pull can start.
        return scrollTopListener != null && scrollTopListener.isAtTop();
    }

    private boolean isAnimating() {
        return scrollAnimator != null && scrollAnimator.isRunning();
    }

    public void setScrollTopListener(ScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    /**
     * Implemented by the host: isAtTop gates every pull, onScrollProgress gets the pulled
     * fraction, and onExpandChanged fires when expand or collapse begins.
     */
    public interface ScrollTopListener {
        void onScrollProgress(float progress);

        void onExpandChanged(boolean isExpand);

        boolean isAtTop();
    }
}
