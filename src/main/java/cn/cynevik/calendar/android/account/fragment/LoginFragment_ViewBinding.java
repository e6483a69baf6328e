/*
 * Connects LoginFragment to its inflated view. The constructor looks up each view through
 * Utils.findRequiredView, which throws when an id is missing and names the field or method in the
 * message. It then attaches a click listener that calls the matching fragment method. Clickable
 * views are kept in fields so unbind can detach their listeners.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ivBack and wires four click targets to fragment methods. unbind() undoes every binding made
 * here.
 */
public class LoginFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses a null value to detect a second call.
   */
  private LoginFragment target;

  /**
   * This and the next three view fields are kept only so unbind can remove their listeners.
   */
  private View wxLoginView;

  private View alipayLoginView;

  private View qqLoginView;

  private View loginAccountView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    target.ivBack = Utils.findRequiredView(source, R.id.iv_left, "field 'ivBack'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_wx_login, "method 'onWxLogin'");
    wxLoginView = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier one is still being
    // handled, so a double tap does not start two login flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWxLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_alipay_login, "method 'onAlipayLogin'");
    alipayLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlipayLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qq_login, "method 'onQQLogin'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_account, "method 'loginWithAccount'");
    loginAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginWithAccount();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind fails immediately instead of touching view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;

    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    alipayLoginView.setOnClickListener(null);
    alipayLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    loginAccountView.setOnClickListener(null);
    loginAccountView = null;
    // The base class bindings are undone last, after this class's own.
    super.unbind();
  }
}
