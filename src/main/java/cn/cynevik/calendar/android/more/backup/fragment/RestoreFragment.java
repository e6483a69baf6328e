/*
 * Restore screen. Tapping choose opens BackupFilesActivity, whose selection comes back as a
 * DataEvent on the main thread; the handler stores backupPath and swaps the choose button for the
 * restore button. Restore asks for confirmation, then restores from that file, reloads app data
 * and posts a RefreshEvent. The EventBus subscription lasts from onActivityCreated to
 * onDestroyView.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.more.backup.activity.BackupFilesActivity;

import app.backup.BackupException;
import app.backup.BackupManager;
import event.DataEvent;
import event.RefreshEvent;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.dialog3.CustomAlertDialog;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;

public class RestoreFragment extends BaseFragment {

    @BindView(R.id.tv_bak_path)
    TextView tvBakPath;
    @BindView(R.id.btn_bak_choose)
    TextView btnBakChoose;
    @BindView(R.id.btn_bak_restore)
    TextView btnBakRestore;

    /**
     * Set only in onBackupFileChooseEvent, which is also where the restore button is made visible.
     */
    private String backupPath;

    private BackupManager backupManager;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated, so no DataEvent reaches this fragment
        // after onDestroyView.
        EventBusHelper.unregisterSafely(this);
    }

    public void showRestoreConfirm() {
        CustomAlertDialog.newBuilder(getActivity())
                .setMessageRes(R.string.restore_confirm_message)
                .setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs only after the user confirms. On BackupException the app data is
                        // not reloaded and no RefreshEvent is posted; only an error toast is
                        // shown.
                        try {
                            backupManager.restore(new File(backupPath));
                            ToastUtils.showSuccessToastRes(getActivity(), R.string.backup_restore_finish);
                            // After a successful restore, app-wide data is reloaded and
                            // RefreshEvent is posted so other screens can pick up the restored
                            // data.
                            WMApplication.getInstance().initAppData();
                            RefreshEvent.post();
                        } catch (BackupException e) {
                            e.printStackTrace();
                            ToastUtils.showFailureToastRes(getActivity(), R.string.error_hint);
                        }
                    }
                })
                .setNegativeButtonRes(R.string.cancel, null)
                .show();
    }

    /**
     * MAIN delivery means views can be updated here directly. BackupFilesFragment posts the event
     * and then finishes, so it arrives while this screen is behind the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackupFileChooseEvent(DataEvent event) {
        // A new event replaces any earlier choice, so restore always uses the most recently picked
        // file.
        this.backupPath = event.getData().getAbsolutePath();
        tvBakPath.setText(getString(R.string.backup_restore_bak_path, backupPath));
        tvBakPath.setVisibility(View.VISIBLE);
        btnBakChoose.setVisibility(View.GONE);
        btnBakRestore.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.restore_data);
        backupManager = new BackupManager(getActivity());
        // Registered only after the views are bound, since the handler writes to them.
        EventBusHelper.registerSafely(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backup_restore;
    }

    @OnClick
    public void onBakChoose() {
        AppUtils.launchActivity(getActivity(), BackupFilesActivity.class);
    }

    @OnClick
    public void onBakRestore() {
        showRestoreConfirm();
    }
}
