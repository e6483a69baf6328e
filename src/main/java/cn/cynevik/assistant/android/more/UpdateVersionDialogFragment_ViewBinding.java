package cn.cynevik.assistant.android.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import z0.ClickListener;
import z0.ViewFinder;

public class UpdateVersionDialogFragment_ViewBinding implements Unbinder {
    private UpdateVersionDialogFragment target;

    private View laterView;

    private View forcedView;

    private View confirmView;

    public UpdateVersionDialogFragment_ViewBinding(final UpdateVersionDialogFragment target, View source) {
        this.target = target;

        View view;
        target.tvVersion = ViewFinder.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'",
            TextView.class);
        target.tvVersionDesc = ViewFinder.findRequiredViewAsType(source, R.id.tv_version_desc, "field 'tvVersionDesc'",
            TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.btn_later, "field 'btnLater' and method 'close'");
        target.btnLater = ViewFinder.castView(view, R.id.btn_later, "field 'btnLater'", TextView.class);
        laterView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method " + "'confirmClick'");
        target.btnConfirm = ViewFinder.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmClick();
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.btn_forced, "field 'btnForced' and method " + "'forcedClick'");
        target.btnForced = ViewFinder.castView(view, R.id.btn_forced, "field 'btnForced'", TextView.class);
        forcedView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View v) {
                target.forcedClick();
            }
        });
    }

    @Override
    public void unbind() {
        UpdateVersionDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVersion = null;
        target.tvVersionDesc = null;
        target.btnLater = null;
        target.btnConfirm = null;
        target.btnForced = null;

        laterView.setOnClickListener(null);
        laterView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        forcedView.setOnClickListener(null);
        forcedView = null;
    }
}
