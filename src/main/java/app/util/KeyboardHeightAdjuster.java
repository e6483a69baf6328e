/*
 * Keeps a view's height equal to the bottom of the window's visible frame, so when the soft
 * keyboard shrinks that frame the view shrinks with it. attach registers a global layout listener
 * on the view, and each layout pass calls adjustHeight, which touches the layout params only when
 * the bottom has moved.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 软键盘顶部和view底部自动对齐
 */
public class KeyboardHeightAdjuster {

    private View view;
    private ViewGroup.LayoutParams layoutParams;

    private final Rect visibleFrame = new Rect();
    private int lastBottom;
    private boolean enabled = true;

    private KeyboardHeightAdjuster(View view) {
        // A null view registers nothing, so the returned adjuster stays inert.
        if (null != view) {
            this.view = view;
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adjustHeight();
                        }
                    }
            );
            layoutParams = this.view.getLayoutParams();
        }
    }

    private int getVisibleBottom() {
        view.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom;
    }

    private void adjustHeight() {
        if (!enabled) {
            return;
        }
        int bottom = getVisibleBottom();
        // lastBottom starts at 0, so the first pass applies a height; the comparison also stops
        // the layout requested here from resizing again and again.
        if (bottom != lastBottom) {
            // The bottom is a window coordinate, so the view's bottom meets the keyboard top only
            // if the view's top sits at 0; e.g. a visible bottom of 1500 sets height 1500.
            layoutParams.height = bottom;
            view.requestLayout();
            lastBottom = bottom;
        }
    }

    public static KeyboardHeightAdjuster attach(View view) {
        return new KeyboardHeightAdjuster(view);
    }

}
