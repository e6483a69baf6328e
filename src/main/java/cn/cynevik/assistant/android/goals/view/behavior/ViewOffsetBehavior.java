package cn.cynevik.assistant.android.goals.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.goal.util.ViewOffsetHelper;

/**
 * A behavior that lays its view out as the CoordinatorLayout places it and then moves it sideways
 * by a left-and-right offset, which is kept across layouts. An offset set before the first layout
 * is applied at that layout.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private ViewOffsetHelper viewOffsetHelper;
    private int pendingLeftAndRightOffset;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        viewOffsetHelper.onViewLayout();
        if (pendingLeftAndRightOffset != 0) {
            viewOffsetHelper.setLeftOffset(pendingLeftAndRightOffset);
            pendingLeftAndRightOffset = 0;
        }
        return true;
    }

    /**
     * Returns whether the offset changed.
     */
    public boolean setLeftAndRightOffset(int offset) {
        if (viewOffsetHelper != null) {
            return viewOffsetHelper.setLeftOffset(offset);
        }
        pendingLeftAndRightOffset = offset;
        return false;
    }

    public int getLeftAndRightOffset() {
        return viewOffsetHelper != null ? viewOffsetHelper.getLeftOffset() : 0;
    }
}
