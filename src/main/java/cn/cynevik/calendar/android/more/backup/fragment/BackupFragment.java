/*
 * Manual backup screen. onCreate builds a PermissionHelper for writing external storage, the
 * backup button asks it to ensure that permission, and the grant callback runs performBackup,
 * which backs up and refreshes the labels. updateBackupInfo fills the time and path labels from
 * BackupManager's last-backup entry. Results from the system permission dialog are passed on to
 * the helper so it can call back. permissionRequester exists from onCreate on, and backupManager
 * from onActivityCreated on.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import app.backup.BackupException;
import app.backup.BackupManager;
import app.filecache.CacheEntry;

import java.util.Date;

import app.util.DateUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

public class BackupFragment extends BaseFragment implements PermissionHelper.PermissionHost {

    private PermissionHelper<Fragment> permissionRequester;

    @BindView(R.id.tv_last_bak_time)
    TextView tvLastBakTime;
    @BindView(R.id.tv_bak_path)
    TextView tvBakPath;
    @BindView(R.id.btn_backup)
    TextView btnBackup;

    private BackupManager backupManager;

    private void performBackup() {
        try {
            // On success the labels are refreshed before the toast, so the new backup time shows.
            // On BackupException only the failure toast appears, and the labels stay unchanged.
            backupManager.backup(false);
            updateBackupInfo();
            ToastUtils.showSuccessToastRes(getActivity(), R.string.backup_finish);
        } catch (BackupException e) {
            e.printStackTrace();
            ToastUtils.showFailureToast(getActivity(), "备份失败");
        }

    }

    private void updateBackupInfo() {
        CacheEntry cacheEntry = backupManager.getLastBackupInfo();
        if (cacheEntry != null) {
            // The date pattern comes from a string resource, and the entry's timestamp is passed
            // to Date as milliseconds since the epoch.
            String timeStr = DateUtils.newDateFormat(getString(R.string.backup_last_info_format)).format(new Date(cacheEntry.getTimestamp()));
            tvLastBakTime.setText(timeStr);
            // The shown path joins the user backup directory and the entry's relative path as
            // plain strings.
            tvBakPath.setText(getString(R.string.backup_path_text, backupManager.getUserBackupDir() + cacheEntry.getPath()));
        } else {
            // With no backup yet, the time label keeps its layout text and the path label shows
            // the backup root.
            tvBakPath.setText(getString(R.string.backup_path_text, backupManager.getBackupRoot()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this call the helper never learns the outcome, and the grant callback would not
        // run.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.backup_data);
        backupManager = new BackupManager(getActivity());
        updateBackupInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_backup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, so the helper is ready before the backup button can
        // be clicked.
        requestStoragePermission();
    }

    @OnClick
    public void onBackup() {
        permissionRequester.ensurePermission();
    }

    private void requestStoragePermission() {
        // Request code 1 identifies this request. The texts form the prompt, the denial message
        // and the rationale shown to the user, and the last argument is called on grant.
        permissionRequester = new PermissionHelper<>(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                1,
                "\"数据备份\"功能需要存储器权限，是否授予星记存储器权限？",
                "无存储器权限",
                new PermissionHelper.PermissionRationale(
                        "星记将会用到您的存储权限",
                        "用于本地自动/手动备份数据、恢复数据。"
                ),
                null,
                this::onStoragePermissionGranted
        );
    }

    /**
     * Both arguments are ignored; any grant leads straight to a backup.
     */
    private void onStoragePermissionGranted(String permission, int requestCode) {
        performBackup();
    }

    @Override
    public Fragment getHostFragment() {
        return this;
    }
}
