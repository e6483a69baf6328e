package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells which way a touch gesture goes once it has moved past the touch slop, so a scrolling view
 * inside a scrolling parent keeps the gestures along its own axis and hands the others back.
 * The axis is 1 for horizontal and 2 for vertical (as ViewCompat.SCROLL_AXIS_*).
 */
public class NestedScrollHelper {

    private final int targetAxis;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean tracking;
    private int resolvedAxis;
    private float travel;

    public NestedScrollHelper(Context context, int targetAxis) {
        this.targetAxis = targetAxis;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Records the gesture's start and, once it has moved far enough, its direction. */
    public void track(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || !tracking) {
            downX = event.getX();
            downY = event.getY();
            tracking = true;
            return;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return;
        }
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (Math.max(dx, dy) > touchSlop) {
            resolvedAxis = dy >= dx ? 2 : 1;
            travel = resolvedAxis == targetAxis ? Math.max(dx, dy) : 0;
        }
    }

    public boolean isResolved() {
        return resolvedAxis != 0;
    }

    public boolean isTargetDirection() {
        return resolvedAxis == targetAxis;
    }

    /** Whether the resolved gesture moved along the target axis, so the view may scroll with it. */
    public boolean canScroll() {
        return isTargetDirection() && travel > 0;
    }

    /** Forgets the gesture, ready for the next one. */
    public void reset() {
        tracking = false;
        resolvedAxis = 0;
        travel = 0;
    }
}
