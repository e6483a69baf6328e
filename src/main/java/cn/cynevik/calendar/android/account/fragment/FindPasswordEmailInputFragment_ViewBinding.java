/*
 * Connects FindPasswordEmailInputFragment to its inflated layout. It assigns the email EditText
 * and sends clicks on the send-code button to sendCodeAndNext through a DebouncedClickListener.
 * unbind reverses both steps.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class FindPasswordEmailInputFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FindPasswordEmailInputFragment target;

    private View viewSendCode;

    public FindPasswordEmailInputFragment_ViewBinding(final FindPasswordEmailInputFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", EditText.class);
        // If the layout lacks this id, findRequiredView fails at bind time instead of leaving a
        // null view. The description string names the method for that error message.
        view = Utils.findRequiredView(source, R.id.btn_send_code, "method 'sendCodeAndNext'");
        viewSendCode = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View p0) {
                target.sendCodeAndNext();
            }
        });
    }

    @Override
    public void unbind() {
        FindPasswordEmailInputFragment target = this.target;
        // unbind may run only once. The target is nulled on the first call, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputEmail = null;

        // Removing the listener stops the button from keeping a reference to the fragment through
        // the anonymous listener.
        viewSendCode.setOnClickListener(null);
        viewSendCode = null;

        super.unbind();
    }
}
