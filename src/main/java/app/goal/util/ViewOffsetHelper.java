/*
 * Keeps a view shifted by a chosen top and left offset from where layout placed it. onViewLayout
 * records the laid-out position after each layout, and each apply moves the view by the gap
 * between the wanted offset and its current shift.
 */
package app.goal.util;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {

    private final View view;
    private int layoutTop;
    private int layoutLeft;
    private int topOffset;
    private int leftOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    private void applyOffsets() {
        // Example: layoutTop 100, top now 110 (already shifted 10), topOffset 25, so it moves by
        // 15 and the top ends at 125.
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Call this after every layout pass, because layout puts the view back at its plain position;
     * before the first call both recorded positions are 0.
     */
    public void onViewLayout() {
        // Grab the original offsets
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        // Now offset us correctly
        applyOffsets();
    }

    public boolean setLeftOffset(int leftOffset) {
        // Returns true only when the value changed and the view was moved.
        if (this.leftOffset != leftOffset) {
            this.leftOffset = leftOffset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setTopOffset(int topOffset) {
        if (this.topOffset != topOffset) {
            this.topOffset = topOffset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getLeftOffset() {
        return leftOffset;
    }
}
