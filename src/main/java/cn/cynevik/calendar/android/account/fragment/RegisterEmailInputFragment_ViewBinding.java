package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the email field and buttons for RegisterEmailInputFragment. unbind() undoes every assignment
 * made here.
 */
public class RegisterEmailInputFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RegisterEmailInputFragment target;

    private View sendCodeButton;

    private View switchRegisterButton;

    public RegisterEmailInputFragment_ViewBinding(final RegisterEmailInputFragment target, View root) {
        super(target, root);
        this.target = target;

        target.inputEmail = Utils.findRequiredViewAsType(root, R.id.input_email, "field 'inputEmail'", EditText.class);
        sendCodeButton = Utils.findRequiredView(root, R.id.btn_send_code, "method 'sendCodeAndNext'");
        sendCodeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendCodeAndNext();
            }
        });
        // switch_register exists only in some layouts, matching @Optional on switchRegister.
        // Without it no listener is set, and unbind() skips it.
        if ((switchRegisterButton = root.findViewById(R.id.switch_register)) != null) {
            switchRegisterButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.switchRegister();
                }
            });
        }
    }

    @Override
    public void unbind() {
        RegisterEmailInputFragment target = this.target;
        // A second unbind() call throws. Target is cleared before the fields so that the check holds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.inputEmail = null;

        sendCodeButton.setOnClickListener(null);
        sendCodeButton = null;
        if (switchRegisterButton != null) {
            switchRegisterButton.setOnClickListener(null);
            switchRegisterButton = null;
        }

        super.unbind();
    }
}
