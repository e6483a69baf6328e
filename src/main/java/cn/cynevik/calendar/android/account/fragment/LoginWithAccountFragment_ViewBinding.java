/*
 * Binds LoginWithAccountFragment's two input fields, login button and password-visibility toggle
 * into its fields, and hooks six views to its click methods through debouncing listeners. The
 * constructor and unbind mirror each other: every field set on the fragment is nulled and every
 * listener attached is removed. The base binding is set up first and torn down last.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginWithAccountFragment_ViewBinding extends BaseFragment_ViewBinding {

    private LoginWithAccountFragment target;

    private View loginBtnView;

    private View pwdVisibleView;

    private View registerView;

    private View forgotView;

    private View unloginView;

    private View socialLoginView;

    public LoginWithAccountFragment_ViewBinding(final LoginWithAccountFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.inputAccount = Utils.findRequiredViewAsType(source, R.id.input_account, "field 'inputAccount'", EditText.class);
        target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", EditText.class);
        // The login button and the visibility toggle are both a field and a click target, so one
        // lookup feeds both castView, which checks the view's type, and the listener.
        view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'login'");
        target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", TextView.class);
        loginBtnView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on login does not
        // call login() twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.input_password_visible, "field 'inputPwdVisible' and method 'onPwdVisibleClick'");
        target.inputPwdVisible = Utils.castView(view, R.id.input_password_visible, "field 'inputPwdVisible'", ImageView.class);
        pwdVisibleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPwdVisibleClick();
            }
        });
        // The register, forgot, unlogin and social-login labels are click-only and have no
        // fragment field. Their views are kept only so unbind can detach the listeners.
        view = Utils.findRequiredView(source, R.id.label_register, "method 'registerEmail'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.registerEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.label_forgot, "method 'findPassword'");
        forgotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.findPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.label_unlogin, "method 'onUnLoginClick'");
        unloginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.label_social_login, "method 'onSocialLoginClick'");
        socialLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSocialLoginClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the fragment's fields be nulled after this.target is
        // cleared; a repeated unbind throws IllegalStateException.
        LoginWithAccountFragment target = this.target;
        if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputAccount = null;
        target.inputPassword = null;
        target.loginBtn = null;
        target.inputPwdVisible = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // call into the fragment after unbinding.
        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
        pwdVisibleView.setOnClickListener(null);
        pwdVisibleView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        forgotView.setOnClickListener(null);
        forgotView = null;
        unloginView.setOnClickListener(null);
        unloginView = null;
        socialLoginView.setOnClickListener(null);
        socialLoginView = null;

        super.unbind();
    }
}
