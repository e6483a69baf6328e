/*
 * Binds the code EditText of FindPasswordVerifyCodeFragment and wires the resend view to
 * reSendCode through a DebouncedClickListener. unbind clears both.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class FindPasswordVerifyCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FindPasswordVerifyCodeFragment target;

    private View viewResend;

    public FindPasswordVerifyCodeFragment_ViewBinding(final FindPasswordVerifyCodeFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'inputCode'", EditText.class);
        // The resend view is looked up only for its click handler and is not stored on the
        // fragment, which is why it has no field.
        view = Utils.findRequiredView(source, R.id.tv_resend, "method 'reSendCode'");
        viewResend = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View p0) {
                target.reSendCode();
            }
        });
    }

    @Override
    public void unbind() {
        FindPasswordVerifyCodeFragment target = this.target;
        // The nulled target marks the binding as already cleared, so a repeated unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputCode = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        viewResend.setOnClickListener(null);
        viewResend = null;

        super.unbind();
    }
}
