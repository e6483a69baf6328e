/*
 * Base for dialogs that drops the title bar and window decoration in the constructor and lets a
 * subclass change the window layout parameters in onCreate through configureWindow. The dialog can
 * also be tied to a LifecycleOwner: showWithLifecycle adds an observer that dismisses the dialog
 * when the owner is destroyed, and dismiss removes that observer again.
 */
package cn.cynevik.assistant.android.notes.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Objects;

public abstract class AbstractDialog extends AppCompatDialog {

    private LifecycleOwner lifecycleOwner;
    private LifecycleObserver lifecycleObserver;

    public AbstractDialog(Context context) {
        super(context);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) return;

        // Window features must be requested before any content view is set, which is why this runs
        // from the constructor rather than from onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setGravity(Gravity.CENTER);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public final void setAnimations(int id) {
        Window window = getWindow();
        if (window == null) return;
        window.setWindowAnimations(id);
    }

    public void showWithLifecycle(LifecycleOwner lifecycleOwner) {
        // A null owner throws here. An owner that is already DESTROYED will not send ON_DESTROY
        // again, so the dialog is not shown at all rather than staying open with nothing to close
        // it.
        if (Objects.requireNonNull(lifecycleOwner).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            Log.w("BaseDialog", "Lifecycle is destroyed");
            return;
        }
        this.lifecycleOwner = lifecycleOwner;
        lifecycleObserver = new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                dismiss();
            }
        };
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both fields stay null when the dialog was opened with plain show(), so only a
        // lifecycle-bound showing has an observer to remove.
        if (lifecycleOwner != null && lifecycleObserver != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams params = window.getAttributes();
        // The subclass edits the attributes object in place, and setAttributes then applies those
        // edits, so a width set there takes effect at the first layout.
        configureWindow(params);
        window.setAttributes(params);
    }

    protected abstract void configureWindow(WindowManager.LayoutParams windowParams);

    public final void setWindowGravity(int gravity) {
        Window window = getWindow();
        if (window == null) return;
        window.setGravity(gravity);
    }
}
