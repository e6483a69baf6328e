/*
 * LinearLayoutManager whose vertical scrolling can be switched off through setScrollEnabled, and
 * which replaces the default focus-driven scroll with its own smooth steps unless the
 * RecyclerView's tag is Boolean.FALSE. An IndexOutOfBoundsException thrown while laying out
 * children is swallowed.
 */
package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    private boolean scrollEnabled = true;

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        Object tag = parent.getTag();
        if (Intrinsics.areEqual(tag instanceof Boolean ? (Boolean) tag : null, Boolean.FALSE)) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        // childPos is the child's top plus rect.top plus the child's height, less its scrollY,
        // measured against the bottom padding edge. Example with visibleHeight 1000: childPos 1100
        // takes the default path, 900 scrolls by -100 and 500 scrolls by -144; both custom cases
        // return true.
        int visibleHeight = getHeight() - getPaddingBottom();
        int childPos = child.getTop() + rect.top - child.getScrollY() + child.getHeight();
        if (childPos > visibleHeight) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        } else if (childPos + 144 > visibleHeight) {
            parent.smoothScrollBy(0, childPos - visibleHeight);
        } else {
            parent.smoothScrollBy(0, -144);
        }
        return true;
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignore) {
            // swallowed so that a layout pass does not crash
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }


}
