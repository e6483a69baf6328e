package helpers;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.ViewGroupUtils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Helpers the calendar's coordinator behaviors share.
 */
public final class BehaviorUtils {

    /**
     * The top and bottom offset of an app bar behavior, 0 for any other behavior.
     */
    public static int getOffset(CoordinatorLayout.Behavior behavior) {
        if (behavior instanceof AppBarLayout.Behavior) {
            return ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
        }
        return 0;
    }

    /**
     * The bounds of a descendant in the parent's coordinates; with transformed, its translations and
     * other transforms are applied too.
     */
    public static void getDescendantRect(ViewGroup parent, View descendant, boolean transformed, Rect out) {
        if (transformed) {
            ViewGroupUtils.getDescendantRect(parent, descendant, out);
        } else {
            out.set(0, 0, descendant.getWidth(), descendant.getHeight());
            parent.offsetDescendantRectToMyCoords(descendant, out);
        }
    }
}
