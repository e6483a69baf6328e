/*
 * Feed every touch event of a gesture to track, then read isResolved and isTargetDirection.
 * ACTION_DOWN records the start point and clears both flags; the first move beyond the slop fixes
 * the direction for the rest of the gesture. Other actions change nothing.
 */
package support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tells the direction of a gesture: once the touch has moved past the touch slop, the gesture is
 * resolved as vertical (the target direction) or horizontal.
 */
public class TouchHelper {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean resolved;
    private boolean vertical;

    public TouchHelper(Context context) {
        // Scaled to the display in pixels, the distance the platform treats as the start of a
        // drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                resolved = false;
                vertical = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!resolved) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Either axis past the slop resolves the gesture. With slop 16: dx 10 and dy
                    // 20 is vertical; dx 20 and dy 20 is horizontal, as a tie is not vertical.
                    if (dx > touchSlop || dy > touchSlop) {
                        resolved = true;
                        vertical = dy > dx;
                    }
                }
                break;
            default:
                break;
        }
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isTargetDirection() {
        return vertical;
    }
}
