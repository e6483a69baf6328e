/*
 * Binds BackupFragment's views on top of the base fragment binding: two labels are found by id,
 * and btn_backup is both stored in btnBackup and wired so that clicks call onBackup through a
 * debouncing listener. unbind clears the three fields and the click listener, then calls the base
 * unbind. A second unbind throws because target has already been set to null.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BackupFragment_ViewBinding extends BaseFragment_ViewBinding {

    private BackupFragment target;

    private View backupView;

    public BackupFragment_ViewBinding(final BackupFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvLastBakTime = Utils.findRequiredViewAsType(source, R.id.tv_last_bak_time, "field 'tvLastBakTime'", TextView.class);
        target.tvBakPath = Utils.findRequiredViewAsType(source, R.id.tv_bak_path, "field 'tvBakPath'", TextView.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_backup, "field 'btnBackup' and method 'onBackup'");
        target.btnBackup = Utils.castView(view, R.id.btn_backup, "field 'btnBackup'", TextView.class);
        backupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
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

        backupView.setOnClickListener(null);
        backupView = null;

        super.unbind();
    }
}
