package cn.cynevik.assistant.android.goals.view.tablayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

/**
 * Edge positions of the tab views inside SmartTabIndicator, in the layout direction of the strip:
 * "start" is the left edge in left-to-right layouts and the right edge in right-to-left ones.
 */
final class TabGeometry {

    private TabGeometry() {
    }

    static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The start edge of the tab; withoutPadding moves it inside the tab's start padding.
     */
    static int getStart(View view, boolean withoutPadding) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return withoutPadding ? view.getRight() - ViewCompat.getPaddingStart(view) : view.getRight();
        }
        return withoutPadding ? view.getLeft() + ViewCompat.getPaddingStart(view) : view.getLeft();
    }

    /**
     * The end edge of the tab; withoutPadding moves it inside the tab's end padding.
     */
    static int getEnd(View view, boolean withoutPadding) {
        if (view == null) {
            return 0;
        }
        if (isLayoutRtl(view)) {
            return withoutPadding ? view.getLeft() + ViewCompat.getPaddingEnd(view) : view.getLeft();
        }
        return withoutPadding ? view.getRight() - ViewCompat.getPaddingEnd(view) : view.getRight();
    }

    /**
     * Where the divider after this tab starts: the tab's end edge, padding included.
     */
    static int getStartPosition(View view) {
        return getEnd(view, false);
    }

    static int getEndMargin(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();
    }
}
