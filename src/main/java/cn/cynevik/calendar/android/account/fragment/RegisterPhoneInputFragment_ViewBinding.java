/*
 * Binds the views of a RegisterPhoneInputFragment and wires their clicks back into it. The
 * constructor fills the fragment's inputPhone field, routes debounced clicks on the send-code
 * button to sendCodeAndNext, and routes clicks on the switch view to switchRegister when that view
 * exists. unbind reverses these steps once, and the instance cannot be reused afterwards.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterPhoneInputFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RegisterPhoneInputFragment target;

    private View sendCodeButton;

    private View switchRegisterView;

    public RegisterPhoneInputFragment_ViewBinding(RegisterPhoneInputFragment target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
        // EditText, so construction fails early rather than leaving the field null.
        target.inputPhone = Utils.findRequiredViewAsType(source,
                R.id.input_email, "field 'inputPhone'",
                EditText.class);
        View view = Utils.findRequiredView(source,
                R.id.btn_send_code, "method 'sendCodeAndNext'");
        sendCodeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCodeAndNext();
            }
        });
        // Plain findViewById instead of a required lookup, so a layout without this view is
        // accepted and switchRegisterView stays null, which unbind checks.
        view = source.findViewById(R.id.switch_register);
        if (view != null) {
            switchRegisterView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.switchRegister();
                }
            });
        }
    }

    @Override
    public void unbind() {
        RegisterPhoneInputFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else makes a second unbind fail at the null check above
        // instead of clearing twice.
        this.target = null;

        target.inputPhone = null;

        // Removing the listeners drops the views' references to the fragment held by the anonymous
        // listener classes.
        sendCodeButton.setOnClickListener(null);
        sendCodeButton = null;
        if (switchRegisterView != null) {
            switchRegisterView.setOnClickListener(null);
            switchRegisterView = null;
        }

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
