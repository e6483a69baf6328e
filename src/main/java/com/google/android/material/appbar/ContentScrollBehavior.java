/*
 * Scrolling-view behavior for a view below an AppBarLayout. It reads touch and fling thresholds
 * from ViewConfiguration when constructed and otherwise defers to the base class, except that
 * dependent view changes are ignored.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ContentScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    private int scrollOffset = 0;

    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;

    public ContentScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // These ViewConfiguration values come already scaled for the device's screen density.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Returning false without calling super skips the base class's repositioning of the child
        // when the app bar moves. It also tells CoordinatorLayout that the child's size and
        // position were not changed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
