/*
 * Drives one runtime permission for an Activity or Fragment host through the request, the
 * follow-up after a denial, and the granted callback. ensurePermission either reports an existing
 * grant or asks the system, optionally after a title/message dialog; the host must forward its
 * onRequestPermissionsResult here. After a first denial, a dialog offers either to ask again or to
 * open the app's settings, depending on whether the system will still prompt. A second denial, or
 * cancelling that dialog, only shows the denied message. The requestPending flag links these
 * steps, and RationaleDisplayer and MessageNotifier make the dialog and the message replaceable.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import cn.cynevik.android.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import app.dialog3.CustomAlertDialog;

/**
 * T is whatever PermissionHost returns. Only Activity and Fragment hosts are acted on; any other
 * host is logged as unknown and nothing happens.
 */
public final class PermissionHelper<T> {

    public static final class Companion {

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
    /**
     * Shared instance built through the marker constructor; Companion declares no other members.
     */
    public static final Companion companion = new Companion(null);
    private final PermissionHost<T> requester;
    private final String permission;
    private final int requestCode;
    /**
     * Message for the follow-up dialog after a denial; RationaleDialogPresenter reads it directly.
     */
    private final String rationaleText;
    /**
     * May be null, in which case ToastMessageNotifier shows nothing.
     */
    private final String deniedMessage;
    /**
     * Optional dialog shown before the first request; when it is null, ensurePermission asks the
     * system straight away.
     */
    private final PermissionRationale rationale;
    private final PermissionDeniedCallback deniedCallback;
    private final PermissionGrantedCallback grantedCallback;
    /**
     * Set to defaults by the constructor. Callers check these two fields for null, so a null value
     * silently skips the dialog or the message.
     */
    private RationaleDisplayer rationaleDisplayer;
    private MessageNotifier messageNotifier;
    /**
     * Set once a denial has led to the follow-up dialog; a later denial while it is set only shows
     * the denied message. ensurePermission and the dialog's cancel path clear it.
     */
    private boolean requestPending;


    public interface MessageNotifier {
        void showMessage(Context context, String toastText);
    }

    public interface PermissionDeniedCallback {
        void onDenied(String permission);
    }

    public interface PermissionGrantedCallback {
        void onGranted(String permission, int requestCode);
    }

    public interface RationaleDisplayer {
        /**
         * The positive listener re-requests or opens settings, and the negative listener clears
         * requestPending and shows the denied message.
         */
        void show2(PermissionHelper<?> helper, Function0<Unit> positiveListener, Function0<Unit> negativeListener);
    }

    public interface PermissionHost<T> {
        T getHostFragment();
    }

    public static final class PermissionRationale {

        private final String title;
        private final String message;

        public PermissionRationale(String title, String message) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(message, "message");
            this.title = title;
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }

        public final String getTitle() {
            return title;
        }
    }

    public static final class RationaleDialogPresenter implements RationaleDisplayer {

        @Override
        public void show2(PermissionHelper<?> helper, final Function0<Unit> positiveListener, final Function0<Unit> negativeListener) {
            Intrinsics.checkNotNullParameter(helper, "helper");
            Intrinsics.checkNotNullParameter(positiveListener, "positiveListener");
            Intrinsics.checkNotNullParameter(negativeListener, "negativeListener");
            Context context = helper.resolveContext();
            // Without a context no dialog appears, so neither listener runs and requestPending
            // stays set.
            if (context == null) {
                return;
            }
            CustomAlertDialog.newBuilder(context)
                    .setDialogTitle("提示")
                    .setMessageText(helper.rationaleText)
                    .setPositiveColor(R.color.colorBlueLight)
                    .setPositiveButton("确定", (dialog, which) -> onPositive(positiveListener, dialog, which))
                    .setNegativeButton("取消", (dialog, which) -> onNegative(negativeListener, dialog, which))
                    .show();
        }

        private static void onPositive(final Function0<Unit> positiveListener, DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(positiveListener, "$positiveListener");
            // The dialog is dismissed before the listener runs, so the system prompt or settings
            // screen is not opened under it.
            dialog.dismiss();
            positiveListener.invoke();
        }

