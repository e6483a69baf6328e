/*
 * Panel container that InputAwareLayout shows at the keyboard height and hides with GONE.
 */
package cn.cynevik.assistant.android.chat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyboardHeightFrameLayout extends FrameLayout implements InputAwareLayout.InputVisibilityListener {
    public KeyboardHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInputShown(int height, boolean hasText) {
        // Needs existing layout params and a child at index 0; the new height takes effect when
        // the view is laid out again.
        getLayoutParams().height = height;
        getChildAt(0).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    @Override
    public void onInputHidden(boolean animate) {
        setVisibility(GONE);
    }
}
