/*
 * Binds inputCode and wires the click on tv_resend, through a DebouncedClickListener, to
 * reSendCode, after BaseFragment_ViewBinding makes its own bindings. unbind clears these and then
 * hands off to the base.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ReadLockFindPwdVerifyCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ReadLockFindPwdVerifyCodeFragment target;

    private View view0;

    public ReadLockFindPwdVerifyCodeFragment_ViewBinding(final ReadLockFindPwdVerifyCodeFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if input_code is missing or is not an EditText.
        target.inputCode = Utils.findRequiredViewAsType(source, R.WidgetViewIds.input_code, "field 'inputCode'", EditText.class);
        view = Utils.findRequiredView(source, R.WidgetViewIds.tv_resend, "method 'reSendCode'");
        // Kept so unbind can detach the click listener.
        this.view0 = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.reSendCode();
            }
        });
    }

    @Override
    public void unbind() {
        ReadLockFindPwdVerifyCodeFragment target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputCode = null;
        this.view0.setOnClickListener(null);
        this.view0 = null;

        // The base bindings are cleared last.
        super.unbind();
    }
}
