/*
 * Binds BindEmailInputFragment's views on top of the base fragment bindings. The constructor lets
 * the superclass bind first, then finds input_email as an EditText and routes debounced clicks on
 * btn_send_code to sendCodeAndNext. unbind clears this class's field and listener before calling
 * super.unbind, and throws IllegalStateException if called twice.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class BindEmailInputFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BindEmailInputFragment target;

  private View viewSendCode;

  public BindEmailInputFragment_ViewBinding(final BindEmailInputFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "method 'sendCodeAndNext'");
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
    BindEmailInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above instead of clearing
    // twice.
    this.target = null;

    target.inputEmail = null;

    viewSendCode.setOnClickListener(null);
    viewSendCode = null;

    super.unbind();
  }
}
