/*
 * Keeps the scrolling-view dependency on AppBarLayout but does not react when that app bar moves,
 * so the content stays where layout placed it and other code can offset it freely; touch
 * interception defers to the base class.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.appbar.AppBarLayout;

public class ContentScrollBehavior extends AppBarLayout.ScrollingViewBehavior {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Skipping super means the base class does not reposition the child after the app bar
        // moves, and false reports no change to CoordinatorLayout.
        return false;
    }

    public ContentScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledMinimumFlingVelocity();
        vc.getScaledMaximumFlingVelocity();
        vc.getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {

        // Kept as a pure pass-through to the base behavior.
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
