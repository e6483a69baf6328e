/*
 * A LinearSmoothScroller for RecyclerView that keeps the default scroll speed and stops with the
 * target child's top or left edge lined up with the list's start edge.
 */
package app.dialog3;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class CenteredSmoothScroller extends LinearSmoothScroller {

    public CenteredSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return super.calculateSpeedPerPixel(displayMetrics);
    }

    /**
     * getVerticalSnapPreference and getHorizontalSnapPreference always return -1, and
     * calculateSpeedPerPixel only defers to the superclass.
     */
    @Override
    protected int getVerticalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START, so the target aligns with the start edge
        // rather than being centered.
        return -1;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return -1;
    }
}
