/*
 * Binds both password EditTexts and the submit view of FindPasswordSetPwdFragment. The submit view
 * is kept as the tvSubmit field and also wired to setPwdAndLogin through a DebouncedClickListener.
 * unbind nulls all three fields and removes the click listener.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class FindPasswordSetPwdFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FindPasswordSetPwdFragment target;

    private View viewSetPwdLogin;

    public FindPasswordSetPwdFragment_ViewBinding(final FindPasswordSetPwdFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.inputPwd1 = Utils.findRequiredViewAsType(source, R.id.input_pwd1, "field 'inputPwd1'", EditText.class);
        target.inputPwd2 = Utils.findRequiredViewAsType(source, R.id.input_pwd2, "field 'inputPwd2'", EditText.class);
        // A single lookup serves both the field and the click handler, so the description names
        // both for the error message if the id is missing.
        view = Utils.findRequiredView(source, R.id.btn_set_pwd_login, "field 'tvSubmit' and method 'setPwdAndLogin'");
        // castView fails at bind time if the view with this id is not a TextView.
        target.tvSubmit = Utils.castView(view, R.id.btn_set_pwd_login, "field 'tvSubmit'", TextView.class);
        viewSetPwdLogin = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View p0) {
                target.setPwdAndLogin();
            }
        });
    }

    @Override
    public void unbind() {
        FindPasswordSetPwdFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws instead of unbinding
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputPwd1 = null;
        target.inputPwd2 = null;
        target.tvSubmit = null;

        // Detaching the listener drops the reference the anonymous listener holds to the fragment.
        viewSetPwdLogin.setOnClickListener(null);
        viewSetPwdLogin = null;

        super.unbind();
    }
}
