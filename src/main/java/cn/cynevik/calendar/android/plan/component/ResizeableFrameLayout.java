/*
 * Frame layout that sets its own height to the bottom of the visible window frame and reports soft
 * keyboard show and hide through KeyboardListener. The global layout listener is added on attach
 * and removed on detach. The first callback stores the starting height, the layout params and the
 * window position, and each later one resizes the layout and then compares its height with the
 * starting one.
 */
package cn.cynevik.calendar.android.plan.component;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.util.AppUtils;

/**
 * Resizes itself to the visible window frame and reports keyboard show/hide.
 */
public class ResizeableFrameLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private ViewGroup.LayoutParams rootLayoutParams;
    private final Rect visibleFrame = new Rect();
    private int initialHeight = 0;
    private final Point windowOffset = new Point();
    private final int keyboardThreshold;
    private int lastVisibleHeight;
    private boolean keyboardShowing = false;
    private KeyboardListener keyboardListener;

    public ResizeableFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        keyboardThreshold = AppUtils.dpToPx(60.0F);
    }

    private int computeVisibleBottom() {
        getWindowVisibleDisplayFrame(visibleFrame);
        // Subtracting the view's y offset in the window turns the frame bottom into a height;
        // example: frame bottom 1500 at offset 100 gives 1400.
        return visibleFrame.bottom - windowOffset.y;
    }

    private void updateLayoutHeight() {
        int visibleBottom = computeVisibleBottom();
        // Writing only on change keeps the layout this triggers from requesting yet another one on
        // the next callback.
        if (visibleBottom != lastVisibleHeight) {
            rootLayoutParams.height = visibleBottom;
            requestLayout();
            lastVisibleHeight = visibleBottom;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        if (initialHeight == 0) {
            initialHeight = getHeight();
            rootLayoutParams = getLayoutParams();
            int[] location = new int[2];
            getLocationInWindow(location);
            windowOffset.set(location[0], location[1]);
        } else {
            updateLayoutHeight();
            // getHeight still reports the finished layout here, so a resize shows up in this
            // comparison one callback later. With a 180 px threshold and a starting height of
            // 2000, a height of 1700 counts as shown and 1850 as hidden; the listener hears only
            // the transitions.
            if (getHeight() + keyboardThreshold < initialHeight) {
                if (!keyboardShowing) {
                    keyboardShowing = true;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown();
                    }
                }
            } else if (keyboardShowing) {
                keyboardShowing = false;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardHidden();
                }
            }
        }
    }

    public interface KeyboardListener {

        void onKeyboardHidden();

        void onKeyboardShown();

    }

    public void setOnKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }
}
