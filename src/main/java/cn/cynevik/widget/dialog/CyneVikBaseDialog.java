/*
 * Dialog base class that bundles window tweaks (animations, gravity, size, decor background and
 * padding), each of which quietly does nothing when the dialog has no window. showWithLifecycle
 * ties the dialog to a LifecycleOwner. It registers an observer that dismisses the dialog on
 * ON_DESTROY, then shows it. The dismiss override removes that observer while the owner is still
 * alive, so a dialog closed early stops listening. After the owner is destroyed, the removal is
 * skipped.
 */
package cn.cynevik.widget.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Objects;

public abstract class CyneVikBaseDialog extends AppCompatDialog {

    /**
     * Owner passed to showWithLifecycle. It stays null for dialogs shown with plain show(), and
     * dismiss uses that null to skip lifecycle cleanup.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Kept in a field so dismiss can remove the exact instance that was registered.
     */
    private LifecycleObserver lifecycleObserver;

    public CyneVikBaseDialog(Context context) {
        super(context);
    }

    public CyneVikBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void setWindowAnimations(int resId) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setWindowAnimations(resId);
    }

    /**
     * Asks for a window feature such as Window.FEATURE_NO_TITLE; only before content is set.
     */
    public boolean requestFeature(int featureId) {
        return supportRequestWindowFeature(featureId);
    }

    public void setGravity(int gravity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(gravity);
    }

    public void setWindowSize(int width, int height) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Reads the current attributes and writes them back, so every field except width and
        // height keeps its value. The setAttributes call is what makes the window apply the
        // change.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    /**
     * 设置窗口宽度
     *
     * @param width 窗口宽度
     */
    public void setWindowWidth(int width) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Same read-modify-write as setWindowSize, but height is left untouched.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    public void showWithLifecycle(LifecycleOwner owner) {
        Objects.requireNonNull(owner);
        Lifecycle.State currentState = owner.getLifecycle().getCurrentState();
        // A destroyed owner will send no further events, so the dialog is neither tracked nor
        // shown.
        if (currentState == Lifecycle.State.DESTROYED) {
            return;
        }
        lifecycleOwner = owner;
        lifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroyed() {
                // Calls the overridden dismiss below, so closing through the owner's destruction
                // goes through the same cleanup path.
                dismiss();
            }
        };
        owner.getLifecycle().addObserver(lifecycleObserver);
        // The observer is added before show, so a destroy that arrives while the dialog is visible
        // closes it.
        show();
    }

    @Override
    public void dismiss() {
        // The window is closed first. The observer cleanup below runs on every dismiss, whether it
        // comes from user code or from the destroy callback.
        super.dismiss();
        if (lifecycleOwner == null) {
            return;
        }
        Lifecycle.State currentState = lifecycleOwner.getLifecycle().getCurrentState();
        // Once the owner is destroyed there is nothing left to unregister from, so removal is
        // skipped.
        if (currentState == Lifecycle.State.DESTROYED) {
            return;
        }
        if (lifecycleObserver != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    public void setDecorBackgroundColor(int color) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setBackgroundColor(color);
    }

    public void setDecorPadding(int left, int top, int right, int bottom) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(left, top, right, bottom);
    }
}
