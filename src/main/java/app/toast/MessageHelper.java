/*
 * showResult needs the Context that LoadingDialog.dismiss returns, and when that is null no toast
 * is shown.
 */
package app.toast;

import android.content.Context;

import app.loading.LoadingDialog;
import app.util.ToastUtils;

/**
 * Ends a task's loading dialog with a success or error toast.
 */
public final class MessageHelper {

    private MessageHelper() {
    }

    public static void showResult(String message, Toaster.Status status) {
        Context context = LoadingDialog.dismiss();
        if (context == null) {
            return;
        }
        // Every status but SUCCESS, null included, shows the error toast.
        if (status == Toaster.Status.SUCCESS) {
            ToastUtils.showSuccessToast(context, message);
        } else {
            ToastUtils.showErrorToast(context, message);
        }
    }
}
