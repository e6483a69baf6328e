/*
 * Binds FingerprintDialog's two views from the given root and routes clicks on tv_use_pwd through
 * a DebouncedClickListener to onUsePwdClick. unbind undoes both and may run only once.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.view.View;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class FingerprintDialog_ViewBinding implements Unbinder {
    private FingerprintDialog target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View view0;

    public FingerprintDialog_ViewBinding(FingerprintDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, so the layout must contain
        // both ids.
        target.bgView = Utils.findRequiredView(source, R.WidgetViewIds.bg, "field 'bgView'");
        view = Utils.findRequiredView(source, R.WidgetViewIds.tv_use_pwd, "field 'tv_use_pwd' and method 'onUsePwdClick'");
        target.tv_use_pwd = view;
        view0 = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onUsePwdClick();
            }
        });
    }

    @Override
    public void unbind() {
        FingerprintDialog target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgView = null;
        target.tv_use_pwd = null;

        // Removing the listener also drops the anonymous listener's hold on target.
        view0.setOnClickListener(null);
        view0 = null;
    }
}
