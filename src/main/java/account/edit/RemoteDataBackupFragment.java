/*
 * Lays out a data-backup screen with a local backup trigger and fields for a WebDAV host, account
 * and password. Views are bound in onViewCreated, and their click listeners are attached in
 * onActivityCreated, which runs later. The local trigger's listener has an empty body.
 */
package account.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.text.StringsKt;

public final class RemoteDataBackupFragment extends BaseFragment {

    private TextView tvLocalBackupStart;
    private TextView tvWebdavBackupStart;
    private EditText etWebdavHost;
    private EditText etWebdavAccount;
    private EditText etWebdavPwd;

    /**
     * Returns null from the base class's title-bar hook. The title text is still set through
     * setTitleTextRes in onActivityCreated.
     */
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remote_data_backup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.settings_item_data_backup);
        // This listener has an empty body, so a tap on the local backup trigger changes nothing.
        tvLocalBackupStart.setOnClickListener(v -> {
        });
        // Reads the WebDAV inputs; the values are not used yet.
        tvWebdavBackupStart.setOnClickListener(v -> {
            // Host and account go through StringsKt.trim, while the password is read exactly as typed.
            String host = StringsKt.trim(etWebdavHost.getText().toString()).toString();
            String account = StringsKt.trim(etWebdavAccount.getText().toString()).toString();
            String pwd = etWebdavPwd.getText().toString();
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view must exist in the layout, because the listeners below use these fields
        // without null checks.
        tvLocalBackupStart = findViewByIdNoNull(R.id.tv_local_backup_start);
        tvWebdavBackupStart = findViewByIdNoNull(R.id.tv_webdav_backup_start);
        etWebdavHost = findViewByIdNoNull(R.id.et_webdav_host);
        etWebdavAccount = findViewByIdNoNull(R.id.et_webdav_account);
        etWebdavPwd = findViewByIdNoNull(R.id.et_webdav_pwd);
    }
}
