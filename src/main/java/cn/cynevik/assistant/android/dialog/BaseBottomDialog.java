/*
 * Base for dialogs pinned to the bottom of the screen. A subclass supplies only a layout id.
 * onCreate inflates that layout, then gives the window full width, no decor padding, a transparent
 * background and the bottom transition animation. showForOwner shows the dialog only while a
 * lifecycle owner is still alive, and dismisses it when that owner is destroyed.
 */
package cn.cynevik.assistant.android.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import cn.cynevik.android.R;

public abstract class BaseBottomDialog extends AppCompatDialog {

    public BaseBottomDialog(Context context) {
        super(context);
    }

    /**
     * Layout resource id that onCreate passes to setContentView before the window is styled.
     */
    public abstract int getLayoutId();

    private void setupWindow() {
        Window window = getWindow();
        // When the dialog has no window, the styling is skipped and the dialog keeps its default
        // look.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialogTransition);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Only the width is stretched to match the parent; the height keeps whatever the
            // window attributes already held.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupWindow();
    }

    /**
     * Lifecycle-safe showing of dialog: not shown once the owner is destroyed,
     * dismissed when the owner gets destroyed.
     */
    public final void showForOwner(LifecycleOwner owner) {
        // An owner that is already destroyed causes an early return, so the dialog is not shown
        // and no observer is added.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public final void onDestroyed() {
                BaseBottomDialog.this.dismiss();
            }
        });
        this.show();
    }
}
