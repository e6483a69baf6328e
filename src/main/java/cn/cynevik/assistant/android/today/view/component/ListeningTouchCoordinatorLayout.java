/*
 * CoordinatorLayout that passes every touch event to an optional callback before normal dispatch.
 * The callback can't consume events or change the dispatch result.
 */
package cn.cynevik.assistant.android.today.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ListeningTouchCoordinatorLayout extends CoordinatorLayout {
    private Function1<? super MotionEvent, Unit> touchListener;

    public final Function1<MotionEvent, Unit> getTouchListener() {
        return (Function1<MotionEvent, Unit>) this.touchListener;
    }

    public final void setTouchListener(Function1<? super MotionEvent, Unit> function1) {
        this.touchListener = function1;
    }

    // Bits of defaultsMask select the default value for the attribute set (2) and the style attribute (4)
    public ListeningTouchCoordinatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with 0; for
        // example, a mask of 4 keeps the given attrs and uses style 0.
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public ListeningTouchCoordinatorLayout(Context context, AttributeSet attributeSet) {
        // Mask 4 makes the style attribute 0 while keeping the given attrs.
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    public ListeningTouchCoordinatorLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        Function1<? super MotionEvent, Unit> listener = this.touchListener;
        if (listener != null) {
            // The callback sees each event before any child, including events a child later
            // consumes.
            listener.invoke(motionEvent);
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
