package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.b_2;
import app.click.c_2;

/**
 * Binds both password fields and the register button of RegisterEmailSetPwdFragment.
 */
public class RegisterEmailSetPwdFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RegisterEmailSetPwdFragment target;

    private View registerButton;

    public RegisterEmailSetPwdFragment_ViewBinding(final RegisterEmailSetPwdFragment target, View root) {
        super(target, root);
        this.target = target;

        target.inputPwd1 = c_2.e(root, R.id.input_pwd1, "field 'inputPwd1'", EditText.class);
        target.inputPwd2 = c_2.e(root, R.id.input_pwd2, "field 'inputPwd2'", EditText.class);
        registerButton = c_2.d(root, R.id.btn_register_login, "method 'registerAndLogin'");
        registerButton.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.registerAndLogin();
            }
        });
    }

    @Override
    public void a() {
        RegisterEmailSetPwdFragment target = this.target;
        // A second a() call throws. Removing the listener drops the button's reference to the
        // fragment held through that listener.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.inputPwd1 = null;
        target.inputPwd2 = null;

        registerButton.setOnClickListener(null);
        registerButton = null;

        super.a();
    }
}
