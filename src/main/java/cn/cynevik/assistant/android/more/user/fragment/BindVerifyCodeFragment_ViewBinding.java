/*
 * Connects a BindVerifyCodeFragment to its layout. The constructor puts the required code EditText
 * into the fragment's inputCode field and sends taps on the resend view to reSendCode through a
 * debouncing listener. unbind clears that field and the listener, and it may run only once.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class BindVerifyCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private BindVerifyCodeFragment target;

    private View tvResend;

    public BindVerifyCodeFragment_ViewBinding(BindVerifyCodeFragment target, View source) {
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
        BindVerifyCodeFragment target = this.target;
        // target is cleared on the first unbind, so any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputCode = null;

        // Detaching the click listener stops the view from keeping the fragment reachable after
        // unbind.
        tvResend.setOnClickListener(null);
        tvResend = null;

        super.unbind();
    }
}
