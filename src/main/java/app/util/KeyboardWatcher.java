/*
 * Reports the soft keyboard appearing and disappearing in one activity to a KeyboardListener. The
 * constructor requires adjustResize and registers a global layout listener on the content view. On
 * each layout pass the listener reads the root window insets and posts a shown or hidden notice,
 * depending on whether the IME inset is visible. A keyboardShown flag turns repeated layouts into
 * one callback per change. The activity and view are held through weak references, and
 * detachListener drops the listener and unregisters from the view tree observer.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.ref.WeakReference;

public class KeyboardWatcher {

    /**
     * A weak reference, so the watcher does not keep a finished activity in memory.
     */
    private final WeakReference<Activity> activityRef;
    private KeyboardListener listener;
    private WeakReference<View> rootViewRef;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardWatcher(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Registration happens at construction, and an activity without adjustResize throws before
        // anything is registered.
        attachListener();
    }

    private void attachListener() {
        if (!isAdjustResizeSet()) {
            throw new IllegalArgumentException(
                    String.format("Activity %s should have windowSoftInputMode=\"adjustResize\"to make KeyboardWatcher working. You can set it in AndroidManifest.xml",
                            activityRef.get().getClass().getSimpleName()));
        }
        layoutListener = new LayoutChangeListener();
        rootViewRef = new WeakReference<>(
                activityRef.get().findViewById(android.R.id.content)
        );

        //noinspection ConstantConditions
        rootViewRef.get().getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    public void detachListener() {
        listener = null;
        // Unregistering is skipped when the content view has already been collected.
        if (rootViewRef.get() != null) {
            rootViewRef.get().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        }
    }

    // Checks that the adjust mode of the window's soft input mode is adjustResize
    private boolean isAdjustResizeSet() {
        // Masking keeps only the adjust bits, so state flags are ignored; adjustResize combined
        // with stateHidden still passes.
        return (activityRef.get().getWindow().getAttributes().softInputMode
                & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
                == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {

        void onKeyboardHidden();

        void onKeyboardShown(int heightPx);
    }

    private class LayoutChangeListener
            implements ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Starts false, so an early hidden layout sends nothing and the first visible one sends a
         * shown callback.
         */
        boolean keyboardShown;

        @Override
        public void onGlobalLayout() {
            final View rootView = rootViewRef.get();
            if (rootView == null) {
                return;
            }
            final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView.getRootView());
            if (insets == null){
                return;
            }
            final boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            if (imeVisible) {
                // Posting delays the callback until after the current layout pass has finished.
                rootView.post(() -> handleImeVisible(insets));
            } else {
                rootView.post(this::notifyHidden);
            }
        }

        private void handleImeVisible(WindowInsetsCompat insets) {
            notifyShown(insets);
        }

        private void notifyShown(WindowInsetsCompat insets) {
            if (!keyboardShown) {
                keyboardShown = true;
                if (listener != null) {
                    final androidx.core.graphics.Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                    // The height passed on is the bottom IME inset in pixels.
                    listener.onKeyboardShown(Math.abs(imeInsets.bottom));
                }
            }
        }

        private void notifyHidden() {
            if (keyboardShown) {
                keyboardShown = false;
                // After detachListener the listener is null, so the state still changes but no one
                // is told.
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
        }
    }
}
