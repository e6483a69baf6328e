/*
 * Connects a BindPhoneVerifyCodeFragment to its layout. The constructor finds the code input and
 * stores it on the fragment, and sends resend taps to reSendCode through a debouncing listener.
 * unbind undoes both steps, and it can only run once per binding.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class BindPhoneVerifyCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private BindPhoneVerifyCodeFragment target;

    private View tvResend;

    public BindPhoneVerifyCodeFragment_ViewBinding(BindPhoneVerifyCodeFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'inputCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_resend, "method 'reSendCode'");
        tvResend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reSendCode();
            }
        });
    }

    @Override
    public void unbind() {
        BindPhoneVerifyCodeFragment target = this.target;
        // A second unbind call throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputCode = null;

        // Removing the listener drops the anonymous class's hold on the fragment before the view
        // reference is released.
        tvResend.setOnClickListener(null);
        tvResend = null;

        super.unbind();
    }
}
