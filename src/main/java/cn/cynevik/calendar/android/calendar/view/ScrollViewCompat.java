/*
 * Scroll view that forwards layout completion and scroll-offset changes to one optional listener
 * each. Each setter replaces the previous listener, and passing null stops those callbacks.
 */
package cn.cynevik.calendar.android.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewCompat extends ScrollView {

    private OnLayoutCompleteListener layoutListener;
    private OnScrollChangeListener scrollListener;

    public ScrollViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out the children first, so the listener sees the final positions and
        // scroll range.
        super.onLayout(changed, left, top, right, bottom);
        if (layoutListener != null) {
            layoutListener.onLayoutComplete();
        }
    }

    public void setOnLayoutCompleteListener(OnLayoutCompleteListener listener) {
        this.layoutListener = listener;
    }

    public void setOnScrollChangeListenerCompat(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the superclass has handled the change. The listener gets this view as the
        // source, followed by the new and then the old offsets.
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public interface OnLayoutCompleteListener {
        void onLayoutComplete();
    }

    public interface OnScrollChangeListener {
        void onScroll(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