        private static void onNegative(final Function0<Unit> negativeListener, DialogInterface dialog, int which) {
            Intrinsics.checkNotNullParameter(negativeListener, "$negativeListener");
            dialog.dismiss();
            negativeListener.invoke();
        }

    }

    public static final class ToastMessageNotifier implements MessageNotifier {

        @Override
        public void showMessage(Context context, String toastText) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (toastText != null) {
                ToastUtils.showToast(context, toastText);
            }
        }
    }

    /**
     * toastText, rationale and deniedCallback may be null, while the other reference arguments are
     * checked as non-null.
     */
    public PermissionHelper(PermissionHost<T> permissionRequester, String permission, int requestCode, String permissionRationale, String toastText, PermissionRationale rationale, PermissionDeniedCallback deniedCallback, PermissionGrantedCallback grantedListener) {
        Intrinsics.checkNotNullParameter(permissionRequester, "permissionRequester");
        Intrinsics.checkNotNullParameter(permission, "permission");
        Intrinsics.checkNotNullParameter(permissionRationale, "permissionRationale");
        Intrinsics.checkNotNullParameter(grantedListener, "grantedListener");
        this.requester = permissionRequester;
        this.permission = permission;
        this.requestCode = requestCode;
        this.rationaleText = permissionRationale;
        this.deniedMessage = toastText;
        this.rationale = rationale;
        this.deniedCallback = deniedCallback;
        this.grantedCallback = grantedListener;
        this.rationaleDisplayer = new RationaleDialogPresenter();
        this.messageNotifier = new ToastMessageNotifier();
    }

    // Default-argument bridge: mask bits 32 and 64 replace rationale and deniedCallback with null
    public /* synthetic */ PermissionHelper(PermissionHost permissionHost, String permission, int requestCode, String permissionRationale, String toastText, PermissionRationale rationale, PermissionDeniedCallback deniedCallback, PermissionGrantedCallback grantedListener, int mask, DefaultConstructorMarker marker) {
        // The overload below passes mask 64: 64 & 32 is 0, so rationale is kept, and 64 & 64 is
        // nonzero, so deniedCallback becomes null. The marker is not used.
        this(permissionHost, permission, requestCode, permissionRationale, toastText, (mask & 32) != 0 ? null : rationale, (mask & 64) != 0 ? null : deniedCallback, grantedListener);
    }

    public PermissionHelper(PermissionHost<T> permissionRequester, String permission, int requestCode, String permissionRationale, String toastText, PermissionRationale rationale, PermissionGrantedCallback grantedListener) {
        // Denials then skip the denied callback but still run the follow-up dialog and the
        // message.
        this(permissionRequester, permission, requestCode, permissionRationale, toastText, rationale, null, grantedListener, 64, null);
    }

    /**
     * An Activity is its own Context, and a Fragment's context can be null when it is not
     * attached. Callers treat null as "do nothing".
     */
    private final Context resolveContext() {
        T host = requester.getHostFragment();
        if (host instanceof Activity) {
            return (Context) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        return null;
    }

    private final boolean hasPermission() {
        Context context = resolveContext();
        if (context != null) {
            return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // A host that cannot be resolved counts as not granted, so ensurePermission goes on to
        // request.
        Log.e("PermissionHelper2", "Unknown PermissionRequester");
        return false;
    }

    private final void openAppSettings() {
        Context context = resolveContext();
        String packageName2 = context != null ? context.getPackageName() : null;
        if (packageName2 == null) {
            Log.e("PermissionHelper2", "Unknown PermissionRequester");
            return;
        }
        Uri packageUri = Uri.parse("package:" + packageName2);
        // Opens this app's details screen in system settings. NEW_TASK lets the intent start even
        // when the context is not an Activity.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(intent);
    }

    private final void onPermissionDenied() {
        PermissionDeniedCallback deniedCallback = this.deniedCallback;
        if (deniedCallback != null) {
            // Runs on every denial, before the requestPending check, so it fires for first and
            // repeated denials alike.
            deniedCallback.onDenied(permission);
        }
        // Denied again after the rationale was offered: only show the denied message
        if (requestPending) {
            requestPending = false;
            showDeniedMessage();
            return;
        }
        // Set before the dialog so that a denial answering the re-request lands in the branch
        // above and ends the cycle.
        requestPending = true;
        // When this is false after a denial, the user has blocked further prompts (or the host is
        // unknown), so the dialog's OK sends the user to app settings instead of asking again.
        if (shouldShowRationale()) {
            displayRationale(new Function0<Unit>() {
                public Unit invoke() {
                    requestSystemPermission(permission, requestCode);
                    return Unit.INSTANCE;
                }
            });
        } else {
            displayRationale(new Function0<Unit>() {
                public Unit invoke() {
                    openAppSettings();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * The answer arrives in the host's onRequestPermissionsResult, which must call this helper's
     * method with the same requestCode.
     */
    private final void requestSystemPermission(String permission, int requestCode) {
        T host = requester.getHostFragment();
        if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, new String[]{permission}, requestCode);
        } else if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(new String[]{permission}, requestCode);
        } else {
            Log.e("PermissionHelper2", "Unknown PermissionRequester");
        }
    }

    private final boolean shouldShowRationale() {
        T host = requester.getHostFragment();
        if (host instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permission);
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(permission);
        }
        // An unknown host reports false, which selects the settings route in onPermissionDenied.
        Log.e("PermissionHelper2", "Unknown PermissionRequester");
        return false;
    }

    private final void showDeniedMessage() {
        Context context = resolveContext();
        if (context != null) {
            MessageNotifier messageNotifier = this.messageNotifier;
            if (messageNotifier != null) {
                // Both a context and a notifier are needed; the message itself may be null.
                messageNotifier.showMessage(context, deniedMessage);
            }
        }
    }

    private final void launchIntent(Intent intent) {
        Context context = resolveContext();
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the caller's positive action with a fixed negative action that clears requestPending
     * and shows the denied message.
     */
    private final void displayRationale(final Function0<Unit> callback) {
        RationaleDisplayer rationaleDisplayer = this.rationaleDisplayer;
        if (rationaleDisplayer != null) {
            rationaleDisplayer.show2(this, callback, new Function0<Unit>() {
                public Unit invoke() {
                    requestPending = false;
                    showDeniedMessage();
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private final void showRationale(PermissionRationale rationale, final Function0<Unit> callback) {
        Context context = resolveContext();
        if (context != null) {
            CustomAlertDialog.newBuilder(context).setDialogTitle(rationale.getTitle()).setMessageText(rationale.getMessage())
                    .setPositiveButton("确定", (dialog, which) -> invokeCallback(callback)).show();
        }
    }

    private static final void invokeCallback(Function0 callback) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        callback.invoke();
    }

    /**
     * Entry point for each new attempt. It calls back immediately if the permission is already
     * granted and otherwise starts a fresh request cycle.
     */
    public final void ensurePermission() {
        if (hasPermission()) {
            this.grantedCallback.onGranted(permission, requestCode);
            return;
        }
        PermissionRationale rationale = this.rationale;
        if (rationale == null) {
            // Clearing the flag means the first denial of this cycle gets the follow-up dialog
            // rather than only the message.
            requestPending = false;
            requestSystemPermission(permission, requestCode);
        } else {
            showRationale(rationale, new Function0<Unit>() {
                public Unit invoke() {
                    requestPending = false;
                    requestSystemPermission(permission, requestCode);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // Results for other request codes are ignored, so a host can forward every result here.
        if (requestCode != this.requestCode) {
            return;
        }
        // resultIndex and index advance together, so each grant result is read at its
        // permission's index.
        int resultIndex = 0;
        // Example: with permission CAMERA, permissions {CAMERA, MICROPHONE} and results {GRANTED,
        // DENIED}, index 0 matches and reports granted.
        int index = 0;
        int length = permissions.length;
        while (true) {
            if (index >= length) {
                break;
            }
            // Granted only when this permission is listed with PERMISSION_GRANTED.
            // Other listed permissions are ignored.
            if (Intrinsics.areEqual(permissions[index], permission) && grantResults[resultIndex] == PackageManager.PERMISSION_GRANTED) {
                this.grantedCallback.onGranted(this.permission, requestCode);
                return;
            }
            index++;
            resultIndex++;
        }
        // Reached when the arrays are empty, as Android delivers for an interrupted request, or
        // when the permission is absent or not granted.
        onPermissionDenied();
    }

}
