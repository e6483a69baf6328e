/*
 * Wheel picker that shares vertical drags with a scrolling parent and reports a selection only
 * when the index changes. While nested scrolling is enabled, NestedScrollHelper follows each
 * gesture. Until it settles on a direction, the parent is kept from intercepting. After that, the
 * wheel keeps the gesture only when the direction matches and the wheel can still scroll.
 * Otherwise it returns the gesture to the parent.
 */
package com.bigkoo.pickerview.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import gesture.NestedScrollHelper;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelViewEx extends WheelView {

    private final NestedScrollHelper touchHelper;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * -1 means nothing has been delivered yet, so the first selection with any other index is
     * forwarded.
     */
    private int lastSelectedIndex = -1;

    public WheelViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new NestedScrollHelper(context, 2);
        // The base listener slot holds this filter. The caller's listener goes in through
        // setOnItemSelectedListener2 and is called only when the index differs from the last one
        // forwarded.
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (onItemSelectedListener != null && index != lastSelectedIndex) {
                    lastSelectedIndex = index;
                    onItemSelectedListener.onItemSelected(index);
                }
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!isNestedScrollingEnabled()) {
            return super.onTouchEvent(event);
        }
        // Up and cancel clear the helper's state, so the next gesture has its direction worked out
        // again.
        if (isTouchUp(event)) {
            getParent().requestDisallowInterceptTouchEvent(false);
            touchHelper.reset();
        }
        if (!touchHelper.isResolved()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            touchHelper.track(event);
            return super.onTouchEvent(event);
        } else {
            if (touchHelper.isTargetDirection()) {
                if (touchHelper.canScroll()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return super.onTouchEvent(event);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Returning false with interception allowed lets the parent take over the rest
                    // of the gesture.
                    return false;
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
    }

    private boolean isTouchUp(MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
    }

    public void setOnItemSelectedListener2(OnItemSelectedListener l) {
        this.onItemSelectedListener = l;
    }
}
