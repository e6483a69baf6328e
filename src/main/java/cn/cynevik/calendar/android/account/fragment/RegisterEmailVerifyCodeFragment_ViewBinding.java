/*
 * Binds the code field of RegisterEmailVerifyCodeFragment and sends clicks on the resend text to
 * reSendCode through a debouncing listener. unbind() clears both the field and the listener.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterEmailVerifyCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RegisterEmailVerifyCodeFragment target;

    private View resendButton;

    public RegisterEmailVerifyCodeFragment_ViewBinding(final RegisterEmailVerifyCodeFragment target,
                                                       View root) {
        super(target, root);
        this.target = target;

        // Both lookups are required. A layout without input_code or tv_resend makes the
        // constructor throw, with the quoted field or method name in the message.
        target.inputCode = Utils.findRequiredViewAsType(root, R.id.input_code, "field 'inputCode'", EditText.class);
        resendButton = Utils.findRequiredView(root, R.id.tv_resend, "method 'reSendCode'");
        resendButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reSendCode();
            }
        });
    }

    @Override
    public void unbind() {
        RegisterEmailVerifyCodeFragment target = this.target;
        // A second unbind() call throws. Clearing the field and the listener leaves the view with no
        // path back to the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.inputCode = null;

        resendButton.setOnClickListener(null);
        resendButton = null;

        // The base binding is released after this class's own references.
        super.unbind();
    }
}
