/*
 * Returns the first child of a ViewGroup whose bounds contain a point, or null if no child does.
 */
package app.file.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewFinder {

    public static final View findChildAt(ViewGroup parent, int x, int y, Rect rect) {
        Intrinsics.checkNotNullParameter(parent, "<this>");
        Intrinsics.checkNotNullParameter(rect, "rect");
        int childCount = parent.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            // Child edges are in the parent's coordinates, so x and y must be too. The caller's
            // rect is overwritten as scratch space, and the earliest child in order wins when
            // children overlap.
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (rect.contains(x, y)) return child;
        }
        return null;
    }

}
