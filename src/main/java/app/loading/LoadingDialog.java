package app.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog of the screen running a long task: attach binds it to that screen,
 * {@code Toaster.showLoading} shows it and {@code MessageHelper.showResult} closes it.
 */
public final class LoadingDialog {

    private static ProgressDialog dialog;

    private LoadingDialog() {
    }

    /** Binds the dialog to a new screen, closing one left open on another. */
    public static void attach(Context context) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public static void show(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
            dialog.show();
        }
    }

    /** Closes the dialog and returns the screen it was on, or null when none was attached. */
    public static Context dismiss() {
        if (dialog == null) {
            return null;
        }
        Context context = dialog.getContext();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        return context;
    }
}
