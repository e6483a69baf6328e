package cn.cynevik.calendar.android.more.backup.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.b_2;
import app.click.c_2;

public class BackupFragment_ViewBinding extends BaseFragment_ViewBinding {

    private BackupFragment target;

    private View backupView;

    public BackupFragment_ViewBinding(final BackupFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvLastBakTime = c_2.e(source, R.id.tv_last_bak_time, "field 'tvLastBakTime'", TextView.class);
        target.tvBakPath = c_2.e(source, R.id.tv_bak_path, "field 'tvBakPath'", TextView.class);
        // The btn_backup view is looked up once. It serves both as the btnBackup field and as the
        // click target for onBackup.
        view = c_2.d(source, R.id.btn_backup, "field 'btnBackup' and method 'onBackup'");
        target.btnBackup = c_2.b(view, R.id.btn_backup, "field 'btnBackup'", TextView.class);
        backupView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View clicked) {
                target.onBackup();
            }
        });
    }

    @Override
    public void unbind() {
        BackupFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLastBakTime = null;
        target.tvBakPath = null;
        target.btnBackup = null;

        // Removing the listener and the held view drops this binding's last references to the
        // fragment.
        backupView.setOnClickListener(null);
        backupView = null;

        super.unbind();
    }
}
