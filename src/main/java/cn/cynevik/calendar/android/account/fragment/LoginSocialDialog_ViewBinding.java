/*
 * Wires the three login buttons of the social login dialog's layout to LoginSocialDialog's item
 * callbacks, on top of the base bottom dialog's bindings. The constructor looks up each required
 * view, keeps it and attaches a debouncing click listener. unbind reverses all of this and may run
 * only once.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginSocialDialog_ViewBinding extends BaseBottomOptDialog_ViewBinding {

    private LoginSocialDialog target;

    private View wxLoginView;

    private View qqLoginView;

    private View alipayLoginView;

    public LoginSocialDialog_ViewBinding(final LoginSocialDialog target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Utils.findRequiredView throws if the id is absent from source, so the layout must
        // contain all three buttons; the string names the bound method in that error.
        view = Utils.findRequiredView(source, R.id.btn_wx_login, "method 'onItem1Click'");
        wxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_qq_login, "method 'onItem2Click'");
        qqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_alipay_login, "method 'onItem3Click'");
        alipayLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem3Click();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails this check. Listeners are detached before super.unbind runs, so
        // the base bindings are released after this class's own.
        if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        target = null;

        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        alipayLoginView.setOnClickListener(null);
        alipayLoginView = null;

        super.unbind();
    }
}
