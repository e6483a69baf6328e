/*
 * Binds the password-setting fragment's input fields and wires an optional forgot-password view to
 * the fragment's onForgotPwdClick handler. The constructor runs once against the inflated layout.
 * unbind reverses every field assignment and detaches the listener. A binding can be unbound only
 * once, because the first call clears target and a second call throws.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReadLockSettingPwdFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ReadLockSettingPwdFragment target;
    private View forgotPwdClickView;

    public ReadLockSettingPwdFragment_ViewBinding(final ReadLockSettingPwdFragment target, View source) {
        super(target, source);

        this.target = target;

        // The old-password field is looked up as optional, so a layout without it leaves etPwdOld
        // null instead of failing. The other three fields are required and fail the binding if
        // absent.
        target.etPwdOld = Utils.findOptionalViewAsType(source, R.id.et_pwd_old, "field 'etPwdOld'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.etPwd2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'etPwd2'", EditText.class);
        target.etPwdTip = Utils.findRequiredViewAsType(source, R.id.et_pwd_tip, "field 'etPwdTip'", EditText.class);
        View view;
        // findViewById can return null here. The listener is attached and remembered in
        // forgotPwdClickView only when the view exists, which is why unbind checks that field
        // before detaching.
        view = source.findViewById(R.id.forgot_pwd);
        target.forgotPwdView = view;
        if (view != null) {
            forgotPwdClickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onForgotPwdClick();
                }
            });
        }
    }

    @Override
    public void unbind() {
        ReadLockSettingPwdFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind throw instead of silently
        // repeating the cleanup.
        this.target = null;

        target.etPwdOld = null;
        target.etPwd = null;
        target.etPwd2 = null;
        target.etPwdTip = null;
        target.forgotPwdView = null;

        if (forgotPwdClickView != null) {
            forgotPwdClickView.setOnClickListener(null);
            forgotPwdClickView = null;
        }

        super.unbind();
    }
}
