/*
 * Shows a non-cancellable dialog that offers an app update, then downloads the new package and
 * opens the system installer. show validates the data and passes it in the arguments.
 * onCreateDialog inflates and wires the views, and onActivityCreated fills them, so updateInfo is
 * set only from that point on. Either update button starts a download guarded by a process-wide
 * flag, with progress reported through a notification fed by ProgressManager. On success the file
 * is renamed and the installer is opened on the main thread.
 */
package app.homecard;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.activity.ActivityStack;
import app.prefs.AppSettings;
import app.progress2.ProgressListener;
import app.progress2.ProgressManager;
import app.upload.DownloadListener;
import app.upload.SyncOssUploader;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateVersionDialog extends DialogFragment {

    /**
     * Static so it spans dialog instances: a second tap or a new dialog while a download runs only
     * shows the toast.
     */
    private static final AtomicBoolean downloading = new AtomicBoolean();
    private SyncCheckVersionResult.DataBean updateInfo;
    private TextView versionNameView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView updateButton;
    private TextView forceUpdateButton;
    /**
     * Shared by the progress notifications and the cancel calls in finishDownload, so both address
     * the same notification.
     */
    private final int notificationId = 99;
    private NotificationManager notificationManager = null;
    private NotificationManagerCompat notificationManagerCompat = null;
    private NotificationCompat.Builder notificationBuilder;

    private void startDownload() {
        // The toast appears before the guard, so it is shown even when a download is already
        // running.
        ToastUtils.showToast(getActivity(), "正在下载...");
        if (downloading.get()) {
            return;
        }
        downloading.set(true);
        File publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        publicDownloadDir.mkdirs();
        // Downloaded under a temporary suffix and renamed once complete.
        File apkFile = new File(publicDownloadDir, updateInfo.getApkName() + ".downloading");
        if (apkFile.exists()) {
            // A leftover partial file from an earlier attempt is removed so the download starts
            // from an empty file.
            apkFile.delete();
        }
        showDownloadNotification();
        SyncOssUploader.getInstance().download(updateInfo.getLatest_url(), apkFile, new DownloadListener() {
            // Progress is shown through the ProgressManager listener registered in
            // showDownloadNotification, not here.
            @Override
            public void onProgress(String url, int progress) {
            }

            // Cleanup shared by success and error. It clears the guard so a new download can start
            // and removes the progress notification from whichever manager was created.
            private void finishDownload() {
                downloading.set(false);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                if (notificationManagerCompat != null) {
                    notificationManagerCompat.cancel(notificationId);
                }
            }

            @Override
            public void onSuccess(String url, File downloadFile) {
                finishDownload();
                // Strips the temporary suffix, so app.apk.downloading becomes app.apk. An existing
                // file of that name is deleted first so the rename can succeed.
                File realFile = new File(downloadFile.getParentFile(), downloadFile.getName().replace(".downloading", ""));
                if (realFile.exists()) {
                    realFile.delete();
                }
                boolean renameSuccess = downloadFile.renameTo(realFile);
                // If the rename fails, no message is shown and the installer is not started.
                if (renameSuccess) {
                    // Posting to the main looper puts the toast and the installer launch on the UI
                    // thread, whatever thread delivered the callback.
                    new Handler(Looper.getMainLooper()).post(() -> onDownloadComplete(realFile));
                }
            }

            private void onDownloadComplete(File apkFile) {
                // The top activity is used because this dialog may already be dismissed;
                // onUpdateClick dismisses it before downloading.
                ToastUtils.showSuccessToast(ActivityStack.getTopActivity(), "下载完成");
                installApk(apkFile);
            }

            @Override
            public void onError(Throwable t) {
                finishDownload();
                new Handler(Looper.getMainLooper()).post(() -> showDownloadFailed());
            }

            private static void showDownloadFailed() {
                ToastUtils.showFailureToast(ActivityStack.getTopActivity(), "下载失败");
            }
        });
    }

    private void bindViews(View view) {
        versionNameView = view.findViewById(R.id.tv_version_name);
        messageView = view.findViewById(R.id.tv_update_message);
        cancelButton = view.findViewById(R.id.tv_cancel);
        updateButton = view.findViewById(R.id.tv_update);
        forceUpdateButton = view.findViewById(R.id.tv_force_update);
    }

    /**
     * From Android N on, the file is shared with the installer as a content URI from the app's
     * FileProvider, and the read-grant flag lets the installer open it. Older versions take a
     * plain file URI.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(
                    WMApplication.getInstance(), "cn.cynevik.android.fileprovider", apkFile);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Started from the application context, which is why NEW_TASK is added.
        WMApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    private void onCancelClick(View view) {
        new AppSettings(getActivity()).ignoreVersion(updateInfo.getLatest_version());
        dismiss();
    }

    /**
     * Calls ignoreVersion as the cancel path does, then dismisses before the download begins.
     */
    private void onUpdateClick(View view) {
        new AppSettings(getActivity()).ignoreVersion(updateInfo.getLatest_version());
        dismiss();
        startDownload();
    }

    public static void show(FragmentManager manager, SyncCheckVersionResult.DataBean model) {
        // A null model or an empty version shows nothing.
        if (model == null || TextUtils.isEmpty(model.getLatest_version())) {
            return;
        }
        UpdateVersionDialog dialog = new UpdateVersionDialog();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        dialog.setArguments(args);
        dialog.show(manager, "update_version");
    }

    private void showDownloadNotification() {
        // Exactly one manager is created per call: the platform one from O on, the compat one
        // below it. The progress callback and finishDownload check both for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager)
                    WMApplication.getInstance().getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
        } else {
            notificationManagerCompat = NotificationManagerCompat.from(WMApplication.getInstance().getApplicationContext());
        }
        // Starts at 0% on a 0 to 100 bar. Nothing is posted here; the notification first appears
        // on the first progress callback.
        notificationBuilder = new NotificationCompat.Builder(requireActivity(), "124")
                .setContentTitle("正在下载新版本")
                .setContentText("0%")
                .setContentIntent(null)
                .setSmallIcon(R.drawable.notification_small_icon_alpha)
                .setProgress(100, 0, false).setAutoCancel(false).setDefaults(8);

        // Progress is matched by download URL, so this must be the same URL that startDownload
        // passes to the downloader.
        ProgressManager.registerListener(updateInfo.getLatest_url(), new ProgressListener() {
            @Override
            public void onProgress(String url, boolean isDownloading, int progress, long totalBytes, long downloadedBytes) {
                notificationBuilder.setContentText(progress + "%");
                notificationBuilder.setProgress(100, progress, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (notificationManager != null) {
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                } else {
                    // Below O, updates are skipped while notifications are disabled for the app.
                    if (notificationManagerCompat != null &&
                            notificationManagerCompat.areNotificationsEnabled()) {
                        notificationManagerCompat.notify(notificationId, notificationBuilder.build());
                    }
                }
            }
        });
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        updateButton.setOnClickListener(view -> onUpdateClick(view));
        forceUpdateButton.setOnClickListener(view -> onForceUpdateClick(view));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogContent = inflater.inflate(R.layout.fragment_update_version_dialog, null);
        bindViews(dialogContent);
        // Listeners are wired here, before onActivityCreated sets updateInfo; the click handlers
        // read updateInfo only when they run.
        bindListeners();
        builder.setView(dialogContent);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog, so the user must choose a button.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, updateInfo stays null and the views keep their layout defaults.
        if (getArguments() == null) {
            return;
        }
        setCancelable(false);
        updateInfo = getArguments().getParcelable("model");
        String versionName = "v" + updateInfo.getLatest_version();
        versionNameView.setText(versionName);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(updateInfo.getLatest_changelog());
        // A forced update shows only the force button, which starts the download without
        // dismissing the dialog or ignoring the version.
        if (updateInfo.isForced()) {
            cancelButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            forceUpdateButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
            forceUpdateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void onForceUpdateClick(View view) {
        startDownload();
    }
}
