/*
 * A ViewPager that decides per gesture whether to take swipes from its children.
 * onInterceptTouchEvent tracks velocity, and once the finger passes the touch slop it defers to
 * ViewPager's own interception only while horizontal speed or distance beats vertical; a move
 * judged vertical stops interception until the next down event. Page scroll state is recorded from
 * the page-change listener.
 */
package com.wm.calendar.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ListViewPager extends ViewPager {

    /**
     * Per-gesture permission to intercept: set to true on each down or pointer-down, cleared when
     * a move is judged vertical.
     */
    private boolean willIntercept;
    private int maxFlingVelocity;
    private int touchSlop;

    private VelocityTracker velocityTracker;
    private Paint paint;

    private int scrollState;

    private boolean interceptEnabled = true;

    private int downY;
    private int downX;

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaginator();
    }

    private void trackVelocity(@NonNull MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void initPaginator() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        ViewConfiguration config = ViewConfiguration.get(getContext());
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();

        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    private void resetVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downY = (int) (ev.getY() + 0.5f);
                downX = (int) (ev.getX() + 0.5f);
                willIntercept = true;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                willIntercept = true;
                break;

            case MotionEvent.ACTION_MOVE: {
                // Velocity in pixels per second, capped at the maximum fling speed; since each
                // move inside the slop discards the tracker, it covers only events since the last
                // such move.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

                final float vY = velocityTracker.getYVelocity();
                final float vX = velocityTracker.getXVelocity();
                Log.d("ListViewPager", "yVelocity = " + vY);
                Log.d("ListViewPager", "xVelocity = " + vX);

                final float disX = ev.getX() + 0.5f - downX;
                final float disY = ev.getY() + 0.5f - downY;
                Log.d("ListViewPager", "disX = " + disX);
                Log.d("ListViewPager", "disY = " + disY);

                // Example with slop 8: disX 20, disY 5 hands the event to ViewPager; disX 3, disY
                // 15 with the vertical speed higher clears willIntercept, and every later move in
                // the gesture then returns false too.
                if (Math.abs(disX) > touchSlop || Math.abs(disY) > touchSlop) {
                    if (willIntercept &&
                            (Math.abs(vX) > Math.abs(vY) || Math.abs(disX) > Math.abs(disY))) {
                        boolean result = super.onInterceptTouchEvent(ev);
                        Log.d("ListViewPager", "result = " + result);
                        Log.d("ListViewPager", "-----------------------------------------------------------");
                        return result;
                    } else {
                        willIntercept = false;
                        return false;
                    }
                } else {
                    // 滑动距离小于最小滚动值，重置速度追踪
                    resetVelocityTracker();
                }

                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetVelocityTracker();
                break;
        }

        Log.d("ListViewPager", "willInterceptTouch = " + willIntercept);
        Log.d("ListViewPager", "-----------------------------------------------------------");
        // Down, pointer-down, up, cancel and sub-slop moves land here; when willIntercept is
        // false, ViewPager's own intercept logic is not consulted for the event.
        return willIntercept && super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    public void setInterceptEnabled(boolean enabled) {
        // Writes the per-gesture flag, so the next down event sets it back to true.
        this.willIntercept = enabled;
    }

}
