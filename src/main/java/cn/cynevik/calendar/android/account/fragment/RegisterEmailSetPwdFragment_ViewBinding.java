/*
 * Binds the two password fields and the register button of RegisterEmailSetPwdFragment inside the
 * given root view, and sends button clicks to registerAndLogin. unbind() reverses every assignment
 * made here.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterEmailSetPwdFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RegisterEmailSetPwdFragment target;

    private View registerButton;

    /**
     * The required lookups throw an exception naming the field or method when an id is missing, so
     * the layout must contain all three ids.
     */
    public RegisterEmailSetPwdFragment_ViewBinding(final RegisterEmailSetPwdFragment target, View root) {
        super(target, root);
        this.target = target;

        target.inputPwd1 = Utils.findRequiredViewAsType(root, R.id.input_pwd1, "field 'inputPwd1'", EditText.class);
        target.inputPwd2 = Utils.findRequiredViewAsType(root, R.id.input_pwd2, "field 'inputPwd2'", EditText.class);
        registerButton = Utils.findRequiredView(root, R.id.btn_register_login, "method 'registerAndLogin'");
        registerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.registerAndLogin();
            }
        });
    }

    @Override
    public void unbind() {
        RegisterEmailSetPwdFragment target = this.target;
        // A second unbind() call throws. Removing the listener drops the button's reference to the
        // fragment held through that listener.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.inputPwd1 = null;
        target.inputPwd2 = null;

        registerButton.setOnClickListener(null);
        registerButton = null;

        // The base-class bindings are released last, after this class's own references.
        super.unbind();
    }
}
