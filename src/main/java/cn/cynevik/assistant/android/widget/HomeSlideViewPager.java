/*
 * Adds the same pull-down-to-expand gesture to a ViewPager, alongside its horizontal paging. The
 * interceptor watches for a downward, mostly vertical drag past the touch slop while sliding is
 * enabled and the listener reports the content at the top; once caught, onTouchEvent moves the
 * pager through a negative scrollY and reports progress. A release past 60dp animates to the full
 * height and marks it expanded, otherwise it snaps to 0, and while expanded touches are refused
 * until collapse().
 */
package cn.cynevik.assistant.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;

public class HomeSlideViewPager extends ViewPager {

    private final int dragThreshold = AppUtils.dpToPx(60.0F);
    private ScrollTopListener scrollTopListener;

    private int touchSlop;
    private float touchDownY;
    private float touchDownX;
    private float lastTouchY;
    private float dragDeltaX;
    private float dragDeltaY;
    private boolean isDragging;
    private ValueAnimator scrollAnimator;
    /**
     * When false no pull can start, and paging is left as is.
     */
    private boolean slideEnabled = true;

    public HomeSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void expand() {
        if (isAnimating()) return;
        if (scrollTopListener != null) scrollTopListener.onExpandChanged(true);
        animateScrollTo(-getHeight());
        // Marks expanded when the animation starts, so isExpanded() reports true from then on.
        isExpanded = true;
    }

    private void notifyScrollProgress() {
        if (scrollTopListener != null) {
            // Example: height 800 and scrollY -200 give 0.25.
            float progress = -getScrollY() * 1.0f / getHeight();
            scrollTopListener.onScrollProgress(progress);
        }
    }

    private void onScrollAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        // Keeping getScrollX() holds the pager's horizontal page offset while only the vertical
        // scroll changes.
        scrollTo(getScrollX(), animatedValue);
        notifyScrollProgress();
    }

    private void animateScrollTo(int targetScrollY) {
        // Dropped while another animation runs, so a second expand or collapse during one has no
        // effect.
        if (isAnimating()) return;
        int scrollY = getScrollY();
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(this::onScrollAnimationUpdate);
        scrollAnimator.setDuration(400);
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
        // An expanded pager refuses both interception and touch handling; collapse() restores the
        // gesture.
        if (isExpanded) return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                lastTouchY = touchDownY;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchY = ev.getY();
                if (canSlideToTop()) {
                    dragDeltaX = ev.getX() - touchDownX;
                    dragDeltaY = ev.getY() - touchDownY;
                    // Needs a downward move beyond touchSlop that outweighs the horizontal one, so
                    // horizontal swipes still page.
                    if (Math.abs(dragDeltaY) > Math.abs(dragDeltaX) && dragDeltaY > touchSlop) {
                        isDragging = true;
                    }
                }
                break;
        }
        // When true, ViewPager's own interception is skipped and the rest of the gesture comes to
        // onTouchEvent.
        return isDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isExpanded) return false;
        // Drags start only in onInterceptTouchEvent; until then, events go to ViewPager's own
        // handling below.
        if (isDragging) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    lastTouchY = touchDownY;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Clamps at 0 so the pager stays at or below its resting position: scrollY -30
                    // with an upward move of 50 would give 20, which pins to 0.
                    if (getScrollY() + (lastTouchY - event.getY()) > 0) {
                        scrollTo(getScrollX(), 0);
                    } else {
                        scrollBy(0, (int) (lastTouchY - event.getY()));
                    }
                    lastTouchY = event.getY();
                    notifyScrollProgress();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    isDragging = false;
                    // A pull beyond dragThreshold expands with animation; a shorter pull snaps
                    // back immediately.
                    if (-getScrollY() > dragThreshold) {
                        expand();
                    } else {
                        scrollTo(getScrollX(), 0);
                    }
                    notifyScrollProgress();
                    break;
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean canSlideToTop() {
        // All three must hold: sliding enabled, a listener set, and the listener reporting top.
        return slideEnabled && scrollTopListener != null && scrollTopListener.isAtTop();
    }

    private boolean isAnimating() {
        return scrollAnimator != null && scrollAnimator.isRunning();
    }

    private boolean isExpanded;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setScrollTopListener(ScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    /**
     * Checked only when deciding whether a drag starts, so a drag already under way continues.
     */
    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    /**
     * Implemented by the host: isAtTop gates each pull, onScrollProgress gets the pulled fraction,
     * and onExpandChanged fires when expand or collapse begins.
     */
    public interface ScrollTopListener {
        void onScrollProgress(float progress);

        void onExpandChanged(boolean isExpand);

        boolean isAtTop();
    }
}
