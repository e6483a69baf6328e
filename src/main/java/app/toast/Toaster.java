package app.toast;

import app.loading.LoadingDialog;

/**
 * Shows the attached loading dialog while a task runs; MessageHelper reports how it ended.
 */
public final class Toaster {

    /** How a task ended. */
    public enum Status {
        SUCCESS,
        ERROR
    }

    private Toaster() {
    }

    public static void showLoading(String message) {
        LoadingDialog.show(message);
    }
}
