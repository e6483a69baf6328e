/*
 * Connects an UnBindPhoneInputFragment to its layout. Three views are found by type and stored on
 * the fragment. The send-code TextView is both a field and a click target for onSendCodeClick, and
 * the unbind button is a click target for onUnbindClick only. Both clicks go through debouncing
 * listeners. unbind clears the fields and listeners once.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class UnBindPhoneInputFragment_ViewBinding extends BaseFragment_ViewBinding {
    private UnBindPhoneInputFragment target;

    private View btnSendCodeView;

    private View btnUnbindView;

    public UnBindPhoneInputFragment_ViewBinding(UnBindPhoneInputFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'inputPhone'", EditText.class);
        target.inputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'inputCode'", EditText.class);
        target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tvPhoneNum'", TextView.class);
        // A single lookup serves two purposes. castView checks that the view is a TextView before
        // storing it as btnSendCode, and the same view receives the click listener.
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'btnSendCode' and method 'onSendCodeClick'");
        target.btnSendCode = Utils.castView(view, R.id.tv_send_code, "field 'btnSendCode'", TextView.class);
        btnSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendCodeClick();
            }
        });
        // The fragment has no field for btn_unbind, so this binding's btnUnbindView is the only
        // reference that lets unbind remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_unbind, "method 'onUnbindClick'");
        btnUnbindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnbindClick();
            }
        });
    }

    @Override
    public void unbind() {
        UnBindPhoneInputFragment target = this.target;
        // This throws on a repeated unbind, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputPhone = null;
        target.inputCode = null;
        target.tvPhoneNum = null;
        target.btnSendCode = null;

        btnSendCodeView.setOnClickListener(null);
        btnSendCodeView = null;
        btnUnbindView.setOnClickListener(null);
        btnUnbindView = null;

        super.unbind();
    }
}
