/*
 * Runs fingerprint scans through the platform FingerprintManager on Android M and above while
 * showing a FingerprintDialog, and reports results to a FingerprintCallback. authenticate cancels
 * any earlier scan, creates a new CancellationSignal, shows the dialog and starts the scan. System
 * callbacks dismiss the dialog on a final result and pass retryable ones through onError with
 * dismiss false. Dismissing the dialog cancels the scan, and choosing the password route calls
 * onCancel. release clears the callback, activity and dialog, after which late results are dropped
 * by the null checks.
 */
package app.readlock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.cynevik.assistant.android.more.readlock.fragment.FingerprintDialog;

public class FingerprintAuthHelper {

    private FingerprintManager fingerprintManager;
    private FingerprintCallback callback;
    private FingerprintDialog dialog;
    private CancellationSignal cancelSignal;
    private FragmentActivity fragment;

    /**
     * onError's dismiss flag is true when the scan has ended or no fingerprints are enrolled, and
     * false for a failed match or help text while the scan continues.
     */
    public interface FingerprintCallback {
        void onSuccess();

        void onError(CharSequence msg, boolean dismiss);

        void onCancel();
    }

    /**
     * Below API M fingerprintManager stays null, so hasEnrolledFingerprints and isHardwareDetected
     * return false there. The activity is kept until release.
     */
    public FingerprintAuthHelper(FragmentActivity fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) fragment.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        this.fragment = fragment;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void createDialog() {
        dialog = new FingerprintDialog();
        // onUsePwd only reports onCancel; the scan itself is cancelled through onDismiss.
        dialog.setListener(new FingerprintDialog.FingerprintDialogListener() {
            @Override
            public void onUsePwd() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onDismiss() {
                cancelAuthentication();
            }
        });
    }

    /**
     * Returns early if a FingerprintDialog is already attached under the tag, so repeated calls do
     * not stack dialogs; the attached dialog keeps its earlier usePwdVisible setting.
     */
    private void showDialog(boolean usePwdVisible) {
        if (dialog == null) {
            createDialog();
        }
        FragmentManager manager = fragment.getSupportFragmentManager();
        if (manager.findFragmentByTag("finger_dialog") instanceof FingerprintDialog) {
            return;
        }
        dialog.setUsePwdVisible(usePwdVisible);
        dialog.show(manager, "finger_dialog");
    }

    /**
     * With no enrolled fingerprints, including below API M, the callback gets onError with dismiss
     * true and no dialog is shown; callback must not be null.
     */
    public void authenticate(boolean usePwdVisible, FingerprintCallback callback) {
        if (!hasEnrolledFingerprints()) {
            callback.onError("no fingerprints", true);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            // Cancels the previous scan before replacing cancelSignal, so its late error fails the
            // signal check below and is ignored.
            cancelAuthentication();
            final CancellationSignal signal = new CancellationSignal();
            cancelSignal = signal;
            showDialog(usePwdVisible);
            fingerprintManager.authenticate(null, cancelSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // An error from a scan that has since been replaced is ignored.
                            if (cancelSignal != signal) {
                                return;
                            }
                            // Clearing the signal marks the scan as finished, so a later
                            // cancelAuthentication does nothing.
                            cancelSignal = null;
                            if (FingerprintAuthHelper.this.callback == null) {
                                return;
                            }
                            dismissDialog();
                            FingerprintAuthHelper.this.callback.onError(errString, true);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A non-matching finger does not end the scan: the dialog stays open
                            // and the caller gets an empty message with dismiss false.
                            if (FingerprintAuthHelper.this.callback == null) {
                                return;
                            }
                            FingerprintAuthHelper.this.callback.onError("", false);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            if (FingerprintAuthHelper.this.callback == null) {
                                return;
                            }
                            FingerprintAuthHelper.this.callback.onError(helpString, false);
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            // Clears the signal because the scan is complete.
                            cancelSignal = null;
                            if (FingerprintAuthHelper.this.callback == null) {
                                return;
                            }
                            dismissDialog();
                            FingerprintAuthHelper.this.callback.onSuccess();
                        }
                    }, null);
        }
    }

    /**
     * Does nothing when no scan is pending or the scan is already cancelled.
     */
    public void cancelAuthentication() {
        if (cancelSignal != null && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
        }
    }

    /**
     * Clears the callback before cancelling so later results are ignored. authenticate must not be
     * called after release, because showDialog needs the activity.
     */
    public void release() {
        this.callback = null;
        cancelAuthentication();
        this.fragment = null;
        this.dialog = null;
    }

    public boolean hasEnrolledFingerprints() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isHardwareDetected() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }
}
