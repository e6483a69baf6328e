/*
 * Binds BindPhoneInputFragment's views after the base bindings. et_input becomes inputPhone, and
 * btn_send_code is both cast into btnSendCode and given a debounced click listener that calls
 * sendCodeAndNext. unbind nulls target first so a repeated call throws, then clears both fields
 * and the listener before calling super.unbind.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class BindPhoneInputFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BindPhoneInputFragment target;

  private View viewSendCode;

  public BindPhoneInputFragment_ViewBinding(final BindPhoneInputFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'inputPhone'", EditText.class);
    // A single lookup serves both the field and the click handler, so one missing id fails both.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btnSendCode' and method 'sendCodeAndNext'");
    // castView checks that the found view is a TextView before assigning it.
    target.btnSendCode = Utils.castView(view, R.id.btn_send_code, "field 'btnSendCode'", TextView.class);
    viewSendCode = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.sendCodeAndNext();
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhone = null;
    target.btnSendCode = null;

    viewSendCode.setOnClickListener(null);
    viewSendCode = null;

    super.unbind();
  }
}
