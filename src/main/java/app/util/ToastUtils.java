/*
 * Shows short custom toasts whose icon is chosen by an int type code. Each public method checks
 * for a null context and empty text, resolves a string resource when given one, and passes a type
 * constant to showCustomToast. That method inflates the toast layout, fills its icon through
 * getToastIcon and its text, and shows it near the top of the screen, hiding the icon for NO_ICON.
 * If building the custom view throws, a standard system toast with the same text is shown instead.
 * The later methods are other names for the same calls.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cynevik.android.R;

public class ToastUtils {
    // ==================== Toast 类型常量 ====================
    private static final int WARNING = 5;
    /**
     * The type constants are plain ints passed on to showCustomToast; a value with no case of its
     * own in getToastIcon gets the message icon.
     */
    private static final int LOCK = 3;
    private static final int UNLOCK = 4;
    private static final int SUCCEED = 2;
    private static final int FAILED = 1;
    private static final int MESSAGE = 0;
    /**
     * Chosen only by showPlainToast's isLong flag; it hides the icon, while the duration stays
     * LENGTH_SHORT as for every other type.
     */
    private static final int NO_ICON = -1;

    // ==================== 公开 API ====================

    /**
     * 显示普通Toast
     */
    public static void showPlainToast(Context context, String text, boolean isLong) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // isLong picks the icon-less style, not a longer duration.
        if (isLong) {
            showCustomToast(context, text, NO_ICON);
        } else {
            showCustomToast(context, text, MESSAGE);
        }
    }

    /**
     * 显示失败提示
     */
    public static void showFailureToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(context, text, FAILED);
    }

    /**
     * 显示带锁状态的提示
     */
    public static void showStatusToast(Context context, String text, boolean isLocked) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(context, text, isLocked ? LOCK : UNLOCK);
    }

    /**
     * 显示普通信息提示
     */
    public static void showInfoToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(context, text, MESSAGE);
    }

    /**
     * 显示成功提示
     */
    public static void showSuccessToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(context, text, SUCCEED);
    }

    /**
     * 显示警告提示
     */
    public static void showWarningToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(context, text, WARNING);
    }

    // ==================== 内部实现 ====================

    private static void showCustomToast(Context context, String text, int type) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Text starting with the host-resolution error message is replaced by the app's
        // network-disconnect string before it is shown.
        if (text.startsWith("Unable to resolve host")) {
            text = context.getString(R.string.network_disconnect);
        }
        try {
            // 加载自定义布局
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the view is attached only through toast.setView below.
            View toastView = inflater.inflate(R.layout.custom_toast_layout, null, false);
            ImageView iconView = (ImageView) toastView.findViewById(cn.cynevik.android.R.id.icon);
            TextView textView = (TextView) toastView.findViewById(cn.cynevik.android.R.id.text);

            // 设置图标和文本
            iconView.setImageResource(getToastIcon(type));
            // getToastIcon gives 0 for NO_ICON, so the view is also set to GONE to take no space.
            if (type == NO_ICON) {
                iconView.setVisibility(View.GONE);
            }
            textView.setText(text);

            // 创建并显示Toast
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Placed at the top centre, pushed down by the pixel value AppUtils.dpToPx returns for
            // 52.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(52.0F));
            toast.show();
        } catch (Exception e) {
            // 回退到标准Toast
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据类型获取图标资源
     */
    private static int getToastIcon(int type) {
        // The default case covers MESSAGE as well as any unknown type.
        switch (type) {
            case NO_ICON:
                return 0; // 无图标
            case FAILED:
                return R.drawable.toast_sign_failed;
            case SUCCEED:
                return R.drawable.toast_sign_succeed;
            case LOCK:
                return R.drawable.toast_sign_lock;
            case UNLOCK:
                return R.drawable.toast_sign_unlock;
            case WARNING:
                return R.drawable.toast_sign_warning;
            default:
                return R.drawable.toast_sign_message;
        }
    }

    /**
     * context is checked first because getString needs it; an empty resource string is then
     * dropped by showPlainToast's own check.
     */
    public static void showToastRes(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        showPlainToast(context, text, false);
    }

    public static void showFailureToastRes(Context context, int resId) {
        if (context == null) {
            return;
        }
        showFailureToast(context, context.getString(resId));
    }

    public static void showStatusToastRes(Context context, int resId, boolean isLocked) {
        if (context == null) {
            return;
        }
        showStatusToast(context, context.getString(resId), isLocked);
    }

    public static void showSuccessToastRes(Context context, int resId) {
        if (context == null) {
            return;
        }
        showSuccessToast(context, context.getString(resId));
    }

    // ==================== 其他调用名 ====================
    // The same toasts under the names other screens call them by: error texts get the failed
    // icon, success texts the succeed icon, warnings the warning icon.

    private static void showTyped(Context context, String text, int type) {
        // Repeats the guard of showCustomToast so that a null from textOf ends the call here.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        showCustomToast(context, text, type);
    }

    /**
     * Gives null for a null context, which showTyped then rejects, so no resource lookup runs
     * without a context.
     */
    private static String textOf(Context context, int resId) {
        return context == null ? null : context.getString(resId);
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showText(Context context, String text) {
        showToast(context, text);
    }

    public static void showRes(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showActivityToast(Context context, int resId) {
        showToastRes(context, resId);
    }

    public static void showError(Context context, String text) {
        showTyped(context, text, FAILED);
    }

    public static void error(Context context, String text) {
        showTyped(context, text, FAILED);
    }

    public static void showErrorToast(Context context, String text) {
        showTyped(context, text, FAILED);
    }

    public static void showErrorToastRes(Context context, int resId) {
        showTyped(context, textOf(context, resId), FAILED);
    }

    public static void showSuccess(Context context, String text) {
        showTyped(context, text, SUCCEED);
    }

    public static void showSuccess(Context context, int resId) {
        showTyped(context, textOf(context, resId), SUCCEED);
    }

    public static void success(Context context, String text) {
        showTyped(context, text, SUCCEED);
    }

    public static void showSuccessText(Context context, String text) {
        showTyped(context, text, SUCCEED);
    }

    public static void showWarning(Context context, String text) {
        showTyped(context, text, WARNING);
    }

    /**
     * MESSAGE type, giving the default message icon, as showInfoToast does.
     */
    public static void showInfo(Context context, String text) {
        showTyped(context, text, MESSAGE);
    }

    /**
     * The lock or unlock icon for a lock state change.
     */
    public static void showResult(Context context, int resId, boolean isLocked) {
        showStatusToastRes(context, resId, isLocked);
    }
}
