/*
 * Binds RegisterPhoneVerifyCodeFragment's code field and resend view. The constructor fills
 * inputCode and routes debounced clicks on the resend view to reSendCode. unbind clears both once,
 * and a second call throws.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterPhoneVerifyCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RegisterPhoneVerifyCodeFragment target;

    private View resendButton;

    public RegisterPhoneVerifyCodeFragment_ViewBinding(RegisterPhoneVerifyCodeFragment target,
                                                       View source) {
        super(target, source);
        this.target = target;
        target.inputCode = Utils.findRequiredViewAsType(source,
                R.id.input_code, "field 'inputCode'",
                EditText.class);
        // Both lookups are required, so a layout missing either id makes the constructor throw.
        View view = Utils.findRequiredView(source,
                R.id.tv_resend, "method 'reSendCode'");
        resendButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reSendCode();
            }
        });
    }

    @Override
    public void unbind() {
        RegisterPhoneVerifyCodeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before clearing the views makes the check above catch a repeated unbind.
        this.target = null;

        target.inputCode = null;

        // Removing the listener drops the view's reference to the fragment held by the anonymous
        // class.
        resendButton.setOnClickListener(null);
        resendButton = null;

        super.unbind();
    }
}
