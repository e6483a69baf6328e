/*
 * Wraps two Context.getSystemService lookups, casting the results to the input method manager and
 * the window manager for callers that hold only a Context.
 */
package app.service;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class WindowServices {

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

}
