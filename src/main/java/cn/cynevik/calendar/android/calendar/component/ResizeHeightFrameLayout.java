/*
 * Frame layout that can veto touch events and that resizes itself to follow the height of the
 * activity's content view. Touch interceptors are consulted on every dispatch before children see
 * the event. When called as a global layout listener, it records the content height on the first
 * call. On later calls where that height has changed, it copies the height into its own layout
 * params and reports it to any height listeners. The content view is looked up once at
 * construction.
 */
package cn.cynevik.calendar.android.calendar.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ResizeHeightFrameLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Created lazily on the first add and consulted in insertion order.
     */
    private List<TouchInterceptor> touchInterceptors;

    private List<HeightChangeListener> heightListeners;

    private View contentView;

    private int contentHeight = 0;

    public ResizeHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Casts the context to Activity, so creating this layout with any other kind of context
        // throws ClassCastException.
        findContentView();
    }

    public void addTouchInterceptor(TouchInterceptor touchInterceptor) {
        if (touchInterceptors == null) {
            touchInterceptors = new ArrayList<>();
        }
        touchInterceptors.add(touchInterceptor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The first interceptor returning true ends the loop, and the event is reported unhandled
        // without reaching children or this layout's own handling. Later interceptors are not
        // asked.
        if (touchInterceptors != null && !touchInterceptors.isEmpty()) {
            for (int i = 0; i < touchInterceptors.size(); i++) {
                boolean intercept = touchInterceptors.get(i).onInterceptTouch(ev);
                if (intercept) {
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onGlobalLayout() {
        // Zero means no baseline yet, so this call only records the current height.
        if (contentHeight == 0) {
            contentHeight = contentView.getHeight();
        } else if (contentHeight != contentView.getHeight()) {
            // Example: with a baseline of 1800, the content shrinks to 1000, so this layout's
            // height is set to 1000 and each listener receives 1000. An unchanged height does
            // nothing.
            contentHeight = contentView.getHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = contentView.getHeight();
            setLayoutParams(params);
            if (heightListeners != null && !heightListeners.isEmpty()) {
                for (HeightChangeListener listener : heightListeners) {
                    listener.onHeightChanged(contentView.getHeight());
                }
            }
        }
    }

    private void findContentView() {
        contentView = ((Activity) getContext()).findViewById(android.R.id.content);
    }

    /**
     * Sets the baseline the next global layout compares against. Passing 0 makes that call record
     * a fresh baseline without resizing.
     */
    public void setContentViewHeight(int contentViewHeight) {
        this.contentHeight = contentViewHeight;
    }

    public interface TouchInterceptor {
        boolean onInterceptTouch(MotionEvent ev);
    }

    public interface HeightChangeListener {
        void onHeightChanged(int height);
    }
}
