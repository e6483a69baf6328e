/*
 * Offers an app update in a dialog: show packs version data into arguments, and onActivityCreated
 * fills in the version label and a scrollable changelog, then shows either the later and update
 * buttons or a single forced button. The update and forced buttons start downloading the APK into
 * the public Downloads directory under a ".downloading" name, with a progress notification driven
 * by ProgressManager callbacks. On success the file is renamed and an install intent is started on
 * the main thread. A static AtomicBoolean shared by all instances stops a second download from
 * starting; DownloadListener.onProgress clears it and cancels the notification.
 */
package cn.cynevik.assistant.android.more;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class UpdateVersionDialogFragment extends DialogFragment {

    /**
     * Static so it survives the dialog itself; confirmClick dismisses the dialog before the
     * download starts.
     */
    private static AtomicBoolean downloadInProgress = new AtomicBoolean();

    /**
     * The same id is used for every notify and cancel, so progress updates replace one
     * notification rather than stacking.
     */
    private final int notificationId = 99;

    private NotificationManager notificationManager = null;

    private NotificationManagerCompat notificationManagerCompat = null;

    @BindView(R.id.tv_update)
    TextView btnConfirm;

    @BindView(R.id.tv_force_update)
    TextView btnForced;

    @BindView(R.id.tv_cancel)
    TextView btnLater;

    @BindView(R.id.tv_version_name)
    TextView tvVersion;

    @BindView(R.id.tv_update_message)
    TextView tvVersionDesc;

    private NotificationCompat.Builder notificationBuilder;

    private SyncCheckVersionResult.DataBean versionData;

    /**
     * On Android O and later the platform NotificationManager is used, otherwise the compat
     * manager; each call sets only one of the two fields. The progress maximum is 100, so the
     * percent maps directly, e.g. 42 gives text "42%" and a bar at 42 of 100.
     */
    private void showDownloadNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = (NotificationManager) WMApplication.getInstance().getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        } else {
            notificationManagerCompat = NotificationManagerCompat.from(WMApplication.getInstance().getApplicationContext());
        }
        notificationBuilder = new NotificationCompat.Builder(getActivity(), "124").setContentTitle("正在下载新版本").setContentText("0%")
            .setContentIntent(null)
            .setSmallIcon(R.mipmap.notification_small_icon_alpha)
            .setProgress(100, 0, false)
            .setAutoCancel(false)
            .setDefaults(8);

        // The listener is keyed by the same latest URL that startDownload passes to the
        // downloader.
        ProgressManager.registerListener(versionData.getLatest_url(), new ProgressListener() {
            @Override
            public void onProgress(String url, boolean completed, int percent, long downloadedBytes, long totalBytes) {

                notificationBuilder.setContentText(percent + "%");
                notificationBuilder.setProgress(100, percent, false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (notificationManager != null) {
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }
                } else {
                    if (notificationManagerCompat != null) {
                        notificationManagerCompat.notify(notificationId, notificationBuilder.build());
                    }
                }
            }
        });
    }

    private void startDownload() {
        ToastUtils.show(getActivity(), "正在下载...");
        // Returns early while a download is running; the flag is cleared only in the download
        // listener's onProgress.
        if (downloadInProgress.get()) {
            return;
        }
        downloadInProgress.set(true);
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadDir.mkdirs();
        // Keeps only the last path segment of the APK name, e.g. "dir/app.apk" becomes "app.apk";
        // a null name becomes the text "null".
        String apkFileName = new File(String.valueOf(versionData.getApkName())).getName();
        File pendingApk = new File(downloadDir, apkFileName + ".downloading");
        // A partial file left from an earlier attempt is removed so the download writes a fresh
        // file.
        if (pendingApk.exists()) {
            pendingApk.delete();
        }

        showDownloadNotification();

        SyncOssUploader.getInstance().download(versionData.getLatest_url(), pendingApk, new DownloadListener() {
            @Override
            public void onSuccess(String url, File file) {
                // Strips the suffix to get the final name, e.g. "app.apk.downloading" becomes
                // "app.apk"; an existing file of that name is deleted first so the rename has a
                // free target.
                File currentApk = new File(file.getParentFile(), file.getName().replace(".downloading", ""));
                if (currentApk.exists()) {
                    currentApk.delete();
                }
                // Installs only if the rename succeeded, and posts to the main looper because the
                // toast and activity start belong on the UI thread.
                if (file.renameTo(currentApk)) new Handler(Looper.getMainLooper()).post(() -> openDownloadedFile(currentApk));
            }

            private void openDownloadedFile(File currentApk) {
                ToastUtils.success(WMApplication.getInstance(), "下载完成");
                installApk(currentApk);
            }

            private static void showDownloadFailed() {
                ToastUtils.error(WMApplication.getInstance(), "下载失败");
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are posted to the main looper so the toast is shown from the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> showDownloadFailed());
            }

            // Clears the in-progress flag so a later click can download again, and cancels the
            // notification on whichever manager was set.
            @Override
            public void onProgress(String url, int statusCode) {
                downloadInProgress.set(false);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                if (notificationManagerCompat != null) {
                    notificationManagerCompat.cancel(notificationId);
                }
            }
        });
    }

    /**
     * From Android N on, the file is exposed through a FileProvider content URI with the given
     * authority, and earlier versions use a file URI. NEW_TASK is needed because the activity is
     * started from the application context, and the read grant lets the installer open the content
     * URI.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(WMApplication.getInstance(), "cn.cynevik.android.fileprovider", apkFile);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        WMApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Passes the latest version to AppSettings.ignoreVersion and dismisses; confirmClick does the
     * same before downloading, while forcedClick downloads without it.
     */
    @OnClick
    public void close() {
        new AppSettings(getActivity()).ignoreVersion(versionData.getLatest_version());
        dismiss();
    }

    @OnClick
    public void confirmClick() {
        new AppSettings(getActivity()).ignoreVersion(versionData.getLatest_version());
        dismiss();
        startDownload();
    }

    /**
     * The dialog is neither cancelable nor closed by outside touches, so only its buttons dismiss
     * it. ButterKnife binds the fields here, before onActivityCreated uses them.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_update_version_dialog, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * getDialog is already set because DialogFragment builds the dialog before onCreateView; a
     * transparent window lets the layout's own background show.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // versionData is assigned only here; show always supplies arguments, and startDownload and
        // the click handlers depend on this value.
        if (getArguments() != null) {
            setCancelable(false);
            versionData = getArguments().getParcelable("model");
            String version = "最新版本v" + versionData.getLatest_version();
            tvVersion.setText(version);
            tvVersionDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvVersionDesc.setText(versionData.getLatest_changelog());
            // A forced update leaves only the forced button, so the user cannot skip or postpone
            // it.
            if (versionData.isForced()) {
                btnLater.setVisibility(View.GONE);
                btnConfirm.setVisibility(View.GONE);
                btnForced.setVisibility(View.VISIBLE);
            } else {
                btnLater.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                btnForced.setVisibility(View.GONE);
            }
        }
    }

    @OnClick
    public void forcedClick() {
        startDownload();
    }

    /**
     * Shows nothing for null data or an empty latest version; otherwise the fragment is added
     * under the tag "update_version".
     */
    public static void show(FragmentManager fm, SyncCheckVersionResult.DataBean versionData) {
        if (versionData == null) return;
        if (TextUtils.isEmpty(versionData.getLatest_version())) return;

        UpdateVersionDialogFragment fragment = new UpdateVersionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", versionData);
        fragment.setArguments(bundle);
        fragment.show(fm, "update_version");
    }

}
