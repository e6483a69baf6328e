/*
 * Binds RestoreFragment on top of the base fragment binding. tv_bak_path is found into a field,
 * and the choose and restore buttons are each stored in a field and wired, through debouncing
 * listeners, to onBakChoose and onBakRestore. Both clicked views are kept so unbind can detach
 * their listeners. unbind clears the three fields and both listeners, then calls the base unbind,
 * and throws if it is called again.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RestoreFragment_ViewBinding extends BaseFragment_ViewBinding {

    private RestoreFragment target;

    private View chooseView;

    private View restoreView;

    public RestoreFragment_ViewBinding(final RestoreFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.tvBakPath = Utils.findRequiredViewAsType(source, R.id.tv_bak_path, "field 'tvBakPath'", TextView.class);
        // The same view is reused for the field and the click handler, and castView checks that it
        // is a TextView.
        view = Utils.findRequiredView(source, R.id.btn_bak_choose, "field 'btnBakChoose' and method 'onBakChoose'");
        target.btnBakChoose = Utils.castView(view, R.id.btn_bak_choose, "field 'btnBakChoose'", TextView.class);
        chooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBakChoose();
            }
        });
        // Reuses the local variable for the restore button; chooseView already holds the first
        // button, so nothing is lost.
        view = Utils.findRequiredView(source, R.id.btn_bak_restore, "field 'btnBakRestore' and method 'onBakRestore'");
        target.btnBakRestore = Utils.castView(view, R.id.btn_bak_restore, "field 'btnBakRestore'", TextView.class);
        restoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBakRestore();
            }
        });
    }

    @Override
    public void unbind() {
        RestoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBakPath = null;
        target.btnBakChoose = null;
        target.btnBakRestore = null;

        // Listeners are removed before the references are dropped, so neither button can reach the
        // fragment after unbind.
        chooseView.setOnClickListener(null);
        chooseView = null;
        restoreView.setOnClickListener(null);
        restoreView = null;

        super.unbind();
    }
}
