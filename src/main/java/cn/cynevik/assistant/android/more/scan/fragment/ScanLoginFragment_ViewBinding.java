/*
 * Binds the scan-login fragment's avatar and name views and attaches debounced click listeners
 * that route the confirm and cancel buttons to onConfirmClick and onCancelClick. All four views
 * are required, so a layout missing any of them fails at bind time. unbind clears the fields and
 * listeners once and throws if called again.
 */
package cn.cynevik.assistant.android.more.scan.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScanLoginFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ScanLoginFragment target;

    /**
     * view7 holds the confirm button and view8 the cancel button, kept only so unbind can remove
     * their listeners.
     */
    private View view7;
    private View view8;

    public ScanLoginFragment_ViewBinding(final ScanLoginFragment target, View source) {
        super(target, source);

        this.target = target;

        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
        view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        view8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        ScanLoginFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivUserAvatar = null;
        target.tvUserName = null;

        // Listeners are removed without null checks because both buttons were required at bind
        // time. These references are therefore set until this first unbind.
        view7.setOnClickListener(null);
        view7 = null;
        view8.setOnClickListener(null);
        view8 = null;

        super.unbind();
    }
}
