package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dp.Intrinsics;

public final class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    private boolean scrollEnabled = true;

    @Override
    public boolean B1(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Only a Boolean.FALSE tag keeps the default behaviour. A null or any other tag uses the
        // handling below.
        Object tag = parent.getTag();
        if (Intrinsics.areEqual(tag instanceof Boolean ? (Boolean) tag : null, Boolean.FALSE)) {
            return super.B1(parent, child, rect, immediate, focusedChildVisible);
        }
        int visibleHeight = h0() - getPaddingBottom();
        int childPos = child.getTop() + rect.top - child.getScrollY() + child.getHeight();
        // Past the visible height, the default handles it. Within 144 px of that height, the list
        // moves by childPos minus visibleHeight. Otherwise it moves by -144.
        if (childPos > visibleHeight) {
            return super.B1(parent, child, rect, immediate, focusedChildVisible);
        } else if (childPos + 144 > visibleHeight) {
            parent.s1(0, childPos - visibleHeight);
        } else {
            parent.s1(0, -144);
        }
        return true;
    }

    public final void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public void f1(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Any IndexOutOfBoundsException is dropped here rather than passed to the caller.
            super.f1(recycler, state);
        } catch (IndexOutOfBoundsException ignore) {
            // swallowed so that a layout pass does not crash
        }
    }

    @Override
    public boolean w() {
        // The flag defaults to true and is changed only through setScrollEnabled.
        return scrollEnabled;
    }


}
