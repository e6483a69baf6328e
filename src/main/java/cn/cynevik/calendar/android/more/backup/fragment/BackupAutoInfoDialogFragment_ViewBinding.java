/*
 * Wires BackupAutoInfoDialogFragment to an inflated layout: the constructor finds bg and circle_bg
 * into the target's fields and sends clicks on the close view to target.close() through a
 * debouncing listener. unbind undoes this exactly once, clearing the fields and the listener.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BackupAutoInfoDialogFragment_ViewBinding implements Unbinder {
    private BackupAutoInfoDialogFragment target;

    private View closeView;

    public BackupAutoInfoDialogFragment_ViewBinding(final BackupAutoInfoDialogFragment target, View source) {
        this.target = target;

        View view;
        target.bgView = Utils.findRequiredView(source, R.id.bg, "field 'bgView'");
        target.circleBg = Utils.findRequiredViewAsType(source, R.id.circle_bg, "field 'circleBg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        BackupAutoInfoDialogFragment target = this.target;
        // A null target marks the binding as already released, so a second unbind fails at once
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgView = null;
        target.circleBg = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
