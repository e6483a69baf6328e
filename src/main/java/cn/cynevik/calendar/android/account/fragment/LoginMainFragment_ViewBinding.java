/*
 * Wires LoginMainFragment to its layout. The two EditTexts are bound as typed fields, and
 * login_btn and input_password_visible are both stored in fields and given click listeners.
 * topPaddingView is bound as a field only, and four labels only receive listeners. Each clickable
 * view is also kept privately so unbind can remove its listener. Any missing or wrongly typed id
 * makes the constructor throw, naming the field or method that needed it.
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

/**
 * Binds the inputs, login button, visibility toggle and top padding view, and wires six click
 * targets. unbind() undoes all of it.
 */
public class LoginMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; a second unbind throws.
   */
  private LoginMainFragment target;

  private View loginButtonView;

  private View pwdVisibleView;

  private View registerView;

  private View forgotPasswordView;

  private View socialLoginView;

  private View unLoginView;

  public LoginMainFragment_ViewBinding(final LoginMainFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType checks that the view exists and is an EditText before assigning it.
    target.inputAccount = Utils.findRequiredViewAsType(source, R.id.input_account, "field 'inputAccount'", EditText.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", EditText.class);
    View view;
    // One view serves both a field and a method, so the message names both. castView then checks
    // that it is a TextView before storing it.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'login'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", TextView.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    // Same double role as login_btn, checked as an ImageView.
    view = Utils.findRequiredView(source, R.id.input_password_visible, "field 'inputPwdVisible' and method 'onPwdVisibleClick'");
    target.inputPwdVisible = Utils.castView(view, R.id.input_password_visible, "field 'inputPwdVisible'", ImageView.class);
    pwdVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdVisibleClick();
      }
    });
    // Field only; no listener is attached, so unbind just nulls it.
    target.topPaddingView = Utils.findRequiredView(source, R.id.top_padding_view, "field 'topPaddingView'");
    view = Utils.findRequiredView(source, R.id.label_register, "method 'registerEmail'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // registerEmail is the only target that receives the clicked view.
        target.registerEmail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_forgot, "method 'findPassword'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findPassword();
      }
    });
    // This listener opens the social dialog, so the three provider methods have no bindings of
    // their own.
    view = Utils.findRequiredView(source, R.id.label_social_login, "method 'onSocialLoginClick'");
    socialLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_unlogin, "method 'onUnLoginClick'");
    unLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnLoginClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's five bound fields are nulled so it keeps no references to the destroyed
    // views.
    target.inputAccount = null;
    target.inputPassword = null;
    target.loginBtn = null;
    target.inputPwdVisible = null;
    target.topPaddingView = null;

    // Each of the six listeners is removed before its view reference is dropped.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    pwdVisibleView.setOnClickListener(null);
    pwdVisibleView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    socialLoginView.setOnClickListener(null);
    socialLoginView = null;
    unLoginView.setOnClickListener(null);
    unLoginView = null;
    super.unbind();
  }
}
