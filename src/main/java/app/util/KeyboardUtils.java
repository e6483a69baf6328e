/*
 * Shows and hides the soft keyboard through the system InputMethodManager. Hiding uses the window
 * token of the given view, and showing targets the view itself with SHOW_IMPLICIT.
 * focusAndShowSoftInput first makes the view focusable and requests focus, so the keyboard has a
 * focused view to attach to.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 根据上下文和视图收起键盘
     * @param context 上下文
     * @param view 焦点视图
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 asks the keyboard to hide no matter how it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 仅通过View收起键盘
     * @param view 键盘所在的视图
     */
    public static void hideSoftInputFromView(View view) {
        if (view == null || view.getContext() == null) return;

        InputMethodManager imm = (InputMethodManager) view.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘在指定视图上
     * @param context 上下文
     * @param view 需要显示键盘的EditText等输入框视图
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 显示键盘，使用视图自己的 Context
     */
    public static void showSoftInput(View view) {
        if (view == null) return;
        // Uses the view's own context, so a null context on the view ends in the guard of the
        // two-argument overload.
        showSoftInput(view.getContext(), view);
    }

    /**
     * 获取焦点并显示键盘
     * @param view 需要获取焦点且显示键盘的EditText等输入框视图
     */
    public static void focusAndShowSoftInput(View view) {
        if (view == null || view.getContext() == null) return;
        
        // Both focusable flags are set so requestFocus can succeed in touch mode as well.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        
        InputMethodManager imm = (InputMethodManager) view.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
