/*
 * Binds inputEmail and wires the click on btn_send_code, through a DebouncedClickListener, to
 * sendCodeAndNext, after BaseFragment_ViewBinding makes its own bindings. unbind clears these and
 * then hands off to the base.
 */
package cn.cynevik.assistant.android.more.readlock.fragment;

import android.view.View;
import android.widget.EditText;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ReadLockFindPwdInputFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ReadLockFindPwdInputFragment target;

    private View view0;

    public ReadLockFindPwdInputFragment_ViewBinding(final ReadLockFindPwdInputFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not an EditText.
        target.inputEmail = Utils.findRequiredViewAsType(source, R.WidgetViewIds.input_email, "field 'inputEmail'", EditText.class);
        view = Utils.findRequiredView(source, R.WidgetViewIds.btn_send_code, "method 'sendCodeAndNext'");
        // Kept so unbind can detach the click listener.
        this.view0 = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.sendCodeAndNext();
            }
        });
    }

    @Override
    public void unbind() {
        ReadLockFindPwdInputFragment target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputEmail = null;
        this.view0.setOnClickListener(null);
        this.view0 = null;

        // The base bindings are cleared last, after this class's own.
        super.unbind();
    }
}
